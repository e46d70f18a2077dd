package de.selnotec.io;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * An input stream subset of the multipart post data.<br>
 * <br>
 * Multiple parts must be read using method <code>nextPart()</code>.
 * The method skips to the next part if the previous part was not read to the end.<br>
 * <br>
 * Header of every part contains headers which define the data, like the field identifier (name).
 * Usually the field identifier is passed as header/parameter "name" (Content-Disposition).<br>
 * <br>
 * For every part the http post data may contain: name/filename/Content-Type:
 *
 * <pre>
 * -----7d6c29371414
 * Content-Disposition: form-data; name=&quot;file&quot;; filename=&quot;cars_short_file&quot;
 * Content-Type: text/xml;charset=ISO-8859-1
 * &lt;?xml version='1.0' encoding='ISO-8859-1'?&gt;
 * &lt;cases&gt;
 * &lt;case type=&quot;00000100&quot;&gt;
 * ...
 * &lt;/case&gt;
 * &lt;/cases&gt;
 * -----7d6c29371414--
 * </pre>
 *
 */
public final class MultipartInputStream extends InputStream {

    private static int BUFFER_SIZE = 4096;
    private InputStream in;
    private byte[] buffer = new byte[BUFFER_SIZE];
    private int bufferLength;
    private byte[] boundary;
    private boolean end; // true = end of the input stream reached
    private boolean partEnd; // true = end of the part reached
    private List<Parameter> parameters = new LinkedList<Parameter>();

    /**
     * Creates a new multipart input stream filter instance.
     *
     * @param in the input stream to read from
     * @throws IOException the first part is not valid (no boundary)
     */
    public MultipartInputStream(InputStream in) throws IOException {
        // Mark and reset are used on this stream to look ahead after a line break, so a stream
        // without mark support is wrapped. The boundary scan below still reads from the raw
        // argument before any buffering.
        this.in = in.markSupported() ? in : new BufferedInputStream(in);
        // read to the boundary (--)
        int nch = in.read(); // first character
        // Leading line breaks before the first boundary are skipped; any other first byte fails
        // the "--" check.
        while (nch >= 0 && (nch == '\n' || nch == '\r')) { // usually does not happen in input stream
            nch = in.read(); // jump previous new line
        }
        if (nch != '-') {
            throw new IOException("multipart boundary not found");
        }
        nch = in.read(); // second character
        if (nch != '-') {
            throw new IOException("multipart boundary not found");
        }
        // The boundary is collected without its leading "--"; later matches check "--" separately
        // and then compare these bytes.
        bufferLength = 0;
        nch = in.read();
        while (nch >= 0 && nch != '\n' && nch != '\r') { // read to new line
            if (bufferLength >= buffer.length) {
                throw new IOException("multipart boundary too long");
            }
            buffer[bufferLength] = (byte) nch;
            bufferLength++;
            nch = in.read();
        }
        // A boundary needs at least one byte after "--" and must end in a line break, otherwise
        // the stream is rejected.
        if (nch < 0 || bufferLength == 0) {
            throw new IOException("multipart boundary not found");
        }
        skipNewLine(nch);
        boundary = new byte[bufferLength];
        System.arraycopy(buffer, 0, boundary, 0, bufferLength);
        bufferLength = 0;
        // Headers of the first part are read here, so getParameters() is valid right after
        // construction.
        readParameters();
    }

    /**
     * Returns parameters of the current part.
     *
     * @return parameters
     */
    public Parameter[] getParameters() {
        return parameters.toArray(new Parameter[parameters.size()]);
    }

    /**
     * The mark() method is not supported.
     *
     * @return false
     */
    @Override
    public boolean markSupported() {
        // Mark is refused because the underlying stream's mark is already used for boundary
        // lookahead.
        return false;
    }

    /**
     * The mark() method is not supported.
     *
     * @param readlimit the maximum limit of bytes that can be read before the mark position becomes invalid
     */
    @Override
    public synchronized void mark(int readlimit) {
        throw new UnsupportedOperationException();
    }

    /**
     * The reset() method is not supported.
     */
    @Override
    public synchronized void reset() {
        throw new UnsupportedOperationException();
    }

    /**
     * Read a single byte (-1 if the end of part was reach).
     *
     * @return read byte (-1 if the end of part was reached)
     * @throws IOException an I/O error occurs
     */
    @Override
    public int read() throws IOException {
        // Once the part or whole input has ended, reads stay at -1 until nextPart() clears
        // partEnd.
        if (end || partEnd) {
            return -1;
        }
        int ch = in.read();
        if (ch < 0) {
            end = true;
            return -1;
        } else if (ch == '\n' || ch == '\r') {
            // Only a line break can start a boundary, so the check runs just here. The line break
            // before a boundary belongs to the delimiter and is never returned as data.
            if (checkBoundary(ch)) {
                partEnd = true;
                // Consumes the line break after the boundary line so the next part's headers start
                // cleanly.
                skipNewLine(ch);
                return -1;
            }
        }
        return ch;
    }

