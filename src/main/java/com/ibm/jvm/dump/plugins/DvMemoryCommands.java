/*
 * Parses dis mem's address and length and records them with DvConsole. It then reads the current
 * address space 16 bytes at a time, printing each line as its address, hex words and EBCDIC text.
 */
package com.ibm.jvm.dump.plugins;

import com.ibm.jvm.dump.format.DvConsole;
import com.ibm.jvm.dump.format.DvUtils;
import com.ibm.jvm.svcdump.AddressSpace;
import com.ibm.jvm.svcdump.Cp1047;

/**
 * dis mem(address,length): the memory of the current address space, address in hex and length
 * in decimal, 16 bytes a line as hex words and EBCDIC text.
 */
public class DvMemoryCommands extends CommandPlugin {

	public String[] getSyntax() {
		return new String[] { "display,dis,memory,mem,displayMemory,y,n" };
	}

	public void displayMemory() throws Exception {
		int address;
		int length;
		try {
			// A missing comma or a null parameter throws a RuntimeException, which is caught below
			// like a bad number.
			int comma = paramString.indexOf(',');
			address = (int) DvUtils.hexToLong(paramString.substring(0, comma));
			length = Integer.parseInt(paramString.substring(comma + 1).trim());
		} catch (RuntimeException e) {
			output("Expected dis mem(address,length): address in hex, length in decimal");
			return;
		}
		DvConsole.setLastDisMem(Integer.toHexString(address), length);
		AddressSpace space = DvConsole.getCurrentDump().getAddressSpaces()[DvConsole.getCurrentAsIndex()];
		// For 1000,20 this reads 16 bytes at 0x1000, then min(16, 4) = 4 at 0x1010. A length of 0
		// or less prints nothing.
		for (int line = address; line - address < length; line += 16) {
			byte[] bytes;
			try {
				bytes = space.readBytes(line, Math.min(16, address + length - line));
			} catch (Exception e) {
				// An unreadable address ends the display, and the lines already made are kept.
				output(e.getMessage());
				return;
			}
			StringBuffer hex = new StringBuffer();
			StringBuffer text = new StringBuffer();
			String ebcdic = Cp1047.getString(bytes, 0, bytes.length);
			for (int i = 0; i < bytes.length; i++) {
				hex.append(i % 4 == 0 ? " " : "").append(String.format("%02X", bytes[i] & 0xFF));
				text.append(Character.isISOControl(ebcdic.charAt(i)) ? '.' : ebcdic.charAt(i));
			}
			// Each word takes 9 characters, so a full line is 36 wide; %-36s pads a short last
			// line so its text column lines up.
			output(String.format("%08X:%-36s |%s|", line, hex, text));
		}
	}
}
