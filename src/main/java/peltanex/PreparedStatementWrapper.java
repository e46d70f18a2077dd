/*
 * Wraps a driver PreparedStatement so that each call goes through the logical connection that
 * created it. Every public method takes the inherited lock and calls checkOpen on the connection.
 * It then forwards its arguments unchanged to the driver statement and converts any Exception
 * raised by the driver into the SQLException that connection.translateException returns. Objects
 * the driver hands back from a query or a metadata call are not returned directly: they are
 * wrapped in SynchronizedResultSet, ResultSetMetaDataWrapper or ParameterMetaDataWrapper, each
 * given the same connection. Plain results such as update counts and booleans pass through as they
 * are.
 */
package peltanex;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * The class and every method are final, so no subclass can change the lock, check, forward and
 * translate sequence. The class is concrete, so the plain Statement methods not declared here must
 * come from StatementWrapper.
 */
public final class PreparedStatementWrapper extends StatementWrapper implements PreparedStatement {
    
   /**
    * Typed as PreparedStatement so the parameter setters and the no-argument execute methods can
    * be called on it directly, without a cast.
    */
   private final PreparedStatement delegate;
    
   /**
    * Both objects go to StatementWrapper, which supplies the connection and lock fields used by
    * every method below; the delegate is also kept here under its prepared-statement type.
    */
   public PreparedStatementWrapper(final LogicalConnection connection, final PreparedStatement delegate) {
      super(connection, delegate);
      this.delegate = delegate;
   }
   
