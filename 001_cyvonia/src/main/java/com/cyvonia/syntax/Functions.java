/*
 * Function list backed by a map from upper-cased name to Function, giving case-insensitive lookup
 * by name. add and remove(int) update the list and the map together; getFunc(int) reads by list
 * position.
 */
package com.cyvonia.syntax;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 函数的列表
 */
public final class Functions extends ArrayList
{

    /**
    * 应用HashMap来提高搜索速度
    */
	private HashMap hashFunctions = new HashMap();


	/**
	 * 取某个函数
	 */
	public Function getFunc(int i)
	{
		return (Function)super.get(i);
	}


	/**
	 * 根据函数名取函数
	 */
	public Function getFunc(String funcName)
	{
		// The name is upper-cased, so "sum" finds a Function added as "SUM"; an unknown name gives
		// null and a null name throws.
		return (Function)hashFunctions.get(funcName.toUpperCase());
	}


	/**
     * 判断是否存在此函数名
     */
    public boolean exists(String funcName)
    {
		Function func = null;
        func = (Function)hashFunctions.get(funcName.toUpperCase());
        if ( func != null )
			return true;
		else
			return false;
    }


	/**
	 * 加函数
	 */
	public boolean add(Object inFunc)
	{
		boolean result = false;
		// The map is updated only after the list accepts the item; with a duplicate name the list
		// keeps both and the map points to the newer one.
		result = super.add(inFunc);
		if (result)
		{
			//把函数名大写作为key加入HashMap
			hashFunctions.put(((Function)inFunc).name.toUpperCase(),inFunc);
		}

		return result;
	}


	/**
	 * 加函数
	 */
	public boolean add(Function inFunc)
	{
		// The cast routes to add(Object), so both overloads share the map update.
		return add((Object)inFunc);
	}


	/**
	 * 加函数
	 */
	public Function addFunc(String name,String title)
	{
		return addFunc(name,title,"",0);
	}
	/**
	 * 加函数
	 */
	public Function addFunc(String name,String title,String description,
			int resultType)
	{
		Function func = new Function();
		func.name = name;
		func.title = title;
		func.description = description;
		func.resultType = resultType;
		//把函数名大写作为key加入HashMap
		if (add(func))
		{
			return func;
		}
		return null;
	}


	/**
     * 删除项
     */
    public Object remove(int index)
    {
    	// The key is removed under the same upper-cased name used when adding.
    	Object ret = super.remove(index);
    	if (ret != null)
    	{
    		hashFunctions.remove(((Function)ret).name.toUpperCase());
    	}
    	return ret;
    }
}
