package com.cyvonia.util;

import java.io.InputStream;

/**
 * 字节流。单字按 little endian 读写，低字节在前。
 */
public abstract class Stream {

	/** 读取一个单字（两个字节），返回 0..65535 */
	public abstract int readWord() throws StreamException;

	/** 写入一个单字（两个字节），只写 value 的低 16 位 */
	public abstract void writeWord(int value) throws StreamException;

	/**
	 * 从输入流复制 count 个字节到本流中，count 为 0 时复制输入流的全部内容。
	 */
	public abstract void copyFrom(InputStream in, long count) throws StreamException;

	/** 返回流的全部内容 */
	public abstract byte[] getBytes();

	/** 设置流的长度，截断或以 0 补足 */
	public abstract void setSize(long size);

	/** 用文件的内容替换流的内容，并从头开始读 */
	public abstract void loadFromFile(String fileName) throws StreamException;
}
