package peltanex;

import peltanex.tbx.TBConst;

/**
 * Type code 8 (DATETIME): its column gives the range of fields it holds, from the highest
 * (precision) to the lowest (scale), as TBConst.TB__YY .. TB__MS.
 */
public class DoubleType extends BooleanFlagType {
   public DoubleType(ColumnMetadata metadata) {
      super(metadata);
   }

   public int getTypeCode() {
      return 8;
   }

   public int getMaximum() {
      return 23;
   }

   public int getMinimum() {
      return 0;
   }

   public int getOffset() {
      return source == null ? TBConst.TB__YY : source.getPrecision();
   }

   public int getDecimalDigits() {
      return source == null ? TBConst.TB__MS : source.getScale();
   }
}
