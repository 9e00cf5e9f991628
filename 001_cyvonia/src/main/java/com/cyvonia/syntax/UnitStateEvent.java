package com.cyvonia.syntax;

import java.util.EventObject;

/**
 * 取制表状态事件
 */

public final class UnitStateEvent extends EventObject {
	/**
	 * Filled in by the listener. The two names are the query conditions.
	 */
	public int state; // 制表状态
	public String solutionName;// 条件
	public String reportName;// 条件

	/**
	 * 取制表状态事件
	 * 
	 * @param object
	 *            表达式
	 * @param solutionName
	 *            方案名称条件
	 * @param reportName
	 *            报表名称条件
	 */
	public UnitStateEvent(Object object, String solutionName, String reportName) {
		super(object);
		this.solutionName = solutionName;
		this.reportName = reportName;
	}
}
