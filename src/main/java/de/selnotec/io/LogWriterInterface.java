package de.selnotec.io;

/**
 * Interface for a unified way for logging of Messages and Exceptions.
 */
public interface LogWriterInterface {

	/**
	 * Method for debugging.
	 *
	 * @param lvl Debug level for this output.
	 * @param obj instance from whence the call came.
	 * @param met Method name, in which the log entry was called.
	 * @param msg Message to be written to the output.
	 * @param exc Contains exception data, to be printed with the output, if defined.
	 */
	public void trace(int lvl, Object obj, String met, String msg, Throwable exc);

	/**
	 * Method for debugging.
	 *
	 * @param lvl       Debug level for this output.
	 * @param className Information, where the method is called (Parameters, Classes, etc.)
	 * @param methodName Method name, in which the log entry was called.
	 * @param msg       Message to be written to the output.
	 */
	public void trace(int lvl, Object className, String methodName, String msg);

	/**
	 * Method for debugging.
	 *
	 * @param lvl       Debug level for this output.
	 * @param className Information, where the method is called (Parameters, Classes, etc.)
	 * @param methodName Method name, in which the log entry was called.
	 * @param msg       Message to be written to the output.
	 * @param exc       Contains exception data, to be printed with the output, if defined.
	 */
	public void trace_(int lvl, String className, String methodName, String msg, Throwable exc);

	/**
	 * Method for debugging.
	 *
	 * @param lvl       Debug level for this output.
	 * @param className Information, where the method is called (Parameters, Classes, etc.)
	 * @param methodName Method name, in which the log entry was called.
	 * @param msg       Message to be written to the output.
	 */
	public void trace_(int lvl, String className, String methodName, String msg);

}
