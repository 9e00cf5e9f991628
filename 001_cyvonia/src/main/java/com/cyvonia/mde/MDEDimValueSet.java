package com.cyvonia.mde;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.StringTokenizer;

/**
 * One value slot per dimension in its dimension set, indexed the same way.
 */
public final class MDEDimValueSet implements Cloneable, Comparable {

	private MDEDimensionSet dimensions; // 维度集合
	private Object[] dimValues;

	/**
	 * create dimension value set
	 * 
	 * @param dimensions
	 */
	public MDEDimValueSet(MDEDimensionSet dimensions) {
		this.dimensions = dimensions;
		this.dimValues = new Object[dimensions.size()];
	}

	/**
	 * @return the number of dims
	 */
	public int size() {
		return this.dimensions.size();
	}

	/**
	 * @return DimensionSet
	 */
	public MDEDimensionSet dimensions() {
		return this.dimensions;
	}

	/**
	 * return dimension object of specified index
	 * 
	 * @param index
	 * 
	 * @return Dimension
	 */
	public MDEDimension getDimension(int index) {
		return this.dimensions.get(index);
	}

	/**
	 * return value of specified dimension
	 * 
	 * @param index
	 * 
	 * @return Object
	 */
	public Object getValue(int index) {
		return dimValues[index];
	}

	/**
	 * returns value of specified dimension
	 * 
	 * @param dimension
	 * 
	 * @return Object
	 */
	public Object getValue(MDEDimension dimension) {
		int index = dimensions.indexOf(dimension);
		return (index >= 0) ? dimValues[index] : null;
	}

	/**
	 * returns value of specified dimension
	 * 
	 * @param dimName
	 * 
	 * @return Object
	 */
	public Object getValue(String dimName) {
		int index = dimensions.indexOf(dimName);
		return (index >= 0) ? dimValues[index] : null;
	}

	/**
	 * sets value of a dimension
	 * 
	 * @param index
	 * @param value
	 */
	public void setValue(int index, Object value) {
		if (value == null) {
			dimValues[index] = null;
		} else if (dimensions.get(index).isString) {
			dimValues[index] = value.toString();
		} else {
			if (value instanceof Double) {
				dimValues[index] = new Integer(((Double) value).intValue());
			} else {
				dimValues[index] = value;
			}
		}
	}

	/**
	 * sets value of a dimension
	 * 
	 * @param dimension
	 * @param value
	 */
	public void setValue(MDEDimension dimension, Object value) {
		int index = dimensions.indexOf(dimension);
		if (index >= 0)
			setValue(index, value);
	}

	/**
	 * sets value of a dimension
	 * 
	 * @param dimName
	 * @param value
	 */
	public void setValue(String dimName, Object value) {
		int index = dimensions.indexOf(dimName);
		if (index >= 0)
			setValue(index, value);
	}

	/**
	 * @return Object[]
	 */
	public Object[] getDimValues() {
		return dimValues;
	}

	/**
	 * sets values of dimensions
	 * 
	 * @param dimValues
	 */
	public void setDimValues(Object[] dimValues) {
		this.dimValues = dimValues;
	}

	/**
	 * assigns dim-values from a source
	 * 
	 * @param source
	 */
	public void assignValues(MDEDimValueSet source) {
		if (source == null)
			return;
		if (this.dimensions == source.dimensions) {
			int count = source.size();
			for (int i = 0; i < count; i++) {
				dimValues[i] = source.dimValues[i];
			}
		} else {
			int count = source.size();
			for (int i = 0; i < count; i++) {
				setValue(source.dimensions.get(i), source.dimValues[i]);
			}
		}
	}

	/**
	 * assigns dim-values from a source
	 * 
	 * @param source
	 * @param assignNull
	 *            true is to assign null-value from source
	 */
	public void assignValues(MDEDimValueSet source, boolean assignNull) {
		if (source == null)
			return;
		if (this.dimensions == source.dimensions) {
			int count = source.size();
			for (int i = 0; i < count; i++) {
				Object value = source.dimValues[i];
				if (assignNull || value != null) {
					setValue(i, value);
				}
			}
		} else {
			int count = source.size();
			for (int i = 0; i < count; i++) {
				Object value = source.dimValues[i];
				if (assignNull || value != null) {
					setValue(source.dimensions.get(i), value);
				}
			}
		}
	}

	/**
	 * Assigns null-values form a source
	 * 
	 * @param source
	 */
	public void assignNullValues(MDEDimValueSet source) {
		if (source == null)
			return;
		int count = dimensions.size();
		for (int i = 0; i < count; i++) {
			Object value = dimValues[i];
			if (value == null) {
				setValue(i, source.getValue(dimensions.get(i)));
			}
		}
	}

	/**
	 * clear all dim-values
	 */
	public void clear() {
		Arrays.fill(dimValues, null);
	}

