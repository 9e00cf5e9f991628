/*
 * A sort entry ordered by key, then identy, then value, with key and value compared through
 * RecIndex.compare; identy breaks ties between equal keys added with different indexes.
 */
package com.cyvonia.util;

class SortItem implements Comparable {
	public Object key;
	public Object value;
	public int identy;

	public SortItem(Object key, int identy) {
		this.key = key;
		this.identy = identy;
	}

	public SortItem(Object key, Object value) {
		this.key = key;
		this.value = value;
	}

	public int compareTo(Object o) {
		int result = RecIndex.compare(key, ((SortItem)o).key);
		if (result == 0)
			result = identy - ((SortItem)o).identy;
		if (result == 0)
			result = RecIndex.compare(value, ((SortItem)o).value);
		return result;
	}
}
