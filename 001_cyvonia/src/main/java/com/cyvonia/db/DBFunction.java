package com.cyvonia.db;

import java.util.Calendar;
import java.util.Date;

/**
 * Base for per-database SQL expression builders: each method returns SQL text only and never
 * evaluates anything. Arguments are pasted in verbatim, so callers must pass already-quoted
 * literals or column expressions.
 */
public abstract class DBFunction {

	private static final String left_parenthesis="(";					//左括号
	private static final String right_parenthesis=")";					//右括号
	private static final String comma=",";						//逗号
	
	//数学函数
	private static final String FUNC_NAME_ABS = "ABS";					//绝对值
	private static final String FUNC_NAME_ACOS = "ACOS";					//反余弦值
	private static final String FUNC_NAME_ASIN = "ASIN";					//反正弦值
	private static final String FUNC_NAME_ATAN = "ATAN";						//反正切值
	private static final String FUNC_NAME_ATAN2 = "ATAN2";					//反正切值
	private static final String FUNC_NAME_COS = "COS";						//余弦值
	private static final String FUNC_NAME_EXP = "EXP";						//e的乘方
	private static final String FUNC_NAME_FLOOR = "FLOOR";				//向下截取整数
	private static final String FUNC_NAME_POWER = "POWER";				//乘方
	private static final String FUNC_NAME_ROUND = "ROUND";				//四舍五入
	private static final String FUNC_NAME_SIGN = "SIGN";						//符号
	private static final String FUNC_NAME_SIN = "SIN";							//正弦

	//字符串函数
	private static final String FUNC_NAME_LOWER = "LOWER";
	private static final String FUNC_NAME_LTRIM = "LTRIM";
	private static final String FUNC_NAME_REPLACE  = "REPLACE";
	private static final String FUNC_NAME_RTRIM = "RTRIM";
	private static final String FUNC_NAME_UPPER = "UPPER";


	private static final String FUNC_NAME_ASCII = "ASCII";

	/**
	 * One buffer is shared by every format call, so an instance is not safe across threads. Each
	 * call copies the result out with toString before the next call resets it.
	 */
	private StringBuffer formatbuffer = new StringBuffer();

	/** 组装一个有参数的函数表达式
	 * @param funcName
	 * @param argu
	 * @return
	 */
	protected String format(String funcName,String argu){
		// Clears whatever the previous call left. Nested calls such as format(x, len(y)) still
		// work because the inner call finishes and returns its String before the outer call starts
		// appending.
		formatbuffer.setLength(0);
		formatbuffer.append(funcName);
		formatbuffer.append(DBFunction.left_parenthesis);
		formatbuffer.append(argu);
		formatbuffer.append(DBFunction.right_parenthesis);
		// Example: format("ABS", "a.x") gives "ABS(a.x)". A null argument is appended as the text
		// "null".
		return formatbuffer.toString();
	}

	/** 组装一个有两个参数的函数表达式
	 * @param funcName
	 * @param first
	 * @param second
	 * @return
	 */
	protected String format(String funcName,String first,String second){
		// Example: format("POWER", "2", "3") gives "POWER(2,3)", with no space after the comma.
		formatbuffer.setLength(0);
		formatbuffer.append(funcName);
		formatbuffer.append(DBFunction.left_parenthesis);
		formatbuffer.append(first);
		formatbuffer.append(DBFunction.comma);
		formatbuffer.append(second);
		formatbuffer.append(DBFunction.right_parenthesis);
		return formatbuffer.toString();
	}

	/** 组装一个有三个参数的函数表达式
	 * @param funcName
	 * @param first
	 * @param second
	 * @param third
	 * @return
	 */
	protected String format(String funcName,String first,String second, String third){
		// Example: format("REPLACE", "c", "'a'", "'b'") gives "REPLACE(c,'a','b')".
		formatbuffer.setLength(0);
		formatbuffer.append(funcName);
		formatbuffer.append(DBFunction.left_parenthesis);
		formatbuffer.append(first);
		formatbuffer.append(DBFunction.comma);
		formatbuffer.append(second);
		formatbuffer.append(DBFunction.comma);
		formatbuffer.append(third);
		formatbuffer.append(DBFunction.right_parenthesis);
		return formatbuffer.toString();
	}
	
	
	/**组装类似于1+2格式的串
	 * @param first
	 * @param opt
	 * @param second
	 * @return
	 */
	protected String formatmidopt(String first,String opt, String second){
		// No spaces or parentheses are added. Example: ("a", "-", "b+1") gives "a-b+1", so callers
		// must bracket operands when precedence matters.
		formatbuffer.setLength(0);
		formatbuffer.append(first);
		formatbuffer.append(opt);
		formatbuffer.append(second);
		return formatbuffer.toString();
	}

	/**
	 * 返回该数据库的字符串连接符
	 * @return
	 */
	public abstract String strLinkSymbol();

	/**
	 * 是否支持空字符串
	 * @return
	 */
	public abstract boolean supportEmptyString();
	
	/* 数学函数 */
		
	/** 取绝对值
	 * @param value 为数值表达式或字段，返回其绝对值，与当前值的符号无关
	 * @return
	 */
	public String abs(String value) {
		return format(DBFunction.FUNC_NAME_ABS,value);
	}
	
	/**反余弦函数
	 * @param value
	 * @return
	 */
	public String acos(String value) {
		return format(DBFunction.FUNC_NAME_ACOS,value);
	}
	
	/**反正弦函数
	 * @param value
	 * @return
	 */
	public String asin(String value) {
		return format(DBFunction.FUNC_NAME_ASIN,value);
	}
	
	/**反正切函数
	 * @param value
	 * @return
	 */
	public String atan(String value) {
		return format(DBFunction.FUNC_NAME_ATAN,value);
	}
	
