package com.cyvonia.db.impl;

import com.cyvonia.db.DBFunction;
import com.cyvonia.util.DateUtil;

import java.util.Date;

/**
 * SQL dialect for DB2: each method returns a SQL fragment built from a DB2 function name, with the
 * arguments passed through as expression text and not quoted or escaped.
 */
public class DB2DBFunction extends DBFunction {
	/** 字符串连接符号 */
	private static final String STR_LINK_SYMBOL = "||";
	/** DB2函数名称-取整 */
	private static final String FUNC_NAME_CEILING = "CEIL";
	/** DB2函数名称-底数为算术常数e的对数 */
	private static final String FUNC_NAME_LN = "LN";
	/** DB2函数名称-底数为10的对数 */
	private static final String FUNC_NAME_LOG10 = "LOG10";
	/** DB2函数名称-数字转ASCII码对应的字符串函数名称 */
	private static final String FUNC_NAME_CHR = "CHR";
	/** DB2函数名称-搜索字符串出现位置的函数名称 */
	private static final String FUNC_NAME_POS = "POSSTR";
	/** DB2函数名称-左截取函数名称 */
	private static final String FUNC_NAME_LEFT = "LEFT";
	/** DB2函数名称-右截取函数名称 */
	private static final String FUNC_NAME_RIGHT = "RIGHT";
	/** DB2函数名称-子串函数名称 */
	private static final String FUNC_NAME_SUBSTR = "SUBSTR";
	/** DB2函数名称-获取字符串长度函数名称 */
	private static final String FUNC_NAME_LEN = "LENGTH";
	/** DB2函数名称-求余函数名称 */
	private static final String FUNC_NAME_MOD = "MOD";
	/** DB2函数名称-数值转换成字符串的函数名 */
	private static final String FUNC_NAME_STR = "CHAR";
	/** DB2函数名称-字符串转换成数值的函数名 */
	private static final String FUNC_NAME_VAL = "DOUBLE";
	/** DB2函数名称-日期转换成字符串 */
	private static final String FUNC_NAME_DATE = "DATE";

	/**
	 * 字符串链接符号，当数据库支持多种符号时，竖线【|】优先
	 * 
	 * @return
	 */
	@Override
	public String strLinkSymbol() {
		return STR_LINK_SYMBOL;
	}

	/**
	 * 是否支持空串。DB2按不支持空串处理
	 * 
	 * @return
	 */
	@Override
	public boolean supportEmptyString() {
		// Callers should treat an empty string as not distinct from NULL on DB2, so no logic
		// should rely on storing or comparing ''.
		return false;
	}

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
	 * 搜索字符串出现位置
	 * 
	 * @param substr_expression
	 * @param str_expression
	 * @return
	 */
	@Override
	public String pos(String substr_expression, String str_expression) {
		// POSSTR takes the searched string first and the substring second, so the arguments are
		// swapped relative to this method's signature; keep that order or positions will be wrong.
		return format(FUNC_NAME_POS, str_expression, substr_expression);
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
	 * 数值转换成字符串
	 * 
	 * @param numeric_expression
	 * @return
	 */
	@Override
	public String str(String numeric_expression) {
		// CHAR applied to a number can pad or format it, so the text may not match a plain Java
		// toString of the same value.
		return format(FUNC_NAME_STR, numeric_expression);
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
	 * 字符串转换成数值
	 * 
	 * @param str_expression
	 * @return
	 */
	@Override
	public String val(String str_expression) {
		// DOUBLE yields a floating-point value, so decimal strings may lose exact precision after
		// conversion.
		return format(FUNC_NAME_VAL, str_expression);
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
		// Produces DATE('<text>') with the date rendered by DateUtil; the literal is quoted here,
		// so the date text must not contain a single quote.
		StringBuffer sql = new StringBuffer();
		sql.append(FUNC_NAME_DATE);
		sql.append("('");
		sql.append(DateUtil.convertDateToString1(dateVal));
		sql.append("')");
		return sql.toString();
	}
}
