/*
 * Carries one mail attachment's content type, file name, raw bytes and identifier, and serializes
 * them itself through Externalizable. writeExternal writes the four values as objects in a fixed
 * order, and readExternal reads them back in that same order.
 */
package de.selnotec.util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class SMTPMailAttachment implements Externalizable {

    //--------------------------------------------------------
    // Attribute

    public String contentType;
    public String fileName;
    public byte[] bytes;
    public Integer identifier;


    //--------------------------------------------------------
    // Methoden

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

        // The read order must match the write order in writeExternal. Changing one without the
        // other breaks deserialization.
        contentType     = (String) in.readObject();
        fileName        = (String) in.readObject();
        bytes           = (byte[]) (byte[]) in.readObject();
        identifier      = (Integer) in.readObject();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(contentType);
        out.writeObject(fileName);
        out.writeObject(bytes);
        out.writeObject(identifier);
    }

    @Override
    public String toString() {
        // A null bytes array makes this throw NullPointerException.
        return fileName + " (" + bytes.length + " bytes)";
    }
}
