package com.cyvonia.sql.impl;

import com.cyvonia.sql.DBException;
import com.cyvonia.sql.FieldInfo;
import com.cyvonia.sql.OutputRecordBuffer;

import java.io.IOException;
import java.io.OutputStream;

/**
 * dBase输出记录缓冲类
 */
public class DBaseOutputRecordBuffer implements OutputRecordBuffer {

	/* 数据缓冲区 */
	private byte[] buffer;

	/**
	 * Shared with the data set; a string field stores its position in this list, not its text.
	 */
	private DBaseFileTail strValueList;

	/**
	 * 构造函数
	 * 
	 * @param recordSize
	 *            记录长度
	 */
	public DBaseOutputRecordBuffer(int recordSize, DBaseFileTail strValueList) {
		// One buffer is reused for every record and never cleared, so a field not written keeps
		// the previous record's value.
		buffer = new byte[recordSize];
		this.strValueList = strValueList;
	}

	/**
	 * 向流中写/追加一条记录
	 * 
	 * @param stream
	 * @throws DBException
	 */
	public void writeRecord(OutputStream stream) throws DBException {
		try {
			// A space marks the record as not deleted.
			stream.write((byte) 0x20); // 先写入删除标记
			stream.write(buffer);
		} catch (IOException e) {
			// The IOException cause and message are dropped here.
			DBException dbe = new DBException();
			throw dbe;
		}
	}

	/**
	 * 重新清空内存缓冲区
	 */
	public void clearBuffer() throws DBException {
		// 无需清空内存缓冲区
	}

	/**
	 * 写Boolean数据
	 * 
	 * @param info
	 * @param value
	 * @throws DBException
	 */
	public void writeBoolean(FieldInfo info, boolean value) throws DBException {
		RW.writeBoolean(buffer, info.offset, value);
	}

	/**
	 * 写Double数据
	 * 
	 * @param info
	 * @param value
	 * @throws DBException
	 */
	public void writeDouble(FieldInfo info, double value) throws DBException {
		RW.writeDouble(buffer, info.offset, value);
	}

	/**
	 * 写Integer数据
	 * 
	 * @param info
	 * @param value
	 * @throws DBException
	 */
	public void writeInt(FieldInfo info, int value) throws DBException {
		RW.writeInt(buffer, info.offset, value);
	}

	/**
	 * 写String数据
	 * 
	 * @param info
	 * @param value
	 * @throws DBException
	 */
	public void writeString(FieldInfo info, String value) throws DBException {
		if (value == null) {
			writeNull(info);
		} else {
			// Stores the index before adding, so the first string gets 0, the second 1, and so on
			// across all records.
			RW.writeInt(buffer, info.offset, strValueList.size());
			strValueList.add(value);
		}
	}

	/**
	 * 写Long数据
	 * 
	 * @param info
	 * @param value
	 * @throws DBException
	 */
	public void writeLong(FieldInfo info, long value) throws DBException {
		RW.writeLong(buffer, info.offset, value);
	}

	/**
	 * 写Date数据
	 * 
	 * @param info
	 * @param value
	 * @throws DBException
	 */
	public void writeDate(FieldInfo info, java.util.Date value)
			throws DBException {
		if (value == null) {
			writeNull(info);
		} else {
			RW.writeDateTime(buffer, info.offset, value);
		}

	}

	/**
	 * 写入一空数据
	 * 
	 * @param info
	 * @throws DBException
	 */
	public void writeNull(FieldInfo info) throws DBException {
		// Null patterns per type: spaces for types 1, 2 and 8, zeros for 3 and 5, and 0xFF bytes
		// for 6 so no string index is referenced; other types are left unchanged.
		switch (info.type) {
		case 1:
			buffer[info.offset] = 0x20;
			break;
		case 2:
		case 8:
			for (int i = 0; i < 8; i++) {
				buffer[info.offset + i] = 0x20;
			}
			break;
		case 3:
			for (int i = 0; i < 8; i++) {
				buffer[info.offset + i] = 0;
			}
			break;
		case 5:
			for (int i = 0; i < 4; i++) {
				buffer[info.offset + i] = 0;
			}
			break;
		case 6:
			for (int i = 0; i < 4; i++) {
				buffer[info.offset + i] = (byte) 0xFF;
			}
			break;
		}
	}
};
