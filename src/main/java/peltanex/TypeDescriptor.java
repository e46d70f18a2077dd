/*
 * Holds and serializes type details chosen by a type code. Codes 3, 8 and 9 carry two bytes, the
 * first read unsigned and the second signed; codes 4, 12, 14, 28, 29 and 30 carry a short; other
 * codes carry nothing. Each getter returns its stored field only for the codes that field belongs
 * to, and 0 otherwise. When reading an unknown code that TBConst.isValidTypeCode rejects,
 * exception 30036 is raised with the code as its argument.
 */
package peltanex;

import java.io.DataInput;
import java.io.DataOutput;

import lombok.SneakyThrows;
import peltanex.tbx.TBConst;

/**
Type-dependent details of an attribute: two byte values
for type codes 3, 8 and 9, a short size for the types 4, 12, 14, 28, 29 and 30.
*/

public final class TypeDescriptor implements ColumnMetadata, Listener {

    public TypeDescriptor(int typeCode) {
        this.typeCode=typeCode;
    }

    /**
     * A descriptor with its details given, as a metadata layer builds it without reading.
     */
    public TypeDescriptor(int typeCode, int first, int second, int size) {
        this.typeCode=typeCode;
        this.first=(short)first;
        this.second=(short)second;
        this.size=(short)size;
    }

    private int typeCode;

    /**
     * -1 marks a field that was neither read nor given, and a getter returns it for a matching
     * code before readFields runs.
     */
    private short first=-1;
    private short second=-1;
    private short size=-1;

    public final short getPrecision() {
        switch (typeCode) {
            case 8:
            case 9:
                return first;
            default:
                return 0;
        }
    }
    
    public final short getScale() {
        switch (typeCode) {
            case 8:
            case 9:
                return second;
            default:
                return 0;
        }
    }
    
    public final short getRadix() {
        switch (typeCode) {
            case 3:
                return first;
            default:
                return 0;
        }
    }
    
    public final short getNullability() {
        switch (typeCode) {
            case 3:
                return second;
            default:
                return 0;
        }
    }

    public final short getSqlType() {
        switch (typeCode) {
            case 4:
            case 12:
            case 14:
            case 28:
            case 29:
            case 30:
                return size;
            default:
                return 0;
        }
    }
    
    /**
     * Returns the type code itself, not any value read from the stream.
     */
    public final int getLength() {
        return typeCode;
    }

@SneakyThrows
public final void readFields(DataInput input, ConnectionContext connectionContext) {

        switch (typeCode) {
            case 3:
            case 8:
            case 9:
                // For example, bytes 0xC8 and 0xFE give first 200 and second -2, because only the
                // first byte is read unsigned.
                first=(short)input.readUnsignedByte();
                second=(short)input.readByte();
                break;

            case 4:
            case 12:
            case 14:
            case 28:
            case 29:
            case 30:
                ShortValue sh=new ShortValue();
                sh.readFields(input,connectionContext);
                size=sh.value;
                break;

            default:
                if( TBConst.isValidTypeCode(typeCode) )
                    break;
                else
                    throw PeltanexException.createWithArgs(
                        30036,
                        new String[]{Integer.toString(typeCode)}
                    );
        }
}



@SneakyThrows
public final void writeFields(DataOutput output, ConnectionContext connectionContext) {

    // Codes outside the two groups write nothing and, unlike reading, raise no error.
    switch (typeCode) {
            case 3:
            case 8:
            case 9:
                // DataOutput.write(int) writes the low eight bits, so first 200 goes out as 0xC8
                // and second -2 as 0xFE, matching what readFields took in.
                output.write(first);
                output.write(second);
                break;

            case 4:
            case 12:
            case 14:
            case 28:
            case 29:
            case 30:
                
                new ShortValue(size).writeFields(output,connectionContext);
                
                break;
        }

}

}
