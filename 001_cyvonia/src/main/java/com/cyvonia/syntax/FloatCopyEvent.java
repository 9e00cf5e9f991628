/*
 * Event object carrying the source and target ranges, filter, target formulas and copy options of
 * a floating-area copy.
 */
package com.cyvonia.syntax;

import java.util.EventObject;

/**
 * 浮动区硬拷贝事件
 */
public final class FloatCopyEvent extends EventObject{
	/**
	 * 源关联范围
	 */
	public String sourceRelaExp;
	
	/**
	 * 目标关联范围表达式
	 */
	public String destRelaExp;
	
	/**
	 * 源取数条件
	 */
	public String sourceFilter;
	
	/**
	 * 目标单元格的计算公式
	 */
	public String calcExps;
	
	/**
	 * 是否清除目标区范围数据
	 */
	public boolean isClearData;
	
	/**
	 * 拷贝方式选择
	 * 1-汇总拷贝
	 * 0-直接拷贝
	 */
	public int copyType;
	
	/**
	 * 附带的对象
	 */
	public Object holdObject = null;
	
	/**
	 * 时间偏移
	 */
	public int timeOffset;

	/**
	 * 浮动区域的行数
	 */
	public int copyRowCount;
	
	/**
	 * 源关联范围的期间类型
	 */
	public char srcPeriodType;

	/**
	 * 源关联范围的期数
	 */
	public int periodCount;

	/**
	 * copyType is stored as given; the boolean overload below maps true to 1 and false to 0,
	 * matching the field's own doc.
	 */
	public FloatCopyEvent(Object inSource,String strSourceRelaExps,String strDestRelaExp,
		String strSourceFilter,String strCalcExps,boolean isClearData,int iCopyType) {
		super(inSource);
		this.sourceRelaExp = strSourceRelaExps;
		this.destRelaExp = strDestRelaExp;
		this.sourceFilter = strSourceFilter;
		this.calcExps = strCalcExps;
		this.isClearData = isClearData;
		this.copyType = iCopyType;
	}
	
	public FloatCopyEvent(Object inSource,String strSourceRelaExps,String strDestRelaExp,
		String strSourceFilter,String strCalcExps,boolean isClearData,boolean isSumCopy) {
		super(inSource);
		this.sourceRelaExp = strSourceRelaExps;
		this.destRelaExp = strDestRelaExp;
		this.sourceFilter = strSourceFilter;
		this.calcExps = strCalcExps;
		this.isClearData = isClearData;
		this.copyType = isSumCopy ? 1 : 0;
	}


	
	/**
	 * Only the source is set here: strings stay null, numbers 0 and flags false until the caller
	 * assigns them; no constructor sets timeOffset, copyRowCount, srcPeriodType or periodCount.
	 */
	public FloatCopyEvent(Object inSource) {
		super(inSource);
	}
}
