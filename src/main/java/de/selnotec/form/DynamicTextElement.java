/*
 * Holds one value of a dynamic text field and renders it as text according to its value type and a
 * numeric format code. getText picks a number, currency, percent, pattern or date formatter from
 * the value type and format. It falls back to a locale default format when a pattern is blank or
 * rejected. setIdentifier splits an identifier such as "name_3" into a definition id and an index,
 * and isUsed matches against both. Format patterns start as the DecimalFormat default pattern and
 * a day.month.year date pattern.
 */
package de.selnotec.form;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DynamicTextElement extends TextElement implements Serializable
{

        protected String name;
	protected FormConstants.ClassType valueType;
        /**
         * A value below zero means no format was set. getFormat then reports a default, while
         * getText reads this field directly and so takes its default branches.
         */
        protected int format = -1;
	protected String pattern;
	protected String datePattern;
	protected Object value;

	protected String definitionId;
	protected int index = -1;
        protected Map<Integer, String> format2DatePattern = new HashMap<Integer, String>();
        protected Map<Integer, String> format2Pattern = new HashMap<Integer, String>();

	public DynamicTextElement()
	{
		super();
                pattern = (new DecimalFormat()).toPattern();
                datePattern = "dd.MM.yyyy";
	}

        public String getName()
        {
            return name;
        }
        
        public void setName(String newName)
        {
            // A null name is ignored and the previous name is kept.
            if(newName != null)
                name =newName;
        }
        
        public int getFormat()
        {
            // An unset format reports 2 for dates and 3 for every other type.
            if(format < 0)
            {
                if(valueType == FormConstants.ClassType.DATETYPE)
                    return 2;
                else
                    return 3;
            }
            else
                return format;
        }
        
        public void setFormat(int form)
        {
            format = form;
        }

	public FormConstants.ClassType getValueType()
	{
		return valueType;
	}

	public void setValueType(FormConstants.ClassType ty)
	{
		this.valueType = ty;
	}
        
	@Override
	public Object getValue()
	{
		return this.value;
	}

	@Override
	public void setValue(Object val)
	{
		this.value = val;
	}
        
        @Override
        public void reset()
        {
            super.reset();
        }        

	@Override
	public String getText()
	{
		return getText(null);
	}

	@Override
	public String getText(Locale currencylocale)
	{
		if (value != null)
		{
			switch (valueType)
			{
				case BYTETYPE:
                                case INTEGERTYPE:
				case LONGTYPE:
				case SHORTTYPE:
				case DOUBLETYPE:
				case FLOATTYPE:
				case DECIMALTYPE:
					NumberFormat nnf;
					NumberFormat nf;
					// Number format codes are 1 for currency, 2 for percent and 4 for a custom
					// pattern. Any other code, including the unset -1, uses the plain locale
					// number format. For example, 0.25 with format 2 renders as a percentage of
					// 25.
					switch (format)
					{
						case 1: // currency
							NumberFormat cf;
							// Only the currency branch honours the passed locale; every other
							// branch uses the default locale.
							if (currencylocale != null)
								cf = NumberFormat.getCurrencyInstance(currencylocale);
							else
								cf = NumberFormat.getCurrencyInstance();

							return cf.format(value);
						case 2: // percent
							NumberFormat pf =  NumberFormat.getPercentInstance();
							return pf.format(value);
						case 4: // number pattern
							// A blank pattern, or one DecimalFormat rejects, falls back to the
							// locale number format.
							if (pattern != null && pattern.trim().length() > 0)
							{
								try
								{
									nnf = new DecimalFormat(pattern);
								}
								catch (Exception exc)
								{
									nnf = NumberFormat.getInstance();
								}
							}
							else
							{
								nnf = NumberFormat.getInstance();
							}
							return nnf.format(value);
						default:
							nf = NumberFormat.getInstance();
							return nf.format(value);
					}                                

				case DATETYPE:
					DateFormat df;
					// Date codes reuse the DateFormat style constants for full, long and short.
					// Any unlisted code, including the medium style value and -1, ends in the
					// medium date format.
					switch (format)
					{
						case DateFormat.FULL:
							df = DateFormat.getDateInstance(DateFormat.FULL);
							return df.format(value);
						case DateFormat.LONG:
							df = DateFormat.getDateInstance(DateFormat.LONG);
							return df.format(value);
						case DateFormat.SHORT:
							df = DateFormat.getDateInstance(DateFormat.SHORT);
							return df.format(value);
						// formats that use the date pattern
						case 1000:
						case 2002:
						case 2003:
							// A pattern SimpleDateFormat rejects, or a value it can't format,
							// falls back to medium style. A blank pattern returns the value's
							// toString instead.
							if (datePattern != null && datePattern.trim().length() > 0)
							{
								try
								{
									SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
									return sdf.format(value);
								}
								catch (Exception exc)
								{
									df =DateFormat.getDateInstance(DateFormat.MEDIUM);
									return df.format(value);
								}
							}
							else
							{
								return value.toString();
							}
						default:
							df =DateFormat.getDateInstance(DateFormat.MEDIUM);
							return df.format(value);
					}
				// Types that are neither numeric nor date are shown through toString.
				default:
					return value.toString();
			}
		}
		else
		{
			return "";
		}
	}
        
        @Override
	public void setIdentifier(String id)
	{
		identifier = id;
		if (id != null)
		{
			try
			{
				// The last underscore separates definition id and index. "price_3" gives "price"
				// and 3, and "price_" gives "price" and -1. "_3" has its underscore at position 0,
				// so it keeps the whole id with -1.
				int i = id.lastIndexOf("_");
				if (i > 0)
				{
					definitionId = id.substring(0,i);
					if (i < (id.length() - 1))
						index = Integer.parseInt(id.substring(i + 1,id.length()));
					else
						index = -1;
				}
				else
				{
					definitionId = id;
					index = -1;
				}
			}
			catch (Exception e)
			{
				definitionId = id;
				index = -1;
			}
		}
		else
		{
			definitionId = null;
			index = -1;
		}
	}

	public String getDefinitionId()
	{
		return definitionId;
	}

	public int getIndex()
	{
		return index;
	}

	public String getNumberPattern()
	{
		return pattern;
	}

	public void setNumberPattern(String pa)
	{
		pattern = pa;
	}

	public String getDatePattern()
	{
		return datePattern;
	}

	public void setDatePattern(String pa)
	{
		datePattern = pa;
	}

        /**
         * Returns the field itself rather than a copy, so callers change this element's map
         * through it.
         */
        public Map<Integer, String> getFormat2DatePattern()
        {
            return format2DatePattern;
        }
        
        public Map<Integer, String> getFormat2NumberPattern()
        {
            return format2Pattern;
        }
        
	@Override
	public FormConstants.ElementType getType()
	{
		return FormConstants.ElementType.DYNAMICTEXT_ELEMENT;
	}

	@Override
	public boolean isUsed( String id)
	{
		return isUsed(id, false);
	}


	@Override
	public boolean isUsed( String id, boolean fulltext)
	{
		if (id == null)
            return false;

		// Full-text mode matches substrings of the identifier or definition id; otherwise only
		// exact equality counts. With identifier "price_3", "price" matches exactly through the
		// definition id, while "ice" matches only in full-text mode.
		if (fulltext)
		{
			if (identifier != null && identifier.contains(id))
			{
				return true;
			}

			if (definitionId != null && definitionId.contains(id))
			{
				return true;
			}
		}
		else
		{
			if (identifier != null && identifier.equals(id))
			{
				return true;
			}

			if (definitionId != null && definitionId.equals(id))
			{
				return true;
			}
		}

		return false;
	}

}
