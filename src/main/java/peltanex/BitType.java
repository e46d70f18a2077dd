package peltanex;

import peltanex.tbx.TBConst;

/**
 * Type code 4 (CHAR), a string of a declared size; the other sized types override their
 * code and maximum.
 */
public class BitType extends SqlValue {
   public BitType(ColumnMetadata metadata) {
      super(metadata);
   }

   public int getTypeCode() {
      return 4;
   }

   public int getMaximum() {
      return TBConst.MAXSTRINGSIZE;
   }

   /**
    * The declared size; an unsized column (0) and the type itself give the maximum.
    */
   public int getPrecision() {
      return source == null || source.getSqlType() == 0 ? getMaximum() : source.getSqlType();
   }

   /**
    * "(n)" for a sized column, "(*)" for an unsized one, nothing for the type itself.
    */
   public String getSuffix() {
      return source == null ? "" : source.getSqlType() == 0 ? "(*)" : "(" + getPrecision() + ")";
   }

   public String getTypeName() {
      return TBConst.getTypeName(getTypeCode()) + getSuffix();
   }

   /**
    * The size between the parentheses of a type name held in the column.
    */
   public String toSqlString(String column) {
      return sizeInTypeName(column, '(', ')');
   }

   public String getJavaClassName() {
      return "";
   }

   public boolean isCaseSensitive() {
      return true;
   }

   public int getSearchable() {
      return 3;
   }

   public boolean isUnsigned() {
      return true;
   }

   public boolean isFixedPrecisionScale() {
      return false;
   }

   public int getMaxLength() {
      return 0;
   }

   public int getLength() {
      return 0;
   }

   public int getMinimum() {
      return 0;
   }
}
