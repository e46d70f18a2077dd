package peltanex;

/**
 * Type code 9 (TIMESPAN); all else comes from DoubleType.
 */
public final class TimestampType extends DoubleType {
   public TimestampType(ColumnMetadata metadata) {
      super(metadata);
   }

   public int getTypeCode() {
      return 9;
   }
}