    /**
     * Read a buffer of bytes (-1 if the end of part was reach).
     *
     * @param b buffer to read bytes into
     * @return number of read bytes (-1 if the end of part was reached)
     * @throws IOException an I/O error occurs
     */
    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    /**
     * Read a buffer of bytes (-1 if the end of part was reach).
     *
     * @param b buffer to read bytes into
     * @param off the start offset in array <code>b</code>at which the data is written
     * @param len the maximum number of bytes to read
     * @return number of read bytes (-1 if the end of part was reached)
     * @throws IOException an I/O error occurs
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (end || partEnd) {
            return -1;
        }
        if (len <= 0) {
            return 0;
        }
        int count = 0;
        int ch = 0;
        // Reads byte by byte so each line break gets the boundary check. A part ending partway
        // fills fewer than len bytes; -1 is returned only when nothing was read.
        do {
            ch = read();
            if (ch >= 0) {
                b[off + count] = (byte) ch;
                count++;
            }
        } while (ch >= 0 && count < len);
        return (count > 0) ? count : -1;
    }

    /**
     * Skip the given number of bytes.
     *
     * @param n number of bytes to skip
     * @return number of bytes skipped
     * @throws IOException an I/O error occurs
     */
    @Override
    public long skip(long n) throws IOException {
        int c = 0;
        while (c < n && read() >= 0) {
            c++;
        }
        return c;
    }

    /**
     * Close the input stream.<br>
     * <br>
     * This method closes the underlying stream!
     *
     * @throws IOException an I/O error occurs
     */
    @Override
    public void close() throws IOException {
        in.close();
    }

    /**
     * This method prepares the next part read from the input stream.
     *
     * @return true if the next part exists
     * @throws IOException an I/O error occurs
     */
    public boolean nextPart() throws IOException {
        // Unread data of the current part is drained first so the stream sits at the next header
        // block.
        if (end) {
            return false;
        } else if (!partEnd) {
            // read to the end

            while (read() >= 0) {
                // do nothing
            }
        }
        partEnd = false;
        // read parameters
        readParameters();
        // One byte is peeked to tell a real next part from the end of input. The byte is pushed
        // back by reset.
        in.mark(1);
        if (in.read() >= 0) {
            in.reset();
            return true;
        } else {
            end = true;
            return false;
        }
    }

    /**
     * Looks ahead from a line break for "--" plus the boundary bytes and restores the position
     * when they don't match. The mark limit covers the second line-break byte, the two dashes and
     * the boundary itself. Both "\r\n" and a single "\n" or "\r" before the dashes are accepted.
     */
    private boolean checkBoundary(int nl) throws IOException {
        in.mark(boundary.length + 3);
        // check boundary (--)
        boolean boundary = false;
        int ch = in.read();
        if (nl == '\n') {
            if (ch == '\r' && in.read() == '-' && in.read() == '-') {
                boundary = checkBoundaryBytes();
            } else if (ch == '-' && in.read() == '-') {
                boundary = checkBoundaryBytes();
            }
        } else {
            if (ch == '\n' && in.read() == '-' && in.read() == '-') {
                boundary = checkBoundaryBytes();
            } else if (ch == '-' && in.read() == '-') {
                boundary = checkBoundaryBytes();
            }
        }
        if (!boundary) {
            in.reset();
        } else {
            // Passing 0 matches no byte, so any following line break (one or two bytes) after the
            // boundary is consumed. A closing "--" suffix is not consumed here and is left for
            // readParameters.
            skipNewLine(0);
        }
        return boundary;
    }

    private boolean checkBoundaryBytes() throws IOException {
        for (int i = 0; i < this.boundary.length; i++) {
            if (in.read() != this.boundary[i]) {
                return false;
            }
        }
        return true;
    }

    private void readParameters() throws IOException {
        parameters.clear();
        String param = readLine();
        // Headers end at the first empty line, which readLine returns as null, or at end of input.
        // Lines without a colon, or starting with one, are dropped. The value keeps its leading
        // space.
        while (param != null && !end) {
            int i = param.indexOf(':');
            if (i > 0) {
                parameters.add(new Parameter(param.substring(0, i), param.substring(i + 1)));
            }
            param = readLine();
        }
    }

    private String readLine() throws IOException {
        int ch = in.read();
        while (ch >= 0 && ch != '\n' && ch != '\r') { // read to new line
            // The length is reset before throwing so a later call does not resume with stale
            // bytes.
            if (bufferLength >= buffer.length) {
                bufferLength = 0;
                throw new IOException("multipart header line too long");
            }
            buffer[bufferLength] = (byte) ch;
            bufferLength++;
            ch = in.read();
        }
        if (ch < 0) {
            end = true;
        } else {
            skipNewLine(ch);
        }
        if (bufferLength > 0) {
            // Header bytes are decoded with the platform default charset.
            String str = new String(buffer, 0, bufferLength);
            bufferLength = 0;
            return str;
        } else {
            return null;
        }
    }

    /**
     * Consumes at most one more line-break byte after lastchar, so "\r\n" or "\n\r" counts as one
     * break. A repeat of lastchar is left unread so an empty line still ends the headers.
     */
    private void skipNewLine(int lastchar) throws IOException {
        in.mark(1);
        int ch = in.read();
        if (ch == lastchar) {
            in.reset();
        } else if (ch < 0 || ch == '\n' || ch == '\r') { // end or new line
            if (lastchar == 0) { // ch starts the break (see checkBoundary): take its second byte
                skipNewLine(ch);
            }
        } else {
            in.reset();
        }
    }

    /**
     * A parameter.
     */
    public static class Parameter {

        private String name;
        private String value;

        private Parameter(String n, String v) {
            name = n;
            value = v;
        }

        /**
         * Return the parameter name.
         *
         * @return parameter name
         */
        public String getName() {
            return name;
        }

        /**
         * Return the parameter value.
         *
         * @return parameter value
         */
        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return name + ": " + value;
        }
    }
}
