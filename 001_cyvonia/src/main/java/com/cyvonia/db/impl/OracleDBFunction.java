/*
 * Turns dialect-neutral function requests into Oracle SQL text. Each method takes SQL expression
 * strings and returns a new expression string for callers to embed in statements. Most methods
 * pass an Oracle function name and the arguments to the inherited format. Where Oracle's argument
 * order or form differs from the method's parameters, the method reorders or adds arguments, as
 * pos, log10, left and right do. date builds its TO_DATE call by hand.
 */
package com.cyvonia.db.impl;

import com.cyvonia.db.DBFunction;
import com.cyvonia.util.DateUtil;

import java.util.Date;

public class OracleDBFunction extends DBFunction {
	/**
	 * Oracle joins strings with the || operator; strLinkSymbol hands it to callers that
	 * concatenate expressions.
	 */
	private static final String STR_LINK_SYMBOL = "||";
	private static final String FUNC_NAME_CEILING = "CEIL";
	private static final String FUNC_NAME_LN = "LN";
	private static final String FUNC_NAME_LOG10 = "LOG";
	private static final String FUNC_NAME_CHR = "CHR";
	private static final String FUNC_NAME_POS = "INSTR";
	/**
	 * LEFT, RIGHT and SUBSTR all map to SUBSTRB, so the positions and lengths passed to left,
	 * right and substr count bytes, not characters.
	 */
	private static final String FUNC_NAME_LEFT = "SUBSTRB";
	private static final String FUNC_NAME_RIGHT = "SUBSTRB";
	private static final String FUNC_NAME_SUBSTR = "SUBSTRB";
	private static final String FUNC_NAME_LEN = "LENGTH";
	private static final String FUNC_NAME_MOD = "MOD";
	private static final String FUNC_NAME_STR = "TO_CHAR";
	private static final String FUNC_NAME_VAL = "TO_NUMBER";
	private static final String FUNC_NAME_DATE = "TO_DATE";
	public String strLinkSymbol(){
		return STR_LINK_SYMBOL;
	}
	/**
	 * Returns false because Oracle stores an empty string as NULL, so callers cannot keep '' apart
	 * from NULL.
	 */
	public boolean supportEmptyString(){
		return false;
	}
	public String ceiling(String numeric_expression) {
		return format(FUNC_NAME_CEILING,numeric_expression);
	}
	public String ln(String numeric_expression) {
		return format(FUNC_NAME_LN,numeric_expression);
	}
	public String log10(String numeric_expression) {
		// Oracle's LOG takes the base first, LOG(10, x).
		return format(FUNC_NAME_LOG10,"10",numeric_expression);
	}
	public String mod(String numeric_expression1, String numeric_expression2) {
		return format(FUNC_NAME_MOD,numeric_expression1, numeric_expression2);
	}
	public String chr(String int_expression) {
		return format(FUNC_NAME_CHR,int_expression);
	}
	/**
	 * Oracle's INSTR takes the searched string first and the substring second, so the two
	 * parameters are passed in swapped order.
	 */
	public String pos(String substr_expression, String str_expression) {
		return format(FUNC_NAME_POS,str_expression, substr_expression);
	}
	/**
	 * Starting at position 1 with the given length yields the leading length_expression bytes.
	 */
	public String left(String str_expression, String length_expression) {
		return format(FUNC_NAME_LEFT,str_expression, "1", length_expression);
	}
	/**
	 * The start position is the string's LENGTH minus (n) plus 1. For example, length 10 and n 3
	 * give start 8, so positions 8 to 10 are taken. The parentheses around n keep an expression
	 * such as a+b whole after the minus sign.
	 */
	public String right(String str_expression, String length_expression) {
		return format(FUNC_NAME_RIGHT,str_expression, formatmidopt(len(str_expression), "-", "("+length_expression+")+1"),
				length_expression);
	}
	public String str(String numeric_expression) {
		return format(FUNC_NAME_STR,numeric_expression);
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
		return format(FUNC_NAME_VAL,str_expression);
	}
	/**
	 * The mask is 'yyyy-MM-dd', so DateUtil.convertDateToString1 must produce text in that
	 * year-month-day layout or TO_DATE fails.
	 */
	@Override
	public String date(Date dateVal) {
		StringBuffer sql = new StringBuffer();
		sql.append(FUNC_NAME_DATE);
		sql.append("('");
		sql.append(DateUtil.convertDateToString1(dateVal));
		sql.append("','yyyy-MM-dd')");
		return sql.toString();
	}
}
