package com.ibm.jvm.svcdump;

/**
 * A variable a DLL exports: its name, address and value.
 */
class DllVariable
{
	String name;
	int address;
	int value;

	DllVariable(String name, int address, int value)
	{
		this.name = name;
		this.address = address;
		this.value = value;
	}
}
