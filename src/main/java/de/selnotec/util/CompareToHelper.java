package de.selnotec.util;

/**
 * Builds a compareTo result from pairs of values: the first pair that differs decides,
 * null sorts before non-null.
 */
public class CompareToHelper
{
	private int comparison = 0;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public CompareToHelper append(Object left, Object right)
	{
		if (comparison != 0 || left == right)
			return this;
		if (left == null)
			comparison = -1;
		else if (right == null)
			comparison = 1;
		else
			comparison = ((Comparable) left).compareTo(right);
		return this;
	}

	public int toComparison()
	{
		return comparison;
	}
}
