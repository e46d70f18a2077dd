/*
 * Holds the list of TableCopySet groups; the public field starts null.
 */
package tools.dbscript2.props;

import java.util.List;

public class TableCopySetList
   {
    public List<TableCopySet> copySets;
   }
