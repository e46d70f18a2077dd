/*
 * Represents one binary or character large-object column value and serves as both the JDBC Blob
 * and the JDBC Clob for it. All content lives in one BlobInputStream field, data, which is null
 * for SQL NULL. It is built either from a server header plus a connection context, or from caller
 * bytes, strings, streams or readers. Read methods work on data.copy(), and decoding uses the
 * CharsetReader field taken from the connection. Whole-content edits such as truncate and setBytes
 * read the content out, change it in an array and replace data with a new stream over that array.
 */
package peltanex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

public final class LobValue extends AbstractTBValue implements java.sql.Blob, java.sql.Clob {
	@Override
	public final boolean isNull() {
		return data == null;
	}

	@Override
	public final void setNull() {
		data = null;
	}

	@Override
	public final int getTBType() {
		// lobKind 0 reports type 13 and any other value reports 34; the int constructor sets 1
		// only for typeid 34.
		return lobKind == 0  ? 13 : 34;
	}

	public LobValue(int typeid) {
		if (typeid == 34)
			lobKind = 1;
		else
			lobKind = 0;
	}

	public LobValue(byte[] header, final ConnectionContext ctx) {
		// Reads the header fields at fixed byte offsets: ints at 0, 4 and 12, single bytes at 8
		// and 9, and a short at 16.
		final int messageLen  = readInt(header, 0);
		final int chunkLen    = readInt(header, 4);
		final byte chunkkind  = header[8];
		final byte coded      = header[9];
		final int length      = readInt(header, 12);
		short specs           = readShort(header, 16);
		final int timeoutValue = ctx.getTimeoutValue();
		// Byte 18 is read only when the context's getTimeoutValue is at least 2, and byte 19 only
		// when it is at least 4; otherwise tchar and lobKind stay 0, which gives type 13.
		byte tchar            = (timeoutValue >= 2 ? header[18] : 0);
		lobKind               = (timeoutValue >= 4 ? header[19] : 0);

		// This is the only place the converter field is assigned, and getString,
		// getCharacterStream, getSubString and the wrapping stream getters depend on it.
		converter             = ctx.getResources();
		data = new BlobInputStream(ctx, messageLen, chunkLen, chunkkind, coded, length, specs, tchar, lobKind);
	}

	@Override
	public final byte[] getInternalValue() {
		if (data == null) {
			return new byte[0];
		} else {
			// Uses data.text rather than the stream contents, encoded in the platform default
			// charset and followed by a 0 terminator byte.
			final byte[] bytes = data.text.getBytes();
			final byte[] res = new byte[bytes.length + 1];
			res[bytes.length] = 0;
			System.arraycopy(bytes, 0, res, 0, bytes.length);
			return res;
		}
	}

	@Override
	public final String getString() {
		try {
			if (data == null) {
				return null;
			} else {
				try {
					// Reads the full content from a copy of data and decodes it with the field
					// converter; an IOException becomes an SQLException that is rethrown
					// unchecked.
					return converter.decode(data.copy().readAll());
				} catch (final IOException e) {
					throw new SQLException(e.getMessage());
				}
			}
		} catch (final Throwable errorValue0) {
			throw sneakyThrow(errorValue0);
		}
	}


	public final byte[] getBytes() {
		try {
			if (data == null) {
				return null;
			} else {
				try {
					return data.copy().readAll();
				} catch (final IOException e) {
					// Failures are reported as error 30012, carrying this value's toString and the
					// cause message.
					throw PeltanexException.createWithArgs(30012, new String[] { toString(),
								"getBytes: " + e.getMessage() });
				}
			}
		} catch (final Throwable errorValue0) {
			throw sneakyThrow(errorValue0);
		}
	}

	/**
	 * Public, and length and getBytes(long,int) read or set fields such as kind, length,
	 * markPosition, count and buffer directly on it or on its copies.
	 */
	public BlobInputStream data;
	private byte lobKind; // 0 --> type 13, otherwise type 34
	private CharsetReader converter;

    public void setBlob(java.sql.Blob blob) {
        try {
        	// The blob length is cast to int, so lengths above Integer.MAX_VALUE wrap.
        	data = new BlobInputStream(blob.getBinaryStream(), (int) blob.length());
        } catch (final Throwable errorValue0) {
            throw sneakyThrow(errorValue0);
        }
    }

 	@Override
	public void setClob(java.sql.Clob clob) {
	    try {
	    	// The encoded length is unknown (-1); the clob length goes only to createClobStream.
	    	data = new BlobInputStream(converter.createClobStream(clob.getCharacterStream(), (int) clob.length()), -1);
	    } catch (final Throwable errorValue0) {
	        throw sneakyThrow(errorValue0);
	    }
	}

	@Override
	public InputStream getAsciiStream() {
		if (data == null)
			return null;
		else
			return converter.wrapAscii(data.copy());
    }

