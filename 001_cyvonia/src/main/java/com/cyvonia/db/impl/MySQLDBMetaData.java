/*
 * Describes a MySQL target. It turns java.sql.Types codes with size, scale, nullability and
 * default into MySQL column DDL, and reports per-type byte sizes, name limits and DDL behaviour
 * flags to the schema layer. The constructor copies the column-count and row-size limits from the
 * JDBC metadata once. getFieldDDL validates lengths and precisions and raises SQLException for bad
 * values or unknown codes, and getModifyFieldSqls reuses it to build an in-place CHANGE statement.
 * createDBFunction supplies the matching MySQLDBFunction for expressions.
 */
package com.cyvonia.db.impl;

import com.cyvonia.db.DBFunction;
import com.cyvonia.db.DBMetaData;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

public class MySQLDBMetaData implements DBMetaData {
	private static final String LeftParenthesis = "(";
	private static final String RightParenthesis = ")";
	private static final String comma = ",";
	private static final String IsNull = "NULL";
	private static final String NotNull = "NOT NULL";
	private static final String space = " ";
	private static final String DEF = " DEFAULT ";
	private static final String BIT = "BIT";
	private static final String TINYINT = "TINYINT";
	private static final String SMALLINT = "SMALLINT";
	private static final String INTEGER = "INT";
	private static final String BIGINT = "BIGINT";
	private static final String FLOAT = "FLOAT";
	private static final String REAL = "REAL";
	private static final String DOUBLE = "DOUBLE";
	private static final String NUMERIC = "DECIMAL";
	private static final String DECIMAL = "DECIMAL";
	private static final String CHAR = "CHAR";
	private static final String VARCHAR = "VARCHAR";
	private static final String LONGVARCHAR = "MEDIUMTEXT";
	private static final String TIMESTAMP = "DATETIME";
	private static final String VARBINARY = "VARBINARY";
	private static final String LONGVARBINARY = "MEDIUMBLOB";
	private static final String BLOB = "BLOB";
	private static final String CLOB = "TEXT";
	private int maxColumnCount;
	private int maxRecordSize;

	/**
	 * Both limits come from the driver, where JDBC reports 0 for no limit or unknown, and
	 * maxColumnCount and maxRecordSize pass that value through as is.
	 */
	public MySQLDBMetaData(DatabaseMetaData metaData) throws SQLException {
		this.maxColumnCount = metaData.getMaxColumnsInTable();
		this.maxRecordSize = metaData.getMaxRowSize();
	}

	private void raise(String msg) throws SQLException {
		throw new SQLException(msg);
	}

	@Override
	public DBFunction createDBFunction() {
		return new MySQLDBFunction();
	}

	@Override
	public int databaseType() {
		return 5;
	}

	@Override
	public boolean getDDLCausesTransactionCommit() {
		// Reports that DDL commits the open transaction, which MySQL does implicitly for
		// statements such as ALTER TABLE.
		return true;
	}

	@Override
	public boolean getDDLIgnoredInTransactions() {
		return false;
	}

	@Override
	public String getDefaultScheme() {
		return null;
	}

	@Override
	public String getDropFieldDDL(String tableName, String fieldName) {
		// Produces ALTER TABLE t DROP  f, with two spaces after DROP and no COLUMN keyword; MySQL
		// treats COLUMN as optional.
		return new StringBuilder("ALTER TABLE ")
				.append(tableName).append(" DROP  ")
				.append(fieldName).toString();
	}

	@Override
	public String getDropFieldPreSql(String tableName, String fieldName) {
		return null;
	}

	/**
	 * Assembles the type text, a space, NULL or NOT NULL, a space and an optional DEFAULT clause.
	 * The switch maps NUMERIC and DECIMAL both to DECIMAL, LONGVARCHAR to MEDIUMTEXT,
	 * LONGVARBINARY to MEDIUMBLOB and CLOB to TEXT.
	 */
	@Override
	public String getFieldDDL(int sqlType, int size, int scale, boolean isNull,
			String defValue) throws SQLException {
		StringBuffer result = new StringBuffer();
		switch (sqlType) {
		case Types.BIT:
			result.append(BIT);
			break;
		case Types.TINYINT:
			result.append(TINYINT);
			break;
		case Types.BIGINT:
			result.append(BIGINT);
			break;
		case Types.LONGVARBINARY:
			result.append(LONGVARBINARY);
			break;
		case Types.VARBINARY:
		case Types.BINARY:
			// Unlike the DB2 metadata, a length of 0 passes here; binary and CHAR lengths are
			// limited to 0..255.
			if ((size > 255) || (size < 0)) {
				raise("长度定义错误 应该在0~255之间");
			}
			result.append(VARBINARY);
			result.append(LeftParenthesis);
			result.append(size);
			result.append(RightParenthesis);
			break;
		case Types.LONGVARCHAR:
			result.append(LONGVARCHAR);
			break;
		case Types.CHAR:
			if ((size > 255) || (size < 0)) {
				raise("长度定义错误 应该在0~255之间");
			}
			result.append(CHAR);
			result.append(LeftParenthesis);
			result.append(size);
			result.append(RightParenthesis);
			break;
		case Types.NUMERIC:
			// Precision and scale are each limited to 0..65, and the message includes both values
			// so the rejected pair appears in the exception.
			if ((size < 0) || (size > 65) || (scale < 0) || (scale > 65)) {
				raise(new StringBuilder("精度或小数位定义错误 精度:").append(size)
						.append("小数位:").append(scale).toString());
			}
			result.append(NUMERIC);
			result.append(LeftParenthesis);
			result.append(size);
			result.append(comma);
			result.append(scale);
			result.append(RightParenthesis);
			break;
		case Types.DECIMAL:
			if ((size < 0) || (size > 65) || (scale < 0) || (scale > 65)) {
				raise(new StringBuilder("精度或小数位定义错误 精度:").append(size)
						.append("小数位:").append(scale).toString());
			}
			result.append(DECIMAL);
			result.append(LeftParenthesis);
			result.append(size);
			result.append(comma);
			result.append(scale);
			result.append(RightParenthesis);
			break;
		case Types.INTEGER:
			result.append(INTEGER);
			break;
		case Types.SMALLINT:
			result.append(SMALLINT);
			break;
		case Types.FLOAT:
			result.append(FLOAT);
			break;
		case Types.REAL:
			result.append(REAL);
			break;
		case Types.DOUBLE:
			result.append(DOUBLE);
			break;
		case Types.VARCHAR:
			if ((size > 65535) || (size < 0)) {
				raise("长度定义错误 应该在0~65535之间");
			}
			result.append(VARCHAR);
			result.append(LeftParenthesis);
			result.append(size);
			result.append(RightParenthesis);
			break;
		case Types.BLOB:
			result.append(BLOB);
			break;
		case Types.CLOB:
			result.append(CLOB);
			break;
		// DATE、TIME、TIMESTAMP 统一使用 DATETIME
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			result.append(TIMESTAMP);
		}
		// Every case appends a non-empty name, so an empty buffer means the code matched no case;
		// the message appends the numeric code.
		if (result.length() == 0)
			raise(new StringBuilder("不支持的数据类型").append(sqlType).toString());

		result.append(space);
		result.append(isNull ? IsNull : NotNull);
		result.append(space);
		// defValue is written verbatim after DEFAULT, so literals need their own quotes. For
		// example, DECIMAL, 10, 2, nullable, default 0 gives DECIMAL(10,2) NULL  DEFAULT 0.
		if ((defValue != null) && (!defValue.equals(""))) {
			result.append(DEF);
			result.append(defValue);
		}
		return result.toString();

	}

