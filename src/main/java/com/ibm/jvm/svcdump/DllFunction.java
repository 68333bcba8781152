package com.ibm.jvm.svcdump;

/**
 * A function a DLL exports: its name, entry address and the program holding it.
 */
class DllFunction
{
	String name;
	int address;
	String programName;

	DllFunction(String name, int address, String programName)
	{
		this.name = name;
		this.address = address;
		this.programName = programName;
	}
}
