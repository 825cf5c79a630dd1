package IdlTestStubs;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Remote reference type for a database connection; the operations come from
 * IconnectionOperations.
 */
public interface Iconnection
    extends org.omg.CORBA.Object,
            IconnectionOperations,
            IDLEntity
{
}
