/*
 * Client-side proxy for IStartEngine. testAlive either calls a colocated servant directly or
 * marshals a remote request through the ORB, and _ids reports the single repository id used in
 * _is_a checks.
 */
package PrideTia;

import com.inprise.vbroker.CORBA.portable.ObjectImpl;

import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

public class _IStartEngineStub
    extends ObjectImpl
    implements IStartEngine
{
    // Constructors
    public _IStartEngineStub()
    {
    }

    //
    // IDL operations
    //
    // implementation of testAlive
    public void
    testAlive()
    {
        final String opName = "testAlive";
        // For a colocated target, preinvoke yields the servant, and postinvoke runs in finally so
        // it happens even if the call throws. A null ServantObject sends the call back through
        // testAlive to start over.
        if (this._is_local()) {
	    final ServantObject so 
                = this._servant_preinvoke(opName, _opsClass);
	    if (so == null) {
		this.testAlive();		
		return;
	    }

	    final IStartEngineOperations fwd 
                = (IStartEngineOperations )so.servant;
	    try {
		fwd.testAlive();
	    } finally {
		_servant_postinvoke(so);
	    }
        } else {
            InputStream $in = null;

            try {
                final org.omg.CORBA.portable.OutputStream $out 
                    = this._request(opName, true);
                
                $in = this._invoke($out);

            } catch (ApplicationException $ex) {
                // testAlive declares no user exceptions, so any application exception is reported
                // as UNKNOWN carrying its repository id.
                $ex.getInputStream();
                final String _id = $ex.getId();
                throw new UNKNOWN("Unexpected User Exception: "+_id);
            } catch (RemarshalException $rm) {
	        // A RemarshalException means the request must be resent, which is done here by
	        // starting the whole call over.
	        this.testAlive();
            } finally {
                _releaseReply($in);						
            }

        }
    }

    /**
     * Loaded by name once, during class initialisation. preinvoke uses it as the expected servant
     * type.
     */
    public final static java.lang.Class _opsClass = _IStartEngineStub.operationsClass == null ? 
            (_IStartEngineStub.operationsClass = loadClass("PrideTia.IStartEngineOperations")) :
            _IStartEngineStub.operationsClass;

    private static String[] __ids = {
        "IDL:PrideTia/IStartEngine:1.0"};

    public String[]
    _ids()
    { return __ids; }


      static java.lang.Class operationsClass;

    static java.lang.Class
    loadClass(java.lang.String className)
    {
        java.lang.Class clz;

        try {
            clz = Class.forName(className);
        } catch (java.lang.ClassNotFoundException cnfe) {
            throw new java.lang.NoClassDefFoundError(cnfe.getMessage());
        }

        return clz;
    }

} // class _IStartEngineStub
