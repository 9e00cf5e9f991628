/*
 * Builds SQL Server expression text for the same kinds of function requests, with each method
 * returning a string for callers to embed. Most methods pass a SQL Server function name and the
 * arguments to the inherited format. mod uses an infix operator, str and val append a CAST target
 * type to the argument, and date returns a quoted literal.
 */
package com.cyvonia.db.impl;

import com.cyvonia.db.DBFunction;
import com.cyvonia.util.DateUtil;

import java.util.Date;

public class SQLServerDBFunction  extends DBFunction{
	/**
	 * SQL Server concatenates strings with +.
	 */
	private static final String STR_LINK_SYMBOL = "+";
	private static final String FUNC_NAME_ATAN2 = "ATN2";
	private static final String FUNC_NAME_CEILING = "CEILING";
	/**
	 * SQL Server's one-argument LOG is the natural logarithm, so ln maps to it.
	 */
	private static final String FUNC_NAME_LN = "LOG";
	private static final String FUNC_NAME_LOG10 = "LOG10";
	private static final String FUNC_NAME_CHR = "CHAR";
	private static final String FUNC_NAME_POS = "CHARINDEX";
	private static final String FUNC_NAME_LEFT = "LEFT";
	private static final String FUNC_NAME_RIGHT = "RIGHT";
	private static final String FUNC_NAME_SUBSTR = "SUBSTRING";
	/**
	 * DATALENGTH counts bytes, not characters, and it keeps the trailing spaces that LEN would
	 * drop.
	 */
	private static final String FUNC_NAME_LEN = "DATALENGTH";
	private static final String FUNC_NAME_MOD = "%";
	private static final String FUNC_NAME_STR = "CAST";
	private static final String FUNC_NAME_VAL = "CAST";

	public String strLinkSymbol(){
		return STR_LINK_SYMBOL;
	}
	/**
	 * SQL Server keeps '' distinct from NULL.
	 */
	public boolean supportEmptyString(){
	    return true;
	}
	public String atan2(String numeric_expression) {
		return format(FUNC_NAME_ATAN2,numeric_expression);
	}
	public String ceiling(String numeric_expression) {
		return format(FUNC_NAME_CEILING,numeric_expression);
	}
	public String ln(String numeric_expression) {
		return format(FUNC_NAME_LN,numeric_expression);
	}
	public String log10(String numeric_expression) {
		return format(FUNC_NAME_LOG10,numeric_expression);
	}
	public String mod(String numeric_expression1, String numeric_expression2) {
		// SQL Server has no MOD function, so the infix % operator is used instead, bracketed.
		return "(" + formatmidopt("(" + numeric_expression1 + ")", FUNC_NAME_MOD, "(" + numeric_expression2 + ")") + ")";
	}
	public String chr(String int_expression) {
		return format(FUNC_NAME_CHR,int_expression);
	}
	/**
	 * CHARINDEX takes the substring first, which matches the parameter order. It returns a 1-based
	 * position, or 0 when the substring is not found.
	 */
	public String pos(String substr_expression, String str_expression) {
		return format(FUNC_NAME_POS,substr_expression, str_expression);
	}
	public String left(String str_expression, String length_expression) {
		return format(FUNC_NAME_LEFT,str_expression, length_expression);
	}
	public String right(String str_expression, String length_expression) {
		return format(FUNC_NAME_RIGHT,str_expression, length_expression);
	}
	public String str(String numeric_expression) {
		// " AS VARCHAR(50)" is appended to the argument so that it lands inside CAST's
		// parentheses; the text form is capped at 50 characters.
		return format(FUNC_NAME_STR,numeric_expression+" AS VARCHAR(50)");
	}
	public String substr(String str_expression, String from_expression,
			String length_expression) {
		return format(FUNC_NAME_SUBSTR,str_expression, from_expression, length_expression);
	}
	public String len(String str_expression) {
		return format(FUNC_NAME_LEN,str_expression);
	}
	@Override
	public String val(String str_expression) {
		// Casts to FLOAT, and text that is not numeric raises a conversion error when the
		// statement runs.
		return format(FUNC_NAME_VAL,str_expression+" AS FLOAT");
	}
	@Override
	public String date(Date dateVal) {
		// Returns a quoted string literal and relies on SQL Server converting it where a date is
		// expected. The layout from convertDateToString1 must therefore be one the server parses.
		return "'"+DateUtil.convertDateToString1(dateVal)+"'";
	}	
}
