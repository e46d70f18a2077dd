/*
 * Wraps a driver ResultSetMetaData so that each query about result columns goes through the
 * logical connection that produced it. Every method synchronizes on the connection's
 * StatementState, which is fetched once in the constructor, then calls checkOpen and forwards to
 * the driver object. Any Exception from the driver is rethrown as the SQLException that
 * connection.translateException returns. Results come back unchanged and nothing is cached, so
 * every call reaches the driver.
 */
package peltanex;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * The class and all its methods are final, so the lock, check, forward and translate sequence
 * cannot be overridden.
 */
public final class ResultSetMetaDataWrapper implements ResultSetMetaData {
   
   /**
    * Source of checkOpen, of the lock object, and of error translation.
    */
   private final LogicalConnection connection;
   /**
    * Used here only as a monitor; this class never reads or writes its count or cache fields.
    */
   private final StatementState state;
   private final ResultSetMetaData delegate;
   
   /**
    * getRegistry is called once, at construction, so the wrapper keeps locking on that same object
    * even if the connection later returns a different one.
    */
   public ResultSetMetaDataWrapper(final LogicalConnection connection, final ResultSetMetaData delegate) {
      this.connection = connection;
      this.state = this.connection.getRegistry();
      this.delegate = delegate;
   }
   
   /**
    * The exception is returned for callers to throw, keeping the translation policy in the
    * connection.
    */
   private SQLException translateException(final Exception ex) {
      return this.connection.translateException(ex);
   }
   
   
   /**
    * Column positions for all the per-column methods are one-based. For a three-column result this
    * returns 3, and valid arguments are 1 to 3; values outside that range are left to the driver
    * to reject.
    */
   public final int getColumnCount() throws SQLException {
      synchronized (state) {
         connection.checkOpen();
         try {
            return delegate.getColumnCount();
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   public final boolean isAutoIncrement(final int column) throws SQLException {
      synchronized (state) {
         connection.checkOpen();
         try {
            return delegate.isAutoIncrement(column);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   public final boolean isCaseSensitive(final int column) throws SQLException {
      synchronized (state) {
         connection.checkOpen();
         try {
            return delegate.isCaseSensitive(column);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   public final boolean isSearchable(final int column) throws SQLException {
      synchronized (state) {
         connection.checkOpen();
         try {
            return delegate.isSearchable(column);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   public final boolean isCurrency(final int column) throws SQLException {
      synchronized (state) {
         connection.checkOpen();
         try {
            return delegate.isCurrency(column);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   /**
    * The driver's int code is returned unchanged; it is one of the columnNoNulls, columnNullable
    * or columnNullableUnknown constants of ResultSetMetaData.
    */
   public final int isNullable(final int column) throws SQLException {
      synchronized (state) {
         connection.checkOpen();
         try {
            return delegate.isNullable(column);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   public final boolean isSigned(final int column) throws SQLException {
      synchronized (state) {
         connection.checkOpen();
         try {
            return delegate.isSigned(column);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   public final int getColumnDisplaySize(final int column) throws SQLException {
      synchronized (state) {
         connection.checkOpen();
         try {
            return delegate.getColumnDisplaySize(column);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   /**
    * The label is returned exactly as the driver reports it; no fallback to getColumnName is
    * applied here.
    */
   public final String getColumnLabel(final int column) throws SQLException {
      synchronized (state) {
         connection.checkOpen();
         try {
            return delegate.getColumnLabel(column);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   public final String getColumnName(final int column) throws SQLException {
      synchronized (state) {
         connection.checkOpen();
         try {
            return delegate.getColumnName(column);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   public final String getSchemaName(final int column) throws SQLException {
      synchronized (state) {
         connection.checkOpen();
         try {
            return delegate.getSchemaName(column);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   public final int getPrecision(final int column) throws SQLException {
      synchronized (state) {
         connection.checkOpen();
         try {
            return delegate.getPrecision(column);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   public final int getScale(final int column) throws SQLException {
      synchronized (state) {
         connection.checkOpen();
         try {
            return delegate.getScale(column);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   public final String getTableName(final int column) throws SQLException {
      synchronized (state) {
         connection.checkOpen();
         try {
            return delegate.getTableName(column);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   public final String getCatalogName(final int column) throws SQLException {
      synchronized (state) {
         connection.checkOpen();
         try {
            return delegate.getCatalogName(column);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   /**
    * The int is a java.sql.Types code passed back as given, with no mapping applied here.
    */
   public final int getColumnType(final int column) throws SQLException {
      synchronized (state) {
         connection.checkOpen();
         try {
            return delegate.getColumnType(column);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   public final String getColumnTypeName(final int column) throws SQLException {
      synchronized (state) {
         connection.checkOpen();
         try {
            return delegate.getColumnTypeName(column);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   public final boolean isReadOnly(final int column) throws SQLException {
      synchronized (state) {
         connection.checkOpen();
         try {
            return delegate.isReadOnly(column);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   public final boolean isWritable(final int column) throws SQLException {
      synchronized (state) {
         connection.checkOpen();
         try {
            return delegate.isWritable(column);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   public final boolean isDefinitelyWritable(final int column) throws SQLException {
      synchronized (state) {
         connection.checkOpen();
         try {
            return delegate.isDefinitelyWritable(column);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   /**
    * The class name is only a string from the driver; nothing here loads or checks that class.
    */
   public final String getColumnClassName(final int column) throws SQLException {
      synchronized (state) {
         connection.checkOpen();
         try {
            return delegate.getColumnClassName(column);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   

   /**
    * Whatever the driver returns is handed out directly, not wrapped, so calls on it do not pass
    * through this wrapper's lock or checkOpen.
    */
   public final <T> T unwrap(final Class<T> iface) throws SQLException {
      synchronized (state) {
         connection.checkOpen();
         try {
            return delegate.unwrap(iface);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }

   
   /**
    * The answer describes the driver object, not this wrapper, so asking about
    * ResultSetMetaDataWrapper.class returns whatever the driver says.
    */
   public final boolean isWrapperFor(final Class<?> iface) throws SQLException {
      synchronized (state) {
         connection.checkOpen();
         try {
            return delegate.isWrapperFor(iface);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }

}
