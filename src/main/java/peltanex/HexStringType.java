/*
 * A scalar type with a caller-given code: unsigned, not searchable, and with the large-object
 * maximum as its precision through the inherited getPrecision.
 */
package peltanex;

import peltanex.tbx.TBConst;

/**
 * Type codes 13 (BLOB) and 34 (CLOB), values of any length that are not searched.
 */
public final class HexStringType extends BooleanFlagType {
   private final int typeCode;

   public HexStringType(ColumnMetadata metadata, int typeCode) {
      super(metadata);
      this.typeCode = typeCode;
   }

   public int getTypeCode() {
      return typeCode;
   }

   public int getMaximum() {
      return TBConst.MAXPREC_BLOB;
   }

   /**
    * Only the TB__CLOB code compares case-sensitively; any other code passed in reports false.
    */
   public boolean isCaseSensitive() {
      return typeCode == TBConst.TB__CLOB;
   }

   public int getSearchable() {
      return 0;
   }

   public boolean isUnsigned() {
      return true;
   }

   public int getMinimum() {
      return 0;
   }
}
