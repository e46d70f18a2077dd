package de.selnotec.form;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Ein Element, welches eine Tabelle darstellt.
 */
public class StaticTableElement extends TableElement implements Serializable {

    /** Anzahl der Zeilen */
    protected int rows = 1;

    /** Zellen */
    protected TableCellElement[][] cells;

    /** Höhe der Zeilen */
    protected int[] rowHeights;

    /** Horizontale Ausrichtung ganzer Zeilen */
    protected int[] horizontalRowAlignments;

    /** Vertikale Ausrichtung ganzer Zeilen */
    protected int[] verticalRowAlignments;

    /** Hintergrundfarbe (optional) */
    protected Color[] rowBackgrounds;

    /** Vordergrundfarbe (optional) */
    protected Color[] rowForegrounds;

    /** Schriftart (optional) */
    protected Font[] rowFonts;

    /** Randstärke ganzer Zeilen (optional) */
    protected int[] rowBorders;

    /** Rahmenfarbe ganzer Zeilen (optional) */
    protected Color[] rowBorderColors;

    /** Padding (optional) */
    protected Insets[] rowInsets;

    public StaticTableElement() {
        super(1);
        cells = new TableCellElement[1][1];
        checkCells();

        // Row heights start at zero, not at minus one, so a new row reads as height zero until
        // resetRow clears it.
        rowHeights = new int[1];
        horizontalRowAlignments = new int[1];
        verticalRowAlignments = new int[1];
        // Alignments and borders start at the "not set" value, matching what resetRow writes.
        resetArray(horizontalRowAlignments);
        resetArray(verticalRowAlignments);
        rowBackgrounds = new Color[1];
        rowForegrounds = new Color[1];
        rowFonts = new Font[1];
        rowBorders = new int[1];
        resetArray(rowBorders);
        rowBorderColors = new Color[1];
        rowInsets = new Insets[1];
    }

    public StaticTableElement(int rows, int columns) {
        super(columns);
        if (rows > 0 && columns > 0) {
            cells = new TableCellElement[rows][columns];
            this.rows = rows;
            this.columns = columns;
            checkCells();

            rowHeights = new int[rows];
            horizontalRowAlignments = new int[rows];
            verticalRowAlignments = new int[rows];
            resetArray(horizontalRowAlignments);
            resetArray(verticalRowAlignments);
            rowBackgrounds = new Color[rows];
            rowForegrounds = new Color[rows];
            rowFonts = new Font[rows];
            rowBorders = new int[rows];
            resetArray(rowBorders);
            rowBorderColors = new Color[rows];
            rowInsets = new Insets[rows];
        } else {
            throw new IllegalArgumentException("the row or column count is invalid");
        }
    }

    /**
     * Alle Felder zurücksetzen, welche ein Nachdruck veränderte
     */
    public void reset() {
        super.reset();
    }

    /**
     * Eine bestimmte Zeile resetten.
     */
    public void resetRow(int i) {
        // Besides clearing row i, this also runs the element-wide reset; an out-of-range i throws
        // an ArrayIndexOutOfBoundsException after that reset has already happened.
        super.reset();
        // Minus one in the int arrays and null in the object arrays both mean the row attribute is
        // not set.
        rowHeights[i] = -1;
        horizontalRowAlignments[i] = -1;
        verticalRowAlignments[i] = -1;
        rowBackgrounds[i] = null;
        rowForegrounds[i] = null;
        rowFonts[i] = null;
        rowBorders[i] = -1;
        rowBorderColors[i] = null;
        rowInsets[i] = null;
    }

