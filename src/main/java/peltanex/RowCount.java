/*
 * An IntValue type whose two constructors only pass through to IntValue.
 */
package peltanex;

public final class RowCount extends IntValue {
    public RowCount() { super(); }
    public RowCount(int count) { super(count); }
}