	/**
	 * @return Object
	 */
	public Object clone() {
		MDEDimValueSet result = new MDEDimValueSet(dimensions);
		int count = dimensions.size();
		for (int i = 0; i < count; i++) {
			result.setValue(i, dimValues[i]);
		}
		return result;
	}

	/**
	 * Orders first by dimension set, then value by value; null sorts before any value.
	 * Non-Comparable values are ordered by hash code difference.
	 */
	public int compareTo(Object obj) {
		if (this == obj)
			return 0;
		if (obj == null)
			return 1;
		// this is never null here, so this branch never runs.
		if (this == null)
			return -1;
		if (obj instanceof MDEDimValueSet) {
			int result = this.dimensions.compareTo(((MDEDimValueSet) obj).dimensions);
			if (result != 0)
				return result;
			int count = dimensions.size();
			for (int i = 0; i < count; i++) {
				Object o1 = dimValues[i];
				Object o2 = ((MDEDimValueSet) obj).dimValues[i];
				if (o1 != o2) {
					if (o1 == null) {
						return -1;
					} else if (o2 == null) {
						return 1;
					} else {
						if (o1 instanceof Comparable) {
							result = ((Comparable) o1).compareTo(o2);
						} else {
							result = o1.hashCode() - o2.hashCode();
						}
						if (result != 0)
							return result;
					}
				}
			}
			return result;
		} else {
			return this.hashCode() - obj.hashCode();
		}
	}

	/**
	 * Like compareTo but skips the dimension named "顺序号", and any non-MDEDimValueSet gives -1.
	 */
	public int compareNoOrder(Object obj) {
		if (this == obj) {
			return 0;
		}
		if (!(obj instanceof MDEDimValueSet)) {
			return -1;
		}
		int result = this.dimensions.compareTo(((MDEDimValueSet) obj).dimensions);
		if (result != 0) {
			return result;
		}
		int count = dimensions.size();
		for (int i = 0; i < count; i++) {
			if (dimensions.get(i).name.equals("顺序号"))
				continue;
			Object o1 = dimValues[i];
			Object o2 = ((MDEDimValueSet) obj).dimValues[i];
			if (o1 != o2) {
				if (o1 == null) {
					return -1;
				} else if (o2 == null) {
					return 1;
				} else {
					if (o1 instanceof Comparable) {
						result = ((Comparable) o1).compareTo(o2);
					} else {
						result = o1.hashCode() - o2.hashCode();
					}
					if (result != 0)
						return result;
				}
			}
		}
		return result;
	}

