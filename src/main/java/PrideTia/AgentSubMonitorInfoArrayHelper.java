package PrideTia;

/**
 * Marshalling helper for the AgentSubMonitorInfoArray typedef, a sequence of perfMonitorInfo.
 */
public final class AgentSubMonitorInfoArrayHelper
{
    public static void
    write(final org.omg.CORBA.portable.OutputStream out,
          final perfMonitorInfo[] value)
    {
        // perfMonitorInfo declares no members, so only the element count is written.
        out.write_long(value.length);
    }
}
