/*
 * Subtype of UShortValue that adds only its two constructors.
 */
package peltanex;

public final class Accumulator extends UShortValue
{
  public Accumulator()
  {
  }

  public Accumulator(int value)
  {
    super(value);
  }
}
