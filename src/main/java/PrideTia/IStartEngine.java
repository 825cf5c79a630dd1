/*
 * CORBA reference type combining the vendor ORB object base with IStartEngine operations.
 */
package PrideTia;

import org.omg.CORBA.portable.IDLEntity;

public interface IStartEngine
    extends com.inprise.vbroker.CORBA.Object,
            IStartEngineOperations,
            IDLEntity
{
}
