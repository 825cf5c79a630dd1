package PrideTia;

/**
 * Static conversion and bind helpers for IEngine references.
 */
public final class IEngineHelper
{
    public static IEngine
    narrow(final org.omg.CORBA.Object obj)
    {
        return narrow(obj, false);
    }

    /**
     * When is_a is true the remote type check is skipped; when false, a mismatch gives BAD_PARAM.
     */
    private static IEngine
    narrow(final org.omg.CORBA.Object obj,
           final boolean is_a)
    {
        if (obj == null) {
            return null;
        } else if (obj instanceof IEngine) {
            return (IEngine) obj;
        } else if (!is_a && !obj._is_a(id())) {
            throw new org.omg.CORBA.BAD_PARAM();
        } else {
            final _IEngineStub stub = new _IEngineStub();
            // The new stub shares the delegate, so it targets the same object as obj.
            stub._set_delegate(((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate());
            return stub;
        }
    }

    public static IEngine
    bind(final org.omg.CORBA.ORB orb,
         final String name)
    {
        // Binding is only available on the VisiBroker ORB; any other ORB gives BAD_PARAM.
        if (! (orb instanceof com.inprise.vbroker.CORBA.ORB)) {
            throw new org.omg.CORBA.BAD_PARAM();
        }
        return narrow(((com.inprise.vbroker.CORBA.ORB)orb).bind(id(), name, null, null), true);
    }

    public static String
    id()
    {
        return "IDL:PrideTia/IEngine:1.0";
    }
}
