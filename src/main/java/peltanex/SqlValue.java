package peltanex;

import java.sql.SQLException;

import peltanex.tbx.TBConst;

/**
 * Column type descriptor. create selects the subclass from a numeric type code.
 */
public abstract class SqlValue {

	public ColumnMetadata source;
	
	public SqlValue(ColumnMetadata source){
		this.source = source;
	}

	abstract public int getTypeCode();
	abstract public int getPrecision();
	abstract public String getTypeName();
	abstract public String getJavaClassName();
	public int getOffset(){return 0;};
	/**
	 * Returns the number of fractional digits for this type.
	 * 0 is returned for data types where the scale is not applicable.
	 * @see java.sql.Types
	 */
	public int getDecimalDigits(){return 0;};

	abstract public String getSuffix();
	abstract public boolean isCaseSensitive();
	abstract public int getSearchable();
	abstract public boolean isUnsigned();

	abstract public boolean isFixedPrecisionScale();
	/**
	 * Returns the maximum length in bytes of this data type.
	 * For variable length data types, this is the maximum size allowed by the data type definition.
	 */
	abstract public int getMaxLength();
	
	/**
	 * Returns the current length of this data type. 
	 * For variable length data types, this is the specified maximum size.
	 */
	abstract public int getLength();

	/**
	 * @return the column size, by default the length of this data type.
	 */
	public int getColumnSize() {
		return getLength();
	}
	
	abstract public int getMinimum();
	
	abstract public int getMaximum();	

	public String likeCondition( String column ){
		String type;
		// Without column metadata, the pattern matches any type name that starts with this type's
		// name.
		if( this.source == null )
			type = TBConst.getTypeName(getTypeCode())+"%";
		else
			type = getTypedLiteral();
		return new StringBuffer( column ).append( " like '").append( type).append( "' ").toString();
	}
	public String toSqlString( String in ){
		return Integer.toString( getPrecision() );
	}
	public String defaultValueString( String in ){
		return "0";
	}	

	/**
	 * Builds SQL that pulls the integer between the first 'open' and the next 'close' of a type name
	 * held in the column, e.g. the 20 of "char(20)", giving the maximum for "*".
	 */
	protected final String sizeInTypeName( String column, char open, char close ){
		String inner = " substring(" + column + " from (position('" + open + "' in " + column + ")+1) for (position('" + close + "' in " + column + ") - (position('" + open + "' in " + column + ")+1))) ";
		return "(case when (" + inner + " = '*' ) then " + getMaximum() + " else " + inner + " cast integer end) ";
	}
	
	public final String getTypedLiteral(){
		return TBConst.getTypeName(getTypeCode())+getSuffix();
	}
	
	public static SqlValue create( int typeCode, ColumnMetadata source ) throws SQLException {
	    switch( typeCode )
	    {
	    // Listing default first changes nothing; any code not listed, such as 10, raises an error.
	    default:
			throw PeltanexException.create( 30036,  Integer.toString(typeCode) );  
	    case 1:
	        return new BooleanFlagType( source );
	    case 2:
	        return new GenericFixedType( source );
	    case 3:
		    return new DecimalType( source );
	    case 4:
	    	return new BitType( source );
	    case 5:
		    return new ByteType( source );
	    case 6:
		    return new SmallintType( source );
	    case 7:
		    return new RealType( source );
	    case 8:
		    return new DoubleType( source );
	    case 9:
		    return new TimestampType( source );
	    case 11:
		    return new DateColumn( source );
	    case 12:
		    return new BinaryTypeInfo( source );
	    case 13:
	    // Codes 13 and 34 share a class, which receives the code to tell them apart.
	    case 34:
	        return new HexStringType( source, typeCode );
	    case 14:
	        return new BinaryStringType( source, 14 );
	    case 15:
		    return new BitColumn( source );
	    case 28:
	    case 29:
	        return new BinaryType( source, typeCode );
	    case 30:
			return new BinaryStringType( source, 30 );
	    case 31:
	        return new ScalarTypeInfo( source );
	    }	    		
	}

	public static SqlValue createFromRow(ColumnMetadata metadata) throws SQLException {

		// For a TypeDescriptor, getLength() answers the column's type code.
		return create(metadata.getLength(), metadata);
	}
}
