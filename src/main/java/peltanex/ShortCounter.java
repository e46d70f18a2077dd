/*
 * A ShortValue type whose two constructors only pass through to ShortValue.
 */
package peltanex;

public final class ShortCounter extends ShortValue {
    public ShortCounter() { super(); }
    public ShortCounter(short code) { super(code); }
}
