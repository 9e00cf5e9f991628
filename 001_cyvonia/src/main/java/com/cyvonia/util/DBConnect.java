/*
 * Abstract base that shares connections made by the subclass's createConnection, counting users so
 * that a connection is closed when its last user releases it. The sync level chooses between no
 * connection, one connection shared under the object lock, or one per thread held in a
 * ThreadLocal. Transactions nest by count, so only the outermost begin, commit or cancel turns
 * auto-commit off, commits or rolls back, and releases the connection. Static helpers run SQL
 * scripts split at GO lines or trailing semicolons and recognise unique-key errors by their
 * message.
 */
package com.cyvonia.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * <p>Description: 数据的连接基类
 */
public abstract class DBConnect {
    public static final int SYNC_LEVEL_NO = 0; //不支持synchronized的多线程
    public static final int SYNC_LEVEL_ALL = 1; //所有线程使用同一个Connection|支持synchronized 的多线程|全线程阻塞（SYNC_LEVEL_ALL)
    public static final int SYNC_LEVEL_THREAD = 2; //每个线程使用单独的Connection(threadlocal)|支持synchronized 的多线程|线程间无阻塞

    /**
     * Open getConnection0 calls not yet matched by releaseConnection0; the shared connection is
     * destroyed when this drops to zero.
     */
    private int conn_use = 0;
    /**
     * Depth of nested beginTrans calls; only the step from 0 to 1 and back touches the connection.
     */
    private int translevel = 0;
    /**
     * True when auto-commit was already off at the outermost begin, or was set by setIsAutoCommit;
     * commit and cancel then leave the connection's commit state alone.
     */
    private boolean  alreadyInTrans = false;
    protected Connection connection = null;
    /**
     * When true, beginTrans, commitTrans and cancelTrans return at once without touching the level
     * or the connection.
     */
    public boolean disableTransaction = false; //是否屏蔽数据库事务的处理

    /**
     * Starts at SYNC_LEVEL_ALL; connections and threadMetux stay null until setSyncLevel chooses
     * SYNC_LEVEL_THREAD.
     */
    private int useSyncLevel = SYNC_LEVEL_ALL;
    private ThreadLocal connections = null;
    private Object threadMetux = null;
    /**
     * At SYNC_LEVEL_THREAD, the InnerConnection of the thread whose level and flag translevel and
     * alreadyInTrans now hold; every other thread keeps its own in its InnerConnection.
     */
    private InnerConnection transOwner = null;

    protected abstract Connection createConnection() throws SQLException;

    protected void destroyConnection(Connection conn) throws SQLException {
        conn.close();
    }

    /**
     * Creates the ThreadLocal and lock that the thread level reads; the other levels leave them as
     * they were.
     */
    public void setSyncLevel(int value) {
        useSyncLevel = value;
        if(useSyncLevel == SYNC_LEVEL_THREAD) {
            connections = new ThreadLocal();
            threadMetux = new Object();
        }
    }

    /**
     * Each connection returned must be matched by one releaseConnection, since the use counts
     * decide when it closes; SYNC_LEVEL_NO returns null and releases nothing.
     */
    public Connection getConnection() throws SQLException {
        switch(useSyncLevel) {
        case SYNC_LEVEL_NO:
            return null;

        case SYNC_LEVEL_ALL:
            return getConnection0();

        case SYNC_LEVEL_THREAD:
            InnerConnection innerConn = (InnerConnection) connections.get();
            // The calling thread's InnerConnection is made on its first use and reused by its
            // later calls.
            if(innerConn == null) {
                synchronized(threadMetux) {
                    innerConn = (InnerConnection) connections.get();
                    if(innerConn == null) {
                        innerConn = new InnerConnection();
                        connections.set(innerConn);
                    }
                }
            }
            return innerConn.getConnection();
        }

        return null;
    }

    public void releaseConnection() {
        switch(useSyncLevel) {
        case SYNC_LEVEL_NO:
            break;

        case SYNC_LEVEL_ALL:
            releaseConnection0();
            break;

        case SYNC_LEVEL_THREAD:
            InnerConnection innerConn = (InnerConnection) connections.get();
            if(innerConn != null) innerConn.releaseConnection();
            break;
        }
    }

    /**
     * A failure to close is printed, and connection is cleared anyway, so the next getConnection0
     * creates a new one.
     */
    private synchronized void releaseConnection0() {
        conn_use --;
        if(conn_use == 0) {
            try {
                destroyConnection(connection);
            }
            catch(SQLException ex) {
                ex.printStackTrace();
            }
            finally {
                connection = null;
            }
        }
    }

