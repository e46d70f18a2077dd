/*
 * Reads and writes a tuple block as a short header, two integers and a byte chunk, and remembers
 * the connection context of the last read or write. toTuples then builds Tuple objects one after
 * another from the chunk's bytes until none remain, passing along that stored context. That
 * context is null until readFields or writeFields has run.
 */
package peltanex;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Vector;

import lombok.SneakyThrows;

/**
Block of tuple data; toTuples splits it into tuples.
*/

public final class TupleBlock implements Listener {


    private ShortCounter header;

    public IntValue count;

    private IntValue extra;

    public ByteChunk data;

    private ConnectionContext context=null;

    public TupleBlock() {
        header=new ShortCounter();
        count=new IntValue();
        extra= new IntValue();
        data=new ByteChunk();
    }

    /**
     * count is set to the same size that is passed to the chunk, so the two agree from the start.
     */
    public TupleBlock(byte [] bytes, int size) {
        header=new ShortCounter((short)0);
        data=new ByteChunk(bytes,size);
        count=new IntValue( size );
        extra=new IntValue(0);
    }

    @SneakyThrows
    public final Vector toTuples (TypeDescriptor2 td, int offset) {

        InputStream is=new ByteArrayInputStream( data.bytes );
        Vector tv=new Vector(1,30);

       try {
         // The loop relies on each Tuple reading its bytes from is, and it ends once available()
         // reports that no bytes are left.
         for( ;is.available() > 0; ) {
             tv.addElement( new Tuple(td, is, context, offset));
         }
       }
       catch (IOException e) {
            // An IOException from reading is rethrown as an SQLException that carries only its
            // message.
            throw new SQLException("Error while getting TupleVector: "+e.getMessage());
       }
           return tv;


    }

    public final void readFields(DataInput input, ConnectionContext connectionContext) {

        context=connectionContext;
        header.readFields(input,connectionContext);
        count.readFields(input, connectionContext);
        extra.readFields(input, connectionContext);
        data.readFields(input, connectionContext);
    }

    public final void writeFields(DataOutput output, ConnectionContext connectionContext) {
        context=connectionContext;

        header.writeFields(output, connectionContext);
        count.writeFields(output, connectionContext);
        extra.writeFields(output, connectionContext);
        data.writeFields(output, connectionContext);
    }
}
