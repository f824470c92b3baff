/*
 * Holds one pooled JDBC connection to Oracle and a Jdbi built on it, and creates the pool, the
 * connection and the session settings on demand, rebuilding whichever piece fails a health check.
 * Callers run initialize once to load the driver. They then get the connection or the Jdbi through
 * getSession, pingSession or getInterpreter, which run a bounded retry loop when the session is
 * unhealthy and skip it once the stage is stopping. The dataSource, connection and jdbi fields are
 * shared state: jdbi wraps the current connection and is cleared with it. The connection is
 * evicted from the pool before the pool is dropped. Every rebuild applies the container switch and
 * the time zone, date, timestamp and numeric formats again, so each new connection carries the
 * same settings.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.entity;

import com.evsarex.pipeline.api.Stage;
import com.evsarex.pipeline.api.StageException;
import com.evsarex.pipeline.lib.jdbc.HikariPoolConfigBean;
import com.evsarex.pipeline.lib.jdbc.JdbcUtil;
import com.evsarex.pipeline.lib.jdbc.UtilsProvider;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.LogMinerSession;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.OracleCDCConfigBean;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.OracleCDCSource;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.companion.QueryBuilder;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.OracleCDCConstants;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.OracleCDCConstants.RetryPolicy;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.OracleCDCStatement.SetSessionContainerParameters;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.OracleCDCStatement.SetSessionDateFormatParameters;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.OracleCDCStatement.SetSessionNumericFormatParameters;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.OracleCDCStatement.SetSessionTimeStampFormatParameters;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.OracleCDCStatement.SetSessionZonedTimeStampFormatParameters;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.error.OracleCDCRecoverableException;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.error.OracleCDCUnrecoverableException;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.state.LogMinerWorkerState;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.Optional;

import org.jdbi.v3.core.Handle;
import org.jdbi.v3.core.Jdbi;
import org.jdbi.v3.core.JdbiException;
import org.jdbi.v3.core.statement.Update;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.OracleCDCStatement.SELECT_CURRENT_CONTAINER;
import static com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.OracleCDCStatement.SELECT_CURRENT_INSTANCE;
import static com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.OracleCDCStatement.SELECT_SESSION_CONTEXT;
import static com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.OracleCDCStatement.SET_SESSION_CONTAINER;
import static com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.OracleCDCStatement.SET_SESSION_DATEFORMAT;
import static com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.OracleCDCStatement.SET_SESSION_NUMERIC_FORMAT;
import static com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.OracleCDCStatement.SET_SESSION_TIMESTAMP_FORMAT;
import static com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.OracleCDCStatement.SET_SESSION_TIMEZONE;
import static com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.OracleCDCStatement.SET_SESSION_ZONED_TIMESTAMP_FORMAT;
import static org.apache.commons.lang3.StringUtils.isEmpty;

public class ConnectionBodyguard {
    private static final Logger LOG = LoggerFactory.getLogger(ConnectionBodyguard.class);

    private final JdbcUtil jdbcUtil;
    private final HikariPoolConfigBean hikariPoolConfigBean;
    private final OracleCDCConfigBean oracleCDCConfigBean;

    public enum SessionMode {DDL, DML}
    /**
     * Identifies who asked for a session; its client() string appears here only in recovery log
     * lines. STAGE_SESSION carries the fully qualified class name, while LOGMINER_SESSION carries
     * only the simple name.
     */
    public enum SessionClient {
        STAGE_SESSION(OracleCDCSource.class.getName()),
        LOGMINER_SESSION(LogMinerSession.class.getSimpleName());
        private final String client;
        SessionClient(String client){
            this.client = client;
        }
        public String client() {
            return this.client;
        }
    }

    /**
     * These three fields change together. dataSource is rebuilt only when it is missing or closed.
     * connection and jdbi are rebuilt as a pair, and both are null after destroyConnection.
     */
    private HikariDataSource dataSource = null;
    private Connection connection = null;
    private Jdbi jdbi;
    /**
     * Null until configureSession reaches its last step, and read again each time the session is
     * configured.
     */
    private String searchStringEscape;


    /**
     * No I/O happens here: no pool or connection exists until createSessionConnection runs, or a
     * get or ping call starts recovery.
     */
    public ConnectionBodyguard(HikariPoolConfigBean hikariPoolConfigBean, OracleCDCConfigBean oracleCDCConfigBean) {
        this.jdbcUtil = UtilsProvider.getJdbcUtil();
        this.hikariPoolConfigBean = hikariPoolConfigBean;
        this.oracleCDCConfigBean = oracleCDCConfigBean;
    }

    public void initialize() throws OracleCDCUnrecoverableException {
        // Register the JDBC driver when a driver class name is configured
        if (!hikariPoolConfigBean.driverClassName.isEmpty()) {
            try {
                Class.forName(hikariPoolConfigBean.driverClassName);
            } catch (ClassNotFoundException e) {
                // Retrying cannot bring back a missing driver class, so it is thrown as
                // unrecoverable, unlike the connection failures handled below.
                throw new OracleCDCUnrecoverableException(e);
            }
        }
    }

    private boolean isDataSourceHealthy() {
        return (null != dataSource && !dataSource.isClosed());
    }

    /**
     * Healthy means a non-null, open connection that answers isValid within the configured
     * validation timeout, plus a non-null jdbi. An SQLException from these checks counts as
     * unhealthy instead of propagating.
     */
    private boolean isConnectionHealthy() {
        boolean connectionHealthy = true;
        try {
            if (null == connection ||
                    connection.isClosed() ||
                    !connection.isValid(OracleCDCConstants.getConnectionValidationTimeout())
            ) {
                connectionHealthy = false;
            }
        } catch (SQLException | NullPointerException exception) {
            connectionHealthy = false;
        }

        // check the Jdbi interpreter
        if (null == jdbi) {
            connectionHealthy = false;
        }
        return connectionHealthy;
    }

    private boolean isSessionHealthy() {
        return isDataSourceHealthy() && isConnectionHealthy();
     }

    /**
     * A healthy pool is kept. Otherwise any stale pool is closed before jdbcUtil builds a new read
     * data source, and its StageException is wrapped as recoverable so the retry loop can try
     * again.
     */
    private void createDataSource() throws OracleCDCRecoverableException {
        if (!isDataSourceHealthy()) {
            try {
                destroyDataSource();
                this.dataSource = jdbcUtil.createDataSourceForRead(hikariPoolConfigBean);
            } catch (StageException e) {
                throw new OracleCDCRecoverableException(e);
            }
        }
    }

    /**
     * Needs dataSource to be set: if it is null, getConnection raises a NullPointerException,
     * which is reported as recoverable. Auto-commit is turned off, and a new Jdbi is created over
     * exactly this connection, so statements run through jdbi use it.
     */
    private void createConnection() throws OracleCDCRecoverableException {
        if (!isConnectionHealthy()) {
            try {
                destroyConnection();
                this.connection = dataSource.getConnection();
                this.connection.setAutoCommit(false);
                this.jdbi = Jdbi.create(connection);
            } catch (SQLException | NullPointerException exception) {
                throw new OracleCDCRecoverableException(exception);
            }
        }
    }

    /**
     * The order matters: the connection is drawn from the data source, and configuration runs
     * through the jdbi built with that connection. Healthy pieces are kept, but configureSession
     * always runs, so calling this on a healthy session applies all settings again.
     */
    public void createSessionConnection() throws OracleCDCRecoverableException {
        createDataSource();
        createConnection();
        configureSession();
    }

    private void destroyDataSource() {
        if (null != dataSource) {
            dataSource.close();
            dataSource = null;
        }
    }

    /**
     * Eviction tells the pool to retire this connection rather than hand it out again. Closing it
     * afterwards can fail on a broken connection; that failure is ignored because the field is
     * cleared in finally either way. jdbi is cleared even when there was no connection, so the
     * pair never gets out of step.
     */
    private void destroyConnection() {
        if (null != dataSource) {
            if (null != connection) {
                dataSource.evictConnection(connection);
            }
        }
        if (null != connection) {
            try {
                connection.close();
            } catch (SQLException | NullPointerException exception) {
                // connection is null or invalid anyway...
            } finally {
                connection = null;
            }
        }
        jdbi = null;
    }

    /**
     * The connection goes first because eviction only happens while dataSource is still set;
     * destroyDataSource clears it.
     */
    public void destroySession() {
        destroyConnection();
        destroyDataSource();
    }

    /**
     * switchSessionToRoot runs first and outside the try, so its recoverable exception passes
     * straight through. Each format setting then runs in its own handle; a failure in any of them
     * skips the rest and is rethrown as recoverable. The debug description runs only after every
     * setting has succeeded.
     */
    public void configureSession() throws OracleCDCRecoverableException {
        switchSessionToRoot();
        try {
            // Set the session time zone
            jdbi.withHandle((Handle handle) -> {
                final Update updateStatement = handle.createUpdate(
                        new QueryBuilder()
                                .query(SET_SESSION_TIMEZONE.statement())
                                .build()
                );
                return updateStatement.execute();
            });

            // Set the Oracle DD-MM-YYYY date format
            jdbi.withHandle((Handle handle) -> {
                final Update updateStatement = handle.createUpdate(
                        new QueryBuilder()
                                .query(SET_SESSION_DATEFORMAT.statement())
                                .bind(SetSessionDateFormatParameters.FORMAT.parameter(), "DD-MM-YYYY HH24:MI:SS")
                                .build()
                );
                return updateStatement.execute();
            });

            // Set the Oracle timestamp format
            jdbi.withHandle((Handle handle) -> {
                final Update updateStatement = handle.createUpdate(
                        new QueryBuilder()
                                .query(SET_SESSION_TIMESTAMP_FORMAT.statement())
                                .bind(SetSessionTimeStampFormatParameters.FORMAT.parameter(), "YYYY-MM-DD HH24:MI:SS.FF")
                                .build());
                return updateStatement.execute();
            });

            // Set the Oracle time zoned timestamp format
            jdbi.withHandle((Handle handle) -> {
                final Update updateStatement = handle.createUpdate(
                        new QueryBuilder()
                                .query(SET_SESSION_ZONED_TIMESTAMP_FORMAT.statement())
                                .bind(SetSessionZonedTimeStampFormatParameters.FORMAT.parameter(), "YYYY-MM-DD HH24:MI:SS.FF TZH:TZM")
                                .build()
                );
                return updateStatement.execute();
            });

            // Set the numeric format: '.' as decimal point and ',' as group separator.
            jdbi.withHandle((Handle handle) -> {
                final Update updateStatement = handle.createUpdate(
                        new QueryBuilder()
                                .query(SET_SESSION_NUMERIC_FORMAT.statement())
                                .bind(SetSessionNumericFormatParameters.FORMAT.parameter(), ".,")
                                .build()
                );
                return updateStatement.execute();
            });

            // Read from the live connection after the settings are applied; getSearchStringEscape
            // hands it out.
            searchStringEscape = jdbcUtil.getSearchStringEscape(connection);

        } catch (JdbiException | SQLException | NullPointerException exception) {
            throw new OracleCDCRecoverableException(exception);
        }
        describeSession();
    }

    /**
     * Each attempt is checked first: the loop stops once the session is healthy, the stage is
     * stopped, shutdown is requested, or the retries are used up. Only the first attempt runs
     * without a wait. With 3 retries, attempts 0, 1 and 2 run, logged as "out of 2". Only a
     * failure on the last attempt is thrown, as unrecoverable; an earlier failure drops the
     * connection, so the next attempt rebuilds it and applies the session settings again. With 0
     * retries, or after a stop, the method returns normally and the session may still be unhealthy.
     */
    private void recoverSession(
            SessionClient connectionClient,
            Stage.Context context,
            LogMinerWorkerState state
    ) throws OracleCDCUnrecoverableException {
        final OracleCDCConstants.RetryPolicy policy = RetryPolicy.RECOVER_DATABASE_SESSION;

        // make sure the session is healthy
        for (
                int iteration = 0;
                iteration < policy.getBackoffRetries() && !isSessionHealthy() &&
                        !context.isStopped() && !state.isShutdownRequested();
                iteration++) {
            // let's wait a bit before trying to recover connectivity
            if (iteration > 0) {
                // The wait length comes from the policy for this attempt number; attempt 0 never
                // reaches this branch.
                long sleepTime = policy.time(iteration);
                try {
                    LOG.debug(
                            "Recovering DataBase session for {}... " +
                            "Waiting {} milliseconds before retry {} out of {}",
                            connectionClient.client(), sleepTime, iteration, policy.getBackoffRetries() - 1
                    );
                    Thread.sleep(sleepTime);
                } catch (InterruptedException interruptedException) {
                    // The attempt below still runs after the interrupt flag is restored. While the
                    // flag stays set, each later Thread.sleep in this loop throws at once, so the
                    // remaining retries follow without waiting.
                    Thread.currentThread().interrupt();
                }
            }
            if (!context.isStopped() && !state.isShutdownRequested()) {
                try {
                    LOG.debug(
                            "Recovering DataBase session for {}... Try {} out of {}",
                            connectionClient.client(), iteration, policy.getBackoffRetries() - 1
                    );
                    createSessionConnection();
                } catch (OracleCDCRecoverableException recoverableException) {
                    // With 3 retries, iteration 2 is the last one: 2 + 1 == 3, so its failure is
                    // thrown instead of logged.
                    if ((iteration + 1) == policy.getBackoffRetries()) {
                        LOG.error(
                                "Error while recovering DataBase session for {}. Try {} out of {}",
                                connectionClient.client(), iteration, policy.getBackoffRetries() - 1, recoverableException
                        );
                        throw new OracleCDCUnrecoverableException(recoverableException);
                    } else {
                        LOG.warn(
                                "DataBase session for {} recovery failure {} out of {}",
                                connectionClient.client(), iteration, policy.getBackoffRetries() - 1, recoverableException
                        );
                        destroyConnection();
                    }
                }
            } else {
                // A stop seen after the wait but before the attempt skips the attempt; the loop
                // condition then ends the loop.
                LOG.info("Shutdown in progress. Ignoring recovery on session...");
            }
        }

    }


    /**
     * Without a configured pdb, nothing is executed, and the container description is a no-op as
     * well. With a pdb, the session moves to the root container named by the literal below, and a
     * Jdbi failure becomes recoverable.
     */
    public void switchSessionToRoot() throws OracleCDCRecoverableException {
        if (!isEmpty(oracleCDCConfigBean.pdb)) {
            try {
                jdbi.withHandle((Handle handle) -> {
                    final Update updateStatement = handle.createUpdate(
                            new QueryBuilder()
                                    .query(SET_SESSION_CONTAINER.statement())
                                    .bind(SetSessionContainerParameters.CONTAINER.parameter(), "cdb$root")
                                    .build()
                    );
                    return updateStatement.execute();
                });
            } catch (JdbiException jdbiException) {
                throw new OracleCDCRecoverableException(jdbiException);
            }

        }
        describeCurrentContainer();
    }

    /**
     * Same as switchSessionToRoot, but it targets the configured pdb name. configureSession leaves
     * the session in the root container, so this is the way back into the pluggable one.
     */
    public void switchSessionToPluggable() throws OracleCDCRecoverableException {
        if (!isEmpty(oracleCDCConfigBean.pdb)) {
            try {
                jdbi.withHandle((Handle handle) -> {
                    final Update updateStatement = handle.createUpdate(
                            new QueryBuilder()
                                    .query(SET_SESSION_CONTAINER.statement())
                                    .bind(SetSessionContainerParameters.CONTAINER.parameter(), oracleCDCConfigBean.pdb)
                                    .build()
                    );
                    return updateStatement.execute();
                });
            } catch (JdbiException jdbiException) {
                throw new OracleCDCRecoverableException(jdbiException);
            }
        }
        describeCurrentContainer();
    }

    /**
     * Diagnostics only: each describe method runs only when debug logging is enabled and turns any
     * failure into a warning, so reporting cannot break session setup.
     */
    private void describeSession() {
        describeCurrentInstance();
        describeCurrentContainer();
        describeCurrentContext();
    }

    private void describeCurrentInstance() {
        if (LOG.isDebugEnabled()) {
            try {
                // findOne gives an empty Optional when the query returns no row; that case is
                // logged as a warning.
                final Optional<OracleInstance> optional = jdbi.withHandle(handle ->
                        handle.createQuery(SELECT_CURRENT_INSTANCE.statement())
                                .mapToBean(OracleInstance.class)
                                .findOne()
                );
                if (optional.isPresent()) {
                    final OracleInstance instance = optional.get();
                    LOG.info("Connected to Oracle instance: {} - {} - {}",
                            instance.getInstanceNumber(),
                            instance.getInstanceName(),
                            instance.getHostName()
                    );
                } else {
                    LOG.warn("No Oracle current instance found");
                }
            } catch (Exception exception) {
                LOG.warn("Unable to obtain current Oracle instance", exception);
            }
        }
    }

    private void describeCurrentContainer() {
        if (!isEmpty(oracleCDCConfigBean.pdb)) {
            if (LOG.isDebugEnabled()) {
                try {
                    final Optional<String> optional = jdbi.withHandle(handle ->
                            handle.createQuery(SELECT_CURRENT_CONTAINER.statement())
                                    .mapTo(String.class)
                                    .findOne()
                    );
                    if (optional.isPresent()) {
                        final String container = optional.get();
                        LOG.info("Connected to Oracle container: {}", container);
                    } else {
                        LOG.warn("No Oracle current container found");
                    }
                } catch (Exception exception) {
                    LOG.warn("Unable to obtain current Oracle container", exception);
                }
            }
        }
    }

    private void describeCurrentContext() {
        if (LOG.isDebugEnabled()) {
            try {
                // one() expects exactly one row; zero rows raise an exception, which is caught
                // below and logged as a warning.
                final Map<String, Object> contextMap = jdbi.withHandle(handle -> handle
                        .createQuery(SELECT_SESSION_CONTEXT.statement())
                        .mapToMap()
                        .one());
                contextMap.forEach((key, value) -> LOG.debug(String.format("Session context value: %s - %s", key, value)));
            } catch (Exception exception) {
                LOG.warn("Unable to report the relevant database clock values", exception);
            }
        }
    }


    /**
     * Returns the current connection as it is, with no health check or recovery; it is null before
     * the first setup and after destroySession.
     */
    public Connection summonSession() {
        return connection;
    }

    /**
     * Returns the current Jdbi with no health check; it is null whenever the connection is.
     */
    public Jdbi summonInterpreter() {
        return jdbi;
    }

    /**
     * Recovery runs only while the stage is running and the session is unhealthy. The returned
     * connection can still be null or broken when stopping, when the policy has 0 retries, or when
     * a stop cuts recovery short.
     */
    public Connection getSession(
            SessionClient connectionClient,
            Stage.Context context,
            LogMinerWorkerState state) throws OracleCDCUnrecoverableException {
        if (!context.isStopped() && !state.isShutdownRequested()) {
            if (!isSessionHealthy()) {
                recoverSession(connectionClient, context, state);
            }
        } else {
            LOG.info("Shutdown in progress. Ignoring providing a new session session...");
        }
        return summonSession();
    }

    /**
     * Works like getSession, but when the session is already healthy it sleeps for the configured
     * ping timeout before returning. An interrupt cuts the sleep short and keeps the thread's
     * interrupt flag set.
     */
    public Connection pingSession(
            SessionClient connectionClient,
            Stage.Context context,
            LogMinerWorkerState state) throws OracleCDCUnrecoverableException {
        if (!context.isStopped() && !state.isShutdownRequested()) {
            if (!isSessionHealthy()) {
                recoverSession(connectionClient, context, state);
            } else {
                // Let's introduce a small delay to avoid eventual transient database issues.
                try {
                    LOG.debug("Waiting {} milliseconds to recover from a transient database state...", OracleCDCConstants.getConnectionPingTimeout());
                    Thread.sleep(OracleCDCConstants.getConnectionPingTimeout());
                } catch (InterruptedException interruptedException) {
                    Thread.currentThread().interrupt(); // Restore the interrupt status
                }
            }
        } else {
            LOG.info("Shutdown in progress. Ignoring ping on session...");
        }
        return summonSession();
    }

    /**
     * Calls getSession only for its recovery effect and then returns the jdbi field, which
     * recovery may have replaced. During shutdown it returns whatever jdbi is current, possibly
     * null.
     */
    public Jdbi getInterpreter(
            SessionClient connectionClient,
            Stage.Context context,
            LogMinerWorkerState state) throws OracleCDCUnrecoverableException {
        if (!context.isStopped() && !state.isShutdownRequested()) {
            getSession(connectionClient, context, state);
        } else {
            LOG.info("Shutdown in progress. Ignoring providing a JDBI client...");
        }
        return jdbi;
    }

    public JdbcUtil getJdbcUtil() {
        return jdbcUtil;
    }

    /**
     * Null until configureSession has applied all its settings at least once.
     */
    public String getSearchStringEscape() {
        return searchStringEscape;
    }
}
