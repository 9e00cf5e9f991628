package com.cyvonia.util;

import java.util.ArrayList;

/**
 * 稀疏矩阵 本类用来存储含有大量空值的二维矩阵 它的特点是占用的存储空间少，但是提取数据的效率不高。 所以它适用于筛选大量不必要的空值后必须快速提取值的另一个集合。
 * array[行][列] 的数组。 <br>
 * 
 */
public class SparseMatrix {
	/**
	 * Kept sorted by column, then row, so find can search by halves.
	 */
	private ArrayList cells = new ArrayList();

	// 二分查找一个矩阵格子，找不到时返回 -(插入位置) - 1
	protected int find(int col, int row) {
		int sb = 0; // 查找范围的起点
		int se = cells.size() - 1;
		int sp;
		int flag = -1;
		SparseCell cell;
		while (sb <= se) {
			// Example: sb 0 and se 9 give sp 4.
			sp = (sb + se) >> 1;
			// Compare
			cell = (SparseCell) cells.get(sp);
			flag = cell.compareTo(col, row);
			if (flag < 0) { // 在后部
				sb = sp + 1;
			} else if (flag > 0) { // 在前部
				se = sp - 1;
			} else { // 找到了
				sb = sp;
				break;
			}
		}
		// Example: not found with sb 3 returns -4, and put recovers the insertion point 3 by -1 -
		// index.
		return (flag == 0) ? sb : (-sb - 1);
	}

	/**
	 * 清除列表内容，使其为初始时的空表。
	 */
	public void clear() {
		cells.clear();
	}

	/**
	 * 列表中包含的对象的个数。
	 * 
	 * @return 列表中包含的对象的个数
	 */
	public int size() {
		return cells.size();
	}

	/**
	 * 直接根据序号来获取值
	 * 
	 * @param index
	 *            序号
	 * @return 格子的Object
	 */
	public Object get(int index) {
		return ((SparseCell) cells.get(index)).data;
	}

	/**
	 * 直接根据序号来获取列
	 * 
	 * @param index
	 *            序号
	 * @return 格子的列
	 */
	public int getCol(int index) {
		return ((SparseCell) cells.get(index)).col;
	}

	/**
	 * 直接根据序号来获取行
	 * 
	 * @param index
	 *            序号
	 * @return 格子的行
	 */
	public int getRow(int index) {
		return ((SparseCell) cells.get(index)).row;
	}

	/**
	 * 根据列、行来获取值
	 * 
	 * @param col
	 *            列
	 * @param row
	 *            行
	 * @return 格子的对象
	 */
	public Object get(int col, int row) {
		int index = find(col, row);
		if (index >= 0)
			return ((SparseCell) cells.get(index)).data;
		return null;
	}

	/**
	 * 赋值
	 * 
	 * @param col
	 *            列
	 * @param row
	 *            行
	 * @param data
	 *            数据
	 */
	public void put(int col, int row, Object data) {
		int index = find(col, row);
		if (index >= 0) {
			// Storing null deletes the cell, so the matrix never holds null data.
			if (data == null) { // 删除
				cells.remove(index);
			} else { // 替换
				((SparseCell) cells.get(index)).data = data;
			}
		} else if (data != null) { // 增加
			index = -1 - index;
			SparseCell cell = new SparseCell();
			cell.col = col;
			cell.row = row;
			cell.data = data;
			cells.add(index, cell);
		}
	}

	/**
	 * 增加列 注意，在此只移动列，同时可能出现列数据超出现有列数的情况，
	 * 所以这个方法不如由调用者来完成，矩阵只完成一些必要的数据统计
	 * 
	 * @param index
	 *            列号
	 */
	public void colinsert(int index) {
		// Shifting every column by the same amount keeps the column-then-row order.
		for (int i = cells.size() - 1; i >= 0; i--) {
			SparseCell cell = (SparseCell) cells.get(i);
			if (cell.col >= index)
				cell.col++;
		}
	}

	/**
	 * 删除列 注意，在此只移动列，同时可能出现列数据不足现有列数的情况，
	 * 所以这个方法不如由调用者来完成，矩阵只完成一些必要的数据统计
	 * 
	 * @param index
	 *            列号
	 */
	public void coldelete(int index) {
		// Walks backwards so removing at i does not skip the next cell.
		for (int i = cells.size() - 1; i >= 0; i--) {
			SparseCell cell = (SparseCell) cells.get(i);
			if (cell.col == index) { // remove
				cells.remove(i);
			} else if (cell.col > index)
				cell.col--;
		}
	}

	/**
	 * 列数变化，本方法仅仅为了快速处理
	 * 
	 * @param colcount
	 *            本表当前的列数，矩阵从该列比较的时候开始从序列中删除，直到结束
	 */
	public void colcountchange(int colcount) {
		for (int i = cells.size() - 1; i >= 0; i--) {
			SparseCell cell = (SparseCell) cells.get(i);
			if (cell.col >= colcount)
				cells.remove(i);
		}
	}

	/**
	 * 增加行 注意，在此只移动行，同时可能出现行数据超出现有行数的情况，
	 * 所以这个方法不如由调用者来完成，矩阵只完成一些必要的数据统计
	 * 
	 * @param index
	 *            行号
	 */
	public void rowinsert(int index) {
		// Rows move only within a column, but one row inserted or deleted across columns keeps the
		// order, as all cells at or past the row shift together.
		for (int i = cells.size() - 1; i >= 0; i--) {
			SparseCell cell = (SparseCell) cells.get(i);
			if (cell.row >= index)
				cell.row++;
		}
	}

	/**
	 * 删除行 注意，在此只移动行，同时可能出现行数据不足现有行数的情况，
	 * 所以这个方法不如由调用者来完成，矩阵只完成一些必要的数据统计
	 * 
	 * @param index
	 *            行号
	 */
	public void rowdelete(int index) {
		for (int i = cells.size() - 1; i >= 0; i--) {
			SparseCell cell = (SparseCell) cells.get(i);
			if (cell.row == index) { // remove
				cells.remove(i);
			} else if (cell.row > index)
				cell.row--;
		}
	}

	/**
	 * 行数变化，本方法仅仅为了快速处理
	 * 
	 * @param rowcount
	 *            本表当前的行数，矩阵从该行比较的时候开始从序列中删除，直到结束
	 */
	public void rowcountchange(int rowcount) {
		for (int i = cells.size() - 1; i >= 0; i--) {
			SparseCell cell = (SparseCell) cells.get(i);
			if (cell.row >= rowcount)
				cells.remove(i);
		}
	}
}
