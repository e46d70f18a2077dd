package peltanex;

import java.io.DataInput;
import java.io.DataOutput;

/**
 * The interface <code>Listener</code>
 * defines methods to read and write its data on a communication channel
 */
public interface Listener {
	/**
	 * Reads the listener's data from a communication channel.
	 * @param inbLine	communication channel
	 */
	public abstract void readFrom(DataInput inbLine,
								  ConnectionContext dbContext);

	/**
	 * Writes the listener's data onto a communication channel.
	 * @param outbLine	communication channel
	 */
	public abstract void writeTo(DataOutput outbLine,
								 ConnectionContext dbContext);
}
