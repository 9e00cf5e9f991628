package com.cyvonia.mde;

/**
 * MDESchema 是一个已特定格式建立的结构和数据的组合体。
 * MDESchema 集合了这个结构里的所有字段、维度、数据表。
 * 
 * MDESchema 最典型应用就是集合了同结构的表和字段的信息
 * 以及有这个结构的数据数据存放位置的信息，以此来为生成、
 * 编辑、重组这个结构的数据对象集合提供服务。将多个结构相
 * 似的集合放在一个报表集合中，就可以实现对这个结构特点和
 * 数据的访问。
 */
public class MDESchema {
	/**
	 * 此数据集合的名称,一般是对应某个数据连接方式(即:有特定的数据连接器)。
	 */
	protected String schemaName;
	/**
	 * 此数据集合的所有维度集合。此集合的生成不是手动的而是由程序自动判断组织的。
	 */
	protected MDEDimensionSet allDimensions;
	/**
	 * 此数据集合的所有字段集合。此集合的生成不是手动的而是由程序自动判断组织的。
	 */
	protected MDEFieldSet allFields;
	/**
	 * 此数据集合的所有数据表集合。此集合用户可以手动增加数据表。
	 */
	protected MDEDataInfoSet allTableInfos;

	/**
	 * 此构造函数创建的MDESchema中不包含任何字段和表。
	 * 所以你必须自己添加表和字段以后才能使用！
	 * @param name String 此数据集合的名称。
	 */
	public MDESchema(String name) {
		// Starts with empty dimension, field and table sets; tables and fields must be added
		// before use.
		this.allDimensions = new MDEDimensionSet();
		this.allFields = new MDEFieldSet();
		this.allTableInfos = new MDEDataInfoSet();
		this.schemaName = name;
	}


	/**
	 * 取得此数据集合的名称。
	 * @return String 此数据集合的名称。
	 */
	public final String getName() {
		return this.schemaName;
	}


	/**
	 * Tries the exact name first and then the upper-case form, so a lower-case name still finds an
	 * upper-case entry. The same rule applies to getField and getTableInfo.
	 */
	public final MDEDimension getDimension(String name){
		MDEDimension dim = allDimensions.find(name);
		if (dim == null) {
			dim = allDimensions.find(name.toUpperCase());
		}
		return dim;
	}
	
	/**
	 * 取得这个此数据集合的字段集合
	 * @return MDEFieldSet
	 */
	public final MDEFieldSet fields() {
		return allFields;
	}

	/**
	 * 查找某个字段
	 * @param uniqueName String 字段的名称
	 * @return MDEField 字段的对象
	 */
	public final MDEField getField(String uniqueName) {
		MDEField field = this.allFields.find(uniqueName);
		if (field == null) {
			field = this.allFields.find(uniqueName.toUpperCase());
		}
		return field;
	}


	/**
	 * 取得这个此数据集合的数据表集合
	 * @return MDEDataInfoSet 数据信息表集合。
	 */
	public final MDEDataInfoSet tableInfos() {
		return allTableInfos;
	}

	/**
	 * 查找某个数据表。
	 * @param tableName String 数据表的名称
	 * @return MDEDataInfo 数据表的对象
	 */
	public final MDEDataInfo getTableInfo(String tableName) {
		MDEDataInfo dataInfo = allTableInfos.find(tableName);
		if (dataInfo == null) {
			dataInfo = allTableInfos.find(tableName.toUpperCase());
		}
		return dataInfo;
	}
	
	/**
	 * 在schema中创建新表
	 * @param tableName String 表名
	 * @param dimensions MDEDimensionSet 表的维度集合
	 * @return MDEDataInfo
	 */
	public final MDEDataInfo createTableInfo(String tableName, MDEDimensionSet dimensions) {
		MDEDataInfo tableInfo = new MDEDataInfo(tableName);
		tableInfo.dimensions().add(dimensions);
		allTableInfos.add(tableInfo);
		return tableInfo;
	}
	
	/**
	 * 取得维度集合与dimensions相同的中间表，没有则新建一个
	 * @param dimensions MDEDimensionSet
	 * @return MDEDataInfo
	 */
	public final MDEDataInfo getCalcTableInfoByDimension(MDEDimensionSet dimensions) {
		for (int i = 0; i < this.allTableInfos.size(); i++) {
			MDEDataInfo tableinfo = this.allTableInfos.get(i);
			// Only temporary tables are reused; a permanent table with the same dimensions is
			// never returned here.
			if (tableinfo.isTemporary()) { //中间表
				if (tableinfo.dimensions().equals(dimensions)) {
					return tableinfo;
				}
			}
		}
		// The generated name uses the current table count, e.g. "CalcTable 5" when five tables
		// exist, so it differs from earlier calc tables as long as none are removed.
		MDEDataInfo tmptable = new MDEDataInfo("CalcTable " + this.allTableInfos.size());
		tmptable.setIsTemporary(true);
		tmptable.dimensions().add(dimensions);
		allTableInfos.add(tmptable);
		return tmptable;
	}

	/**
	 * 取得某个字段所在的table的对象。
	 * 如果找不到字段返回空，如果字段所在的表没有定义则返回空。
	 * @param fieldName String 字段名称
	 * @return MDEDataInfo 此字段所在的数据描述对象。
	 */
	public final MDEDataInfo getFieldTableInfo(String fieldName) {
		MDEField field = getField(fieldName);
		if (field == null) {
			return null;
		}
		// Looks up the field's own table name exactly, with no upper-case retry.
		return allTableInfos.find(field.tableName);
	}

	/**
	 * 取得某个字段的所包含的维度
	 * @param uniqueName String 字段的名称
	 * @return MDEDimensionSet 维度集合
	 */
	public final MDEDimensionSet getFieldDimensions(String uniqueName) {
		MDEField field = getField(uniqueName);
		if (field == null) {
			return null;
		}
		MDEDataInfo dataInfo = this.allTableInfos.find(field.tableName);
		if (dataInfo != null) {
			return dataInfo.dimensions();
		}
		return null;
	}

	/**
	 * 固化schema中的所有数据表。
	 */
	public final void compelete() {
		// Calls complete on every table, temporary calc tables included.
		for (int i = 0; i < this.allTableInfos.size(); i++) {
			MDEDataInfo dataInfo = allTableInfos.get(i);
			dataInfo.complete();
		}
	}
	
}
