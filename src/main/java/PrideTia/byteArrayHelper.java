package PrideTia;

/**
 * Marshalling helper for the byteArray typedef, a sequence of octets mapped to byte[].
 */
public final class byteArrayHelper
{
    public static byte[]
    read(final org.omg.CORBA.portable.InputStream in)
    {
        final byte[] value = new byte[in.read_long()];
        in.read_octet_array(value, 0, value.length);
        return value;
    }

    public static void
    write(final org.omg.CORBA.portable.OutputStream out,
          final byte[] value)
    {
        out.write_long(value.length);
        out.write_octet_array(value, 0, value.length);
    }
}
