package com.ibm.jvm.svcdump;

/**
 * A field block of a class.
 */
public class HeapField
{
	final HeapClass cls;
	final int address;

	HeapField(HeapClass cls, int address)
	{
		this.cls = cls;
		this.address = address;
	}

	public String getName() throws Exception { return cls.fbName(address); }
}
