// Stand-in for the vendor ORB's bind options; every caller passes null.
package com.inprise.vbroker.CORBA;

public class BindOptions
{
}
