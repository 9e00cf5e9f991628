/*
 * A matrix cell holding data at col and row, ordered by column first and then row; comparing with
 * anything other than a SparseCell returns 0.
 */
package com.cyvonia.util;

class SparseCell implements Comparable {
	int col; // 列
	int row; // 行
	Object data; // 数据

	// 先比较列，再比较行
	public int compareTo(int col, int row) {
		if (this.col > col)
			return 1;
		if (this.col < col)
			return -1;
		if (this.row > row)
			return 1;
		if (this.row < row)
			return -1;
		return 0;
	}

	public int compareTo(Object obj) {
		if (obj instanceof SparseCell) {
			SparseCell cell = (SparseCell) obj;
			return compareTo(cell.col, cell.row);
		}
		return 0;
	}
}
