/*
 * Event object that only holds public fields for a dictionary code lookup and its result; each
 * instance gets its own CommonData in meaningValue, and the source goes to EventObject.
 */
package com.cyvonia.syntax;

import java.util.EventObject;

/**
 * 词典值事件
 */
public final class DictMeaningEvent extends EventObject{
	/**
	 * 代码值
	 */
	public String code=null;
	
	/**
	 * 维度字典
	 */
	public String dictName=null;
	
	/**
	 * 要查询的词典代码所对应的根代码名
	 */
	public String meaningName=null;
	
	/**
	 * 要查询的词典代码所对应的多级字典中的级次
	 */
	public int meaningIndex=0;

	/**
	 * 仅当根代码已存在则有效
	 */
	public boolean inDict=false;

	/**
	 * 具体词典值
	 */
	public CommonData meaningValue = new CommonData();
	
	/**
	 * 是否为最底层代码
	 */
	public boolean isLeaf=false;

	public DictMeaningEvent(Object inSource) {
		super(inSource);
	}
}
