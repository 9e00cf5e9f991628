package com.cyvonia.util;

/**
 * 索引排序过程中当插入重复项时产生的异常。
 *
 */
public class DuplicationException extends RecIndexException {

	/**
	 * 缺省构造函数。
	 */
	public DuplicationException() {
	}

	/**
	 * 构造函数。
	 *
	 * @param message String 指定在异常中保存的异常描述信息。
	 */
	public DuplicationException(String message) {
		super(message);
	}

	/**
	 * 构造函数。
	 *
	 * @param e Throwable 指定在异常中保存的用于异常链跟踪的异常对象。
	 */
	public DuplicationException(Throwable e) {
		super(e);
	}

}
