package com.ibm.jvm.dump.format;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;

/**
 * Makes the internal frames of the Dumpviewer desktop. Frame properties are bit flags:
 * 1 resizable, 2 closable, 4 maximizable, 8 iconifiable.
 */
class InternalFrameManager {
	final JDesktopPane desktop;

	InternalFrameManager(JDesktopPane desktop) {
		this.desktop = desktop;
	}

	JInternalFrame createNewFrame(String title, int properties, int layer) {
		JInternalFrame frame = new JInternalFrame(title, (properties & 1) != 0, (properties & 2) != 0,
				(properties & 4) != 0, (properties & 8) != 0);
		frame.setLayer(layer);
		return frame;
	}

	int getDefaultProperties() {
		return 15;
	}

	/**
	 * Puts the component, in a monospaced font so columns line up, in a scroll pane filling the frame.
	 */
	void addContentToFrame(JInternalFrame frame, Component content) {
		content.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		frame.add(new JScrollPane(content));
	}
}
