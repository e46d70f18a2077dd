package de.selnotec.util;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Collection of common Utils which does something with Collection Classes
 * or Elements of a Collection like List- or Set-Objects.
 */
public class CollectionUtils {

	/**
	 * Splits the given List into chunks of lists of the chunksize.
	 * The length ot the last sublist can differ, because it will containe
	 * the modulo missing Elements.
	 *
	 * @param l the List to split
	 * @param chunkSize the number of Elements of any sub List
	 * @return list of chunks as subLists
	 */
	public static <T> List<List<T>> splitListIntoChunks(List<T> l, int chunkSize) {
		List<List<T>> result = new LinkedList<List<T>>();
		if((l != null) && !l.isEmpty()) {
			// A zero chunk size gives infinitely many chunks, and a negative one gives a negative
			// count and no chunks at all.
			int chunks = (int) Math.ceil(l.size() / (double) chunkSize);
			for(int i = 0; i < chunks; i++) {
				int start = i * chunkSize;
				int end = Math.min(start + chunkSize, l.size());
				if(start > end) throw new IndexOutOfBoundsException();
				// Each chunk is copied, so it does not depend on the source list afterwards.
				result.add(new LinkedList<T>(l.subList(start, end)));
			}
		}
		return result;
	}

	/**
	 * Splits the given Set into chunks of sets of the chunksize.
	 * The length ot the last sublist can differ, because it will containe
	 * the modulo missing Elements. If the chunksize is not positive,
	 * the whole Set is returned as one chunk.
	 *
	 * @param original the Set to split
	 * @param chunksize the number of Elements of any sub List
	 * @return list of chunks as subSets
	 */
	public static <T> List<Set<T>> splitSetIntoChunks(Set<T> original, int chunksize) {
		List<Set<T>> result = new LinkedList<Set<T>>();
		if((original != null) && (original.size() > 0)) {
			if(chunksize > 0) {
				HashSet<T> s = null;
				int num = 0;
				// Chunks follow the set's own iteration order; only the last can be short.
				for(T t : original) {
					if(s == null) {
						s = new HashSet<T>(chunksize);
						result.add(s);
					}
					s.add(t);
					// After a full chunk a new set is started on the next element, so no empty
					// trailing chunk appears.
					if(++num >= chunksize) {
						s = null;
						num = 0;
					}
				}
			} else {
				result.add(new HashSet<T>(original));
			}
		}
		return result;
	}
	
}
