/*
 * Turns byte, short, int, long, char, float and double values into padded text according to a
 * short spec string, and can print the text to standard output. Every format call first runs
 * extractAttributes, which resets and then fills a set of static fields. The value branch then
 * reads those fields to build a raw image. Finally size pads that image to the parsed width. The
 * fields hold only the result of the latest parse, so size must run after the parse of the same
 * call. print and println format the value and write it through one shared writer, flushing every
 * time.
 */
package com.cyvonia.util;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DecimalFormat;

/**
 * Spec letters (case-insensitive): L/C alignment (default right), ',' grouping,
 * X/B hexadecimal/binary, S scientific, Z zero fill, then [width][.decimals].
 */
public class Format {

    /**
     * Padding character used by size for alignment. It is public and mutable, so a change applies
     * to every later call. It does not affect the zeros that Z inserts.
     */
    public static char fillChar = ' ';
    /**
     * Line end that println writes, taken from the platform's line.separator property.
     */
    private final static String EOL = System.getProperty("line.separator");

    /**
     * Writer wrapping System.out with the platform default charset. The print methods flush it
     * after each write so output is not held in its buffer.
     */
    private static PrintWriter handle = new PrintWriter(new OutputStreamWriter(System.out));

    /**
     * Parsed spec attributes, overwritten by each extractAttributes call.
     */
    private static char alignment;
    private static boolean separator;
    private static char base;
    private static boolean scientific;
    private static boolean zeroFill;
    private static int width;
    private static int decimals;
    private static String pattern;

    /**
     * Only static members are used, so no instance is ever created.
     */
    private Format() {
    }

    //format for data type byte...
    public static String format(byte b, String spec) {
        // The length argument is the bit width of the source type. It decides how many binary or
        // hex digits the B and X branches keep.
        return formatInteger(b, spec, 8);
    }

    public static String format(short s, String spec) {
        return formatInteger(s, spec, 16);
    }

    public static String format(int i, String spec) {
        return formatInteger(i, spec, 32);
    }

    public static String format(long l, String spec) {
        return formatInteger(l, spec, 64);
    }

    /**
     * Takes the value widened to long. A negative byte, short or int is sign-extended, so its low
     * bits still match the original two's-complement form.
     */
    private static String formatInteger(long l, String spec, int length) {
        String result;
        extractAttributes(spec);
        if (base == 'B') {
            // Pads to at least 64 digits and keeps the last length digits. For example, byte 5
            // gives "101", which becomes "00000101". Byte -1 keeps the low 8 ones, "11111111".
            String value = Long.toBinaryString(l);
            value = new StringBuffer().append(repeat(64, '0')).append(value).toString();
            result = value.substring(value.length() - length);
        }
        else if (base == 'X') {
            // Same scheme with length/4 hex digits. For example, int 255 with X gives "000000ff"
            // in lowercase.
            String value = Long.toHexString(l);
            value = new StringBuffer().append(repeat(64 / 4, '0')).append(value).toString();
            result = value.substring(value.length() - length / 4);
        }
        else {
            if (separator) {
                // With the grouping separator, 1234567 gives "1,234,567". In this branch Z is
                // ignored.
                result = new DecimalFormat("#,###").format(l);
            }
            else {
                result = String.valueOf(l);
                if (zeroFill) {
                    // Zeros go after a minus sign. For example, -42 with "Z5" gives "-0042". With
                    // no width, the count is negative and repeat adds nothing.
                    result = new StringBuffer(result).insert(l < 0 ? 1 : 0, repeat(width - result.length(), '0')).toString();
                }
            }
        }
        return size(result);
    }

    public static String format(char c, String spec) {
        // The char is widened to its numeric code, so the decimal output of 'A' is "65", not the
        // letter.
        return formatInteger(c, spec, 16);
    }

