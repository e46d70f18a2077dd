/*
 * Holds an optional date for a form and renders it as text, either through a custom
 * SimpleDateFormat pattern or a DateFormat style. The date is read and written through getValue
 * and setValue, and reset clears it unless the element is constant.
 */
package de.selnotec.form;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateElement extends TextElement implements Serializable {
	
	protected Date date;
	protected int format = DateFormat.MEDIUM;
	protected String pattern;


	public DateElement() {
		this.pattern = "dd.MM.yyyy";
	}


	public DateElement(Date date) {
		this.date = date;
		this.constant = false;
	}


	public void reset() {
		super.reset();
		// The style returns to MEDIUM, but the pattern is kept.
		format = DateFormat.MEDIUM;
		if (!constant)
			date = null;
	}


	public String getText() {
		return getText(null);
	}

	
	public String getText(Locale locale) {
		if (date != null) {
			// 1000 selects the custom pattern
			if (format == FormConstants.CUSTOMDATE && pattern != null && pattern.trim().length() > 0) {
				// An invalid pattern makes SimpleDateFormat throw, so the code falls back to the
				// MEDIUM style.
				try {
					SimpleDateFormat df = new SimpleDateFormat(pattern);
					return df.format(date);
				}
				catch (Exception exc) {
					DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
					return df.format(date);
				}
			}
			else {
				// The custom code reaches here when the pattern is null or blank, and is mapped to
				// MEDIUM.
				DateFormat df = DateFormat.getDateInstance(format == FormConstants.CUSTOMDATE ? DateFormat.MEDIUM : format);
				return df.format(date);
			}
		}
		else {
			return "";
		}
	}
	
	
	public Object getValue() {
		return date;
	}


	public void setValue(Object val) {
		// A non-Date value throws ClassCastException, and null clears the date.
		date = (Date)val;
	}




	public int getFormat() {
		return format;
	}


	/**
	 * Any other value is ignored, so the previous format stays.
	 */
	public void setFormat(int form) {
		if (form == DateFormat.SHORT 
			 || form == DateFormat.MEDIUM 
			 || form == DateFormat.FULL 
			 || form == DateFormat.LONG
			 || form == 1000)
			format = form;
	}
	
	
	public String getPattern() {
		return pattern;
	}
	
	
	public void setPattern(String pa) {
		pattern = pa;
	}
	
	
	public FormConstants.ElementType getType() {
		return FormConstants.ElementType.DATE_ELEMENT;
	}
	

}
