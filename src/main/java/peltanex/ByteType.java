package peltanex;

import peltanex.tbx.TBConst;

/**
 * Type code 5 (TINYINT) with maximum MAXPREC_TINYINT; all else comes from BooleanFlagType.
 */
public final class ByteType extends BooleanFlagType {
   public ByteType(ColumnMetadata metadata) {
      super(metadata);
   }

   public int getTypeCode() {
      return 5;
   }

   public int getMaximum() {
      return TBConst.MAXPREC_TINYINT;
   }
}