    /**
     * Created lazily on first use; a non-SQL exception from createConnection is rethrown as an
     * SQLException carrying its toString text.
     */
    private synchronized Connection getConnection0() throws SQLException {
        if(connection == null) {
            try {
                connection = createConnection();
            }
            catch(SQLException ex) {
                throw ex;
            }
            catch(Exception ex) {
                throw new SQLException(ex.toString());
            }
        }
        conn_use ++;
        return connection;
    }

    /**
     * Returns the connection the open transaction already holds, without raising any use count.
     */
    private Connection getTransConnection() {
        switch(useSyncLevel) {
        case SYNC_LEVEL_NO:
            return null;

        case SYNC_LEVEL_ALL:
            return connection;

        case SYNC_LEVEL_THREAD:
            InnerConnection innerConn = (InnerConnection) connections.get();
            if(innerConn != null) return innerConn.connectionInner;
            return null;
        }

        return null;
    }

    /**
     * At SYNC_LEVEL_THREAD, stores the level and flag of the last thread and loads the calling
     * thread's, so each thread's transactions count apart.
     */
    private void switchTrans() {
        if(useSyncLevel != SYNC_LEVEL_THREAD) return;
        InnerConnection innerConn = (InnerConnection) connections.get();
        if(innerConn == null) {
            innerConn = new InnerConnection();
            connections.set(innerConn);
        }
        // The previous thread's level and flag are saved back into its InnerConnection before the
        // caller's are loaded; every caller holds the object lock, so the swap cannot interleave.
        if(transOwner != null) {
            transOwner.translevel = translevel;
            transOwner.alreadyInTrans = alreadyInTrans;
        }
        translevel = innerConn.translevel;
        alreadyInTrans = innerConn.alreadyInTrans;
        transOwner = innerConn;
    }

    public synchronized void beginTrans() throws SQLException {
        if(disableTransaction) return ;
        switchTrans();

        // E.g. begin, begin, commit, commit: the first begin takes a connection and turns
        // auto-commit off, the second only counts, the first commit drops the level to 1, and the
        // second commits, restores auto-commit and releases.
        translevel ++;
        if(translevel > 1) return ;

        Connection conn = null;
        try {
            conn = getConnection();
            // Auto-commit already off means an outer transaction owns the connection, so this
            // level neither changes auto-commit nor commits later.
            alreadyInTrans = !conn.getAutoCommit();
            if(!alreadyInTrans) conn.setAutoCommit(false);
        }
        catch(SQLException ex) {
            // A failed outermost begin leaves no level raised and no connection held.
            translevel --;
            if(conn != null) releaseConnection();
            throw ex;
        }
    }

