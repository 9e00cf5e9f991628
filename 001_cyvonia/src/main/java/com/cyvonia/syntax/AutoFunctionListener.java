/*
 * Exposes the public methods declared directly on a provider object as formula functions and calls
 * them by reflection. The constructor scans the provider once. It keeps each method whose return
 * type and every parameter type map to a CommonData type, and records it both in the inherited
 * functions registry and in funcMap. callFunction looks the Function up by name, converts the
 * argument CommonDatas into Java objects and invokes the mapped Method on the provider. It then
 * writes the returned object back into the caller's CommonData, and reports failures as numeric
 * codes that getCodeMessage can partly describe.
 */
package com.cyvonia.syntax;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

/**
 * 类函数侦听器。<br>
 *
 * 将“类”转换为语法分析器的自定义函数，完成基本的类型转换。目前支持的函数参数的类型有：
 * <ul><li>int/Integer</li>
 * <li>double/Double</li>
 * <li>String</li>
 * <li>boolean/Boolean</li>
 * <li>java.util.Calendar</li></ul>
 * 函数参数都不支持缺省。
 *
 */
public final class AutoFunctionListener extends CustomFunctionListener {
	/**
	 * Target of every reflective call; when null, no functions are registered.
	 */
	private Object provider;
	private String classify;
	/**
	 * Maps each registered Function to the Method it was built from; filled only in initFunctions.
	 */
	private Map funcMap;

	/*
	 * 程序异常
	 */
	private static final int SY_FUNC_CALL_ERROR = 10400;

	/*
	 * 错误的返回值
	 */
	private static final int SY_FUNC_RET_ERROR = 10401;
	/*
	 * 无法访问
	 */
	private static final int SY_FUNC_ACL_ERROR = 10402;

	/**
	 * 构造函数
	 * @param provider 类函数对象
	 */
	public AutoFunctionListener(Object provider)
	{
		this(provider, null);
	}

	/**
	 * 构造函数
	 * @param provider 类函数对象
	 * @param classify 函数分类
	 */
	public AutoFunctionListener(Object provider, String classify)
	{
		this.provider = provider;
		this.classify = classify;
		initFunctions();
	}

	/*
	 * 初始化函数列表
	 */
	private void initFunctions()
	{
		funcMap = new Hashtable();

		// A null provider leaves both registries empty, so every later callFunction returns
		// SY_FUNC_NO_EXIST.
		if (provider == null)
			return;

		Class providerClass = provider.getClass();
		// getDeclaredMethods lists only the provider class's own methods, so public methods
		// inherited from a superclass are not exposed.
		Method[] methods = providerClass.getDeclaredMethods();
		for (int i = 0; i < methods.length; i++)
		{
			if (!Modifier.isPublic(methods[i].getModifiers()))
				continue;

			Function func = new Function();
			func.name = methods[i].getName();  //函数名称
			func.title = func.name;  //函数标题
			func.resultType = convertType(methods[i].getReturnType());  //函数返回类型
			// Methods returning void or any unmapped type, such as long, get NULL_TYPE here and
			// are skipped.
			if (func.resultType == CommonData.NULL_TYPE)  //类型检查
				continue;

			func.classify = classify;  //函数分类信息
			Class[] paramTypes = methods[i].getParameterTypes();
			boolean typeError = false;
			for (int j = 0; j < paramTypes.length; j++)  //参数列表
			{
				FunctionParam param = new FunctionParam();
				// Parameters are named only by position: p0, p1 and so on.
				param.name = "p" + Integer.toString(j);
				param.type = convertType(paramTypes[j]);
				if (param.type == CommonData.NULL_TYPE)  //类型检查
				{
					// One unsupported parameter type drops the whole method, not just that
					// parameter.
					typeError = true;
					break;
				}
				param.canOmit = false;
				param.isSign = false;
				func.params.add(param);
			}
			if (typeError)
				continue;

			functions.add(func);
			funcMap.put(func, methods[i]);
		}
	}

	/*
	 * 在Java数据类型与CommonData类型之间转换
	 */
	private int convertType(Class typeClass)
	{
		// Primitive and boxed forms share a code; Calendar must match exactly, so a parameter
		// declared as GregorianCalendar gives NULL_TYPE.
		if (int.class.equals(typeClass) ||
			Integer.class.equals(typeClass))
			return CommonData.INT_TYPE;
		else if (double.class.equals(typeClass) ||
				 Double.class.equals(typeClass))
			return CommonData.REAL_TYPE;
		else if (String.class.equals(typeClass))
			return CommonData.STRING_TYPE;
		else if (boolean.class.equals(typeClass) ||
				 Boolean.class.equals(typeClass))
			return CommonData.BOOL_TYPE;
		else if (Calendar.class.equals(typeClass))
			return CommonData.DATE_TYPE;

		return CommonData.NULL_TYPE;
	}

	/**
	 * 获得函数分类
	 * @return 函数分类
	 */
	public String getClassify()
	{
		return classify;
	}

