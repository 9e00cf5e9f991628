/*
 * Describes Oracle's limits and type names to the rest of the program, and writes the DDL
 * fragments for creating, dropping and altering columns. The constructor reads the column limit
 * and the user name from JDBC DatabaseMetaData once. The other limits, name lengths and flags are
 * fixed values. getFieldDDL maps a java.sql.Types code to an Oracle column definition with an
 * optional default and not-null clause. getModifyFieldSqls reuses it to build "alter table ...
 * modify" statements. createDBFunction hands out a new OracleDBFunction for building expressions.
 */
package com.cyvonia.db.impl;

import com.cyvonia.db.DBFunction;
import com.cyvonia.db.DBMetaData;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

public class OracleDBMetaData implements DBMetaData {
	private static final String LeftParenthesis = "(";
	private static final String RightParenthesis = ")";
	private static final String comma = ",";
	/**
	 * Oracle has no boolean column type, so a bit is held as a one-digit number.
	 */
	private static final String BIT = "number(1)";
	private static final String NotNull = "not null";
	private static final String space = " ";
	private static final String DEF = " default ";
	private static final String TINYINT = "number(3)";
	private static final String SMALLINT = "number(5)";
	/**
	 * Ten digits hold any 32-bit int value; BIGINT uses number with no precision.
	 */
	private static final String INTEGER = "number(10)";
	private static final String BIGINT = "number";
	private static final String FLOAT = "float";
	private static final String REAL = "real";
	private static final String DOUBLE = "float";
	private static final String NUMERIC = "number";
	private static final String DECIMAL = "number";
	private static final String CHAR = "char";
	private static final String VARCHAR = "varchar2";
	private static final String LONGVARCHAR = "long";
	/**
	 * TIMESTAMP, TIME and DATE all become Oracle date, which keeps date and time to the second but
	 * no fractional seconds.
	 */
	private static final String TIMESTAMP = "date";
	private static final String VARBINARY = "raw";
	private static final String LONGVARBINARY = "long raw";
	private static final String BLOB = "blob";
	private static final String CLOB = "clob";
	/**
	 * These fields are set once in the constructor and never changed afterwards.
	 */
	private int maxColumnCount;
	private int maxRecordSize;
	private String defaultScheme;

	private void raise(String msg) throws SQLException{
		throw new SQLException(msg);
	}

	/**
	 * maxRecordSize is fixed at 8000 and not read from the driver. defaultScheme takes the
	 * connected user's name, which in Oracle is also the default schema.
	 */
	public OracleDBMetaData(DatabaseMetaData metaData) throws SQLException {
		maxColumnCount = metaData.getMaxColumnsInTable();
		maxRecordSize = 8000; 
		defaultScheme = metaData.getUserName();
	}

	public int databaseType() {
		return DBMS_ORACLE;
	}

	public int maxColumnCount() {
		return maxColumnCount;
	}

	public int maxRecordSize() {
		return maxRecordSize;
	}
	
	/**
	 * All three name-length limits are fixed at 64 and not taken from the driver.
	 */
	public int maxIndexNameLength() {
		return 64;
	}

	public int maxFieldNameLength() {
		return 64;
	}

	public int maxTableNameLength() {
		return 64;
	}

	/**
	 * Returns -1 for types whose byte size depends on the declared length. Any type not listed
	 * leaves 0, which raises an exception. DATE and TIME are sized as the date getFieldDDL gives
	 * them.
	 */
	public int maxColumnByteSize(int sqlType) throws SQLException {
		int result = 0;
		switch(sqlType){
		case Types.BIGINT:result = 8;break;
		case Types.INTEGER:result = 4;break;
		case Types.SMALLINT:result = 2;break;
		case Types.TINYINT:result = 1;break;
		case Types.REAL:result = 4;break;
		case Types.FLOAT:case Types.DOUBLE:result = 8;break;
		case Types.DECIMAL:result = 17;break;
		case Types.NUMERIC:result = 17;break;
		case Types.VARCHAR:result = -1;break;
		case Types.CHAR:result = -1;break;
		// The long and large-object types count a fixed 16 whatever the length of their content.
		case Types.LONGVARCHAR:result = 16;break;
		case Types.BLOB:result = 16;break;
		case Types.VARBINARY:result = -1;break;
		case Types.BINARY:result = -1;break;
		case Types.LONGVARBINARY:result = 16;break;
		case Types.TIMESTAMP:case Types.TIME:case Types.DATE:result = 8;break;
		case Types.BIT:result = 1;break;
		case Types.CLOB:result = 16;break;
		}
		if (result == 0){
			raise("不支持的数据类型 "+Integer.toString(sqlType));
		}
		return result;
	}

