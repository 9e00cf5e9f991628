/*
 * Stores elements in fixed-length arrays kept in slotsList, creating an array only when a non-null
 * value is written into its range. size is tracked separately, and get returns null for any
 * in-range index whose array was never created. Slot length follows the estimated capacity and can
 * change only while empty.
 */
package com.cyvonia.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 稀松Object列表，提供较大量的Object容量的支持能力。<br>
 * 例如表格，可能有数十万条记录，每条记录由数个Object元素构成。<br>
 * 因此需要某种数据结构来组织这些Object列表，既能适应数据的增长需要，又避免过多的内存消耗。<br>
 * 本类是ArrayList的代替，是为完成上述功能而设计。
 */
public class SparseList {
	private int size = 0; // 元素的数量
	private int slotLength;
	private List slotsList; // 各数据片段

	/**
	 * 构造方法
	 * 
	 * @param estimateCapacity
	 *            估计得容量，有助于选择合适的slotsList、slotLength
	 */
	public SparseList(int estimateCapacity) {
		// For example an estimate of 5000 gives 128-element slots and an initial list capacity of
		// 5000 / 128 + 1 = 40.
		if (estimateCapacity < 10000) {
			slotLength = 128;
			slotsList = new ArrayList(estimateCapacity / 128 + 1);
		} else if (estimateCapacity <= 1000000) {
			slotLength = 1024;
			slotsList = new ArrayList(estimateCapacity / 1024 + 1);
		} else {
			slotLength = 8192;
			slotsList = new ArrayList(estimateCapacity / 8192 + 1);
		}
	}

	/**
	 * 获取容量
	 */
	public int size() {
		return size;
	}

	/**
	 * 设定容量
	 */
	public void setSize(int value) {
		// Changing size allocates nothing; only size 0 drops the stored slots.
		if (value >= 0) {
			size = value;
			if (size == 0)
				slotsList.clear();
		}
	}

	/**
	 * 获取某个元素。<br>
	 * 注意：index在[0, size)之间才会有实际的结果，否则一律返回null。
	 */
	public Object get(int index) {
		if (index < 0 || index >= size)
			return null;
		// For example with slotLength 128, index 300 maps to slot 2, position 44.
		int slotIndex = index / slotLength;
		index = index % slotLength;
		Object[] slot = (slotIndex >= slotsList.size()) ? null : (Object[]) slotsList
				.get(slotIndex);
		return (slot == null) ? null : slot[index];
	}

	/**
	 * 设定某个元素。
	 */
	public void set(int index, Object value) {
		if (index < 0 || index >= size)
			return;
		int slotIndex = index / slotLength;
		index = index % slotLength;
		while (slotIndex >= slotsList.size()) {
			slotsList.add(null);
		}
		Object[] slot = (Object[]) slotsList.get(slotIndex);
		// Writing null into a slot never created is skipped, since get already returns null there.
		if (slot == null && value != null) {
			slot = new Object[slotLength];
			slotsList.set(slotIndex, slot);
		}
		if (slot != null)
			slot[index] = value;
	}

	/**
	 * 向列表中增加元素，返回新加入的元素的序号.
	 */
	public int add(Object value) {
		// Size grows first because set ignores an index at or beyond size.
		setSize(size + 1);
		set(size - 1, value);
		return (size - 1);
	}

	/**
	 * 获取片段长度
	 */
	public int getSlotLength() {
		return slotLength;
	}

	/**
	 * 设定片段长度，只能在size为0时设定；小于等于1，则无效。
	 */
	public void setSlotLengt(int value) {
		if (value > 1 && size == 0) {
			slotLength = value;
			slotsList.clear();
		}
	}
}
