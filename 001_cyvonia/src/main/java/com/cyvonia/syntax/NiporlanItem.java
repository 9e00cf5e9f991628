/*
 * Represents one entry of a postfix sequence. The type field says which payload counts: an
 * operator code, a function name, an owned CommonData, an owned DataCell or any object. Each
 * setValue overload sets the type and its payload together. Every constructor raises the static
 * creation and live counters, and finalize lowers the live count. Data and cell payloads are
 * copied into instances the item owns, so they are not shared with the caller.
 */
package com.cyvonia.syntax;

/**
 * 后缀序列的单项
 */
public final class NiporlanItem implements Cloneable {
	/**
	 * Raised by every constructor and never lowered, so it counts every item ever created.
	 */
	public static int NI_NEW_COUNT = 0;
	/**
	 * Raised by each constructor and lowered in finalize, so it tracks items that have not yet
	 * been finalized.
	 */
	public static int NI_LIVE_COUNT = 0;

	protected void finalize() throws Throwable {
		NI_LIVE_COUNT--;
		super.finalize();
	}

	public static final int OP_TYPE = 0;
	public static final int FUNC_TYPE = 1;
	public static final int DATA_TYPE = 2;
	public static final int CELL_TYPE = 3;
	public static final int OBJECT_TYPE = 4;

	private int type = OP_TYPE;
	private int op = 14;
	private String funcName = null;
	private CommonData commonData = null;
	private DataCell dataCell = null;
	private Object object = null;
	private Object dataLocator = null;// 用以保存经过内部化的数据查定符，以优化性能

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getOp() {
		return op;
	}

	public void setOp(int op) {
		this.op = op;
	}

	public String getFuncName() {
		return (funcName == null) ? "" : funcName;
	}

	public void setFuncName(String funcName) {
		this.funcName = funcName;
	}

	public CommonData getCommonData() {
		// Created on first access, so a caller that reads the getter always gets a non-null
		// instance that belongs to this item alone.
		if (commonData == null) {
			commonData = new CommonData();// 注意不共享
		}
		return commonData;
	}

	public void setCommonData(CommonData commonData) {
		// Copies the argument's contents into the item's own instance through assign, so later
		// changes to the argument do not reach this item.
		getCommonData().assign(commonData);
	}

	public DataCell getDataCell() {
		if (dataCell == null) {
			dataCell = new DataCell();// 注意不共享
		}
		return dataCell;
	}

	public void setDataCell(DataCell dataCell) {
		getDataCell().assign(dataCell);
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getDataLocator() {
		return dataLocator;
	}

	public void setDataLocator(Object value) {
		dataLocator = value;
	}

	public void setValue(int op) {
		setType(OP_TYPE);
		setOp(op);
	}

	public void setValue(String funcName) {
		setType(FUNC_TYPE);
		setFuncName(funcName);
	}

	public void setValue(CommonData commonData) {
		setType(DATA_TYPE);
		setCommonData(commonData);
	}

	public void setValue(DataCell dataCell) {
		setType(CELL_TYPE);
		setDataCell(dataCell);
	}

	public void setValue(Object object) {
		setType(OBJECT_TYPE);
		setObject(object);
	}

	public NiporlanItem() {
		NI_NEW_COUNT++;
		NI_LIVE_COUNT++;
	}

	public NiporlanItem(int op) {
		NI_NEW_COUNT++;
		NI_LIVE_COUNT++;
		setValue(op);
	}

	public NiporlanItem(String funcName) {
		NI_NEW_COUNT++;
		NI_LIVE_COUNT++;
		setValue(funcName);
	}

	public NiporlanItem(CommonData commonData) {
		NI_NEW_COUNT++;
		NI_LIVE_COUNT++;
		setValue(commonData);
	}

	public NiporlanItem(DataCell dataCell) {
		NI_NEW_COUNT++;
		NI_LIVE_COUNT++;
		setValue(dataCell);
	}

	public NiporlanItem(Object object) {
		NI_NEW_COUNT++;
		NI_LIVE_COUNT++;
		setValue(object);
	}

	/**
	 * Scalar fields and references are copied directly, while commonData and dataCell are
	 * deep-copied into this item's own instances.
	 */
	public void assign(NiporlanItem source) {
		type = source.type;
		op = source.op;
		funcName = source.funcName;
		// When the source has no data or cell instance, this item keeps whatever instance it
		// already has rather than clearing it.
		if (source.commonData != null) {
			if (commonData == null)
				commonData = new CommonData();
			commonData.assign(source.commonData);
		}
		if (source.dataCell != null) {
			if (dataCell == null)
				dataCell = new DataCell();
			dataCell.assign(source.dataCell);
		}
		// object and dataLocator end up shared by reference with the source.
		object = source.object;
		dataLocator = source.dataLocator;
	}

}
