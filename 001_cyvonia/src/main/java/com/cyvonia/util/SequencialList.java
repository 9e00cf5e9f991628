/*
 * Keeps elements in a forward-linked chain of arrays, each holding 1024 elements plus one extra
 * slot that points to the next array, so growing never copies stored elements. add writes into
 * lastNode and chains a new array whenever size reaches a multiple of 1024. get, set and
 * remove(int) walk links to the target array, starting from the remembered array (cacheNode at
 * page cachePage) when the target is at or beyond it and from firstNode otherwise. remove(int)
 * shifts later elements left across arrays and unlinks the last array once it empties.
 */
package com.cyvonia.util;

import java.util.ArrayList;

/**
 * 顺序表 用来代替ArrayList，已减少内存重新分类的问题 和提高元素插入和删除的的效率. <br>
 * 
 */
public class SequencialList {

	/**
	 * Each node array has NODE_SIZE + 1 slots, with index NODE_SIZE holding the next node;
	 * NODE_SHIFT and NODE_OFFSET split a list index into page and position, for example 2050 >> 10
	 * = 2 and 2050 & 1023 = 2.
	 */
	private static final int NODE_SIZE = 1024;
	private static final int NODE_SHIFT = 10;
	private static final int NODE_OFFSET = 1023;

	private int size;
	private Object[] firstNode;
	private Object[] lastNode;
	private Object[] cacheNode; // 缓存最近查找的结点，优化结点查找。
	private int cachePage; // 最近查找的结点的序号

	public SequencialList() {
		clear();
	}

	/**
	 * 清除列表内容，使其为初始时的空表。
	 */
	public void clear() {
		size = 0;
		// Walks the chain, nulling each link slot so the dropped arrays no longer reference one
		// another; lastNode serves as the temporary next pointer.
		while (firstNode != null) {
			lastNode = (Object[]) firstNode[NODE_SIZE];
			firstNode[NODE_SIZE] = null;
			firstNode = lastNode;
		}
		lastNode = null;
		cacheNode = null;
	}

	/**
	 * 向列表的末端增加一个元素。
	 * 
	 * @param value
	 */
	public void add(Object value) {
		// Offset 0 means either no array exists yet or the last one is full, for example size 1024
		// gives offset 0 and starts a second array.
		int offset = size & NODE_OFFSET;
		if (offset == 0) {
			Object[] newNode = new Object[NODE_SIZE + 1];
			if (lastNode != null) {
				lastNode[NODE_SIZE] = newNode;
				lastNode = newNode;
			} else {
				firstNode = newNode;
				lastNode = newNode;
			}
		}
		lastNode[offset] = value;
		size++;
	}

	/**
	 * 列表中包含的对象的个数。
	 * 
	 * @return 列表中包含的对象的个数
	 */
	public int size() {
		return size;
	}

	/**
	 * 根据顺序号返回列表中的一个元素。
	 * 
	 * @param index
	 *            顺序号
	 * @return 列表中指定顺序号的元素
	 */
	public Object get(int index) {
		// Out-of-range indexes return null instead of throwing, so null is also what a stored null
		// element returns.
		if ((index < 0) || (index >= size))
			return null;
		int page;
		if (cacheNode != null) {
			page = index >> NODE_SHIFT;
			if (page == cachePage) {
				index = index & NODE_OFFSET;
				return cacheNode[index];
			} else if (page > cachePage) {
				// Rebases index onto the cached array so the loop below only walks forward from
				// it, for example cachePage 1 and index 3000 becomes 1976, then one step to page 2
				// at position 952.
				index -= (cachePage << NODE_SHIFT);
			} else {
				// Links only lead forward, so an earlier page must be reached from firstNode.
				cachePage = 0;
				cacheNode = firstNode;
			}
		} else {
			cachePage = 0;
			cacheNode = firstNode;
		}
		// Each step advances both the array and cachePage, leaving the cache on the target page so
		// the next access there takes the direct branch.
		while (index >= NODE_SIZE) {
			index -= NODE_SIZE;
			cacheNode = (Object[]) cacheNode[NODE_SIZE];
			cachePage++;
		}
		return cacheNode[index];
	}

