/*
 * ArrayList of CommonData values used as argument lists; getItem casts each element back to
 * CommonData.
 */
package com.cyvonia.syntax;

import java.util.ArrayList;

/**
 * 用CommonData实现的ArrayList
 */
public final class CommonDatas extends ArrayList
{
	public CommonData getItem(int index)
	{
		return (CommonData)super.get(index);
	}

	public boolean add(CommonData commonData)
	{
		return super.add(commonData);
	}
}
