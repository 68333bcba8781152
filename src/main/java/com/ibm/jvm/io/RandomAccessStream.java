package com.ibm.jvm.io;

/**
 * Memory that is read by address, a word at a time.
 */
public abstract class RandomAccessStream {

	/**
	 * The big-endian word at the address; throws when the address cannot be read.
	 */
	public abstract int readInt(int address) throws Exception;
}
