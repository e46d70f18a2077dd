/*
 * One table name plus a whereAppendix text, both public fields starting null.
 */
package tools.dbscript2.props;

public class TableCopySetTable
   {
    public String name;
    public String whereAppendix;
   }
