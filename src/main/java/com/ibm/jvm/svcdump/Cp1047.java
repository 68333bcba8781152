package com.ibm.jvm.svcdump;

import java.nio.charset.Charset;

/**
 * EBCDIC text of code page 1047, decoded with the JDK's charset.
 */
public class Cp1047
{
	private static final Charset CHARSET = Charset.forName("Cp1047");

	public static String getString(byte[] bytes, int start, int length)
	{
		return new String(bytes, start, length, CHARSET);
	}
}
