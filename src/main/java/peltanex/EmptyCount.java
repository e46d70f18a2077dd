/*
 * An IntValue type that adds no members or constructors of its own.
 */
package peltanex;

public final class EmptyCount extends IntValue {
}