	/**
	 * 函数调用
	 * @param funcName 函数名称
	 * @param paramValues 输入参数列表
	 * @param resultData 返回结果
	 * @return 如果函数调用成功，返回零，否则返回非零代码
	 */
	public int callFunction(String funcName, CommonDatas paramValues,
			CommonData resultData, boolean isCheckMode)
	{
		Function func = functions.getFunc(funcName);
		if (func == null)
			return SyntaxParser.SY_FUNC_NO_EXIST;  //函数不存在

		Method method = (Method)funcMap.get(func);
		try
		{
			// Missing trailing arguments become null, and passing null for a primitive parameter
			// makes Method.invoke throw IllegalArgumentException, which maps to SY_FUNC_BAD_PARAM.
			Object[] args = convertParams(paramValues, func);
			Object ret = method.invoke(provider, args);
			// Set before conversion because convertObject picks its branch from resultData.type.
			resultData.type = func.resultType;

			if (convertObject(ret, resultData))
				return 0;
			else
				return SY_FUNC_RET_ERROR;  //返回类型不对
		}
		catch (SyntaxException e)
		{
			return e.getErrorCode();
		}
		catch (IllegalArgumentException e)
		{
			return SyntaxParser.SY_FUNC_BAD_PARAM;  //参数不正确
		}
		catch (IllegalAccessException e)
		{
			return SY_FUNC_ACL_ERROR;  //无法访问函数
		}
		catch (InvocationTargetException e)
		{
			// An exception thrown inside the provider method is printed and reduced to
			// SY_FUNC_CALL_ERROR; its cause is not passed back.
			e.printStackTrace();
			return SY_FUNC_CALL_ERROR;  //程序异常
		}
	}

	/*
	 * 参数类型转换
	 */
	private Object[] convertParams(CommonDatas paramValues, Function func)
		throws SyntaxException
	{
		Object[] params = new Object[func.params.size()];
		for (int i = 0; i < func.params.size(); i++)
		{
			// Arguments past the end of paramValues are treated like null values.
			CommonData value = paramValues.size() <= i ? null : paramValues.getItem(i);
			if (value == null || value.isNull)
				params[i] = null;
			else
				switch (func.params.getParam(i).type)
				{
				case CommonData.INT_TYPE:
					// getIntRealValue yields a double, which the cast truncates toward zero: 3.9
					// gives 3, -3.9 gives -3, and a non-numeric value gives 0.
					params[i] = new Integer((int)value
							.getIntRealValue());
					break;
				case CommonData.REAL_TYPE:
					params[i] = new Double(value.getIntRealValue());
					break;
				case CommonData.STRING_TYPE:
					// The string field is taken whatever type the argument itself carries.
					params[i] = value.cdString;
					break;
				case CommonData.BOOL_TYPE:
					params[i] = new Boolean(value.cdBool);
					break;
				case CommonData.DATE_TYPE:
					params[i] = value.cdDate;
					break;
				default:
					throw new SyntaxException(SyntaxParser.SY_FUNC_BAD_PARAM);  //参数不正确
				}
		}
		return params;
	}

	/*
	 * 返回结果类型转换
	 */
	private boolean convertObject(Object value, CommonData result)
	{
		// A null return marks the result null and resets the value field of the type already set
		// by callFunction.
		if (value == null)
		{
			result.isNull = true;
			result.initNullValue();
		}
		else
		{
			result.isNull = false;

			switch (result.type)
			{
			case CommonData.INT_TYPE:
				if (value instanceof Integer)
					result.cdInt = ((Integer)value).intValue();
				else if (value instanceof Double)
					result.cdInt = ((Double)value).intValue();
				else
					return false;
				break;
			case CommonData.REAL_TYPE:
				if (value instanceof Integer)
					result.cdReal = ((Integer)value).intValue();
				else if (value instanceof Double)
					result.cdReal = ((Double)value).doubleValue();
				else
					return false;
				// 浮点数同时保存其字符串形式
			case CommonData.STRING_TYPE:
				result.cdString = value.toString();
				break;
			case CommonData.BOOL_TYPE:
				if (value instanceof Boolean)
					result.cdBool = ((Boolean)value).booleanValue();
				else
					return false;
				break;
			case CommonData.DATE_TYPE:
				// A returned Calendar is stored by reference, so later changes to it by the
				// provider show in the result.
				if (value instanceof Calendar)
					result.cdDate = ((Calendar)value);
				else if (value instanceof Date)
					result.setDateValue((Date)value);
				else if (value instanceof Long)
				{
					Calendar date = Calendar.getInstance();
					date.setTimeInMillis(((Long)value).longValue());
					result.cdDate = date;
				}
				else
					return false;
				break;
			default:
				return false;
			}
		}
		return true;
	}

	/**
	 * 获得错误代码列表
	 * @param retCode 错误代码
	 * @return 错误提示信息
	 */
	public String getCodeMessage(int retCode)
	{
		// Only this class's three codes have text; any other code, including the SyntaxParser
		// codes callFunction returns, gives null.
		switch (retCode)
		{
		case SY_FUNC_CALL_ERROR:
			return "函数调用时出现程序异常";
		case SY_FUNC_RET_ERROR:
			return "错误的函数返回值类型";
		case SY_FUNC_ACL_ERROR:
			return "类或函数无法访问";
		default:
			return null;
		}
	}

	/**
	 * Carries an error code out of convertParams so callFunction can return it as its result.
	 */
	private class SyntaxException extends Exception
	{
		private int errorCode;

		public SyntaxException(int errorCode)
		{
			this.errorCode = errorCode;
		}

		public int getErrorCode()
		{
			return errorCode;
		}
	}
}
