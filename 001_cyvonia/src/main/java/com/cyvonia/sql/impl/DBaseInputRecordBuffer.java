/*
 * Holds one record at a time and decodes typed values from it. readRecord takes the delete-flag
 * byte, then fills a buffer of the size given to the constructor. Each read method checks the
 * field with isNull and stores the answer in prevNull. A null field returns false, 0 or null; any
 * other field is decoded from its offset. wasNull therefore reports only on the latest read, and
 * reads mean something only after a successful readRecord.
 */
package com.cyvonia.sql.impl;

import com.cyvonia.sql.DBException;
import com.cyvonia.sql.FieldInfo;
import com.cyvonia.sql.InputRecordBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class DBaseInputRecordBuffer implements InputRecordBuffer{
	/**
	 * Raw first byte of the record; at end of stream read() returns -1, which the char cast turns
	 * into 0xFFFF.
	 */
	private char deleteFlag;
	private byte[] buffer;
	public DBaseInputRecordBuffer(int fieldBufferSize){
            this.buffer = new byte[fieldBufferSize];
        }
        public boolean readRecord(InputStream input) throws DBException{
        	try{
	        	this.deleteFlag = (char)input.read();//delete flag
	        	// A single read may return fewer bytes than the buffer holds even before the end,
	        	// so reading goes on until the record is full or the stream ends.
	        	int bytesRead = RW.readFully(input, this.buffer);
	        	// A short final record, such as 6 of 10 bytes, returns false just like a clean end
	        	// of stream.
	        	return bytesRead == this.buffer.length;
        	}catch(IOException ex){
        		DBException dbex = new DBException();
        		dbex.setStackTrace(ex.getStackTrace());
        		throw dbex;
        	}
        }
        public boolean isDeleted(){
            return this.deleteFlag == '*';
        }
        private boolean prevNull;
        
        /**
         * Decides nullness from raw bytes for each type. Strings, int32 and float fields are null
         * when all checked bytes are zero, and dates and binary when 8 bytes are spaces. Booleans
         * are null when the first byte is a space, and any other type code is never null.
         */
        private boolean isNull(FieldInfo fieldInfo){
        	switch(fieldInfo.type){
	        	case 6:{// string
	        		boolean notNull = false;
        			for(int i = 0;i < fieldInfo.size;i++){
        				if(this.buffer[fieldInfo.offset + i] != 0){
        					notNull = true;
        					break;
        				}
        			}
        			return !notNull;
	        	}
	        	case 5:{// int32
	        		boolean notNull = false;
        			// Checks 4 bytes whatever the field size, so an int32 whose 4 bytes are all
        			// zero reads as null rather than as a value.
        			for(int i = 0;i < 4;i++){
        				if(this.buffer[fieldInfo.offset + i] != 0){
        					notNull = true;
        					break;
        				}
        			}
        			return !notNull;
	        	}
	        	case 3:{// float
	        		boolean notNull = false;
        			for(int i = 0;i < 8;i++){
        				if(this.buffer[fieldInfo.offset + i] != 0){
        					notNull = true;
        					break;
        				}
        			}
        			return !notNull;
	        	}
	        	case 2:{// date time
	        		boolean notNull = false;
        			for(int i = 0;i < 8;i++){
        				if(this.buffer[fieldInfo.offset + i] != ' '){
        					notNull = true;
        					break;
        				}
        			}
        			return !notNull;
	        	}
	            case 8:{// binary
	        		boolean notNull = false;
        			for(int i = 0;i < 8;i++){
        				if(this.buffer[fieldInfo.offset + i] != ' '){
        					notNull = true;
        					break;
        				}
        			}
        			return !notNull;
		    	}
	        	case 1:{// boolean
        			return buffer[fieldInfo.offset] == ' ';
	        	}
	        	default:{
	        		return false;
	        	}
        	}
        }
        
    public boolean readBoolean(FieldInfo fieldInfo)throws DBException{
    	prevNull = isNull(fieldInfo);
    	if(prevNull){
    		return false;
    	}else{
    		return RW.readBoolean(this.buffer, fieldInfo.offset);
    	}
    }
    public double readDouble(FieldInfo fieldInfo) throws DBException{
        prevNull = isNull(fieldInfo);
    	if(prevNull){
    		return 0d;
    	}else{
    		return RW.readDouble(this.buffer, fieldInfo.offset);
    	}
    }
    public int readInt(FieldInfo fieldInfo) throws DBException{
        prevNull = isNull(fieldInfo);
    	if(prevNull){
    		return 0;
    	}else{
    		return RW.readInt(this.buffer, fieldInfo.offset);
    	}
    }
    public String readString(FieldInfo fieldInfo) throws DBException{
        prevNull = isNull(fieldInfo);
    	if(prevNull){
    		return null;
    	}else{
    		return RW.readString(this.buffer, fieldInfo.offset, fieldInfo.size);
    	}
    }
    /**
     * For an int64 field (code 7), isNull takes its default branch, so the value is always decoded
     * and wasNull then reports false.
     */
    public long readLong(FieldInfo fieldInfo) throws DBException{
        prevNull = isNull(fieldInfo);
    	if(prevNull){
    		return 0;
    	}else{
    		return RW.readLong(this.buffer, fieldInfo.offset);
    	}
    }
    public Date readDate(FieldInfo fieldInfo) throws DBException{
        prevNull = isNull(fieldInfo);
    	if(prevNull){
    		return null;
    	}else{
    		return RW.readDateTime(this.buffer, fieldInfo.offset);
    	}
    }
	public boolean wasNull() throws DBException {
		return prevNull;
	}
}