   /**
    * Routing through the connection means every wrapper built from one connection maps driver
    * errors the same way. The method returns the exception rather than throwing it, and callers
    * write throw translateException(ex), which also satisfies the compiler in methods that must
    * return a value.
    */
   private final SQLException translateException(final Exception ex) {
      return connection.translateException(ex);
   }
   
   
   /**
    * The query runs under the lock, and the driver's result comes back inside a new
    * SynchronizedResultSet, with this wrapper passed as the owning statement. checkOpen sits
    * outside the try, so an SQLException it throws reaches the caller untranslated. Anything the
    * driver throws, unchecked exceptions included, goes through translateException. A fresh
    * result-set wrapper is made on every call.
    */
   public final ResultSet executeQuery() throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            return new SynchronizedResultSet(connection, this, delegate.executeQuery());
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * The driver's update count is returned with no adjustment: a statement that changes three rows
    * yields 3 here.
    */
   public final int executeUpdate() throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            return delegate.executeUpdate();
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * sqlType is not checked against java.sql.Types here; an unknown code fails inside the driver
    * and comes out as a translated exception.
    */
   public final void setNull(final int parameterIndex, final int sqlType) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setNull(parameterIndex, sqlType);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * The lock is held across both checkOpen and the driver call, so no other caller synchronizing
    * on the same object can act between the check and the bind.
    */
   public final void setBoolean(final int parameterIndex, final boolean x) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setBoolean(parameterIndex, x);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * Parameter indexes are one-based under JDBC. An index of 0, or one past the last placeholder,
    * is rejected by the driver, not by this method.
    */
   public final void setByte(final int parameterIndex, final byte x) throws SQLException {
      synchronized (this.lock) {
         this.connection.checkOpen();
         try {
            this.delegate.setByte(parameterIndex, x);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   public final void setShort(final int parameterIndex, final short x) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setShort(parameterIndex, x);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * Binding does not execute anything. The value stays set on the driver statement until it is
    * overwritten, cleared by clearParameters, or replaced when the statement is reused.
    */
   public final void setInt(final int parameterIndex, final int x) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setInt(parameterIndex, x);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   public final void setLong(final int parameterIndex, final long x) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setLong(parameterIndex, x);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * A float goes to the driver as given; any widening or rounding to the column type happens in
    * the driver.
    */
   public final void setFloat(final int parameterIndex, final float x) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setFloat(parameterIndex, x);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   public final void setDouble(final int parameterIndex, final double x) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setDouble(parameterIndex, x);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }

   
   /**
    * A null BigDecimal is forwarded as is; whether that binds SQL NULL is decided by the driver.
    */
   public final void setBigDecimal(final int parameterIndex, final BigDecimal x) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setBigDecimal(parameterIndex, x);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * Strings are forwarded without trimming or length checks, so an over-long value is refused by
    * the driver or the database, not here.
    */
   public final void setString(final int parameterIndex, final String x) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setString(parameterIndex, x);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * This wrapper makes no copy of the array before handing it on.
    */
   public final void setBytes(final int parameterIndex, final byte[] x) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setBytes(parameterIndex, x);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * No Calendar is passed here, so time-zone handling is left to the driver's defaults; the
    * Calendar overload forwards its calendar as well.
    */
   public final void setDate(final int parameterIndex, final Date x) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setDate(parameterIndex, x);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   public final void setTime(final int parameterIndex, final Time x) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setTime(parameterIndex, x);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   public final void setTimestamp(final int parameterIndex, final Timestamp x) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setTimestamp(parameterIndex, x);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * The stream is neither read nor closed by this method; the driver receives it with the int
    * length unchanged.
    */
   public final void setAsciiStream(final int parameterIndex, final InputStream x, final int length) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setAsciiStream(parameterIndex, x, length);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   public final void setUnicodeStream(final int parameterIndex, final InputStream x, final int length) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setUnicodeStream(parameterIndex, x, length);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * Same handling as the ASCII variant: the binary stream and its int length pass through
    * untouched.
    */
   public final void setBinaryStream(final int parameterIndex, final InputStream x, final int length) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setBinaryStream(parameterIndex, x, length);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * Clearing also goes through checkOpen, so it fails the same way as binding once the connection
    * is closed.
    */
   public final void clearParameters() throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.clearParameters();
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * None of the three setObject overloads does any type conversion or scale rounding. A
    * targetSqlType of DECIMAL with a scale of 2 is applied entirely by the driver.
    */
   public final void setObject(final int parameterIndex, final Object x, final int targetSqlType, final int scale) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setObject(parameterIndex, x, targetSqlType, scale);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   public final void setObject(final int parameterIndex, final Object x, final int targetSqlType) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setObject(parameterIndex, x, targetSqlType);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * With no target type, the driver alone chooses the SQL type from the Java class of x.
    */
   public final void setObject(final int parameterIndex, final Object x) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setObject(parameterIndex, x);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * The driver's boolean is returned unchanged. When it is true, any result set is fetched
    * through the methods of StatementWrapper, not through this one.
    */
   public final boolean execute() throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            return delegate.execute();
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * The currently bound parameter set is added to the driver's batch; running the batch is left
    * to the inherited executeBatch.
    */
   public final void addBatch() throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.addBatch();
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * The int-length overload forwards the reader and its length as given.
    */
   public final void setCharacterStream(final int parameterIndex, final Reader reader, final int length) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setCharacterStream(parameterIndex, reader, length);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * Here i is the same one-based parameter index that the other setters call parameterIndex.
    */
   public final void setRef(final int i, final Ref x) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setRef(i, x);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * The Blob object is forwarded as given; this wrapper neither unwraps nor converts it.
    */
   public final void setBlob(final int i, final Blob x) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setBlob(i, x);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   public final void setClob(final int i, final Clob x) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setClob(i, x);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * The Array is passed straight to the driver, with no check that the driver created it.
    */
   public final void setArray(final int i, final Array x) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setArray(i, x);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * The driver's metadata is wrapped in ResultSetMetaDataWrapper. Its methods lock on the
    * connection's StatementState, not on this statement's lock field, and they re-run checkOpen on
    * every call. A new wrapper is built each time.
    */
   public final ResultSetMetaData getMetaData() throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            return new ResultSetMetaDataWrapper(connection, delegate.getMetaData());
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * The Calendar is handed to the driver along with the value; this wrapper neither reads nor
    * changes it.
    */
   public final void setDate(final int parameterIndex, final Date x, final Calendar cal) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setDate(parameterIndex, x, cal);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   public final void setTime(final int parameterIndex, final Time x, final Calendar cal) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setTime(parameterIndex, x, cal);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * The Timestamp, with its nanoseconds, and the Calendar reach the driver unchanged.
    */
   public final void setTimestamp(final int parameterIndex, final Timestamp x, final Calendar cal) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setTimestamp(parameterIndex, x, cal);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }

   
   /**
    * sqlType and typeName are both passed through, and only the driver interprets them.
    */
   public final void setNull(final int paramIndex, final int sqlType, final String typeName) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setNull(paramIndex, sqlType, typeName);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * The URL object is forwarded without being resolved or validated here.
    */
   public final void setURL(final int parameterIndex, final URL x) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setURL(parameterIndex, x);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * Like getMetaData, this wraps the driver's object and passes the same connection, building a
    * new ParameterMetaDataWrapper on each call.
    */
   public final ParameterMetaData getParameterMetaData() throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            return new ParameterMetaDataWrapper(connection, delegate.getParameterMetaData());
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * The RowId must be usable by the driver; it is forwarded unchanged.
    */
   public final void setRowId(final int parameterIndex, final RowId x) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setRowId(parameterIndex, x);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * National-character strings follow the same path as setString, with only the driver method
    * differing.
    */
   public final void setNString(final int parameterIndex, final String value) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setNString(parameterIndex, value);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }

   
   /**
    * The long-length overloads pass the length without narrowing it to int, so a length above
    * Integer.MAX_VALUE reaches the driver intact.
    */
   public final void setNCharacterStream(final int parameterIndex, final Reader value, final long length) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setNCharacterStream(parameterIndex, value, length);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }

   
   public final void setNClob(final int parameterIndex, final NClob value) throws SQLException {
      synchronized (lock) {
            connection.checkOpen();
         try {
            delegate.setNClob(parameterIndex, value);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }

   
   /**
    * The reader is consumed by the driver, not here; the long length is forwarded as given.
    */
   public final void setClob(final int parameterIndex, final Reader reader, final long length) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setClob(parameterIndex, reader, length);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * The InputStream and its long length go to the driver untouched; this method does not read or
    * close the stream.
    */
   public final void setBlob(final int parameterIndex, final InputStream inputStream, final long length) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setBlob(parameterIndex, inputStream, length);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   public final void setNClob(final int parameterIndex, final Reader reader, final long length) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setNClob(parameterIndex, reader, length);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * The SQLXML object is passed on as is; whether it was created by the same driver is not
    * checked here.
    */
   public final void setSQLXML(final int parameterIndex, final SQLXML value) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setSQLXML(parameterIndex, value);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }

   
   /**
    * No length is given, so the driver decides how much of the stream to read.
    */
   public final void setAsciiStream(final int parameterIndex, final InputStream inputStream) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setAsciiStream(parameterIndex, inputStream);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   public final void setAsciiStream(final int parameterIndex, final InputStream inputStream, final long length) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setAsciiStream(parameterIndex, inputStream, length);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * Without a length, the driver reads the binary stream to its end as it sees fit.
    */
   public final void setBinaryStream(final int parameterIndex, final InputStream inputStream) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setBinaryStream(parameterIndex, inputStream);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   public final void setBinaryStream(final int parameterIndex, final InputStream inputStream, final long length) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setBinaryStream(parameterIndex, inputStream, length);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * The reader is forwarded with no length, so how far it is read is up to the driver.
    */
   public final void setCharacterStream(final int parameterIndex, final Reader reader) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setCharacterStream(parameterIndex, reader);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   public final void setCharacterStream(final int parameterIndex, final Reader reader, final long length) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setCharacterStream(parameterIndex, reader, length);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * No length is supplied, so the driver determines how much of the national-character reader to
    * consume.
    */
   public final void setNCharacterStream(final int parameterIndex, final Reader reader) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setNCharacterStream(parameterIndex, reader);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   /**
    * The length-free Clob variant passes only the reader; sizing is left to the driver.
    */
   public final void setClob(final int parameterIndex, final Reader reader) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setClob(parameterIndex, reader);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   
   
   /**
    * The length-free Blob variant forwards only the stream, leaving sizing to the driver.
    */
   public final void setBlob(final int parameterIndex, final InputStream inputStream) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setBlob(parameterIndex, inputStream);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }
   
   /**
    * The length-free NClob variant mirrors the Clob one, with the driver deciding how much to
    * read.
    */
   public final void setNClob(final int parameterIndex, final Reader reader) throws SQLException {
      synchronized (lock) {
         connection.checkOpen();
         try {
            delegate.setNClob(parameterIndex, reader);
         } catch (final Exception ex) {
            throw translateException(ex);
         }
      }
   }

}
