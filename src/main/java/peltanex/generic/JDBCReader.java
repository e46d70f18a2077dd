/*
 * Streams the rows of one SQL query, run over a JDBC connection opened from a URL and credentials,
 * either one row at a time into caller-supplied slots or as byte blocks of serialized tuples. The
 * constructor prepares the statement and caches its metadata, but the query only runs on the first
 * call to either next method. Both next methods share the same result set and column type array,
 * so calls to one affect the other. The block form fills one reusable typed value per column and
 * serializes each row through a statement object. It then packs the rows into a buffer whose first
 * four bytes hold the row count.
 */
package peltanex.generic;

import java.io.IOException;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import peltanex.CharsetReader;
import peltanex.SqlStatement;
import peltanex.SqlStatementParser;
import peltanex.PeltanexException;
import peltanex.PeltanexStatement;
import peltanex.jdbc.Connection;
import peltanex.tbx.types.helpers.TBObject;

public class JDBCReader extends Reader {

    private java.sql.Connection connection;
    private PreparedStatement    statement;
    private ResultSetMetaData	metaData;
    private ResultSet		resultSet;
    private int[]				columnTypes;
    /**
     * Taken once from the default connection and shared by every instance. It stays null if that
     * lookup throws, and it is handed to each string column in the block form of next.
     */
    private static CharsetReader encoding;
    private TBObject[]			values;
    private PeltanexStatement rowWriter;
    private int columnCount;

    static {
	try {
	    // Runs at class load, and any exception is swallowed, so creating a reader never fails
	    // because of this lookup.
	    final Connection conn = (Connection)DriverManager.getConnection( "jdbc:peltanex:default:connection" );
	    encoding = conn.link.getResources();
	} catch (Exception e) {}
    }

    public JDBCReader( String iUrl, String iUser, String iPassword, String iStatement ) {
	try {
	    this.connection	= DriverManager.getConnection( iUrl, iUser, iPassword );
		// Check if results are available
	    if (!SqlStatement.isQueryType( SqlStatement.typeOf( iStatement ))) {
		connection.close();
		throw new PeltanexException( 30025 );
	    }

	    this.statement	= connection.prepareStatement( iStatement );
	    // Metadata is read from the prepared statement before it runs, so column count, labels and
	    // types are known without executing the query.
	    this.metaData	= statement.getMetaData();
	    this.columnCount = metaData.getColumnCount();
	    // A null result set marks that the query has not run yet; both next methods test it so the
	    // query executes only once.
	    this.resultSet	= null;
	} catch (Throwable e) {
	    // Any failure, including the one thrown above, closes the connection if it was opened and
	    // rethrows the original throwable unchanged.
	    if (connection != null) {
		try { connection.close(); } catch (Throwable ce) {}
	    }
	    throw sneakyThrow( e );
	}
    }

    /**
     * Column indexes are 1-based as in JDBC, and the result is the raw java.sql.Types code from
     * the metadata.
     */
    public int getColumnType(int iColumn) {
	try {
	    return metaData.getColumnType( iColumn );
	} catch (SQLException e) {throw sneakyThrow( e );}
    }

    public int getColumnCount() {
	return columnCount;
    }

    /**
     * Returns the column label, which is the alias given in the query when there is one.
     */
    public String getColumnName(int iColumn) {
	try {
	    return metaData.getColumnLabel( iColumn );
	} catch (SQLException e) {throw sneakyThrow( e );}
    }

    public final void close() {
	try {
	    statement.close();
	    connection.close();
	} catch (SQLException e) {throw sneakyThrow( e );}
    }