    /**
     * Anzahl der Zeilen ändern.
     *
     * @param rows  int             neue Anzahl der Zeilen
     */
    public void setRowCount(int rows) {
        // Zero or negative counts are ignored silently, unlike the constructor, which throws for
        // them.
        if (rows == this.rows) return;
        if (rows > 0) {
            TableCellElement[][] cl = new TableCellElement[rows][];
            int i;
            // Existing row arrays are reused as they are, so cells of kept rows stay the same
            // objects; extra rows are dropped when shrinking.
            for (i = 0; i < rows && i < cells.length; i++) {
                cl[i] = cells[i];
            }
            for (; i < rows; i++) {
                cl[i] = new TableCellElement[columns];
            }
            cells = cl;
            this.rows = rows;

            // Heights of added rows default to zero, while the alignment and border arrays below
            // are prefilled with the "not set" value.
            int[] rh = new int[rows];
            for (i = 0; i < rowHeights.length && i < rows; i++) {
                rh[i] = rowHeights[i];
            }
            rowHeights = rh;

            rh = new int[rows];
            resetArray(rh);
            for (i = 0; i < horizontalRowAlignments.length && i < rows; i++) {
                rh[i] = horizontalRowAlignments[i];
            }
            horizontalRowAlignments = rh;

            rh = new int[rows];
            resetArray(rh);
            for (i = 0; i < verticalRowAlignments.length && i < rows; i++) {
                rh[i] = verticalRowAlignments[i];
            }
            verticalRowAlignments = rh;

            rh = new int[rows];
            resetArray(rh);
            for (i = 0; i < rowBorders.length && i < rows; i++) {
                rh[i] = rowBorders[i];
            }
            rowBorders = rh;

            Color[] colors = new Color[rows];
            for (i = 0; i < rowBackgrounds.length && i < rows; i++) {
                colors[i] = rowBackgrounds[i];
            }
            rowBackgrounds = colors;

            colors = new Color[rows];
            for (i = 0; i < rowForegrounds.length && i < rows; i++) {
                colors[i] = rowForegrounds[i];
            }
            rowForegrounds = colors;

            colors = new Color[rows];
            for (i = 0; i < rowBorderColors.length && i < rows; i++) {
                colors[i] = rowBorderColors[i];
            }
            rowBorderColors = colors;

            Font[] fonts = new Font[rows];
            for (i = 0; i < rowFonts.length && i < rows; i++) {
                fonts[i] = rowFonts[i];
            }
            rowFonts = fonts;

            Insets[] ins = new Insets[rows];
            for (i = 0; i < rowInsets.length && i < rows; i++) {
                ins[i] = rowInsets[i];
            }
            rowInsets = ins;

            // Must run after rows and columns are updated, since it walks those counts to fill
            // every empty slot with a new cell.
            checkCells();
        }
    }

    /**
     * Anzahl der Spalten ändern.
     *
     * @param columns  int        neue Anzahl der Spalten
     */
    public void setColumnCount(int columns) {
        if (columns == this.columns) return;
        // The parent column count is updated before the check below, so a zero or negative count
        // is passed on to it even though the cell grid is left unchanged.
        super.setTableColumnCount(columns);
        if (rows > 0 && columns > 0) {
            TableCellElement[][] cl = new TableCellElement[rows][];
            // Cells in dropped columns lose their slot but keep their row, column and parent
            // values.
            for (int i = 0; i < cells.length; i++) {
                TableCellElement[] oldrow = cells[i];
                cl[i] = new TableCellElement[columns];
                for (int j = 0; j < columns && j < oldrow.length; j++) {
                    cl[i][j] = oldrow[j];
                }
            }

            cells = cl;
            checkCells();
        }
    }

    /**
     * Lese die Anzahl der Zeilen in der Tabelle.
     */
    public int getRowCount() {
        return rows;
    }

    /**
     * Lese die Zelle.
     *
     * @param row    int            Zeile
     * @param column int            Spalte
     */
    public TableCellElement getCell(int row, int column) {
        return cells[row][column];
    }

    public void setCell(int row, int column, TableCellElement box) {
        // The replaced cell is detached by clearing its position and parent before the new one is
        // linked in.
        TableCellElement old = cells[row][column];
        if (old != null) {
            old.setRow(-1);
            old.setColumn(-1);
            old.setParent(null);
        }
        // A null argument never leaves the slot empty; a fresh blank cell takes its place.
        if (box == null) {
            box = new TableCellElement();
        }
        cells[row][column] = box;
        box.setRow(row);
        box.setColumn(column);
        box.setParent(this);
    }

    /**
     * Liefert den Text der Zelle.
     */
    public String getCellText(int row, int column) {
        return getCellText(row, column, null);
    }
    public String getCellText(int row, int column, Locale locale) {
        TableCellElement cell = cells[row][column];
        if (cell != null) {
            // A null locale is passed through to the cell unchanged.
            return cell.getText(locale);
        }
        return null;
    }


