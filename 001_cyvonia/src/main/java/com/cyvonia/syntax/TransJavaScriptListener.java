package com.cyvonia.syntax;

/**
 * 语法分析转译为 JavaScript 的处理接口。 转译程序将以此处理单元格等数据相关的转译。
 * 
 */
public interface TransJavaScriptListener {

	/**
	 * 取单元格的存取值函数（js格式）
	 * 
	 * @param dataCell
	 *            数据单元格
	 * @return 取单元格值的js的函数串
	 */
	public String getGetCellValueJS(DataCell dataCell);

	/**
	 * 置单元格的存取值函数（js格式）
	 * 
	 * @param dataCell
	 *            数据单元格
	 * @param valueNiporlan
	 *            需要写入单元格的值的后缀序列
	 * @return 写入单元格值的js的函数串
	 */
	public String getSetCellValueJS(DataCell dataCell, String valueNiporlan);

	/**
	 * 取函数的js形式的表达式
	 * 
	 * @param funcName
	 *            函数名
	 * @param param1
	 *            参数一
	 * @param param2
	 *            参数二
	 * @param param3
	 *            参数三
	 * @param param4
	 *            参数四
	 * @return 函数计算结果的js的函数串
	 */
	public String getFunctionJS(String funcName, String param1, String param2, String param3, String param4);

	/**
	 * 取函数的js形式的表达式
	 * 
	 * @param funcName
	 *            函数名
	 * @param param1
	 *            参数一
	 * @param param2
	 *            参数二
	 * @param param3
	 *            参数三
	 * @return 函数计算结果的js的函数串
	 */
	public String getFunctionJS(String funcName, String param1, String param2, String param3);

	/**
	 * 取函数的js形式的表达式
	 * 
	 * @param funcName
	 *            函数名
	 * @param param1
	 *            参数一
	 * @param param2
	 *            参数二
	 * @return 函数计算结果的js的函数串
	 */
	public String getFunctionJS(String funcName, String param1, String param2);

	/**
	 * 取函数的js形式的表达式
	 * 
	 * @param funcName
	 *            函数名
	 * @param param1
	 *            参数一
	 * @return 函数计算结果的js的函数串
	 */
	public String getFunctionJS(String funcName, String param1);

	/**
	 * 取函数的js形式的表达式
	 * 
	 * @param funcName
	 *            函数名
	 * 
	 * @return 函数计算结果的js的函数串
	 */
	public String getFunctionJS(String funcName);

	/**
	 * 取函数的js形式的表达式
	 * 
	 * @param funcName
	 *            函数名
	 * @param params
	 *            参数组
	 * @return 函数计算结果的js的函数串
	 */
	public String getFunctionJS(String funcName, String[] params);

	/**
	 * 取翻译错误信息
	 * 
	 * @return 错信息的文字描述
	 */
	public String getErrorMessage();
}
