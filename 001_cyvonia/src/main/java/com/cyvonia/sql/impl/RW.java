package com.cyvonia.sql.impl;

import com.cyvonia.util.JqLib;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;

/**
 * 基本类型读写函数类
 */
public class RW {

	/* 1年中的天数(非闰年) */
	private static final int dayOfYear = 365;
	/* 4年中的天数（含闰年） */
	private static final int dayOf4Year = (dayOfYear * 4) + 1;
	/* 1世纪中的天数（含闰世纪） */
	private static final int dayOfCentury = (dayOf4Year * 25) - 1;
	/* 400年中的天数，即闰世纪与非闰世纪的周期 */
	private static final int dayOf4Century = (dayOfCentury * 4) + 1;

	/* 两种月天数表，Y=0（非闰年再/世纪）；1（闰年/世纪） */
	private static final int[][] monthDays = {
			{ 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 },
			{ 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 } };

	/* 一天中的小时数 */
	private static final int hoursPerDay = 24;
	/* 一小时中的分钟数 */
	private static final int minsPerHour = 60;
	/* 一分钟中的秒数 */
	private static final int secsPerMin = 60;
	/* 一秒钟中的毫秒数 */
	private static final int mSecsPerSec = 1000;

	/* 一天中的分钟数 */
	private static final int minsPerDay = hoursPerDay * minsPerHour;
	/* 一天中的秒数 */
	private static final int secsPerDay = minsPerDay * secsPerMin;
	/* 一天中的毫秒数 */
	private static final int mSecsPerDay = secsPerDay * mSecsPerSec;

	/**
	 * 解码Delphi存储的RawDate标识的日期时间数据中的日期部分<br>
	 * 日期表示的是从1899年12月30日为基础的天数<br>
	 * [处理详情]1.取出天数（D）<br>
	 * 2.从D中分离出有效的日期信息<br>
	 * 3.组合成新的日期数组
	 * 
	 * @param dateTime
	 *            时间，Delphi的双浮点类型存储值
	 * @return 解码后的数据，形式为：年/月/日/星期/是否闰年
	 */
	private static int[] decodeDelphiDateFully(double dateTime) {
		int[] result = new int[5];

		// 取时间日期部分的整数，实际上这里是当前时间距"1899年12月30日的时间差"部分的天数
		int t = (int) dateTime;
		// 693594 is the day count from 0001-01-01 to 1899-12-30, turning the serial into days
		// since 0001-01-01.
		t = t + 693594; // 加上从0001年1月1日到1899年12月30日的间隔 +693594 为起始时间
		// 若小于等于零，则直接返回，不解码
		if (t > 0) {
			// calendar中星期是以星期天为第一天，但这里用星期一
			// 因为上面给出1月1日(公元零年)亦是星期一
			result[3] = (t % 7) + 1;

			// After the decrement t counts days from 0 so the 400/100/4/1-year splits divide
			// evenly.
			t--;
			int y = 1;
			while (t >= dayOf4Century) { // 400年的天数为146097
				t = t - dayOf4Century;
				y = y + 400;
			}
			// i reaches 4 only on the last day of a 400-year cycle; it is folded back to 3 so that
			// day stays in the fourth century.
			int i = t / dayOfCentury; // 公元除去400的余数还有多少个百年 0--4
			int d = t % dayOfCentury; // 公元除去400的余数是几个百年多出来的天数
			if (i == 4) {
				d = d + dayOfCentury;
				i = i - 1; // 调整为0-3
			}
			y = y + i * 100;
			i = d / dayOf4Year; // 公元除去百年的余数还有多少个四年 0---24
			d = d % dayOf4Year; // 公元除去百年的余数是几个四年多出来的天数
			y = y + i * 4;
			i = d / dayOfYear; // 公元除去四年的余数还有多少个年 0--4
			d = d % dayOfYear; // 公元除去四年的余数是几个年多出来的天数
			// Same fold for the last day of a leap year in a 4-year block.
			if (i == 4) {
				d = d + dayOfYear;
				i = i - 1; // 调整为0-3
			}
			y = y + i;

			if (y % 400 == 0 || y % 4 == 0 && y % 100 != 0)
				result[4] = 1;
			else
				result[4] = 0;

			int[] dayTable = monthDays[result[4]];

			int m = 1;
			while (true) {
				i = dayTable[m - 1];
				if (d < i) {
					result[0] = y;
					// Month is stored zero-based to match Calendar.set.
					result[1] = m - 1; // 在calendar 月份是从0开始的
					result[2] = d + 1; // 日没有从0开始
					break;
				}
				d = d - i;
				m++;
			}
		}

		return result;
	}

