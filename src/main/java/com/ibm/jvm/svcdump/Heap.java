package com.ibm.jvm.svcdump;

/**
 * A JVM's heap: chunks from base to top, each starting with its size in bytes, bit 0x1 set when
 * the chunk is allocated.
 */
public class Heap
{
	public final int base, top;
	final AddressSpace space;

	Heap(AddressSpace space, int base, int top)
	{
		this.space = space;
		this.base = base;
		this.top = top;
	}

	public int chunkSize(int chunk) throws Exception { return space.readInt(chunk) & ~7; }

	public boolean isAllocated(int chunk) throws Exception { return (space.readInt(chunk) & 1) != 0; }
}
