package com.cyvonia.syntax;

import java.util.EventObject;

public class SyntaxEvent extends EventObject {

	/**
	 * Both fields are null unless the three-argument constructor is used, and listeners write
	 * results into value.
	 */
	public DataCell dataCell = null; // 数据单元

	public CommonData value = null; // 传递数据

	/**
	 * 创建一个Event。用于取/置单元格等事件
	 */
	public SyntaxEvent(Object source) {
		super(source);
	}

	/**
	 * 创建一个Event
	 * 
	 * @param source
	 *            产生这件事的对象
	 * @param dataCell
	 *            发生事件的单元
	 */
	public SyntaxEvent(Object source, DataCell dataCell, CommonData value) {
		super(source);
		this.dataCell = dataCell;
		this.value = value;
	}
}
