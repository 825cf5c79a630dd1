/*
 * Out and inout parameter box for IStartEngine references. Reading, writing and the type code all
 * go through IStartEngineHelper, and value may be null.
 */
package PrideTia;

public final class IStartEngineHolder
    implements org.omg.CORBA.portable.Streamable
{
    public IStartEngine value;

    public
    IStartEngineHolder()
    {
    }

    public
    IStartEngineHolder(final IStartEngine initial)
    {
        value = initial;
    }

    public void
    _read(final org.omg.CORBA.portable.InputStream in)
    {
        value = IStartEngineHelper.read(in);
    }

    public void
    _write(final org.omg.CORBA.portable.OutputStream out)
    {
        IStartEngineHelper.write(out,value);
    }

    public org.omg.CORBA.TypeCode
    _type()
    {
        return IStartEngineHelper.type();
    }
}
