/*
 * Models the 68-byte table header that comes before the field headers. readFromStream and
 * readFromBytes fill the same fields, one from a stream and the other from fixed array positions.
 * writeToStream writes them back in read order, and beginCreateFile stamps the version and date
 * for a new file. structDefLen and recLength drive the readers: the first gives the number of
 * 50-byte field headers, the second the size of each record.
 */
package com.cyvonia.sql.impl;

import com.cyvonia.util.SimpleCalendar;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

/**
 * 1.http://www.clicketyclick.dk/databases/xbase/format/dbf.html
 * 0			B		Version number.
 * 1-3		B		The date of last update; in YYMMDD format.
 * 4-7		L		Number of records in the file (32bits).
 * 8-9		L		Position of the first data record (16 bits).
 * 10-11	L		Length of one data record, including delete flag.
 * 12-13	-		Reserved; contains 0x00 by default.
 * 14		B		Flag indicating incomplete dBASE IV transaction.
 * 15		B		dBASE IV encryption flag.
 * 16-27	B		Reserved for multi-user dBASE (dBASE III+).
 * 28		B		MDX flag.
 * 29		B		Language driver ID.
 * 30-31	-		Reserved; set to 0x0000 by default.
*/
public class DBaseFileHeader{
	/**
	 * (byte)0x8C is -116, so ver holds a negative value after beginCreateFile.
	 */
	public static final int DBASE_FILE_VER_FLAG = 0x8C;//dbase file ver
	/**
	 * Sum of the widths read below, 4 + 4 + 2 + 2 + 16 + 1 + 1 + 2 + 8 + 28 = 68, matching the
	 * last readFromBytes offset of 40 plus 28.
	 */
	public static final int headLength = 68;
	public byte ver;
	public byte year;
	public byte month;
	public byte day;
	public long recCount;
	/**
	 * Size of the whole header section: this header, all field headers and one trailing byte,
	 * which is why readers subtract 68 and 1 before dividing by 50.
	 */
	public int structDefLen;
	/**
	 * Includes the one-byte delete flag, so the field data spans recLength - 1 bytes.
	 */
	public int recLength;
	public byte[] reserved = new byte[16];
	public boolean hasIndex;
	public byte langDriver;
	public int reserved2;
	public byte[] reserved3 = new byte[8];//8
	public static final String RESERVED3 = "DB936CN0";//8
	public byte[] noCare3 = new byte[28];//can't care

	public void readFromStream(InputStream input) throws IOException{
		ver = RW.read(input);
		year = RW.read(input);
		month = RW.read(input);
		day = RW.read(input);
		recCount = RW.readDWord(input);
		structDefLen = RW.readWord(input);
		recLength = RW.readWord(input);
		RW.readFully(input, reserved);
		hasIndex = RW.readBoolean(input);
		langDriver = RW.read(input);
		reserved2 = RW.readWord(input);
		RW.readFully(input, reserved3);
		RW.readFully(input, noCare3);
	}

	/**
	 * Leaves structDefLen, recLength and the flags untouched. The year is stored as years since
	 * 1900, and the month is made one-based because Calendar.MONTH counts from zero.
	 */
	public void beginCreateFile(){
		this.ver = (byte)DBASE_FILE_VER_FLAG;
		long now = System.currentTimeMillis();
		SimpleCalendar calendar = new SimpleCalendar();
		calendar.setTimeInMillis(now);
		this.year = (byte)(calendar.get(Calendar.YEAR) - 1900);
		this.month = (byte)(calendar.get(Calendar.MONTH) + 1);
		this.day = (byte)(calendar.get(Calendar.DAY_OF_MONTH));
		// RESERVED3 has 8 ASCII characters, matching the 8-byte width of reserved3.
		this.reserved3 = RESERVED3.getBytes();
		this.recCount = Integer.MAX_VALUE;
	}
	/**
	 * Writes the fields in the same order readFromStream reads them, using the matching RW write
	 * helpers.
	 */
	public void writeToStream(OutputStream output) throws IOException{
		RW.write(output, ver);
		RW.write(output, year);
		RW.write(output, month);
		RW.write(output, day);
		RW.writeDWord(output, recCount);
		RW.writeWord(output, structDefLen);
		RW.writeWord(output, recLength);
		output.write(reserved);
		RW.writeBoolean(output, hasIndex);
		RW.write(output, langDriver);
		RW.writeWord(output, reserved2);
		output.write(reserved3);
		output.write(noCare3);
	}
	public void readFromBytes(byte[] buffer,int offset) {
		ver = buffer[0];
		year = buffer[1];
		month = buffer[2];
		day = buffer[3];
		recCount = RW.readDWord(buffer, 4);
		structDefLen = RW.readWord(buffer, 8);
		recLength = RW.readWord(buffer, 10);
		System.arraycopy(buffer, 12, reserved, 0, reserved.length);
		hasIndex = RW.readBoolean(buffer, 28);
		langDriver = buffer[29];
		reserved2 = RW.readWord(buffer, 30);
		System.arraycopy(buffer, 32, reserved3, 0, reserved3.length);
		System.arraycopy(buffer, 40, noCare3, 0, noCare3.length);
	}
	public void writeToBytes(byte[] buffer,int offset) {
	}
	public String toString(){
		StringBuffer sb = new StringBuffer(super.toString());
		sb.append(", ver:");
		sb.append(ver);
		sb.append(", year:");
		sb.append(year);
		sb.append(", month:");
		sb.append(month);
		sb.append(", day:");
		sb.append(day);
		sb.append(", recordCount:");
		sb.append(recCount);
		sb.append(", structDefLen:");
		sb.append(structDefLen);
		sb.append(", recLength:");
		sb.append(recLength);
		sb.append(", hasIndex:");
		sb.append(hasIndex);
		sb.append(", langDriver:");
		sb.append(langDriver);
		return sb.toString();
	}

	public static void main(String[] args) throws Exception{
		InputStream stream = new FileInputStream("d:\\1.dbf");
		try{
			DBaseFileHeader head = new DBaseFileHeader();
			head.readFromStream(stream);
			System.out.println(head);
			
			DBaseFieldHeader field = new DBaseFieldHeader();
			// Example: structDefLen 219 gives (219 - 68 - 1) / 50 = 3 headers, each read into the
			// same reused DBaseFieldHeader.
			int fieldCount = (head.structDefLen - DBaseFileHeader.headLength - 1)/DBaseFieldHeader.headLength;
			for(int i = 0;i < fieldCount;i++){
				field.readFromStream(stream);
				System.out.println(field);
			}
		}finally{
			stream.close();
		}
	}
}