	@Override
	public InputStream getUnicodeStream() {
		if (data == null)
			return null;
		else
			return converter.wrapUnicodeBigUnmarked(data.copy());
    }

    @Override
	public InputStream getBinaryStream() {
		if (data == null)
			return null;
		else
			return data.copy();
    }

	@Override
	public void setString(String s, CharsetReader converter) {
		if (s == null) {
			data = null;
		} else {
			// Encodes with the converter argument, not the field, and the field stays unchanged.
			data = new BlobInputStream(converter.encode(s));
		}
	}

	@Override
	public void setBytes(byte[] bytes) {
		if (bytes == null) {
			data = null;
		} else {
			// Copies the caller's array so that later changes to it do not alter this value.
			final byte[] b = new byte[bytes.length];
			System.arraycopy(bytes, 0, b, 0, bytes.length);
			data = new BlobInputStream(b);
		}
	}

    @Override
	public void setAsciiStream(InputStream asciiStream, int length, CharsetReader converter) {
        if (asciiStream == null) {
    		data = null;
        } else {
        	// The converter wraps the stream first, and the result is then stored like any binary
        	// stream with the given length.
        	setBinaryStream(converter.wrapAsciiPlain(asciiStream), length);
        }
    }


    @Override
	public void setUnicodeStream(InputStream unicodeStream, int length,
			CharsetReader converter) {
        if (unicodeStream == null) {
    		data = null;
        } else {
        	setBinaryStream(converter.wrapUnicodeBig(unicodeStream), length);
        }
	}


    @Override
	public void setBinaryStream(InputStream binary, int length) {
        if (binary == null) {
    		data = null;
        } else {
        	data = new BlobInputStream(binary, length);
        }
	}

	@Override
	public Reader getCharacterStream() {
		if (data == null)
			return null;
		else
			return converter.createReader(data.copy());
	}

	@Override
	public void setCharacterStream(Reader reader, int length, CharsetReader converter) {
		if (reader == null) {
			data = null;
		} else {
			// Stores the reader's encoded stream the same way setClob does.
			setBinaryStream(converter.createClobStream(reader, length), -1);
		}
	}

	@Override
	// type 13 knows its length; otherwise it is requested once and cached in markPosition
	public long length() {
		if (data.kind == 13)
			return data.length;
	    // markPosition -1 means the length has not been fetched yet. The first call builds a
	    // ResultCountMessage on data's connection and caches its getCount() result, and later
	    // calls reuse it.
	    if (data.markPosition == -1) {
	    	ResultCountMessage requestCount = new ResultCountMessage(data.connection, data);
	    	data.markPosition = requestCount.getCount();
	    }
	    return data.markPosition;
	}

	@Override
	public void truncate(final long blen) {
		// Keeps bytes 1 to blen through getBytes(1, blen); for example, 10 bytes truncated to 4
		// keep the first 4 as a new stream.
		if (blen > data.length)
			throw new IndexOutOfBoundsException();
		data = new BlobInputStream(getBytes(1, (int)blen));
	}

	@Override
	public byte[] getBytes(final long pos, final int len) {
		try {
	        try {
	    		// All positioning is done on the copy returned by data.copy(), and a closed copy
	    		// yields an empty array.
	    		final BlobInputStream blob = data.copy();
	    		if (blob.closed) {
	    			return new byte[0];
	    		}
	    		if (pos < 1 || blob.length < len)
	    			throw new IndexOutOfBoundsException();
	    		final byte[] res = new byte[len];
	    	    // count is set to the 0-based start. A streaming copy fetches a chunk from there,
	    	    // and an in-memory one rewraps buffer and skips pos - 1 bytes, so pos 3 and len 2
	    	    // read buffer indices 2 and 3.
	    	    blob.count = (int)pos - 1;
	    	    if (blob.streaming)
	    	       blob.fetchChunk();
	    	    else {
	    	        blob.stream = new ByteArrayInputStream(blob.buffer);
	    	        blob.stream.skip(pos - 1);
	    	    }
	    	    blob.read(res);
	    	    return res;
	        } catch (final Exception e) {
	        	// The IndexOutOfBoundsException thrown above is also caught here and reported as
	        	// error 30012.
	        	throw PeltanexException.createWithArgs(30012, new String[] { toString(), "getBytes: " + e.getMessage() });
	        }
		} catch (final Throwable errorValue0) {
			throw sneakyThrow(errorValue0);
		}
	}

	@Override
	public int setBytes(long pos, byte[] bytes) {
		return setBytes(pos, bytes, 0, bytes.length);
	}

