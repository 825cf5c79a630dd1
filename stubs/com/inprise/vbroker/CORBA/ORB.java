// Stand-in for the vendor ORB: forwards to a JacORB ORB and finds objects for bind(...) in the name service.
package com.inprise.vbroker.CORBA;

import java.util.Properties;

import org.omg.CORBA.Any;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.TypeCode;
import org.omg.CosNaming.NamingContextExtHelper;

/**
 * Wraps a JacORB ORB, which ORB.init builds in set_parameters with JacORB as the ORB class, so
 * every standard ORB operation behaves as JacORB's rather than the vendor ORB's. Both bind methods
 * look the name up in the CORBA name service and return it, or throw OBJECT_NOT_EXIST when it
 * cannot be found or no longer answers.
 */
@SuppressWarnings({"deprecation", "removal"})
public class ORB extends org.omg.CORBA_2_5.ORB
{
	private org.jacorb.orb.ORB inner;

	// Uses only the name: the repository id, host and options are ignored, while VisiBroker's bind
	// locates the object through its Smart Agent and can limit the search to the given host.
	public org.omg.CORBA.Object bind(String repId, String name, String host, BindOptions opts)
	{
		return lookup(name);
	}

	// Treats the name as a name-service name, whereas VisiBroker takes a POA name here. The object
	// id, host and options are ignored.
	public org.omg.CORBA.Object bind(String name, byte[] objId, String host, BindOptions opts)
	{
		return lookup(name);
	}

	/**
	 * An unbound name, an unreachable name service and a bound object that no longer answers all
	 * give OBJECT_NOT_EXIST.
	 */
	private org.omg.CORBA.Object lookup(String name)
	{
		org.omg.CORBA.Object obj;
		try
		{
			obj = NamingContextExtHelper.narrow(inner.resolve_initial_references("NameService"))
					.resolve_str(name);
		}
		catch (org.omg.CORBA.UserException | RuntimeException e)
		{
			throw notBound(name, e);
		}
		try
		{
			if (obj != null && !obj._non_existent())
			{
				return obj;
			}
		}
		catch (RuntimeException e)
		{
			throw notBound(name, e);
		}
		throw notBound(name, null);
	}

	private static OBJECT_NOT_EXIST notBound(String name, Exception cause)
	{
		OBJECT_NOT_EXIST e = new OBJECT_NOT_EXIST("No object bound as " + name);
		e.initCause(cause);
		return e;
	}

	private static Properties jacorbProps(Properties props)
	{
		Properties p = new Properties();
		if (props != null)
		{
			p.putAll(props);
		}
		p.setProperty(DEFAULT_ORB_KEY, DEFAULT_ORB_VALUE);
		return p;
	}

	protected void set_parameters(String[] args, Properties props)
	{
		inner = (org.jacorb.orb.ORB) org.omg.CORBA.ORB.init(args, jacorbProps(props));
	}

	protected void set_parameters(java.applet.Applet app, Properties props)
	{
		// Not init(app, ...): the applet's ORBClass parameter would name this class again.
		inner = (org.jacorb.orb.ORB) org.omg.CORBA.ORB.init((String[]) null, jacorbProps(props));
	}