    //format for data type float...
    public static String format(float f, String spec) {
        String result;
        extractAttributes(spec);
        if (base == 'B') {
            // Shows the raw IEEE 754 bit pattern rather than the numeric value. For example, 1.0f
            // in hex gives "3f800000".
            String value = Integer.toBinaryString(Float.floatToIntBits(f));
            value = new StringBuffer().append(repeat(32, '0')).append(value).toString();
            result = value.substring(value.length() - 32);
        }
        else if (base == 'X') {
            String value = Integer.toHexString(Float.floatToIntBits(f));
            value = new StringBuffer().append(repeat(32 / 4, '0')).append(value).toString();
            result = value.substring(value.length() - 32 / 4);
        }
        else {
            // Builds the fraction part of the pattern. With no decimals it uses ".#", so 3.14f
            // gives "3.1". Two decimals give ".00". Zero decimals give no fraction. DecimalFormat
            // rounds half-even by default.
            pattern = (decimals != -1) ?
                    new StringBuffer().append(decimals > 0 ? "." : "").append(repeat(decimals, '0')).toString() : ".#";
            if (scientific) {
                // For example, "S.2" yields "0.00E0", so 1234.5 becomes "1.23E3".
                pattern = new StringBuffer().append("0").append(pattern).append("E0").toString();
            }
            else {
                // The grouping pattern keeps at least one integer digit through the final 0, so
                // 0.5 prints as "0.5", not ".5".
                pattern = (separator) ?
                        new StringBuffer().append("#,##0").append(pattern).toString() : new StringBuffer().append("0").append(
                        pattern).toString();
            }
            result = new DecimalFormat(pattern).format(f);
        }
        return size(result);
    }

    //format for data type double...
    public static String format(double d, String spec) {
        String result;
        extractAttributes(spec);
        if (base == 'B') {
            String value = Long.toBinaryString(Double.doubleToLongBits(d));
            value = new StringBuffer().append(repeat(64, '0')).append(value).toString();
            result = value.substring(value.length() - 64);
        }
        else if (base == 'X') {
            String value = Long.toHexString(Double.doubleToLongBits(d));
            value = new StringBuffer().append(repeat(64 / 4, '0')).append(value).toString();
            result = value.substring(value.length() - 64 / 4);
        }
        else {
            // Identical pattern building to the float method, applied to the double value.
            pattern = (decimals != -1) ?
                    new StringBuffer().append(decimals > 0 ? "." : "").append(repeat(decimals, '0')).toString() : ".#";
            if (scientific) {
                pattern = new StringBuffer().append("0").append(pattern).append("E0").toString();
            }
            else {
                pattern = (separator) ?
                        new StringBuffer().append("#,##0").append(pattern).toString() : new StringBuffer().append("0").append(
                        pattern).toString();
            }
            result = new DecimalFormat(pattern).format(d);
        }
        return size(result);
    }

