/*
 * Implements the typed reads and writes of IniFile on top of readString and writeString, and the
 * byte-array form on top of saveToStream and loadFromStream, all left to subclasses. Numbers are
 * stored as their toString text, booleans as "1" or "0" and byte arrays as Base64 text. Every read
 * treats a missing or empty value as absent and returns the caller's default.
 */
package com.cyvonia.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * IniFile接口的通用方法
 */
public abstract class CustomIniFile implements IniFile {
    /**
     * A null value is written as "0", so it later reads back as 0 rather than as the default; the
     * Long, Double and Float writers do the same.
     */
    public void writeInteger(String section, String ident, Integer value) {
        writeString(section, ident, (value == null) ? "0" : value.toString());
    }

    public void writeint(String section, String ident, int value) {
        writeString(section, ident, Integer.toString(value));
    }

    public void writeLong(String section, String ident, Long value) {
        writeString(section, ident, (value == null) ? "0" : value.toString());
    }

    public void writelong(String section, String ident, long value) {
        writeString(section, ident, Long.toString(value));
    }

    public void writeDouble(String section, String ident, Double value) {
        writeString(section, ident, (value == null) ? "0" : value.toString());
    }

    public void writedouble(String section, String ident, double value) {
        writeString(section, ident, Double.toString(value));
    }

    public void writeFloat(String section, String ident, Float value) {
        writeString(section, ident, (value == null) ? "0" : value.toString());
    }

    public void writefloat(String section, String ident, float value) {
        writeString(section, ident, Float.toString(value));
    }

    /**
     * Null and false are both stored as "0", so they read back alike.
     */
    public void writeBoolean(String section, String ident, Boolean value) {
        writeString(section, ident, (value == null) ? "0" :(value.booleanValue() ? "1" :
                     "0"));
    }

    public void writeboolean(String section, String ident, boolean value) {
        writeBoolean(section, ident, new Boolean(value));
    }

    public void writeBytes(String section, String ident, byte[] value) {
        // A null array is written as an empty string, which readBytes treats as absent and answers
        // with its default.
        String s = (value == null) ? "" : new String(Base64.byteArrayToBase64(value));
        writeString(section, ident, s);
    }

    public Integer readInteger(String section, String ident,
                               Integer defvalue) {
        // Passing "" as the default makes a missing key and an empty value both yield defvalue;
        // non-numeric text makes new Integer throw NumberFormatException, as do the Long and
        // Double readers.
        String s = readString(section, ident, "");
        if ((s == null) || s.equals(""))
            return defvalue;
        else
            return new Integer(s);
    }

    public int readint(String section, String ident, int defvalue) {
        return readInteger(section, ident, new Integer(defvalue)).intValue();
    }

    public Long readLong(String section, String ident, Long defvalue) {
        String s = readString(section, ident, "");
        if ((s == null) || s.equals(""))
            return defvalue;
        else
            return new Long(s);
    }

    public long readlong(String section, String ident, long defvalue) {
        return readLong(section, ident, new Long(defvalue)).longValue();
    }

    public Double readDouble(String section, String ident,
                             Double defvalue) {
        String s = readString(section, ident, "");
        if ((s == null) || s.equals(""))
            return defvalue;
        else
            return new Double(s);
    }

    public double readdouble(String section, String ident, double defvalue) {
        return readDouble(section, ident, new Double(defvalue)).doubleValue();
    }

    /**
     * A null default counts as false.
     */
    public Boolean readBoolean(String section, String ident, Boolean defvalue) {
        return new Boolean(readboolean(section, ident, (defvalue == null) ? false :
                                       defvalue.booleanValue()));
    }

    /**
     * Only the exact text "0" reads as false; any other non-empty text, e.g. "2", reads as true.
     */
    public boolean readboolean(String section, String ident,
                               boolean defvalue) {
        String s = readString(section, ident, "");
        if ((s == null) || s.equals(""))
            return defvalue;
        else
            return !s.equals("0");
    }

    public byte[] readBytes(String section, String ident, byte[] defvalue) {
        String s = readString(section, ident, "");
        if ((s == null) || s.equals(""))
            return defvalue;
        else
            return Base64.base64ToByteArray(s);
    }

    /**
     * Serializes the whole file through saveToStream into memory; setBytes feeds such bytes back
     * through loadFromStream.
     */
    public byte[] getBytes() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        saveToStream(os);
        return os.toByteArray();
    }

    public void setBytes(byte[] value) {
        ByteArrayInputStream is = new ByteArrayInputStream(value);
        loadFromStream(is);
    }
}
