package PrideTia;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Remote reference type for the agent process behind a connector; the operation comes from
 * IConnectorAgentOperations.
 */
public interface IConnectorAgent
    extends com.inprise.vbroker.CORBA.Object,
            IConnectorAgentOperations,
            IDLEntity
{
}
