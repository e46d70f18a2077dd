package peltanex;

/**
 * Type code 7 (FLOAT) with maximum 7; all else comes from BooleanFlagType.
 */
public final class RealType extends BooleanFlagType {
   public RealType(ColumnMetadata metadata) {
      super(metadata);
   }

   public int getTypeCode() {
      return 7;
   }

   public int getMaximum() {
      return 7;
   }
}
