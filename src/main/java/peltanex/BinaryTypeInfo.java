/*
 * Describes a column type with code 12 whose limits come from the inherited source metadata's
 * getSqlType value, where 0 marks an unbounded size that is shown as "(*)".
 */
package peltanex;

public final class BinaryTypeInfo extends SqlValue {
   public BinaryTypeInfo(ColumnMetadata metadata) {
      super(metadata);
   }

   public final int getTypeCode() {
      return 12;
   }

   public final int getPrecision() {
      if(this.source == null) {
         return this.getMaximum();
      } else {
         short length = this.source.getSqlType();
         return length == 0?'\u7fa0':length;
      }
   }

   public final int getMaximum() {
      // Unlike getPrecision, a source whose size is 0 yields 0 here rather than the constant.
      return this.source == null?'\u7fa0':this.source.getSqlType();
   }

   public final String getSuffix() {
      return "0x";
   }

   public final String getJavaClassName() {
      return "";
   }

   public final String getTypeName() {
      if(this.source == null) {
         return "";
      } else {
         return this.source.getSqlType() == 0?"(*)":"(" + this.getPrecision() + ")";
      }
   }

   public final boolean isNumeric() {
      return true;
   }

   public final int getDisplaySize() {
      return 2;
   }

   public final boolean isSigned() {
      return true;
   }

   public final boolean isNullable() {
      return false;
   }

   public final int getMaxLength() {
      return 0;
   }

   public final int getLength() {
      return 0;
   }

   public final int getMinimum() {
      return 10;
   }

   public final String toSqlString(String column) {
      StringBuffer sql = new StringBuffer();
      // The SQL expression extracts the text between the first '(' and the first ')' of the column
      // value. It yields getMaximum when that text is "*", so "(*)" maps to the maximum and "(20)"
      // to 20. getMaximum is evaluated in Java when the string is built.
      String inner = " substring(" + column + " from (position(\'(\' in " + column + ")+1) for (position(\')\' in " + column + ") - (position(\'(\' in " + column + ")+1))) ";
      sql.append("(case when (").append(inner).append(" = \'*\' ) then ").append(this.getMaximum()).append(" else ").append(inner).append(" cast integer end) ");
      return sql.toString();
   }
}
