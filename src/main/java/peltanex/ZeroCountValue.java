/*
 * An IntValue type whose only constructor starts the value at 0.
 */
package peltanex;

public final class ZeroCountValue extends IntValue {
    public ZeroCountValue() { super(0); }
}
