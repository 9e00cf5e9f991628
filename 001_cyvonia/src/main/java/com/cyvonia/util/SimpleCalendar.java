/*
 * A GregorianCalendar whose two overrides only delegate to the superclass, declaring
 * setTimeInMillis and getTimeInMillis public.
 */
package com.cyvonia.util;

import java.util.GregorianCalendar;

/**
 * 用来设置精确到毫秒的calendar类。
 * 
 *
 */
public class SimpleCalendar extends GregorianCalendar {
	public void setTimeInMillis(long millis) {
		super.setTimeInMillis(millis);
	}

	public long getTimeInMillis() {
		return super.getTimeInMillis();
	}
}
