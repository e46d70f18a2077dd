/*
 * Plain holder of a public int counter and an untyped Hashtable.
 */
package peltanex;

import java.util.Hashtable;

public final class StatementState {

    public int count = 0;
    public final Hashtable cache = new Hashtable();

}
