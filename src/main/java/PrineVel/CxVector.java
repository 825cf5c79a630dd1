package PrineVel;

import java.util.Vector;

/**
 * The vector the persistence and messaging code passes its parameter lists and rows in.
 */
public class CxVector extends Vector
{
	public CxVector()
	{
		super();
	}

	public CxVector(int capacity)
	{
		super(capacity);
	}
}
