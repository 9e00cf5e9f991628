package com.cyvonia.syntax;

import java.util.EventObject;

/**
 * 取所需扩展的区域事件
 */

public final class WildcardAreasEvent extends EventObject {
	/**
	 * Values come in pairs, one pair per area, so the length is twice the number of areas.
	 */
	public int[] lanAreas;// int两位一组表示扩展的纵列区域
	public int[] hangAreas;// int两位一组表示扩展的横行区域
	public WildcardInfo[] wildcardInfos;// 通配符信息

	/**
	 * 取通配符范围事件
	 * 
	 * @param object
	 *            表达式
	 * @param inWildcardInfos
	 *            通配符信息
	 */
	public WildcardAreasEvent(Object object, WildcardInfo[] inWildcardInfos) {

		super(object);
		// Keeps the caller's array reference rather than a copy.
		wildcardInfos = inWildcardInfos;
	}
}
