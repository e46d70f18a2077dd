package de.selnotec.form;

import java.awt.Insets;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Box that keeps an ordered list of text elements and makes itself the parent of each element
 * added through add().
 */
public class TextBoxElement extends BoxElement implements Serializable {

    /** The text elements of a box element. */
    protected List<FormElement> elements;

    /** Minimum spacing between the bounding box of text elements and the
     *  inner box boundaries. Used for every side whose own border is negative.
     */
    protected int border;

    /** Top border. */
    protected int topBorder;

    /** Left border. */
    protected int leftBorder;

    /** Bottom border. */
    protected int bottomBorder;

    /** Right border. */
    protected int rightBorder;

    /** Use a shadow? */
    protected boolean shadow;

    /** Padding. */
    protected Insets padding;


    public TextBoxElement() {
        elements = new LinkedList<FormElement>();
        border = 6;
        // A negative side border means that side falls back to border. The getters only check for
        // negative, so -1 is just one possible marker.
        topBorder = -1;
        leftBorder = -1;
        bottomBorder = -1;
        rightBorder = -1;
        shadow = false;
    }


    public void reset() {
        super.reset();

        // Elements are left in place; only the box settings are restored to the constructor's.
        border = 6;
        topBorder = -1;
        leftBorder = -1;
        bottomBorder = -1;
        rightBorder = -1;
        shadow = false;
        padding = null;
    }


    /**
     * Add a text element.
     *
     * @param elem  the element to add
     */
    public void add(TextElement elem) {
        elements.add(elem);
        elem.setParent(this);
    }

    /**
     * Insert a text element before the element at <i>i</i>.
     *
     * @param i  index
     * @param elem  the element to insert
     */
    public void add(int i, TextElement elem) {
        // LinkedList throws IndexOutOfBoundsException if i is below 0 or above size(). An i equal
        // to size() appends.
        elements.add(i, elem);
        elem.setParent(this);
    }

    /**
     * Returns the index in this text element  of the first occurrence of the specified element,
     * or -1 if this text element does not contain this element.
     *
     * @param elem  an element
     * @return index
     */
    public int indexOf(FormElement elem) {
        return elements.indexOf(elem);
    }


    /**
     * Removes a text element.
     *
     * @param elem  the element to remove
     */
    public void remove(TextElement elem) {
        // The parent is cleared even when elem was not in the list.
        elements.remove(elem);
        elem.setParent(null);
    }

    /**
     * Get the text element at <i>i</i>.
     *
     * @param i  index
     * @return text element
     */
    public TextElement get(int i) {
        // Throws IndexOutOfBoundsException for an index outside 0..size()-1.
        return (TextElement)elements.get(i);
    }


    /**
     * Get the number of text elements.
     *
     * @return the number of text elements
     */
    public int size() {
        return elements.size();
    }

    public void clear() {
        // Parents must be cleared before the list is emptied, because afterwards nothing is left
        // to iterate.
        Iterator it = elements.iterator();
        while(it.hasNext()) {
            ((TextElement)it.next()).setParent(null);
        }
        elements.clear();
    }

    /**
     * Get an iterator of the text elements.
     *
     * @return an iterator
     */
    public Iterator iterator() {
        return elements.iterator();
    }


    /**
     * Get the text.
     *
     * @param currencylocale  currency locale
     * @return the text
     */
    public String getText(Locale currencylocale) {
        // An empty box yields the empty string.
        if(elements.size() == 0) return "";
        StringBuilder buf = new StringBuilder();
        Iterator it = elements.iterator();
        while(it.hasNext()) {
            TextElement elem = (TextElement)it.next();
            // Auto elements are rendered here instead of through their own getText(). Unknown auto
            // types add nothing.
            if(elem.getType() == FormConstants.ElementType.AUTO_ELEMENT) {
                AutoElement auto = (AutoElement)elem;
                switch(auto.getAutoType()) {
                // The page values are emitted as the literal markers {P} and {N}, not as numbers.
                case 1: // page number placeholder
                    buf.append("{P}");
                    break;
                case 2: // page count placeholder
                    buf.append("{N}");
                    break;
                case 3: // current date
                    // Dates and times use the default locale, not currencylocale. They are taken
                    // fresh on every call.
                    DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
                    buf.append(df.format(new java.util.Date()));
                    break;
                case 4: // current time
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    buf.append(sdf.format(new java.util.Date()));
                    break;
                case 5: // current date/time with the element's pattern
                    // A null pattern makes SimpleDateFormat throw NullPointerException, and an
                    // invalid one throws IllegalArgumentException.
                    SimpleDateFormat cdf = new SimpleDateFormat(auto.getPattern());
                    buf.append(cdf.format(new java.util.Date()));
                    break;
                }
            }
            else buf.append(elem.getText(currencylocale));
        }
        return buf.toString();
    }


    /**
     * Get the minimum spacing between the bounding box of text elements and the inner
     * box boundaries.
     *
     * @return a number
     */
    public int getBorder() {
        return border;
    }

    /**
     * Get the top border.
     *
     * @return the top border in points
     */
    public int getTopBorder() {
        // Example: with border 6, topBorder -1 returns 6 and topBorder 0 returns 0.
        if(topBorder >= 0) return topBorder;
        return border;
    }

    /**
     * Get the left border.
     *
     * @return the left border in points
     */
    public int getLeftBorder() {
        if(leftBorder >= 0) return leftBorder;
        return border;
    }

    /**
     * Get the bottom border.
     *
     * @return the bottom border in points
     */
    public int getBottomBorder() {
        if(bottomBorder >= 0) return bottomBorder;
        return border;
    }

    /**
     * Get the right border.
     *
     * @return the right border in points
     */
    public int getRightBorder() {
        if(rightBorder >= 0) return rightBorder;
        return border;
    }

