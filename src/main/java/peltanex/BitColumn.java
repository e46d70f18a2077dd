package peltanex;

/**
 * Type code 15 (NULLTYP) with maximum 0; all else comes from BooleanFlagType.
 */
public final class BitColumn extends BooleanFlagType {
   public BitColumn(ColumnMetadata metadata) {
      super(metadata);
   }

   public int getTypeCode() {
      return 15;
   }

   public int getMaximum() {
      return 0;
   }
}
