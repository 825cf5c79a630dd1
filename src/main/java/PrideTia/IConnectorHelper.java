/*
 * Converts plain CORBA references to IConnector and moves them through streams; BusObjManager
 * narrows its activated connector servant here.
 */
package PrideTia;

/**
 * Static conversion and marshalling helpers for IConnector references.
 */
public final class IConnectorHelper
{
    /**
     * Checked narrow: a reference of another type gives BAD_PARAM.
     */
    public static IConnector
    narrow(final org.omg.CORBA.Object obj)
    {
        if (obj == null) {
            return null;
        } else if (obj instanceof IConnector) {
            return (IConnector) obj;
        } else if (!obj._is_a(id())) {
            // Reached only when the object reports it does not support the IConnector id.
            throw new org.omg.CORBA.BAD_PARAM();
        } else {
            final _IConnectorStub stub = new _IConnectorStub();
            // The returned stub shares obj's delegate and so calls the same object.
            stub._set_delegate(((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate());
            return stub;
        }
    }

    public static IConnector
    read(final org.omg.CORBA.portable.InputStream in)
    {
        return (IConnector) in.read_Object(_IConnectorStub.class);
    }

    public static void
    write(final org.omg.CORBA.portable.OutputStream out,
          final IConnector s)
    {
        out.write_Object(s);
    }

    public static String
    id()
    {
        return "IDL:PrideTia/IConnector:1.0";
    }
}
