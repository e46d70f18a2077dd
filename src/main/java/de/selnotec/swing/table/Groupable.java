package de.selnotec.swing.table;

/**
 * Marks a TableModel as groupable for example in a TableHeader
 *
 */
public interface Groupable {

	/**
	 * Returns the number of column groups
	 * 
	 * @return the number of column groups
	 */
	public int getColumnGroupCount(); 
	
	/**
	 * Returns the name of a column group
	 * 
	 * @param group The column group index 
	 * @return the name of the column group
	 */
	public String getColumnGroupName(int group); 

	/**
	 * Returns the number of columns in a column group
	 * 
	 * @param group The column group index 
	 * @return the number of columns in the group
	 */
	public int getColumnGroupColumnCount(int group); 
}
