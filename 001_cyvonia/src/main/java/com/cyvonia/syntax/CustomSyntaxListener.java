/*
 * Abstract SyntaxListener adapter giving defaults: the event methods shown that return int return
 * 0 and the void ones do nothing, so a subclass overrides only the events it handles.
 */
package com.cyvonia.syntax;

/**
 * 自定义语法事件侦听器。
 */
public abstract class CustomSyntaxListener implements SyntaxListener
{
	/*
	 * 关于浮点运算
	 */
	public int getFloatStat(FloatStatEvent floatStatEvent)
	{
		return 0;
	}

	public int execFloatCopy(FloatCopyEvent floatCopyEvent)
	{
		return 0;
	}

	/*
	 * 获得单元格标题，包括电子表格标题、内部表标题
	 */
	public void getCellTitle(SyntaxCellTitleEvent syntaxCellTitleEvent)
	{
	}

	/**
	 * 获得统计值。
	 */
	public int getStatValue(SyntaxEvent syntaxEvent)
	{
		return 0;
	}

	/**
	 * 完成一个表达式的分析后执行该方法，参数errorFlag指明表达式的分析过程中是否出错。
	 */
	public void finishOneExpress(boolean errorFlag)
	{}

	/**
	 * 获得字典表对应的意思。
	 */
	public int getDictMeaning(DictMeaningEvent dictMeaningEvent)
	{
		return 0;
	}

	/**
	 * 获得DIO相关信息
	 */
	public int getUnitState(UnitStateEvent unitStateEvent)
	{
		return 0;
	}

	/**
	 * 获得通配表头中的表头
	 */
	public void getWildcardAreas(WildcardAreasEvent wildcardAreasEvent)
	{}

	/**
	 * 获得外部库取连接字段的值
	 *
	 * @param linkPlusEvent
	 *            事件参数
	 * @return 0代表正常执行，1代表数据需要刷新 -1代表执行错误
	 */
	public int getLinkPlus(LinkPlusEvent linkPlusEvent)
	{
		return 0;
	}

	public void getNiValue(SyntaxEvent syntaxEvent)
	{
		// Inner-table reads go to getValue, so unless a subclass overrides this they are handled
		// like ordinary cell reads.
		getValue(syntaxEvent);
	}

	public void setNiValue(SyntaxEvent syntaxEvent)
	{
		// Inner-table writes go to setValue, so unless a subclass overrides this they are handled
		// like ordinary cell writes.
		setValue(syntaxEvent);
	}
}
