/*
 * Reads and writes an attribute's kind byte, label and type. The kind is present only above
 * isolation level 9 and the label only above level 8, while the short type code and its
 * TypeDescriptor details are always present. Writing follows the same level checks, so both sides
 * must use the same level.
 */
package peltanex;

import java.io.DataInput;
import java.io.DataOutput;

import lombok.SneakyThrows;

/**
Kind, label and type of an attribute.
Kind and label are only transmitted on newer connection levels.
*/

public final class ColumnInfo implements Listener {

    /**
     * The default 'I' stays whenever kind is not read, for example on level 9, where only the
     * label is read.
     */
    public byte kind='I';

    public String label = "";

    public int typeCode;

    public TypeDescriptor typeInfo;

    @SneakyThrows
    public final void readFields(DataInput input, ConnectionContext connectionContext) {


        if(connectionContext.getIsolation() > 9){
            kind=input.readByte();
        }

        if(connectionContext.getIsolation() > 8 ){
            ZeroTermString st=new ZeroTermString();
            st.readFields(input, connectionContext);
            label=st.value;
        }

        ShortValue sh=new ShortValue();

        sh.readFields(input,connectionContext);

        typeCode=sh.value;

        // The details are parsed by a descriptor built from this code, so the code must be read
        // before them.
        typeInfo=new TypeDescriptor(typeCode);

        typeInfo.readFields(input, connectionContext);
    }

    @SneakyThrows
    public final void writeFields(DataOutput output, ConnectionContext connectionContext) {


        if(connectionContext.getIsolation() > 9){
            output.writeByte(kind);
        }

        if(connectionContext.getIsolation() > 8 ){
            ZeroTermString st= new ZeroTermString(label);
            st.writeFields(output, connectionContext);
        }

        ShortValue sh=new ShortValue((short)typeCode);
        sh.writeFields(output,connectionContext);

        typeInfo.writeFields(output, connectionContext);

    }

}
