package PrideTia;

/**
 * Carrier for a byteArray in inout parameters.
 */
public final class byteArrayHolder
{
    public byte[] value;

    public
    byteArrayHolder()
    {
    }
}
