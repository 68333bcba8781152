/*
 * Checks CType's global table as loaded from SampleDump typedefs: offsets and sizes read alike
 * from the ASCII and EBCDIC files, and a missing struct or member yields the given default. One
 * missing member asked for with default -1 throws a message naming member and struct. After a
 * headerless jvmdcf entry is loaded, even the types loaded just before are no longer found.
 */
package com.ibm.jvm.dump.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

import zos.SampleDump;

public class CTypeTest {

	@Test
	public void asciiAndEbcdicTypedefs() throws Exception {
		for (boolean ebcdic : new boolean[] { false, true }) {
			// The table is static, so it is cleared each pass or the ASCII load could answer for
			// the EBCDIC pass.
			CType.deleteAll();
			new CTypeFile(SampleDump.typedefs(ebcdic));
			assertEquals(60, CType.offsetof("Classjava_lang_Class", "name", -1));
			assertEquals(16, CType.offsetof("MirroredClassData", "mirrored_state", -1));
			assertEquals(212, CType.find("Classjava_lang_Class").getSize());
			assertEquals(40, CType.find("methodblock").getSize());
		}
	}

	@Test
	public void missingStructsAndMembers() throws Exception {
		new CTypeFile(SampleDump.typedefs(false));
		assertEquals(7, CType.offsetof("Classjava_lang_Class", "none", 7));
		assertEquals(7, CType.offsetof("none", "name", 7));
		assertNull(CType.find("none"));
		try {
			CType.offsetof("fieldblock", "none", -1);
			fail();
		} catch (Exception e) {
			assertEquals("no member none in struct fieldblock of the typedefs", e.getMessage());
		}
	}

	@Test
	public void fileWithoutHeaderLoadsNothing() throws Exception {
		new CTypeFile(SampleDump.typedefs(false));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("jvmdcf"));
		// Sixty-four zero bytes give a jvmdcf entry with no typedefs header.
		zip.write(new byte[64]);
		zip.close();
		new CTypeFile(bytes.toByteArray());
		assertNull(CType.find("Classjava_lang_Class"));
	}
}
