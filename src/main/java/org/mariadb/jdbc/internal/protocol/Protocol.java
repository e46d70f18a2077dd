/*
 * Declares the operations a protocol implementation offers the driver: connecting and closing,
 * session state (autocommit, read-only, catalog, transaction isolation, max rows, timeouts), and
 * running SQL as plain text, client-prepared, server-prepared or batched statements. Apart from
 * the single-argument executeQuery, every execution method takes a flag for running on the master
 * and writes its outcome into a supplied Results object instead of returning it. Server-prepared
 * statements move through prepare, the cache from prepareStatementCache and addPrepareInCache, and
 * the release methods. Failover support comes through getProxy/setProxy, connectWithoutProxy and
 * resetStateAfterFailover, and getLock exposes a ReentrantLock.
 */
package org.mariadb.jdbc.internal.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.locks.ReentrantLock;

import org.mariadb.jdbc.HostAddress;
import org.mariadb.jdbc.MariaDbConnection;
import org.mariadb.jdbc.MariaDbStatement;
import org.mariadb.jdbc.UrlParser;
import org.mariadb.jdbc.internal.failover.FailoverProxy;
import org.mariadb.jdbc.internal.packet.dao.parameters.ParameterHolder;
import org.mariadb.jdbc.internal.packet.read.ReadPacketFetcher;
import org.mariadb.jdbc.internal.queryresults.Results;
import org.mariadb.jdbc.internal.util.Options;
import org.mariadb.jdbc.internal.util.ServerPrepareStatementCache;
import org.mariadb.jdbc.internal.util.dao.ClientPrepareResult;
import org.mariadb.jdbc.internal.util.dao.QueryException;
import org.mariadb.jdbc.internal.util.dao.ServerPrepareResult;

/**
 * API for protocol implementation.
 */
public interface Protocol {
    
    /**
     * Prepares sql on the server and returns the resulting ServerPrepareResult. Failures are
     * reported as QueryException, not SQLException, as in most methods here.
     */
    ServerPrepareResult prepare(String sql, boolean executeOnMaster) throws QueryException;
    
    boolean getAutocommit();
    
    boolean noBackslashEscapes();
    
    void connect() throws QueryException;
    
    UrlParser getUrlParser();
    
    boolean inTransaction();
    
    FailoverProxy getProxy();
    
    void setProxy(FailoverProxy proxy);
    
    Options getOptions();
    
    boolean hasMoreResults();
    
    void close();
    
    /**
     * Separate from close(); its effect is reported back through isExplicitClosed().
     */
    void closeExplicit();
    
    boolean isClosed();
    
    void setCatalog(final String database) throws QueryException;
    
    String getServerVersion();
    
    boolean isConnected();
    
    boolean getReadonly();
    
    void setReadonly(boolean readOnly) throws QueryException;
    
    boolean isMasterConnection();
    
    boolean mustBeMasterConnection();
    
    HostAddress getHostAddress();
    
    void setHostAddress(HostAddress hostAddress);
    
    String getHost();
    
    int getPort();
    
    void rollback() throws QueryException;
    
    String getDatabase();
    
    String getUsername();
    
    String getPassword();
    
    boolean ping() throws QueryException;
    
    /**
     * The only execution method with no Results argument and no master flag.
     */
    void executeQuery(String sql) throws QueryException;
    
    void executeQuery(boolean mustExecuteOnMaster, Results results, String sql)
            throws QueryException;
    
    void executeQuery(boolean mustExecuteOnMaster, Results results,
                             ClientPrepareResult clientPrepareResult, ParameterHolder[] parameters
    )
            throws QueryException;
    
    /**
     * One parsed client-side statement is run once for each parameter array in parametersList.
     */
    void executeBatchMulti(boolean mustExecuteOnMaster, Results results,
                                  ClientPrepareResult clientPrepareResult, List<ParameterHolder[]> parametersList
    )
            throws QueryException;
    
    /**
     * Takes ready-made SQL strings rather than a parsed statement with parameters;
     * executeBatchMultiple below has the same signature.
     */
    void executeBatch(boolean mustExecuteOnMaster, Results results, List<String> queries)
            throws QueryException;
    
    void executeBatchMultiple(boolean mustExecuteOnMaster, Results results,
                                    List<String> queries
    )
            throws QueryException;
    
    /**
     * Takes the same batch inputs as executeBatchMulti plus isRewritable, which tells the
     * implementation whether the statement may be rewritten for the batch.
     */
    void executeBatchRewrite(boolean mustExecuteOnMaster, final Results results,
                                   final ClientPrepareResult prepareResult,
                                   final List<ParameterHolder[]> parametersList,
                                   final boolean isRewritable
    )
            throws QueryException;
    