	/**
	 * 设置指定顺序号的元素为指定对象。 必须在列表的范围之内。
	 * 
	 * @param index
	 *            列表中的序号
	 * @param value
	 *            新的对象
	 */
	public void set(int index, Object value) {
		if ((index < 0) || (index >= size))
			return;
		int page;
		if (cacheNode != null) {
			page = index >> NODE_SHIFT;
			if (page == cachePage) {
				index = index & NODE_OFFSET;
				cacheNode[index] = value;
				return;
			} else if (page > cachePage) {
				index -= (cachePage << NODE_SHIFT);
			} else {
				cachePage = 0;
				cacheNode = firstNode;
			}
		} else {
			cachePage = 0;
			cacheNode = firstNode;
		}
		while (index >= NODE_SIZE) {
			index -= NODE_SIZE;
			cacheNode = (Object[]) cacheNode[NODE_SIZE];
			cachePage++;
		}
		cacheNode[index] = value;
	}

	/**
	 * 根据对象的内容，返回列表中所对应的元素的序号， 若对象不存在，则返回 -1.
	 * 
	 * @param data
	 *            内容。
	 * @return 列表中所对应的元素的序号，若不存在则返回 -1.
	 */
	public int indexOf(Object data) {
		int count;
		int result = 0;
		Object[] node;
		if (data != null) {
			node = firstNode;
			while (result < size) {
				// Limits the scan of the final, partly filled array, for example size 2500 scans
				// 1024, 1024, then 452 slots.
				count = (size - result) >= NODE_SIZE ? NODE_SIZE : (size - result);
				for (int i = 0; i < count; i++) {
					// Calls equals on the argument, not on the stored element.
					if (data.equals(node[i]))
						return (result + i);
				}
				result += NODE_SIZE;
				node = (Object[]) node[NODE_SIZE];
			}
		} else { // data==null
			node = firstNode;
			while (result < size) {
				count = (size - result) >= NODE_SIZE ? NODE_SIZE : (size - result);
				for (int i = 0; i < count; i++) {
					if (node[i] == null)
						return (result + i);
				}
				result += NODE_SIZE;
				node = (Object[]) node[NODE_SIZE];
			}
		}
		return -1;
	}

	/**
	 * 删除第一个指向指定内容的元素，如果它存在的话， 并返回元素缩引; 否则，不变并返回-1。
	 * 
	 * @param data
	 *            指定的内容
	 * @return 被删除元素的索引，如果没有则为 -1
	 */
	public int remove(Object data) {
		// Removes only the first match located by indexOf and reports its former index.
		int index = indexOf(data);
		if (index >= 0) {
			remove(index);
		}
		return index;
	}

	/**
	 * 删除指定索引位置的元素。 它移动所有后续的元素，其索引号减1。
	 * 
	 * @param index
	 *            指定的索引
	 * @return 即被删除的元素
	 */
	public Object remove(int index) {
		if ((index < 0) || (index >= size))
			return null;
		// j counts the elements after index that must move one place left, for example size 10 and
		// index 3 gives 6.
		int j = size - index - 1;
		int page;
		int i, k;
		Object[] node;
		if (cacheNode != null) {
			page = index >> NODE_SHIFT;
			if (page == cachePage) {
				index = index & NODE_OFFSET;
			} else if (page > cachePage) {
				index -= (cachePage << NODE_SHIFT);
			} else {
				cachePage = 0;
				cacheNode = firstNode;
			}
		} else {
			cachePage = 0;
			cacheNode = firstNode;
		}
		while (index >= NODE_SIZE) {
			index -= NODE_SIZE;
			cacheNode = (Object[]) cacheNode[NODE_SIZE];
			cachePage++;
		}
		Object result = cacheNode[index];
		node = cacheNode;
		while (j > 0) {
			k = index + j;
			// Shifting stops at the node end; slot NODE_SIZE - 1 is then filled from the next
			// node's first element, also when that is the last element to shift.
			if (k > NODE_SIZE) {
				k = NODE_SIZE;
			}
			for (i = index; i < k; i++) {
				node[i] = node[i + 1];
			}
			// Subtracts the slots filled in this array; for example index 1020 and j 10 fills 4
			// here, leaving 6 for the next array starting at position 0.
			j = j - k + index;
			if (k == NODE_SIZE) {
				index = 0;
				Object[] nextNode = (Object[]) node[NODE_SIZE];
				node[NODE_OFFSET] = nextNode[0];
				node = nextNode;
			}
		}
		size--;
		// When the removal empties the last node, the node holding the new tail becomes lastNode
		// and its link is cut, dropping the empty node (get finds that node from the first).
		if ((size & NODE_OFFSET) == 0) {
			// With size 0, lastNode stays null, so the next add begins a new chain at firstNode.
			cacheNode = null;
			lastNode = null;
			if (size > 0) {
				get(size - 1);
				lastNode = cacheNode;
				lastNode[NODE_SIZE] = null;
			}
		}
		return result;
	}

