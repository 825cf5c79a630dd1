/*
 * Server-side skeleton that turns incoming CORBA requests into calls on an IConnAgentOperations
 * implementation. The instance _invoke gets the operation name from the ORB and looks it up in the
 * static _methods table, which gives an interface index and an operation index. It passes the
 * operation index to the static _invoke. That method reads the arguments from the request stream
 * in parameter order, calls the implementation, and writes the return value and then any inout or
 * out values into a reply made by the response handler. In the cases that catch
 * ICwServerException, that exception becomes an exception reply instead of escaping.
 */
package PrideTia;

import IdlTestStubs.ItIProcessTestDriver;
import IdlTestStubs.ItIProcessTestDriverHelper;

import org.omg.CORBA.StringHolder;

/**
 * Abstract because it implements none of the IConnAgentOperations methods itself; a subclass such
 * as IConnAgentPOATie supplies them, and the ORB calls _invoke on that subclass for every request.
 */
public abstract class IConnAgentPOA extends org.omg.PortableServer.Servant
        implements org.omg.CORBA.portable.InvokeHandler, IConnAgentOperations
{
	/**
	 * Narrows the generic reference that the Servant base builds for this object into an
	 * IConnAgent, so callers get the typed interface.
	 */
	public IConnAgent _this()
    {
        return IConnAgentHelper.narrow(super._this_object());
    }

    /**
     * Same as the no-argument form, but the caller names the ORB used to build the reference.
     */
    public IConnAgent _this(org.omg.CORBA.ORB orb)
    {
        return IConnAgentHelper.narrow(super._this_object(orb));
    }

    /**
     * Ignores both the POA and the object id, so every object served by this skeleton reports the
     * single repository id in __ids; the static array itself is returned.
     */
    public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId)
    {
        return __ids;
    }

    /**
     * Repository id in standard IDL form, which the ORB uses to answer type queries on this
     * servant.
     */
    private static String[] __ids = {
        "IDL:PrideTia/IConnAgent:1.0"};

    // operation name -> { interface index, operation index }
    private static java.util.Dictionary _methods = new java.util.Hashtable();

    /**
     * Fills the dispatch table once, at class load. Keys must match client operation names
     * exactly, case included, and each second index must match a case label in the static _invoke:
     * IpostNewSub maps to {0, 9}, and case 9 reads its arguments. A name absent here is rejected
     * with BAD_OPERATION even if a case for it exists.
     */
    static
    {
        _methods.put("testAlive", new int[]{0, 0});
        _methods.put("IinitDone", new int[]{0, 1});
        _methods.put("Isuspend", new int[]{0, 2});
        _methods.put("Iresume", new int[]{0, 3});
        _methods.put("Ideactivate", new int[]{0, 4});
        _methods.put("Iactivate", new int[]{0, 5});
        _methods.put("IshutdownImmediate", new int[]{0, 6});
        _methods.put("Iterminate", new int[]{0, 7});
        _methods.put("IpostNewSubBOSpec", new int[]{0, 8});
        _methods.put("IpostNewSub", new int[]{0, 9});
        _methods.put("IpostUpdateSub", new int[]{0, 10});
        _methods.put("IcancelSub", new int[]{0, 11});
        _methods.put("IpostBusObj", new int[]{0, 12});
        _methods.put("IgetStatus", new int[]{0, 13});
        _methods.put("IgetApplicationSession", new int[]{0, 14});
        _methods.put("IupdateConfigProp", new int[]{0, 15});
        _methods.put("IgetConfigProp", new int[]{0, 16});
        _methods.put("IdeleteConfigProp", new int[]{0, 17});
        _methods.put("ImaintainAgentConnection", new int[]{0, 18});
        _methods.put("IgetAllSubscriptions", new int[]{0, 19});
        _methods.put("IPoll", new int[]{0, 20});
        _methods.put("IkeepAliveConnection", new int[]{0, 21});
        _methods.put("IpostPassPhrase", new int[]{0, 22});
        _methods.put("IgetSlaveController", new int[]{0, 23});
        _methods.put("IsendPollKey", new int[]{0, 24});
        _methods.put("IgetSerializedAgentMonitors", new int[]{0, 25});
        _methods.put("IgetSerializedAgentPerfMonitors", new int[]{0, 26});
        _methods.put("IupdateResources", new int[]{0, 27});
        _methods.put("ItIgetProcessTestDriver", new int[]{0, 28});
        _methods.put("IgetAgentSlaveName", new int[]{0, 29});
        _methods.put("IgetResourceClassName", new int[]{0, 30});
        _methods.put("IgetCurrentRestartRetryNumber", new int[]{0, 31});
        _methods.put("IcheckIfAnySubscriptionsWereObtained", new int[]{0, 32});
        _methods.put("IcheckIfRequestProcessedDuringMetadataSync", new int[]{0, 33});
    }

    /**
     * Called by the ORB for each request. Example: IgetStatus gives {0, 13}; index 0 selects the
     * one interface branch, and 13 is passed to the static _invoke, whose case 13 builds the
     * reply.
     */
    public org.omg.CORBA.portable.OutputStream _invoke(String $method,
                                org.omg.CORBA.portable.InputStream in,
                                org.omg.CORBA.portable.ResponseHandler $rh)
    {
        org.omg.CORBA.portable.OutputStream out = null;

        int[] __method = (int[])_methods.get ($method);

        // An unknown operation name becomes a standard CORBA system exception, which the ORB
        // returns to the client.
        if (__method == null)
          throw new org.omg.CORBA.BAD_OPERATION();

        // Only interface index 0 is ever stored in _methods, so the default branch is reached only
        // if an entry with another index is added without a matching case.
        switch (__method[0])
        {
            case 0:     // PrideTia/IConnAgent
            {
                out = _invoke (this, __method[1], in, $rh);
                break;
            }

            default:
                throw new org.omg.CORBA.BAD_OPERATION();
        }

        return out;
    }

    /**
     * Static, so the same unmarshalling code can drive any IConnAgentOperations object. Arguments
     * must be read in exactly the order and types the client wrote them. The reply holds the
     * return value first, then inout and out values in declared order. It returns the reply
     * stream, or throws BAD_OPERATION for an index with no case.
     */
    public static org.omg.CORBA.portable.OutputStream _invoke (IConnAgentOperations obj,
        int method, org.omg.CORBA.portable.InputStream in,
        org.omg.CORBA.portable.ResponseHandler $rh)
    {
        org.omg.CORBA.portable.OutputStream out = null;
        switch (method)
        {
            // No data travels either way, so an empty normal reply is enough to tell the client
            // the call completed.
            case 0:     // PrideTia/IConnAgent/testAlive
            {
                obj.testAlive();
                out = $rh.createReply();
                break;
            }

            case 1:     // PrideTia/IConnAgent/IinitDone
            {
                // read_long reads an IDL long, a signed 32-bit value, so it maps directly to int.
                int ph = in.read_long();
                obj.IinitDone(ph);
                out = $rh.createReply();
                break;
            }

            case 2:     // PrideTia/IConnAgent/Isuspend
            {
                obj.Isuspend();
                out = $rh.createReply();
                break;
            }

            case 3:     // PrideTia/IConnAgent/Iresume
            {
                obj.Iresume();
                out = $rh.createReply();
                break;
            }

            case 4:     // PrideTia/IConnAgent/Ideactivate
            {
                obj.Ideactivate();
                out = $rh.createReply();
                break;
            }

            case 5:     // PrideTia/IConnAgent/Iactivate
            {
                obj.Iactivate();
                out = $rh.createReply();
                break;
            }

            case 6:     // PrideTia/IConnAgent/IshutdownImmediate
            {
                obj.IshutdownImmediate();
                out = $rh.createReply();
                break;
            }

            case 7:     // PrideTia/IConnAgent/Iterminate
            {
                // Only ICwServerException becomes a user-exception reply. Its helper writes it so
                // the client can rebuild it, and the early return means no normal reply is built.
                // Any other exception propagates to the ORB.
                try {
	                obj.Iterminate();
                    out = $rh.createReply();
                }
                catch(ICwServerException ex) {
                	org.omg.CORBA.portable.OutputStream _out = $rh.createExceptionReply();
                	ICwServerExceptionHelper.write(_out, ex);
                	return _out;
                }
                break;
            }

            case 8:     // PrideTia/IConnAgent/IpostNewSubBOSpec
            {
                String specName = in.read_string();
                obj.IpostNewSubBOSpec(specName);
                out = $rh.createReply();
                break;
            }

            case 9:     // PrideTia/IConnAgent/IpostNewSub
            {
                String spId = in.read_string();
                String subName = in.read_string();
                // Wire order is two narrow strings and then a 32-bit priority; reading them in
                // another order would misread the request.
                int priority = in.read_long();
                obj.IpostNewSub(spId, subName, priority);
                out = $rh.createReply();
                break;
            }

            case 10:     // PrideTia/IConnAgent/IpostUpdateSub
            {
                String spId = in.read_string();
                String subName = in.read_string();
                int startPri = in.read_long();
                int endPri = in.read_long();
                obj.IpostUpdateSub(spId, subName, startPri, endPri);
                out = $rh.createReply();
                break;
            }

            case 11:     // PrideTia/IConnAgent/IcancelSub
            {
                String spId = in.read_string();
                String subId = in.read_string();
                String subName = in.read_string();
                obj.IcancelSub(spId, subId, subName);
                out = $rh.createReply();
                break;
            }

            case 12:     // PrideTia/IConnAgent/IpostBusObj
            {
                // busObj and objId are inout. Their incoming values are read into holders, the
                // implementation may replace holder.value, and the final values are sent back
                // after the int result.
                byteArrayHolder busObj = new byteArrayHolder();
				busObj.value = byteArrayHelper.read(in);
                String eventType = in.read_string();
                boolean forceFlag = in.read_boolean();
                String sessionId = in.read_string();
                StringHolder objId = new StringHolder();
                // objId is read and later written as a wide string, unlike the narrow eventType
                // and sessionId.
                objId.value = in.read_wstring();
                int $result = obj.IpostBusObj(busObj, eventType, forceFlag, sessionId, objId);
                out = $rh.createReply();
                // Reply order is the result, then busObj, then objId, matching the parameter
                // order.
                out.write_long ($result);
				byteArrayHelper.write(out, busObj.value);
                out.write_wstring(objId.value);
                break;
            }

            case 13:     // PrideTia/IConnAgent/IgetStatus
            {
                // Both are out parameters. The holders start at 0 and whatever the implementation
                // leaves in value is sent, so an implementation that sets neither replies 0 and 0.
                org.omg.CORBA.IntHolder percent = new org.omg.CORBA.IntHolder();
                org.omg.CORBA.IntHolder status = new org.omg.CORBA.IntHolder();
                obj.IgetStatus(percent, status);
                out = $rh.createReply();
                out.write_long(percent.value);
                out.write_long(status.value);
                break;
            }

            case 14:     // PrideTia/IConnAgent/IgetApplicationSession
            {
                IConnAgentApplicationSession appSess = obj.IgetApplicationSession();
				out = $rh.createReply();
				IConnAgentApplicationSessionHelper.write(out, appSess);
                break;
            }

            case 15:     // PrideTia/IConnAgent/IupdateConfigProp
            {
                String prop = in.read_string();
                // The property name is narrow but the value is read as a wide string, so clients
                // must send the value with write_wstring.
                String value = in.read_wstring();
                obj.IupdateConfigProp(prop, value);
                out = $rh.createReply();
                break;
            }

            case 16:     // PrideTia/IConnAgent/IgetConfigProp
            {
                String property = in.read_string();
                String $result = null;
                $result = obj.IgetConfigProp(property);
                out = $rh.createReply();
                out.write_string ($result);
                break;
            }

            case 17:     // PrideTia/IConnAgent/IdeleteConfigProp
            {
                String prop = in.read_string();
                obj.IdeleteConfigProp(prop);
                out = $rh.createReply();
                break;
            }

            case 18:     // PrideTia/IConnAgent/ImaintainAgentConnection
            {
                try {
                obj.ImaintainAgentConnection();
                out = $rh.createReply();
                }
                catch(ICwServerException ex) {
                	org.omg.CORBA.portable.OutputStream _out = $rh.createExceptionReply();
                	ICwServerExceptionHelper.write(_out, ex);
                	return _out;
                }
                break;
            }

            case 19:     // PrideTia/IConnAgent/IgetAllSubscriptions
            {
                AgentSubInfo[] $result = null;
                $result = obj.IgetAllSubscriptions();
                out = $rh.createReply();
                AgentSubInfoArrayHelper.write (out, $result);
                break;
            }

            case 20:     // PrideTia/IConnAgent/IPoll
            {
                int $result = 0;
                $result = obj.IPoll();
                out = $rh.createReply();
                out.write_long ($result);
                break;
            }

            case 21:     // PrideTia/IConnAgent/IkeepAliveConnection
            {
                obj.IkeepAliveConnection();
                out = $rh.createReply();
                break;
            }

            case 22:     // PrideTia/IConnAgent/IpostPassPhrase
            {
                // The read sits inside the try, but only the implementation's ICwServerException
                // is converted; errors raised by read_string are of another type and propagate.
                try {
                String passPhrase = in.read_string();
                obj.IpostPassPhrase(passPhrase);
                out = $rh.createReply();
                }
                catch (ICwServerException ex) {
                	org.omg.CORBA.portable.OutputStream _out = $rh.createExceptionReply();
                	ICwServerExceptionHelper.write(_out, ex);
                	return _out;
                }
                break;
            }

            case 23:     // PrideTia/IConnAgent/IgetSlaveController
            {
            	try {
            		String name = in.read_string();
                IControllerWrapper $result = null;
                $result = obj.IgetSlaveController(name);
                out = $rh.createReply();
                IControllerWrapperHelper.write (out, $result);
            	} catch (ICwServerException ex) {
                	org.omg.CORBA.portable.OutputStream _out = $rh.createExceptionReply();
                	ICwServerExceptionHelper.write(_out, ex);
                	return _out;
            	}
                break;
            }

            case 24:     // PrideTia/IConnAgent/IsendPollKey
            {
                // read_char reads a single IDL char, a narrow character, not a wide one.
                char key = in.read_char();
                obj.IsendPollKey(key);
                out = $rh.createReply();
                break;
            }

            case 25:     // PrideTia/IConnAgent/IgetSerializedAgentMonitors
            {
            	try {
                byte[] $result = null;
                $result = obj.IgetSerializedAgentMonitors();
                out = $rh.createReply();
                IByteArrayHelper.write (out, $result);
            	} catch (ICwServerException ex) {
                	org.omg.CORBA.portable.OutputStream _out = $rh.createExceptionReply();
                	ICwServerExceptionHelper.write(_out, ex);
                	return _out;
            	}
                break;
            }

            case 26:     // PrideTia/IConnAgent/IgetSerializedAgentPerfMonitors
            {
            	try {
                perfMonitorInfo[] $result = null;
                $result = obj.IgetSerializedAgentPerfMonitors();
                out = $rh.createReply();
                AgentSubMonitorInfoArrayHelper.write (out, $result);
            	} catch (ICwServerException ex) {
                	org.omg.CORBA.portable.OutputStream _out = $rh.createExceptionReply();
                	ICwServerExceptionHelper.write(_out, ex);
                	return _out;
            	}
                break;
            }

            case 27:     // PrideTia/IConnAgent/IupdateResources
            {
            	try {
            			// The buffer is fully read from the request before the implementation
            			// runs.
            			byte [] buffer = IByteArrayHelper.read(in);
            			obj.IupdateResources(buffer);
            			out = $rh.createReply();
            	} catch (ICwServerException ex) {
                	org.omg.CORBA.portable.OutputStream _out = $rh.createExceptionReply();
                	ICwServerExceptionHelper.write(_out, ex);
                	return _out;
            	}
                break;
            }

            // This operation is not wrapped for ICwServerException, so there is no exception reply
            // here; the returned reference is written by its helper.
            case 28:     /* ItIgetProcessTestDriver */
            {
                ItIProcessTestDriver retVal = null;
                retVal = obj.ItIgetProcessTestDriver();
                out = $rh.createReply();
				ItIProcessTestDriverHelper.write(out, retVal);
                break;
            }
            case 29:     // IgetAgentSlaveName
            {
                try {
                String $result = null;
                $result = obj.IgetAgentSlaveName();
                out = $rh.createReply();
                out.write_string ($result);
                } catch (ICwServerException ex) {
                	org.omg.CORBA.portable.OutputStream _out = $rh.createExceptionReply();
                	ICwServerExceptionHelper.write(_out, ex);
                	return _out;
                }
                break;
            }
            case 30:     // IgetResourceClassName
            {
            	try {
            		String resourceName = in.read_string();
                String $result = null;
                $result = obj.IgetResourceClassName(resourceName);
                out = $rh.createReply();
                out.write_string ($result);
            	} catch (ICwServerException ex) {
                	org.omg.CORBA.portable.OutputStream _out = $rh.createExceptionReply();
                	ICwServerExceptionHelper.write(_out, ex);
                	return _out;
            	}
                break;
            }
            case 31:     // IgetCurrentRestartRetryNumber
            {
            	try {
            		String resourceName = in.read_string();
                // The -1 start value is always overwritten when the call returns; if the call
                // throws, the catch sends an exception reply instead.
                int $result = -1;
                $result = obj.IgetCurrentRestartRetryNumber(resourceName);
                out = $rh.createReply();
                out.write_long ($result);
            	} catch (ICwServerException ex) {
                	org.omg.CORBA.portable.OutputStream _out = $rh.createExceptionReply();
                	ICwServerExceptionHelper.write(_out, ex);
                	return _out;
            	}
                break;
            }
            case 32:     // IcheckIfAnySubscriptionsWereObtained
            {
                // No try block here, so the boolean result goes out in a normal reply whenever the
                // call returns normally.
                boolean $result = false;
                $result = obj.IcheckIfAnySubscriptionsWereObtained();
                out = $rh.createReply();
                out.write_boolean ($result);
                break;
            }            
            case 33:     // IcheckIfRequestProcessedDuringMetadataSync
            {
            	try {
                boolean $result = false;
                $result = obj.IcheckIfRequestProcessedDuringMetadataSync();
                out = $rh.createReply();
                out.write_boolean ($result);
            	} catch (ICwServerException ex) {
                	org.omg.CORBA.portable.OutputStream _out = $rh.createExceptionReply();
                	ICwServerExceptionHelper.write(_out, ex);
                	return _out;
            	}
                break;
            }            
            default:
                throw new org.omg.CORBA.BAD_OPERATION();
        }
        // For every case that reaches here, out is the normal reply; exception replies have
        // already returned from their catch blocks.
        return out;
    }

} // class IConnAgentPOA
