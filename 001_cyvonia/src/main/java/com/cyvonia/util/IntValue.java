package com.cyvonia.util;

/**
 * 封装一个int值
 */
public final class IntValue {
	/**
	 * The field is public and mutable, so a method can advance it and its caller reads it back.
	 */
	public int value;

	public IntValue(int value) {
		this.value = value;
	}
}