    /**
     * Liefert die Höhe der Reihe aus der Tabelle.
     *
     * @param row     int          gewählte Reihe
     * @return        int          Attributwert (-1 == nicht vorhanden)
     */
    public int getRowHeight(int row) {
        return rowHeights[row];
    }

    /**
     * Setzt die Höhe der Reihe.
     *
     * @param row     int          gewählte Reihe
     * @param height  int          Attributwert (-1 == nicht vorhanden)
     */
    public void setRowHeight(int row, int height) {
        rowHeights[row] = height;
    }

    /**
     * Liefert die horizontale Ausrichtung einer Reihe.
     *
     * @param row     int          gewählte Reihe
     * @return        int          Attributwert (-1 == nicht vorhanden)
     */
    public int getHorizontalRowAlignment(int row) {
        return horizontalRowAlignments[row];
    }

    /**
     * Setzt die horizontale Ausrichtung einer Reihe.
     *
     * @param row     int          gewählte Reihe
     * @param align   int          Attributwert (-1 == nicht vorhanden)
     */
    public void setHorizontalRowAlignment(int row, int align) {
        horizontalRowAlignments[row] = align;
    }

    /**
     * Liefert die vertikale Ausrichtung einer Reihe.
     *
     * @param row     int          gewählte Reihe
     * @return        int          Attributwert (-1 == nicht vorhanden)
     */
    public int getVerticalRowAlignment(int row) {
        return verticalRowAlignments[row];
    }

    /**
     * Setzt die vertikale Ausrichtung einer Reihe.
     *
     * @param row     int          gewählte Reihe
     * @param align   int          Attributwert (-1 == nicht vorhanden)
     */
    public void setVerticalRowAlignment(int row, int align) {
        verticalRowAlignments[row] = align;
    }

    /**
     * Liefert die Hintergrundfarbe einer Reihe aus der Tabelle oder null, falls keine vorhanden ist.
     *
     * @param row     int          gewählte Reihe
     * @return        Color        Attributwert (null == nicht vorhanden)
     */
    public Color getRowBackground(int row) {
        return rowBackgrounds[row];
    }

    /**
     * Setzt die Hintergrundfarbe der Reihe.
     *
     * @param row     int          gewählte Reihe
     * @param color   Color        Attributwert (null == nicht vorhanden)
     */
    public void setRowBackground(int row, Color color) {
        rowBackgrounds[row] = color;
    }

    /**
     * Liefert die Vordergrundfarbe einer Reihe aus der Tabelle oder null, falls keine vorhanden ist.
     *
     * @param row     int          gewählte Reihe
     * @return        Color        Attributwert (null == nicht vorhanden)
     */
    public Color getRowForeground(int row) {
        return rowForegrounds[row];
    }

    /**
     * Setzt die Vordergrundfarbe der Reihe.
     *
     * @param row     int          gewählte Reihe
     * @param color   Color        Attributwert (null == nicht vorhanden)
     */
    public void setRowForeground(int row, Color color) {
        rowForegrounds[row] = color;
    }

    /**
     * Liefert die aktuelle Schriftart einer Reihe aus der Tabelle oder null, falls keine vorhanden ist.
     *
     * @param row     int          gewählte Reihe
     * @return        Font         Attributwert (null == nicht vorhanden)
     */
    public Font getRowFont(int row) {
        return rowFonts[row];
    }

    /**
     * Setzt die Schriftart der Reihe.
     *
     * @param row     int          gewählte Reihe
     * @param font    Font         Attributwert (null == nicht vorhanden)
     */
    public void setRowFont(int row, Font font) {
        rowFonts[row] = font;
    }

    /**
     * Liefert die aktuelle Rahmenfarbe einer Reihe aus der Tabelle oder null, falls keine vorhanden ist.
     *
     * @param row     int          gewählte Reihe
     * @return        Color        Attributwert (null == nicht vorhanden)
     */
    public Color getRowBorderColor(int row) {
        return rowBorderColors[row];
    }

    /**
     * Setzt die Rahmenfarbe der Reihe.
     *
     * @param row     int          gewählte Reihe
     * @param color   Color        Attributwert (null == nicht vorhanden)
     */
    public void setRowBorderColor(int row, Color color) {
        rowBorderColors[row] = color;
    }

