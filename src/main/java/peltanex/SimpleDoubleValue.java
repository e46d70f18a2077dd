package peltanex;

/**
 * Double value created through the protected constructor of DoubleValue, i.e. with type code 7.
 */
public final class SimpleDoubleValue extends DoubleValue {
}
