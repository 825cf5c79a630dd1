package PrideTia;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Remote reference type for the connector interface; the operation comes from IConnectorOperations.
 */
public interface IConnector
    extends com.inprise.vbroker.CORBA.Object,
            IConnectorOperations,
            IDLEntity
{
}