	public String id() { return inner.id(); }
	public org.omg.CORBA.Object string_to_object(String str) { return inner.string_to_object(str); }
	public String object_to_string(org.omg.CORBA.Object obj) { return inner.object_to_string(obj); }
	public org.omg.CORBA.NVList create_list(int count) { return inner.create_list(count); }
	public org.omg.CORBA.NVList create_operation_list(org.omg.CORBA.Object oper) { return inner.create_operation_list(oper); }
	public org.omg.CORBA.NamedValue create_named_value(String s, Any any, int flags) { return inner.create_named_value(s, any, flags); }
	public org.omg.CORBA.ExceptionList create_exception_list() { return inner.create_exception_list(); }
	public org.omg.CORBA.ContextList create_context_list() { return inner.create_context_list(); }
	public org.omg.CORBA.Context get_default_context() { return inner.get_default_context(); }
	public org.omg.CORBA.Environment create_environment() { return inner.create_environment(); }
	public void send_multiple_requests_oneway(org.omg.CORBA.Request[] req) { inner.send_multiple_requests_oneway(req); }
	public void send_multiple_requests_deferred(org.omg.CORBA.Request[] req) { inner.send_multiple_requests_deferred(req); }
	public boolean poll_next_response() { return inner.poll_next_response(); }
	public org.omg.CORBA.Request get_next_response() throws org.omg.CORBA.WrongTransaction { return inner.get_next_response(); }
	public boolean get_service_information(short type, org.omg.CORBA.ServiceInformationHolder info) { return inner.get_service_information(type, info); }
	public String[] list_initial_services() { return inner.list_initial_services(); }
	public void register_initial_reference(String name, org.omg.CORBA.Object obj) throws org.omg.CORBA.ORBPackage.InvalidName { inner.register_initial_reference(name, obj); }
	public org.omg.CORBA.Object resolve_initial_references(String name) throws org.omg.CORBA.ORBPackage.InvalidName { return inner.resolve_initial_references(name); }
	public TypeCode create_struct_tc(String id, String name, org.omg.CORBA.StructMember[] members) { return inner.create_struct_tc(id, name, members); }
	public TypeCode create_union_tc(String id, String name, TypeCode discriminator, org.omg.CORBA.UnionMember[] members) { return inner.create_union_tc(id, name, discriminator, members); }
	public TypeCode create_enum_tc(String id, String name, String[] members) { return inner.create_enum_tc(id, name, members); }
	public TypeCode create_alias_tc(String id, String name, TypeCode original) { return inner.create_alias_tc(id, name, original); }
	public TypeCode create_exception_tc(String id, String name, org.omg.CORBA.StructMember[] members) { return inner.create_exception_tc(id, name, members); }
	public TypeCode create_interface_tc(String id, String name) { return inner.create_interface_tc(id, name); }
	public TypeCode create_string_tc(int bound) { return inner.create_string_tc(bound); }
	public TypeCode create_wstring_tc(int bound) { return inner.create_wstring_tc(bound); }
	public TypeCode create_fixed_tc(short digits, short scale) { return inner.create_fixed_tc(digits, scale); }
	public TypeCode create_sequence_tc(int bound, TypeCode element) { return inner.create_sequence_tc(bound, element); }
	public TypeCode create_recursive_sequence_tc(int bound, int offset) { return inner.create_recursive_sequence_tc(bound, offset); }
	public TypeCode create_array_tc(int length, TypeCode element) { return inner.create_array_tc(length, element); }
	public TypeCode create_value_tc(String id, String name, short modifier, TypeCode base, org.omg.CORBA.ValueMember[] members) { return inner.create_value_tc(id, name, modifier, base, members); }
	public TypeCode create_value_box_tc(String id, String name, TypeCode boxed) { return inner.create_value_box_tc(id, name, boxed); }
	public TypeCode create_native_tc(String id, String name) { return inner.create_native_tc(id, name); }
	public TypeCode create_recursive_tc(String id) { return inner.create_recursive_tc(id); }
	public TypeCode create_abstract_interface_tc(String id, String name) { return inner.create_abstract_interface_tc(id, name); }
	public TypeCode create_local_interface_tc(String id, String name) { return inner.create_local_interface_tc(id, name); }
	public org.omg.CORBA.Current get_current() { return inner.get_current(); }
	public void connect(org.omg.CORBA.Object obj) { inner.connect(obj); }
	public void disconnect(org.omg.CORBA.Object obj) { inner.disconnect(obj); }
	public boolean work_pending() { return inner.work_pending(); }
	public void perform_work() { inner.perform_work(); }
	public void run() { inner.run(); }
	public void destroy() { inner.destroy(); }
	public void shutdown(boolean wait_for_completion) { inner.shutdown(wait_for_completion); }
	public org.omg.CORBA.Policy create_policy(int type, Any val) throws org.omg.CORBA.PolicyError { return inner.create_policy(type, val); }
	public TypeCode get_primitive_tc(org.omg.CORBA.TCKind kind) { return inner.get_primitive_tc(kind); }
	public Any create_any() { return inner.create_any(); }
	public org.omg.CORBA.portable.OutputStream create_output_stream() { return inner.create_output_stream(); }
	public org.omg.CORBA.Object get_value_def(String repid) { return inner.get_value_def(repid); }
	public org.omg.CORBA.portable.ValueFactory register_value_factory(String id, org.omg.CORBA.portable.ValueFactory factory) { return inner.register_value_factory(id, factory); }
	public void unregister_value_factory(String id) { inner.unregister_value_factory(id); }
	public org.omg.CORBA.portable.ValueFactory lookup_value_factory(String id) { return inner.lookup_value_factory(id); }
	public void set_delegate(java.lang.Object wrapper) { inner.set_delegate(wrapper); }
	public String exception_to_string(org.omg.CORBA.SystemException exc) { return inner.exception_to_string(exc); }
}
