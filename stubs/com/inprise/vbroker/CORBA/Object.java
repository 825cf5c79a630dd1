// Stand-in for the vendor ORB's object reference type; it adds nothing to the OMG one.
package com.inprise.vbroker.CORBA;

public interface Object extends org.omg.CORBA.Object
{
}
