/*
 * Abstract servant base that receives IStartEngine requests from the POA. _invoke looks the
 * operation name up in _methods and dispatches by index to the static _invoke, which calls the
 * implementation and builds the reply. Subclasses, such as the tie, supply testAlive.
 */
package PrideTia;

import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public abstract class IStartEnginePOA
    extends Servant
    implements org.omg.CORBA.portable.InvokeHandler,
               IStartEngineOperations
{
    public IStartEngine
    _this()
    {
        // Narrows the reference from the inherited _this_object with the checked helper, so the
        // result is a typed IStartEngine.
        return IStartEngineHelper.narrow(super._this_object());
    }

    public IStartEngine
    _this(org.omg.CORBA.ORB orb)
    {
        return IStartEngineHelper.narrow(super._this_object(orb));
    }

    public String[]
    _all_interfaces(POA poa, byte[] objectId)
    {
        return __ids;
    }

    private static String[] __ids = {
       "IDL:PrideTia/IStartEngine:1.0"};

    private static java.util.Dictionary _methods 
        = new java.util.Hashtable();
    static {
        // Each entry holds {group, index}. Group 0 selects the switch for the inherited
        // operations, and index 0 selects testAlive within it.
        _methods.put("testAlive", new int[] { 0, 0 });
    }

    public org.omg.CORBA.portable.OutputStream
    _invoke(final String opName,
            final org.omg.CORBA.portable.InputStream is,
            final org.omg.CORBA.portable.ResponseHandler rh)
    {
        final int[] methodInfo = (int[]) _methods.get(opName);
	// An unknown operation name finds no entry and is rejected with BAD_OPERATION before anything
	// is read from the stream.
	if (methodInfo == null) {
            throw new org.omg.CORBA.BAD_OPERATION();
	}

        org.omg.CORBA.portable.OutputStream out = null;
        switch(methodInfo[0]) {
        case 0: // all methods inherited from  interface
            out = _invoke((IStartEngineOperations)this,
				methodInfo[1], is, rh);
            break;
        default: // can never reach here
            throw new org.omg.CORBA.BAD_OPERATION();
        }

	return out;
    }

    public static org.omg.CORBA.portable.OutputStream
    _invoke(final IStartEngineOperations _obj,
            final int opIdx,
            final org.omg.CORBA.portable.InputStream is,
            final org.omg.CORBA.portable.ResponseHandler rh)
    {
        org.omg.CORBA.portable.OutputStream out = null;

        final int _invoke_id = opIdx;
        switch (_invoke_id) {
        case 0: // IStartEngine.testAlive
        {
            _obj.testAlive();
            // testAlive has no result and no out parameters, so the reply is created empty once
            // the call returns. If the call throws, createReply is never reached.
            out = rh.createReply();
            break;
        }
        default:
            throw new org.omg.CORBA.BAD_OPERATION();
        }

        return out;
    }

    // ops
    public abstract void testAlive();

} // class IStartEnginePOA