	/**
	 * Sequential indexes keep the cache moving forward one array at a time, so no walk restarts
	 * from firstNode.
	 */
	public ArrayList toArrayList() {
		ArrayList result = new ArrayList(size);
		for (int i = 0; i < size; i++) {
			result.add(get(i));
		}
		return result;
	}

	/**
	 * Times ArrayList against this list for building a million Integers, ten full get passes,
	 * indexOf on every 3000th element and removing every 1000th index, printing elapsed
	 * milliseconds and Error on any mismatch.
	 */
	public static void test1() {
		// 分别测试新建1000000个Interver，get操作10次，remove操作1000次
		int count = 1000000;
		ArrayList list1 = new ArrayList();
		SequencialList list2 = new SequencialList();
		long curTime = System.currentTimeMillis();
		for (int i = 0; i < count; i++) {
			list1.add(new Integer(i));
		}
		System.out.print("ArrayList Create: ");
		System.out.println(System.currentTimeMillis() - curTime);
		curTime = System.currentTimeMillis();
		for (int i = 0; i < count; i++) {
			list2.add(new Integer(i));
		}
		System.out.print("SequencialList Create: ");
		System.out.println(System.currentTimeMillis() - curTime);
		curTime = System.currentTimeMillis();
		for (int k = 0; k < 10; k++) {
			for (int i = 0; i < count; i++) {
				if (((Integer) list1.get(i)).intValue() != i)
					System.out.println("Error");
			}
		}
		System.out.print("ArrayList Get: ");
		System.out.println(System.currentTimeMillis() - curTime);
		curTime = System.currentTimeMillis();
		for (int k = 0; k < 10; k++) {
			for (int i = 0; i < count; i++) {
				if (((Integer) list2.get(i)).intValue() != i)
					System.out.println("Error");
			}
		}
		System.out.print("SequencialList Get: ");
		System.out.println(System.currentTimeMillis() - curTime);
		curTime = System.currentTimeMillis();
		for (int i = 0; i < count; i += 3000) {
			if (list1.indexOf(list1.get(i)) != i)
				System.out.println("Error");
		}
		System.out.print("ArrayList indexOf: ");
		System.out.println(System.currentTimeMillis() - curTime);
		curTime = System.currentTimeMillis();
		for (int i = 0; i < count; i += 3000) {
			if (list2.indexOf(list2.get(i)) != i)
				System.out.println("Error");
		}
		System.out.print("SequencialList indexOf: ");
		System.out.println(System.currentTimeMillis() - curTime);
		curTime = System.currentTimeMillis();
		for (int i = 0; i < count; i += 1000) {
			list1.remove(i);
		}
		System.out.print("ArrayList remove: ");
		System.out.println(System.currentTimeMillis() - curTime);
		curTime = System.currentTimeMillis();
		for (int i = 0; i < count; i += 1000) {
			list2.remove(i);
		}
		System.out.print("SequencialList remove: ");
		System.out.println(System.currentTimeMillis() - curTime);
	}

	public static void test2() {
		SequencialList list = new SequencialList();
		for (int i = 0; i < 4000; i++) {
			list.add(String.valueOf(i));
		}
		for (int i = 0; i < 4000; i++) {
			list.get(i);
		}
		for (int i = 0; i < 4000; i++) {
			// Indexes from 4000 upward are at or beyond size and skipped by the range check, so
			// only even indexes below 4000 become null.
			list.set(i * 2, null);
		}
		for (int i = 400; i < 4000; i++) {
			System.out.println(list.get(i));
		}
	}

	public static void main(String[] args) {
		test1();
	}
}
