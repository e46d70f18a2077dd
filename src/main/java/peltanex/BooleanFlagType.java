/*
 * The base for scalar column types without a size. The precision is whatever getMaximum returns,
 * so a subclass that overrides only getTypeCode and getMaximum gets a matching precision. The type
 * name is the bare name for the code, with no suffix.
 */
package peltanex;

import peltanex.tbx.TBConst;

/**
 * Type code 1 (INTEGER), a number without size or scale; the other scalar types override
 * their code and maximum.
 */
public class BooleanFlagType extends SqlValue {
   public BooleanFlagType(ColumnMetadata metadata) {
      super(metadata);
   }

   public int getTypeCode() {
      return 1;
   }

   /**
    * This follows an overriding getMaximum; DecimalType overrides this method too, so that it
    * reads the precision from its column.
    */
   public int getPrecision() {
      return getMaximum();
   }

   public int getMaximum() {
      return TBConst.MAXPREC_INTEGER;
   }

   public String getTypeName() {
      return TBConst.getTypeName(getTypeCode());
   }

   public String getJavaClassName() {
      return "";
   }

   public String getSuffix() {
      return "";
   }

   public boolean isCaseSensitive() {
      return false;
   }

   public int getSearchable() {
      return 3;
   }

   public boolean isUnsigned() {
      return false;
   }

   public boolean isFixedPrecisionScale() {
      return false;
   }

   public int getMaxLength() {
      return 0;
   }

   public int getLength() {
      return 0;
   }

   public int getMinimum() {
      return 10;
   }
}