	/**
	 * 编码Delphi格式存储的RawDate标识的日期部分<br>
	 * 日期表示的是从1899年12月30日为基础的天数
	 * 
	 * @param year
	 *            年
	 * @param dayOfYear
	 *            一年中的第几天
	 * @return 天数
	 */
	private static double encodeDelphiDateFully(int year, int dayOfYear) {
		// Example: year 1900, dayOfYear 1 gives 0 + 0 + 1 + 1 = 2, the serial of 1900-01-01.
		int dayCount = (year - 1 - 1899) * 365;

		int leapYearCount = 0;
		for (int i = Math.min(year, 1900); i < Math.max(year, 1900); i++) {
			if (JqLib.isLeapYear(i)) {
				leapYearCount = leapYearCount + (year < 1900 ? -1 : 1);
			}
		}

		dayCount = dayCount + leapYearCount;

		dayCount = dayCount + 1; // 加上1899年12月31日这一天

		return dayCount + dayOfYear;
	}

	/**
	 * @param dateTime
	 * @return 时+分+秒+毫秒
	 */
	private static int[] decodeDelphiTime(double dateTime) {
		int[] result = new int[4];

		// The fraction of the day becomes milliseconds; for negative serials the fraction is
		// negative.
		int time = (int) Math.round(mSecsPerDay * (dateTime - (int) dateTime));
		// 一天的毫秒数
		int minCount = time / 60000;
		int mSecCount = time % 60000; // 毫秒数

		result[0] = minCount / 60; // 时
		result[1] = minCount % 60; // 分
		result[2] = mSecCount / 1000; // 秒
		result[3] = mSecCount % 1000; // 毫秒
		return result;
	}

	/**
	 * @param hour
	 * @param minute
	 * @param second
	 * @param msec
	 */
	private static double encodeDelphiTime(int hour, int minute, int second,
			int msec) {
		int minCount = (hour * 60) + minute;
		int mSecCount = (second * 1000) + msec;

		int time = (minCount * 60 * 1000) + mSecCount; // 一天的毫秒数
		return time / (double) mSecsPerDay; // 以天为单位表示
	}

	/**
	 * 转换Delphi存储的RawDate格式数据到Java的Date数据格式
	 * 
	 * @param dateTime
	 * @return 标准date数据
	 */
	private static Date decodeDelphiDateTime(double dateTime) {
		int[] date = decodeDelphiDateFully(dateTime);
		int[] time = decodeDelphiTime(dateTime);

		Calendar calendar = Calendar.getInstance();

		// set does not touch the milliseconds, so the decoded milliseconds are set apart.
		calendar.setTimeInMillis(0);
		calendar.set(date[0], date[1], date[2], time[0], time[1], time[2]);
		calendar.set(Calendar.MILLISECOND, time[3]);

		return calendar.getTime();
	}

	/**
	 * 转换标准Java Date型数据到Delphi格式存储的RawDate数据格式<br>
	 * 
	 * @param date
	 *            标准date数据
	 * @return double 双精度浮点数表示的Delphi数据
	 */
	private static double encodeDelphiDateTime(Date date) {
		Calendar calendar = Calendar.getInstance();

		calendar.setTimeInMillis(0);
		calendar.setTime(date);

		int year = calendar.get(Calendar.YEAR);
		int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);
		int mSec = calendar.get(Calendar.MILLISECOND);