	/**
	 * @param obj
	 * @return boolean
	 */
	public boolean equals(Object obj) {
		if (obj instanceof MDEDimValueSet) {
			if (dimensions.compareTo(((MDEDimValueSet) obj).dimensions) == 0) {
				int count = dimensions.size();
				for (int i = 0; i < count; i++) {
					Object o1 = dimValues[i];
					Object o2 = ((MDEDimValueSet) obj).dimValues[i];
					if (o1 != o2) {
						if (o1 != null && o2 != null) {
							if (!o1.equals(o2))
								return false;
						} else {
							return false;
						}
					}
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * determine the values set is speciafication or not
	 * 
	 * @param speciafication
	 * @return is-speciafication
	 */
	public boolean matches(MDEDimValueSet speciafication) {
		if (speciafication == null)
			return true;
		int count = speciafication.dimensions.size();
		for (int i = 0; i < count; i++) {
			Object spec = speciafication.getValue(i);
			if (spec != null) {
				MDEDimension dimension = speciafication.dimensions.get(i);
				int index = dimensions.indexOf(dimension);
				if (index >= 0) {
					Object value = getValue(index);
					if (!spec.equals(value))
						return false;
				}
			}
		}
		return true;
	}

	/**
	 * True for null and for "".
	 */
	protected boolean isNullValue(Object value) {
		return !(value != null && !"".equals(value));
	}

	/**
	 * determine if all dimension values are null or empty
	 * 
	 * @return boolean
	 */
	public boolean isEmpty() {
		for (int i = 0; i < dimValues.length; i++) {
			if (!isNullValue(dimValues[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * determine if the set has any null value
	 * 
	 * @return boolean
	 */
	public boolean hasNullValue() {
		return hasNullValue(false);
	}

	/**
	 * determine if the set has any null value
	 * 
	 * @return boolean
	 */
	public boolean hasNullValue(boolean includeOrder) {
		for (int i = 0; i < dimValues.length; i++) {
			if (isNullValue(dimValues[i])) {
				if (includeOrder || !"顺序号".equals(dimensions.get(i).name)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Encode all dim-values to a url-type string.
	 * e.g.: value1&value2...&valueN
	 * 
	 */
	public String encodeData() {
		String result = "";
		for (int i = 0; i < dimensions.size(); i++) {
			Object value = dimValues[i];
			String data = "";
			if (value != null) {
				if (dimensions.get(i).isString) {
					data = (String) value;
				} else {
					int numVal = (value instanceof Integer) ? ((Integer) value).intValue() : ((Double) value).intValue();
					data = Integer.toString(numVal);
				}
			}
			if (i > 0)
				result += "&";
			try {
				result += URLEncoder.encode(data, "GBK");
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException("系统没有配置GBK字符集！", e);
			}
		}
		return result;
	}

	/**
	 * Parse all dim-values from a url-type string.
	 * 
	 * @param encodedData
	 * @throws MDEException
	 */
	public void decodeData(String encodedData) throws MDEException {
		if (encodedData == null)
			return;
		try {
			int index = 0;
			StringTokenizer st = new StringTokenizer(encodedData, "&", true);
			while (st.hasMoreTokens()) {
				String data = st.nextToken();
				// 分隔符推进维度位置，空值不占用下一个维度
				if ("&".equals(data)) {
					index++;
					continue;
				}
				try {
					data = URLDecoder.decode(data, "GBK");
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException("系统没有配置GBK字符集！", e);
				}
				if (dimensions.get(index).isString) {
					dimValues[index] = data;
				} else {
					// Non-numeric text on an int dimension surfaces as MDEException through the
					// catch below.
					dimValues[index] = Integer.valueOf(data);
				}
			}
		} catch (NumberFormatException ex) {
			throw new MDEException(ex);
		}
	}

	/**
	 * Parse all dim-values from a simple-type string.
	 * format: <dim-name>=<dim-value>,... e.g. Year=2001,Mult=1,Referer=1102XX,简化计提=是
	 * 
	 * @param strData
	 * @throws MDEException
	 */
	public void parseString(String strData) throws MDEException {
		try {
			StringTokenizer st = new StringTokenizer(strData, ";,");
			while (st.hasMoreTokens()) {
				String data = st.nextToken();
				int p = data.indexOf('=');
				if (p <= 0)
					continue;

				MDEDimension dim = dimensions.find(data.substring(0, p).trim());
				if (dim == null)
					continue;
				int index = dimensions.indexOf(dim);

				data = data.substring(p + 1);
				if (dim.isString) {
					// Surrounding double quotes are stripped, so "\"\"" reads as an empty value.
					if (data.length() >= 2 && data.charAt(0) == 34
							&& data.charAt(data.length() - 1) == 34) {
						data = data.substring(1, data.length() - 1);
					}
					dimValues[index] = data;
				} else {
					dimValues[index] = Integer.valueOf(data);
				}
				// index is recomputed for each entry, so this increment has no effect.
				index++;
			}
		} catch (NumberFormatException ex) {
			throw new MDEException(ex);
		}
	}

	/**
	 * 把字符串输出
	 * 
	 */
	public String toString() {
		StringBuffer result = new StringBuffer(64);
		boolean needComma = false;
		int count = dimensions.size();
		for (int i = 0; i < count; i++) {
			if (dimValues[i] != null) {
				MDEDimension dimension = dimensions.get(i);
				if (needComma) {
					result.append(", ");
				}
				result.append(dimension.name);
				result.append('=');
				if (dimension.isString) {
					result.append('"');
					result.append((String) dimValues[i]);
					result.append('"');
				} else if (dimValues[i] instanceof Integer) {
					result.append(((Integer) dimValues[i]).intValue());
				} else {
					result.append(dimValues[i].toString());
				}
				needComma = true;
			}
		}
		return result.toString();
	}

	/**
	 * 把字符串输出成SQL过滤条件
	 * 
	 */
	public String getSQLFilter() {
		return getSQLFilter(null);
	}

	/**
	 * 把字符串输出成SQL过滤条件
	 * 
	 * @param tablePrefix -
	 *            表前缀，如：t、t1、t2
	 * @return
	 */
	public String getSQLFilter(String tablePrefix) {
		StringBuffer filter = new StringBuffer(128);
		boolean needAND = false;
		int count = dimensions.size();
		for (int i = 0; i < count; i++) {
			if (dimValues[i] == null) {
				continue;
			} else {
				MDEDimension dimension = dimensions.get(i);
				if (needAND) {
					filter.append(" AND ");
				}
				filter.append(dimension.getSQLFilter(tablePrefix, dimValues[i]));
				needAND = true;
			}
		}
		return filter.toString();
	}

	/**
	 * 把字符串输出成SQL过滤条件，isPrepared 为 true 时每个非空维度值输出为 (字段=?)，
	 * 按维度顺序用 AND 连接，参数由各维度的 setParameter 依次绑定。
	 * 
	 * @param isPrepared 是否生成带参数的过滤条件
	 * @return
	 */
	public String getSQLFilter(boolean isPrepared) {
		StringBuffer filter = new StringBuffer(128);
		int count = dimensions.size();
		for (int i = 0; i < count; i++) {
			if (dimValues[i] == null)
				continue;
			if (filter.length() > 0)
				filter.append(" AND ");
			filter.append(dimensions.get(i).getSQLFilter(null, dimValues[i], isPrepared));
		}
		return filter.toString();
	}
}
