package com.cyvonia.syntax;

/**
 * 表达式中通配符的数据(含单元格和语句)的基本信息
 */

public final class WildcardInfo {
	/**
	 * Defaults to empty strings, so these fields are never null unless set that way.
	 */
	public String taskName = ""; // 任务名称
	public String tableName = ""; // 表名或查询语句
	public boolean isLan; // 是否是扩展列
	public int number; // 编号
}
