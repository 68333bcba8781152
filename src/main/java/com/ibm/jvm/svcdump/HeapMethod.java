package com.ibm.jvm.svcdump;

/**
 * A method block of a class.
 */
public class HeapMethod
{
	final HeapClass cls;
	final int address;

	HeapMethod(HeapClass cls, int address)
	{
		this.cls = cls;
		this.address = address;
	}

	public String getName() throws Exception { return cls.mbName(address); }
}
