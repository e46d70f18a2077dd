/*
 * A named group of TableCopySetTable entries with remarks; toString returns only the name, or null
 * if it is unset.
 */
package tools.dbscript2.props;

import java.util.List;

public class TableCopySet
   {
    public String name;
    public String remarks;
    public List<TableCopySetTable> tables;

    public String toString()
       {
        return name;
       }
   }
