package peltanex;

import peltanex.tbx.TBConst;

/**
 * Type code 2 (DOUBLE) with maximum MAXPREC_DOUBLE; all else comes from BooleanFlagType.
 */
public final class GenericFixedType extends BooleanFlagType {
   public GenericFixedType(ColumnMetadata metadata) {
      super(metadata);
   }

   public int getTypeCode() {
      return 2;
   }

   public int getMaximum() {
      return TBConst.MAXPREC_DOUBLE;
   }
}
