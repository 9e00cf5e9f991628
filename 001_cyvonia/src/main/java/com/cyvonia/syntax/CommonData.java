/*
 * Holds one formula value of any supported type as a tagged record: type picks which cd field is
 * meaningful and isNull marks an empty value. assign copies only the field for the source's type,
 * and clone builds a new instance through it. compareTo checks null and type agreement, then
 * dispatches on the type code to a comparator in the static operators table. A comparator returns
 * 0 for equal, a signed value for order, or 255 when the values cannot be compared. The static
 * counters track instances created and instances still alive.
 */
package com.cyvonia.syntax;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 通用数据类，公式中不同类型的数据皆可采用此类表示。
 *
 */
public class CommonData implements Cloneable {

	/**
	 * Both counters rise in the constructor, so clone counts too; CD_LIVE_COUNT drops only in
	 * finalize.
	 */
	public static int CD_NEW_COUNT = 0;  //生成个数
	public static int CD_LIVE_COUNT = 0;  //存活个数

	public static final int NULL_TYPE = 0;  //空值
	public static final int INT_TYPE = 1;  //整数
	public static final int REAL_TYPE = 2;  //浮点数
	public static final int STRING_TYPE = 3;  //字符串
	public static final int EXP_TYPE = 4;  //表达式
	public static final int BOOL_TYPE = 5;  //布尔量
	public static final int DATE_TYPE = 6;  //日期型
	public static final int MEMO_TYPE = 7;  //备忘录型
	public static final int OBJECT_TYPE = 8;  //对象型
	public static final int DECIMAL_TYPE = 10;  //BigDecimal类型

	public int type;  //数据类型
	public boolean isNull;  //是否为空值

	public int cdInt;  //整型数
	public double cdReal;  //浮点数
	public String cdString;  //字符串
	public boolean cdBool;  //布尔量
	public Calendar cdDate;  //日期型
	public Object cdObject;  //对象型
	public BigDecimal cdDecimal; //BigDecimal型

	public double getIntRealValue() {
	    // Any type other than INT_TYPE or REAL_TYPE reads as 0; isNull is not checked, so a null
	    // integer returns whatever cdInt holds.
	    if (this.type == INT_TYPE) {
	        return this.cdInt;

	    }else if(this.type == REAL_TYPE) {
	        return  this.cdReal;

	    }
	    return 0;
	}
	public CommonData() {
		type = NULL_TYPE;
		isNull = false;
		cdInt = 0;
		cdReal = 0.0;
		cdString = "";
		cdBool = false;
		cdDate = null;
		cdObject = null;
		cdDecimal = null;
		CD_NEW_COUNT++;
		CD_LIVE_COUNT++;
	}

	public Object clone() {
		CommonData d = new CommonData();
		assignTo(d);
		return d;
	}

	public void assign(CommonData source)
	{
		// Object, memo and decimal values are copied by reference. A date gets its own Calendar, so
		// a copy or clone can be set without changing its source.
		type = source.type;
		isNull = source.isNull;
		// When the source is null this resets this instance's field for the copied type; fields of
		// other types keep whatever they held before.
		initNullValue();

		if (!isNull)
			switch (type)
			{
			case INT_TYPE:
				cdInt = source.cdInt;
				break;
			case REAL_TYPE:
				cdReal = source.cdReal;
				break;
			case STRING_TYPE:
				cdString = source.cdString;
				break;
			case EXP_TYPE:
				cdString = source.cdString;
				break;
			case BOOL_TYPE:
				cdBool = source.cdBool;
				break;
			case DATE_TYPE:
				cdDate = source.cdDate == null ? null : (Calendar) source.cdDate.clone();
				break;
			case MEMO_TYPE:
				cdObject = source.cdObject;
				break;
			case OBJECT_TYPE:
				cdObject = source.cdObject;
				break;
			case DECIMAL_TYPE:
				cdDecimal = source.cdDecimal;
			}
	}

	public void assignTo(CommonData dest)
	{
		dest.assign(this);
	}

