/*
 * A StringValue variant whose only change is reporting type code 29.
 */
package peltanex;

public final class BinaryValue2 extends StringValue
{
    public BinaryValue2()
    {
        super();
    }

    public BinaryValue2(byte[] iv, CharsetReader cr)
    {
        super(iv, cr);
    }

 
    public final int getTBType()
    {
        return 29;
    }
}
