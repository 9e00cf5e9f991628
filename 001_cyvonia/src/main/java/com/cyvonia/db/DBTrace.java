/*
 * Records where each connection object was opened and is still unclosed while tracing is on. It
 * keeps an Exception made at open time, keyed by the connection, and removes it at close.
 * getTraceStrings prints each stored stack, pointing to the code that opened a leaked connection.
 * All state is static, and map reads and writes go through syncObj.
 */
package com.cyvonia.db;

import com.cyvonia.util.StringArrayOutputStream;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class DBTrace {
	private static Object syncObj = new Object();

	private static boolean doTrace = false;
	private static Map traceFinder = new HashMap();

	private DBTrace() {
	}

	public static void createConnection(Object conn) {
		if (!doTrace)
			return;
		synchronized (syncObj) {
			// Never thrown; its captured stack shows who called createConnection.
			Exception e = new Exception();
			traceFinder.put(conn, e);
		}
	}

	public static void closeConnection(Object conn) {
		if (!doTrace)
			return;
		synchronized (syncObj) {
			traceFinder.remove(conn);
		}
	}

	public static void setTrace(boolean trace) {
		// Returns early when nothing changes, so repeated calls print nothing.
		if (doTrace == trace) return;
		if (trace) {
			System.out.println("Strarted Trace DB Connection Objects");
			doTrace = true;
		}
		else {
			System.out.println("Stoped Trace DB Connection Objects");
			// Turning tracing off drops every record, so earlier connections are not reported
			// later.
			traceFinder.clear();
			doTrace = false;
		}
	}

	public static List getTraceResult() {
		List result;
		synchronized (syncObj) {
			result = new ArrayList();
			Iterator iter = traceFinder.keySet().iterator();
			while (iter.hasNext()) {
				 Object obj = traceFinder.get(iter.next());
				if (obj != null)
					result.add(obj);
			}

		}
		return result;
	}

	/**
	 * Gives one entry per traced connection, each the toStringArray result of its printed stack.
	 */
	public static List getTraceStrings() {


		List list = getTraceResult();
		List result = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			StringArrayOutputStream strStream = new StringArrayOutputStream();
			PrintStream out = new PrintStream(strStream);
			((Exception) list.get(i)).printStackTrace(out);
			result.add(strStream.toStringArray());
		}
		return result;
	}

	public static boolean inTracing() {
		return doTrace;
	}
}
