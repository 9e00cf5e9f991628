/*
 * Describes a DB2 target for a database-independent schema layer. It turns java.sql.Types codes
 * plus size, scale, nullability and default into column DDL text, reports per-type byte sizes and
 * fixed name-length limits, and hands out a DB2DBFunction for building expressions. The
 * constructor reads the table column limit from the JDBC metadata once, while the record size is
 * fixed. getFieldDDL and maxColumnByteSize follow one pattern: a type code their switch does not
 * handle leaves the result empty or zero, and raise then throws SQLException. getModifyFieldSqls
 * generates no column changes, and dropping a column is reported as unsupported.
 */
package com.cyvonia.db.impl;

import com.cyvonia.db.DBFunction;
import com.cyvonia.db.DBMetaData;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

public class DB2DBMetaData implements DBMetaData {
	private static final String LeftParenthesis = "(";
	private static final String RightParenthesis = ")";
	private static final String comma = ",";
	private static final String IsNull = " ";
	private static final String NotNull = "not null";
	private static final String space = " ";
	private static final String DEF = " default ";
	/**
	 * BIT becomes a one-digit numeric and TINYINT becomes INTEGER, while LONGVARBINARY and BLOB
	 * both map to BLOB(100M).
	 */
	private static final String BIT = "NUMERIC(1)";
	private static final String TINYINT = "INTEGER";
	private static final String SMALLINT = "SMALLINT";
	private static final String INTEGER = "INTEGER";
	private static final String BIGINT = "BIGINT";
	private static final String FLOAT = "FLOAT";
	private static final String REAL = "REAL";
	private static final String DOUBLE = "DOUBLE";
	private static final String NUMERIC = "NUMERIC";
	private static final String DECIMAL = "DECIMAL";
	private static final String CHAR = "CHAR";
	private static final String VARCHAR = "VARCHAR";
	private static final String LONGVARCHAR = "LONG VARCHAR";
	private static final String TIMESTAMP = "TIMESTAMP";
	private static final String VARBINARY = " FOR BIT DATA";
	private static final String LONGVARBINARY = "BLOB(100M)";
	private static final String BLOB = "BLOB(100M)";
	private static final String CLOB = "CLOB";
	private int maxColumnCount;
	private int maxRecordSize;

	/**
	 * Always throws, so each validation branch ends in a single call whose SQLException carries
	 * the given message, and nothing after a failed check runs.
	 */
	private void raise(String msg) throws SQLException {
		throw new SQLException(msg);
	}

	/**
	 * Only getMaxColumnsInTable is taken from the driver, and JDBC uses 0 there for no limit or
	 * unknown; maxRecordSize ignores the metadata and stays 8000.
	 */
	public DB2DBMetaData(DatabaseMetaData metaData) throws SQLException {
		this.maxColumnCount = metaData.getMaxColumnsInTable();
		this.maxRecordSize = 8000;
	}

	public int databaseType() {
		return DBMS_DB2;
	}

	public int maxColumnCount() {
		return this.maxColumnCount;
	}

	public int maxRecordSize() {
		return this.maxRecordSize;
	}

	public int maxIndexNameLength() {
		return 18;
	}

	public int maxFieldNameLength() {
		return 20;
	}

	public int maxTableNameLength() {
		return 20;
	}

	/**
	 * Returns per-type byte sizes keyed by java.sql.Types codes; -1 marks a type whose size comes
	 * from the declared length. Any code left at 0 raises; DATE and TIME are sized as the TIMESTAMP
	 * getFieldDDL gives them.
	 */
	public int maxColumnByteSize(int sqlType) throws SQLException {
		// 0 serves as the not-found marker: no listed case yields 0, so reaching the check below
		// with 0 means the code matched no case.
		int result = 0;
		switch (sqlType) {
		case Types.BIT:
			result = 5;
			break;
		case Types.TINYINT:
			result = 10;
			break;
		case Types.BIGINT:
			result = 8;
			break;
		case Types.LONGVARBINARY:
			result = 16;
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
			result = -1;
			break;
		case Types.NUMERIC:
			result = 17;
			break;
		case Types.DECIMAL:
			result = 17;
			break;
		case Types.INTEGER:
			result = 4;
			break;
		case Types.SMALLINT:
			result = 5;
			break;
		case Types.FLOAT:
		case Types.DOUBLE:
			result = 8;
			break;
		case Types.REAL:
			result = 4;
			break;
		case Types.VARCHAR:
			result = -1;
			break;
		case Types.BLOB:
			result = 16;
			break;
		case Types.CLOB:
			result = 16;
			break;
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			result = 8;
		}
		if (result == 0)
			raise(new StringBuilder("不支持的数据类型 ")
					.append(Integer.toString(sqlType)).toString());
		return result;
	}

