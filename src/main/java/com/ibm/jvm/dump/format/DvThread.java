package com.ibm.jvm.dump.format;

/**
 * A thread control block of an address space.
 */
public class DvThread {
	final DvAddressSpace space;
	final int address;

	DvThread(DvAddressSpace space, int address) {
		this.space = space;
		this.address = address;
	}
}
