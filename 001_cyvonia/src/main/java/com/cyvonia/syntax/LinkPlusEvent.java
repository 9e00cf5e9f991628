/*
 * Event that carries a start cell, end term and year, and a value holder.
 */
package com.cyvonia.syntax;

import java.util.EventObject;

/**
 * 连接+事件
 */
public final class LinkPlusEvent extends EventObject{
	/**
	 * 起始单元
	 */
	public DataCell startCell = new DataCell();

	/**
	 * 到那一期
	 */
	public int endTerm = 0;
	/**
	 * 到那一年
	 */
	public int endYear = 0;
	/**
	 * 其值
	 */
	public CommonData value = null;

	public LinkPlusEvent(Object inSource,DataCell inStartCell,int inEndTerm,int inEndYear,CommonData inValue) {
		super(inSource);
		// assign fills the event's own DataCell, so later field changes on inStartCell do not
		// reach it; value is kept by reference.
		startCell.assign(inStartCell);
		endTerm = inEndTerm;
		endYear = inEndYear;
		value = inValue;
	}


	
	public LinkPlusEvent(Object inSource) {
		super(inSource);
	}
}
