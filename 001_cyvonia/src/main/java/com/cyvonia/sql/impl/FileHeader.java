/*
 * Holds dBase header values as public fields, with headLength fixing the header at 68 bytes. Only
 * fromBytes does any work; the stream methods are empty and toBytes returns null.
 */
package com.cyvonia.sql.impl;

import java.io.InputStream;
import java.io.OutputStream;

public class FileHeader {

	public final static int headLength = 68;
	public byte ver;
	public byte year;
	public byte month;
	public byte day;
	public int recCount;
	public int structDefLen;
	public int recLength;

	public byte[] reserved = new byte[16];

	public boolean hasIndex;
	public byte langDriver;

	public int reserved2;
	public byte[] reserved3 = new byte[8];
	// 可选部分
	public byte[] noCare3 = new byte[28];

	public void readFromStream(InputStream stream) {

	}

	public void writeToStream(OutputStream stream) {
	};

	/**
	 * Copies only the first four bytes, so buffer needs at least four.
	 */
	public void fromBytes(byte[] buffer) {
		this.ver = buffer[0];
		this.year = buffer[1];
		this.month = buffer[2];
		this.day = buffer[3];
	}
	
	public byte[] toBytes(){
		
		return null;
	}
	public static void main(String[] args) {

	}
}
