/*
 * An IntValue type whose two constructors only pass through to IntValue.
 */
package peltanex;

public final class LengthValue extends IntValue {
    public LengthValue() { super(); }
    public LengthValue(int value) { super(value); }
}