	/**反正切函数(ATAN2)
	 * @param value
	 * @return
	 */
	public String atan2(String value) {
		// Only one argument slot is written. A two-operand ATAN2 call needs both operands already
		// joined with a comma inside value.
		return format(DBFunction.FUNC_NAME_ATAN2,value);
	}
	
	/**大于或等于调用函数的最小整数
	 * @param value
	 * @return
	 */
	public abstract String ceiling(String value);
	
	/**余弦
	 * @param value
	 * @return
	 */
	public String cos(String value) {
		return format(DBFunction.FUNC_NAME_COS,value);
	}
	
	
	/** e的a次方
	 * @param value
	 * @return
	 */
	public String exp(String value) {
		return format(DBFunction.FUNC_NAME_EXP,value);
	}
	
	/** 朝零轴的负无穷大方向返回的数字
	 * @param value
	 * @return
	 */
	public String floor(String value) {
		return format(DBFunction.FUNC_NAME_FLOOR,value);
	}
	
	/** expression的自然对数
	 * @param value
	 * @return
	 */
	public abstract String ln(String value);
	
	/** expression的以十为底的对数
	 * @param value
	 * @return
	 */
	public abstract String log10(String value);
	
	/** 取模
	 * @param x
	 * @param y
	 * @return
	 */
	public abstract String mod(String x,String y);
	
	/** 返回x 的 y 次冪
	 * @param x
	 * @param y
	 * @return
	 */
	public String power(String x,String y) {
		return format(DBFunction.FUNC_NAME_POWER,x,y);
	}
	
	/** 将value按指定的小数位数Length四舍五入
	 * @param value
	 * @param Length
	 * @return
	 */
	public String round(String value, String Length) {
		return format(DBFunction.FUNC_NAME_ROUND,value,Length);
	}
	
	/** 同上，只是将小数位数设置为0
	 * @param value
	 * @return
	 */
	public String round(String value) {
		// The scale is passed as the SQL literal "0", which gives "ROUND(v,0)".
		return round(value,"0");
	}
	
	/** 返回expression的符号，正数返回1，负数返回-1,如果数值表达式为0，则返回0
	 * @param value
	 * @return
	 */
	public String sign(String value) {
		return format(DBFunction.FUNC_NAME_SIGN,value);
	}
	
	/** 返回cFormula 的正弦值
	 * @param value
	 * @return
	 */
	public String sin(String value) {
		return format(DBFunction.FUNC_NAME_SIN,value);
	}
	
	
	/* 字符串 */
	
	/** 返回ASCII码cValueExp所代表的字符
	 * @param value
	 * @return
	 */
	public abstract String chr(String value);
	
	//POS
	/** 如果cSearch包含在cQueue中，则返回cSearch的起始位置
	 * @param search
	 * @param value
	 * @return
	 */
	public abstract String	pos(String search,String value);
	
	
	//LEFT
	/** 返回左侧iCount个字符 ，如果cString比iCount短，则返回cString。
	 * @param value
	 * @param iCount
	 * @return
	 */
	public abstract String left( String value, String iCount);
	
	//LOWER
	/** 用于返回字符串的小写版本。
	 * @param value
	 * @return
	 */
	public String lower( String value) {
		return format(DBFunction.FUNC_NAME_LOWER,value);
	}
	
	//LTRIM
	/**删除cString前导的空格
	 * @param value
	 * @return
	 */
	public String ltrim(String value) {
		return format(DBFunction.FUNC_NAME_LTRIM,value);
	}
	
	//REPLACE
	/** 查找并替换字符串
	 * @param value
	 * @param search
	 * @param replacement
	 * @return
	 */
	public String replace( String value, String search, String replacement ) {
		return format(DBFunction.FUNC_NAME_REPLACE,value,search,replacement);
	}
	
	//RTRIM
	/**删除cString尾部的空格
	 * @param value
	 * @return
	 */
	public String rtrim(String value) {
		return format(DBFunction.FUNC_NAME_RTRIM,value);
	}
	
	//RIGHT
	/** 返回右侧iCount个字符，如果cString比iCount短，则返回cString。
	 * @param value
	 * @param iCount
	 * @return
	 */
	public abstract String right( String value, String iCount);
	
	//STR
	/**将数值表达式转换为字符串
	 * @param value
	 * @return
	 */
	public abstract String str( String value);
	
	//SUBSTR
	/** 返回一部分字符串
	 * @param value
	 * @param start
	 * @param length
	 * @return
	 */
	public abstract String substr( String value, String start, String length);
	
	//UPPER
	/** 返回字符串的大写版本
	 * @param value
	 * @return
	 */
	public String upper( String value) {
		return format(DBFunction.FUNC_NAME_UPPER,value);
	}
	
	//ASCII
	/** 返回cValueExp所代表字符的ASCLL码
	 * @param value
	 * @return
	 */
	public String ascii(String value) {
		return format(DBFunction.FUNC_NAME_ASCII,value);
	}
	
	//Len
	/** 返回字符串的长度
	 * @param value
	 * @return
	 */
	public abstract String len( String value);
	
	//VAL
	/** 返回数字型数据
	 * @param value
	 * @return
	 */
	public abstract String val( String value);
	
	/** 业务日期(date)，需要转换数据库的varchar表达方式
	 * @param value
	 * @return
	 */
	public String date(Calendar value){
		// Delegates to the Date overload, so subclasses only implement that one. A null Calendar
		// throws NullPointerException here.
		return date(value.getTime());
	}
	
	/** 日期变量转换
	 * @param date 不同数据库之间表达不通的时间函数
	 * @return
	 */
	public abstract String date(Date date);
}
