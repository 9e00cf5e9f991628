/*
 * Base FunctionListener that keeps a public Functions registry and answers lookups from it;
 * callFunction returns 0 and getCodeMessage returns an empty string until a subclass overrides
 * them.
 */
package com.cyvonia.syntax;

public class CustomFunctionListener implements FunctionListener
{
	public Functions functions = new Functions();

	public Functions getFunctions()
	{
		return functions;
	}

	public boolean funcExists(String funcName)
	{
		return functions.exists(funcName);
	}

	public Function funcByName(String funcName)
	{
		return functions.getFunc(funcName);
	}

	public int callFunction(String funcName, CommonDatas paramValues,
			CommonData resultData, boolean isCheckMode)
	{
		return 0;
	}

	public String getCodeMessage(int retCode)
	{
		return ""; //$NON-NLS-1$
	}
}
