package PrideTia;

/**
 * Marshalling helper for the IInterchangeObjArray typedef, a sequence of IInterchangeObject
 * references.
 */
public final class IInterchangeObjArrayHelper
{
    public static void
    write(final org.omg.CORBA.portable.OutputStream out,
          final IInterchangeObject[] value)
    {
        out.write_long(value.length);
        for (int i = 0; i < value.length; i++) {
            IInterchangeObjectHelper.write(out, value[i]);
        }
    }
}