    /**
     * Puts column i+1 into oParameters[i][0] and returns false once the rows run out. The array
     * length, not the statement's column count, sets how many columns are read.
     */
    public final boolean next( Object[][] oParameters) {
        try {
            int i;
            if (resultSet == null) {
        	resultSet = statement.executeQuery();
                if (resultSet.next() == false) {
                    return false;
                }

                // Type codes are computed once, on the first row, and reused for later rows.
                columnTypes = new int[oParameters.length];
                for (i = oParameters.length - 1; i >= 0; i--)
                    columnTypes[i] = getColumnTypeTB( i + 1 );
            } else {
                if (resultSet.next() == false)
                    return false;
            }

            // Each code picks its getter and boxes the result. For example, code 31 calls getLong
            // and stores a Long. A code not listed leaves the slot as it was.
            for (i = oParameters.length - 1; i >= 0; i--) {
                switch(columnTypes[i]) {
                    case 6: oParameters[i][0] = new Short(resultSet.getShort(i+1)); break;
                    case 1: oParameters[i][0] = new Integer(resultSet.getInt(i+1)); break;
                    case 7: oParameters[i][0] = new Float( resultSet.getFloat(i+1)); break;
                    case 2: oParameters[i][0] = new Double(resultSet.getDouble(i+1)); break;
                    case 11: oParameters[i][0] = new Boolean(resultSet.getBoolean(i+1)); break;
                    case 5: oParameters[i][0] = new Byte(resultSet.getByte(i+1)); break;
                    case 31: oParameters[i][0] = new Long(resultSet.getLong(i+1)); break;
                    case 3: oParameters[i][0] = resultSet.getBigDecimal(i+1); break;
                    case 8: oParameters[i][0] = resultSet.getTimestamp(i+1); break;
                    case 4:
                    case 28:
                    case 29: oParameters[i][0] = resultSet.getString(i+1); break;
                    case 12:
                    case 13:
                    case 34: oParameters[i][0] = resultSet.getBytes(i+1); break;
                }
        	// wasNull refers to the last getter, so SQL NULL becomes null even where getInt or
        	// getBoolean returned 0 or false.
        	if (resultSet.wasNull())
                    oParameters[i][0] = null;
            }
        } catch (SQLException e) {throw sneakyThrow( e );}

        return true;
    }