    public synchronized void commitTrans() throws SQLException {
        if(disableTransaction) return ;
        switchTrans();
        // Commit or cancel without an open begin throws.
        if(translevel <= 0)
            throw new SQLException("不在事务内部，无法提交");

        if(translevel != 1) {
            translevel--;
        }
        else {
            try {
                // A failed commit is rethrown before the level drops, so the transaction stays
                // open at level 1 with its connection held and can still be cancelled.
                if(!alreadyInTrans) getTransConnection().commit();
            }
            catch(SQLException ex) {
                ex.printStackTrace();
                throw ex;
            }
            // An error restoring auto-commit is printed, not thrown, after the level has already
            // dropped.
            try {
                translevel--;
                if(!alreadyInTrans) getTransConnection().setAutoCommit(true);
                releaseConnection();
            }
            catch(SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    public synchronized void cancelTrans() throws SQLException {
        if(disableTransaction) return ;
        switchTrans();
        if(translevel <= 0)
            throw new SQLException("不在事务内部，无法撤销");

        if(translevel != 1) {
            translevel--;
        }
        else {
            // The finally block drops the level and releases the connection even when rollback
            // throws, and that exception still propagates.
            try {
                if(!alreadyInTrans) getTransConnection().rollback();
                try {
                    if(!alreadyInTrans) getTransConnection().setAutoCommit(true);
                }
                catch(SQLException ex) {
                    ex.printStackTrace();
                }
            }
            finally {
                translevel --;
                releaseConnection();
            }
        }
    }

    /**
     * 标记连接是否已处于外部事务中；为true时提交和撤销不实际操作连接。
     */
    public synchronized void setIsAutoCommit(boolean aIsAutoCommit) {
        // Switching first makes the flag apply to the calling thread at the thread level.
        switchTrans();
        this.alreadyInTrans = !aIsAutoCommit;
    }

    /**
     * Text with no letter or digit, such as a blank batch or a lone ";", is not sent to the
     * database.
     */
    public static void runSql(Statement stmt, String sql) throws SQLException {
        boolean isEmpty = true;
        for(int i = 0; i < sql.length(); i++) {
            char ch = sql.charAt(i);
            if(Character.isLetterOrDigit(ch)) {
                isEmpty = false;
                break;
            }
        }
        if(!isEmpty) stmt.execute(sql);
    }

    /**
     * Trailing whitespace is ignored, so "select 1;  " ends with ';'; null, empty or
     * all-whitespace lines do not.
     */
    public static boolean endWith(String line, char ch) {
        if(line == null)
            return false;

        int   index   = line.length();
        while (--index   >= 0) {
              char  uch = line.charAt(index);
              if (!Character.isWhitespace (uch)) {
                  break;
              }
        }
        if (index   >= 0 && line.charAt(index) == ch) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Lines gather into one batch until a line that is exactly GO in any case, or a line whose
     * last non-blank character is ';'; the batch is then run and cleared.
     */
    public static void runScript(String scriptFile, ArrayList errors, Statement stmt) throws IOException, SQLException {
        FileReader fr = new FileReader(scriptFile);
        BufferedReader reader = new BufferedReader(fr);
        try {
            StringBuffer sql = new StringBuffer(1024);
            while(true) {
                String line = reader.readLine();
                // A GO line is not added to the batch, and when the file ends, text gathered after
                // the last terminator is not run.
                if(line == null || "GO".equalsIgnoreCase(line)
                   || endWith(line, ';')) {
                    if(line == null)
                        break;
                    if(endWith(line, ';')) {
                        int index = line.length();
                        while(--index >= 0) {
                            if (! Character.isWhitespace(line.charAt(index))) {
                                break;
                            }
                        }
                        // The cut stops before the ';', e.g. "select 1 ;" adds "select 1 ".
                        sql.append(line.substring(0, index));
                    }
                    String sqlStmt = sql.toString();
                    sql.setLength(0);

                    // With errors null the first failing batch throws and ends the script;
                    // otherwise each failure's message is added and the script goes on.
                    if (errors == null) {
                        runSql(stmt, sqlStmt);
                    }
                    else {
                        try {
                            runSql(stmt, sqlStmt);
                        }
                        catch (Exception ex) {
                            errors.add(ex.getMessage());
                        }
                    }
                    continue;
                }
                sql.append(line);
                sql.append('\n');
            }
        }
        finally {
            // Both readers are closed even when a batch throws.
            reader.close();
            fr.close();
        }
    }

    /**
     * One connection serves every batch and is released in finally, even when the script fails.
     */
    public void runScript(String scriptFile, ArrayList errors) throws IOException, SQLException {
        Connection conn = this.getConnection();
        try {
            Statement stmt = conn.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
            runScript(scriptFile, errors, stmt);
        }
        finally {
            this.releaseConnection();
        }
    }

    /**
     * Decided only from the message text. It must mention unique, primary key or their Chinese
     * equivalents together with violate, violation or 违反, or be MariaDB/MySQL's duplicate entry;
     * the English words match in any case.
     */
    public static boolean isUniqueViolationException(SQLException ex) {
        String msg = ex.getMessage();
        if(msg == null)
            return false;
        // Lower-casing lets "UNIQUE" or "Violation" match; && binds tighter than ||, so "duplicate
        // entry" alone is enough, e.g. "Violation of PRIMARY KEY constraint" matches by "primary
        // key" and "violat".
        msg = msg.toLowerCase();
        if((msg.indexOf("unique") >= 0 || msg.indexOf("primary key") >= 0 || msg.indexOf("唯一") >= 0 || msg.indexOf("主键") >= 0) &&
           (msg.indexOf("violat") >= 0 ||  msg.indexOf("违反") >= 0) || msg.indexOf("duplicate entry") >= 0)
            return true;
        return false;
    }

    /**
     * Per-thread counterpart of connection and conn_use, plus the thread's saved transaction level
     * and flag; its two methods count users like getConnection0 and releaseConnection0 but lock
     * this object instead of the outer one.
     */
    class InnerConnection {
        int connUser = 0;
        Connection connectionInner = null;
        int translevel = 0;
        boolean alreadyInTrans = false;

        public synchronized Connection getConnection() throws SQLException {
            if(connectionInner == null) {
                try {
                    connectionInner = createConnection();
                }
                catch(SQLException ex) {
                    throw ex;
                }
                catch(Exception ex) {
                    throw new SQLException(ex.toString());
                }
            }
            connUser ++;
            return connectionInner;
        }

        public synchronized void releaseConnection() {
            connUser --;
            if(connUser == 0) {
                try {
                    destroyConnection(connectionInner);
                }
                catch(SQLException ex) {
                    ex.printStackTrace();
                }
                finally {
                    connectionInner = null;
                }
            }
        }
    }

}
