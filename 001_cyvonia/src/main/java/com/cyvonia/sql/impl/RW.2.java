package com.cyvonia.sql.impl;

import com.cyvonia.util.JqLib;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;

/**
 * Delphi 6 read write Tool
 */
public class RW {

    final static private int dayOfYear = 365; //365 days
    final static private int dayOf4Year = dayOfYear * 4 + 1; //1461 days
    final static private int dayOfCentury = (dayOfYear * 4 + 1) * 25 - 1; //36524 days
    final static private int dayOf4Century = ((dayOfYear * 4 + 1) * 25 - 1) * 4 + 1; //146097 days

    /**
     * Row 0 is for normal years and row 1 for leap years. The row is chosen by the 0/1 leap flag.
     */
    final static private int[][] monthDays = new int[][]{
            //1      2   3     4   5     6   7     8   9     10  11   12
            {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31}, //normal year
            {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31} //leap year
    };

    final static private int mSecsPerDay = 86400000; //24 * 60 * 60 * 1000

    /**
     * Decode Date Time Fully
     *
     * @param delphiDate double
     * @return int[]
     */
    private static int[] decodeDelphiDateFully(double delphiDate) {
        int[] ret = new int[5]; // year month day week leap_year
        // Adding 693594 turns the day count since the base day into a day count from 1 January of
        // year 1, so a stored value of 0.0 gives intDate 693594. Any fractional part is dropped
        // here by the int cast.
        int intDate = (int) delphiDate + 693594; //delphi 6 base day:1899,12,30

        // before 0001, delphi can't.
        if (intDate > 0) {
            // The weekday falls in the range 1..7.
            ret[3] = intDate % 7 + 1; //TODO check calculate week?
            intDate--;

            int year = 1, day = 0, month = 1;

            //4 century day is 146097 days, 400 years
            while (intDate >= dayOf4Century) {
                intDate -= dayOf4Century;
                year += 400;
            }
            //1 century day is 36524 days, 100 years (-1 day in every four hundreds years)
            day = intDate / dayOfCentury;
            intDate = intDate % dayOfCentury;
            // The last day of a 400-year cycle gives a quotient of 4 here. It is kept as day 36524
            // of the fourth century instead, so the year never moves past the cycle.
            if (day == 4) {
                day--;
                intDate += dayOfCentury;
            }
            year += day * 100;

            //four year day is 1461 days, 4 year (-1 day in every four years)
            //1 year has 365 days
            day = intDate / dayOf4Year;
            intDate = intDate % dayOf4Year;
            year += day * 4;

            day = intDate / dayOfYear;
            intDate = intDate % dayOfYear;
            // The same correction applies to the last day of a four-year block, which falls in the
            // 366-day year. Without it, 31 December of a leap year would read as day 0 of the next
            // year.
            if (day == 4) {
                day--;
                intDate += dayOfYear;
            }
            year += day;

            //judge leap year
            ret[4] = (year % 4 == 0) && (((year % 100 != 0) || (year % 400 == 0))) ? 1
                    : 0;
            // For the month walk, intDate is the 0-based day within the year.
            int[] yearDays = monthDays[ret[4]];
            while (true) {
                if (intDate < yearDays[month - 1])
                    break;
                intDate -= yearDays[month - 1];
                month++;
            }

            ret[0] = year;
            // The month is stored 0-based, as java.util.Calendar.set expects. So January is 0 and
            // the day of the month stays 1-based.
            ret[1] = month - 1;
            ret[2] = intDate + 1;
        }
        return ret;
    }

    /**
     * This returns the whole-day part of a stored date: (year - 1900) * 365, plus the leap years
     * counted, plus 1, plus dayOfYear. For example, year 1900 with dayOfYear 1 gives 0 + 0 + 1 + 1
     * = 2.0. The leap-day loop only counts years from 1900 up to year - 1.
     */
    private static double encodeDelphiDateFully(int year, int dayOfYear) {
        double ret = 0;
        int day;

        day = (year - 1 - 1899) * RW.dayOfYear;
        int count = 0;
        for (int i = 1900; i <= year - 1; i++) {
            if (JqLib.isLeapYear(i))
                count++;
        }

        ret = day + count + 1;
        ret += dayOfYear;

        return ret;
    }

