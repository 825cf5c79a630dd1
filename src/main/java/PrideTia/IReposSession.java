package PrideTia;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Remote reference type for a repository session; none of its operations is used here.
 */
public interface IReposSession
    extends com.inprise.vbroker.CORBA.Object,
            IDLEntity
{
}
