/*
 * Builds Dll views over the two DLL control blocks of the sample dump's first address space. It
 * checks that function and variable tables decode for both layouts: libjvm.so with XPLINK entries,
 * and libhpi.so, whose table entries hold names as offsets from the table block. It also checks
 * that Jvm refuses a DLL list without libjvm.so, and that Dsa.program finds no program name at the
 * two addresses it is given.
 */
package com.ibm.jvm.svcdump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.jvm.dump.format.DvAddressSpace;
import com.ibm.jvm.dump.format.DvDumpTest;

import org.junit.BeforeClass;
import org.junit.Test;

import zos.SampleDump;

public class DllTest {
	static DvAddressSpace space, other;
	static Dll jvm, hpi;

	@BeforeClass
	public static void open() throws Exception {
		DvAddressSpace[] spaces = DvDumpTest.sample().getAddressSpaces();
		space = spaces[0];
		other = spaces[1];
		jvm = new Dll(space, space.getDlls()[0]);
		hpi = new Dll(space, space.getDlls()[1]);
	}

	/** Each function's name, program and first instruction word. */
	static String list(DllFunction[] functions) throws Exception {
		StringBuilder s = new StringBuilder();
		for (DllFunction f : functions) {
			// Reads the first instruction word at each entry address, so the expected hex shows
			// what the entry points at.
			s.append(f.name + " " + f.programName + " " + Integer.toHexString(space.readInt(f.address)) + "; ");
		}
		return s.toString();
	}

	@Test
	public void functionsOfBothLayouts() throws Exception {
		assertEquals("libjvm.so", jvm.name);
		// The libjvm entries point at their code's first word (904e4780); the libhpi entries point
		// at the 47f0f010 marker that the standard layout writes at the entry.
		assertEquals("JNI_CreateJavaVM JVMINIT 904e4780; JNI_GetCreatedJavaVMs JVMVMS 904e4780; ", list(jvm.functions()));
		assertEquals("sysMalloc HPIMEM 47f0f010; sysFree HPIMEM 47f0f010; ", list(hpi.functions()));
		assertEquals("", Dsa.program(space, jvm.functions()[0].address, false));
		assertEquals("", Dsa.program(space, 0, true));
	}

	@Test
	public void variablesOfBothLayouts() throws Exception {
		DllVariable[] v = jvm.variables();
		assertEquals("heap_base heap_top mirrored_data_map", v[0].name + " " + v[1].name + " " + v[2].name);
		// The second variable's address is 4 past wsa, its offset in SampleDump's table; libhpi's
		// page_size is checked the same way.
		assertEquals(jvm.wsa + 4, v[1].address);
		assertEquals(SampleDump.HEAP_BASE, v[0].value);
		// heap_top is HEAP_BASE + 1664: 1600 bytes of objects plus the 64-byte free chunk.
		assertEquals(SampleDump.HEAP_BASE + 1664, jvm.getVariableValue("heap_top"));
		assertEquals(space.readInt(v[2].address), jvm.getVariableValue("mirrored_data_map"));
		assertEquals(hpi.wsa + 4, hpi.variables()[1].address);
		assertEquals(1, hpi.getVariableValue("hpi_version"));
		assertEquals(4096, hpi.getVariableValue("page_size"));
		try {
			jvm.getVariableValue("page_size");
			fail();
		} catch (Exception e) {
			assertEquals("no such variable: page_size", e.getMessage());
		}
	}

	@Test
	public void noJvmWithoutLibjvm() throws Exception {
		// Two DLL lists: the second space's empty list, and one that holds only libhpi's control
		// block.
		for (int[] dlls : new int[][] { other.getDlls(), { hpi.dlcb } }) {
			try {
				new Jvm(space, dlls);
				fail();
			} catch (Exception e) {
				assertEquals("no JVM in this address space: none of its DLLs is libjvm.so", e.getMessage());
			}
		}
	}
}
