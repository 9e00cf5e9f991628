package com.cyvonia.syntax;

/**
 * 取数据单元表头标题事件
 */

public final class SyntaxCellTitleEvent extends SyntaxEvent {
	/**
	 * The listener fills this in to return the title.
	 */
	public String cellTitle;// 数据单元标题

	/**
	 * 取数据单元表头标题事件
	 * 
	 * @param object
	 *            表达式
	 * @param dataCell
	 *            数据单元
	 * @param cellTitle
	 *            数据单元表头标题
	 */
	public SyntaxCellTitleEvent(Object object, DataCell dataCell, String cellTitle) {
		// The value is always null; the result travels back through cellTitle.
		super(object, dataCell, null);
		this.cellTitle = cellTitle;
	}

}
