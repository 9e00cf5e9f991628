/*
 * Extends CommonData with a cell reference and that cell's value, both created for each instance.
 * For CELL_TYPE, assign also copies them, and toString shows the cell rather than the data.
 */
package com.cyvonia.syntax;

/**
 * 语法分析数据结构（扩充型：支持数据单元）
 */
public final class SyntaxData extends CommonData {

	public static int NEW_COUNT = 0;

	/**
	 * 数据类型：数据单元
	 */
	public static final int CELL_TYPE = 9;

	public DataCell cdCell = new DataCell(); // 数据单元

	public CommonData value = new CommonData(); // 数据单元的值

	public SyntaxData() {
		super();
		NEW_COUNT++;
	}

	public void assign(SyntaxData source) {
		super.assign(source);
		if (type == CELL_TYPE) {
			cdCell.assign(source.cdCell);
			value.assign(source.value);
		}
	}

	public String toString() {
		if (type == CELL_TYPE) {
			return cdCell.toString();
		} else {
			return super.toString();
		}
	}
}