	/**
	 * Output is the type, a space, an optional " default v", a space, then "not null" or another
	 * space. Example: (Types.DECIMAL, 12, 2, false, "0") gives "number(12,2)  default 0 not null".
	 * Oracle needs the default before the constraint, which this order keeps.
	 */
	public String getFieldDDL(int sqlType, int size, int scale,
			boolean isNull, String defValue) throws SQLException {
		StringBuffer result = new StringBuffer();
		switch(sqlType){
		case Types.BIGINT:result.append(BIGINT);break;
		case Types.INTEGER:result.append(INTEGER);break;
		case Types.SMALLINT:result.append(SMALLINT);break;
		case Types.TINYINT:result.append(TINYINT);break;
		case Types.REAL:result.append(REAL);break;
		case Types.FLOAT:result.append(FLOAT);break;
		case Types.DOUBLE:result.append(DOUBLE);break;
		case Types.DECIMAL:
			// Precision and scale must each lie in 0 to 38, Oracle's number limit.
			if (size < 0 || size > 38 || scale <0 || scale > 38){
				raise("精度或小数位定义错误");
			}
			result.append(DECIMAL);
			result.append(LeftParenthesis);
			result.append(size);
			result.append(comma);
			result.append(scale);
			result.append(RightParenthesis);
			break;
		case Types.NUMERIC:
			if (size < 0 || size > 38 || scale <0 || scale > 38){
				raise("精度或小数位定义错误");
			}
			result.append(NUMERIC);
			result.append(LeftParenthesis);
			result.append(size);
			result.append(comma);
			result.append(scale);
			result.append(RightParenthesis);;
			break;
		case Types.VARCHAR:
			// varchar2 accepts 1 to 4000 and char accepts 1 to 2000.
			if (size > 4000 || size<=0){
				raise("长度定义错误应在1~8000之间");
			}
			result.append(VARCHAR);
			result.append(LeftParenthesis);
			result.append(size);
			result.append(RightParenthesis);
			break;
		case Types.CHAR:
			if (size>2000 || size<=0){
				raise("长度定义错误应在1~8000之间");
			}
			result.append(CHAR);
			result.append(LeftParenthesis);
			result.append(size);
			result.append(RightParenthesis);
			break;
		case Types.LONGVARCHAR:
			result.append(LONGVARCHAR);
			break;
		case Types.BLOB:
			result.append(BLOB);
			break;
		case Types.CLOB:
			result.append(CLOB);
			break;
		case Types.BINARY:
		case Types.VARBINARY:
			// BINARY and VARBINARY both become raw(n), with n from 1 to 4000.
			if (size > 4000 || size <=0){
				raise("长度定义错误应在1~4000之间");
			}
			result.append(VARBINARY);
			result.append(LeftParenthesis);
			result.append(size);
			result.append(RightParenthesis);
			break;
		case Types.LONGVARBINARY:
			result.append(LONGVARBINARY);
			break;
		case Types.TIMESTAMP:
		case Types.TIME:
		case Types.DATE:
			result.append(TIMESTAMP);
			break;
		case Types.BIT:
			result.append(BIT);
			break;
		}
		// An empty buffer means no case matched, so the type is unsupported.
		if (result.length()==0){
			raise("不支持的数据类型"+Integer.toString(sqlType));
		}
		result.append(space);
		// A null or empty default adds no clause. The value is inserted verbatim, so a string
		// default must arrive already quoted.
		if (defValue != null && !defValue.equals("")){
			result.append(DEF);
			result.append(defValue);
		}
		result.append(space);
		// A nullable column gets only a space, which leaves Oracle's own default nullability.
		result.append(isNull ? space : NotNull);
		return result.toString();
	}
	
