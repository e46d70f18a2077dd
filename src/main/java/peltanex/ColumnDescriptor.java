/*
 * Reads and writes a column description in a binary stream whose layout depends on the connection
 * context. readFields and writeFields keep the same order: a short type code, the type details, a
 * flags byte only when isolation is above zero, a zero-terminated label, then title and comment
 * only when flag 0x10000 is set.
 */
package peltanex;

import java.io.DataInput;
import java.io.DataOutput;

import lombok.SneakyThrows;

/**
Column description: type code and type details, flags, label,
and (if the connection supports it) title and comment.
*/

public final class ColumnDescriptor implements Listener {

    public int typeCode=0;

    /**
     * Starts from type code 0; readFields replaces it with one built for the code it reads.
     */
    public TypeDescriptor typeInfo=new TypeDescriptor(typeCode);

    private byte flags=0x1;

    public String label="";

    public String title="";
    public String comment="";


@SneakyThrows
public final void readFields(DataInput input, ConnectionContext connectionContext) {


     ShortValue sh = new ShortValue();

                     sh.readFields(input, connectionContext);

                     typeCode = sh.value;


                     typeInfo = new TypeDescriptor(typeCode);
    typeInfo.readFields(input, connectionContext);

    if( connectionContext.getIsolation() > 0 ){
        flags = input.readByte();
    }
    else {
        // Without a flags byte in the stream, flags becomes 0 rather than keeping its default of
        // 0x1.
        flags = 0;
    }

    // One reader is reused for label, title and comment, so each value is copied out before the
    // next read overwrites it.
    ZeroTermString cs = new ZeroTermString();

                      cs.readFields(input, connectionContext);


                      label = cs.value;

    if( connectionContext.hasFlag(0x10000) ){

                        cs.readFields(input, connectionContext);

                        title = cs.value;

                        cs.readFields(input, connectionContext);

                        comment = cs.value;

            // Without a title, the title falls back to the label.
            if(title.equals("")){
                        title=label;
            }

        }else{

                        title=label;
        }

}


@SneakyThrows
public final void writeFields(DataOutput output, ConnectionContext connectionContext) {

   // The code is narrowed to a short, so 40000 would be written as -25536.
   new ShortValue((short)typeCode).writeFields(output, connectionContext);

   typeInfo.writeFields(output, connectionContext);

                    if( connectionContext.getIsolation() > 0 ) {
                            output.writeByte( flags );
                    }

    new ZeroTermString(this.label).writeFields(output, connectionContext);



                    if( connectionContext.hasFlag(0x10000) ) {

    // After a read, an empty title already holds the label, so writing it back sends the label
    // rather than an empty title.
    new ZeroTermString(this.title).writeFields(output, connectionContext);

    new ZeroTermString(this.comment).writeFields(output, connectionContext);
                     }


}






}
