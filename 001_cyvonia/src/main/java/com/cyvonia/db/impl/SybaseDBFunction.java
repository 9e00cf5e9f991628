/*
 * Builds Sybase-specific SQL function text by pairing each generic operation with its Sybase
 * function name and passing the caller's SQL argument strings to the inherited format method.
 * Concatenation uses "||". Empty strings are reported as unsupported. Dates become quoted literals
 * through DateUtil. Arguments are SQL expressions rather than values, so nothing is quoted or
 * escaped here except the date literal.
 */
package com.cyvonia.db.impl;

import com.cyvonia.db.DBFunction;
import com.cyvonia.util.DateUtil;

import java.util.Date;

/**
 * 
 * Sybase数据库函数转换器
 * 
 */
public class SybaseDBFunction extends DBFunction {

    private static final String STR_LINK_SYMBOL = "||";

    private static final String FUNC_NAME_CEILING = "CEILING";

    private static final String FUNC_NAME_LN = "LN";

    private static final String FUNC_NAME_LOG10 = "LOG10";

    private static final String FUNC_NAME_CHR = "CHAR";

    private static final String FUNC_NAME_POS = "CHARINDEX";

    private static final String FUNC_NAME_LEFT = "LEFT";

    private static final String FUNC_NAME_RIGHT = "RIGHT";

    private static final String FUNC_NAME_SUBSTR = "SUBSTRING";

    private static final String FUNC_NAME_LEN = "DATALENGTH";

    private static final String FUNC_NAME_MOD = "MOD";

    private static final String FUNC_NAME_STR = "STR";

    private static final String FUNC_NAME_VAL = "DOUBLE";

    public String strLinkSymbol() {
        return STR_LINK_SYMBOL;
    }

    public boolean supportEmptyString() {
        // Reports to callers that this dialect does not support empty string literals.
        return false;
    }

    public String ceiling(String number) {
        return this.format(FUNC_NAME_CEILING, number);
    }

    public String ln(String number) {
        return this.format(FUNC_NAME_LN, number);
    }

    public String log10(String number) {
        return this.format(FUNC_NAME_LOG10, number);
    }

    public String mod(String Mumber1, String Number2) {
        return this.format(FUNC_NAME_MOD, Mumber1, Number2);
    }

    public String chr(String number) {
        return this.format(FUNC_NAME_CHR, number);
    }

    /**
     * search is passed before string, matching CHARINDEX's order of search expression first, then
     * the text searched.
     */
    public String pos(String search, String string) {
        return this.format(FUNC_NAME_POS, search, string);
    }

    public String left(String string, String number) {
        return this.format(FUNC_NAME_LEFT, string, number);
    }

    public String right(String string, String number) {
        return this.format(FUNC_NAME_RIGHT, string, number);
    }

    public String str(String number) {
        return this.format(FUNC_NAME_STR, number);
    }

    public String substr(String string, String start, String length) {
        return this.format(FUNC_NAME_SUBSTR, string, start, length);
    }

    /**
     * len uses DATALENGTH, which in Sybase measures the stored length in bytes rather than in
     * characters.
     */
    public String len(String string) {
        return this.format(FUNC_NAME_LEN, string);
    }

    public String val(String string) {
        return this.format(FUNC_NAME_VAL, string);
    }

    public String date(Date date) {
        // The DateUtil text is wrapped in single quotes so it can sit in SQL as a string literal;
        // its layout comes entirely from convertDateToString1.
        return "'"
                + DateUtil.convertDateToString1(date) + "'";
    }
}
