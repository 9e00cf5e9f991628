package com.cyvonia.grid;

import com.cyvonia.util.Stream;
import com.cyvonia.util.StreamException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Word列表
 *
 */
public class WordList implements Serializable
{
	/**
	 * Holds boxed Integer values; a null entry is possible only through add(Integer) and is
	 * written as 0 by saveToStream.
	 */
	private List list = new ArrayList();
	
	/**
	 * 构造空Word列表
	 */
	public WordList()
	{
	}
	
	/**
	 * 按索引得到Word。
	 * @param index 索引，基0。
	 * @return 对应的数值。
	 */
	public int get(int index)
	{
		return(((Integer) list.get(index)).intValue());
	}
	
	/**
	 * 设置指定位置的Word。
	 * @param index 索引，基0。
	 * @param value 要设置的数值。
	 */
	public void set(int index, int value)
	{
		list.set(index, new Integer(value));
	}
	
	/**
	 * 在末尾加一个Word。
	 * @param value 要设置的数值。
	 */
	public void add(int value)
	{
		list.add(new Integer(value));
	}
	
	/**
	 * 在末尾加一个Word。
	 * @param value 要设置的Word。
	 */
	public void add(Integer value)
	{
		list.add(value);
	}
	
	/**
	 * 在指定位置加一个Word。
	 * @param index 索引，基0。
	 * @param value 要设置的数值。
	 */
	public void add(int index, int value)
	{
		list.add(index, new Integer(value));
	}
	
	/**
	 * 删除指定位置的Word。
	 * @param index 索引，基0。
	 */
	public void delete(int index)
	{
		list.remove(index);
	}
	
	/**
	 * 删除所有内容。
	 */
	public void clear()
	{
		list.clear();
	}
	
	/**
	 * 从流中读取Word项，按Word数读取，一个Word自动按short解释。
	 * @param stream 读取对象。
	 * @param len 字节数。
	 * @throws StreamException 流读取失败。
	 */
	public void loadFromStream(Stream stream, int len) throws StreamException
	{
		// Previous contents are discarded. len counts bytes and each word takes two, so an odd
		// trailing byte is not read; len 7 reads 3 words.
		list.clear();
		for (int i = 0; i < (len / 2); i++)
		{
			list.add(new Integer(stream.readWord()));
		}
	}
	
	/**
	 * 保存Word项到流中，null项写为0。
	 * @param stream 写入对象。
	 * @throws StreamException 流写入失败。
	 */
	public void saveToStream(Stream stream) throws StreamException
	{
		for (int i = 0; i < list.size(); i++)
		{
			Integer word = (Integer) list.get(i);
			// A null entry is written as 0 so that every entry still occupies one word in the
			// stream.
			stream.writeWord(word == null ? 0 : word.intValue());
		}
	}
}
