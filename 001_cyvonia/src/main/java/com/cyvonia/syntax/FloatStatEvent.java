package com.cyvonia.syntax;

import java.util.EventObject;

/**
 * 浮动区统计事件
 */
public final class FloatStatEvent extends EventObject{
	public String expression;
	public String condition;
	public int statMode;
	public Object statItem = null;
	public CommonData value = new CommonData();
	public FloatStatEvent(Object inSource,String inExp,String inCond,int statModeID) {
		super(inSource);
		expression = inExp;
		condition = inCond;
		statMode = statModeID;
		// Both constructors set value.type to REAL_TYPE before a handler fills the value.
		value.type = CommonData.REAL_TYPE;
	}
	public FloatStatEvent(Object inSource) {
		super(inSource);
		value.type = CommonData.REAL_TYPE;
	}
}
