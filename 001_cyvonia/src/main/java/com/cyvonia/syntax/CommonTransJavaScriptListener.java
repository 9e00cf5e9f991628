/*
 * Builds JavaScript expression text for built-in formula functions by pasting already translated
 * argument strings into templates. The shorter getFunctionJS overloads pad missing arguments with
 * empty strings and all lead to the five-argument form, where a chain of name tests picks the
 * template. An unknown name yields an empty string and leaves a message in errorMessage. The cell
 * read and write hooks throw UnsupportedOperationException, so a formula that touches a cell
 * cannot be translated unless a subclass implements them.
 */
package com.cyvonia.syntax;

/**
 * 通用的转换成JavaScript事件侦听器，所有对单元格的读写操作都抛出不支持的错误。<br><br>
 *
 * 要使自己的公式能转换成JavaScript字符串，需要实现更加完善的侦听器。
 */
public class CommonTransJavaScriptListener implements TransJavaScriptListener {
	/* 不支持的函数错误 */
	public final static String UNSUPPORTED_FUNCTION = "不支持的函数或不能转换成JavaScript代码";

	/* 错误提示信息 */
	protected String errorMessage;

	public CommonTransJavaScriptListener() {
		super();
		// Starts empty; this class never clears it once an unsupported function has set it.
		errorMessage = "";
	}

	/**
	 * 获得取单元格值的JavaScript字符串
	 */
	public String getGetCellValueJS(DataCell dataCell) {
		// 派生类必须实现该方法，完成对单元格的取值功能
		throw new UnsupportedOperationException("请实现getGetCellValueJS()方法."); //$NON-NLS-1$
	}

	/**
	 * 获得设置单元格值的JavaScript字符串
	 */
	public String getSetCellValueJS(DataCell dataCell, String cellValue) {
		// 派生类必须实现该方法，完成对单元格的设值功能
		throw new UnsupportedOperationException("请实现getSetCellValueJS()方法."); //$NON-NLS-1$
	}

	/**
	 * 获得函数的JavaScript字符串，该函数能转换后者自动实现的函数调用
	 */
	public String getFunctionJS(String syntaxFuncName, String param1,
			String param2, String param3, String param4) {
		/*
		 * 这里，只对公式语法中自带的函数提供了默认实现，其它函数需要由派生类给出实现
		 */
		if (syntaxFuncName.equals("ABS")) //$NON-NLS-1$
		{
			return "Math.abs(" + param1 + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (syntaxFuncName.equals("INT")) // JavaScript中没有INT函数 //$NON-NLS-1$
		{
			// Math.round(x-0.5) gives the integer at or below x: 2.7 becomes Math.round(2.2)=2 and
			// -2.3 becomes Math.round(-2.8)=-3.
			return "Math.round(" + param1 + "-0.5)"; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (syntaxFuncName.equals("ROUND")) {
			// roundFloat's rule: half away from zero, with its 1e-5 tolerance.
			return "((" + param1 + "<0?-1:1)*Math.floor(Math.abs(" + param1 + ")*Math.pow(10," + param2 + ")+0.5+1e-5)/Math.pow(10," + param2 + "))"; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (syntaxFuncName.equals("MOD")) {
			// JavaScript % keeps the dividend's sign: -7 % 3 gives -1.
			return "(" + param1 + " % " + param2 + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else if (syntaxFuncName.equals("POWER")) {
			return "Math.pow(" + param1 + "," + param2 + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		} else if (syntaxFuncName.equals("VAL")) {
			// A non-numeric string gives NaN, which || turns into 0.
			return "(Number(" + param1 + ")||0)"; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (syntaxFuncName.equals("STR")) {
			return "String(" + param1 + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (syntaxFuncName.equals("L$")) {
			// Keeps the first param2 characters.
			return "" + param1 + ".substr(0," + param2 + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else if (syntaxFuncName.equals("R$")) {
			// Keeps the last param2 characters: for 'abcdef' and 2 the start is 6-2=4, giving
			// 'ef'; the param1 text is pasted twice, so its expression runs twice.
			return "" + param1 + ".substr(" + param1 + ".length-" + param2 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					+ "," + param2 + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (syntaxFuncName.equals("M$")) {
			// Formula positions start at 1, hence the -1 before substr's zero-based start.
			return "" + param1 + ".substr(" + param2 + "-1," + param3 + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		} else if (syntaxFuncName.equals("POS")) {
			// Searches for param1 inside param2 and shifts the result to a 1-based position, so a
			// miss gives 0 and a match at the start gives 1.
			return "(" + param2 + ".indexOf(" + param1 + ")+1)"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else if (syntaxFuncName.equals("LEN")) {
			return "" + param1 + ".length"; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (syntaxFuncName.equals("ISNULL")) {
			return "isNaN(" + param1 + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (syntaxFuncName.equals("DATEVALUE")) {
			// date is not a JavaScript built-in, so the page's script must define it.
			return "date(" + param1 + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (syntaxFuncName.equals("DATE")) {
			return "date(" + param1 + "," + param2 + "," + param3 + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		} else if (syntaxFuncName.equals("YEAR")) {
			return "" + param1 + ".getFullYear()"; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (syntaxFuncName.equals("MONTH")) {
			// getMonth counts from 0, so 1 is added to give months 1 to 12.
			return "(" + param1 + ".getMonth()+1)"; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (syntaxFuncName.equals("DAY")) {
			return "" + param1 + ".getDate()"; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (syntaxFuncName.equals("TODAY")) {
			return "new Date()"; //$NON-NLS-1$
		} else {
			// 这里，派生类可以重载该函数来补充自己的函数的JavaScript实现。<br>
			// 在派生类的函数实现中，可以用公式编译器本身，实现编译后的JavaScript运算。<br>
			errorMessage = CommonTransJavaScriptListener.UNSUPPORTED_FUNCTION;
			// Empty text signals failure; the reason is available from getErrorMessage.
			return ""; //$NON-NLS-1$
		}
	}

	public String getFunctionJS(String syntaxFuncName, String param1,
			String param2, String param3) {
		return getFunctionJS(syntaxFuncName, param1, param2, param3, ""); //$NON-NLS-1$
	}

	public String getFunctionJS(String syntaxFuncName, String param1,
			String param2) {
		return getFunctionJS(syntaxFuncName, param1, param2, "", "");
	}

	public String getFunctionJS(String syntaxFuncName, String param1) {
		return getFunctionJS(syntaxFuncName, param1, "", "", "");
	}

	public String getFunctionJS(String syntaxFuncName) {
		return getFunctionJS(syntaxFuncName, "", "", "", "");
	}

	public String getFunctionJS(String syntaxFuncName, String[] params) {
		// Arrays longer than four pass only their first four entries; the rest are dropped.
		if (params.length == 0) // 有可能出现无参类函数
			return getFunctionJS(syntaxFuncName);
		else if (params.length == 1)
			return getFunctionJS(syntaxFuncName, params[0]);
		else if (params.length == 2)
			return getFunctionJS(syntaxFuncName, params[0], params[1]);
		else if (params.length == 3)
			return getFunctionJS(syntaxFuncName, params[0], params[1],
					params[2]);
		else if (params.length >= 4) // 有可能出现多参类函数
			return getFunctionJS(syntaxFuncName, params[0], params[1],
					params[2], params[3]);
		else
			return ""; //$NON-NLS-1$
	}

	/**
	 * 返回所有的错误信息（目前认为不支持的函数是最主要的错误）
	 */
	public String getErrorMessage() {
		return errorMessage;
	}
}
