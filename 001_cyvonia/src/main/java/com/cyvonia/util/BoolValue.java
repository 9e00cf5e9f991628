/*
 * Holds one mutable boolean that callers sharing this instance can read and change.
 */
package com.cyvonia.util;

public final class BoolValue {
	public boolean value;
	
	public BoolValue(boolean value) {
		this.value = value;
	}
}
