package com.ibm.jvm.dump.plugins;

import com.ibm.jvm.dump.format.CTypeFile;
import com.ibm.jvm.dump.format.DvConsole;
import com.ibm.jvm.dump.format.DvDump;
import com.ibm.jvm.dump.format.DvUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The set command: stores settings, lists them, and acts on dump= and output=.
 */
public class DvSetCommands extends CommandPlugin {

	public String[] getSyntax() {
		return new String[] {
			"set,set,dump, ,setDump",
			"set,set,output,out,setOutput",
			"set,set,*, ,set" };
	}

	/**
	 * set name=value stores a value (an empty one removes it); set alone lists them all.
	 */
	public void set() {
		if (null == verbModifier) {
			for (Enumeration e = DvUtils.getSettings().propertyNames(); e.hasMoreElements();) {
				String name = (String) e.nextElement();
				output(name + "=" + DvUtils.getValue(name));
			}
			return;
		}
		DvUtils.setValue(verbModifier, paramString);
		output(verbModifier.toUpperCase() + "=" + (null == paramString ? "" : paramString));
	}

	/**
	 * Opens the dump (relative to DumpDir), loads its typedefs and identifies it to the plugins.
	 */
	public void setDump() {
		File file = relativeTo("DumpDir");
		DvDump dump;
		try {
			dump = new DvDump(file.getPath());
		} catch (Exception e) {
			output("Unable to open dump " + file + ": " + e.getMessage());
			return;
		}
		set();
		if (null == dump.getTypedefs()) {
			new CTypeFile();
		} else {
			new CTypeFile(dump.getTypedefs());
		}
		DvConsole.sanityCheckVector.clear();
		Vector messages = new Vector();
		if (!DvConsole.setTheDump(dump, new Vector(), file.getName())) {
			DvConsole.sanityCheckDisplayFailure(messages);
		}
		messages.addAll(DvConsole.sanityCheckVector);
		for (int i = 0; i < messages.size(); i++) {
			output((String) messages.get(i));
		}
	}

	/**
	 * Sends standard output to the file (relative to Workdir); the prompt still reaches the console.
	 */
	public void setOutput() {
		File file = relativeTo("Workdir");
		try {
			System.setOut(new PrintStream(new FileOutputStream(file), true));
		} catch (IOException e) {
			output("Unable to write to " + file + ": " + e.getMessage());
			return;
		}
		DvConsole.echoOn = true;
		verbModifier = "output";
		set();
	}

	private File relativeTo(String dirSetting) {
		File file = new File(paramString);
		String dir = DvUtils.getValue(dirSetting);
		if (!file.isAbsolute() && null != dir) {
			file = new File(dir, paramString);
		}
		return file;
	}
}
