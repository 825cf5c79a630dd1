/*
 * Converts between generic CORBA object references and IStartEngine. narrow wraps a reference in a
 * _IStartEngineStub that shares its delegate, and bind asks the VisiBroker ORB to locate a server
 * object. read, write, insert and extract move references through streams and Any values. The type
 * code is built lazily and cached in a static field, and the stub and TypeCode classes are each
 * loaded by name once and then reused.
 */
package PrideTia;

public final class IStartEngineHelper
{

    public static IStartEngine
    narrow(final org.omg.CORBA.Object obj)
    {
        // Checked form: a reference that is not already an IStartEngine is asked remotely, via
        // _is_a, whether it supports the repository id, and BAD_PARAM is thrown if it does not.
        return narrow(obj, false);
    }

    public static IStartEngine
    unchecked_narrow(final org.omg.CORBA.Object obj)
    {
        // Skips the remote _is_a check and wraps any non-null reference in a stub.
        return narrow(obj, true);
    }

    private static IStartEngine
    narrow(final org.omg.CORBA.Object obj,
           final boolean is_a)
    {
        IStartEngine objref;

        if (obj == null) {
            // Null maps to null in both modes, and a reference that already implements
            // IStartEngine is returned without wrapping.
            return null;
        } else if (obj instanceof IStartEngine) {
            return (IStartEngine) obj;
        } else if (!is_a && !obj._is_a(id())) {
            throw new org.omg.CORBA.BAD_PARAM();
        } else {
            org.omg.CORBA.portable.ObjectImpl impl;
            _IStartEngineStub stub;

            impl = (org.omg.CORBA.portable.ObjectImpl) obj;

            stub = new _IStartEngineStub();

            // The new stub reuses the original reference's delegate, so it reaches the same remote
            // object without another lookup.
            stub._set_delegate(impl._get_delegate());

            objref = stub;
        }

        return objref;
    }

    public static 
        IStartEngine
    bind(final org.omg.CORBA.ORB orb)
    {
        return bind(orb, null, null, null);
    }

    public static IStartEngine
    bind(final org.omg.CORBA.ORB orb,
         final String name)
    {
        return bind(orb, name, null, null);
    }

    public static IStartEngine
    bind(final org.omg.CORBA.ORB orb,
         final String name,
         final String host,
         final com.inprise.vbroker.CORBA.BindOptions bop)
    {
        org.omg.CORBA.Object obj;
        // bind is a VisiBroker extension, so a plain OMG ORB is rejected with BAD_PARAM before any
        // lookup. Null name, host and options are passed on as they are.
        if (! (orb instanceof com.inprise.vbroker.CORBA.ORB)) {
            throw new org.omg.CORBA.BAD_PARAM();
        }
        obj = ((com.inprise.vbroker.CORBA.ORB)orb).bind(id(), name, host, bop);
        // The bound reference is narrowed unchecked, because bind already looked it up by this
        // interface's repository id.
        return narrow(obj,true);
    }

    public static IStartEngine
    bind(final org.omg.CORBA.ORB orb,
         final String name,
         final byte[] objId)
    {
        return bind(orb, name, objId, null, null);
    }

    public static IStartEngine
    bind(final org.omg.CORBA.ORB orb,
         final String name,
         final byte[] objId,
         final String host,
         final com.inprise.vbroker.CORBA.BindOptions bop)
    {
        org.omg.CORBA.Object obj;
        if (! (orb instanceof com.inprise.vbroker.CORBA.ORB)) {
            throw new org.omg.CORBA.BAD_PARAM();
        }
        // Locates the object by name and object id instead of repository id, and the result is
        // still narrowed without _is_a.
        obj = ((com.inprise.vbroker.CORBA.ORB)orb).bind(name, objId, host, bop);
        return narrow(obj,true);
    }

    public Object
    read_Object(final org.omg.CORBA.portable.InputStream in)
    {
        return read(in);
    }

    public void
    write_Object(final org.omg.CORBA.portable.OutputStream out,final java.lang.Object obj)
    {
        if (!(obj instanceof IStartEngine)) {
                throw new org.omg.CORBA.BAD_PARAM();
        }
        write(out,(IStartEngine)obj);
    }

    public String
    get_id()
    {
        return id();
    }

    public org.omg.CORBA.TypeCode
    get_type()
    {
        return type();
    }

    private static org.omg.CORBA.ORB
    _orb()
    {
        return org.omg.CORBA.ORB.init();
    }

    public static IStartEngine
    read(final org.omg.CORBA.portable.InputStream in)
    {
        // The stub class is loaded on first use and cached in _stubClass, so the stream can build
        // a _IStartEngineStub from it.
        org.omg.CORBA.Object result = in.read_Object(((_stubClass == null) ? (_stubClass=loadClass("PrideTia._IStartEngineStub")) :_stubClass));
        return narrow(result,true);
    }

    public static void
    write(final org.omg.CORBA.portable.OutputStream out,
          final IStartEngine s)
    {
        // Writing needs a CORBA 2.3 stream, and a non-null value must be an ObjectImpl. Null
        // passes both checks and goes to the stream.
        if (! (out instanceof org.omg.CORBA_2_3.portable.OutputStream)) {
            throw new org.omg.CORBA.BAD_PARAM();
        }
        if (s != null && ! (s instanceof org.omg.CORBA.portable.ObjectImpl)) {
            throw new org.omg.CORBA.BAD_PARAM();
        }
        out.write_Object(s);
    }

    public static void
    insert(final org.omg.CORBA.Any any,
           final IStartEngine s)
    {
        any.insert_Object(s, type());
    }

    public static IStartEngine
    extract(final org.omg.CORBA.Any any)
    {
        return narrow(any.extract_Object());
    }

    private static org.omg.CORBA.TypeCode _type;
    private static boolean _initializing;


    public static org.omg.CORBA.TypeCode
    type()
    {
        if (_type == null) {
            // Double-checked locking on the TypeCode class object stops concurrent first callers
            // from each building the type code.
            synchronized(((_typeCodeClass == null) ? (_typeCodeClass=loadClass("org.omg.CORBA.TypeCode")) : _typeCodeClass)) {
                if (_type == null) {
                    _type = _orb().create_interface_tc(id(), "IStartEngine");
                }
            }
        }
        return _type;
    }

    public static String
    id()
    {
        return "IDL:PrideTia/IStartEngine:1.0";
    }

    static Class _stubClass;
    static Class _typeCodeClass;

    static Class
    loadClass(String className)
    {
        Class clz;
        try {
            clz = Class.forName(className);
        } catch (java.lang.ClassNotFoundException cnfe) {
            throw new java.lang.NoClassDefFoundError(cnfe.getMessage());
        }
        return clz;
    }


}
