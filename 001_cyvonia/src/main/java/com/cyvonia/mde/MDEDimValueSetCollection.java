package com.cyvonia.mde;

import java.util.ArrayList;

/**
 * 维度值集合类
 */
public class MDEDimValueSetCollection {
	/**
	 * Holds cloned value sets, so later changes to a caller's set do not reach the list.
	 */
	protected ArrayList dimValuesList = null;

	public MDEDimValueSetCollection() {
		this.dimValuesList = new ArrayList();
	}

	public MDEDimValueSetCollection(int initCapacity) {
		this.dimValuesList = new ArrayList(initCapacity);
	}

	public final int size() {
		return this.dimValuesList.size();
	}

	public final MDEDimValueSet get(int index) {
		return (MDEDimValueSet) this.dimValuesList.get(index);
	}

	public final void clear() {
		this.dimValuesList.clear();
	}

	/**
	 * add value set in collection if it not exist
	 */
	public void add(MDEDimValueSet dimValues) {
		// Duplicate test is a linear scan by equals, so each add costs O(n).
		if (indexOf(dimValues) < 0) { // 不重复收录同一个维度值组合
			dimValuesList.add(dimValues.clone());
		}
	}

	/**
	 * check if This contains a value set equals to specified object
	 * 
	 */
	public final boolean contains(MDEDimValueSet dimValues) {
		if (indexOf(dimValues) >= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * lookup index of given value-set
	 * 
	 * @return index (-1 if not found)
	 */
	public final int indexOf(MDEDimValueSet dimValues) {
		for (int i = 0; i < dimValuesList.size(); i++) {
			MDEDimValueSet dvs = (MDEDimValueSet) dimValuesList.get(i);
			if (dimValues.equals(dvs)) { // 重复收录同一个维度值组合
				return i;
			}
		}
		return -1;
	}

	/**
	 * remove dimension value
	 */
	public final MDEDimValueSet remove(int index) {
		return (MDEDimValueSet) dimValuesList.remove(index);
	}

	/**
	 * Add a value set if it don't include in list. It replaces the first
	 * contained child when the parent is included.
	 */
	public final void include(MDEDimValueSet dimValues) {
		for (int i = 0; i < dimValuesList.size(); i++) {
			MDEDimValueSet dvs = (MDEDimValueSet) dimValuesList.get(i);
			if (dvs.equals(dimValues)) { // 重复收录同一个维度值组合
				return;
			} else if (dvs.matches(dimValues)) { // 替换合并子孙
				dimValuesList.set(i, dimValues.clone());
				return;
			}
		}
		dimValuesList.add(dimValues.clone());
	}

	/**
	 * remove a value set from list if it include in list
	 * 
	 * @throws MDEException
	 */
	public final void exclude(MDEDimValueSet dimValues) throws MDEException {
		// No exact match: if any stored entry is narrower than the request, a partial delete is
		// refused with an exception. Otherwise the last stored entry that matches the request is
		// removed.
		int index = indexOf(dimValues);
		if (index < 0) { // child removing request makes parent not include in
			// list. e.g. REPORT.附表 -> REPORT
			// 由于管理上的困难（无法对口反映到各条父/子净化关系）和极少使用
			// 我们决定对父记录只能全部删除或不删除，子记录只能不删除或默认匹配
			for (int i = 0; i < dimValuesList.size(); i++) {
				MDEDimValueSet dvs = (MDEDimValueSet) dimValuesList.get(i);
				if (dimValues.matches(dvs)) {
					throw new MDEException("不能部分删除维度值集");
				}
			}
			for (int i = dimValuesList.size() - 1; i >= 0; i--) {
				// description see above
				MDEDimValueSet dvs = (MDEDimValueSet) dimValuesList.get(i);
				if (dvs.matches(dimValues)) {
					dimValuesList.remove(i);
					return;
				}
			}
		} else {
			dimValuesList.remove(index);
		}
	}

	/**
	 * determine whether includes a value set
	 */
	public final boolean isIncluded(MDEDimValueSet dimValues) {
		for (int i = 0; i < dimValuesList.size(); i++) {
			MDEDimValueSet dvs = (MDEDimValueSet) dimValuesList.get(i);
			if (dimValues.matches(dvs)) { // 汇总包含当前维度组合
				return true;
			}
		}
		return false;
	}

	/**
	 * Prints identity hash codes of two arrays and shows that Object[].equals compares identity,
	 * returning false here.
	 */
	public static void main(String[] args) throws Exception {
		Object[] array1 = new Object[3];
		array1[1] = new String("abc");
		System.out.println(array1.hashCode());
		array1[2] = new Integer(3);
		System.out.println(array1.hashCode());
		Object[] array2 = new Object[3];
		array2[1] = new String("abc");
		System.out.println(array2.hashCode());
		array2[2] = new Integer(3);
		System.out.println(array2.hashCode());
		System.out.println(array1.equals(array2));
	}
}