		return encodeDelphiDateFully(year, dayOfYear)
				+ encodeDelphiTime(hour, minute, sec,

				mSec);
	}

	/**
	 * 从输入流中读取一个字节
	 * 
	 * @param stream
	 * @return
	 * @throws IOException
	 */
	public static byte read(InputStream stream) throws IOException {
		return (byte) stream.read();
	}

	/**
	 * 向输出流中写入一个字节
	 * 
	 * @param stream
	 * @param value
	 * @throws IOException
	 */
	public static void write(OutputStream stream, byte value)
			throws IOException {
		stream.write(value);
	}

	/**
	 * 从输入流中读取一个布尔值
	 * 
	 * @param stream
	 * @return
	 * @throws IOException
	 */
	public static boolean readBoolean(InputStream stream) throws IOException {
		if (stream.read() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 向输出流中写入一个布尔值
	 * 
	 * @param stream
	 * @param value
	 * @throws IOException
	 */
	public static void writeBoolean(OutputStream stream, boolean value)
			throws IOException {
		stream.write(value ? 1 : 0);
	}

	/**
	 * 从缓冲区中读取一个布尔值
	 * 
	 * @param data
	 * @param index
	 * @return
	 */
	public static boolean readBoolean(byte[] data, int index) {
		if (data[index] == 'T' || data[index] == 't' || data[index] == '1') {
			return true;
		}

		return false;
	}

	/**
	 * 向缓冲区中写入一个布尔值
	 * 
	 * @param data
	 * @param index
	 * @param value
	 */
	public static void writeBoolean(byte[] data, int index, boolean value) {
		if (value) {
			data[index] = 'T';
		} else {
			data[index] = 'F';
		}
	}

	/**
	 * 从缓冲流中读取一个字符串
	 * 
	 * @param stream
	 * @param len
	 * @return
	 * @throws IOException
	 */
	public static String readString(InputStream stream, int len)
			throws IOException {
		byte[] bytes = new byte[len];
		readFully(stream, bytes);
		return bytesToString(bytes);
	}

	/**
	 * 从输入流中读满bytes，流结束时停止；一次read可能返回比要求少的字节
	 * 
	 * @param stream
	 * @param bytes
	 * @return 读到的字节数
	 * @throws IOException
	 */
	public static int readFully(InputStream stream, byte[] bytes)
			throws IOException {
		int n = 0;
		for (int r; n < bytes.length && (r = stream.read(bytes, n, bytes.length - n)) > 0; n += r);
		return n;
	}

	/**
	 * 向输出流中写入一个字符串
	 * 
	 * @param stream
	 * @param value
	 * @param len
	 * @throws IOException
	 */
	public static void writeString(OutputStream stream, String value, int len)
			throws IOException {
		int written = 0;
		if (value != null) {
			byte[] bytes = value.getBytes();
			// Longer text is cut to len bytes with no padding; shorter text is padded with zero
			// bytes. Uses the platform default charset.
			stream.write(bytes, 0, bytes.length > len ? len : bytes.length);
			if (bytes.length > len)
				return;
			written = bytes.length;
		}
		for (int i = 1; i <= len - written; i++) {
			stream.write(0);
		}
	}

	/**
	 * Trailing zeros and spaces are trimmed; an empty array gives null, all padding gives "".
	 */
	private static String bytesToString(byte[] data) {
		if (data == null || data.length == 0)
			return null;

		for (int i = data.length - 1; i >= 0; i--) {
			if (data[i] != 0 && data[i] != ' ') {
				return new String(data, 0, i + 1);
			}
		}
		return "";
	}

	/**
	 * 从缓冲区中读取一个字符串
	 * 
	 * @param data
	 * @param index
	 * @param len
	 * @return
	 */
	public static String readString(byte[] data, int index, int len) {
		byte[] bytes = new byte[len];
		System.arraycopy(data, index, bytes, 0, len);

		return bytesToString(bytes);
	}

	/**
	 * 向缓冲区中写入一个字符串
	 * 
	 * @param data
	 * @param index
	 * @param value
	 * @param len
	 */
	public static void writeString(byte[] data, int index, String value, int len) {
		// Unlike the stream version, a null value throws here.
		byte[] dataToWrite = value.getBytes();
		System.arraycopy(dataToWrite, 0, data, index,
				dataToWrite.length > len ? len : dataToWrite.length);

		if (len > dataToWrite.length) {
			byte[] restData = new byte[len - dataToWrite.length];
			int ind = dataToWrite.length + index;
			System.arraycopy(restData, 0, data, ind, restData.length);
		}
	}

	/**
	 * 从缓冲区中读取一个时间值
	 * 
	 * @param data
	 * @param index
	 * @return
	 */
	public static Date readDateTime(byte[] data, int index) {
		double datetime = readDouble(data, index);

		return decodeDelphiDateTime(datetime);
	}

	/**
	 * 从缓冲流中读取一个时间值
	 * 
	 * @param stream
	 * @return
	 * @throws IOException
	 */
	public static Date readDateTime(InputStream stream) throws IOException {
		double datetime = readDouble(stream);

		return decodeDelphiDateTime(datetime);
	}

	/**
	 * 向缓冲区中写入一个时间值
	 * 
	 * @param data
	 * @param index
	 * @param dateValue
	 */
	public static void writeDateTime(byte[] data, int index, Date dateValue) {
		double datetime = encodeDelphiDateTime(dateValue);

		writeDouble(data, index, datetime);
	}

	/**
	 * 向输出流中写入一个时间值
	 * 
	 * @param stream
	 * @param dateValue
	 * @throws IOException
	 */
	public static void writeDateTime(OutputStream stream, Date dateValue)
			throws IOException {
		double datetime = encodeDelphiDateTime(dateValue);

		writeDouble(stream, datetime);
	}

	/**
	 * 向输出流中写入一个时间值
	 * 
	 * @param stream
	 * @param dateValue
	 * @throws IOException
	 */
	public static void writeDateTime(OutputStream stream, long dateValue)
			throws IOException {
		writeLong(stream, dateValue);
	}

	/**
	 * 向缓冲区中写入一个时间值
	 * 
	 * @param data
	 * @param index
	 * @param dateValue
	 */
	public static void writeDateTime(byte[] data, int index, long dateValue) {
		writeLong(data, index, dateValue);
	}

	/**
	 * 从缓冲流中读取一个双精度值
	 * 
	 * @param stream
	 * @return
	 * @throws IOException
	 */
	public static double readDouble(InputStream stream) throws IOException {
		return Double.longBitsToDouble(readLong(stream));
	}

	/**
	 * 向输出流中写入一个双精度值
	 * 
	 * @param stream
	 * @param value
	 * @throws IOException
	 */
	public static void writeDouble(OutputStream stream, double value)
			throws IOException {
		writeLong(stream, Double.doubleToLongBits(value));
	}

	/**
	 * 从缓冲区中读取一个双精度值
	 * 
	 * @param data
	 * @param index
	 * @return
	 */
	public static double readDouble(byte[] data, int index) {
		return Double.longBitsToDouble(readLong(data, index));
	}

	/**
	 * 向缓冲区中写入一个双精度值
	 * 
	 * @param data
	 * @param index
	 * @param value
	 */
	public static void writeDouble(byte[] data, int index, double value) {
		writeLong(data, index, Double.doubleToLongBits(value));
	}

	/**
	 * 从缓冲流中读取一个浮点数值
	 * 
	 * @param stream
	 * @return
	 * @throws IOException
	 */
	public static float readFloat(InputStream stream) throws IOException {
		return Float.intBitsToFloat(readInt(stream));
	}

	/**
	 * 向输出流中写入一个浮点数值
	 * 
	 * @param stream
	 * @param value
	 * @throws IOException
	 */
	public static void writeFloat(OutputStream stream, float value)
			throws IOException {
		writeInt(stream, Float.floatToIntBits(value));
	}

	/**
	 * 从缓冲区中读取一个浮点数值
	 * 
	 * @param data
	 * @param index
	 * @return
	 */
	public static float readFloat(byte[] data, int index) {
		return Float.intBitsToFloat(readInt(data, index));
	}

	/**
	 * 向缓冲区中写入一个浮点数值
	 * 
	 * @param data
	 * @param index
	 * @param value
	 */
	public static void writeFloat(byte[] data, int index, float value) {
		writeInt(data, index, Float.floatToIntBits(value));
	}

	/**
	 * 从缓冲流中读取一整数值
	 * 
	 * @param stream
	 * @return
	 * @throws IOException
	 */
	public static int readInt(InputStream stream) throws IOException {
		int b1 = stream.read() & 0xff;
		int b2 = stream.read() & 0xff;
		int b3 = stream.read() & 0xff;
		int b4 = stream.read() & 0xff;

		int result = (b4 << 0) + (b3 << 8) + (b2 << 16) + (b1 << 24);
		// Flipping the sign bit with big-endian order makes byte-wise comparison match signed
		// order: 0 is stored as 80 00 00 00.
		return result ^ 0x80000000;
	}

	/**
	 * 向输出流中写入一整数值
	 * 
	 * @param stream
	 * @param value
	 * @throws IOException
	 */
	public static void writeInt(OutputStream stream, int value)
			throws IOException {
		value ^= 0x80000000;
		byte[] b = new byte[4];
		b[3] = (byte) (value >> 0);
		b[2] = (byte) ((value >> 8) & 0xff);
		b[1] = (byte) ((value >> 16) & 0xff);
		b[0] = (byte) ((value >> 24) & 0xff);
		stream.write(b);
	}

	/**
	 * 从缓冲区中读取一整数值
	 * 
	 * @param data
	 * @param index
	 * @return
	 */
	public static int readInt(byte[] data, int index) {
		int b1 = data[index] & 0xff;
		int b2 = data[index + 1] & 0xff;
		int b3 = data[index + 2] & 0xff;
		int b4 = data[index + 3] & 0xff;

		int result = (b4 << 0) + (b3 << 8) + (b2 << 16) + (b1 << 24);

		return result ^ 0x80000000;
	}

	/**
	 * 向缓冲区中写入一整数值
	 * 
	 * @param data
	 * @param index
	 * @param value
	 */
	public static void writeInt(byte[] data, int index, int value) {
		value ^= 0x80000000;
		data[index + 3] = (byte) (value >> 0);
		data[index + 2] = (byte) ((value >> 8) & 0xff);
		data[index + 1] = (byte) ((value >> 16) & 0xff);
		data[index + 0] = (byte) ((value >> 24) & 0xff);
	}

	/**
	 * 从缓冲流中读取一长整数值
	 * 
	 * @param stream
	 * @return
	 * @throws IOException
	 */
	public static long readLong(InputStream stream) throws IOException {
		long b1 = stream.read() & 0xff;
		long b2 = stream.read() & 0xff;
		long b3 = stream.read() & 0xff;
		long b4 = stream.read() & 0xff;
		long b5 = stream.read() & 0xff;
		long b6 = stream.read() & 0xff;
		long b7 = stream.read() & 0xff;
		// The top byte is not masked, so a read of -1 at end of stream makes the result negative.
		long b8 = stream.read();

		return (b8 << 56) + (b7 << 48) + (b6 << 40) + (b5 << 32) + (b4 << 24)
				+ (b3 << 16) + (b2 << 8) + (b1 << 0);
	}

	/**
	 * 向输出流中写入一长整数值
	 * 
	 * @param stream
	 * @param value
	 * @throws IOException
	 */
	public static void writeLong(OutputStream stream, long value)
			throws IOException {
		byte[] b = new byte[8];
		b[0] = (byte) (value >> 0);
		b[1] = (byte) (value >> 8 & 0xff);
		b[2] = (byte) (value >> 16 & 0xff);
		b[3] = (byte) (value >> 24 & 0xff);
		b[4] = (byte) (value >> 32 & 0xff);
		b[5] = (byte) (value >> 40 & 0xff);
		b[6] = (byte) (value >> 48 & 0xff);
		b[7] = (byte) (value >> 56 & 0xff);
		stream.write(b);
	}

	/**
	 * 从缓冲区中读取一长整数值
	 * 
	 * @param data
	 * @param index
	 * @return
	 */
	public static long readLong(byte[] data, int index) {
		long b1 = data[index] & 0xff;
		long b2 = data[index + 1] & 0xff;
		long b3 = data[index + 2] & 0xff;
		long b4 = data[index + 3] & 0xff;
		long b5 = data[index + 4] & 0xff;
		long b6 = data[index + 5] & 0xff;
		long b7 = data[index + 6] & 0xff;
		// The top byte is left signed, so the sign of the long comes from it; the lower bytes are
		// masked to avoid sign spread.
		long b8 = data[index + 7];

		return (b8 << 56) + (b7 << 48) + (b6 << 40) + (b5 << 32) + (b4 << 24)
				+ (b3 << 16) + (b2 << 8) + (b1 << 0);
	}

	/**
	 * 向缓冲区中写入一长整数值
	 * 
	 * @param data
	 * @param index
	 * @param value
	 */
	public static void writeLong(byte[] data, int index, long value) {
		data[index] = (byte) (value >> 0);
		data[index + 1] = (byte) (value >> 8 & 0xff);
		data[index + 2] = (byte) (value >> 16 & 0xff);
		data[index + 3] = (byte) (value >> 24 & 0xff);
		data[index + 4] = (byte) (value >> 32 & 0xff);
		data[index + 5] = (byte) (value >> 40 & 0xff);
		data[index + 6] = (byte) (value >> 48 & 0xff);
		data[index + 7] = (byte) (value >> 56 & 0xff);
	}

	/**
	 * 从缓冲流中读取一个单字
	 * 
	 * @param stream
	 * @return
	 * @throws IOException
	 */
	public static int readWord(InputStream stream) throws IOException {
		int b1 = stream.read() & 0xff;
		int b2 = stream.read() & 0xff;

		return (b2 << 8) + (b1 << 0);
	}

	/**
	 * 向输出流中写入一个单字
	 * 
	 * @param stream
	 * @param value
	 * @throws IOException
	 */
	public static void writeWord(OutputStream stream, int value)
			throws IOException {
		byte[] b = new byte[2];
		b[0] = (byte) (value);
		b[1] = (byte) (value >> 8 & 0xff);
		stream.write(b);
	}

	/**
	 * 从缓冲区中读取一个单字
	 * 
	 * @param data
	 * @param index
	 * @return
	 */
	public static int readWord(byte[] data, int index) {
		int b1 = data[index] & 0xff;
		int b2 = data[index + 1] & 0xff;

		return (b2 << 8) + (b1 << 0);
	}

	/**
	 * 向缓冲区中写入一个单字
	 * 
	 * @param data
	 * @param index
	 * @param value
	 */
	public static void writeWord(byte[] data, int index, int value) {
		data[index] = (byte) (value >> 0);
		data[index + 1] = (byte) (value >> 8 & 0xff);
	}

    /**
     * read a double word From Stream, and return 0L..4294967295L use long
     *
     * @param stream InputStream
     * @return long
     * @throws java.io.IOException
     */
    public static long readDWord(InputStream stream) throws IOException {
        int ch1 = stream.read() & 0xFF;
        int ch2 = stream.read() & 0xFF;
        int ch3 = stream.read() & 0xFF;
        int ch4 = stream.read() & 0xFF;

        // ch4 is widened to long before the shift so a top byte of 0x80 or more does not turn the
        // result negative. For example, FF FF FF FF reads as 4294967295.
        return (ch1 << 0) + (ch2 << 8) + (ch3 << 16) + ((long) ch4 << 24);
    }

	/**
	 * 向输出流中写入一个双字
	 * 
	 * @param stream
	 * @param value
	 * @throws IOException
	 */
	public static void writeDWord(OutputStream stream, long value)
			throws IOException {
		byte[] b = new byte[4];
		b[0] = (byte) (value >> 0);
		b[1] = (byte) (value >> 8 & 0xff);
		b[2] = (byte) (value >> 16 & 0xff);
		b[3] = (byte) (value >> 24 & 0xff);
		stream.write(b);
	}

    /**
     * read a double word From byte[]
     *
     * @param b      byte[]
     * @param offset int
     * @return long
     */
    public static long readDWord(byte[] b, int offset) {
        int ch1 = b[offset] & 0xFF;
        int ch2 = b[offset + 1] & 0xFF;
        int ch3 = b[offset + 2] & 0xFF;
        int ch4 = b[offset + 3] & 0xFF;

        // The widening of ch4 to long here works the same way as in the stream readDWord.
        return (ch1 << 0) + (ch2 << 8) + (ch3 << 16) + ((long) ch4 << 24);
    }

	/**
	 * 向缓冲区中写入一个双字
	 * 
	 * @param data
	 * @param index
	 * @param value
	 */
	public static void writeDWord(byte[] data, int index, long value) {
		data[index] = (byte) (value >> 0);
		data[index + 1] = (byte) (value >> 8 & 0xff);
		data[index + 2] = (byte) (value >> 16 & 0xff);
		data[index + 3] = (byte) (value >> 24 & 0xff);
	}
}