	public String getDropFieldPreSql(String tableName, String fieldName){
		return null;
	}


	public String getDropFieldDDL(String tableName, String fieldName){
		return "alter table "+tableName+" drop column "+fieldName;
	}


	// Only widening changes to nullable columns can be done in place; anything else returns false.
	public boolean getModifyFieldSqls(String tableName, String sFieldName,
			int sSqlType, int sSize, int sScale, boolean sIsNull,
			String sDefValue, String dFieldName, int dSqlType, int dSize,
			int dScale, boolean dIsNull, String dDefValue, List sqls)
			throws SQLException {
		StringBuffer sql = new StringBuffer();
		// NUMERIC to NUMERIC under the same name: the integer digits (size minus scale) and the
		// scale may not shrink, and the target must be nullable. Example: number(10,2) to
		// number(12,3) has 9 integer digits against 8 and scale 3 against 2, so it passes.
		if ((sSqlType == Types.NUMERIC)&&sSqlType==dSqlType && sFieldName.equals(dFieldName)){
			if (dSize-dScale < sSize-sScale || dScale<sScale || !dIsNull){
				return false;
			}
			// Each accepted change writes its four sizes to standard output.
			System.out.println("sSize:"+sSize+", sScale:"+sScale+", dSize:"+dSize+", dScale:"+dScale);
			sql.append("alter table ");
			sql.append(tableName);
			// Oracle's modify( ) takes the whole new column definition, which getFieldDDL
			// supplies.
			sql.append(" modify(");
			sql.append(sFieldName);
			sql.append(" ");
			sql.append(getFieldDDL(dSqlType, dSize, dScale, dIsNull, dDefValue));
			sql.append(")");
			sqls.add(sql.toString());		
			return true;
		}else
		if ((sSqlType == Types.INTEGER)&&(dSqlType==Types.DECIMAL || dSqlType == Types.NUMERIC) && sFieldName.equals(dFieldName)){
			if (dSize <= 10 || !dIsNull){
				return false;
			}
			sql.append("alter table ");
			sql.append(tableName);
			sql.append(" modify(");
			sql.append(sFieldName);
			sql.append(" ");
			sql.append(getFieldDDL(dSqlType, dSize, dScale, dIsNull, dDefValue));
			sql.append(")");
			sqls.add(sql.toString());		
			return true;
		}else
		if ((sSqlType == Types.VARCHAR)&&dSqlType==sSqlType && sFieldName.equals(dFieldName)){
			// VARCHAR may only grow. For example, 50 to 100 passes, while 100 to 100 returns
			// false.
			if (!(dSize > sSize && dIsNull)){
				return false;
			}
			sql.append("alter table ");
			sql.append(tableName);
			sql.append(" modify(");
			sql.append(sFieldName);
			sql.append(" ");
			sql.append(getFieldDDL(dSqlType, dSize, dScale, dIsNull, dDefValue));
			sql.append(")");
			sqls.add(sql.toString());		
			return true;
		}
		// Any other pairing, including a rename, returns false, and no path that returns false
		// adds anything to sqls.
		return false;
	}

	/**
	 * Oracle commits implicitly around DDL, so callers are told that DDL ends the current
	 * transaction.
	 */
	public boolean getDDLCausesTransactionCommit() {
		return true;
	}

	public boolean getDDLIgnoredInTransactions() {
		return false;
	}

	public String getDefaultScheme() {
		return defaultScheme;
	}
	
	public boolean getSupportDropColumn(){
		return true;
	}

	public DBFunction createDBFunction() {
		return new OracleDBFunction();
	}

	public boolean getTruncateNumber() {
		return false;
	}

}
