package com.cyvonia.syntax;

/**
 * 函数监听器
 */
public interface FunctionListener{
	/**
	 * 取动态函数
	 */
	public Functions getFunctions();
    /**
     * 动态函数是否存在
     */
	public boolean funcExists(String funcName);
    /**
     * 取动态函数
     */
	public Function funcByName(String funcName);
	/**
	 * 执行函数
	 */
	public int callFunction(String funcName,CommonDatas funcParams,CommonData result,boolean isFetchMean);
	/**
	 * 取提示信息
	 */
	public String getCodeMessage(int code);
}