	public void initValue()
	{
		// Only the field for the current type is reset; NULL_TYPE changes nothing, and a decimal
		// becomes zero rather than null.
		switch (type)
		{
		case CommonData.INT_TYPE:
			cdInt = 0;
			break;
		case CommonData.REAL_TYPE:
			cdReal = 0.0;
			break;
		case CommonData.STRING_TYPE:
			cdString = "";
			break;
		case CommonData.EXP_TYPE:
			cdString = "";
			break;
		case CommonData.BOOL_TYPE:
			cdBool = false;
			break;
		case CommonData.DATE_TYPE:
			cdDate = null;
			break;
		case CommonData.MEMO_TYPE:
			cdObject = null;
			break;
		case CommonData.OBJECT_TYPE:
			cdObject = null;
			break;
		case CommonData.DECIMAL_TYPE:
			cdDecimal = new BigDecimal(0);
			break;
		}
	}

	public void initNullValue()
	{
		if (isNull)
		{
			initValue();
		}
	}

	public int compareTo(CommonData other)
	{
		return compareTo(other, 0);
	}

	public final int compareTo(CommonData other, double diffValue)
	{
		// Returns 255 for a missing other, a different type or a type with no comparator, and
		// equals treats 255 as not equal.
		if (other == null)
			return 255;

		if (type != other.type)
			return 255;

		if (isNull && other.isNull)
			return 0;
		else if (isNull != other.isNull)
		{
			// When exactly one side is null, the null side is reset to its type's default in
			// place, so a null integer compares equal to an integer 0, while a null date gets a
			// null Calendar and then yields 255.
			initNullValue();
			other.initNullValue();
		}

		// MEMO_TYPE and OBJECT_TYPE have no comparator, so two such values compare equal only when
		// both are null.
		if (operators[type] == null)
			return 255;

		return operators[type].compare(this, other, diffValue);
	}

	/**
	 * Overloads rather than overrides equals(Object), so collections and Object-typed calls do not
	 * use it.
	 */
	public boolean equals(CommonData other)
	{
		if( compareTo(other,0)==0 )
			return true;
		else
			return false;
	}

	public boolean equals(CommonData other, double diffValue)
	{
		if ( compareTo(other, diffValue) == 0 )
			return true;
		else
			return false;
	}

	public String toString()
	{
		String s = new String();
		// Null, memo and object values print as empty; dates go through
		// SyntaxParser.datetimeToStr.
		switch (this.type) {
		case CommonData.NULL_TYPE:
		case CommonData.MEMO_TYPE:
		case CommonData.OBJECT_TYPE:
			s = "";
			break;
		case CommonData.INT_TYPE:
			s = String.valueOf(this.cdInt);
			break;
		case CommonData.REAL_TYPE:
			s = String.valueOf(this.cdReal);
			break;
		case CommonData.STRING_TYPE:
		case CommonData.EXP_TYPE:
			s = this.cdString;
			break;
		case CommonData.BOOL_TYPE:
			s = String.valueOf(this.cdBool);
			break;
		case CommonData.DATE_TYPE:
			if (this.cdDate == null) {
				s = ""; // 空日期时显示为空
			} else {
				s = SyntaxParser.datetimeToStr(this.cdDate);
			}
		    break;
		case CommonData.DECIMAL_TYPE:
			if (this.cdDecimal == null) {
				s = "";
			} else {
				s = this.cdDecimal.toString();
			}
		}
		return s;
	}

	public void setDateValue(Date dateValue)
	{
		type = DATE_TYPE;
		isNull = (dateValue == null);
		// An existing Calendar is reused and overwritten; assign gives each copy a Calendar of its
		// own.
		if (!isNull && cdDate == null)
		{
			cdDate = new GregorianCalendar();
		}
		if (dateValue != null)
			cdDate.setTime(dateValue);
		else if (cdDate != null)
			cdDate.clear();
	}


