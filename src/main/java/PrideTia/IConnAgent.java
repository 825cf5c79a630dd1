package PrideTia;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Remote reference type for the connector agent interface; the operations come from
 * IConnAgentOperations.
 */
public interface IConnAgent
    extends com.inprise.vbroker.CORBA.Object,
            IConnAgentOperations,
            IDLEntity
{
}
