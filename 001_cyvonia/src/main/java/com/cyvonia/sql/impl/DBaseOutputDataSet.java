/*
 * Builds a dBase-style table in an in-memory byte stream, which getBytes later returns.
 * internalCreate must run first: it sets the field offsets, writes the file header, one header per
 * field and a 0x0D terminator, then makes the record buffer that internalOpen hands out. Each
 * postRecord counts one record and appends it. internalClose writes the final count into bytes 4
 * to 7, then appends 0x1A markers and any collected string tail.
 */
package com.cyvonia.sql.impl;

import com.cyvonia.sql.DBException;
import com.cyvonia.sql.FieldInfo;
import com.cyvonia.sql.FieldInfoList;
import com.cyvonia.sql.OutputDataSet;
import com.cyvonia.sql.OutputRecordBuffer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * dBase写出数据集类
 */
public class DBaseOutputDataSet extends OutputDataSet {

	/* 文件头 */
	private DBaseFileHeader header = new DBaseFileHeader();

	/* 文件尾 */
	private DBaseFileTail tail = new DBaseFileTail();

	/* 当前流 */
	private OutputStream stream;

	/* 输出缓冲区 */
	private DBaseOutputRecordBuffer buffer;

	/* 写出记录数 */
	private long recordCount;

	/* 字段列表 */
	private FieldInfoList infoList;

	/**
	 * 返回最终生成的数据
	 * 
	 * @return
	 */
	public byte[] getBytes() {
		// The cast holds because the constructor sets a ByteArrayOutputStream; call this after
		// internalClose so the count and tail are included.
		return ((ByteArrayOutputStream) stream).toByteArray();
	}

	/**
	 * 获取输流
	 * 
	 * @return
	 */
	public OutputStream getStream() {
		return stream;
	}

	/**
	 * 构造函数
	 */
	public DBaseOutputDataSet() {
		stream = new ByteArrayOutputStream();
	}

	/**
	 * 以特定模式打开当前数据集
	 * 
	 * @return
	 * @throws DBException
	 */
	@Override
	protected OutputRecordBuffer internalOpen() throws DBException {
		return buffer;
	}

	/**
	 * 写记录数到流
	 */
	private void writeRecCountToStream() throws IOException {
		// 记录数位于第4到第7字节
		// 关闭时将记录数前4个字节和其后的全部数据复制出来，写入记录数后再写回

		header.recCount = recordCount;

		ByteArrayOutputStream byteStream = (ByteArrayOutputStream) stream;

		byte[] copyData = byteStream.toByteArray();
		byte[] recCountBefore = new byte[4];
		// Everything after the 4 prefix bytes and the 4 old count bytes; a 100-byte stream gives
		// 92.
		int afterLength = copyData.length - 8;
		byte[] recCountAfter = new byte[afterLength];

		System.arraycopy(copyData, 0, recCountBefore, 0, 4);
		System.arraycopy(copyData, 4 + 4, recCountAfter, 0, afterLength);

		// Reset empties the stream so that the prefix, the new little-endian count and the rest
		// are rewritten in their original order.
		byteStream.reset();

		byteStream.write(recCountBefore);
		RW.writeDWord(byteStream, this.recordCount);
		byteStream.write(recCountAfter);
	}

	/**
	 * 关闭当前数据集
	 */
	@Override
	protected void internalClose() throws DBException {
		try {
			this.writeRecCountToStream();

			// The extra 0x1A goes before the tail only when strings were collected; the stream
			// always ends with 0x1A.
			if (tail.size() > 0) {
				stream.write((byte) 0x1A);
				tail.writeToStream(stream);
			}
			stream.write((byte) 0x1A);
		} catch (Exception ex) {
			throw new DBException(ex.getMessage());
		}

		buffer = null;
	}

	/**
	 * 向当前流投递一条新的记录
	 * 
	 * @param buffer
	 */
	@Override
	protected void postRecord(OutputRecordBuffer buffer) throws DBException {
		this.recordCount++;

		buffer.writeRecord(stream);
	}

	/**
	 * 创建一dBase文件
	 * 
	 * @param fieldInfos
	 * @throws DBException
	 */
	@Override
	protected void internalCreate(FieldInfoList fieldInfos) throws DBException {
		// 根据字段信息，构造文件头
		infoList = fieldInfos;
		final int fieldCount = infoList.size();
		// 如果没有字段信息，则说明是创建一空表，这是不被允许的
		if (fieldCount == 0) {
			throw new DBException("没有定义字段信息！");
		}

		try {
			// 构造文件头
			int fieldOffset = 0; // 字段偏移
			FieldInfo fieldInfo;
			for (int i = 0; i < fieldCount; i++) {
				fieldInfo = infoList.get(i);
				fieldInfo.offset = fieldOffset;
				// Type 6 takes 4 bytes whatever its size, matching the 4-byte tail index that
				// writeString stores; sizes 10, type 6, 8 give offsets 0, 10, 14.
				if (fieldInfo.type == 6) {
					// 该类型字段固定占4字节
					fieldOffset += 4;
				} else {
					fieldOffset += fieldInfo.size;
				}
			}

			// The extra byte is the 0x20 deletion flag that writeRecord writes ahead of the
			// buffer, so the buffer gets recLength - 1.
			header.recLength = fieldOffset + 1; // 加上删除标志字节1
			// 文件头68字节，每个字段头50字节，再加结束标志1字节
			header.structDefLen = DBaseFileHeader.headLength + fieldCount * DBaseFieldHeader.headLength + 1;

			header.beginCreateFile();

			// 写文件头
			header.writeToStream(stream);

			// 写字段头信息
			DBaseFieldHeader fieldHeader = new DBaseFieldHeader();
			for (int i = 0; i < fieldCount; i++) {
				fieldInfo = infoList.get(i);
				fieldHeader.fieldName = fieldInfo.name;
				fieldHeader.incValue = fieldInfo.incValue;
				fieldHeader.fieldLength = fieldInfo.size;
				fieldHeader.scale = (byte) fieldInfo.decimal;
				fieldHeader.setDataType(fieldInfo.type);

				fieldHeader.writeToStream(stream);
			}

			stream.write((byte) 0x0D); // 结束字段头标志

			// Sharing the tail lets string values written into records collect there until
			// internalClose.
			buffer = new DBaseOutputRecordBuffer(header.recLength - 1,tail);
		} catch (IOException ex) {
			throw new DBException(ex);
		}
	}
}