	/**
	 * Lazily fills a missing date with a fixed default from a cleared Calendar and stores it in
	 * cdDate, so the result is never null.
	 */
	public java.util.Calendar getValidcdDate()
	{
		if (cdDate == null)
		{
			cdDate = java.util.Calendar.getInstance();
			cdDate.clear();
			cdDate.set(java.util.Calendar.YEAR, 1899);
			cdDate.set(java.util.Calendar.MONTH, java.util.Calendar.FEBRUARY);
			cdDate.set(java.util.Calendar.DAY_OF_MONTH, 1);
		}
		return cdDate;
	}

	/**
	 * The only place CD_LIVE_COUNT decreases, so its value depends on when the garbage collector
	 * runs finalizers.
	 */
	protected void finalize() throws Throwable
	{
		CD_LIVE_COUNT--;
		super.finalize();
	}

	protected static abstract class DataOperator {
		public abstract int compare(CommonData v1, CommonData v2, double diffValue);
	}

	/**
	 * Indexed by type code; 16 slots cover DECIMAL_TYPE's 10, and an empty slot makes compareTo
	 * return 255.
	 */
	protected final static DataOperator[] operators = new DataOperator[16];

	static
	{
		operators[NULL_TYPE] = new DataOperator() {
			public int compare(CommonData v1, CommonData v2, double unused)
			{
				return 0;
			}
		};

		operators[INT_TYPE] = new DataOperator() {
			public int compare(CommonData v1, CommonData v2, double unused)
			{
				// Only the sign of this difference matters: 7 against 3 gives 4.
				return v1.cdInt - v2.cdInt;
			}
		};

		operators[REAL_TYPE] = new DataOperator() {
			public int compare(CommonData v1, CommonData v2, double diffValue)
			{
				// A zero diffValue means a default tolerance of 0.00001: 1.000001 and 1.000005
				// differ by 0.000004 and compare equal.
				if (diffValue == 0)
				{
					if (Math.abs(v1.cdReal - v2.cdReal) < 0.00001)
						return 0;
					else
						return v1.cdReal > v2.cdReal ? 1: -1;
				}
				else
				{
					if (Math.abs(v1.cdReal - v2.cdReal) < diffValue)
						return 0;
					else
						return v1.cdReal > v2.cdReal ? 1: -1;
				}
			}
		};

		operators[STRING_TYPE] = new DataOperator() {
			public int compare(CommonData v1, CommonData v2, double unused)
			{
				return v1.cdString.compareTo(v2.cdString);
			}
		};

		operators[EXP_TYPE] = operators[STRING_TYPE];

		operators[BOOL_TYPE] = new DataOperator() {
			public int compare(CommonData v1, CommonData v2, double unused)
			{
				// Booleans have no order: equal values give 0 and unequal ones 255.
				return v1.cdBool == v2.cdBool ? 0 : 255;
			}
		};

		operators[DATE_TYPE] = new DataOperator() {
			public int compare(CommonData v1, CommonData v2, double diffValue)
			{
				// A null Calendar on either side cannot be ordered and gives 255.
				if (v1.cdDate == null || v2.cdDate == null)
					return 255;

				if (v1.cdDate.before(v2.cdDate))
					return -1;
				else if (v1.cdDate.after(v2.cdDate))
					return 1;
				else
					return 0;
			}
		};

		//BigDecimal比较类
		operators[DECIMAL_TYPE] = new DataOperator() {
			public int compare(CommonData v1, CommonData v2, double diffValue)
			{
				if (v1.cdDecimal == null || v2.cdDecimal == null)
					return 255;

				// Same default tolerance as for reals; new BigDecimal(double) takes the double's
				// exact binary value.
				if (diffValue == 0)
					diffValue = 0.00001;

				BigDecimal comResult = v1.cdDecimal.subtract(v2.cdDecimal);
				if (comResult.abs().compareTo(new BigDecimal(diffValue)) < 0)	// 返回相等
					return 0;
				else if (comResult.signum() > 0)  // 大于0
					return 1;
				else
					return -1;   // 小于0
			}
		};
	}
}
