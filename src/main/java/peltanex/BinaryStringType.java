/*
 * A sized string type with a caller-given type code. It uses BitType's precision and suffix rules,
 * so an unsized column reports the attribute maximum, and it compares case-insensitively.
 */
package peltanex;

import peltanex.tbx.TBConst;

/**
 * Type codes 14 (BITS) and 30 (BITS2), sized like BitType.
 */
public final class BinaryStringType extends BitType {
   private final int typeCode;

   public BinaryStringType(ColumnMetadata metadata, int typeCode) {
      super(metadata);
      this.typeCode = typeCode;
   }

   public int getTypeCode() {
      return typeCode;
   }

   public int getMaximum() {
      return TBConst.MAXATTRSIZE;
   }

   public boolean isCaseSensitive() {
      return false;
   }
}