    //internal methods...
    private static void extractAttributes(String spec) {
        // Upper-casing makes letter matching case-insensitive. Each flag letter is cut from the
        // string as it is found, so only digits and '.' should remain at the end.
        String parameters = spec.toUpperCase();

        //expand preset parameters...
        alignment = 'R';
        separator = false;
        base = 'D';
        scientific = false;
        zeroFill = false;
        width = -1;
        decimals = -1;
        pattern = "";

        //extract size...
        int position = parameters.indexOf('L', 0);
        // Only the first occurrence of each letter is removed. Any leftover letter reaches
        // Integer.parseInt and throws NumberFormatException.
        if (position > -1) {
            alignment = 'L';
            parameters = new StringBuffer().append(parameters.substring(0, position)).append(parameters.substring(
                    position + 1)).toString();
        }
        // C is tested after L, so a spec holding both ends up center-aligned.
        position = parameters.indexOf('C', 0);
        if (position > -1) {
            alignment = 'C';
            parameters = new StringBuffer().append(parameters.substring(0, position)).append(parameters.substring(
                    position + 1)).toString();
        }
        position = parameters.indexOf(',', 0);
        if (position > -1) {
            separator = true;
            pattern = new StringBuffer().append(pattern).append(",###").toString();
            parameters = new StringBuffer().append(parameters.substring(0, position)).append(parameters.substring(
                    position + 1)).toString();
        }
        // X wins over B. With both present, B stays in the string and the width parse throws.
        position = parameters.indexOf('X', 0);
        if (position > -1) {
            base = 'X';
            parameters = new StringBuffer().append(parameters.substring(0, position)).append(parameters.substring(
                    position + 1)).toString();
        }
        else {
            position = parameters.indexOf('B', 0);
            if (position > -1) {
                base = 'B';
                parameters = new StringBuffer().append(parameters.substring(0, position)).append(parameters.substring(
                        position + 1)).toString();
            }
        }
        position = parameters.indexOf('S', 0);
        if (position > -1) {
            scientific = true;
            parameters = new StringBuffer().append(parameters.substring(0, position)).append(parameters.substring(
                    position + 1)).toString();
        }
        position = parameters.indexOf('Z', 0);
        if (position > -1) {
            zeroFill = true;
            parameters = new StringBuffer().append(parameters.substring(0, position)).append(parameters.substring(
                    position + 1)).toString();
        }
        // Everything after '.' is the decimal count and everything before it is the width. For
        // example, "10.2" gives width 10 and 2 decimals. A spec ending in '.' throws, because it
        // parses an empty string.
        position = parameters.indexOf('.', 0);
        if (position > -1) {
            decimals = Integer.parseInt(parameters.substring(position + 1));
            parameters = parameters.substring(0, position);
        }
        // An empty remainder leaves width at -1, and size then adds no padding.
        if (parameters.length() > 0) {
            width = Integer.parseInt(parameters);
        }
    }

    public static void print(byte b, String spec) {
        // Flushing here makes each value appear at once, in order with other writes to System.out.
        handle.print(format(b, spec));
        handle.flush();
    }

    public static void print(short s, String spec) {
        handle.print(format(s, spec));
        handle.flush();
    }

    public static void print(int i, String spec) {
        handle.print(format(i, spec));
        handle.flush();
    }

    public static void print(long l, String spec) {
        handle.print(format(l, spec));
        handle.flush();
    }

    public static void print(char c, String spec) {
        handle.print(format(c, spec));
        handle.flush();
    }

    public static void print(float f, String spec) {
        handle.print(format(f, spec));
        handle.flush();
    }

    public static void print(double d, String spec) {
        handle.print(format(d, spec));
        handle.flush();
    }

    public static void println(byte b, String spec) {
        print(b, spec);
        // Writes EOL explicitly after the value, then flushes again.
        handle.print(EOL);
        handle.flush();
    }

    public static void println(short s, String spec) {
        print(s, spec);
        handle.print(EOL);
        handle.flush();
    }

    public static void println(int i, String spec) {
        print(i, spec);
        handle.print(EOL);
        handle.flush();
    }

    public static void println(long l, String spec) {
        print(l, spec);
        handle.print(EOL);
        handle.flush();
    }

    public static void println(char c, String spec) {
        print(c, spec);
        handle.print(EOL);
        handle.flush();
    }

    public static void println(float f, String spec) {
        print(f, spec);
        handle.print(EOL);
        handle.flush();
    }

    public static void println(double d, String spec) {
        print(d, spec);
        handle.print(EOL);
        handle.flush();
    }

    private static String size(String image) {
        // A negative border, from no width or an image longer than the width, makes repeat return
        // "". The image is never truncated.
        int border = width - image.length();
        if (alignment == 'R') {
            return new StringBuffer().append(repeat(border, fillChar)).append(image).toString();
        }

        if (alignment == 'L') {
            return new StringBuffer().append(image).append(repeat(border, fillChar)).toString();
        }

        // An odd remainder goes to the right. For example, "abc" in width 6 has border 3, which
        // gives one fill char on the left and two on the right.
        return new StringBuffer().append(repeat(border / 2, fillChar)).append(image).append(repeat(border / 2 + border % 2, fillChar)).toString();
    }

    public static String repeat(int count, char c) {
        String value = "";
        // A count of zero or below skips the loop and returns an empty string.
        for (int i = 0; i < count; i++) {
            value = new StringBuffer().append(value).append(c).toString();
        }
        return value;
    }

}
