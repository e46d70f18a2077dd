package peltanex;

import peltanex.tbx.TBConst;

/**
 * Type code 11 (BOOL) with maximum MAXPREC_BOOL; all else comes from BooleanFlagType.
 */
public final class DateColumn extends BooleanFlagType {
   public DateColumn(ColumnMetadata metadata) {
      super(metadata);
   }

   public int getTypeCode() {
      return 11;
   }

   public int getMaximum() {
      return TBConst.MAXPREC_BOOL;
   }
}
