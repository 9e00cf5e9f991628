/*
 * Raw list of FunctionListener; getListener casts each element, so it must be one.
 */
package com.cyvonia.syntax;

import java.util.ArrayList;

/**
 * 函数列表的监听列表
 */
public final class FunctionListeners extends ArrayList{
	/**
	 * 取监听器
	 */
  public FunctionListener getListener(int index){
    return (FunctionListener)super.get(index);
  }
	/**
	 * 加项
	 */
  public boolean add(FunctionListener in){
    return super.add(in);
  }
}