    /**
     * Set the minimum spacing between the bounding box of text elements and the inner
     * box boundaries.
     *
     * @param border  a number
     */
    public void setBorder(int border) {
        // Changes the effective value only for sides whose own border is negative.
        this.border = border;
    }

    /**
     * Set the top border.
     *
     * @param border  the top border in points
     */
    public void setTopBorder(int border) {
        topBorder = border;
    }

    /**
     * Set the left border.
     *
     * @param border  the left border in points
     */
    public void setLeftBorder(int border) {
        leftBorder = border;
    }

    /**
     * Set the bottom border.
     *
     * @param border  the bottom border in points
     */
    public void setBottomBorder(int border) {
        bottomBorder = border;
    }

    /**
     * Set the right border.
     *
     * @param border  the right border in points
     */
    public void setRightBorder(int border) {
        rightBorder = border;
    }



    /** Should a shadow be used? */
    public boolean isShadow() {
        return shadow;
    }

    /**
     * Set the shadow flag.
     *
     * @param sh  if true a shadow will be used
     */
    public void setShadow(boolean sh) {
        shadow = sh;
    }

    /** Get the padding.
     *
     * @return padding
     */
    public Insets getPadding() {
        return padding;
    }

    /** Set the padding.
     *
     * @param pad  padding
     */
    public void setPadding(Insets pad) {
        padding = pad;
    }



    /**
     * Does this text element (box) contain or is a serial element?
     *
     * @return true if at least one element is a serial element
     */
    public boolean containsSerialElements() {
        // Checks the box itself first, then only its direct children, without descending further.
        if(isSerialElement()) return true;
        Iterator it = elements.iterator();
        while(it.hasNext()) {
            FormElement elem = (FormElement)it.next();
            if(elem.isSerialElement()) return true;
        }
        return false;
    }


    /**
     * Does this text element (box) use a placeholder?
     *
     * @param id  an identifier
     * @return true if it is used
     */
    @Override
    public boolean isUsed(String id) {
        return isUsed(id, false);
    }

    @Override
    public boolean isUsed(String id, boolean fulltext) {
        // A null id never matches. Only the children are asked, not this box.
        if(id==null) return false;
        Iterator it = elements.iterator();
        while(it.hasNext()) {
            FormElement elem = (FormElement)it.next();
            if(elem.isUsed(id, fulltext)) return true;
        }
        return false;
    }


    /**
     * Find elements with this identifier.
     *
     * @param list  result list (input)
     * @param id  identifier of a placeholder element
     */
    void findElements(List<FormElement> list, String id) {
        // Results are appended to list without clearing it, so repeated calls can add duplicates.
        // Only direct children are searched.
        if(id==null) return;
        Iterator<FormElement> it = elements.iterator();
        while(it.hasNext()) {
            FormElement elem = it.next();
            if(elem.getIdentifier()!=null && elem.getIdentifier().equals(id)) {
                list.add(elem);
            }
        }
    }


    /**
     * Find elements with this type.
     *
     * @param list  result list (input)
     * @param type  element type
     */
    void findElements(List<FormElement> list, FormConstants.ElementType type) {
        Iterator<FormElement> it = elements.iterator();
        while(it.hasNext()) {
            FormElement elem = it.next();
            if(elem.getType() == type) {
                list.add(elem);
            }
        }
    }


    /**
     * Iterator.remove() is needed here. Calling elements.remove() inside the loop would throw
     * ConcurrentModificationException.
     */
    public void removeConstantElements() {
        Iterator it = elements.iterator();
        while(it.hasNext()) {
            FormElement elem = (FormElement)it.next();
            if(elem.isConstant()) it.remove();
        }
    }



    /**
     * Get the horizontal text alignment.<br>
     * The alignment of the first text element is used if it is one of the
     * accepted values, otherwise the alignment of this box.
     *
     * @return the horizontal text alignment
     */
    public int getHorizontalTextAlignment() {
        // -1 means no element exists. It is not an accepted value, so an empty box falls through
        // to its own alignment.
        int a = -1;
        if(elements.size() > 0) {
            TextElement elem = (TextElement)elements.get(0);
            a = elem.getHorizontalAlignment();
        }
        if(a == 2 || a == 5 || a == 4) {
            return a;
        }
        // The box's own value is returned without checking it against the accepted set.
        return horizontalAlignment;
    }

    /**
     * Get the vertical text alignment.<br>
     * The alignment of the first text element is used if it is one of the
     * accepted values, then the vertical alignment of this box; otherwise it
     * is derived from the horizontal alignment of this box.
     *
     * @return the vertical text alignment
     */
    public int getVerticalTextAlignment() {
        // Order: first element's value if 1, 5 or 3, then the box's vertical value if 1, 5 or 3.
        // Otherwise the result is 5 if the box's horizontal value is 2, 5 or 4, else 1. Example:
        // empty box, verticalAlignment 0, horizontalAlignment 4 gives 5.
        int a = -1;
        if(elements.size() > 0) {
            TextElement elem = (TextElement)elements.get(0);
            a = elem.getVerticalAlignment();
        }
        if(a == 1 || a == 5 || a == 3) {
            return a;
        }
        if(verticalAlignment == 1
                || verticalAlignment == 5
                || verticalAlignment == 3) {
            return verticalAlignment;
        }
        if(horizontalAlignment == 2
                || horizontalAlignment == 5
                || horizontalAlignment == 4) {
            return 5;
        }
        return 1;
    }


    @Override
    public FormConstants.ElementType getType() {
        return FormConstants.ElementType.TEXTBOX_ELEMENT;
    }

    @Override
    public List<FormElement> getChildElements() {
        // Returns the live list, so changes made through it skip setParent().
        return elements;
    }
}
