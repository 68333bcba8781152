package com.ibm.jvm.svcdump;

/**
 * The entry point of a function, and the marker words around it that name its program.
 */
class Dsa
{
	/**
	 * The name of the program holding the function at entry, read through its XPLINK or standard
	 * entry marker; "" when there is no marker or it cannot be read.
	 */
	static String program(AddressSpace space, int entry, boolean xplink)
	{
		try
		{
			if (xplink ? space.readInt(entry - 16) == 0x00C300C5 && space.readInt(entry - 12) == 0x00C500F1
			           : space.readInt(entry + 4) == 0x01C3C5C5)
				return space.getStringWithLength(entry + space.readInt(xplink ? entry - 4 : entry + 12));
		}
		catch (Exception ex) { }
		return "";
	}
}
