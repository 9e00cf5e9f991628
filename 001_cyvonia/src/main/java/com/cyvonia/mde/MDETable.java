/*
 * Loads database rows into the in-memory record set inherited from MDERecordSet and writes changed
 * records back to the table. Reading runs loadData → loadData0 → loadFromTable: a SELECT is built
 * from a dimension value set, each row becomes a record through readRecord and doLoadRecord, and
 * the rows are merged into the set, with key clashes handed to dealDuplication. loadedDimValues
 * remembers which combinations have already been read, so repeated requests skip the database.
 * saveData makes three passes over the records: it turns empty changed records into deletions,
 * then deletes and removes them, then inserts new records and updates modified ones. The prepared
 * statements live in stmtCache for one save. When getIsUseLoadDataSync is true, record creation
 * and loading are serialized on mutexLoadData.
 */
package com.cyvonia.mde;

import com.cyvonia.util.DBConnect;
import com.cyvonia.util.DuplicationException;
import com.cyvonia.util.IntValue;
import com.cyvonia.util.JqLib;
import com.cyvonia.util.SequencialList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * MDERecordSet与后台数据表交互的纽带
 * 这部分代码较为复杂，负责将从数据库输出的数据装载进内存；以及将发生变化的记录写回到数据库
 *
 */
public class MDETable extends MDERecordSet {

    /**
     * 新建表对象时keepFieldsOrder的默认值
     */
    public static boolean KEEP_FIELDS_ORDER = false;

    /**
     * 库表字段派遣顺序是否与MDE中定义保持一致
     */
    public boolean keepFieldsOrder;

    /**
     * Sql语句的Statement缓存
     */
    protected StatementCache stmtCache = new StatementCache();

    /**
     * 已经载入的维度组合值
     */
    protected MDEDimValueSetCollection loadedDimValues = new MDEDimValueSetCollection();

    /**
     * 构造函数
     * 
     */
    public MDETable(MDEDataInfo dataInfo) {
        super(dataInfo);
        // The static default is copied here, so changing KEEP_FIELDS_ORDER affects only tables
        // built afterwards. When the flag is true, generateSql lists the columns explicitly and
        // readRecord reads them by position; when it is false, the query selects * and reads
        // columns by name.
        this.keepFieldsOrder = KEEP_FIELDS_ORDER;
    }

    /**
     * 创建一条新记录对象，可被子类派生
     * 
     * @return MDERecord
     */
    public MDERecord createRecord() {
        // Both newRecord0 and loadFromTable obtain records here, so a subclass override changes
        // the record class for new and loaded records alike.
        return new MDERecord(this.dataInfo);
    }

