package PrideTia;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Remote reference type that only appears in operation signatures here; none of its operations
 * is called.
 */
public interface IInterchangeObject
    extends com.inprise.vbroker.CORBA.Object,
            IDLEntity
{
}
