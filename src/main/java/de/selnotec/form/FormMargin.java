/*
 * Adds header and footer values to Margin. Both are stored as ints, and the inch-based methods
 * convert with a factor of 25.4.
 */
package de.selnotec.form;

import java.io.Serializable;

public class FormMargin extends Margin implements Serializable
{
	protected int header;
	protected int footer;
	
	public FormMargin(int top, int left, int bottom, int right, int header, int footer)
	{
		super(top, left, bottom, right);
		
		this.header = header;
		this.footer = footer;
	}
	
	/**
	 * Inch values are truncated on conversion: 0.5 gives (int)12.7 = 12.
	 */
	public FormMargin(double top, double left, double bottom, double right, double header, double footer)
	{
		super(top, left, bottom, right);
		
		this.header = (int)(header * 25.4);
		this.footer = (int)(footer * 25.4);
	}
	
	public int getHeader()
	{
		return header;
	}
	
	public int getFooter()
	{
		return footer;
	}
	
	public void setHeader(int header)
	{
		this.header = header;
	}
	
	public void setFooter(int footer)
	{
		this.footer = footer;
	}
	
	/**
	 * Reading back divides by 25.4, so a stored 12 gives about 0.472 rather than the 0.5 that was
	 * set.
	 */
	public double getHeaderInInches()
	{
		return (double)header / 25.4;
	}
	
	public double getFooterInInches()
	{
		return (double)footer / 25.4;
	}
	
	public void setHeaderInInches(double header)
	{
		this.header = (int)(header * 25.4);
	}
	
	public void setFooterInInches(double footer)
	{
		this.footer = (int)(footer * 25.4);
	}
	
	public String toString()
	{
		// Values appear separated by semicolons in the order top, left, bottom, right, header,
		// footer.
		return top + "; " + left + "; " + bottom + "; " + right + "; " + header + "; " + footer;
	}
}
