/*
 * Describes a binary SQL column type with type code 12, reported as case-sensitive and unsigned,
 * whose precision comes from the source's getSqlType, falling back to a fixed character constant
 * when there is no source or that value is zero.
 */
package peltanex;

public final class BinaryTypeInfo extends SqlValue {
   public BinaryTypeInfo(ColumnMetadata metadata) {
      super(metadata);
   }

   public final int getTypeCode() {
      return 12;
   }

   public final int getPrecision() {
      if(this.source == null) {
         return this.getMaximum();
      } else {
         // getSqlType is read as a length here, and zero is handled like a missing source, getting
         // the same fallback constant as getMaximum.
         short length = this.source.getSqlType();
         return length == 0?'\u7fa0':length;
      }
   }

   public final int getMaximum() {
      return this.source == null?'\u7fa0':this.source.getSqlType();
   }

   public final String getSuffix() {
      return "0x";
   }

   public final String getJavaClassName() {
      return "";
   }

   public final String getTypeName() {
      if(this.source == null) {
         return "";
      } else {
         // A zero length gives "(*)"; otherwise getPrecision runs and, as the length is non-zero,
         // returns it unchanged, so 16 yields "(16)".
         return this.source.getSqlType() == 0?"(*)":"(" + this.getPrecision() + ")";
      }
   }

   public final boolean isCaseSensitive() {
      return true;
   }

   public final int getSearchable() {
      return 2;
   }

   public final boolean isUnsigned() {
      return true;
   }

   public final boolean isFixedPrecisionScale() {
      return false;
   }

   public final int getMaxLength() {
      return 0;
   }

   public final int getLength() {
      return 0;
   }

   public final int getMinimum() {
      return 10;
   }

   /**
    * The size between the parentheses of a type name held in the column.
    */
   public final String toSqlString(String column) {
      return this.sizeInTypeName(column, '(', ')');
   }
}
