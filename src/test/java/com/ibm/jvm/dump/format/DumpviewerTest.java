/*
 * Drives the Swing viewer end to end. It writes a sample dump to a temporary file and starts
 * DvConsole with -g -d on that file. It then alternates type, which waits until the current
 * command processor is idle and submits a line through the command field on the event thread, with
 * await, which polls a text area until an expected string appears. Start-up and error messages are
 * checked in Dumpviewer.msg_text, and command results in the viewer's output area.
 */
package com.ibm.jvm.dump.format;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zos.SampleDump;

public class DumpviewerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** jformat -g -d: start-up messages, then commands typed in the command field. */
	@Test
	public void guiRunsTypedCommands() throws Exception {
		File dump = tmp.newFile("sample.dmp");
		SampleDump.main(new String[] { dump.getPath() });
		DvConsole.main(new String[] { "-g", "-d", dump.getPath() });
		Dumpviewer viewer = Dumpviewer.selfRef;
		await(Dumpviewer.msg_text, "Command plugin found: com.ibm.jvm.dump.plugins.DvMemoryCommands");
		await(viewer.output, "JVM found in address space 0x3c\n");
		type(viewer, "dis mem(51000,32)");
		await(viewer.output, "00051010: 998581A3");
		type(viewer, "dis os");
		await(viewer.output, "         2         48  sample/Sample\n");
		type(viewer, "dis mem(51000");
		await(Dumpviewer.msg_text, "\n !!!Invalid Command: dis mem(51000\n                                 ^\n");
		// After an invalid command the message frame must not be iconified; the check runs on the
		// event thread, where Swing state is read.
		SwingUtilities.invokeAndWait(() -> assertFalse(Dumpviewer.message_frame.isIcon()));
	}

	private static void type(Dumpviewer viewer, String line) throws Exception {
		// Waits for the previous command to finish, so that two submitted commands never overlap.
		while (DvConsole.getCurrentCP().getInProgress()) {
			Thread.sleep(50);
		}
		SwingUtilities.invokeAndWait(() -> {
			viewer.command.setText(line);
			viewer.command.postActionEvent();
		});
	}

	private static void await(JTextArea pane, String text) throws Exception {
		// Polls every 50 ms for up to 20 seconds; once the deadline passes, the assertion fails
		// and shows the pane's whole text.
		long end = System.currentTimeMillis() + 20000;
		while (!pane.getText().contains(text)) {
			assertTrue("no " + text + " in " + pane.getText(), System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}
}
