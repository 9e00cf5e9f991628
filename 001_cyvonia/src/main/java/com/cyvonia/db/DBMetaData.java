package com.cyvonia.db;

import java.sql.SQLException;
import java.util.List;

/**
 * 数据库接口
 */
public interface DBMetaData {
	/**
	 * These codes are what databaseType() returns. DBMS_UNKNOWN is never produced by the factory,
	 * which returns null instead.
	 */
	static final int DBMS_UNKNOWN = 0;           //不支持
	static final int DBMS_SQLSERVER = 1;
	static final int DBMS_ORACLE = 2;
	static final int DBMS_DB2 = 3;
	static final int DBMS_SYBASE = 4;

	/**
	 * 返回数据库类型
	 * @return int
	 */
	int databaseType();

	/**
	 * 返回支持表的最大字段个数
	 * @return int
	 */
	int maxColumnCount();

	/**
	 * 返回支持表的最大记录大小，如果无上限则返回-1
	 * @return int
	 */
	int maxRecordSize();

	/**
	 * 返回各种字段类型在此数据库中的字节长度,
	 * 如果不支持的数据类型,抛出SQLException
	 * @param sqlType int
	 * @return int
	 */
	int maxColumnByteSize(int sqlType) throws SQLException;

	/**
	 * 返回支持索引名的最大字符个数
	 * @return int
	 */
	int maxIndexNameLength();

	/**
	 * 返回支持字段名的最大字符个数
	 * @return int
	 */
	int maxFieldNameLength();

	/**
	 * 返回支持表名的最大字符个数
	 * @return int
	 */
	int maxTableNameLength();

	/**
	 * 生成字段定义数据描述语言
	 * @param sqlType int
	 * @param length int
	 * @param scale int
	 * @param isNull boolean
	 * @param defaultValue String
	 * @return String
	 */
	String getFieldDDL(int sqlType, int length, int scale,
									boolean isNull, String defaultValue)
		throws SQLException;

	/**
	 * 返回删除字段前需要执行的操作脚本
	 * @param tableName String
	 * @param fieldName String
	 * @return String
	 */
	String getDropFieldPreSql(String tableName, String fieldName);

	/**
	 * 返回删除字段的sql语句,该语句只用于修改表字段中调用，并不直接用在表删除字段操作中
	 * @param tableName String
	 * @param fieldName String
	 * @return String
	 */
	String getDropFieldDDL(String tableName, String fieldName);

	/**
	 * 当某些数据库管理系统不支持直接更改字段时，返回ddl语句序列，否则返回false
	 * @param tableName String
	 * @param oldFName
	 * @param oldSqlType
	 * @param oldLength
	 * @param oldScale
	 * @param oldIsNull
	 * @param oldDefaultValue
	 * @param newFName
	 * @param newSqlType
	 * @param newLength
	 * @param newScale
	 * @param newIsNull
	 * @param newDefaultValue
	 * @param sqls List
	 * @return boolean
	 */
	boolean getModifyFieldSqls(String tableName,String oldFName,int oldSqlType,int oldLength,int oldScale,boolean oldIsNull,String oldDefaultValue,
										 String newFName,int newSqlType,int newLength,int newScale,boolean newIsNull,String newDefaultValue,
										 List sqls) throws SQLException;

	/**
	 * 如果DDL导致数据库自动提交连接(Commit)，则返回true
	 * @return boolean
	 */
	boolean getDDLCausesTransactionCommit();

	/**
	 * 如果DDL被忽略in a transaction，则返回true
	 * @return boolean
	 */
	boolean getDDLIgnoredInTransactions();

	/**
	 * 返回默认scheme名
	 * @return String
	 */
	String getDefaultScheme();

	/**
	 * 返回是否支持删除字段
	 * @return boolen
	 */
	boolean getSupportDropColumn();


	/**
	 * 创建该库下DBFunction
	 * @return
	 */
	DBFunction createDBFunction();


	/**
	 * 是否支持数值类型取整
	 * @return
	 */
	boolean getTruncateNumber();
}
