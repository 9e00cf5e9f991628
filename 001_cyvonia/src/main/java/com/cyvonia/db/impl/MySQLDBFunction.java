package com.cyvonia.db.impl;

import com.cyvonia.db.DBFunction;
import com.cyvonia.util.DateUtil;

import java.util.Date;

/**
 * SQL dialect for MySQL; builds function-call text with arguments inserted as given.
 */
public class MySQLDBFunction extends DBFunction {
	/** MySQL函数名称-取整 */
	private static final String FUNC_NAME_CEILING = "CEIL";
	/** MySQL函数名称-底数为算术常数e的对数 */
	private static final String FUNC_NAME_LN = "LN";
	/** MySQL函数名称-底数为10的对数 */
	private static final String FUNC_NAME_LOG10 = "LOG10";
	/** MySQL函数名称-求余函数名称 */
	private static final String FUNC_NAME_MOD = "MOD";
	/** MySQL函数名称-数字转ASCII码对应的字符串函数名称 */
	private static final String FUNC_NAME_CHR = "CHAR";
	/** MySQL函数名称-搜索字符串出现位置的函数名称 */
	private static final String FUNC_NAME_POS = "INSTR";
	/** MySQL函数名称-左截取函数名称 */
	private static final String FUNC_NAME_LEFT = "LEFT";
	/** MySQL函数名称-右截取函数名称 */
	private static final String FUNC_NAME_RIGHT = "RIGHT";
	/** MySQL函数名称-数值转换成字符串的函数名 */
	private static final String FUNC_NAME_STR = "CAST";
	/** MySQL函数名称-字符串转换成数值的函数名 */
	private static final String FUNC_NAME_VAL = "CAST";
	/** MySQL函数名称-子串函数名称 */
	private static final String FUNC_NAME_SUBSTR = "SUBSTRING";
	/** MySQL函数名称-获取字符串长度函数名称 */
	private static final String FUNC_NAME_LEN = "LENGTH";
	/** MySQL函数名称-日期转换成字符串 */
	private static final String FUNC_NAME_DATE = "DATE";

	/**
	 * 取整
	 * 
	 * @param numeric_expression
	 * @return
	 */
	@Override
	public String ceiling(String numeric_expression) {
		return format(FUNC_NAME_CEILING, numeric_expression);
	}

	/**
	 * 数字转ASCII码对应的字符串
	 * 
	 * @param int_expression
	 * @return
	 */
	@Override
	public String chr(String int_expression) {
		return format(FUNC_NAME_CHR, int_expression);
	}

	/**
	 * 日期转换成字符串
	 * 
	 * @param dateVal
	 *            java.util.Date or java.sql.Date
	 * @return
	 */
	@Override
	public String date(Date dateVal) {
		StringBuffer sql = new StringBuffer();
		sql.append(FUNC_NAME_DATE);
		sql.append("('");
		sql.append(DateUtil.convertDateToString1(dateVal));
		sql.append("')");
		return sql.toString();
	}

	/**
	 * 左截取
	 * 
	 * @param str_expression
	 * @param length_expression
	 * @return
	 */
	@Override
	public String left(String str_expression, String length_expression) {
		return format(FUNC_NAME_LEFT, str_expression, length_expression);
	}

	/**
	 * 右截取
	 * 
	 * @param str_expression
	 * @param length_expression
	 * @return
	 */
	@Override
	public String right(String str_expression, String length_expression) {
		return format(FUNC_NAME_RIGHT, str_expression, length_expression);
	}

	/**
	 * 获取字符串长度
	 * 
	 * @param str_expression
	 * @return
	 */
	@Override
	public String len(String str_expression) {
		return format(FUNC_NAME_LEN, str_expression);
	}

	/**
	 * 底数为算术常数e的对数
	 * 
	 * @param numeric_expression
	 * @return
	 */
	@Override
	public String ln(String numeric_expression) {
		return format(FUNC_NAME_LN, numeric_expression);
	}

	/**
	 * 底数为10的对数
	 * 
	 * @param numeric_expression
	 * @return
	 */
	@Override
	public String log10(String numeric_expression) {
		return format(FUNC_NAME_LOG10, numeric_expression);
	}

	/**
	 * 求余
	 * 
	 * @param numeric_expression1
	 * @param numeric_expression2
	 * @return
	 */
	@Override
	public String mod(String numeric_expression1, String numeric_expression2) {
		return format(FUNC_NAME_MOD, numeric_expression1, numeric_expression2);
	}

	/**
	 * 搜索字符串出现位置
	 * 
	 * @param substr_expression
	 * @param str_expression
	 * @return
	 */
	@Override
	public String pos(String substr_expression, String str_expression) {
		// INSTR takes the searched string first and the substring second, so the arguments are
		// swapped relative to this method's signature.
		return format(FUNC_NAME_POS, str_expression, substr_expression);
	}

	@Override
	public String str(String numeric_expression) {
		// " AS CHAR" is folded into the single argument so format yields CAST(x AS CHAR); passing
		// it as a second argument would insert a comma.
		return format(FUNC_NAME_STR, numeric_expression + " AS CHAR");
	}

	/**
	 * 字符串链接符号，当数据库支持多种符号时，优先使用竖线
	 * 
	 * @return
	 */
	@Override
	public String strLinkSymbol() {
		// 没有可用的连接符号，返回空
		return null;
	}

	/**
	 * 子串
	 * 
	 * @param str_expression
	 * @param from_expression
	 * @param length_expression
	 * @return
	 */
	@Override
	public String substr(String str_expression, String from_expression, String length_expression) {
		return format(FUNC_NAME_SUBSTR, str_expression, from_expression, length_expression);
	}

	/**
	 * 是否支持空串。MySQL支持空串
	 * 
	 * @return
	 */
	@Override
	public boolean supportEmptyString() {
		return true;
	}

	/**
	 * 字符串转换成数值
	 * 
	 * @param str_expression
	 * @return
	 */
	@Override
	public String val(String str_expression) {
		// DECIMAL without precision has scale 0 and would round '3.7' to 4, so the widest scale is given.
		return format(FUNC_NAME_VAL, str_expression + " AS DECIMAL(65,30)");
	}

}
