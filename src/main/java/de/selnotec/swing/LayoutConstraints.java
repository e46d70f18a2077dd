/*
 * Arranges label and field pairs on a container by giving it a GridBagLayout in which each logical
 * column spans four grid cells: one for the label, the field cells, and a trailing spacer strut.
 * Callers place entries explicitly by column and row, or let add advance through maxColumns
 * columns row by row, using the tracked last row and column. Labels placed beside a field are
 * collected so LayoutConstraintsGroup can make them equally wide. The current look and feel
 * decides a target height for single-row fields.
 */
package de.selnotec.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public final class LayoutConstraints
{
    private final Container root;
    private final List<ExtendedLabel> labels = new ArrayList<>();
    private boolean debug = false;
    /**
     * null when no positive column count was given; automatic placement then throws.
     */
    private Integer maxColumns = null;
    private int[] ignoreLabelsForColumns;
    private int preferredHeight = -1;
    
    /**
     * Starts before column 0, so the first automatic add lands in row 0, column 0.
     */
    private int lastRow = 0, lastColumn = -1;
    private int fieldWidth;
    private int fieldWidthSmall;
    private int columnHorizontalSpace;
    /**
     * Spacer widths keyed by the last logical column an entry covers; columns without an entry use
     * columnHorizontalSpace.
     */
    private Map<Integer, Integer> columnHorizontalSpaceForColumn;

    private LayoutConstraints(Container root)
    {
        this(root, null);
    }

    private LayoutConstraints(Container root, Integer maxcol)
    {
        this.root = root;
        root.setLayout(new GridBagLayout());
        if(maxcol != null && maxcol > 0) {
            maxColumns = maxcol;
        }
        // Defaults are fields 200 pixels wide, which makes small fields 120 wide, and 15 pixels
        // between columns.
        setFieldWidth(200);
        setColumnHorizontalSpace(15);
        // The target height is chosen by the name of the current look and feel. For any other name
        // it stays -1, and component heights are left as they are.
        LookAndFeel lnf = UIManager.getLookAndFeel();
        if(lnf != null && lnf.getName().equalsIgnoreCase("Metal")) {
            preferredHeight = 21;
        } else if(lnf != null && lnf.getName().contains("Plastic")) {
            preferredHeight = 21;
        } else if (lnf != null && lnf.getName().startsWith("Smart")) {
            preferredHeight = 30;
            if(lnf.getName().contains("Slim")) {
                preferredHeight = 24;
            } else if(lnf.getName().contains("Condensed")) {
                preferredHeight = 22;
            }
        }
    }

    public static LayoutConstraints getInstance(Container root)
    {
        return new LayoutConstraints(root);
    }
    
    public static LayoutConstraints getInstance(Container root, int maxcol)
    {
        return new LayoutConstraints(root, maxcol);
    }

    public List<ExtendedLabel> getLabels()
    {
        // Returns the live list, which LayoutConstraintsGroup reads to size the labels.
        return labels;
    }

    public void fillLastLine(int size)
    {
        // Does nothing before the first placement or without a column count. Otherwise it pads the
        // last row with empty panels so every column is occupied; with maxColumns 3 and one entry
        // in column 0, panels go to columns 1 and 2.
        if(lastRow < 0 || lastColumn < 0 ||  maxColumns == null) {
            return;
        }
        while(lastColumn < maxColumns - 1) {
            add(null, new JPanel(), size);
        }
    }

    public final void add(ExtendedLabel label, JComponent comp, int size)
    {
        if(maxColumns == null) {
            throw new RuntimeException("max columns is not set!");
        }
        // With maxColumns 2, successive calls place entries at (0,0), (1,0) and (0,1).
        lastColumn++;
        if(lastColumn >= maxColumns) {
            lastColumn = 0;
            lastRow++;
        }
        add(label, comp, size, lastColumn, lastRow, 1, 1);
    }

    public final void add(ExtendedLabel label, JComponent comp, 
            int size, int col, int row)
    {
        add(label, comp, size, col, row, 1, 1);
    }
    
    public final void setPreferredSize(JComponent comp)
    {
        setPreferredSize(comp, 1);
    }
    
    private void setPreferredSize(JComponent comp, int height)
    {
        // Applies only to single-row components: a preferred height below preferredHeight + 5 is
        // replaced by preferredHeight. With a target of 21, a height of 24 becomes 21, while 30 is
        // kept.
        if(preferredHeight > 0 && comp != null && height <= 1) {
            if((comp.getPreferredSize().height - 5) < preferredHeight) {
                comp.setPreferredSize(new Dimension(
                    comp.getPreferredSize().width, preferredHeight));
            }
        }
    }

    public final void add(ExtendedLabel label, JComponent comp, 
            int size, int col, int row, int width, int height)
    {
        setPreferredSize(comp, height);
        if(debug) {
            if(label != null) {
                label.setBorder(BorderFactory.createLineBorder(Color.WHITE));
            }
            if(comp != null) {
                comp.setBorder(BorderFactory.createLineBorder(Color.WHITE));
            }
        }
        if(maxColumns != null) {
            // Out-of-range columns are only reported on System.err with a stack trace; the entry
            // is still added.
            if(col >= maxColumns) {
                System.err.println("LayoutConstraints: the start column is out of bounds! "
                    + "Column: " + col + ", Width: " + width + ", Row: " + row);
                Exception e = new RuntimeException();
                e.printStackTrace(System.err);
            }
            if((col + width) > maxColumns) {
                System.err.println("LayoutConstraints: the end column is out of bounds! "
                    + "Column: " + col + ", Width: " + width + ", Row: " + row);
                Exception e = new RuntimeException();
                e.printStackTrace(System.err);
            }
        }
        // Tracking only moves forward, so an entry placed explicitly in an earlier row or column
        // doesn't change where automatic placement continues.
        if(row > lastRow) {
            lastRow = row;
            lastColumn = col;
        } else if(row == lastRow && col > lastColumn) {
            lastColumn = col;
        }
        final int COLUMN_WIDTH = 4;
        // Logical column col starts at grid cell col * 4. For col 1 the label takes cell 4, a
        // full-width field cells 5 and 6, and the spacer cell 7.
        final int X_BASE = col * COLUMN_WIDTH;
        // Without a label an empty one is created, so the label cell is still taken.
        if(label == null) {
            label = new ExtendedLabel();
        }
        label.setOpaque(false);
        if(comp != null) {
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            // A label beside a field is right-aligned and registered for width equalization unless
            // its column is listed in ignoreLabelsForColumns. A label without a field gets the
            // width given by size instead.
            if(ignoreLabelsForColumns == null || 
              Arrays.stream(ignoreLabelsForColumns).noneMatch((i) -> {return i == col;})) {
                labels.add(label);
            }
        } else {
            label.setPreferredWidth(size);
        }
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = X_BASE; 
        constraints.gridy = row;
        if(comp == null) { 
            // A label alone spans width * 4 - 1 cells, covering the label and field cells but not
            // the spacer; for width 1 that is three cells.
            constraints.gridwidth = (1+(width * COLUMN_WIDTH))-2;
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.weightx = 1.0;
        } else {
            constraints.gridwidth = 1;
            constraints.anchor = GridBagConstraints.EAST;
            constraints.fill = GridBagConstraints.NONE;
            constraints.weightx = 0.0;
        }
        constraints.gridheight = 1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(3, (X_BASE == 0 ? 0 : 5), 5, 3);
        root.add(label, constraints);
        if(comp != null) {
            constraints = new GridBagConstraints();
            constraints.gridx = X_BASE + 1;
            constraints.gridy = row;
            constraints.gridwidth = (width * COLUMN_WIDTH) - 2;
            if(size == fieldWidthSmall) {
                // For the FieldSize_small case the additional width of the spacers of the
                // last column must be substracted.
                constraints.gridwidth -= width;
            }
            constraints.gridheight = height;
            if(height > 1) {
                constraints.fill = GridBagConstraints.BOTH;
            } else {
                constraints.fill = GridBagConstraints.HORIZONTAL;
            }
            constraints.anchor = GridBagConstraints.WEST;
            constraints.weightx = 1.0;
            constraints.weighty = 0.0;
            // The right gap is dropped when col + width reaches maxColumns - 1.
            constraints.insets = new Insets(3, 0, 5, 
                ((maxColumns != null && col + width >= maxColumns - 1) ? 0 : 5));
            // Components other than plain panels, and input panels, get their height multiplied by
            // the number of rows, while a plain JPanel keeps its own height. In both cases the
            // width becomes size.
            if(!(comp instanceof JPanel) || (comp instanceof InputComponent)) {
                comp.setPreferredSize(new Dimension(size, 
                    comp.getPreferredSize().height * height));
            } else {
                comp.setPreferredSize(new Dimension(size, 
                    comp.getPreferredSize().height));                
            }
            root.add(comp, constraints);
            // Small fields are recognized only by size equal to fieldWidthSmall. A filler
            // fieldWidth - size wide takes the freed cell, so a small field plus its filler
            // matches a full field: with the defaults, 120 plus 80, and for col 0 with width 1 the
            // field takes cell 1 and the filler cell 2.
            if(size == fieldWidthSmall) {
                constraints = new GridBagConstraints();
                constraints.gridx = X_BASE + (width * 3) - 1;
                constraints.gridy = row;
                constraints.gridwidth = width;
                constraints.gridheight = height;
                constraints.fill = GridBagConstraints.NONE;
                constraints.anchor = GridBagConstraints.EAST;
                constraints.weightx = 0.0;
                constraints.weighty = 0.0;
                constraints.insets = new Insets(0, 0, 0, 0);
                javax.swing.JPanel jp = new javax.swing.JPanel();
                if(debug) {
                    jp.setBorder(BorderFactory.createLineBorder(Color.WHITE));
                    jp.setBackground(Color.YELLOW);
                }
                jp.setPreferredSize(new Dimension((fieldWidth - size), 5));
                root.add(jp, constraints);
            }
        }
        // No spacer follows an entry ending in the last column. Otherwise the gap comes from the
        // per-column map when it holds a non-negative value for the entry's last column.
        if(maxColumns == null || col + width < maxColumns) {
            int space = columnHorizontalSpace;
            if(columnHorizontalSpaceForColumn != null) {
                Integer val = columnHorizontalSpaceForColumn.get(col + width - 1);
                if(val != null && val >= 0) {
                    space = val;
                }
            }
            constraints = new GridBagConstraints();
            constraints.gridx = X_BASE + (width * COLUMN_WIDTH) - 1;
            constraints.gridy = row;
            constraints.gridwidth = 1;
            constraints.gridheight = height;
            constraints.fill = GridBagConstraints.NONE;
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            constraints.insets = new Insets(0, 0, 0, 0);
            Component spacer;
            if(debug) {
                // In debug mode a red filler shows the gap; it can stretch vertically but not
                // horizontally.
                Box.Filler filler = new Box.Filler(new Dimension(space, 5), new Dimension(space, 5),
                    new Dimension(space, Short.MAX_VALUE));
                filler.setBorder(BorderFactory.createLineBorder(Color.WHITE));
                filler.setBackground(Color.RED);
                spacer = filler;
            } else {
                spacer = Box.createHorizontalStrut(space);
            }
            root.add(spacer, constraints);
        }
    }

    public void setIgnoreLabelsForColumns(int[] cols)
    {
        ignoreLabelsForColumns = cols;
    }
    
    public void setColumnHorizontalSpace(int columnHorizontalSpace)
    {
        this.columnHorizontalSpace = columnHorizontalSpace;
    }

    public void setColumnHorizontalSpaceForColumn(int column, int columnHorizontalSpace)
    {
        if(this.columnHorizontalSpaceForColumn == null) {
            this.columnHorizontalSpaceForColumn = new HashMap<>();
        }
        this.columnHorizontalSpaceForColumn.put(column,
            columnHorizontalSpace);
    }

    public void setFieldWidth(int fieldWidth)
    {
        this.fieldWidth = fieldWidth;
        // Small fields are three fifths as wide, using integer division: 200 gives 120, and 201
        // also gives 120.
        fieldWidthSmall = (fieldWidth * 3) / 5;
    }

    /**
     * Only entries added after this call get the debug borders and colours.
     */
    public void setDebug()
    {
        debug = true;
        root.setBackground(Color.BLACK);
    }
    
    public boolean isEmpty()
    {
        // Based only on the row counter, so entries confined to row 0 still count as empty.
        return lastRow <= 0;
    }
}
