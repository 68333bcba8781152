package com.ibm.jvm.dump.format;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * A dump file, read whole: the typedefs and the address spaces of the dumped system.
 */
public class DvDump {
	private byte[] typedefs;
	private final DvAddressSpace[] spaces;

	/**
	 * Reads the dump; a missing file, or one not starting with "JVMDUMP1", is refused.
	 */
	public DvDump(String fileName) throws Exception {
		File file = new File(fileName);
		if (!file.isFile()) {
			throw new Exception(fileName + " does not exist");
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(Files.readAllBytes(file.toPath())));
		byte[] magic = new byte[8];
		if (in.read(magic) < 8 || !new String(magic, "ISO-8859-1").equals("JVMDUMP1")) {
			throw new Exception(fileName + " is not a dump");
		}
		int n = in.readInt();
		if (n > 0) {
			in.readFully(typedefs = new byte[n]);
		}
		spaces = new DvAddressSpace[in.readInt()];
		for (int i = 0; i < spaces.length; i++) {
			spaces[i] = new DvAddressSpace(in);
		}
	}

	/**
	 * The typedefs zip, or null when the dump has none.
	 */
	public byte[] getTypedefs() {
		return typedefs;
	}

	public DvAddressSpace[] getAddressSpaces() {
		return spaces;
	}
}
