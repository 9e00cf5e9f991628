/*
 * Ordered parameter list; the order of adds is the order getFunctionFormat prints.
 */
package com.cyvonia.syntax;

import java.util.ArrayList;

/**
 * 一个函数的参数
 */
public final class FunctionParams extends ArrayList{
	/**
     * 取某个参数
     */
	public FunctionParam getParam(int index){
    return (FunctionParam)super.get(index);
  }
	/**
     * 加入参数
     */
	public boolean add(FunctionParam in){
    return super.add(in);
  }
	/**
     * 加入参数
     */
	public FunctionParam addParam(String name,String title,int type){
    // Shorter overloads default canOmit and isSign to false.
    return addParam(name,title,type,false,false);
  }
	/**
     * 加入参数
     */
	public FunctionParam addParam(String name,String title,int type,boolean canOmit){
    return addParam(name,title,type,canOmit,false);
  }
	/**
     * 加入参数
     */
	public FunctionParam addParam(String name,String title,int type,boolean canOmit,boolean isSign){
		// The new parameter is appended at the end and returned so the caller can adjust it.
		FunctionParam param = new FunctionParam();
    param.name = name;
    param.title = title;
    param.type = type;
    param.canOmit = canOmit;
		param.isSign = isSign;
    add(param);
    return param;
  }
}
