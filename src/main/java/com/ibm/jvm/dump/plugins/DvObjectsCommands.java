/*
 * When a dump is identified, tries to read a JVM from each address space and records those found.
 * dis os walks each recorded heap, tallies allocated chunks by the class name of their object, and
 * prints the counts by class with a total. A finished walk marks the dump for
 * heapsAlreadyTraversed.
 */
package com.ibm.jvm.dump.plugins;

import com.ibm.jvm.dump.format.DvAddressSpace;
import com.ibm.jvm.dump.format.DvConsole;
import com.ibm.jvm.dump.format.DvDump;
import com.ibm.jvm.dump.format.DvUtils;
import com.ibm.jvm.svcdump.Heap;
import com.ibm.jvm.svcdump.Jvm;

import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Finds the JVMs of an identified dump, and dis os: each JVM's heap, objects and bytes per class.
 */
public class DvObjectsCommands extends CommandPlugin {

	/** The dump whose heaps dis os has walked to the end. */
	private static DvDump traversedDump = null;

	public DvObjectsCommands() {
		hasOnDumpIdentified = true;
	}

	public String[] getSyntax() {
		return new String[] { "display,dis,objects,os,displayObjects,y,n" };
	}

	public static boolean heapsAlreadyTraversed() {
		return (null != traversedDump) && (traversedDump == DvConsole.getCurrentDump());
	}

	/**
	 * Records each address space holding a JVM, with its first thread; fails when there is none.
	 */
	public boolean onDumpIdentified(DvDump dump, Vector strictMode, Vector messages, String identity) {
		// The three lists are cleared and filled side by side, so index i in each names one JVM,
		// its address space and its first thread, as displayObjects relies on.
		DvConsole.getJvmsInDump().clear();
		DvConsole.getJvmsInDumpAs().clear();
		DvConsole.getJvmsInDumpThread().clear();
		DvAddressSpace[] spaces = dump.getAddressSpaces();
		for (int i = 0; i < spaces.length; i++) {
			try {
				Jvm jvm = new Jvm(spaces[i], spaces[i].getDlls());
				DvConsole.getJvmsInDump().add(jvm);
				DvConsole.getJvmsInDumpAs().add(spaces[i]);
				DvConsole.getJvmsInDumpThread().add(spaces[i].getThreads()[0]);
				messages.add("JVM found in address space 0x" + Integer.toHexString(spaces[i].getAsid()));
			} catch (Exception e) {
				// A space without a JVM is only reported to the trace, which shows it when
				// verbose.
				DvUtils.writetoTrace("Address space 0x" + Integer.toHexString(spaces[i].getAsid()) + ": " + e.getMessage());
			}
		}
		if (DvConsole.getJvmsInDump().isEmpty()) {
			messages.add("No JVM found in " + identity);
			return false;
		}
		return true;
	}

	/**
	 * Walks each JVM's heap chunk by chunk, counting the allocated objects and their bytes per class.
	 */
	public void displayObjects() throws Exception {
		// The finally block clears this flag again even when the walk stops early or throws.
		DvConsole.bHeapTraversalInprogress = true;
		try {
			for (int i = 0; i < DvConsole.getJvmsInDump().size(); i++) {
				Jvm jvm = (Jvm) DvConsole.getJvmsInDump().get(i);
				Heap heap = jvm.getHeap();
				Map counts = new TreeMap();
				output("JVM in address space 0x" + Integer.toHexString(DvConsole.getJvmsInDumpAs(i).getAsid())
						+ ", heap 0x" + Integer.toHexString(heap.base) + "-0x" + Integer.toHexString(heap.top));
				// size is read for each chunk before the step. For a header of 0x19 at 0x2000, the
				// chunk is 24 bytes and allocated, and the next one starts at 0x2018.
				for (int chunk = heap.base, size = 0; chunk < heap.top; chunk += size) {
					if (forcedEnd) {
						output("dis os ended early on request (!)");
						// Returning here leaves traversedDump unset, so a stopped walk does not
						// count as done.
						return;
					}
					size = heap.chunkSize(chunk);
					if (heap.isAllocated(chunk)) {
						String name = jvm.getObjectClass(chunk + 4).getName();
						// Each entry holds the objects and the bytes. The bytes count the whole
						// chunk, size word included, and the TreeMap orders the classes by name.
						long[] count = (long[]) counts.get(name);
						if (null == count) {
							counts.put(name, count = new long[2]);
						}
						count[0]++;
						count[1] += size;
					}
				}
				long[] total = new long[2];
				output(String.format("%10s %10s  %s", "objects", "bytes", "class"));
				for (Object o : counts.entrySet()) {
					Map.Entry e = (Map.Entry) o;
					long[] count = (long[]) e.getValue();
					output(String.format("%10d %10d  %s", count[0], count[1], e.getKey()));
					total[0] += count[0];
					total[1] += count[1];
				}
				output(String.format("%10d %10d  %s", total[0], total[1], "total"));
			}
			traversedDump = DvConsole.getCurrentDump();
		} finally {
			DvConsole.bHeapTraversalInprogress = false;
		}
	}
}