    /* calls to this function return a block of tuples;
       the first 4 bytes of the block hold the number of tuples in it.
       null is returned when no more tuples are available.
    */
    public final byte[] next() {
        byte[] databuf;

        try {
            if (resultSet == null) {
        	resultSet = statement.executeQuery();
                // One statement object and one value per column are created here and refilled for
                // every later row.
                rowWriter = new PeltanexStatement();

                if (resultSet.next() == false) {
                    return null;
                }

                columnTypes = new int[columnCount];
                values	    = new TBObject[columnCount];
                for (int i = columnCount - 1; i >= 0; i--) {
                    columnTypes[i] = getColumnTypeTB( i + 1 );
                    values[i] = SqlStatementParser.create( columnTypes[i] );
                }

                // Capacity is 32672 bytes plus the 8-byte header, 32680 in all.
                buffer = new byte[ 32672 + bufferOffset ];
            } else {
                // If the previous call returned a full block, buffer already holds its
                // carried-over row, and advancing the cursor moves past that row.
                if (resultSet.next() == false ) {
                    // flush the tuple carried over from the last full block
                    if (buffer != null) {
                        // The count goes big-endian into bytes 0 to 3, while bytes 4 to 7 stay
                        // zero from allocation.
                        buffer[0] = (byte)(blockCount >> 24 );
                        buffer[1] = (byte)(blockCount >>> 16);
                        buffer[2] = (byte)(blockCount >>>  8);
                        buffer[3] = (byte)(blockCount);
                        databuf = buffer;
                        // Clearing buffer makes the following call return null.
                        buffer  = null;
                        return databuf;
                    }
                    return null;
                }
            }

            do {
                // prepare buffer
                for (int i = 1; i <= columnCount; i++) {
                    switch(columnTypes[i-1]) {
                        case 6: {
                            values[i-1].setShort( resultSet.getShort(i) );
                            if (resultSet.wasNull())
                                values[i-1].setNull();
                            break;
                        }
                        case 1: {
                            values[i-1].setInt( resultSet.getInt(i) );
                            if (resultSet.wasNull())
                                values[i-1].setNull();
                            break;
                        }
                        case 7:{
                            values[i-1].setFloat( resultSet.getFloat(i) );
                            if (resultSet.wasNull())
                                values[i-1].setNull();
                            break;
                        }
                        case 2:{
                            values[i-1].setDouble( resultSet.getDouble(i));
                            if (resultSet.wasNull())
                                values[i-1].setNull();
                            break;
                        }
                        case 11:{
                            values[i-1].setBoolean( resultSet.getBoolean(i));
                            if (resultSet.wasNull())
                                values[i-1].setNull();
                            break;
                        }
                        case 5: {
                            values[i-1].setByte( resultSet.getByte(i) );
                            if (resultSet.wasNull())
                                values[i-1].setNull();
                            break;
                        }
                        case 31: {
                            values[i-1].setLong( resultSet.getLong(i) );
                            if (resultSet.wasNull())
                                values[i-1].setNull();
                            break;
                        }
                        case 3: {
                            // getBigDecimal, getTimestamp, getString and getBytes return null for
                            // SQL NULL, so these cases pass that null on without a wasNull check.
                            values[i-1].setBigDecimal( resultSet.getBigDecimal(i) );
                            break;
                        }
                        case 8: {
                            values[i-1].setTimestamp( resultSet.getTimestamp(i) );
                            break;
                        }
                        case 4:
                        case 28:
                        case 29: {
                            values[i-1].setString( resultSet.getString(i), encoding );
                            break;
                        }
                        case 12:
                        case 13:
                        case 34: {
                            values[i-1].setBytes( resultSet.getBytes(i) );
                            break;
                        }
                    }

                    rowWriter.setParameter( i, values[i-1]);
                }

                // write buffer
                databuf = null;
                try {
                    // An IOException from serialization becomes an SQLException, which the outer
                    // handler rethrows.
                    databuf = rowWriter.getParameters().toBytes();
                } catch (IOException ie) {
                    throw new SQLException( ie.getMessage() );
                }

                // The offset moves before the fit test, so a row that would reach or pass the end
                // is not copied but kept in databuf. With 10000-byte rows, the offset goes 8,
                // 10008, 20008, 30008, then 40008 exceeds 32680 and the fourth row breaks out.
                bufferOffset += databuf.length;
                if (bufferOffset >= buffer.length)
                    break;
                blockCount++;

                // Writes the row where the offset stood before this row, right after the previous
                // tuple.
                System.arraycopy( databuf, 0, buffer, bufferOffset - databuf.length, databuf.length );

                if (resultSet.next() == false) {
                    if (buffer != null) {
                        buffer[0] = (byte)(blockCount >> 24 );
                        buffer[1] = (byte)(blockCount >>> 16);
                        buffer[2] = (byte)(blockCount >>>  8);
                        buffer[3] = (byte)(blockCount);
                        databuf = buffer;
                        buffer  = null;
                        return databuf;
                    }
                    return null;
                }
            } while(true);

            // buffer full: return it and start a new one with the current tuple
            byte[] block = buffer;
            block[0] = (byte)(blockCount >> 24 );
            block[1] = (byte)(blockCount >>> 16);
            block[2] = (byte)(blockCount >>>  8);
            block[3] = (byte)(blockCount);

            // The carried row starts the new block at offset 8 as its only tuple; in the example
            // above, the offset then stands at 10008.
            bufferOffset = 8;
            buffer = new byte[ 32672 + bufferOffset ];
            System.arraycopy( databuf, 0, buffer, bufferOffset, databuf.length );
            blockCount = 1;
            bufferOffset+= databuf.length;

            return block;
        } catch (Throwable e) {throw sneakyThrow( e );}
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
	// At each call site T is inferred as RuntimeException, so the compiler accepts any throwable,
	// and the erased cast lets the original propagate. The return type lets callers write throw
	// sneakyThrow(e) to end a branch.
	throw (T) thrown;
    }

    /**
     * Tuples in the current buffer; it is reset to 1 when a row spills into a new block.
     */
    private int		blockCount = 0;
    private int		bufferOffset = 8; 	// write position; the first 8 bytes are reserved for the header
    /**
     * Block being built. It is null before the first call and after the final block is returned.
     */
    private byte[]	buffer = null;
}

// eof
