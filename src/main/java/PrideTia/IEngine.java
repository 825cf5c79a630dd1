package PrideTia;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Remote reference type for the engine interface; the operations come from IEngineOperations.
 */
public interface IEngine
    extends com.inprise.vbroker.CORBA.Object,
            IEngineOperations,
            IDLEntity
{
}
