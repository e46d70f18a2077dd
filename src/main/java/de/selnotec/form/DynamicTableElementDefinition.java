/*
 * Describes a table form element as an ordered list of typed columns and builds a matching
 * DynamicTableElement from it. Columns are added through addColumn. createFormElement copies their
 * names, types and resolved display names by position into a new element, and keeps at most ten of
 * them selected. Each Column resolves its description through the enclosing definition's
 * descriptionMap when one is set.
 */
package de.selnotec.form;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DynamicTableElementDefinition extends TableElementDefinition implements Serializable
{
	/**
	 * Insertion order matters: a column's position in this list becomes its index in the created
	 * element.
	 */
	protected List<Column> columns = new LinkedList<Column>();

        public DynamicTableElementDefinition( DescriptionMap map)
	{
		super(map);
	}

	@Override
	public FormConstants.ElementType getType()
	{
		return FormConstants.ElementType.DYNAMICTABLE_ELEMENT;
	}

	@Override
	public FormElement createFormElement()
	{
		DynamicTableElement elem = new DynamicTableElement();
                
		elem.setIdentifier(identifier);
		elem.setSerialElement(serialElement);
		elem.setConstant(true);

                // The same array is set as both all and selected column names, so before trimming
                // every column is selected.
                String[] cols = columns.stream().map(Column::getName).toArray(String[]::new);
		elem.setColumnNames(cols);
		elem.setSelectedColumnNames(cols);
                
                for(int i = 0; i < columns.size(); i++)
                {
                    elem.setColumnType(i, columns.get(i).getType());
                    elem.setDisplayName(i, columns.get(i).getDescription());
                }
                
                String[] selcols = elem.getSelectedColumnNames();
                // Only the first ten columns stay selected. With 12 columns, selcols has 12
                // entries and redselcols keeps indexes 0 to 9.
                if(selcols != null && selcols.length > 10)
                {
                    String[] redselcols = new String[10];
		    System.arraycopy(selcols,0,redselcols,0,10);                    
                    elem.setSelectedColumnNames(redselcols);
                    for(int i = 0; i < redselcols.length; i++)
                    {
                        elem.setColumnType(i, columns.get(i).getType());
                        elem.setDisplayName(i, columns.get(i).getDescription());
                    }
                }
                
		return elem;
	}

	public void addColumn(String name, String desc, FormConstants.ClassType type)
	{
		// A null name is dropped, so the column count grows only for named columns.
		if (name != null)
		{
			Column col = new Column(name,desc,type);
			columns.add( col);
		}
	}
        
        public int getColumnCount()
	{
		return columns.size();
	}
	
	
	public Iterator<Column> getColumns()
	{
		return columns.iterator();
	}


	public class Column implements Serializable
	{
		protected String name;
		protected FormConstants.ClassType type;
		protected String description;

		Column( String name, String desc, FormConstants.ClassType type)
		{
			this.name = name;
			this.description = desc;
			this.type = type;
		}

		public String getName()
		{
			return name;
		}

		public FormConstants.ClassType getType()
		{
			return type;
		}

		public String getDescriptionKey() {
			return description;
		}		
		
		
		public String getDescription() {
			// With a map present, the stored description is used as a lookup key; without one it
			// is returned as the text itself.
			if (description != null) {
				if (descriptionMap != null) {
					return descriptionMap.get(description);
				} else {
					return description;
				}
			} else {
				return null;
			}
		}		

	}

}
