/*
 * Reads back the file SampleDump writes and checks what DvDump exposes. The checks cover the two
 * address spaces with their asids, DLL and thread control blocks, EBCDIC strings and words at
 * known addresses. They also cover the messages for an address outside the dump, a missing file, a
 * non-dump and a dump that holds only its header. sample is shared with the svcdump tests, which
 * start from its address spaces.
 */
package com.ibm.jvm.dump.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

import zos.SampleDump;

public class DvDumpTest {

	/** Writes the stand-in's dump, reads it back and loads its typedefs. */
	public static DvDump sample() throws Exception {
		File file = File.createTempFile("sample", ".dmp");
		file.deleteOnExit();
		SampleDump.main(new String[] { file.getPath() });
		DvDump dump = new DvDump(file.getPath());
		// Loads the typedefs by constructing a CTypeFile over them; the instance itself is not
		// kept.
		new CTypeFile(dump.getTypedefs());
		return dump;
	}

	@Test
	public void readsTheStandInsDump() throws Exception {
		DvAddressSpace[] spaces = sample().getAddressSpaces();
		DvAddressSpace jvm = spaces[0], other = spaces[1];
		assertEquals(2, spaces.length);
		assertEquals(SampleDump.ASID1, jvm.getAsid());
		assertEquals("libjvm.so", jvm.getString(SampleDump.LIBJVM_NAME, 9));
		// The DLL control block holds its name's address at offset 64 (word 16), which is
		// LIBJVM_NAME.
		assertEquals(SampleDump.LIBJVM_NAME, jvm.readInt(jvm.getDlls()[0] + 64));
		assertEquals(2, jvm.getDlls().length);
		assertEquals(3, jvm.getThreads().length);
		for (DvThread t : jvm.getThreads()) {
			assertEquals("TCB ", jvm.getString(t.address, 4));
		}
		// The first heap word is a chunk header: a 220-byte class object rounds to (220 + 11) & ~7
		// = 224, and the low bit 1 marks it allocated.
		assertEquals(224 | 1, jvm.readInt(SampleDump.HEAP_BASE));
		assertEquals(SampleDump.ASID2, other.getAsid());
		assertEquals(0, other.getDlls().length);
		// The second space's only range also starts at LIBJVM_NAME and holds the thread name
		// "main" first, as a halfword length followed by EBCDIC text.
		assertEquals("main", other.getStringWithLength(SampleDump.LIBJVM_NAME));
		assertEquals("TCB ", other.getString(other.getThreads()[0].address, 4));
		try {
			// The heap range holds 1664 bytes, so a 4-byte read at offset 1662 (0x67E) runs past
			// its end.
			jvm.readInt(SampleDump.HEAP_BASE + 1662);
			fail();
		} catch (Exception e) {
			assertEquals("address 0x2c00067e is not in the dump", e.getMessage());
		}
	}

	@Test
	public void otherFiles() throws Exception {
		File file = File.createTempFile("other", ".dmp");
		file.deleteOnExit();
		refused(file.getPath() + ".none", " does not exist");
		refused(file.getPath(), " is not a dump");
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		// After JVMDUMP1, the long writes two zero ints: the typedef length and the address space
		// count.
		out.writeBytes("JVMDUMP1");
		out.writeLong(0);
		out.close();
		DvDump empty = new DvDump(file.getPath());
		assertNull(empty.getTypedefs());
		assertEquals(0, empty.getAddressSpaces().length);
	}

	private static void refused(String name, String why) {
		try {
			new DvDump(name);
			fail();
		} catch (Exception e) {
			assertEquals(name + why, e.getMessage());
		}
	}
}
