/*
 * Reads and writes a header made of a 4-byte magic, a major byte, a minor byte and a 6-byte
 * reserved part. This is allowed only above isolation level 1; at level 1 or below, both reading
 * and writing throw exception 30000 naming the level and "TBTypeH".
 */
package peltanex;

import java.io.DataInput;
import java.io.DataOutput;

import lombok.SneakyThrows;

/**
TBTypeH
<PRE>

  typedef struct {
      TBchar  mgc [PELTANEX_MAGIC_LENGTH];
      UINT8   maj;
      UINT8   min;
      TBchar  rfu [PELTANEX_RFU_LENGTH];
  } TBTypeH_T;

</PRE>

*/

public class TypeHeader implements Listener {

    private ByteArray magic=new ByteArray(4);
    private byte major=0;
    private byte minor=2;
    private ByteArray extra=new ByteArray(6);

    /**
     * A default buffer of length 4 replaces magic and sets major to 4, and one of length 6
     * replaces extra and sets major to 6. Any other length keeps the defaults of major 0 and minor
     * 2.
     */
    public TypeHeader() {
     byte [] bytes;

     bytes=Defaults.getBuffer();
     if(bytes.length == 4) {
          magic=new ByteArray(bytes);
          major=4;
     }
     if(bytes.length == 6) {
          extra=new ByteArray(bytes);
          major=6;
     }
    }


@SneakyThrows
public void readFields(DataInput input, ConnectionContext connectionContext) {



    if(connectionContext.getIsolation() > 1)
{
        // The order magic, major, minor, extra must match what writeFields sends.
        magic.readFields(input, connectionContext);
        major=input.readByte();
        minor=input.readByte();
        extra.readFields(input, connectionContext);
    }else
{
        throw PeltanexException.createWithArgs(
              30000,
              new String[]{Integer.toString(connectionContext.getIsolation()), "TBTypeH"}
              );
    }
}



@SneakyThrows
public void writeFields(DataOutput output, ConnectionContext connectionContext) {

    if(connectionContext.getIsolation() > 1)
{
    magic.writeFields(output, connectionContext);
    output.writeByte(major);
    output.writeByte(minor);
    extra.writeFields(output, connectionContext);
}else
{
        throw PeltanexException.createWithArgs(
              30000,
              new String[]{Integer.toString(connectionContext.getIsolation()), "TBTypeH"}
              );
    }
}
}
