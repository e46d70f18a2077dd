package de.selnotec.util;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Formatter Class for Formatting distinct Boolean Values on simple
 * text-values
 *
 */
public final class BooleanFormat extends Format {

	private final String trueValue;
	private final String falseValue;

	/**
	 * Default-Constructor initialices Trues and Falses Values.
	 * Both Values can't be null and my represent different Values
	 *
	 * @param trueValue the Value for the Boolean TRUE Value
	 * @param falseValue the Value for the Boolean FALSE Value
	 */
	public BooleanFormat(String trueValue, String falseValue) {
		// Null values are rejected up front, so format and parse never need null checks.
		if((trueValue == null) || (falseValue == null)) throw new NullPointerException();
		this.trueValue = trueValue;
		this.falseValue = falseValue;
	}

	/**
	 * Formats an Object to produce a String.
	 * The Object should be an instance of Boolean,
	 * otherwise format should throw an Exception.
	 */
	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		// Anything other than a Boolean, including null, is rejected.
		if((obj == null) || !(obj instanceof Boolean)) throw new IllegalArgumentException();
		toAppendTo.append(((Boolean) obj).booleanValue() ? trueValue : falseValue);
		return toAppendTo;
	}

	/**
	 * Parsing Objects from String ist supported and returns Boolean-Values.
	 * Other Object Types are not supported and will result null-values
	 */
	@Override
	public Object parseObject(String source, ParsePosition pos) {
		// Exact, case-sensitive match of the whole source; pos is not read, but is advanced to the
		// end of source on a match, and if both values are equal only TRUE is returned.
		if(trueValue.equals(source)) {
			if(pos != null) pos.setIndex(source.length());
			return Boolean.TRUE;
		} else if(falseValue.equals(source)) {
			if(pos != null) pos.setIndex(source.length());
			return Boolean.FALSE;
		}
		return null;
	}

}
