package com.cyvonia.syntax;

import java.util.EventListener;

/**
 * 语法分析基本事件监听器。 计算时产生的各种事件会在此声明周期中调用其中的方法。
 * 
 */
public interface SyntaxListener extends EventListener {

	/**
	 * 取数据单元值事件
	 * 
	 * 系统会以DataCell为依据，要求其给出这个数据单元的具体数据
	 * 
	 * @param event
	 *            事件，包含了数据单元信息(dataCell)和要求返回的数据(value)
	 */
	public int getValue(SyntaxEvent event);

	/**
	 * 置数据单元值事件
	 * 
	 * 系统会以DataCell为依据，设置其对应数据单元的具体数据
	 * 
	 * @param event
	 *            事件，包含了数据单元信息(dataCell)和要求返回的数据(value)
	 */
	public int setValue(SyntaxEvent event);

	/**
	 * 取统计项值事件
	 * 
	 * 系统会以DataCell为依据，取相应的统计项值
	 * 
	 * @param event
	 *            事件，包含了数据单元信息(dataCell)和要求返回的数据(value)
	 */
	public int getStatValue(SyntaxEvent event);

	/**
	 * 取数据单元值事件（仅在分析结果为Niporlan后缀序列的情况下触发）
	 * 
	 * 系统会以DataCell为依据，要求其给出这个数据单元的具体数据
	 * 
	 * @param event
	 *            事件，包含了数据单元信息(dataCell)和要求返回的数据(value)
	 */
	public void getNiValue(SyntaxEvent event);

	/**
	 * 置数据单元值事件（仅在分析结果为Niporlan后缀序列的情况下触发）
	 * 
	 * 系统会以DataCell为依据，设置其对应数据单元的具体数据
	 * 
	 * @param event
	 *            事件，包含了数据单元信息(dataCell)和要求传递的数据(value)
	 */
	public void setNiValue(SyntaxEvent event);

	/**
	 * 取数据单元表头标题事件（分析`...`时）
	 * 
	 * 系统会以DataCell为依据，要求其给出对其相应的表头标题
	 * 
	 * @param event
	 *            事件，包含了数据单元信息(dataCell)和要求返回的数据(cellTitle)
	 */
	public void getCellTitle(SyntaxCellTitleEvent event);

	/**
	 * 取所需扩展的区域事件
	 * 
	 * 系统会以通配符信息为依据，要求其给出所需扩展的区域（可能多个）
	 * 
	 * @param event
	 *            事件，包含了通配符信息(wildcardInfos)和要求返回的区域(lanAreas, hangAreas)
	 */
	public void getWildcardAreas(WildcardAreasEvent event);

	/**
	 * 取码表事件（分析<...>和<=...>时）
	 * 
	 * 系统会以DataCell为依据，要求其给出<...>和<=...>对应的码表信息
	 * 
	 * @param event
	 *            事件，包含了数据单元信息(dataCell)和要求返回的数据(dictMeaning)
	 */
	public int getDictMeaning(DictMeaningEvent event);

	/**
	 * 取制表状态事件
	 * 
	 * 系统会以方案名称和报表名称为条件，要求其给出制表状态
	 * 
	 * @param event
	 *            事件，包含了条件(solutionName, reportName)和返回数据(state)
	 */
	public int getUnitState(UnitStateEvent event);

	/**
	 * 取浮动指标统计值事件
	 * 
	 * 系统会以DataCell为依据，要求其给出相应的统计值（这里的统计值可能来自多个浮动指标）
	 * 
	 * @param event
	 *            事件，包含了数据单元信息(dataCell)和返回数据(value)
	 */
	public int getFloatStat(FloatStatEvent event);

	/**
	 * 取浮动指标复制事件 系统会以DataCell为依据，要求其取相应的浮动指标值，并复制到当前表
	 * 
	 * @param event
	 *            事件，包含了数据单元信息
	 */
	public int execFloatCopy(FloatCopyEvent event);

	/**
	 * 取外部文件数据事件
	 * 
	 * 系统会以DataCell为依据，要求其给出表达式的加号联结的数据值
	 * 
	 * @param event
	 *            事件，包含了数据单元信息(dataCell)和要求返回的数据(linkPlusItem)
	 */
	public int getLinkPlus(LinkPlusEvent event);

	/**
	 * 完成一个表达式的分析
	 * 
	 * 只在非动态展开表达式的分析环境下使用
	 * 
	 * @param hasError
	 *            语法分析中是否有错误发生
	 */
	public void finishOneExpress(boolean hasError);
}
