package com.ibm.jvm.dump.format;

import com.ibm.jvm.dump.plugins.CommandPlugin;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.Vector;

/**
 * Trace, output, settings and plugin discovery shared by the console, the GUI and the plugins.
 */
public class DvUtils {

	private static boolean verbose = false;
	private static PrintStream trace = null;
	private static boolean consoleOutput = true;
	/** The values stored by the set command, keyed by upper case name. */
	private static Properties setValues = new Properties();

	/**
	 * Starts with tracing off; setVerbose(true) turns it on.
	 */
	public static void initTrace() {
		verbose = false;
		trace = null;
	}

	public static void setVerbose(boolean b) {
		verbose = b;
	}

	public static boolean isVerbose() {
		return verbose;
	}

	/**
	 * Writes a trace line when tracing is on: to the file given with -t, or with -T to
	 * standard error. The destination is opened on the first line.
	 */
	public static synchronized void writetoTrace(String s) {
		if (!verbose) {
			return;
		}
		if (null == trace) {
			String name = (null == DvConsole.inParams) ? null : DvConsole.inParams.getProperty("t");
			trace = System.err;
			DvConsole.bSystemErrTrace = true;
			if ((null != name) && (name.length() > 0)) {
				try {
					trace = new PrintStream(new FileOutputStream(name), true);
					DvConsole.bSystemErrTrace = false;
				} catch (IOException e) {
					errorMsg("Unable to open trace file " + name + ", tracing to the console", 0);
				}
			}
		}
		trace.println(s);
	}

	/**
	 * true: output goes to standard output; false: to the Dumpviewer message pane.
	 */
	public static void setConsoleOutput(boolean b) {
		consoleOutput = b;
	}

	/**
	 * One message to standard output or, under the GUI, to the message pane; until that pane
	 * exists the message is kept in Dumpviewer.consoleInitOutput.
	 */
	public static void output(String s) {
		if (consoleOutput) {
			System.out.println(s);
		} else if (null != Dumpviewer.msg_text) {
			Dumpviewer.showMessage(s + "\n", false);
		} else {
			Dumpviewer.consoleInitOutput.add(s);
		}
	}

	public static void errorMsg(String s, int rc) {
		System.err.println("Error " + rc + ":" + s);
	}

	/**
	 * The registered command plugins, from META-INF/services. Each is reported to init_output
	 * when given, and also output when verbose.
	 */
	public static Vector findCommandPlugins(boolean verbose, Vector init_output) {
		Vector plugins = new Vector();
		for (CommandPlugin cp : ServiceLoader.load(CommandPlugin.class)) {
			plugins.add(cp);
			String s = "Command plugin found: " + cp.pluginName();
			writetoTrace(s);
			if (null != init_output) {
				init_output.add(s);
			}
			if (verbose) {
				output(s);
			}
		}
		return plugins;
	}

	public static void initSetCommand() {
		setValues = new Properties();
	}

	/**
	 * Stores a setting; a null value removes it.
	 */
	public static void setValue(String name, String value) {
		if (null == value) {
			setValues.remove(name.toUpperCase());
		} else {
			setValues.setProperty(name.toUpperCase(), value);
		}
	}

	/**
	 * The value stored by set under this name, whatever its case, or null.
	 */
	public static String getValue(String name) {
		return setValues.getProperty(name.toUpperCase());
	}

	public static String getProperty(String name) {
		return getValue(name);
	}

	public static Properties getSettings() {
		return setValues;
	}

	/**
	 * A value from jformat.properties, read once from the working directory or else from the
	 * class path root; null when there is no such file or value.
	 */
	public static String getDvProperty(String name) {
		if (null == DvConsole.supplementalP) {
			try (FileInputStream fis = new FileInputStream("jformat.properties")) {
				Properties p = new Properties();
				p.load(fis);
				DvConsole.supplementalP = p;
			} catch (IOException e) {
				DvConsole.supplementalP = searchClassPathForPropFile("jformat.properties");
			}
		}
		return (null == DvConsole.supplementalP) ? null : DvConsole.supplementalP.getProperty(name);
	}

	/**
	 * Loads a properties file found on the class path, or gives null.
	 */
	public static Properties searchClassPathForPropFile(String name) {
		InputStream is = ClassLoader.getSystemResourceAsStream(name.replace(System.getProperty("file.separator"), "/"));
		if (null == is) {
			return null;
		}
		Properties p = new Properties();
		try {
			p.load(is);
			is.close();
		} catch (IOException e) {
			return null;
		}
		return p;
	}

	public static long hexToLong(String s) {
		return Long.parseLong(s.trim(), 16);
	}
}
