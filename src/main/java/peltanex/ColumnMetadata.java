/*
 * Exposes a column's numeric type attributes, all shorts except the int length.
 */
package peltanex;

public interface ColumnMetadata {
   short getPrecision();

   short getScale();

   short getRadix();

   short getNullability();

   short getSqlType();
   
   int getLength();
}
