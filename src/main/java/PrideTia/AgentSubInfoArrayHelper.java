package PrideTia;

/**
 * Marshalling helper for the AgentSubInfoArray typedef, a sequence of AgentSubInfo.
 */
public final class AgentSubInfoArrayHelper
{
    public static void
    write(final org.omg.CORBA.portable.OutputStream out,
          final AgentSubInfo[] value)
    {
        // AgentSubInfo declares no members, so only the element count is written.
        out.write_long(value.length);
    }
}
