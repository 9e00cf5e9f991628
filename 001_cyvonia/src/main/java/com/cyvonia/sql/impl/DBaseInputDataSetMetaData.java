/*
 * Presents the FieldInfo list built by DBaseInputDataSet.initFields as metadata. Field ids are
 * one-based, so id 1 reads list entry 0.
 */
package com.cyvonia.sql.impl;

import com.cyvonia.sql.FieldInfoList;
import com.cyvonia.sql.InputDataSetMetaData;

public class DBaseInputDataSetMetaData implements InputDataSetMetaData{
    private FieldInfoList fieldInfos;
    public DBaseInputDataSetMetaData(FieldInfoList fieldInfos){
        this.fieldInfos = fieldInfos;
    }
    public int getFieldCount(){
        return this.fieldInfos.size();
    }
    public String getFieldName(int fieldId){
        return this.fieldInfos.get(fieldId - 1).name;
    }
    public int getFieldType(int fieldId){
        return this.fieldInfos.get(fieldId - 1).type;
    }
    // only string fields report a size
    public int getFieldSize(int fieldId){
        // Only type 6 (string) reports its byte width; every other type reports 0 whatever its
        // size.
        if(this.fieldInfos.get(fieldId - 1).type == 6){
            return this.fieldInfos.get(fieldId - 1).size;
        }else{
            return 0;
        }
    }
    public int getFieldDecimal(int fieldId){
        return this.fieldInfos.get(fieldId - 1).decimal;
    }
    public static void main(String[] args){
    }
}
