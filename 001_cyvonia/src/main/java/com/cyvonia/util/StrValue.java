/*
 * A mutable holder for one String in the public field value; toString returns that field,
 * including null.
 */
package com.cyvonia.util;

/**
 * 字符串值的包装类
 * 
 *
 */
public class StrValue {
	public String value;

	public StrValue() {
		value = null;
	}

	public StrValue(String value) {
		this.value = value;
	}

	public String toString() {
		return value;
	}
}