    /**
     * 创建一条新记录
     * 
     * @return MDERecord
     * @throws MDEException
     */
    public final MDERecord newRecord() throws MDEException {
        try {
            // A null value set means no dimension values are assigned. A DuplicationException is
            // printed and turned into a null return, so callers of this overload must check for
            // null.
            return this.newRecord(null);
        } catch (DuplicationException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 创建一条新记录
     * 
     * @param dimValues
     * @return MDERecord
     * @throws DuplicationException
     * @throws MDEException
     */
    public final MDERecord newRecord(MDEDimValueSet dimValues)
            throws DuplicationException, MDEException {
        // checkNeedLoad is true here, so newRecord0 prints a warning when the combination has not
        // been loaded from the database yet.
        return this.newRecord(dimValues, true);
    }

    /**
     * 创建一条新记录，并确定是检查是否需要载入
     * 
     * @param dimValues
     * @param checkNeedLoad
     * @return MDERecord
     * @throws DuplicationException
     * @throws MDEException
     */
    public final MDERecord newRecord(MDEDimValueSet dimValues, boolean checkNeedLoad)
            throws DuplicationException, MDEException {
        MDERecord result = null;
        // This is a double check: a lookup outside mutexLoadData first, then a second lookup under
        // mutexLoadData. Two threads asking for the same combination therefore cannot both create
        // a record.
        if (this.getIsUseLoadDataSync()) {
            // When a record with these values already exists, that existing record is returned in
            // place of a new one. Callers of this path can therefore receive a record that was
            // loaded or created earlier.
            result = this.dvFind(dimValues);
            if (result == null) {
                synchronized (this.mutexLoadData) {
                    result = this.dvFind(dimValues);
                    if (result == null)
                        result = this.newRecord0(dimValues, checkNeedLoad);
                }
            }
        } else {
            // Without synchronization no lookup is made first, so a clash only surfaces as a
            // DuplicationException from add in newRecord0.
            result = this.newRecord0(dimValues, checkNeedLoad);
        }
        return result;
    }

    private MDERecord newRecord0(MDEDimValueSet dimValues, boolean checkNeedLoad)
            throws MDEException, DuplicationException {
        MDERecord result = this.createRecord();
        // beforeNewRecord and afterNewRecord bracket the assignment of dimension values, so
        // subclass hooks see the record before and after it has its key.
        result.beforeNewRecord();
        if (dimValues != null)
            result.setDimValues(dimValues, null);
        result.afterNewRecord();
        // This only warns. The record is still added even when its combination has not been
        // loaded, and rows read later for that combination then pass through dealDuplication.
        if (dimValues != null && checkNeedLoad && !this.dataInfo.isTemporary()) {
            if (this.needLoadData(result.getDimValues()))
                System.out.println(this.dataInfo.getName() + "应该首先载入数据，否则无法定位记录序号");
        }
        try {
            this.add(result);
        } catch (DuplicationException ex) {
            // Only tables with an order number recover from a clash. The order-number value is
            // cleared and the add is retried once; a second DuplicationException goes to the
            // caller.
            if (!this.hasOrder)
                throw ex;
            result.getDimValues().setValue("顺序号", null);
            this.add(result);
        }
        // Default values are calculated only after the record sits in the set, so the calculation
        // sees the record's final dimension values.
        result.calculateDefaultValues();
        return result;
    }

    /**
     * 根据维度组合值取记录列表
     * 
     * @param dbConnect
     * @param dimValues
     * @return List
     * @throws MDEException
     */
    public final List getRecords(DBConnect dbConnect, MDEDimValueSet dimValues)
            throws MDEException {
        // The data is loaded first, which is a no-op when the combination is already loaded.
        // Matching then runs in memory, so the result holds both database rows and unsaved records
        // that fit the values.
        this.loadData(dbConnect, dimValues);
        return this.dvFindMatches(dimValues);
    }

    /**
     * 根据维度组合值取一条记录
     * 
     * @param dbConnect
     * @param dimValues
     * @param createIfNotExist
     * @return MDERecord
     * @throws MDEException
     */
    public final MDERecord getRecord(DBConnect dbConnect, MDEDimValueSet dimValues,
            boolean createIfNotExist) throws MDEException {
        // When the caller's dimension set is not the table's own, the values are copied with
        // assignValues into a set over the table's dimensions. This lets dvFind and the later
        // lookups compare like with like.
        if (!dimValues.dimensions().equals(this.dataInfo.dimensions())) {
            MDEDimValueSet newDimValues = new MDEDimValueSet(this.dataInfo.dimensions());
            newDimValues.assignValues(dimValues);
            dimValues = newDimValues;
        }
        MDERecord result = this.dvFind(dimValues);
        if (result == null) {
            List records = this.getRecords(dbConnect, dimValues);
            // Finding more than one match means the given values leave some dimension open, so no
            // single record can be returned.
            if (records != null && records.size() > 1)
                throw new MDEException(dimValues.toString() + "维度编码不全，不能唯一定位"
                        + this.dataInfo.getName() + "记录");
            if (records != null && records.size() > 0)
                result = (MDERecord) records.get(0);
            // Temporary tables always get a missing record created, whatever createIfNotExist
            // says. checkNeedLoad is false here because getRecords has just loaded the
            // combination.
            if (result == null && (createIfNotExist || this.dataInfo.isTemporary())) {
                try {
                    result = this.newRecord(dimValues, false);
                } catch (DuplicationException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 判断是否需要对指定的维度组合值进行装载操作
     * 
     * @param dimValues
     * @return boolean
     */
    public final boolean needLoadData(MDEDimValueSet dimValues) {
        // A combination needs loading when loadedDimValues does not report it as included. For
        // example, once dataLoaded has been called for a set, the same set returns false here.
        return !this.loadedDimValues.isIncluded(dimValues);
    }

    /**
     * 标记指定维度组合值的数据已经从数据库中装载，子类可重载此方法
     * 
     * @param dimValues
     */
    public void dataLoaded(MDEDimValueSet dimValues) {
        // loadData0 calls this after it has merged every row. A subclass override decides what
        // later needLoadData calls report for this combination.
        this.loadedDimValues.include(dimValues);
    }

    /**
     * 为了避免重复读数据库，在调用loadData前可以先调用needLoadData判断是否需要调用本过程
     * 
     * @param dbConnect
     * @param dimValues
     * @throws MDEException
     */
    public void loadData(DBConnect dbConnect, MDEDimValueSet dimValues) throws MDEException {
        // When collectCompare sets the SCR_MORE bit, the values are copied into the table's
        // own dimension set. The order number is cleared so the load covers every order number of
        // the combination.
        if ((dimValues.dimensions().collectCompare(this.dataInfo.dimensions()) & MDEDimensionSet.SCR_MORE) != 0) {
            MDEDimValueSet myDimValues = new MDEDimValueSet(this.dataInfo.dimensions());
            myDimValues.assignValues(dimValues);
            dimValues = myDimValues;
            dimValues.setValue("顺序号", null);
        } else if (dimValues.dimensions().hasOrder()
                && dimValues.getValue("顺序号") != null) {
            dimValues = (MDEDimValueSet) dimValues.clone();
            dimValues.setValue("顺序号", null);
        }
        // This first check runs without the lock. The check is repeated under mutexLoadData
        // because another thread may have finished the same load in between.
        if (!this.needLoadData(dimValues))
            return;
        if (this.getIsUseLoadDataSync()) {
            synchronized (this.mutexLoadData) {
                if (this.needLoadData(dimValues))
                    this.loadData0(dbConnect, dimValues);
            }
        } else {
            this.loadData0(dbConnect, dimValues);
        }
    }

    /**
     * 当载入一条从数据库中获取的记录时发现内存中已经有一模一样维度取值的记录存在时做的处理
     * 
     * @param record
     * @throws MDEException
     */
    private void dealDuplication(MDERecord record) throws MDEException {
        // oldRecord is the in-memory record holding the same dimension values as the incoming
        // database row.
        MDERecord oldRecord = this.dvFind(record.getDimValues());
        MDEField field = this.dataInfo.getIndentyField();
        // Both identity values are cast to String and compared. When they differ, the two records
        // are distinct database rows that share one dimension key.
        if (field != null && JqLib.compareString((String) record.getFieldValue(field),
                (String) oldRecord.getFieldValue(field)) != 0) {
            // Without an order number, the incoming row is dropped and only a message is printed.
            if (!this.dataInfo.dimensions().hasOrder())
                System.out.println(this.dataInfo.getName() + "数据库记录重码："
                        + record.getDimValues().toString() + "，记录被忽略");
            else {
                System.out.println(this.dataInfo.getName() + "数据库记录重码："
                        + record.getDimValues().toString() + "，调整顺序号");
                // With an order number, the incoming row's order number is cleared and the row is
                // added again, so it is kept alongside the existing record.
                record.getDimValues().setValue("顺序号", null);
                try {
                    this.add(record);
                } catch (DuplicationException ex1) {
                }
                record.setDimValues(record.getDimValues(), null);
            }
        } else {
            // RF_MODIFIED in recordFlag marks a record changed in memory. Replacing it with the database
            // row would lose those changes, so the load fails instead.
            if ((oldRecord.recordFlag & MDERecord.RF_MODIFIED) != 0)
                throw new MDEException(this.dataInfo.getName() + "记录已经修改，不能再次从数据库载入");
            try {
                this.remove(oldRecord);
                this.add(record);
            } catch (DuplicationException ex) {
            }
        }
    }

    /**
     * 添加一条记录，维度取值重复时按重码规则处理
     * 
     * @param record
     * @throws MDEException
     */
    protected void add0(MDERecord record) throws MDEException {
        // The index is built when it is missing, and rebuilt on every call when load
        // synchronization is on, before add relies on it.
        if (this.dimValuesIndex == null || this.getIsUseLoadDataSync())
            this.buildDimValuesIndex();
        try {
            this.add(record);
        } catch (DuplicationException ex) {
            this.dealDuplication(record);
        }
    }

    private void loadData0(DBConnect dbConnect, MDEDimValueSet dimValues) throws MDEException {
        // The same index preparation as in add0 is done before rows are merged.
        if (this.dimValuesIndex == null || this.getIsUseLoadDataSync())
            this.buildDimValuesIndex();
        SequencialList result = this.loadFromTable(dbConnect, dimValues);
        int count = result.size();
        for (int i = 0; i < count; i++) {
            MDERecord record = (MDERecord) result.get(i);
            try {
                // Rows are merged one at a time, so an exception from dealDuplication stops the
                // merge partway through.
                this.add(record);
            } catch (DuplicationException ex) {
                this.dealDuplication(record);
            }
        }
        // A combination is marked only after all rows are merged. If loadFromTable or
        // dealDuplication throws, the combination stays unloaded and the next loadData reads it
        // again.
        this.dataLoaded(dimValues);
    }

    /**
     * 遍历数据集，统计出已经发生变化的记录列表及其维度组合值
     * 
     * @param modifyRecrods
     * @param modifyDimValues
     */
    public final void statModifies(List modifyRecrods, MDEDimValueSetCollection modifyDimValues) {
        // Either output may be null to skip collecting it. A record that is both inserted and
        // modified is still added only once.
        int count = this.records.size();
        for (int i = 0; i < count; i++) {
            MDERecord record = (MDERecord) this.records.get(i);
            if (record.isInserted() || record.isDeleting() || record.isModified()) {
                if (modifyRecrods != null)
                    modifyRecrods.add(record);
                if (modifyDimValues != null)
                    modifyDimValues.add(record.getDimValues());
            }
        }
    }

    /**
     * 保存数据库
     * 
     * @param dbConnect
     * @throws MDEException
     */
    public final void saveData(DBConnect dbConnect) throws MDEException {
        try {
            // The connection is taken once for the whole save and released in the outer finally
            // block. The do*Record methods get and release it again for each statement.
            dbConnect.getConnection();
            try {
                // The cache is cleared before the passes and closed in finally after them, so the
                // cached statements live for one save only.
                this.stmtCache.clear();
                try {
                    int count = this.records.size();
                    for (int i = 0; i < count; i++) {
                        MDERecord record = (MDERecord) this.records.get(i);
                        if (record.isInserted())
                            record.refreshDimValues(this.dimValuesIndex);
                        // A changed or new record that holds no data is marked with delete(), so
                        // the next pass handles it instead of the insert or update pass.
                        if (!record.isDeleting()
                                && (record.isModified() || record.isInserted()) && !record.hasData())
                            record.delete();
                    }
                    // The loop walks backwards so that remove(i) never shifts records that have
                    // not been visited yet.
                    for (int i = this.records.size() - 1; i >= 0; i--) {
                        MDERecord record = (MDERecord) this.records.get(i);
                        if (record.isDeleting()) {
                            // Each record marked for deletion gets a DELETE statement and is then
                            // dropped from memory.
                            this.deleteRecord(dbConnect, record);
                            this.remove(i);
                        }
                    }
                    // The count is taken again because the previous pass removed records.
                    int remainingCount = this.records.size();
                    for (int i = 0; i < remainingCount; i++) {
                        MDERecord record = (MDERecord) this.records.get(i);
                        // An inserted flag takes precedence, so a new record is inserted even if
                        // it is also marked modified.
                        if (record.isInserted())
                            this.insertRecord(dbConnect, record);
                        else if (!record.isDeleting()) {
                            // checkModification runs before the test, so the UPDATE depends on the
                            // record's current state rather than on an earlier flag.
                            record.checkModification();
                            if (record.isModified())
                                this.updateRecord(dbConnect, record);
                        }
                    }
                } finally {
                    this.stmtCache.close();
                }
            } finally {
                dbConnect.releaseConnection();
            }
        } catch (SQLException ex) {
            throw new MDEException(ex);
        }
    }

    @Override
    public void resetRecords() {
        // The loaded markers are cleared together with the records, so the next loadData reads the
        // database again.
        this.loadedDimValues.clear();
        super.resetRecords();
    }

    protected Object readDimension(ResultSet resultSet, MDEDimension dimension, IntValue index)
            throws SQLException {
        // The order number is stored as a hex string and parsed with parseHexValue. Text that
        // cannot be parsed becomes 1 after a message is printed.
        if ("顺序号".equals(dimension.name)) {
            String order = null;
            // A null index means the column is read by name. Otherwise the position is read and
            // then advanced for the next column.
            if (index == null)
                order = resultSet.getString(dimension.fieldName);
            else
                order = resultSet.getString(index.value++);
            try {
                return new Integer(JqLib.parseHexValue(order));
            } catch (NumberFormatException ex) {
                System.out.println(this.dataInfo.getName() + "顺序号无效");
                ex.printStackTrace();
                return new Integer(1);
            }
        }
        // Non-string dimensions go through getInt, which in JDBC returns 0 for SQL NULL.
        if (index == null) {
            if (dimension.isString)
                return resultSet.getString(dimension.fieldName);
            else
                return new Integer(resultSet.getInt(dimension.fieldName));
        } else {
            if (dimension.isString)
                return resultSet.getString(index.value++);
            else
                return new Integer(resultSet.getInt(index.value++));
        }
    }

    protected void writeDimension(
            PreparedStatement statement,
            MDEDimension dimension,
            IntValue index,
            Object value) throws SQLException {
        if ("顺序号".equals(dimension.name)) {
            // A null order number is written as 1, and the value is written in the same hex string
            // form that readDimension parses.
            int order = ((value != null) ? ((Integer) value).intValue() : 1);
            statement.setString(index.value++, JqLib.makeHexString(order));
        } else if (dimension.isString)
            statement.setString(index.value++, (String) value);
        else {
            //	是整数
            if (value instanceof Integer) {
                if (value == null)
                    statement.setNull(index.value++, java.sql.Types.INTEGER);
                else
                    statement.setInt(index.value++, ((Integer) value).intValue());
            } else {
                if (value == null)
                    statement.setNull(index.value++, java.sql.Types.NUMERIC);
                else
                    statement.setDouble(index.value++, ((Double) value).doubleValue());
            }
        }
    }

    protected Object readField(ResultSet resultSet, MDEField field, IntValue index)
            throws SQLException {
        // getObject leaves the Java type of the value to the JDBC driver.
        if (index == null)
            return resultSet.getObject(field.fieldName);
        else
            return resultSet.getObject(index.value++);
    }

    protected void writeField(
            PreparedStatement statement,
            MDEField field,
            IntValue index,
            Object value) throws SQLException {
        // For a null value, field.dataType is used as the SQL type code passed to setNull.
        if (value == null)
            statement.setNull(index.value++, field.dataType);
        else
            statement.setObject(index.value++, value);
    }

    protected final void readRecord(ResultSet resultSet, MDERecord record, boolean readDimension)
            throws SQLException {
        // Positional reading takes all dimensions first, in table order, and then the fields,
        // which matches generateSql. For example, with 2 dimensions and 3 fields, columns 1–2 hold
        // the dimensions and columns 3–5 hold the fields.
        IntValue index = null;
        if (this.keepFieldsOrder)
            index = new IntValue(1);
        // When readDimension is false, the record's existing dimension values are left untouched.
        if (readDimension) {
            MDEDimValueSet dimValues = new MDEDimValueSet(this.dataInfo.dimensions());
            int count = this.dataInfo.dimensions().size();
            for (int i = 0; i < count; i++) {
                MDEDimension dimension = this.dataInfo.dimensions().get(i);
                dimValues.setValue(i, this.readDimension(resultSet, dimension, index));
            }
            record.setDimValues(dimValues, null);
        }
        int count = this.fields.size();
        for (int i = 0; i < count; i++) {
            MDEField field = this.fields.get(i);
            record.setFieldValue(i, this.readField(resultSet, field, index));
        }
    }

    protected final void writeFieldsData(PreparedStatement statement, MDERecord record, IntValue index)
            throws SQLException {
        // The shared index keeps advancing, so the caller can go on binding further parameters
        // after the fields.
        int count = this.fields.size();
        for (int i = 0; i < count; i++) {
            MDEField field = this.fields.get(i);
            this.writeField(statement, field, index, record.getFieldValue(i));
        }
    }

    protected final void writeDimensionsData(
            PreparedStatement statement,
            MDERecord record,
            IntValue index,
            boolean writeFieldDimension) throws SQLException {
        MDEDimValueSet dimValues = record.getDimValues();
        int count = this.dataInfo.dimensions().size();
        for (int i = 0; i < count; i++) {
            MDEDimension dimension = this.dataInfo.dimensions().get(i);
            // With writeFieldDimension false, a dimension whose column is also a field is skipped,
            // because the INSERT in doInsertRecord lists that column only once, among the fields.
            // With true, every dimension gets a placeholder, as the WHERE clauses built by
            // appendWhereClause require.
            if (writeFieldDimension || this.fields.findByFieldName(dimension.fieldName) == null)
                this.writeDimension(statement, dimension, index, dimValues.getValue(i));
        }
    }

    protected final void writeRecord(PreparedStatement statement, MDERecord record, boolean writeDimension)
            throws SQLException {
        // Binding follows the INSERT column order: dimensions that are not fields come first, then
        // every field.
        IntValue index = new IntValue(1);
        if (writeDimension) {
            MDEDimValueSet dimValues = record.getDimValues();
            int count = this.dataInfo.dimensions().size();
            for (int i = 0; i < count; i++) {
                MDEDimension dimension = this.dataInfo.dimensions().get(i);
                if (this.fields.findByFieldName(dimension.fieldName) == null)
                    this.writeDimension(statement, dimension, index, dimValues.getValue(i));
            }
        }
        int count = this.fields.size();
        for (int i = 0; i < count; i++) {
            MDEField field = this.fields.get(i);
            this.writeField(statement, field, index, record.getFieldValue(i));
        }
    }

    private final void checkEmptyFields(MDEDimValueSet dimValues, ArrayList emptyFields) {
        // Each dimension is added once when any row holds null or an empty string for it. Later
        // rows with the same gap add nothing new.
        int count = dimValues.dimensions().size();
        for (int i = 0; i < count; i++) {
            Object dimValue = dimValues.getValue(i);
            if (dimValue == null || "".equals(dimValue)) {
                MDEDimension dim = dimValues.dimensions().get(i);
                if (emptyFields.indexOf(dim) < 0)
                    emptyFields.add(dim);
            }
        }
    }

    private final static Integer DEFAULT_INT_VALUE = new Integer(999);
    private final static String DEFAULT_STR_VALUE = "_";

    /**
     * 将库表中该维度的空值替换为缺省值
     */
    private final void convertEmptyDimension(Connection conn, MDEDimension dim) throws SQLException {
        // The UPDATE covers the whole table, not only the loaded combination. For a string
        // dimension column D on table T, the text built is "UPDATE T SET D='_' WHERE D= '' OR D IS
        // NULL".
        StringBuffer sql = new StringBuffer(80);
        sql.append("UPDATE ");
        sql.append(this.getTableName());
        sql.append(" SET ");
        sql.append(dim.fieldName);
        if (dim.isString)
            sql.append("='_'");
        else
            sql.append("=99");
        sql.append(" WHERE ");
        sql.append(dim.fieldName);
        if (dim.isString)
            sql.append("= '' OR ");
        else
            sql.append("=0 OR ");
        sql.append(dim.fieldName);
        sql.append(" IS NULL");
        Statement stmt = conn.createStatement();
        try {
            stmt.executeUpdate(sql.toString());
        } finally {
            stmt.close();
        }
    }

    private final void changeEmptyDimensionValue(SequencialList records, MDEDimension dim) {
        // Only the records read in this load are adjusted, and this happens before loadData0
        // merges them into the set.
        int count = records.size();
        for (int index = 0; index < count; index++) {
            MDERecord rec = (MDERecord) records.get(index);
            MDEDimValueSet dimValues = rec.getDimValues();
            // Null and empty-string values are replaced in memory, and they take the class
            // defaults DEFAULT_STR_VALUE or DEFAULT_INT_VALUE.
            if (dimValues.getValue(dim) == null || "".equals(dimValues.getValue(dim)))
                if (dim.isString)
                    dimValues.setValue(dim, DEFAULT_STR_VALUE);
                else
                    dimValues.setValue(dim, DEFAULT_INT_VALUE);
        }
    }

    /**
     * 转换Sql语句
     * 
     * @param sql
     * @param dimValues
     * @return String
     */
    protected String convertSQL(String sql, MDEDimValueSet dimValues) {
        // Returning the SQL unchanged makes loadFromTable and deleteRecords rebuild it with
        // placeholders and bind the values. A subclass that returns different text has it run as
        // is, with no parameters bound.
        return sql;
    }

    /**
     * 从结果集当前行载入一条记录
     * 
     * @param rs
     * @param record
     * @throws SQLException
     * @throws MDEException
     */
    protected void doLoadRecord(ResultSet rs, MDERecord record) throws SQLException, MDEException {
        // The hooks bracket the read, so beforeLoadRecord runs before any value is set and
        // afterLoadRecord runs after all values are set.
        record.beforeLoadRecord();
        this.readRecord(rs, record, true);
        record.afterLoadRecord();
    }

    private String generateSql(MDEDimValueSet dimValues) {
        // This variant builds the filter with its values inline. loadFromTable uses it only to
        // test whether convertSQL changes the text.
        return this.generateSql(dimValues, false);
    }

    /**
     * 产生Sql语句
     *
     * @param dimValues
     * @return String
     */
    private String generateSql(MDEDimValueSet dimValues, boolean isPrepared) {
        StringBuffer sql = null;
        // Column order here has to match what readRecord reads by position: all dimensions, then
        // every field, a field on a dimension column being selected again.
        if (this.keepFieldsOrder) {
            // The column list is needed for positional reads. For example, dimensions A and B with
            // field C on table T produce "SELECT A,B,C FROM T" followed by the filter.
            sql = new StringBuffer(this.fields.size() * 8 + 80);
            sql.append("SELECT ");
            int count = this.dataInfo.dimensions().size();
            for (int i = 0; i < count; i++) {
                sql.append(this.dataInfo.dimensions().get(i).fieldName);
                sql.append(',');
            }
            int fieldCount = this.fields.size();
            for (int i = 0; i < fieldCount; i++) {
                MDEField field = this.fields.get(i);
                sql.append(field.fieldName);
                sql.append(',');
            }
            sql.deleteCharAt(sql.length() - 1);
            sql.append(" FROM ");
        } else {
            sql = new StringBuffer(128);
            sql.append("SELECT * FROM ");
        }
        sql.append(this.getTableName());
        // An empty filter leaves out the WHERE clause, so the query reads the whole table.
        String filter = dimValues.getSQLFilter(isPrepared);
        if (filter.length() > 0)
            sql.append(" WHERE ").append(filter);
        return sql.toString();
    }

    /**
     * 读取记录前被调用
     * 
     * @param dimValues
     */
    protected void beforeReadRecord(MDEDimValueSet dimValues) {
    }

    /**
     * 读取一行数据
     * 
     * @param rs
     * @param result
     * @param record
     * @throws SQLException
     * @throws MDEException
     */
    protected void readRecord(ResultSet rs, SequencialList result, MDERecord record) throws
            SQLException, MDEException {
        // Subclasses can override this to filter or transform rows before they reach the result
        // list.
        this.doLoadRecord(rs, record);
        result.add(record);
    }

    /**
     * 读取完记录后被调用
     * 
     * @param dimValues
     */
    protected void afterReadRecord(MDEDimValueSet dimValues) {
    }

    /**
     * 由Sql语句从数据库中读取数据放入列表中
     * 
     * @param dbConnect
     * @param dimValues
     * @return SequencialList
     * @throws MDEException
     */
    protected SequencialList loadFromTable(DBConnect dbConnect, MDEDimValueSet dimValues) throws
            MDEException {
        SequencialList result = new SequencialList();
        boolean isPrepared = false;
        // The first version of the SQL exists only so the output of convertSQL can be compared
        // against it.
        String sql = this.generateSql(dimValues);
        try {
            Connection conn = dbConnect.getConnection();
            try {
                ArrayList emptyFields = new ArrayList();
                PreparedStatement stmt = null;
                try {
                    this.beforeReadRecord(dimValues);
                    String selectSQL = this.convertSQL(sql, dimValues);
                    // When a subclass did not change the SQL, it is regenerated with placeholders
                    // and the values are bound through setParameter.
                    if (selectSQL.equals(sql)) {
                        isPrepared = true;
                        selectSQL = this.generateSql(dimValues, isPrepared);
                    }
                    stmt = conn.prepareStatement(selectSQL);
                    if (isPrepared) {
                        this.setParameter(stmt, dimValues);
                    }
                    ResultSet rs = stmt.executeQuery();
                    try {
                        while (rs.next()) {
                            MDERecord record = this.createRecord();
                            this.readRecord(rs, result, record);
                            // Each row is checked for empty dimension values as soon as it is
                            // read.
                            this.checkEmptyFields(record.getDimValues(), emptyFields);
                        }
                        // This runs only when every row has been read without an exception.
                        this.afterReadRecord(dimValues);
                    } finally {
                        rs.close();
                    }
                    // The repairs run after the result set is closed and before the connection is
                    // released. Both the database table and the records just read are updated.
                    if (emptyFields.size() > 0) {
                        int count = emptyFields.size();
                        for (int i = 0; i < count; i++) {
                            MDEDimension dim = (MDEDimension) emptyFields.get(i);
                            this.convertEmptyDimension(conn, dim);
                            this.changeEmptyDimensionValue(result, dim);
                        }
                    }
                } finally {
                    if (stmt != null)
                        stmt.close();
                }
            } finally {
                dbConnect.releaseConnection();
            }
            return result;
        } catch (SQLException ex) {
            throw new MDEException(ex);
        }
    }

    /**
     * 设置prepareStatment的参数
     * 
     * @param ps
     * @param dimValues
     * @throws SQLException
     */
    private void setParameter(PreparedStatement ps, MDEDimValueSet dimValues) throws SQLException {
        // A null set binds nothing. Only non-null values are bound, in dimension order, and
        // dimension.setParameter returns the next index, so one dimension can take more than one
        // parameter.
        if (dimValues == null)
            return;
        MDEDimensionSet dimensions = dimValues.dimensions();
        Object[] values = dimValues.getDimValues();
        int index = 1;
        if (dimensions != null) {
            for (int i = 0; i < dimensions.size(); i++) {
                MDEDimension dimension = dimensions.get(i);
                Object value = values[i];
                if (value != null)
                    index = dimension.setParameter(ps, value, index);
            }
        }

    }

    /**
     * 向数据库中插入一条新记录
     * 
     * @param dbConnect
     * @param record
     * @throws MDEException
     */
    protected final boolean insertRecord(DBConnect dbConnect, MDERecord record) throws MDEException {
        try {
            int result = 0;
            record.beforeSaveRecord();
            try {
                // A unique-key violation on insert means the row already exists, so the record is
                // written with an UPDATE instead. Any other SQLException goes up and is wrapped.
                result = this.doInsertRecord(dbConnect, record);
            } catch (SQLException e) {
                if (!DBConnect.isUniqueViolationException(e))
                    throw e;
                result = this.doUpdateRecord(dbConnect, record);
            }
            record.afterSaveRecord();
            // The log entry records the row count actually returned by whichever statement ran.
            // The method returns true when at least one row was affected.
            if (MDESqlLogger.Sql_Logger != null)
                MDESqlLogger.Sql_Logger.LogInsertSql(this.makeInsertInfo(record, result));
            if (result > 0)
                return true;
        } catch (SQLException ex) {
            throw new MDEException(ex);
        }
        return false;
    }

    private final int doInsertRecord(DBConnect dbConnect, MDERecord record) throws SQLException {
        String sqlString = null;
        // The insert statement is built and prepared only once per save and then reused for every
        // inserted record.
        PreparedStatement stmt = this.stmtCache.insertStatement;
        if (stmt == null) {
            StringBuffer sql = new StringBuffer(this.fields.size() * 10 + 100);
            StringBuffer param = new StringBuffer(20 + 2 * this.fields.size());
            sql.append("INSERT INTO ");
            sql.append(this.getTableName());
            sql.append(" (");
            int count = this.dataInfo.dimensions().size();
            for (int i = 0; i < count; i++) {
                MDEDimension dimension = this.dataInfo.dimensions().get(i);
                if (this.fields.findByFieldName(dimension.fieldName) == null) {
                    // appendInsertSql extends both the column list and the placeholder list for
                    // the dimension.
                    dimension.appendInsertSql(sql, param);
                }
            }
            int fieldCount = this.fields.size();
            for (int i = 0; i < fieldCount; i++) {
                sql.append(this.fields.get(i).fieldName);
                sql.append(',');
                param.append("?,");
            }
            // The trailing commas left by the loops are removed from both lists.
            sql.deleteCharAt(sql.length() - 1);
            param.deleteCharAt(param.length() - 1);
            sql.append(")");
            sql.append(" VALUES (");
            sql.append(param);
            sql.append(")");
            // convertSQL sees the dimension values of the first inserted record only, because
            // later records reuse the cached statement.
            sqlString = this.convertSQL(sql.toString(), record.getDimValues());
        }
        Connection conn = dbConnect.getConnection();
        try {
            if (stmt == null) {
                stmt = conn.prepareStatement(sqlString);
                this.stmtCache.insertStatement = stmt;
            }
            IntValue index = new IntValue(1);
            // Parameters are bound in the same order as the columns were listed: non-field
            // dimensions first, then fields.
            this.writeDimensionsData(stmt, record, index, false); //	写入DIMENSION字段
            this.writeFieldsData(stmt, record, index);
            return stmt.executeUpdate();
        } finally {
            dbConnect.releaseConnection();
        }
    }

    /**
     * 更新数据库
     * 
     * @param dbConnect
     * @param record
     * @throws MDEException
     */
    protected final boolean updateRecord(DBConnect dbConnect, MDERecord record) throws MDEException {
        try {
            int result = 0;
            record.beforeSaveRecord();
            // When the UPDATE affects no row, the record is inserted instead, which covers records
            // that are missing from the table.
            result = this.doUpdateRecord(dbConnect, record);
            if (result == 0) {
                result = this.doInsertRecord(dbConnect, record);
            }
            record.afterSaveRecord();
            if (MDESqlLogger.Sql_Logger != null)
                MDESqlLogger.Sql_Logger.LogUpdateSql(this.makeUpdateInfo(record, result));
            if (result > 0)
                return true;
        } catch (SQLException ex) {
            throw new MDEException(ex);
        }
        return false;
    }

    private final int doUpdateRecord(DBConnect dbConnect, MDERecord record) throws SQLException {
        MDEField identyField = this.dataInfo.getIndentyField();
        // A non-null identity value selects the update by identity. Otherwise the rows are matched
        // on all dimensions. Each form has its own cached statement.
        Object identyValue = identyField == null ? null : record.getFieldValue(identyField);
        String sqlString = null;
        PreparedStatement stmt = identyValue == null ? this.stmtCache.updateStatement
                : this.stmtCache.updateByIdentyStatement;
        if (stmt == null) {
            StringBuffer sql = new StringBuffer(this.fields.size() * 10 + 100);
            sql.append("UPDATE ");
            sql.append(this.getTableName());
            sql.append(" SET ");
            int count = this.fields.size();
            for (int i = 0; i < count; i++) {
                sql.append(this.fields.get(i).fieldName);
                sql.append('=');
                sql.append("?,");
            }
            sql.deleteCharAt(sql.length() - 1);
            sql.append(" WHERE ");
            if (identyValue == null) {
                for (int i = 0; i < this.dataInfo.dimensions().size(); i++) {
                    MDEDimension dimension = this.dataInfo.dimensions().get(i);
                    dimension.appendWhereClause(sql);
                }
                // 去掉末尾多余的连接符
                sql.setLength(sql.length() - 4);
            } else {
                sql.append(identyField.fieldName);
                sql.append("=?");
            }
            sqlString = this.convertSQL(sql.toString(), record.getDimValues());
        }
        Connection conn = dbConnect.getConnection();
        try {
            if (stmt == null) {
                stmt = conn.prepareStatement(sqlString);
                if (identyValue != null)
                    this.stmtCache.updateByIdentyStatement = stmt;
                else
                    this.stmtCache.updateStatement = stmt;
            }
            IntValue index = new IntValue(1);
            // Fields are bound first to fill the SET placeholders, and the WHERE values follow,
            // matching the order of the SQL text.
            this.writeFieldsData(stmt, record, index);
            if (identyValue == null)
                this.writeDimensionsData(stmt, record, index, true);
            else
                this.writeField(stmt, identyField, index, identyValue);
            return stmt.executeUpdate();
        } finally {
            dbConnect.releaseConnection();
        }
    }

    /**
     * 从数据库中删除一条记录
     * 
     * @param dbConnect
     * @param record
     * @throws MDEException
     */
    protected final boolean deleteRecord(DBConnect dbConnect, MDERecord record) throws MDEException {
        try {
            record.beforeDeleteRecord();
            int result = this.doDeleteRecord(dbConnect, record);
            record.afterDeleteRecord();
            if (MDESqlLogger.Sql_Logger != null)
                MDESqlLogger.Sql_Logger.LogDeleteSql(this.makeDeleteInfo(record.getDimValues(),
                        result));
            if (result > 0)
                return true;
        } catch (SQLException ex) {
            throw new MDEException(ex);
        }
        return false;
    }

    private final int doDeleteRecord(DBConnect dbConnect, MDERecord record) throws SQLException {
        // Rows are selected the same way as in doUpdateRecord: by identity value when one is
        // present, otherwise by every dimension. Each form has its own cached statement.
        MDEField identyField = this.dataInfo.getIndentyField();
        Object identyValue = identyField == null ? null : record.getFieldValue(identyField);
        String sqlString = null;
        PreparedStatement stmt = identyValue == null ? this.stmtCache.deleteStatement
                : this.stmtCache.deleteByIdentyStatement;
        if (stmt == null) {
            StringBuffer sql = new StringBuffer(this.fields.size() * 10 + 100);
            sql.append("DELETE FROM ");
            sql.append(this.getTableName());
            sql.append(" WHERE ");
            if (identyValue == null) {
                for (int i = 0; i < this.dataInfo.dimensions().size(); i++) {
                    MDEDimension dimension = this.dataInfo.dimensions().get(i);
                    dimension.appendWhereClause(sql);
                }
                // 去掉末尾多余的连接符
                sql.setLength(sql.length() - 4);
            } else {
                sql.append(identyField.fieldName);
                sql.append("=?");
            }
            sqlString = this.convertSQL(sql.toString(), record.getDimValues());
        }
        Connection conn = dbConnect.getConnection();
        try {
            if (stmt == null) {
                stmt = conn.prepareStatement(sqlString);
                if (identyValue != null)
                    this.stmtCache.deleteByIdentyStatement = stmt;
                else
                    this.stmtCache.deleteStatement = stmt;
            }
            IntValue index = new IntValue(1);
            // Only WHERE values are bound, since a DELETE has no SET list.
            if (identyValue == null)
                this.writeDimensionsData(stmt, record, index, true);
            else
                this.writeField(stmt, identyField, index, identyValue);
            return stmt.executeUpdate();
        } finally {
            dbConnect.releaseConnection();
        }
    }

    /**
     * 批量删除符合维度组合值的数据
     * 
     * @param dbConnect
     * @param dimValues
     * @return int
     * @throws SQLException
     */
    public int deleteRecords(DBConnect dbConnect, MDEDimValueSet dimValues) throws SQLException {
        // The values are mapped onto the table's own dimensions, as in getRecord, before the
        // filter is built.
        if (!dimValues.dimensions().equals(this.dataInfo.dimensions())) {
            MDEDimValueSet newDimValues = new MDEDimValueSet(this.dataInfo.dimensions());
            newDimValues.assignValues(dimValues);
            dimValues = newDimValues;
        }
        String filter = dimValues.getSQLFilter();
        // An empty filter returns 0 without running anything, so a set with no values never
        // deletes the whole table.
        if (filter == null || filter.length() == 0)
            return 0;
        Connection conn = dbConnect.getConnection();
        try {
            StringBuffer sql = new StringBuffer(128);
            sql.append("DELETE FROM ");
            sql.append(this.getTableName());
            sql.append(" WHERE ");
            sql.append(filter);
            String deleteSQL = this.convertSQL(sql.toString(), dimValues);
            boolean isPrepared = false;
            // As in loadFromTable, unchanged SQL is rebuilt with placeholders and parameters are
            // bound. Only database rows are deleted; records already in memory are not touched.
            if (deleteSQL.equals(sql.toString())) {
                isPrepared = true;
                StringBuffer preparedSql = new StringBuffer(128);
                preparedSql.append("DELETE FROM ");
                preparedSql.append(this.getTableName());
                preparedSql.append(" WHERE ");
                preparedSql.append(dimValues.getSQLFilter(isPrepared));
                deleteSQL = preparedSql.toString();
            }
            // This statement is not cached and is closed after one use.
            PreparedStatement stmt = conn.prepareStatement(deleteSQL);
            try {
                if (isPrepared)
                    this.setParameter(stmt, dimValues);
                int result = stmt.executeUpdate();
                if (MDESqlLogger.Sql_Logger != null)
                    MDESqlLogger.Sql_Logger.LogDeleteSql(this.makeDeleteInfo(dimValues, result));
                return result;
            } finally {
                stmt.close();
            }
        } finally {
            dbConnect.releaseConnection();
        }
    }

    /**
     * 返回表名
     * 
     * @return String
     */
    protected String getTableName() {
        // The table name is the data info's name. Subclasses can override this, and every
        // generated statement follows the override.
        return this.dataInfo.getName();
    }

    /**
     * 将记录的各字段值追加到日志信息中
     * 
     * @param record
     * @param sb
     */
    private void writeFieldValues(MDERecord record, StringBuffer sb) {
        // Each field is appended as a tab followed by name=value, and a null value appears as an
        // empty string.
        int count = this.fields.size();
        for (int i = 0; i < count; i++) {
            MDEField field = this.fields.get(i);
            sb.append('\t');
            sb.append(field.name);
            sb.append('=');
            Object value = record.getFieldValue(i);
            sb.append(value != null ? value.toString() : "");
        }
    }

    /**
     * 输出insert相关信息
     * 
     * @param record
     * @param retCode
     * @return String
     */
    private String makeInsertInfo(MDERecord record, int retCode) {
        // The line is tab-separated: log time, operation, table name, affected row count,
        // dimension values, then the field values, ending with a newline.
        StringBuffer sb = new StringBuffer(2048);
        sb.append(MDESqlLogger.getLogTime());
        sb.append("\tINSERT\t");
        sb.append(this.getTableName());
        sb.append('\t');
        sb.append(retCode);
        sb.append('\t');
        sb.append(record.getDimValues().toString());
        this.writeFieldValues(record, sb);
        sb.append('\n');
        return sb.toString();
    }

    /**
     * 输出update相关信息
     * 
     * @param record
     * @param retCode
     * @return String
     */
    private String makeUpdateInfo(MDERecord record, int retCode) {
        // The line uses the same layout as the insert line, with UPDATE as the operation.
        StringBuffer sb = new StringBuffer(2048);
        sb.append(MDESqlLogger.getLogTime());
        sb.append("\tUPDATE\t");
        sb.append(this.getTableName());
        sb.append('\t');
        sb.append(retCode);
        sb.append('\t');
        sb.append(record.getDimValues().toString());
        this.writeFieldValues(record, sb);
        sb.append('\n');
        return sb.toString();
    }

    /**
     * 输出delete相关信息
     * 
     * @param dimValues
     * @param retCode
     * @return String
     */
    private String makeDeleteInfo(MDEDimValueSet dimValues, int retCode) {
        // Deletes log only the dimension values, because deleteRecords has no record whose fields
        // could be written.
        StringBuffer sb = new StringBuffer(2048);
        sb.append(MDESqlLogger.getLogTime());
        sb.append("\tDELETE\t");
        sb.append(this.getTableName());
        sb.append('\t');
        sb.append(retCode);
        sb.append('\t');
        sb.append(dimValues.toString());
        sb.append('\n');
        return sb.toString();
    }

}
