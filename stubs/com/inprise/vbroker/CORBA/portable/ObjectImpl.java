// Stand-in for the vendor ORB's stub base class; all behaviour comes from the OMG ObjectImpl.
package com.inprise.vbroker.CORBA.portable;

public abstract class ObjectImpl
    extends org.omg.CORBA.portable.ObjectImpl
    implements com.inprise.vbroker.CORBA.Object
{
}
