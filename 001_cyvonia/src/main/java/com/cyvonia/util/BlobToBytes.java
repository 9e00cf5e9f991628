/*
 * Reads a binary column of the current ResultSet row into a byte array by copying its stream into
 * a MemStream, and can decode those bytes as text with the platform default charset.
 */
package com.cyvonia.util;

import java.io.InputStream;
import java.sql.ResultSet;

public class BlobToBytes {

    private BlobToBytes() {

    }

    public static byte[] read(ResultSet rs, String fieldname) throws Exception {
        return read(rs, rs.findColumn(fieldname));
    }

    public static byte[] read(ResultSet rs, int fieldindex) throws Exception {
        byte[] result = null;
        InputStream is = rs.getBinaryStream(fieldindex);
        // JDBC returns a null stream for an SQL NULL value; read then returns null and readString
        // returns "".
        if (is == null)
            return null;
        Stream ms = new MemStream();
        ms.copyFrom(is, 0L);
        result = ms.getBytes();
        ms.setSize(0L);
        ms = null;
        return result;
    }

    public static String readString(ResultSet rs, int fieldIndex) throws Exception {
        byte[] b = read(rs, fieldIndex);
        return (b == null) ? "" : new String(b);
    }

    public static String readString(ResultSet rs, String fieldName) throws Exception {
        return readString(rs, rs.findColumn(fieldName));
    }

}
