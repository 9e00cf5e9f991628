package com.cyvonia.mde;

/**
 * Definition of a dataset: dimensions, fields and one default value per field.
 */
public final class MDEDataInfo {
	private String name;
	/**
	 * Defaults to true until setIsUnique(false) is called.
	 */
	private boolean isunique = true;			// 表中的数据是否绝对唯一
	private boolean temporary;
	private MDEDimensionSet dimensions;			// 维度集合
	private MDEFieldSet fields;					// 字段集合
	private MDEField indetyField;				// 自增字段
	private Object[] defaultValues;				// 字段缺省值

	/**
	 * creates a new dataset info with specified name and empty
	 * dimension-set and field-set.
	 * 
	 * @param name
	 */
	public MDEDataInfo(String name) {
		this.name = name;
		this.dimensions = new MDEDimensionSet();
		this.fields = new MDEFieldSet();
	}

	/**
	 * returns name of the dataset
	 * 
	 * @return String
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * returns the flag of unique
	 * 
	 * @return boolean
	 */
	public boolean isUnique() {
		return this.isunique;
	}
	public void setIsUnique(boolean unique) {
		this.isunique = unique;
	}
	
	/**
	 * returns the flag of temporary
	 * 
	 * @return boolean
	 */
	public boolean isTemporary() {
		return this.temporary;
	}
	public void setIsTemporary(boolean temporary) {
		this.temporary = temporary;
	}

	public MDEDimensionSet dimensions() {
		return dimensions;
	}

	public MDEFieldSet fields() {
		return fields;
	}

	public MDEField getIndentyField() {
		return indetyField;
	}
	public void setIndetyField(MDEField field) {
		this.indetyField = field;
	}

	/**
	 * Complete the definition. This method calls the complete method
	 * of fieldset and allocates the default values for its fields.
	 */
	public void complete() {
		fields.complete();
		defaultValues = new Object[fields.size()];
	}

	/**
	 * returns default value of specified field
	 * 
	 * @param fieldIndex index of field
	 * 
	 * @return Object
	 */
	public Object getDefaultValue(int fieldIndex, Object value) {
		return defaultValues[fieldIndex];
	}

	/**
	 * sets default value to specified field
	 * 
	 * @param fieldIndex index of field
	 * @param value the default value
	 * 
	 */
	public void setDefaultValue(int fieldIndex, Object value) {
		if (value instanceof String && ((String) value).length() == 0) {
			value = null;
		}
		defaultValues[fieldIndex] = value;
	}

	/**
	 * judge the value whether it's the default value of a field
	 * 
	 * @param fieldIndex index of field
	 * @param value the value to be judged
	 * 
	 * @return boolean
	 */
	public boolean isDefaultValue(int fieldIndex, Object value) {
		if (defaultValues[fieldIndex] == value)
			return true;
		if (value instanceof String && ((String) value).length() == 0) {
			value = null;
		}
		if (value == defaultValues[fieldIndex] || value != null && value.equals(defaultValues[fieldIndex])) {
			return true;
		} else {
			return false;
		}
	}
}