	public String getDropFieldDDL(String tableName, String fieldName) {
		return new StringBuilder("alter table ").append(tableName)
				.append(" drop column ").append(fieldName).toString();
	}

	/**
	 * Builds one column definition from the type text, a space, the nullability text, a space and
	 * an optional default. Here the nullable marker is itself a single space, so a nullable column
	 * with no default ends in three spaces and only not null is written out.
	 */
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
			// VARBINARY and BINARY both accept 1 to 32672, as VARCHAR does; 0 and negatives are rejected.
			if ((size > 32672) || (size <= 0)) {
				raise("长度定义错误应该在1~32672之间");
			}
			// Binary lengths are rendered as a character column flagged for bit data; for example,
			// size 16 gives VARCHAR(16) FOR BIT DATA.
			result.append(VARCHAR);
			result.append(LeftParenthesis);
			result.append(size);
			result.append(RightParenthesis).append(VARBINARY);
			break;
		case Types.LONGVARCHAR:
			result.append(LONGVARCHAR);
			break;
		case Types.CHAR:
			if ((size > 254) || (size <= 0)) {
				raise("长度定义错误应该在1~254之间");
			}
			result.append(CHAR);
			result.append(LeftParenthesis);
			result.append(size);
			result.append(RightParenthesis);
			break;
		case Types.NUMERIC:
			// Precision and scale are each bounded to 0..31 independently, and a passing pair is
			// written as NUMERIC(p,s); for example, 10 and 2 give NUMERIC(10,2).
			if ((size < 0) || (size > 31) || (scale < 0) || (scale > 31)) {
				raise("精度或小数位定义错误");
			}
			result.append(NUMERIC);
			result.append(LeftParenthesis);
			result.append(size);
			result.append(comma);
			result.append(scale);
			result.append(RightParenthesis);
			break;
		case Types.DECIMAL:
			if ((size < 0) || (size > 31) || (scale < 0) || (scale > 31)) {
				raise("精度或小数位定义错误");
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
			if ((size > 32672) || (size <= 0)) {
				raise("长度定义错误应该在1~32672之间");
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
		// DATE、TIME、TIMESTAMP 统一使用 TIMESTAMP
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			result.append(TIMESTAMP);
		}
		// Every case appends a non-empty type name, so only an unmatched sqlType leaves the buffer
		// empty.
		if (result.length() == 0)
			raise("不支持的数据类型");

		result.append(space);
		result.append(isNull ? IsNull : NotNull);
		result.append(space);
		// The default is appended verbatim, so a string literal must already carry its quotes, and
		// null or empty skips the clause. For example, VARCHAR 50, not null, default 'x' gives
		// VARCHAR(50) not null  default 'x', with two spaces before default because DEF starts
		// with one.
		if ((defValue != null) && (!defValue.equals(""))) {
			result.append(DEF);
			result.append(defValue);
		}
		return result.toString();
	}

	/**
	 * Adds nothing to sqls and returns false for every input.
	 */
	public boolean getModifyFieldSqls(String tableName, String sFieldName,
			int sSqlType, int sSize, int sScale, boolean sIsNull,
			String sDefValue, String dFieldName, int dSqlType, int dSize,
			int dScale, boolean dIsNull, String dDefValue, List sqls)
			throws SQLException {
		return false;
	}

	public boolean getDDLCausesTransactionCommit() {
		return false;
	}

	public boolean getDDLIgnoredInTransactions() {
		return false;
	}

	public String getDefaultScheme() {
		return null;
	}

	public String getDropFieldPreSql(String tableName, String fieldName) {
		return null;
	}

	/**
	 * Returns false, so dropping a column is reported as unsupported, although getDropFieldDDL
	 * still builds the statement text when asked.
	 */
	public boolean getSupportDropColumn() {
		return false;
	}

	/**
	 * A new DB2DBFunction is created on each call.
	 */
	@Override
	public DBFunction createDBFunction() {
		return new DB2DBFunction();
	}

	@Override
	public boolean getTruncateNumber() {
		return true;
	}
}
