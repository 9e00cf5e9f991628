/*
 * Reads a dBASE-style table from a stream record by record. initFields parses the file header and
 * field headers into FieldInfo entries with running offsets and checks that they fill each record
 * exactly. It then builds the record buffer and marks the stream at the first record. internalOpen
 * hands out that buffer, getNextRecord refills it from the stream and first() resets to the mark,
 * so initFields has to run before any of the three.
 */
package com.cyvonia.sql.impl;

import com.cyvonia.sql.DBException;
import com.cyvonia.sql.FieldInfo;
import com.cyvonia.sql.FieldInfoList;
import com.cyvonia.sql.InputDataSet;
import com.cyvonia.sql.InputDataSetMetaData;
import com.cyvonia.sql.InputRecordBuffer;
import com.cyvonia.util.MemStream;
import com.cyvonia.util.Stream;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBaseInputDataSet extends InputDataSet{
	private InputStream stream;
	private DBaseFileHeader header = new DBaseFileHeader();
	private DBaseInputRecordBuffer buffer;
	private FieldInfoList infoList;
	// unknown data types are returned as the raw type character
	private int getFieldType(char dataType){
		// Unlike DBaseFieldHeader.getFieldType, 'A' and 'R' map to 5 here, while '$' and 'T' are
		// not mapped. An unmapped 'N' yields 78, which matches none of the type checks in the
		// metadata or the record buffer.
		int result = dataType;
		switch(dataType){
			case 'C':// ASCII 
			case 'W':
			case 'F':
			{// string
				result = 6;
			}break;
			case 'A':
			case 'I':
			case 'R':
			{// int32
				result = 5;
			}break;
			case 'O':
			case '%':{// float
				result = 3;
			}break;
			case '+':{
				result = 7;
			}break;
			case 'D':
			case '@':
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
	
	public DBaseInputDataSet(InputStream stream){
		super();
		// first() relies on mark and reset, so a stream without mark support is wrapped in a
		// BufferedInputStream, while a ByteArrayInputStream is kept as is.
		this.stream = stream.markSupported() ? stream : new BufferedInputStream(stream);
	}
	
	public DBaseInputDataSet(byte[] data){
		this(new ByteArrayInputStream(data));
	}
	
	
	public FieldInfoList getFields(){
		return this.infoList;
	}

	public InputDataSetMetaData getMetaData() throws DBException {
		return new DBaseInputDataSetMetaData(this.infoList);
	}
	
	//得到下一条记录
	//如果达到了尾部返回false,否则返回true
	protected boolean getNextRecord(InputRecordBuffer recordBuffer) throws DBException{
		// Returns false once the stream cannot supply a full record; the buffer keeps the bytes
		// just read for the typed getters.
		return recordBuffer.readRecord(this.stream);
	}
	//初始化字段
	protected void initFields(FieldInfoList fieldInfos) throws DBException{
        fieldInfos.clear();
        try{
	        //1.读文件头
	        this.header.readFromStream(this.stream);
	        //2.读字段头
	        int fieldCount = (this.header.structDefLen - DBaseFileHeader.headLength - 1)/DBaseFieldHeader.headLength;
	        if(fieldCount <= 0){
	        	throw new DBException("Not Field Define！");
	        }
	        // One byte of each record is the delete flag, so a recLength below 1 leaves no room
	        // even for that.
	        if(this.header.recLength < 1){
	            throw new DBException("Field Define Infomation Error");
	        }
	        DBaseFieldHeader field = new DBaseFieldHeader();
	        int fieldOffset = 0;
	        for(int i = 0;i < fieldCount;i++){
	            field.readFromStream(this.stream);
	            // Each field must fit in what remains of the recLength - 1 data bytes. With
	            // recLength 11 and a first field of 4 bytes, the second may be at most 6.
	            if(field.fieldLength < 0 || field.fieldLength > (this.header.recLength - 1) - fieldOffset){
	                throw new DBException("Field Define Infomation Error");
	            }
	            FieldInfo fieldInfo = fieldInfos.add();
	            fieldInfo.name = field.fieldName;
	            fieldInfo.incValue = field.incValue;
	            fieldInfo.offset = fieldOffset;
	            fieldInfo.size = field.fieldLength;
	            fieldInfo.decimal = field.scale;
	            fieldInfo.type = getFieldType(field.dataType);
	            fieldOffset += field.fieldLength;
	        }
	        
	        // Field sizes must add up to the data bytes exactly: sizes 4 and 6 pass with recLength
	        // 11, while 4 and 5 fail.
	        if(fieldOffset != (this.header.recLength - 1)){
	            throw new DBException("Field Define Infomation Error");
	        }
	        this.buffer = new DBaseInputRecordBuffer(this.header.recLength - 1);
	        // Consumes the single byte between the last field header and the first record,
	        // matching the -1 in the field count.
	        this.stream.read();
        }catch(IOException ex){
        	DBException dbex = new DBException();
        	dbex.setStackTrace(ex.getStackTrace());
        	throw dbex;
        }
        this.infoList = fieldInfos;
        // first() resets to this point; the read limit covers every record, so a buffered
        // stream keeps the whole file.
        this.stream.mark(Integer.MAX_VALUE);//在第一条数据行记录标记
	}
    protected InputRecordBuffer internalOpen() throws DBException{
        return this.buffer;
    }

    protected void internalClose() throws DBException{
        // Drops the buffer but leaves the stream open; internalOpen returns null until initFields
        // builds a new buffer.
        this.buffer = null;
    }
    
    public void first() throws DBException{
    	try{
    		this.stream.reset();
    	}catch(Exception ex){
    		throw new DBException(ex);
    	}
    }
	public static void main(String[] args) throws Exception{
		Stream stream = new MemStream();
		stream.loadFromFile("d:\\1.dbf");
		ByteArrayInputStream input = new ByteArrayInputStream(stream.getBytes());
		
        DBaseInputDataSet ds = new DBaseInputDataSet(input);
        ds.open();
        while(ds.next()){
            System.out.print(ds.getBoolean(1));
            if(ds.wasNull()){
                System.out.print("[ISNULL]");
            }
            System.out.print("\t");
            System.out.print(ds.getDouble(2));
            if(ds.wasNull()){
            	System.out.print("[ISNULL]");
            }
            System.out.print("\t");
            System.out.print(ds.getInt(3));
            if(ds.wasNull()){
            	System.out.print("[ISNULL]");
            }
            System.out.print("\t");
            System.out.print(ds.getString(4));
            if(ds.wasNull()){
                System.out.print("[ISNULL]");
            }
            System.out.print("\t");
            System.out.print(ds.getLong(5));
            if(ds.wasNull()){
                System.out.print("[ISNULL]");
            }
            System.out.println("\t");
        }
		System.out.println("OK");
	}

}
