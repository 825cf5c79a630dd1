/*
 * Converts and marshals IReposSession references. narrow turns a generic CORBA reference into an
 * IReposSession, read unmarshals one from a stream with _IReposSessionStub as the proxy class, and
 * write marshals one. id supplies the repository id that narrow checks against.
 */
package PrideTia;

/**
 * Static conversion and marshalling helpers for IReposSession references.
 */
public final class IReposSessionHelper
{
    /**
     * Checked narrow: a reference of another type gives BAD_PARAM.
     */
    public static IReposSession
    narrow(final org.omg.CORBA.Object obj)
    {
        if (obj == null) {
            return null;
        } else if (obj instanceof IReposSession) {
            return (IReposSession) obj;
        } else if (!obj._is_a(id())) {
            throw new org.omg.CORBA.BAD_PARAM();
        } else {
            // The new stub takes over the original reference's delegate, so calls made through it
            // reach the same target object.
            final _IReposSessionStub stub = new _IReposSessionStub();
            stub._set_delegate(((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate());
            return stub;
        }
    }

    public static IReposSession
    read(final org.omg.CORBA.portable.InputStream in)
    {
        return (IReposSession) in.read_Object(_IReposSessionStub.class);
    }

    public static void
    write(final org.omg.CORBA.portable.OutputStream out,
          final IReposSession s)
    {
        out.write_Object(s);
    }

    public static String
    id()
    {
        return "IDL:PrideTia/IReposSession:1.0";
    }
}