    /**
     * Decode time fully
     *
     * @param delphiDate double
     * @return int[]
     */
    private static int[] decodeDelphiTime(double delphiDate) {
        int[] ret = new int[4];
        // Only the fractional part of the day is used. For example, 0.75 gives 64800000 ms, which
        // is 18:00:00.000.
        delphiDate = delphiDate - (int) delphiDate;
        int milliSeconds = (int) (mSecsPerDay * delphiDate); //mSecsPerDay

        int remain = milliSeconds / 60000; //60 * 1000
        milliSeconds = milliSeconds % 60000;
        ret[0] = remain / 60; //Hour
        ret[1] = remain % 60; //Minute
        ret[2] = milliSeconds / 1000; //Second
        ret[3] = milliSeconds % 1000;

        return ret;
    }

    private static double encodeDelphiTime(int hour, int minute, int second, int millisecond) {

        // The result is the fraction of one day. For example, 12:00:00.000 gives 43200000 /
        // 86400000 = 0.5.
        double ret = (hour * 60 + minute) * 60000 + (second * 1000 + millisecond);
        ret = ret / mSecsPerDay;

        return ret;
    }

    private static Date decodeDelphiDateTime(double delphiDate) {
        int[] ymd = decodeDelphiDateFully(delphiDate);
        int[] hms = decodeDelphiTime(delphiDate);

        Calendar cal = Calendar.getInstance();
        // Zeroing the calendar first means MILLISECOND stays 0, because Calendar.set does not
        // touch it. The milliseconds in hms[3] are therefore not carried into the Date.
        cal.setTimeInMillis(0);
        // The year, month and day come from the zero-based-month array built by
        // decodeDelphiDateFully.
        cal.set(ymd[0], ymd[1], ymd[2], hms[0], hms[1], hms[2]);
        return cal.getTime();
    }

    private static double encodeDelphiDateTime(Date d) {
        double ret = 0;

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(0);
        // The fields are read in the default time zone, the same one decodeDelphiDateTime uses. A
        // round trip only matches when both sides run in the same zone.
        cal.setTime(d);

        int year = cal.get(Calendar.YEAR);
        int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);

        // hour of day (0-23), not the 12-hour clock
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        int mSecond = cal.get(Calendar.MILLISECOND);

        ret = encodeDelphiDateFully(year, dayOfYear);
        ret += encodeDelphiTime(hour, minute, second, mSecond);

