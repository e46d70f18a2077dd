package peltanex;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lombok.SneakyThrows;

/**
TBTypeFp

<PRE>
Transfers stream data in chunks: reading copies received chunks into an
OutputStream, writing sends the content of an InputStream.
A zero-length chunk ends the transfer.
</PRE>
*/



public final class FpStreamValue implements Listener {

    private Object stream;

    public FpStreamValue( Object stream ) {
        this.stream=stream;
    }


    @SneakyThrows
    public final void readFields(DataInput input, ConnectionContext connectionContext) {
     ByteChunk chunk=new ByteChunk();
         byte [] bytes;

         // A null stream reads nothing, so no chunks are consumed from the input.
         if( stream==null ) return;

         OutputStream out=null;
         try {
           out=(OutputStream)stream;
         }
         catch ( ClassCastException ce )  {
           throw new IOException("Internal error in peltanex.tbx.java.stypes.TBTypeFp, passed Object is not an OutputStream");
         }

     PeltanexException ex2report= null;
     chunk.readFields(input,connectionContext);
     bytes=chunk.bytes;
     // Reading goes on until the zero-length chunk even after a write error, so the connection
     // stays aligned for the next message.
     while( bytes.length > 0 ) {

                       //Kill output stream on exception, try to read till end of stream
                       if(ex2report==null) {
                          try {
                              out.write( bytes );
                            }
                          catch ( Exception e )  {
                            //Store first exception for passing on
                            ex2report= PeltanexException.create(1813, e.getMessage());
                          }
              }
              chunk.readFields(input,connectionContext);
              bytes=chunk.bytes;
     }
                   // Flush only when every write worked; the first error is the one reported.
                   if( ex2report==null) {
     try { out.flush(); }           //Catch any exception during flush!
                       catch ( Exception e )  {
                            //Store first exception for passing on
                            ex2report= PeltanexException.create(1813, e.getMessage());
                       }
                    }
              if(ex2report != null){
                      ex2report.reported=true;
                      // The stored error is thrown only after the whole transfer has been
                      // consumed.
                      throw ex2report;
              }

}

@SneakyThrows
public final void writeFields(DataOutput output, ConnectionContext connectionContext) {


     int bytesRead=0;
      //Application buffer
     byte [] buffer=new byte[4090];

         // A null stream writes nothing at all, not even the closing empty chunk.
         if( stream==null ) return;

     PeltanexException ex2report=null;

         InputStream in=null;
         try {
           in=(InputStream)stream;
         }
         catch ( ClassCastException ce )  {
           throw new IOException("Internal error in peltanex.tbx.java.stypes.TBTypeFp, passed Object is not an InputStream");
         }

             //Read, using app buffer
             while(true) {
                   byte [] readTransfer;

                   try{
                       bytesRead=in.read(buffer);
                   }
                   catch(Exception e) {
                     //Store first exception for later throwing
                     ex2report=PeltanexException.create(1813,e.getMessage());
                     break;
                   }

                   // End of input (or a zero read) stops the loop; the closing empty chunk is sent
                   // once, after the loop.
                   if(bytesRead <= 0) {
                      break; //Read complete //Do not sent emtpy 0 length block
                   }

                   //Send in Chunks of maximally 4090
                   if(bytesRead == 4090) {
                       //Use app buffer
                       readTransfer=buffer;
                   }else{
                       readTransfer=new byte[bytesRead];
                       System.arraycopy(buffer,0,readTransfer,0,bytesRead);
                   }
                   ByteChunk chunk=new ByteChunk(  readTransfer );
                   chunk.writeFields( output, connectionContext );

            } //loop and read next bytes

            //Send 0-length chunk to end the transfer,
            //also after an error occured
            ByteChunk chunk=new ByteChunk( new byte[0] );
            // The terminator is sent even after a read error, so the receiver's chunk loop can
            // end.
            chunk.writeFields( output, connectionContext );


            if(ex2report != null){
                      ex2report.reported=true;
                      throw ex2report;
            }

}




}
