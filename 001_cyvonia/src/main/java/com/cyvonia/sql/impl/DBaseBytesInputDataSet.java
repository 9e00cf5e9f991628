/*
 * Builds a DBaseInputDataSet over an in-memory byte array by wrapping it in a
 * ByteArrayInputStream.
 */
package com.cyvonia.sql.impl;

import java.io.ByteArrayInputStream;

/**
 * 适用于主要构造方法是从一段待解析的数据块数据建造
 */
public class DBaseBytesInputDataSet extends DBaseInputDataSet{

	public DBaseBytesInputDataSet(byte[] data) {
		super(new ByteArrayInputStream(data));
	}

}
