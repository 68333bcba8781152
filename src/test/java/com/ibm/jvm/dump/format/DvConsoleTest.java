/*
 * Runs jformat as a separate java process, with the test's classpath and the temporary folder as
 * its working directory, feeds it standard input and returns everything it printed. The helpers
 * file and read create and read files relative to that folder, so relative names given to jformat,
 * such as out.txt or dumps/sample.dmp, resolve there. The tests cover usage errors, the console
 * loop, scripts, output and trace files, and commands on a dump.
 */
package com.ibm.jvm.dump.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zos.SampleDump;

/**
 * jformat run as a process, as a user starts it, with its input typed on standard input.
 */
public class DvConsoleTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String jformat(String input, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), DvConsole.class.getName()));
		cmd.addAll(Arrays.asList(args));
		// redirectErrorStream merges stderr into the stream read below, so usage and error text
		// land in the same returned string.
		Process p = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectErrorStream(true).start();
		p.getOutputStream().write(input.getBytes());
		// Closing stdin gives jformat end of input, which ends its loop; the test asserts that the
		// process then exits within 30 seconds.
		p.getOutputStream().close();
		// The \A delimiter makes next() return the whole stream as one token, read until the
		// process closes its output.
		String out = new Scanner(p.getInputStream()).useDelimiter("\\A").next();
		assertTrue("jformat ends at end of input", p.waitFor(30, TimeUnit.SECONDS));
		return out;
	}

	private String file(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		// Creates parent directories, so names such as dumps/sample.dmp can be written.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
		return f.getPath();
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()));
	}

	@Test
	public void commandLineErrorsPrintUsage() throws Exception {
		assertTrue(jformat("", "-?").contains("Usage: jformat"));
		String out = jformat("", "-z");
		assertTrue(out.contains("Error: invalid option '-z'") && out.contains("Usage: jformat"));
		out = jformat("", "-d", "x", "-o");
		assertTrue(out.contains("Error: value required for argument '-o'") && out.contains("Usage: jformat"));
	}

	@Test
	public void consoleLoop() throws Exception {
		// The input sets a variable, echoes it through $v, sends an empty line, an unknown
		// command, a path starting with ~, a bad dis argument, and set with no argument.
		String out = jformat("set v=7\n* echo $v\n\nbogus cmd\n* ~/x\ndis foo\nset\n");
		assertTrue(out.contains("Ready......"));
		assertTrue(out.contains("Transformed command:* echo 7"));
		// split(...).length - 1 counts occurrences here, because more output follows the last
		// match and split keeps the piece after it.
		assertEquals("empty line repeats the last command", 3, out.split("\\* echo 7").length - 1);
		// The caret marks where matching failed: the prefix " !!!Invalid Command: " is 21
		// characters, so 21 spaces put it under "b" of bogus, and 25 put it under "f" of foo.
		assertTrue(out.contains(" !!!Invalid Command: bogus cmd\n" + spaces(21) + "^"));
		assertTrue(out.contains(" !!!Invalid Command: dis foo\n" + spaces(25) + "^"));
		assertTrue(out.contains("Transformed command:* " + System.getProperty("user.home") + "/x"));
		// A split length of 3 means two occurrences of V=7.
		assertEquals("set echoes, then lists the settings", 3, out.split("V=7").length);
	}

	private static String spaces(int n) {
		return new String(new char[n]).replace('\0', ' ');
	}

	@Test
	public void scriptsRunEachLine() throws Exception {
		String script = file("script.txt", "set x=1\nexec missing.txt\n");
		// The script runs from -i and again through the exec line, so its first line appears
		// twice; its own exec of a missing file only reports that the file was not found.
		String out = jformat("exec " + script + "\nexec\n* after\n", "-i", script);
		assertEquals(2, out.split("Execute\\(" + script + ":1\\): set x=1").length - 1);
		assertTrue(out.contains("File missing.txt not found"));
		assertTrue("exec without a file goes on to the next line", out.contains("* after"));
		out = jformat("", "-i", "nosuch.txt");
		assertTrue(out.contains("Input file \"nosuch.txt\" ignored as not found"));
	}

	@Test
	public void outputFileAndTrace() throws Exception {
		String out = jformat("* hi\n", "-o", "out.txt", "-t", "trace.txt");
		// With -o the command output goes to out.txt instead of the console.
		assertFalse(out.contains("* hi"));
		assertTrue("the prompt stays on the console", out.contains("Ready..."));
		assertTrue(read("out.txt").contains("* hi"));
		assertTrue(read("trace.txt").contains("Entering master loop"));
		// -T without a file name writes the trace to the console output.
		assertTrue(jformat("", "-T").contains("Entering master loop"));
	}

	@Test
	public void dumpCommands() throws Exception {
		assertTrue(jformat("dis mem(51000,32)\n").contains("Unable to run this command until dump identified"));
		// jformat.properties in the working directory sets DumpDir, so the bare names sample.dmp
		// and empty.dmp are found under dumps/.
		file("jformat.properties", "DumpDir=dumps\n");
		SampleDump.main(new String[] { file("dumps/sample.dmp", "") });
		// Holds only the header with zero-filled counts, so the file has no address spaces and
		// loading it fails the sanity check.
		file("dumps/empty.dmp", "JVMDUMP1\0\0\0\0\0\0\0\0");
		// + moves forward by the last length: from 0x51000 by 32 bytes (0x20) to 0x51020; - goes
		// back to 0x51000, which prints the first line a second time.
		String out = jformat("set\ndis mem(51000,32)\n+\n-\nset dump=empty.dmp\n", "sample.dmp");
		assertTrue(out.contains("JVM found in address space 0x3c"));
		assertTrue(out.contains("DUMPDIR=dumps"));
		String line = "00051000: 93898291 A5944BA2 960010D1 D5C96DC3 |libjvm.so..JNI_C|";
		assertEquals(3, out.split(line.replace("|", "\\|")).length);
		assertTrue(out.contains("dis mem(51020,32)\n00051020: "));
		assertTrue(out.contains("Sanity check failure.") && out.contains("No JVM found in empty.dmp"));
	}
}
