/*
 * An IntValue type whose two constructors only pass through to IntValue.
 */
package peltanex;

public final class OffsetValue extends IntValue {
    public OffsetValue() { super(); }
    public OffsetValue(int value) { super(value); }
}
