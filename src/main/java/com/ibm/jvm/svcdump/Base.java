package com.ibm.jvm.svcdump;

import com.ibm.jvm.dump.format.DvUtils;

/**
 * Helpers shared by the classes that read a JVM's data from a dump.
 */
public class Base
{
	/**
	 * Stops with an Error when the condition does not hold.
	 */
	static void Assert(boolean condition)
	{
		if (!condition) throw new Error("assertion failed");
	}

	/**
	 * true while tracing is on.
	 */
	static boolean verbose() { return DvUtils.isVerbose(); }

	static String hex(int value) { return Integer.toHexString(value); }
}
