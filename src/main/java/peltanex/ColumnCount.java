/*
 * Adds nothing to IntValue except two constructors that pass straight through to it.
 */
package peltanex;

public final class ColumnCount extends IntValue {
    public ColumnCount() { super(); }
    public ColumnCount(int count) { super(count); }
}
