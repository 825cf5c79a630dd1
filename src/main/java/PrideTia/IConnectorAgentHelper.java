/*
 * Converts plain CORBA references to IConnectorAgent and moves them through streams; BusObjManager
 * narrows the reference of its activated agent servant here.
 */
package PrideTia;

/**
 * Static conversion and marshalling helpers for IConnectorAgent references.
 */
public final class IConnectorAgentHelper
{
    /**
     * Checked narrow: a reference of another type gives BAD_PARAM.
     */
    public static IConnectorAgent
    narrow(final org.omg.CORBA.Object obj)
    {
        if (obj == null) {
            return null;
        } else if (obj instanceof IConnectorAgent) {
            return (IConnectorAgent) obj;
        } else if (!obj._is_a(id())) {
            throw new org.omg.CORBA.BAD_PARAM();
        } else {
            final _IConnectorAgentStub stub = new _IConnectorAgentStub();
            // Sharing the delegate makes the new stub target the same object as obj.
            stub._set_delegate(((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate());
            return stub;
        }
    }

    public static IConnectorAgent
    read(final org.omg.CORBA.portable.InputStream in)
    {
        return (IConnectorAgent) in.read_Object(_IConnectorAgentStub.class);
    }

    public static void
    write(final org.omg.CORBA.portable.OutputStream out,
          final IConnectorAgent s)
    {
        out.write_Object(s);
    }

    public static String
    id()
    {
        return "IDL:PrideTia/IConnectorAgent:1.0";
    }
}