    /**
     * Liefert die aktuelle Randstärke einer Reihe aus der Tabelle.
     *
     * @param row     int          gewählte Reihe
     * @return        int          Attributwert (-1 == nicht vorhanden)
     */
    public int getRowBorder(int row) {
        return rowBorders[row];
    }

    /**
     * Setzt die Randstärke der Reihe.
     *
     * @param row     int          gewählte Reihe
     * @param bo      int          Attributwert (-1 == nicht vorhanden)
     */
    public void setRowBorder(int row, int bo) {
        rowBorders[row] = bo;
    }

    /**
     * Liefert das aktuelle Padding einer Reihe aus der Tabelle.
     *
     * @param row     int          gewählte Reihe
     * @return        Insets       Attributwert (null == nicht vorhanden)
     */
    public Insets getRowInsets(int row) {
        return rowInsets[row];
    }

    /**
     * Setzt das  Padding der Reihe.
     *
     * @param row     int          gewählte Reihe
     * @param ins     Insets       Attributwert (null == nicht vorhanden)
     */
    public void setRowInsets(int row, Insets ins) {
        rowInsets[row] = ins;
    }

    /**
     * Gibt an, ob das Element oder eine seiner Zellen wiederholt werden muss.
     */
    public boolean containsSerialElements() {
        // Columns are read from the shared field, so the grid must always have at least that many
        // columns in every row.
        if (isSerialElement()) return true;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                if (cells[i][j] != null) {
                    if (cells[i][j].isSerialElement()) return true;
                    if (cells[i][j].containsSerialElements()) return true;
                }
            }
        }
        return false;
    }

    /**
     * Uberprueft, ob ein Element mit einer bestimmten ID irgendwo
     * innerhalb des entsprechenden Elementes in Benutzung ist.
     */
    public boolean isUsed(String id) {
        return isUsed(id, false);
    }

    /**
     * Uberprueft, ob ein Element mit einer bestimmten ID irgendwo
     * innerhalb des entsprechenden Elementes in Benutzung ist.
     */
    public boolean isUsed(String id, boolean fulltext) {
        // A null id matches nothing; the check is not applied to this element itself, only to its
        // cells.
        if (id == null) return false;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                if (cells[i][j] != null && cells[i][j].isUsed(id, fulltext)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Durchwandert den Baum und liefert alle FormElemente mit der Kennnung
     * in einer Liste.
     */
    void findElements(List<FormElement> list, String id) {
        if (id == null) return;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                if (cells[i][j] != null) {
                    // Matching cells are added before their children, so the list is in
                    // depth-first pre-order.
                    if (cells[i][j].getIdentifier() != null && cells[i][j].getIdentifier().equals(id)) list.add(cells[i][j]);
                    cells[i][j].findElements(list, id);
                }
            }
        }
    }

    /**
     * Durchwandert den Baum und liefert alle FormElemente dieses Typs
     * in einer Liste.
     */
    void findElements(List<FormElement> list, FormConstants.ElementType type) {
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                if (cells[i][j] != null) {
                    if (cells[i][j].getType() == type) list.add(cells[i][j]);
                    cells[i][j].findElements(list, type);
                }
            }
        }
    }

    /**
     * Entfernt die konstanten Elemente in allen Zellen der Tabelle.
     */
    public void removeConstantElements() {
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                if (cells[i][j] != null) cells[i][j].removeConstantElements();
            }
        }
    }

    /**
     * Fills only empty slots; cells already present keep their stored row and column even if the
     * grid has moved.
     */
    private void checkCells() {
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                if (cells[i][j] == null) {
                    cells[i][j] = new TableCellElement();
                    cells[i][j].setRow(i);
                    cells[i][j].setColumn(j);
                    cells[i][j].setParent(this);
                }
            }
        }
    }

    public FormConstants.ElementType getType() {
        return FormConstants.ElementType.STATICTABLE_ELEMENT;
    }

    public List<FormElement> getChildElements() {
        List<FormElement> l = new LinkedList<FormElement>();
        if (cells != null) {
            for (TableCellElement[] c : cells) {
                // Arrays.asList keeps the row order and may include null entries if a slot was
                // never filled.
                l.addAll(Arrays.asList(c));
            }
        }
        return l;
    }

}
