package com.cyvonia.sql.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Field header layout (50 bytes):
 * 32 bytes field name, 1 byte data type, 2 bytes field length, 1 byte scale,
 * 8 bytes reserved, 4 bytes increment value, 2 bytes reserved.
 */
public class DBaseFieldHeader{
	/**
	 * Sum of the field sizes: 32 + 1 + 2 + 1 + 8 + 4 + 2 = 50.
	 */
	public static final int headLength = 50;
	String fieldName;
	char dataType;
	int fieldLength;
	byte scale;
	byte[] reserved2 = new byte[8];
	long incValue;
	byte[] reserved3 = new byte[2];
	
	/**
	 * Reads exactly headLength bytes in the order listed above; writeToStream must keep the same
	 * order.
	 */
	public void readFromStream(InputStream input)throws IOException {
		// Trailing padding is trimmed, so a name read and written back loses surrounding spaces.
		fieldName = RW.readString(input, 32).trim();
		dataType = (char)input.read();
		fieldLength = RW.readWord(input);
		scale = RW.read(input);
		RW.readFully(input, reserved2);
		incValue = RW.readDWord(input);
		RW.readFully(input, reserved3);
	}	
	public void writeToStream(OutputStream output)throws IOException {
		RW.writeString(output, fieldName.trim(), 32);
		output.write(dataType);
		RW.writeWord(output, fieldLength);
		RW.write(output, scale);
		output.write(reserved2);
		RW.writeDWord(output, incValue);
		output.write(reserved3);
	}
	/**
	 * Maps the type character to a field type code; an unlisted character gives 0.
	 */
	public int getFieldType(){
		int result = 0;
		switch(dataType){
			case 'C':// ASCII 
			case 'W':
			case 'F':
			{// string
				result = 6;
			}break;
			case 'I':{// int32
				result = 5;
			}break;
			case '+':{// int64
				result = 7;
			}break;
			case 'O':
			case '$':
			case '%':{// float
				result = 3;
			}break;
			case 'D':
			case '@':
			case 'T':
			{// date time
				result = 2;
			}break;
			case 'L':{// boolean
				result = 1;
			}break;
			case 'Z':{//二进制
				result = 8;
			}break;
		}
		return result;
	}
	/**
	 * Only codes 0, 1, 2, 3, 5, 6, 7 and 8 change dataType; any other code leaves the previous value
	 * in place.
	 */
	public void setDataType(int fieldType){
		switch(fieldType){
			case 6:{// string
				// 'W' and 'F' are read as strings too, but strings are always written as 'C'.
				dataType = 'C';
			}break;
			case 5:{// int32
				dataType = 'I';
			}break;
			case 7:{// int64
				dataType = '+';
			}break;
			case 3:{// float
				dataType = 'O';
			}break;
			case 2:{// date time
				dataType = 'D';
			}break;
			case 1:{// boolean
				dataType = 'L';
			}break;
			case 8:{// binary
				dataType = 'Z';
			}break;
			case 0:{// unknown
				// 'U' has no case in getFieldType, so it reads back as 0.
				dataType = 'U';
			}break;
		}
	}
	public String toString(){
		StringBuffer sb = new StringBuffer(super.toString());
		sb.append(", FieldName:");
		sb.append(fieldName);
		sb.append(", dataType:");
		sb.append(dataType);
		sb.append(", fieldLength:");
		sb.append(fieldLength);
		sb.append(", scale:");
		sb.append(scale);
		sb.append(", incValue:");
		sb.append(incValue);
		return sb.toString();
	}
	public static void main(String[] args){
		
	}
}
