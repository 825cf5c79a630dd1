/*
 * Reads and writes ICollaboration references on CORBA streams and supplies the repository id
 * naming that type.
 */
package PrideTia;

/**
 * Marshalling helper for ICollaboration references.
 */
public final class ICollaborationHelper
{
    public static ICollaboration
    read(final org.omg.CORBA.portable.InputStream in)
    {
        // The stub class tells the stream which proxy type to create for the incoming reference.
        return (ICollaboration) in.read_Object(_ICollaborationStub.class);
    }

    public static void
    write(final org.omg.CORBA.portable.OutputStream out,
          final ICollaboration s)
    {
        out.write_Object(s);
    }

    public static String
    id()
    {
        return "IDL:PrideTia/ICollaboration:1.0";
    }
}