        return ret;
    }

    /**
     * read one byte from Stream
     *
     * @param ips InputStream
     * @return byte
     * @throws java.io.IOException
     */
    public static byte read(InputStream ips) throws IOException {
        int tmp = ips.read();
        // End of stream, which is -1, becomes the byte -1 and cannot be told apart from a 0xFF
        // byte.
        return (byte) tmp;
    }

    /**
     * write one byte to stream
     *
     * @param out OutputStream
     * @param b   byte
     * @throws java.io.IOException
     */
    public static void write(OutputStream out, byte b) throws IOException {
        out.write(b);
    }

    /**
     * Read one Boolean From Stream,return true if 1 or > 0
     *
     * @param ips InputStream
     * @return boolean
     * @throws java.io.IOException
     */
    public static boolean readBoolean(InputStream ips) throws IOException {
        // End of stream, which is -1, reads as false.
        return ips.read() > 0;
    }

    /**
     * write boolean to stream 0 or 1
     *
     * @param out OutputStream
     * @param b   boolean
     * @throws java.io.IOException
     */
    public static void writeBoolean(OutputStream out, boolean b)
            throws IOException {
        out.write(b ? 1 : 0);
    }

    /**
     * read bool from byte[]
     *
     * @param b    byte[]
     * @param flag int
     * @return boolean
     */
    public static boolean readBoolean(byte[] b, int flag) {
        // Only 'T', 't' or '1' count as true; any other byte is false.
        return b[flag] == (byte) 'T' || b[flag] == (byte) 't'
                || b[flag] == (byte) '1';
    }

    /**
     * write bool to byte[] as 'T' or 'F'
     *
     * @param b    byte[]
     * @param flag int
     * @param bool boolean
     */
    public static void writeBoolean(byte[] b, int flag, boolean bool) {
        if (bool) {
            b[flag] = (byte) 'T';
        } else {
            b[flag] = (byte) 'F';
        }
    }

    /**
     * Read String From Stream
     *
     * @param ips    InputStream
     * @param length int the max length of string, eg. varchar(40)
     * @return String
     * @throws java.io.IOException
     */
    public static String readString(InputStream ips, int length)
            throws IOException {
        byte[] ret = new byte[length];
        // The buffer is always full length. Any bytes not filled by the read stay 0 and are
        // stripped by bytesToString.
        ips.read(ret, 0, length);

        return bytesToString(ret);
    }

    /**
     * write string to stream, padded with 0x00 up to length
     *
     * @param out    OutputStream
     * @param v      String
     * @param length int
     * @throws java.io.IOException
     */
    public static void writeString(OutputStream out, String v, int length)
            throws IOException {
        int offset = 0;
        if (v != null) {
            // This uses the platform default charset, and length counts bytes, not characters.
            // Cutting at length can split a multi-byte character.
            byte[] tmp = v.getBytes();
            out.write(tmp, 0, tmp.length > length ? length : tmp.length);
            //if too many characters, we need cut it for not fail for overflow
            if (tmp.length > length) {
                return;
            }
            offset = tmp.length;
        }
        // This pads with 0x00 so exactly length bytes are written in total.
        for (int i = 1; i <= (length - offset); i++) {
            out.write(0);
        }
    }

    /**
     * convert bytes to string, trailing 0x00 and spaces removed
     *
     * @param rows byte[]
     * @return String, null for null or empty input
     */
    private static String bytesToString(byte[] rows) {

        // A null or zero-length input gives null, while an input made only of 0x00 and spaces
        // gives "".
        if (rows == null || rows.length == 0) {
            return null;
        }

        int ll = -1;
        for (int i = rows.length - 1; i >= 0; i--) {
            // Both 0x00 padding and trailing spaces are removed. Leading and inner bytes are kept.
            if (rows[i] != (byte) 0 && rows[i] != (byte) 0x20) {
                ll = i;
                break;
            }
        }
        if (ll < 0) {
            return "";
        }

        String hehe = new String(rows, 0, ll + 1);
        return hehe;
    }

    /**
     * read a String from byte[]
     *
     * @param b      byte[]
     * @param offset int
     * @param len    int
     * @return String
     */
    public static String readString(byte[] b, int offset, int len) {
        byte[] tmp = new byte[len];
        System.arraycopy(b, offset, tmp, 0, len);
        return bytesToString(tmp);
    }

    /**
     * writeString
     *
     * @param b      byte[]
     * @param offset int
     * @param v      String
     * @param len    int
     */
    public static void writeString(byte[] b, int offset, String v, int len) {
        // A null v throws NullPointerException here, unlike the stream writeString.
        byte[] tmp = v.getBytes();
        System.arraycopy(tmp, 0, b, offset, tmp.length > len ? len : tmp.length);
        if (len > tmp.length) {
            // The new array is all zeros, so it pads the rest of the field with 0x00.
            byte[] nulls = new byte[len - tmp.length];
            System.arraycopy(nulls, 0, b, offset + tmp.length, nulls.length);
        }
    }

    /**
     * read dateTime from byte[]
     *
     * @param b      byte[]
     * @param offset int
     * @return Date
     */
    public static Date readDateTime(byte[] b, int offset) {
        double ret = readDouble(b, offset);
        return decodeDelphiDateTime(ret);
    }

    /**
     * read dateTime From Stream
     *
     * @param ips InputStream
     * @return Date
     * @throws java.io.IOException
     */
    public static Date readDateTime(InputStream ips) throws IOException {
        double ret = readDouble(ips);
        return decodeDelphiDateTime(ret);
    }

    /**
     * write dateTime to byte[]
     *
     * @param b      byte[]
     * @param offset int
     * @param date   Date
     */
    public static void writeDateTime(byte[] b, int offset, Date date) {
        double ret = encodeDelphiDateTime(date);
        writeDouble(b, offset, ret);
    }

    /**
     * write dateTime to stream
     *
     * @param out OutputStream
     * @param date  Date
     * @throws java.io.IOException
     */
    public static void writeDateTime(OutputStream out, Date date)
            throws IOException {
        double ret = encodeDelphiDateTime(date);
        writeDouble(out, ret);
    }

    /**
     * write dateTime to stream
     *
     * @param out  OutputStream
     * @param date long
     * @throws java.io.IOException
     */
    public static void writeDateTime(OutputStream out, long date)
            throws IOException {
        // This writes the raw long, not a converted date double, in the same 8-byte little-endian
        // layout.
        writeLong(out, date);
    }

    /**
     * write dateTime to byte[]
     *
     * @param b      byte[]
     * @param offset int
     * @param date   long
     */
    public static void writeDateTime(byte[] b, int offset, long date) {
        // This writes the raw long as 8 little-endian bytes without converting it.
        writeLong(b, offset, date);
    }

    /**
     * read double from input stream, 8 bytes, low byte first
     *
     * @param ips InputStream
     * @return double
     * @throws java.io.IOException
     */
    public static double readDouble(InputStream ips) throws IOException {
        return Double.longBitsToDouble(readLong(ips));
    }

    /**
     * @param out OutputStream
     * @param v   double
     * @throws java.io.IOException
     */
    public static void writeDouble(OutputStream out, double v)
            throws IOException {
        writeLong(out, Double.doubleToLongBits(v));
    }

    /**
     * read a Double from byte[]
     *
     * @param b      byte[]
     * @param offset int
     * @return double
     */
    public static double readDouble(byte[] b, int offset) {
        return Double.longBitsToDouble(readLong(b, offset));
    }

    /**
     * @param b      byte[]
     * @param offset int
     * @param v      double
     */
    public static void writeDouble(byte[] b, int offset, double v) {
        writeLong(b, offset, Double.doubleToLongBits(v));
    }

    /**
     * read float from input stream, 4 bytes,high byte first
     *
     * @param stream InputStream
     * @return float
     * @throws java.io.IOException
     */
    public static float readFloat(InputStream stream) throws IOException {
        // This reads 4 bytes through readInt, so it uses the same high-byte-first order and
        // sign-bit flip.
        return Float.intBitsToFloat(readInt(stream));
    }

    /**
     * write a float to output stream, for delphi single
     *
     * @param out OutputStream
     * @param v   float
     * @throws java.io.IOException
     */
    public static void writeFloat(OutputStream out, float v) throws IOException {
        writeInt(out, Float.floatToIntBits(v));
    }

    /**
     *
     * @param b      byte[]
     * @param offset int
     * @return float
     */
    public static float readFloat(byte[] b, int offset) {
        return Float.intBitsToFloat(readInt(b, offset));
    }

    /**
     * @param b      byte[]
     * @param offset int
     * @param v      float
     */
    public static void writeFloat(byte[] b, int offset, float v) {
        writeInt(b, offset, Float.floatToIntBits(v));
    }

    /**
     * read int from input stream, 4 bytes,
     *
     * @param stream InputStream
     * @return int
     * @throws java.io.IOException
     */
    public static int readInt(InputStream stream) throws IOException {
        int ch1 = stream.read() & 0xff;
        int ch2 = stream.read() & 0xff;
        int ch3 = stream.read() & 0xff;
        int ch4 = stream.read() & 0xff;

        // The XOR undoes the sign-bit flip done by writeInt. For example, the bytes 80 00 00 01
        // read as 1.
        return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0)) ^
                0x80000000;
    }

    /**
     * write a int to output stream, network order, high byte first
     *
     * @param out OutputStream
     * @param v   int
     * @throws java.io.IOException
     */
    public static void writeInt(OutputStream out, int v) throws IOException {
        // Flipping the sign bit before writing high byte first makes the stored bytes sort, as
        // unsigned, in the same order as the signed values. readInt flips the bit back, so the two
        // must always change together.
        v ^= 0x80000000;
        byte[] b = new byte[4];
        b[3] = (byte) v;
        b[2] = (byte) ((v >> 8) & 0xFF);
        b[1] = (byte) ((v >> 16) & 0xFF);
        b[0] = (byte) ((v >> 24) & 0xFF);
        out.write(b);
    }

    /**
     * read an int from byte[]
     *
     * @param b      byte[]
     * @param offset int
     * @return int
     */
    public static int readInt(byte[] b, int offset) {
        int ch1 = b[offset] & 0xFF;
        int ch2 = b[offset + 1] & 0xFF;
        int ch3 = b[offset + 2] & 0xFF;
        int ch4 = b[offset + 3] & 0xFF;

        return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0)) ^
                0x80000000;
    }

    /**
     * write a int to byte[]
     *
     * @param b      byte[]
     * @param offset int
     * @param value  int
     */
    public static void writeInt(byte[] b, int offset, int value) {
        // This uses the same sign-bit flip and high-byte-first order as the stream writeInt, so
        // readInt can read either form.
        value ^= 0x80000000;

        b[offset + 3] = (byte) (value);
        b[offset + 2] = (byte) ((value >> 8) & 0xFF);
        b[offset + 1] = (byte) ((value >> 16) & 0xFF);
        b[offset + 0] = (byte) ((value >> 24) & 0xFF);
    }

    /**
     * read a long from input stream, 8 bytes
     *
     * @param stream InputStream
     * @return long
     * @throws java.io.IOException
     */
    public static long readLong(InputStream stream) throws IOException {
        // Masking with 0xFFL keeps each byte unsigned before the shift. At end of stream, -1
        // becomes 0xFF and no exception is raised.
        long ch1 = stream.read() & 0xFFL;
        long ch2 = stream.read() & 0xFFL;
        long ch3 = stream.read() & 0xFFL;
        long ch4 = stream.read() & 0xFFL;
        long ch5 = stream.read() & 0xFFL;
        long ch6 = stream.read() & 0xFFL;
        long ch7 = stream.read() & 0xFFL;
        long ch8 = stream.read() & 0xFFL;

        // Longs and doubles are little-endian, low byte first, unlike ints and floats.
        return ((ch8 << 56) + (ch7 << 48) + (ch6 << 40) + (ch5 << 32) +
                (ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
    }

    /**
     * write a long to output stream, 8 bytes
     *
     * @param out OutputStream
     * @param v   long
     * @throws java.io.IOException
     */
    public static void writeLong(OutputStream out, long v)
            throws IOException {
        out.write(new byte[]{ (byte) (v >> 0), (byte) ((v >> 8) & 0xFF),
            (byte) ((v >> 16) & 0xFF), (byte) ((v >> 24) & 0xFF),
                (byte) ((v >> 32) & 0xFF), (byte) ((v >> 40) & 0xFF),
                (byte) ((v >> 48) & 0xFF), (byte) ((v >> 56) & 0xFF)
        });
    }

    /**
     * read a long From byte[].
     *
     * @param b      byte[]
     * @param offset int
     * @return long
     */
    public static long readLong(byte[] b, int offset) {
        long ch1 = b[offset] & 0xFFL;
        long ch2 = b[offset + 1] & 0xFFL;
        long ch3 = b[offset + 2] & 0xFFL;
        long ch4 = b[offset + 3] & 0xFFL;
        long ch5 = b[offset + 4] & 0xFFL;
        long ch6 = b[offset + 5] & 0xFFL;
        long ch7 = b[offset + 6] & 0xFFL;
        long ch8 = b[offset + 7] & 0xFFL;
        return ((ch8 << 56) + (ch7 << 48) + (ch6 << 40) + (ch5 << 32) +
                (ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
    }

    /**
     * write a long to byte[]
     *
     * @param b      byte[]
     * @param offset int
     * @param value  long
     */
    public static void writeLong(byte[] b, int offset, long value) {
        b[offset + 0] = (byte) (value >> 0);
        b[offset + 1] = (byte) ((value >> 8) & 0xFF);
        b[offset + 2] = (byte) ((value >> 16) & 0xFF);
        b[offset + 3] = (byte) ((value >> 24) & 0xFF);
        b[offset + 4] = (byte) ((value >> 32) & 0xFF);
        b[offset + 5] = (byte) ((value >> 40) & 0xFF);
        b[offset + 6] = (byte) ((value >> 48) & 0xFF);
        b[offset + 7] = (byte) ((value >> 56) & 0xFF);
    }

    /**
     * read a 2 bytes (word) From Stream, and return 0..65535 use int
     *
     * @param stream InputStream
     * @return int
     * @throws java.io.IOException
     */
    public static int readWord(InputStream stream) throws IOException {
        int ch1 = stream.read() & 0xFF;
        int ch2 = stream.read() & 0xFF;

        // Words are little-endian, so the bytes 34 12 read as 0x1234.
        return (ch1 << 0) + (ch2 << 8);
    }
    
    /**
     * write a word to output stream, little endian style
     *
     * @param out OutputStream
     * @param v   integer
     * @throws java.io.IOException
     */
    public static void writeWord(OutputStream out, int v)
            throws IOException {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) v;
        bytes[1] = (byte) ((v >> 8) & 0xFF);
        out.write(bytes);
    }

    /**
     * read a word From byte[], and return 0..65535 use int
     *
     * @param b      byte[]
     * @param offset int
     * @return int
     */
    public static int readWord(byte[] b, int offset) {
        int ch1 = b[offset] & 0xFF;
        int ch2 = b[offset + 1] & 0xFF;

        return (ch1 << 0) + (ch2 << 8);
    }

    /**
     * write word to byte[],
     *
     * @param b      byte[]
     * @param offset int
     * @param value  int
     */
    public static void writeWord(byte[] b, int offset, int value) {
        b[offset] = (byte) (value >> 0);      
        b[offset + 1] = (byte) ((value >> 8) & 0xFF);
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
     * write a double word to stream, 0..4294967295
     *
     * @param out OutputStream
     * @param v   long
     * @throws java.io.IOException
     */
    public static void writeDWord(OutputStream out, long v)
            throws IOException {
        out.write(new byte[]{ (byte) (v >> 0), (byte) ((v >> 8) & 0xFF),
            (byte) ((v >> 16) & 0xFF), (byte) ((v >> 24) & 0xFF)
        });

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
     * write a double word to byte[]
     *
     * @param b      byte[]
     * @param offset int
     * @param value  long
     */
    public static void writeDWord(byte[] b, int offset, long value) {
        b[offset] = (byte) (value >> 0);
        b[offset + 1] = (byte) ((value >> 8) & 0xFF);
        b[offset + 2] = (byte) ((value >> 16) & 0xFF);
        b[offset + 3] = (byte) ((value >> 24) & 0xFF);
    }
  
}
