/*
 * One method maps column type data, size, digits and name to a type string.
 */
package tools.dbscript2;

import java.sql.SQLException;

public interface TypeMapping
   {
    public String getType(int dataType, int size, int decimalDigits, String typeName,boolean isUnsigned) throws SQLException;
   }