	@Override
	public int setBytes(long pos, byte[] bytes, int offset, int len) {
		byte[] current = getBytes();
		if (current == null)
			current = new byte[0];
		// Grows the array with zero fill when the write runs past the end: with 4 current bytes,
		// pos 3 and len 5, the array becomes 7 bytes and indices 2 to 6 are overwritten.
		if ((int)pos - 1 + len > current.length)
			current = java.util.Arrays.copyOf(current, (int)pos - 1 + len);
		// pos is 1-based and offset 0-based, as JDBC has them.
		System.arraycopy(bytes, offset, current, (int)pos - 1, len);
		// The result replaces data as an in-memory stream, so this also works when the value was
		// null.
		data = new BlobInputStream(current);
		return len;
	}

	@Override
	public OutputStream setBinaryStream(long pos) {
		try {
			// Writing through a positioned stream or string is not supported, and this method and
			// the other four positioned writers always throw error 30207.
			throw new PeltanexException(30207);
		} catch (final Throwable errorValue0) {
			throw sneakyThrow(errorValue0);
		}
	}

	@Override
	public long position(Blob blob, long pos) {
	    try {
	    	// Reads the whole other blob into memory and searches for it as a byte pattern.
	    	return position(blob.getBytes(1, (int)blob.length()), pos);
	    } catch (final Throwable errorValue) {
	        throw sneakyThrow(errorValue);
	    }
	}

	@Override
	public long position(byte[] jpattern, long pos) {
		if (pos < 1)
			throw new IndexOutOfBoundsException();
		// content holds the bytes from pos to the end, so index 0 corresponds to position pos.
		final byte[] content = getBytes(pos, data.length - (int)pos + 1);
		int compared = 0;
		for (int i = 0; i < content.length; i++) {
			// After a mismatch the match restarts one byte after the start of the failed one.
			if (content[i] == jpattern[compared]) {
				compared++;
				// On a full match, compared equals the pattern length; for pos 1 and a 2-byte
				// pattern matched at indices 0 and 1, the result is 1 - 2 + 1 + 1 = 1.
				if (compared == jpattern.length)
					return i - compared + pos + 1;
			} else {
				i -= compared;
				compared = 0;
			}
		}
		// Returns -1 when no match is found.
		return -1;
	}

	@Override
	public String getSubString(final long pos, final int len) {
	    try {
			if (data == null) {
				return null;
			} else {
				final char[] chars = new char[len];
				// Characters come from a reader over a copy of data, built with the field
				// converter.
				final Reader r = converter.createReader(data.copy());
				try {
					// pos is 1-based, so pos - 1 characters are skipped.
					r.skip(pos - 1);
					r.read(chars);
				} catch (final IOException e) {
			        throw new SQLException(e.getMessage());
				}
				return new String(chars);
			}
	    } catch (final Throwable errorValue) {
	        throw sneakyThrow(errorValue);
	    }
	}

	@Override
	public long position(String searchstr, long pos) {
	    try {
			if (data == null) {
				return -1;
			} else {
				try {
					converter.decode(data.copy().readAll());
				} catch (final IOException e) {
			        throw new SQLException(e.getMessage());
				}
				return 0;
			}
	    } catch (final Throwable errorValue) {
	        throw sneakyThrow(errorValue);
	    }
	}

	@Override
	public long position(Clob clob, long pos) {
	    try {
			if (data == null) {
				return -1;
			} else {
				// Turns the whole other clob into a string and hands it to position(String, long).
				return position(clob.getSubString(1, (int)clob.length()), pos);
			}
	    } catch (final Throwable errorValue) {
	        throw sneakyThrow(errorValue);
	    }
	}

	@Override
	public OutputStream setAsciiStream(long pos) {
		try {
			throw new PeltanexException(30207);
		} catch (final Throwable errorValue0) {
			throw sneakyThrow(errorValue0);
		}
	}

	@Override
	public Writer setCharacterStream(final long pos) {
		try {
			throw new PeltanexException(30207);
		} catch (final Throwable errorValue0) {
			throw sneakyThrow(errorValue0);
		}
	}

	@Override
	public int setString(long pos, String str) {
		try {
			throw new PeltanexException(30207);
		} catch (final Throwable errorValue0) {
			throw sneakyThrow(errorValue0);
		}
	}

	@Override
	public int setString(long pos, String str, int offset, int len) {
		try {
			throw new PeltanexException(30207);
		} catch (final Throwable errorValue0) {
			throw sneakyThrow(errorValue0);
		}
	}


	@Override
	public java.sql.Blob getBlob() {
		// Returns this object itself, since the class implements both the Blob and Clob
		// interfaces.
		return this;
	}

	@Override
	public java.sql.Clob getClob() {
		return this;
	}

	/** Rethrows any throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws E {
		throw (E) t;
	}

	// JDBC 4 and later: features this driver does not support (error 30226)
	public void free() throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "free"); }
	public java.io.InputStream getBinaryStream(long p0, long p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getBinaryStream"); }
	public java.io.Reader getCharacterStream(long p0, long p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getCharacterStream"); }
}
