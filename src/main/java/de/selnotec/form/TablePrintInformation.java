/*
 * Collects print directives for a table: rows left out of subtotals, rows that force a page turn,
 * rows that carry a spanning total, and per-cell formats and font adjustments keyed first by row
 * and then by column. Cell lookups in the inner CustomFormats and CustomFontInfos classes pass the
 * column through remapColumn of the instance that owns them. getColumnRemappedInstance therefore
 * yields a copy that reads the same data under a different column mapping. Adding an entry stores
 * the column exactly as given; only the lookups remap it.
 */
package de.selnotec.form;

import java.io.Serializable;
import java.text.Format;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TablePrintInformation implements Serializable {
	private final List<TotalSpanRow> totalSpanRows = new LinkedList<>();
	private final Set<Integer> ignoreSubtotalRows = new HashSet<>();
	private final Set<Integer> pageTurnRows = new HashSet<>();
	private final CustomFormats customFormats = new CustomFormats();
	private final CustomFontInfos customFontInfos = new CustomFontInfos();
	/**
	 * Null means columns pass through unchanged; otherwise a column missing from the map resolves
	 * to -1.
	 */
	private Map<Integer, Integer> columnRemapper;
	
	
	public TablePrintInformation() {
	}
	
	/**
	 * The nested format and font entries are re-added into this instance's own inner objects, so
	 * the copies resolve columns through this instance's remapper; the remapper map itself is kept
	 * by reference, not copied.
	 */
	public TablePrintInformation(List<TotalSpanRow> totalSpanRows, Set<Integer> ignoreSubtotalRows, Set<Integer> pageTurnRows, CustomFormats customFormats, CustomFontInfos customFontInfos, Map<Integer, Integer> columnRemapper) {
		super();
		this.totalSpanRows.addAll(totalSpanRows);
		this.ignoreSubtotalRows.addAll(ignoreSubtotalRows);
		this.pageTurnRows.addAll(pageTurnRows);
		this.customFormats.setFormats(customFormats);
		this.customFontInfos.setFontInfo(customFontInfos);
		this.columnRemapper = columnRemapper;
	}
	
	/*
	 * the remapper map has the tables column-id as key and the corresponding output column-id as value
	 */
	public TablePrintInformation getColumnRemappedInstance(Map<Integer, Integer> f) {
		// Example: with f holding 3 mapped to 0, getFormat(r, 3) on the new instance returns the
		// format stored under column 0, while getFormat(r, 1) looks up column -1 because 1 is
		// unmapped.
		return new TablePrintInformation(totalSpanRows, ignoreSubtotalRows, pageTurnRows, customFormats, customFontInfos, f);
	}
	
	private int remapColumn(int col) {
		if (columnRemapper != null) {
			Integer c = columnRemapper.get(col);
			// -1 finds nothing unless an entry was actually stored under column -1.
			return c != null ? c : -1;
		} else {
			return col;
		}
	}
	
	public void addIgnoreSubtotalRow(int r) {
		ignoreSubtotalRows.add(r);
	}
	
	public boolean isIgnoreSubtotalRow(int r) {
		return ignoreSubtotalRows.contains(r);
	}
	
	public void addPageTurnRow(int r) {
		pageTurnRows.add(r);
	}
	
	public Set<Integer> getPageTurnRows() {
		return pageTurnRows;
	}
	
	/**
	 * Same as the three-argument form with bold set to false.
	 */
	public void addTotalSpanRow(int r, String c) {
		totalSpanRows.add(new TotalSpanRow(r, c, false));
	}
	
	public void addTotalSpanRow(int r, String c, boolean b) {
		totalSpanRows.add(new TotalSpanRow(r, c, b));
	}
	
	public Iterator<TotalSpanRow> getTotalSpanRows() {
		return totalSpanRows.iterator();
	}
	
	public static class TotalSpanRow implements Serializable {
		private final int row;
		private final String column;
		private final boolean bold;
		
		public TotalSpanRow(int r, String c, boolean b) {
			row=r;
			column=c;
			bold=b;
		}

		public String getColumn() {
			return column;
		}

		public int getRow() {
			return row;
		}

		public boolean isBold() {
			return bold;
		}
	}

	/**
	 * Returns null rather than an empty container, so a caller can test for the presence of any
	 * format with a null check.
	 */
	public CustomFormats getCustomFormats() {
		if (!customFormats.hasFormats())
			return null;
		else
			return customFormats;
	}
	public void setCustomFormat(int row, int column, Format f) {
		customFormats.addFormat(row, column, f);
	}
	
	public class CustomFormats implements Serializable {
		private final Map<Integer, Map<Integer, Format>> formats = new HashMap<>();
		
		public void addFormat(int row, int column, Format f) {
			if (f != null) {
				// A null format is dropped, so it never makes hasFormats true; adding again for
				// the same row and column replaces the earlier format.
				formats.computeIfAbsent(row, i -> new HashMap<>()).put(column, f);
			}
		}
		
		public boolean hasFormats() {
			return !formats.isEmpty();
		}
		
		public Format getFormat(int row, int column) {
			// The fresh empty default makes an unknown row return null without adding that row to
			// the map.
			return this.formats.getOrDefault(row, new HashMap<>()).get(remapColumn(column));
		}
		
		/**
		 * Clears existing entries before copying, then re-adds through addFormat, which skips null
		 * rows and null formats; the outer constructor can call this because it is private to the
		 * enclosing class.
		 */
		private void setFormats(CustomFormats f) {
			if (f !=null) {
				formats.clear();
				for (Map.Entry<Integer,Map<Integer,Format>> rowentry : f.formats.entrySet()) {
					int row = rowentry.getKey();
					Map<Integer, Format> colmap = rowentry.getValue();
					if (colmap != null) {
						for (Map.Entry<Integer,Format> colentry : colmap.entrySet()) {
							int col = colentry.getKey();
							Format cfi = colentry.getValue();
							if (cfi != null) {
								this.addFormat(row, col, cfi);
							}
						}
					}
				}
			}
		}
	}
	
	public CustomFontInfos getCustomFontInfos() {
		if (!customFontInfos.hasFontInfos())
			return null;
		else
			return customFontInfos;
	}
	/**
	 * A null info is ignored by addFontInfo.
	 */
	public void setCustomFontInfo(int row, int column, CustomFontInfo f) {
		customFontInfos.addFontInfo(row, column, f);
	}
	
	public static class CustomFontInfo implements Serializable {
		public int style;
		public float sizeAdjustment;
		public CustomFontInfo(int style, float sizeAdjustment) {
			this.style = style;
			this.sizeAdjustment = sizeAdjustment;
		}
	}
	
	public  class CustomFontInfos implements Serializable {
		private final Map<Integer, Map<Integer, CustomFontInfo>> infos = new HashMap<>();
		
		public void addFontInfo(int row, int column, CustomFontInfo f) {
			if (f != null) {
				infos.computeIfAbsent(row, i -> new HashMap<>()).put(column, f);
			}
		}
		
		public boolean hasFontInfos() {
			return !infos.isEmpty();
		}
		
		public CustomFontInfo getFontInfos(int row, int column) {
			// Works like getFormat: the row is looked up directly, the column after remapping, and
			// an unknown row or column gives null.
			return this.infos.getOrDefault(row, new HashMap<>()).get(remapColumn(column));
		}
		
		/**
		 * Replaces all current entries with those of f, skipping null entries; a null f leaves
		 * this object unchanged.
		 */
		private void setFontInfo(CustomFontInfos f) {
			if (f !=null) {
				infos.clear();
				for (Map.Entry<Integer,Map<Integer,CustomFontInfo>> rowentry : f.infos.entrySet()) {
					int row = rowentry.getKey();
					Map<Integer, CustomFontInfo> colmap = rowentry.getValue();
					if (colmap != null) {
						for (Map.Entry<Integer,CustomFontInfo> colentry : colmap.entrySet()) {
							int col = colentry.getKey();
							CustomFontInfo cfi = colentry.getValue();
							if (cfi != null) {
								this.addFontInfo(row, col, cfi);
							}
						}
					}
				}
			}
		}
	}
}
