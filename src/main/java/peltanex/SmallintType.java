package peltanex;

import peltanex.tbx.TBConst;

/**
 * Type code 6 (SMALLINT) with maximum MAXPREC_SMALLINT; all else comes from BooleanFlagType.
 */
public final class SmallintType extends BooleanFlagType {
   public SmallintType(ColumnMetadata metadata) {
      super(metadata);
   }

   public int getTypeCode() {
      return 6;
   }

   public int getMaximum() {
      return TBConst.MAXPREC_SMALLINT;
   }
}
