/*
 * Writes IRelationshipServices references to a CORBA output stream with write_Object and returns
 * the repository id that names the type.
 */
package PrideTia;

/**
 * Marshalling helper for IRelationshipServices references.
 */
public final class IRelationshipServicesHelper
{
    public static void
    write(final org.omg.CORBA.portable.OutputStream out,
          final IRelationshipServices s)
    {
        out.write_Object(s);
    }

    public static String
    id()
    {
        return "IDL:PrideTia/IRelationshipServices:1.0";
    }
}
