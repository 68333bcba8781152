/*
 * Opens the sample dump once through a DvConsole created in setup, then runs commands through
 * DvConsole.execValidCmdToArray, which returns the output lines as an array. The tests cover dis
 * mem output and its errors, and a plugin whose syntax names a method it lacks. They also run
 * DvObjectsCommands as a thread asked to end early, before dis os runs in full.
 */
package com.ibm.jvm.dump.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.jvm.dump.format.DvConsole;
import com.ibm.jvm.dump.format.DvUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import zos.SampleDump;

/**
 * The plugins run as DvConsole.execValidCmdToArray runs them, on the stand-in's dump.
 */
public class PluginsTest {

	private static DvConsole console;

	@BeforeClass
	public static void openDump() throws Exception {
		File file = File.createTempFile("sample", ".dmp");
		file.deleteOnExit();
		SampleDump.main(new String[] { file.getPath() });
		// The instance is kept because missingMethodLeavesOutputToTheConsole runs a command
		// through it.
		console = new DvConsole(true, null, null);
		assertArrayEquals(new String[] { "DUMP=" + file.getPath(), "JVM found in address space 0x3c" },
				DvConsole.execValidCmdToArray("set dump=" + file.getPath()));
	}

	@Test
	public void displayMemory() {
		// The length is decimal: 20 bytes give one 16-byte line and one 4-byte line, padded so
		// that the character column lines up.
		assertArrayEquals(new String[] {
				"00051000: 93898291 A5944BA2 960010D1 D5C96DC3 |libjvm.so..JNI_C|",
				"00051010: 998581A3                            |reat|" },
				DvConsole.execValidCmdToArray("dis mem(51000,20)"));
		assertArrayEquals(new String[] { "address 0x10 is not in the dump" },
				DvConsole.execValidCmdToArray("dis mem(10,16)"));
		assertArrayEquals(new String[] { "Expected dis mem(address,length): address in hex, length in decimal" },
				DvConsole.execValidCmdToArray("dis mem(51000)"));
	}

	@Test
	public void missingMethodLeavesOutputToTheConsole() {
		// The last comma-separated field of the syntax names noSuchMethod, a method the plugin
		// does not have.
		DvConsole.commandPlugins.add(new CommandPlugin() {
			public String[] getSyntax() {
				return new String[] { "bad,bad, , ,noSuchMethod" };
			}
		});
		// Re-reads commandPlugins so that the added plugin's syntax takes part in command
		// matching.
		DvConsole.refreshCommands();
		assertArrayEquals(new String[] { "***ERROR***" }, DvConsole.execValidCmdToArray("bad"));
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Swaps System.out and turns console output on for one command, then restores both; this
		// shows that the failed command left later output going to the console.
		System.setOut(new PrintStream(printed, true));
		DvUtils.setConsoleOutput(true);
		console.execValidCommand("* later");
		DvUtils.setConsoleOutput(false);
		System.setOut(stdout);
		assertEquals("* later\n", printed.toString());
	}

	@Test
	public void displayObjects() throws Exception {
		DvObjectsCommands cp = new DvObjectsCommands();
		final Vector out = new Vector();
		cp.setMethod(DvObjectsCommands.class.getMethod("displayObjects"));
		cp.addObserverToResponse((o, arg) -> out.addAll((Vector) arg));
		// Set before start, so the traversal stops early. The observer collects each response
		// Vector, whose last element is the early-end message, and the heaps then do not count as
		// traversed.
		cp.setForcedEnd(true);
		cp.start();
		cp.join();
		assertEquals("dis os ended early on request (!)", out.lastElement());
		assertFalse(DvObjectsCommands.heapsAlreadyTraversed());
		assertArrayEquals(new String[] {
				"JVM in address space 0x3c, heap 0x2c000000-0x2c000680",
				"   objects      bytes  class",
				"         3         80  array of char",
				"         1         32  array of int",
				"         1         24  array of java/lang/String",
				"         6       1344  java/lang/Class",
				"         3         72  java/lang/String",
				"         2         48  sample/Sample",
				"        16       1600  total" },
				DvConsole.execValidCmdToArray("dis os"));
		// Only the full dis os marks the heaps as traversed; its total of 16 objects and 1600
		// bytes matches the heap SampleDump writes.
		assertTrue(DvObjectsCommands.heapsAlreadyTraversed());
	}
}