	@Override
	public boolean getModifyFieldSqls(String tableName, String sFieldName,
			int sSqlType, int sSize, int sScale, boolean sIsNull,
			String sDefValue, String dFieldName, int dSqlType, int dSize,
			int dScale, boolean dIsNull, String dDefValue, List sqls)
			throws SQLException {
		// Only a same-name change is handled: it emits ALTER TABLE t CHANGE f f followed by the
		// destination definition and returns true, while differing names return false and add
		// nothing. For example, table T, field A, VARCHAR 20, not null, no default adds ALTER
		// TABLE T CHANGE A A VARCHAR(20) NOT NULL with a trailing space.
		StringBuffer sql = new StringBuffer();
		if (sFieldName.equals(dFieldName)) {
			sql.append("ALTER TABLE ");
			sql.append(tableName);
			sql.append(" CHANGE ");
			sql.append(sFieldName);
			sql.append(space);
			sql.append(dFieldName);
			sql.append(space);
			// getFieldDDL runs before sqls.add, so a rejected destination type throws SQLException
			// and leaves the list unchanged.
			sql.append(getFieldDDL(dSqlType, dSize, dScale, dIsNull, dDefValue));
			sqls.add(sql.toString());
			return true;
		}
		return false;
	}

	@Override
	public boolean getSupportDropColumn() {
		return true;
	}

	@Override
	public boolean getTruncateNumber() {
		return false;
	}

	@Override
	public int maxColumnByteSize(int sqlType) throws SQLException {
		// 0 marks an unmatched code, since every listed case sets a non-zero value. The three
		// binary types return -1, while CHAR and VARCHAR return 255 and 65535, the upper lengths
		// getFieldDDL accepts.
		int result = 0;
		switch (sqlType) {
		case Types.BIT:
			result = 64;
			break;
		case Types.TINYINT:
			result = 1;
			break;
		case Types.BIGINT:
		// BIGINT falls through and shares DOUBLE's 8.
		case Types.DOUBLE:
			result = 8;
			break;
		case Types.LONGVARBINARY:
			result = -1;
			break;
		case Types.VARBINARY:
			result = -1;
			break;
		case Types.BINARY:
			result = -1;
			break;
		case Types.LONGVARCHAR:
			result = 16;
			break;
		case Types.CHAR:
			result = 255;
			break;
		case Types.NUMERIC:
			result = 65;
			break;
		case Types.DECIMAL:
			result = 65;
			break;
		case Types.INTEGER:
			result = 4;
			break;
		case Types.SMALLINT:
			result = 2;
			break;
		case Types.FLOAT:
			result = 24;
			break;
		case Types.REAL:
			result = 4;
			break;
		case Types.VARCHAR:
			result = 65535;
			break;
		case Types.BLOB:
			result = 16;
			break;
		case Types.CLOB:
			result = 16;
			break;
		case Types.DATE:
		case Types.TIME:
		// getFieldDDL maps DATE, TIME and TIMESTAMP all to DATETIME, so they share one size of 19.
		case Types.TIMESTAMP:
			result = 19;
		}
		if (result == 0)
			raise(new StringBuilder("不支持的数据类型 ")
					.append(Integer.toString(sqlType)).toString());
		return result;
	}

	@Override
	public int maxColumnCount() {
		return this.maxColumnCount;
	}

	/**
	 * Field, index and table name limits are fixed at 64 rather than read from the driver
	 * metadata.
	 */
	@Override
	public int maxFieldNameLength() {
		return 64;
	}

	@Override
	public int maxIndexNameLength() {
		return 64;
	}

	@Override
	public int maxRecordSize() {
		return this.maxRecordSize;
	}

	@Override
	public int maxTableNameLength() {
		return 64;
	}

}
