/*
 * Detects the hosting EJB server once from JVM system properties and caches the answer in a static
 * field, where -1 means not yet checked.
 */
package com.cyvonia.util;

/**
 * EJB容器教固类型
 * 
 *
 */
public class ServerTypes {
	private static int serverType = -1;

	private static final String[] EJBServerPropNames = { "weblogic.Name",
			"was.install.root", "jboss.home.dir" };

	public static final int UNKNOWN = 0;
	public static final int WEBLOGIC = 1;
	public static final int WEBSPHERE = 2;
	public static final int JBOSS = 3;

	public ServerTypes() {
	}

	private static int checkServerType() {
		// Properties are tested in array order, so the first one set decides; i maps its position
		// to WEBLOGIC, WEBSPHERE or JBOSS.
		for (int i = 0; i < EJBServerPropNames.length; i++) {
			String prop = System.getProperty(EJBServerPropNames[i]);
			if (prop != null) {
				switch (i) {
				case 0:
					return WEBLOGIC;
				case 1:
					return WEBSPHERE;
				case 2:
					return JBOSS;
				}
				;
			}
		}
		return UNKNOWN;
	}

	public static int getServerType() {
		if (serverType == -1) {
			serverType = checkServerType();
		}
		return serverType;
	}
}
