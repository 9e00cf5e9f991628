/*
 * Supplies SQL Server limits, type names and column DDL. The constructor reads the column and
 * row-size limits from JDBC DatabaseMetaData, and every other value is fixed. getFieldDDL turns a
 * java.sql.Types code into a column definition. getModifyFieldSqls wraps that definition in an
 * "alter column" statement. createDBFunction returns an SQLServerDBFunction for building
 * expressions.
 */
package com.cyvonia.db.impl;

import com.cyvonia.db.DBFunction;
import com.cyvonia.db.DBMetaData;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

public class SQLServerDBMetaData implements DBMetaData {
	private static final String LeftParenthesis = "(";
	private static final String RightParenthesis = ")";
	private static final String comma = ",";
	private static final String IsNull = "null";
	private static final String NotNull = "not null";
	private static final String space = " ";
	private static final String DEF = " default ";
	private static final String BIT = "bit";
	private static final String TINYINT = "tinyint";
	private static final String SMALLINT = "smallint";
	private static final String INTEGER = "int";
	private static final String BIGINT = "bigint";
	private static final String FLOAT = "float";
	private static final String REAL = "real";
	private static final String DOUBLE = "float";
	private static final String NUMERIC = "numeric";
	private static final String DECIMAL = "decimal";
	private static final String CHAR = "char";
	private static final String VARCHAR = "varchar";
	/**
	 * The long and large-object types map to text and image.
	 */
	private static final String LONGVARCHAR = "text";
	/**
	 * TIMESTAMP, TIME and DATE all become datetime.
	 */
	private static final String TIMESTAMP = "datetime";
	private static final String VARBINARY = "varbinary";
	private static final String LONGVARBINARY = "image";
	private static final String BLOB = "image";
	private static final String CLOB = "text";
	private int maxColumnCount;
	private int maxRecordSize;

	private void raise(String msg) throws SQLException{
		throw new SQLException(msg);
	}

	/**
	 * maxRecordSize comes from getMaxRowSize, which JDBC defines to return 0 when there is no
	 * limit or the limit is unknown.
	 */
	public SQLServerDBMetaData(DatabaseMetaData metaData) throws SQLException {
		maxColumnCount = metaData.getMaxColumnsInTable();
		maxRecordSize = metaData.getMaxRowSize(); 
	}

	public int databaseType() {
		return DBMS_SQLSERVER;
	}

	public int maxColumnCount() {
		return maxColumnCount;
	}

	public int maxRecordSize() {
		return maxRecordSize;
	}
	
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
	 * Returns -1 for types whose size depends on the declared length. An unlisted type leaves 0
	 * and raises SQLException.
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
	 * Output is the type, a space, "null" or "not null", a space, then an optional " default v".
	 * Example: (Types.VARCHAR, 40, 0, true, "'x'") gives "varchar(40) null  default 'x'".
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
			// Precision and scale must each lie in 0 to 38.
			if (size < 0 || size > 38 || scale <0 || scale > 38){
				raise("精度或小数位定义错误 精度:"+size+"小数位:"+scale);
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
				raise("精度或小数位定义错误 精度:"+size+"小数位:"+scale);
			}
			result.append(NUMERIC);
			result.append(LeftParenthesis);
			result.append(size);
			result.append(comma);
			result.append(scale);
			result.append(RightParenthesis);
			break;
		case Types.VARCHAR:
			// char and varchar accept 1 to 8000, SQL Server's largest fixed length.
			if (size > 8000 || size<=0){
				raise("长度定义错误应在1~8000之间");
			}
			result.append(VARCHAR);
			result.append(LeftParenthesis);
			result.append(size);
			result.append(RightParenthesis);
			break;
		case Types.CHAR:
			if (size > 8000 || size <=0){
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
		// BINARY and VARBINARY both become varbinary(n), with n from 1 to 8000.
		case Types.VARBINARY:
		case Types.BINARY:
			if (size > 8000 || size <=0){
				raise("长度定义错误应在1~8000之间");
			}
			result.append(VARBINARY);
			result.append(LeftParenthesis);
			result.append(size);
			result.append(RightParenthesis);
			break;
		case Types.LONGVARBINARY:
			result.append(LONGVARBINARY);
			break;
		case Types.CLOB:
			result.append(CLOB);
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
		// An empty buffer means no case matched.
		if (result.length()==0){
			raise("不支持的数据类型");
		}
		result.append(space);
		result.append(isNull ? IsNull : NotNull);
		result.append(space);
		// The default is inserted verbatim, so a string default must arrive already quoted.
		if (defValue != null && !defValue.equals("")){
			result.append(DEF);
			result.append(defValue);
		}
		return result.toString();
	}

	/**
	 * Returns null, so no preparatory statement is supplied before a drop.
	 */
	public String getDropFieldPreSql(String tableName, String fieldName) {
		return null;
	}


	public String getDropFieldDDL(String tableName, String fieldName) {
		return "alter table "+tableName+" drop column "+fieldName;
	}


	// Any change to a column keeping its name is done with a single "alter column".
	public boolean getModifyFieldSqls(String tableName, String sFieldName,
			int sSqlType, int sSize, int sScale, boolean sIsNull,
			String sDefValue, String dFieldName, int dSqlType, int dSize,
			int dScale, boolean dIsNull, String dDefValue, List sqls)
			throws SQLException {
		StringBuffer sql = new StringBuffer();
		// Only the names are compared. Changes to type, size and nullability all go into the one
		// statement, which the server may reject if existing data does not fit. Example: an
		// INTEGER target that is not null gives "alter table T alter column C int not null ".
		if (sFieldName.equals(dFieldName)){
			sql.append("alter table ");
			sql.append(tableName);
			sql.append(" alter column ");
			sql.append(sFieldName);
			sql.append(" ");
			sql.append(getFieldDDL(dSqlType, dSize, dScale, dIsNull, null)); // alter column takes no default clause
			sqls.add(sql.toString());		
			return true;
		}
		// When the names differ, the method returns false and adds nothing to sqls.
		return false;
	}

	/**
	 * SQL Server DDL does not end the transaction, so it can be rolled back together with other
	 * work.
	 */
	public boolean getDDLCausesTransactionCommit() {
		return false;
	}

	public boolean getDDLIgnoredInTransactions() {
		return false;
	}

	/**
	 * Returns null, so no default schema is supplied.
	 */
	public String getDefaultScheme() {
		return null;
	}
	
	public boolean getSupportDropColumn(){
		return true;
	}

	public DBFunction createDBFunction() {
		return new SQLServerDBFunction();
	}
	
	public boolean getTruncateNumber() {
		return false;
	}
}
