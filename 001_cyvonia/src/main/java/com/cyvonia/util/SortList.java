/*
 * Collects SortItem entries, sorts them in place with JqLib.listSort, and answers lookups by
 * position, identy or value. Items freed by reset go onto the cacheItems stack and are reused by
 * both addItem methods and by findAsc, so repeated sorts reuse the same objects. Call sort before
 * findAsc, which searches sortItems as they stand.
 */
package com.cyvonia.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 快速的对象列表排序器。<br>
 * adjunct {@link JqLib#listFind}、{@link JqLib#listSort}、{@link JqLib#listRevert}
 */
public class SortList {
	/** 排序项对象缓存，以减少对象的创建和销毁 */
	private Stack cacheItems = new Stack();
	/** 当前正在排序的项目列表 */
	private List sortItems = new ArrayList();

	/** Reset for reuse */
	public void reset() {
		// Items stay reachable through the cache, so the next addItem calls reuse them instead of
		// creating new ones.
		cacheItems.addAll(sortItems);
		sortItems.clear();
	}

	/**
	 * 增加一个排序项。
	 * 
	 * @param key
	 *            内容
	 * @param identy
	 *            一般为 ArrayList 的元素缩引
	 */
	public void addItem(Object key, int identy) {
		SortItem si = null;
		if (cacheItems.empty()) {
			si = new SortItem(key, identy);
		} else {
			// Every field is overwritten, so an earlier identy or value cannot affect compareTo.
			si = (SortItem) cacheItems.pop();
			si.key = key;
			si.identy = identy;
			si.value = null;
		}
		sortItems.add(si);
	}

	/** 增加带值的排序项 */
	public void addItem(Object key, Object value) {
		SortItem si = null;
		if (cacheItems.empty()) {
			si = new SortItem(key, value);
		} else {
			si = (SortItem) cacheItems.pop();
			si.key = key;
			si.value = value;
			si.identy = 0;
		}
		sortItems.add(si);
	}

	/** 排序 */
	public void sort(boolean desc) {
		// Descending order comes from sorting ascending, then reversing.
		JqLib.listSort(sortItems);
		if (desc)
			JqLib.listRevert(sortItems);
	}

	/** 容量 */
	public int size() {
		return sortItems.size();
	}

	/** 获取排序项的关键字 */
	public Object getKey(int index) {
		return ((SortItem) sortItems.get(index)).key;
	}

	/** 获取排序项的对象缩引 */
	public int getIdenty(int index) {
		return ((SortItem) sortItems.get(index)).identy;
	}

	/** 获取排序项的值 */
	public Object getValue(int index) {
		return ((SortItem) sortItems.get(index)).value;
	}

	/** 在升序列表中查找关键字的位置 */
	public int findAsc(Object key) {
		// 从缓存中取查找用的对象时需同步
		SortItem si = null;
		synchronized (cacheItems) {
			if (!cacheItems.empty()) {
				si = (SortItem) cacheItems.pop();
				si.key = key;
				si.identy = 0;
				si.value = null;
			}
		}
		if (si == null)
			si = new SortItem(key, 0);
		int result = JqLib.listFind(sortItems, si);
		// The probe goes back to the cache afterwards, including one just created, so the cache
		// gains an item whenever it was empty.
		cacheItems.add(si);
		return result;
	}

	/** 根据对象缩引来获取位置缩引 */
	public int indexOfIdenty(int identy) {
		for (int i = 0; i < sortItems.size(); i++) {
			SortItem si = (SortItem) sortItems.get(i);
			if (si.identy == identy)
				return i;
		}
		return -1;
	}

	/** 根据值来获取位置 */
	public int indexOfValue(Object value) {
		for (int i = 0; i < sortItems.size(); i++) {
			SortItem si = (SortItem) sortItems.get(i);
			// Identity is checked first so a null value matches a null entry; otherwise equals
			// decides.
			if ((si.value == value) || (value != null && value.equals(si.value)))
				return i;
		}
		return -1;
	}
}
