package peltanex.generic;

import peltanex.TypeInfo;
import peltanex.TypeRegistry;

public abstract class Reader {
    abstract public void	close();
    abstract public int		getColumnType( int iColumn);
    abstract public int		getColumnCount();
    abstract public String	getColumnName( int iColumn );

    /**
     * Maps the JDBC column type to the Peltanex type code. Unknown types give 0, which no case in
     * the readers' switches handles.
     */
    public final int getColumnTypeTB( int iColumn ) {
        TypeInfo type = TypeRegistry.findDescriptor( getColumnType( iColumn ) );
        if (null == type)
            return 0;
        return type.dataType;
    }

    public final String getColumnNameTB( int iColumn ) {
        return getColumnName( iColumn);
    }

    public final int getColumnCountTB() {
        return getColumnCount();
    }
}

// eof
