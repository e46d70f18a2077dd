/*
 * The base type for every node of the form tree. It holds the formatting shared by all elements,
 * an identifier used for lookups, and the serial and constant flags that container walks test. It
 * also holds a parent link that only package code sets, through FormContainer.add and remove. Int
 * properties start at UNDEFINED, and the colours and font start at null, to mean not set.
 * Subclasses supply their ElementType tag and their child list.
 */
package de.selnotec.form;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.List;

public abstract class FormElement implements FormConstants, Serializable 
{
	/**
	 * Millimetres per inch; indent is stored as whole millimetres and converted with this factor.
	 */
	protected final static double INCH = 25.4;
	
	protected int horizontalAlignment = UNDEFINED;
	protected int verticalAlignment = UNDEFINED;
	protected Color foreground = null;
	protected Color background = null;
	protected Font font = null;
	protected int lineSpacing = UNDEFINED;
	protected int textAdvance = UNDEFINED;
	protected int wrapping = UNDEFINED;
	
	protected String identifier;
	
	protected boolean serialElement = false;
	protected boolean constant = false;
	
	protected int indent = 0; // in mm
	protected boolean moveToBottom = false;
	
	protected FormElement parent;
	
	public abstract ElementType getType();
	public abstract List<FormElement> getChildElements();
	
	/**
	 * Sets formatting back to unset and indent to 0. Identifier, parent and the constant, serial
	 * and moveToBottom flags are left unchanged.
	 */
	public void reset()
	{
		horizontalAlignment = UNDEFINED;
		verticalAlignment = UNDEFINED;
		foreground = null;
		background = null;
		font = null;
		lineSpacing = UNDEFINED;
		textAdvance = UNDEFINED;
		wrapping = UNDEFINED;
		indent = 0;
	}
	
	void setParent(FormElement elem)
	{
		parent = elem;
	}
	
	public FormElement getParent()
	{
		return parent;
	}
	
	public int getHorizontalAlignment()
	{
		return horizontalAlignment;
	}
	
	public void setHorizontalAlignment(int align)
	{
		horizontalAlignment = align;
	}
	
	public int getVerticalAlignment()
	{
		return verticalAlignment;
	}
	
	public void setVerticalAlignment(int align)
	{
		verticalAlignment = align;
	}
	
	public Color getForeground()
	{
		return foreground;
	}
	
	public void setForeground(Color col)
	{
		foreground = col;
	}
	
	public Color getBackground()
	{
		return background;
	}
	
	public void setBackground(Color col)
	{
		background = col;
	}
	
	public Font getFont()
	{
		return font;
	}
	
	public void setFont(Font f)
	{
		font = f;
	}
	
	public int getLineSpacing()
	{
		return lineSpacing;
	}
	
	public void setLineSpacing(int spacing)
	{
		lineSpacing = spacing;
	}
	
	public int getTextAdvance()
	{
		return textAdvance;
	}
	
	public void setTextAdvance(int advance)
	{
		textAdvance = advance;
	}
	
	public int getWrapping()
	{
		return wrapping;
	}
	
	public void setWrapping(int wrap)
	{
		wrapping = wrap;
	}
	
	public final boolean isConstant()
	{
		return constant;
	}
	
	public final void setConstant(boolean flag)
	{
		constant = flag;
	}
	
	public final boolean isMoveToBottom()
	{
		return moveToBottom;
	}
	
	public final void setMoveToBottom(boolean flag)
	{
		moveToBottom = flag;
	}
	
	public String getIdentifier()
	{
		return identifier;
	}
	
	public void setIdentifier(String id)
	{
		identifier = id;
	}
	
	public boolean isSerialElement()
	{
		return serialElement;
	}
	
	public void setSerialElement(boolean flag)
	{
		serialElement = flag;
	}
	
	public int getIndent()
	{
		return indent;
	}
	
	/**
	 * Negative values are ignored without error, so the setters never make indent negative.
	 */
	public void setIndent(int in)
	{
		if (in >= 0)
			indent = in;
	}
	
	/**
	 * For example, an indent of 254 mm gives 10.0 inches.
	 */
	public double getIndentInInches()
	{
		return (double)indent / INCH;
	}
	
	/**
	 * Truncates to whole millimetres: 1.0 inch gives (int)25.4 = 25, which reads back as about
	 * 0.984 inches.
	 */
	public void setIndentInInches(double in)
	{
		if (in >= 0)
			indent = (int)(in * INCH);
	}
	
	public boolean isUsed(String id)
	{
		return isUsed(id, false);
	}
	
	/**
	 * This is the leaf version of the check: a null id or identifier never matches, and fulltext
	 * switches the test from equals to contains.
	 */
	public boolean isUsed(String id, boolean fulltext)
	{
		if (fulltext)
		{
			return (id != null && identifier != null && identifier.contains(id));
			
		} else
		{
			return (id != null && identifier != null && identifier.equals(id));
		}
	}
	
	/**
	 * Copies formatting and flags but not the identifier or parent.
	 */
	public void copySettings(FormElement fe)
	{
		// The Color and Font references are assigned directly, so both elements hold the same
		// objects.
		setWrapping(fe.getWrapping());
		setHorizontalAlignment(fe.getHorizontalAlignment());
		setVerticalAlignment(fe.getVerticalAlignment());
		setBackground(fe.getBackground());
		setFont(fe.getFont());
		setForeground(fe.getForeground());
		setIndent(fe.getIndent());
		setLineSpacing(fe.getLineSpacing());
		setMoveToBottom(fe.isMoveToBottom());
		setTextAdvance(fe.getTextAdvance());
		setConstant(fe.isConstant());
		setSerialElement(fe.isSerialElement());
	}
}
