/*
 * Rebuilds the global CType registry from a zipped symbol-file byte array. The constructor clears
 * the registry and copies every zip entry whose name starts with "jvmdcf" into a temporary file.
 * It then hands that file to processTypes and deletes it. processTypes checks the JVMSYMS header,
 * reads the string data section into memory, and walks fixed-size type records. Each record
 * becomes a CType.create call.
 */
package com.ibm.jvm.dump.format;

import com.ibm.jvm.svcdump.Cp1047;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CTypeFile {
	boolean verbose;

	/**
	 * Only clears the registry, so no types exist until processTypes is called.
	 */
	public CTypeFile() {
		CType.deleteAll();
	}

	public CTypeFile(byte[] typedefs) {
		this(typedefs, false);
	}

	public CTypeFile(byte[] typedefs, boolean verbose) {
		this.verbose = verbose;
		if (verbose) {
			System.out.println("creating CTypeFile");
		}
		File file = null;
		CType.deleteAll();
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(typedefs);
			try {
				// Writing a byte probes that the temp directory has space; the file is then
				// replaced with a fresh empty one.
				file = File.createTempFile("tmp", ".types");
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(0);
				fos.close();
				file.delete();
				file = File.createTempFile("tmp", ".types");
			} catch (IOException ioe) {
				System.err
						.println("No space in temp directory, trying to use current...");
				File curDir = new File(".");
				if (!curDir.exists()) {
					System.err.println("Current directory does not exist!");
				}
				// Fallback to the working directory; if this also fails, the outer catch reports
				// the error.
				file = File.createTempFile("tmp", ".types", curDir);
			}
			try (FileOutputStream fos = new FileOutputStream(file);
					ZipInputStream zis = new ZipInputStream(bais)) {
			ZipEntry zipEnt;
			while ((zipEnt = zis.getNextEntry()) != null) {
				if (verbose) {
					System.out.println("processing zip entry "
							+ zipEnt.getName());
				}
				// Matching entries are appended in zip order to the same stream, so several jvmdcf
				// parts form one file.
				if (zipEnt.getName().startsWith("jvmdcf")) {
					byte[] buf = new byte[1024];
					int len;
					while ((len = zis.read(buf, 0, 1024)) != -1)
						fos.write(buf, 0, len);
					if (verbose) {
						System.out.println("found jvmdcf");
					}
				}
			}
			}
			// On an IOException the catch below deletes the file instead.
			processTypes(file.getPath());
			file.delete();
		} catch (IOException ioe) {
			System.err.println("Could not read typedefs: " + ioe);
			ioe.printStackTrace(System.err);
			if (file != null) {
				file.delete();
			}
		}
	}

	/**
	 *Convert from EBCDIC only if necessary
	 */
	private String convertString(byte[] data, int start, int len,
			String encoding) throws Exception {
		// Any encoding other than "ascii", including the "Cp037" chosen in processTypes, is
		// decoded with Cp1047.
		if (encoding.equals("ascii"))
			return new String(data, start, len, encoding);
		else
			return Cp1047.getString(data, start, len);
	}

	/**
	 *Get a string from a byte array
	 *taking into account byte encoding
	 */
	private String getString(byte[] data, int start, String encoding) {
		int i = 0;
		int j = start;
		// Counts bytes up to the zero terminator, e.g. "int;\0" gives 4, and one trailing ';' then
		// trims it to 3.
		while (data[j++] != 0)
			i++;
		if (i == 0)
			return null;
		if (data[start + i - 1] == (byte) ';')
			i--;
		try {
			return convertString(data, start, i, encoding);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean processTypes(String fileName) {
		boolean rc = true;
		try (RandomAccessFile file = new RandomAccessFile(fileName, "r")) {
			byte[] buf = new byte[8];
			if (verbose) {
				System.out.println("processTypes, file = " + fileName);
			}
			// Header: 8 magic bytes (7 compared), a skipped int, then the encoding flag, where 1
			// selects EBCDIC.
			file.read(buf, 0, 8);
			file.readInt();
			int encInt = file.readInt();
			String encoding = "ascii";
			if (encInt == 1)
				encoding = "Cp037";
			if (verbose) {
				System.out.println("processTypes, encoding = " + encoding);
			}
			if (!convertString(buf, 0, 7, encoding).equals("JVMSYMS")) {
				System.err.println("Unrecognized symbol file " + fileName);
				System.out.println("Unrecognized symbol file " + fileName);
				return false;
			}
			int typesUsed = file.readInt();
			file.readInt();
			file.readInt();
			int dataOffset = file.readInt();
			int dataAvail = file.readInt();
			long offset = file.getFilePointer();
			//Read in the whole data section at once
			file.seek(dataOffset);
			byte[] data = new byte[dataAvail];
			file.read(data, 0, dataAvail);
			file.seek(offset);
			for (int i = 0; i < typesUsed; i++) {
				int tag = file.readInt();
				int typeSize = file.readInt();
				int typeParm = file.readInt();
				int typeName = file.readInt();
				int typeInfo = file.readInt();
				String info = null;
				// A record with no info offset is kept only for negative tags, with empty info.
				if (typeInfo == 0) {
					if (tag < 0)
						info = "";
					else
						continue;
				} else {
					info = getString(data, typeInfo, encoding);
				}
				String name = getString(data, typeName, encoding);
				if (typeName == 0) //If no name offset, use an empty name
					name = "";
				if (verbose) {
					System.out.println("creating type " + name);
				}
				CType.create(tag, typeSize, typeParm, name, info);
			}
		} catch (Exception e) {
			System.err.println("Could not read typedefs: " + e);
			if (verbose) {
				e.printStackTrace();
			}
			rc = false;
		}
		return rc;
	}
}
