package com.cyvonia.mde;

/**
 * MDE 字段定义。
 */
public final class MDEField {
	/** 字段名称，在字段集合中唯一。 */
	public String name;
	/** 字段的显示名称。 */
	public String title;
	/** 字段的数据类型。 */
	public int dataType;
	
	/** 字段的数据长度。 */
	public int dataSize;
	
	/** 字段对应的数据表字段名。 */
	public String fieldName;
	
	/** 字段所在的表名称。 */
	public String tableName;
	
	/** 字段关联的对象。 */
	public Object object;
}