    void executePreparedQuery(boolean mustExecuteOnMaster,
                                     ServerPrepareResult serverPrepareResult, Results results,
                                     ParameterHolder[] parameters
    )
            throws QueryException;
    
    /**
     * Takes an optional existing ServerPrepareResult together with the sql and returns one, so
     * callers should keep the returned value for later executions and release.
     */
    ServerPrepareResult prepareAndExecutes(boolean mustExecuteOnMaster,
                                                  ServerPrepareResult serverPrepareResult, Results results, final String sql,
                                                  List<ParameterHolder[]> parametersList
    )
            throws QueryException;
    
    ServerPrepareResult prepareAndExecute(boolean mustExecuteOnMaster,
                                                 ServerPrepareResult serverPrepareResult, Results results, String sql,
                                                 ParameterHolder[] parameters
    )
            throws QueryException;
    
    void getResult(Results results) throws QueryException;
    
    /**
     * Also declares IOException, so a cancel can fail at the I/O level and not only as a
     * QueryException.
     */
    void cancelCurrentQuery() throws QueryException, IOException;
    
    void skip() throws SQLException, QueryException;
    
    boolean checkIfMaster() throws QueryException;
    
    boolean hasWarnings();
    
    int getDataTypeMappingFlags();
    
    /**
     * Unlike setMaxRows, declares no QueryException.
     */
    void setInternalMaxRows(int max);
    
    int getMaxRows();
    
    void setMaxRows(int max) throws QueryException;
    
    int getMajorServerVersion();
    
    int getMinorServerVersion();
    
    boolean versionGreaterOrEqual(int major, int minor, int patch);
    
    void setLocalInfileInputStream(InputStream inputStream);
    
    /**
     * Both timeout accessors throw SocketException, so they act on the underlying socket.
     */
    int getTimeout() throws SocketException;
    
    void setTimeout(int timeout) throws SocketException;
    
    boolean getPinGlobalTxToPhysicalConnection();
    
    long getServerThreadId();
    
    void setTransactionIsolation(int level) throws QueryException;
    
    int getTransactionIsolationLevel();
    
    boolean isExplicitClosed();
    
    void connectWithoutProxy() throws QueryException;
    
    boolean shouldReconnectWithoutProxy();
    
    void setHostFailedWithoutProxy();
    
    /**
     * Releases by result object. forceReleasePrepareStatement works by numeric statement id and
     * returns a boolean, and forceReleaseWaitingPrepareStatement takes no arguments.
     */
    void releasePrepareStatement(ServerPrepareResult serverPrepareResult) throws QueryException;
    
    boolean forceReleasePrepareStatement(int statementId) throws QueryException;
    
    void forceReleaseWaitingPrepareStatement() throws QueryException;
    
    ServerPrepareStatementCache prepareStatementCache();
    
    String getServerData(String key);
    
    Calendar getCalendar();
    
    /**
     * Gets everything an execution needs before it starts: the row limit, the profiling flag and
     * the owning connection and statement. prologProxy adds the ServerPrepareResult for prepared
     * execution.
     */
    void prolog(Results results, int maxRows, boolean profileSql, MariaDbConnection connection,
                       MariaDbStatement statement)
            throws SQLException;
    
    void prologProxy(ServerPrepareResult serverPrepareResult, Results results, int maxRows,
                            boolean profileSql, MariaDbConnection connection, MariaDbStatement statement)
            throws SQLException;
    
    Results getActiveStreamingResult();
    
    void setActiveStreamingResult(Results activeStreamingResult);
    
    /**
     * The caller must unlock this ReentrantLock as many times as it locked it, because the lock is
     * reentrant.
     */
    ReentrantLock getLock();
    
    void setMoreResults(boolean moreResults);
    
    void setHasWarnings(boolean hasWarnings);
    
    void releaseWriterBuffer();
    
    ByteBuffer getWriter();
    
    ServerPrepareResult addPrepareInCache(String sql, ServerPrepareResult serverPrepareResult);
    
    /**
     * readEofPacket and skipEofPacket both declare IOException, so they read from the connection
     * stream.
     */
    void readEofPacket() throws QueryException, IOException;
    
    void skipEofPacket() throws QueryException, IOException;
    
    ReadPacketFetcher getPacketFetcher();
    
    void changeSocketTcpNoDelay(boolean b) throws SocketException;
    
    void changeSocketSoTimeout(int seconds) throws SocketException;
    
    void removeActiveStreamingResult();
    
    /**
     * Receives the session settings to apply to a replacement connection: row limit, isolation
     * level, database and autocommit.
     */
    void resetStateAfterFailover(int maxRows, int transactionIsolationLevel, String database,
                                        boolean autocommit)
            throws QueryException;
    
    void setActiveFutureTask(FutureTask futureTask);
    
    boolean isServerMariaDb();
}
