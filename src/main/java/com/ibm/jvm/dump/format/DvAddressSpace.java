package com.ibm.jvm.dump.format;

import com.ibm.jvm.svcdump.AddressSpace;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An address space of the dump: its asid, DLL control blocks, threads and memory ranges.
 */
public class DvAddressSpace extends AddressSpace {
	private final int asid;
	private final int[] dlls;
	private final DvThread[] threads;

	/**
	 * Reads the address space from the dump: asid, DLL and thread control block addresses, ranges.
	 */
	DvAddressSpace(DataInputStream in) throws IOException {
		asid = in.readInt();
		dlls = readInts(in);
		int[] tcbs = readInts(in);
		threads = new DvThread[tcbs.length];
		for (int i = 0; i < tcbs.length; i++) {
			threads[i] = new DvThread(this, tcbs[i]);
		}
		for (int n = in.readInt(); n > 0; n--) {
			int address = in.readInt();
			byte[] bytes = new byte[in.readInt()];
			in.readFully(bytes);
			addRange(address, bytes);
		}
	}

	/**
	 * A count, then that many ints.
	 */
	private static int[] readInts(DataInputStream in) throws IOException {
		int[] values = new int[in.readInt()];
		for (int i = 0; i < values.length; i++) {
			values[i] = in.readInt();
		}
		return values;
	}

	public int getAsid() {
		return asid;
	}

	public int[] getDlls() {
		return dlls;
	}

	public DvThread[] getThreads() {
		return threads;
	}
}
