package de.selnotec.util;

import java.util.LinkedList;
import java.util.List;

/**
 * Container Class for AutoCloseable Objects.
 *
 */
public class AutoCloseableContainer implements AutoCloseable {

	private static class AutoCloseableContainerExcpetion extends Exception {

		public AutoCloseableContainerExcpetion(String msg) {
			super(msg);
		}

	}

	private List<AutoCloseable> resources = new LinkedList<AutoCloseable>();

	/**
	 * Adds an AutoCloseable to this container and returns this AutoCloseable again.
	 * If the AutoCloseable which should be added to this Container is null,
	 * this container will do nothing and the result is null as well.
	 * Null values will not be added to this container.
	 *
	 * @param resource the Object which should be added to this AutoCloseable container.
	 * @return the Object added to this Container or null, if the Object was null.
	 */
	public <T extends AutoCloseable> T add(T resource) {
		// Inserting at the head keeps the list newest-first, so close() releases resources in
		// reverse order of adding.
		if(resource != null) resources.add(0, resource);
		return resource;
	}

	/**
	 * Removes a Closeable from this container and after that performs the
	 * AutoCloseable.close operation on the given Object.
	 *
	 * The given AutoCloseable Object is closed even if it is not member of
	 * this container. Any Exception which is thrown from
	 * the close method is thrown by this container.
	 *
	 * @param resource the AutoCloseable resource which should be closed.
	 * @throws Exception if the close process throws an Exception
	 */
	public void close(AutoCloseable resource) throws Exception {
		if(resource != null) {
			// Removing first means a failing close does not leave the resource queued for a second
			// close.
			resources.remove(resource);
			resource.close();
		}
	}

	/**
	 * Calls all close operations on the entire Resource list,
	 * starting with the last added resource.
	 * If any Exceptions occur on the Resources, each Exception
	 * will be handled, bu an new Exception collecting all
	 * Exception cloud will be thrown if this occur.
	 */
	@Override
	public void close() throws Exception {
		List<Exception> excs = new LinkedList<Exception>();
		// Every resource is closed even when earlier ones fail, and the list is not cleared, so
		// calling close() twice closes them again.
		for(AutoCloseable res : resources) {
			try {
				res.close();
			} catch(Exception exc) {
				excs.add(exc);
			}
		}
		// Several failures are merged into one message listing class and message per line, losing
		// the stack traces; a single failure is rethrown unchanged.
		if(excs.size() > 1) {
			StringBuilder msg = new StringBuilder();
			for(Exception exc : excs) {
				msg.append(exc.getClass().getName());
				msg.append(":");
				msg.append(exc.getMessage());
				msg.append("\n");
			}
			throw new AutoCloseableContainerExcpetion(msg.toString());
		} else if(excs.size() == 1) {
			throw excs.get(0);
		}
	}

}
