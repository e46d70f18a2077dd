package peltanex;

/**
 * Type codes 28 (FILEREF) and 29 (VARCHAR), sized like BitType.
 */
public final class BinaryType extends BitType {
   private final int typeCode;

   public BinaryType(ColumnMetadata metadata, int typeCode) {
      super(metadata);
      this.typeCode = typeCode;
   }

   public int getTypeCode() {
      return typeCode;
   }
}
