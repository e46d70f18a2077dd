package peltanex;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

/**
 * The interface <code>Listener</code>
 * defines methods to read and write its data on a communication channel
 */
public interface Listener {
	/**
	 * Reads the listener's data from a communication channel.
	 * @param inbLine	communication channel
	 */
	public abstract void readFields(DataInput inbLine,
								  ConnectionContext dbContext) throws IOException, SQLException;

	/**
	 * Writes the listener's data onto a communication channel.
	 * @param outbLine	communication channel
	 */
	public abstract void writeFields(DataOutput outbLine,
								 ConnectionContext dbContext) throws IOException, SQLException;
}
