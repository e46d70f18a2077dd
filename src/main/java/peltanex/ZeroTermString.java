/*
 * Reads and writes a string as a byte chunk ending in one zero byte, using the connection's
 * resources to encode and decode the text.
 */
package peltanex;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import lombok.SneakyThrows;

/**
String transmitted as a zero-terminated byte chunk.
*/

public class ZeroTermString implements Listener {

    private ByteChunk buffer=new ByteChunk();
    public String value="";

    public ZeroTermString() {}

    public ZeroTermString(String string) {
        this.value=string;
    }

    @SneakyThrows
    public  void readFields(DataInput input, ConnectionContext connectionContext) {
       byte [] bytes;
       buffer.readFields(input, connectionContext);
       value="";
       bytes = buffer.bytes;
       // A chunk that is empty or lacks the trailing zero is rejected, while a chunk holding only
       // the zero byte leaves value empty.
       if( bytes.length > 0 && bytes[bytes.length-1] == 0 ) {
           if( bytes.length > 1 ) {
               value = connectionContext.getResources().decodeLength(bytes,bytes.length-1);
           }
       } else {
           throw new IOException("String isn't terminated with zero byte (TBTypeSt)!");
       }

}

    public  void writeFields(DataOutput output, ConnectionContext connectionContext) {
          byte [] bytes= connectionContext.getResources().encode(value);
          // One extra byte holds the terminator, so a string that encodes to two bytes goes out as
          // a three-byte chunk.
          byte [] bytes2wr=new byte[bytes.length+1];
          System.arraycopy(bytes,0,bytes2wr,0,bytes.length);
          bytes2wr[bytes.length]=0;
          buffer = new ByteChunk( bytes2wr );
          buffer.writeFields(output, connectionContext);
}
}
