/*
 * Writes IDomainStateManager references to a CORBA output stream and supplies the repository id
 * naming that type.
 */
package PrideTia;

/**
 * Marshalling helper for IDomainStateManager references.
 */
public final class IDomainStateManagerHelper
{
    public static void
    write(final org.omg.CORBA.portable.OutputStream out,
          final IDomainStateManager s)
    {
        out.write_Object(s);
    }

    public static String
    id()
    {
        return "IDL:PrideTia/IDomainStateManager:1.0";
    }
}
