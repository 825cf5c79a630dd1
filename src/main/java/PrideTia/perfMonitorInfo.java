package PrideTia;

/**
 * IDL struct; its members are not used here, so none is declared.
 */
public final class perfMonitorInfo
    implements org.omg.CORBA.portable.IDLEntity
{
}
