/*
 * Tie servant that passes each testAlive request to a swappable IStartEngineOperations delegate.
 * It can report a POA fixed at construction instead of the inherited default.
 */
package PrideTia;

import org.omg.PortableServer.POA;

public class IStartEnginePOATie
    extends PrideTia.IStartEnginePOA
{
    //
    // instance variables
    //
    private IStartEngineOperations _delegate;

    /**
     * Null when the one-argument constructor is used, in which case _default_POA defers to the
     * superclass.
     */
    private POA _poa;

    //
    // constructors
    //
    public
    IStartEnginePOATie(IStartEngineOperations _del)
    {
        this._delegate = _del;
    }

    public
    IStartEnginePOATie(IStartEngineOperations _del, POA _poa)
    {
        this._delegate = _del;
        this._poa = _poa;
    }

    //
    // delegating methods
    //
    public 
        IStartEngineOperations
    _delegate()
    {
        return this._delegate;
    }

    public void
    _delegate(final IStartEngineOperations _del)
    {
        this._delegate = _del;
    }

    public POA
    _default_POA()
    {
        if (_poa != null) {
            return _poa;
        } else {
            return super._default_POA();
        }
    }

    public void
    testAlive()
    {
        // A null delegate makes this throw NullPointerException.
        _delegate.testAlive();
    }

}
