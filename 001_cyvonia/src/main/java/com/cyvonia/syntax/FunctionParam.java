/*
 * Plain holder for one parameter; canOmit makes getFunctionFormat bracket it.
 */
package com.cyvonia.syntax;

/**
 * 函数的参数类
 */
public final class FunctionParam{
	/**
	 * 名字
	 */
	public String name = "";
	/**
	 * 名称
	 */
	public String title = "";
	/**
	 * 类型
	 */
	public int type = 0;
	public boolean canOmit = false;
	public boolean isSign = false;
}
