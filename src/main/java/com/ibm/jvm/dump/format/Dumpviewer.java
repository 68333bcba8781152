package com.ibm.jvm.dump.format;

import java.beans.PropertyVetoException;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The GUI of the formatter: a desktop with an output pane fed by the command plugins, a command
 * field and the message pane that DvConsole adds.
 */
public class Dumpviewer extends JFrame implements Observer {
	static Dumpviewer selfRef;
	static InternalFrameManager theIFM;
	/** Start-up messages kept until the message pane exists. */
	static Vector consoleInitOutput = new Vector();
	static JInternalFrame message_frame;
	static JTextArea msg_text;

	final JTextArea output = new JTextArea();
	final JTextField command = new JTextField();
	final DvConsole console;

	public Dumpviewer(boolean traceFlag, String dumpFileName) {
		super("Dumpviewer");
		selfRef = this;
		JDesktopPane desktop = new JDesktopPane();
		setContentPane(desktop);
		theIFM = new InternalFrameManager(desktop);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(800, 700);
		output.setEditable(false);
		int properties = theIFM.getDefaultProperties() - 2;
		JInternalFrame frame = theIFM.createNewFrame("Output", properties, 0);
		theIFM.addContentToFrame(frame, output);
		addIFrameToDesktop(frame, 290, 780, 5, 5);
		frame = theIFM.createNewFrame("Command", properties, 0);
		theIFM.addContentToFrame(frame, command);
		addIFrameToDesktop(frame, 65, 780, 5, 300);
		command.addActionListener(e -> runCommand());
		console = new DvConsole(true, this, consoleInitOutput);
		if (null != dumpFileName) {
			console.execCmdWithWait(new DvConsole.ValidCmd("set dump=" + dumpFileName), false);
			// DvConsole.main shows the window off the event thread: the dump's report must be in the
			// output pane before then, or the two threads can deadlock.
			try {
				while (DvConsole.getCurrentCP().getInProgress()) {
					Thread.sleep(100);
				}
				SwingUtilities.invokeAndWait(() -> {
				});
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Runs the line typed in the command field, or shows where it is invalid.
	 */
	private void runCommand() {
		String line = command.getText();
		command.setText("");
		DvConsole.ValidCmd vc = new DvConsole.ValidCmd(line);
		if (0 == vc.errorPos) {
			console.execValidCommand(line);
		} else {
			String caret = String.format("%" + (21 + vc.errorPos) + "s", "^");
			showMessage("\n !!!Invalid Command: " + vc.savedCmd + "\n" + caret + "\n", true);
		}
	}

	/**
	 * Appends text to the message pane; show brings the pane up.
	 */
	static void showMessage(String text, boolean show) {
		SwingUtilities.invokeLater(() -> {
			msg_text.append(text);
			if (show) {
				try {
					message_frame.setIcon(false);
				} catch (PropertyVetoException e) {
				}
				message_frame.toFront();
			}
		});
	}

	static void addIFrameToDesktop(JInternalFrame frame, int height, int width, int x, int y) {
		frame.setBounds(x, y, width, height);
		theIFM.desktop.add(frame);
		frame.setVisible(true);
	}

	/**
	 * Output of the command plugins: a Vector of lines, or one line.
	 */
	public void update(Observable o, Object arg) {
		StringBuilder sb = new StringBuilder();
		if (arg instanceof Vector) {
			for (Object line : (Vector) arg) {
				sb.append(line).append('\n');
			}
		} else {
			sb.append(arg).append('\n');
		}
		SwingUtilities.invokeLater(() -> output.append(sb.toString()));
	}
}
