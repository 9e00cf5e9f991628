/*
 * Reads and writes fixed-width values in byte arrays in little-endian order, with the low byte at
 * pos and the higher bytes after it. Floats and doubles travel as their IEEE bit patterns through
 * readInt/readLong and writeInt/writeLong. No bounds are checked, so a pos too near the end throws
 * ArrayIndexOutOfBoundsException.
 */
package com.cyvonia.util;

public class ByteFunc {
    private ByteFunc() {
    }

    /**
     * The bytes 0x34, 0x12 give 0x1234; the cast to short keeps the sign, so 0xFF, 0xFF gives -1.
     */
    public static short readShort(byte[] data, int pos) {
        int b1 = data[pos] & 0xff;
        int b2 = data[pos + 1] & 0xff;
        return (short) ((b2 << 8) + (b1 << 0));
    }

    /**
     * Same layout as readShort but unsigned, so 0xFF, 0xFF gives 65535 instead of -1.
     */
    public static int readWord(byte[] data, int pos) {
        int b1 = data[pos] & 0xff;
        int b2 = data[pos + 1] & 0xff;
        return (b2 << 8) + (b1 << 0);
    }

    /**
     * Masking with 0xff stops each byte from sign-extending before the shift; only b4 sets the
     * sign, e.g. 01 00 00 80 gives Integer.MIN_VALUE + 1.
     */
    public static int readInt(byte[] data, int pos) {
        int b1 = data[pos] & 0xff;
        int b2 = data[pos + 1] & 0xff;
        int b3 = data[pos + 2] & 0xff;
        int b4 = data[pos + 3] & 0xff;
        return (b4 << 24) + (b3 << 16) + (b2 << 8) + (b1 << 0);
    }

    public static float readFloat(byte[] data, int pos) {
        return Float.intBitsToFloat(readInt(data, pos));
    }

    public static double readDouble(byte[] data, int pos) {
        return Double.longBitsToDouble(readLong(data, pos));
    }

    /**
     * Copies exactly length bytes from pos and decodes them with the platform default charset;
     * zero padding written by writeString stays in the result.
     */
    public static String readString(byte[] data, int pos, int length) {
        byte[] str = new byte[length];
        for (int i = pos; i < pos + length; i++)
            str[i - pos] = data[i];
        return new String(str);
    }

    /**
     * A byte from 1 to 127 is true; 0 and any byte from 0x80 up, which is negative as a Java byte,
     * are false.
     */
    public static boolean readBool(byte[] data, int pos) {
        if (data[pos] > 0)
            return true;
        else
            return false;
    }

    public static long readLong(byte[] data, int pos) {
        long b1 = data[pos] & 0xff;
        long b2 = data[pos + 1] & 0xff;
        long b3 = data[pos + 2] & 0xff;
        long b4 = data[pos + 3] & 0xff;
        long b5 = data[pos + 4] & 0xff;
        long b6 = data[pos + 5] & 0xff;
        long b7 = data[pos + 6] & 0xff;
        // The top byte needs no mask because shifting left by 56 drops all of its sign-extended
        // bits.
        long b8 = data[pos + 7];

        return (b8 << 56) + (b7 << 48) + (b6 << 40) + (b5 << 32) +
               (b4 << 24) + (b3 << 16) + (b2 << 8) + (b1 << 0);
    }

    /**
     * The low byte goes first, mirroring readShort; the write methods below keep the same order.
     */
    public static void writeShort(byte[] data, int pos, short value) {
        data[pos] = (byte) (((value) >>> 0) & 0xFF);
        data[pos + 1] = (byte) (((value) >>> 8) & 0xFF);
    }

    public static void writeWord(byte[] data, int pos, int value) {
         data[pos + 0] = (byte) ((value >>> 0) & 0xff);
         data[pos + 1] = (byte) ((value >>> 8) & 0xff);
    }

    public static void writeInt(byte[] data, int pos, int value) {
        data[pos] = (byte) (((value) >>> 0) & 0xFF);
        data[pos + 1] = (byte) (((value) >>> 8) & 0xFF);
        data[pos + 2] = (byte) (((value) >>> 16) & 0xFF);
        data[pos + 3] = (byte) (((value) >>> 24) & 0xFF);
    }

    public static void writeLong(byte[] data, int pos, long value) {
        data[pos] = (byte) (((value) >>> 0) & 0xFF);
        data[pos + 1] = (byte) (((value) >>> 8) & 0xFF);
        data[pos + 2] = (byte) (((value) >>> 16) & 0xFF);
        data[pos + 3] = (byte) (((value) >>> 24) & 0xFF);
        data[pos + 4] = (byte) (((value) >>> 32) & 0xFF);
        data[pos + 5] = (byte) (((value) >>> 40) & 0xFF);
        data[pos + 6] = (byte) (((value) >>> 48) & 0xFF);
        data[pos + 7] = (byte) (((value) >>> 56) & 0xFF);
    }

    public static void writeFloat(byte[] data, int pos, float value) {
        writeInt(data, pos, Float.floatToIntBits(value));
    }

    public static void writeDouble(byte[] data, int pos, double value) {
        writeLong(data, pos, Double.doubleToLongBits(value));
    }

    public static void writeBool(byte[] data, int pos, boolean value) {
        data[pos] = value ? (byte) 1 : (byte) 0;
    }

    /**
     * Fills exactly length bytes from the platform-default encoding, cutting longer text by bytes
     * and padding shorter text with zeros, e.g. "ab" in 4 bytes gives 'a', 'b', 0, 0.
     */
    public static void writeString(byte[] data, int pos, int length,
                                   String value) {
        byte[] b = value.getBytes();
        int p = 0;
        for (int i = pos; i < pos + length; i++) {
            if (b == null)
                data[i] = 0;
            else {
                if (p < b.length)
                    data[i] = b[p++];
                else
                    data[i] = 0;
            }
        }
    }
}
