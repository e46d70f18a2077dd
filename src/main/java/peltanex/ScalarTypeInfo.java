package peltanex;

/**
 * Type code 31 with maximum 19; all else comes from BooleanFlagType.
 */
public final class ScalarTypeInfo extends BooleanFlagType {
   public ScalarTypeInfo(ColumnMetadata metadata) {
      super(metadata);
   }

   public final int getTypeCode() {
      return 31;
   }

   public final int getMaximum() {
      return 19;
   }
}
