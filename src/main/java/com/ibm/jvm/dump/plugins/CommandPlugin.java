package com.ibm.jvm.dump.plugins;

import com.ibm.jvm.dump.format.DvDump;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * A command plugin: getSyntax() lists the commands it supports, and each command runs as a thread
 * on a new instance, invoking the public no-argument method its syntax line names.
 * That method adds its output lines with output(); when it returns they go to the observers.
 */
public abstract class CommandPlugin extends Thread {

	/** True from the moment start() returns until the command's output is delivered. */
	public volatile boolean cpInProgress = false;
	/** Set by a plugin that wants onDumpIdentified called when a dump is opened. */
	public boolean hasOnDumpIdentified = false;

	protected Method method;
	protected String verb;
	protected String paramString;
	protected String enhancers;
	protected String verbModifier;
	protected String seperator;
	/** Set by '!': a long running command checks it and stops early. */
	protected volatile boolean forcedEnd = false;
	protected boolean addReady = false;

	private Vector response = new Vector();
	private Observable responder = new Observable() {
		public void notifyObservers(Object arg) {
			setChanged();
			super.notifyObservers(arg);
		}
	};

	/**
	 * The comma separated command definitions: verb,short verb,modifier,short modifier,method
	 * and optionally the dump open and heap traversed requirements (y/n).
	 */
	public abstract String[] getSyntax();

	public String pluginName() {
		return getClass().getName();
	}

	/**
	 * Called on the registered instance when a dump is identified, if hasOnDumpIdentified is set.
	 * @return false when the dump fails this plugin's sanity checks, explained in messages
	 */
	public boolean onDumpIdentified(DvDump dump, Vector strictMode, Vector messages, String identity) {
		return true;
	}

	public synchronized void start() {
		cpInProgress = true;
		super.start();
	}

	public void run() {
		try {
			method.invoke(this);
		} catch (InvocationTargetException e) {
			output("Command failed: " + e.getCause());
		} catch (IllegalAccessException e) {
			output("Command failed: " + e);
		}
		responder.notifyObservers(response);
		if (addReady) {
			responder.notifyObservers("Ready......");
		}
		cpInProgress = false;
	}

	/**
	 * Adds one line to the command's output.
	 */
	protected void output(String line) {
		response.add(line);
	}

	public boolean getInProgress() {
		return cpInProgress;
	}

	public void addObserverToResponse(Observer o) {
		responder.addObserver(o);
	}

	public void setMethod(Method m) {
		method = m;
	}

	public void setVerb(String s) {
		verb = s;
	}

	public void setParamString(String s) {
		paramString = s;
	}

	public void setEnhancers(String s) {
		enhancers = s;
	}

	public void setVerbModifier(String s) {
		verbModifier = s;
	}

	public void setSeperator(String s) {
		seperator = s;
	}

	public void setForcedEnd(boolean b) {
		forcedEnd = b;
	}

	public void setAddReady(boolean b) {
		addReady = b;
	}
}
