package com.cyvonia.mde;

/**
 * Unlike MDEDataInfo, dimensions and fields are supplied complete, so defaults are sized here.
 */
public final class MDEDataset {
	private String name;						// 数据集名称
	private MDEDimensionSet dimensions;			// 维度集合
	private MDEFieldSet fields;					// 字段集合
	private Object[] defaultValues;				// 字段缺省值

	/**
	 * creates a new dataset with specified name, dimension-set and
	 * field-set.
	 * 
	 * @param name
	 * @param dimensions
	 * @param fields
	 */
	public MDEDataset(String name, MDEDimensionSet dimensions, MDEFieldSet fields) {
		this.name = name;
		this.dimensions = dimensions;
		this.fields = fields;
		this.defaultValues = new Object[fields.size()];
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
	 * @return DimensionSet
	 */
	public MDEDimensionSet dimensions() {
		return dimensions;
	}

	/**
	 * @return FieldSet
	 */
	public MDEFieldSet fields() {
		return fields;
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
