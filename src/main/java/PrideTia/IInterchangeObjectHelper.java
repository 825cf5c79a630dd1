/*
 * Writes IInterchangeObject references to a CORBA output stream with write_Object and returns the
 * repository id string that names the type.
 */
package PrideTia;

/**
 * Marshalling helper for IInterchangeObject references.
 */
public final class IInterchangeObjectHelper
{
    public static void
    write(final org.omg.CORBA.portable.OutputStream out,
          final IInterchangeObject s)
    {
        out.write_Object(s);
    }

    public static String
    id()
    {
        return "IDL:PrideTia/IInterchangeObject:1.0";
    }
}
