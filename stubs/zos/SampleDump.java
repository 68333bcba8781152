// The stand-in for z/OS and a JVM running on it, which this machine cannot have: it writes their dump.
package zos;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a dump (java stubs/zos/SampleDump.java FILE): the typedefs; address space ASID1 with the
 * DLLs libjvm.so (eyecatcher layout, XPLINK functions) and libhpi.so (offset layout, standard
 * entries), three threads and the JVM's heap; address space ASID2 with one thread and no DLL.
 *
 * The heap from HEAP_BASE holds 16 objects in 1600 bytes, then a free chunk of 64 bytes:
 * java/lang/Class 6 objects, 1344 bytes (the class blocks of java/lang/Object, java/lang/Class,
 * java/lang/String, sample/Base, sample/Sample extending it, sample/Shared, a shared class);
 * java/lang/String 3, 72 ("hello", "one", "two"); array of char 3, 80; array of int 1, 32;
 * array of java/lang/String 1, 24; sample/Sample 2, 48.
 */
public class SampleDump {
	public static final int ASID1 = 0x3C, ASID2 = 0x3D;
	/** Where the EBCDIC text "libjvm.so" lies in ASID1; ASID2's one range starts there too. */
	public static final int LIBJVM_NAME = 0x51000;
	public static final int HEAP_BASE = 0x2C000000;

	static final Charset EBCDIC = Charset.forName("Cp1047");
	/** The structs (name size) and their members (name offset type) of the typedefs. */
	static final String TYPES = "Classjava_lang_Class 212|mirrored_data 0 MirroredClassData|shared_class_id 48 int"
			+ "|name 60 char *|source_name 64 char *|superclass 68 ClassClass *|methods 92 struct methodblock *"
			+ "|fields 96 struct fieldblock *|methods_count 138 unsigned short|fields_count 140 unsigned short"
			+ "|instance_size 142 unsigned short|attribute_flags 156 int|object_offsets 176 int *|main 180 void *"
			+ "|initial_static_variable_values 208 void *|MirroredClassData 48|mirrored_state 16 int"
			+ "|memory_table 24 ClassClass *|mirrored_data_map 8|class_mirrors 0 MirroredClassData **"
			+ "|static_variable_mirrors 4 void **|fieldblock 24|shared_class_id 16 int|methodblock 40";

	final Range cb = new Range(LIBJVM_NAME), text = new Range(0x1E200000), data = new Range(0x2B100000),
			heap = new Range(HEAP_BASE);
	final int[] dlls, threads;

	/**
	 * Builds ASID1: control blocks and names (cb), code (text), wsa, mirrors and statics (data), heap.
	 */
	SampleDump() {
		int[] mirror = new int[14];
		mirror[6] = 4; // the shared class's mirrored_state (8 + 16): initialised; memory_table (8 + 24): 0
		int map = data.w(data.w(0, data.w(mirror)), data.w(0, 0)); // mirrored_data_map
		int wsa = data.w(HEAP_BASE, 0); // heap_base, heap_top
		int jvm = dll(cb.text("libjvm.so"), 9, wsa, cb.w(0xC9C5E6C2, 0, 0,
				cb.w(0, function(true, "JVMINIT", "904E4780 A74AFF80 1881 C0300000000D A7280010 58F03000 0D7F"
						+ "A74A0080 984E4780 07F7"), cb.name("JNI_CreateJavaVM"), 0, 0, 0, 0, 0, 0,
					0, function(true, "JVMVMS", "904E4780 A74AFFA0 1821 A7380001 50302000 A7F80000 A74A0060"
						+ "984E4780 07F7"), cb.name("JNI_GetCreatedJavaVMs"), 0, 0, 0, 0, 0, 0), 2,
				cb.w(0, 0, cb.name("heap_base"), 0, 0, 4, cb.name("heap_top"), 0,
					0, data.w(map), cb.name("mirrored_data_map"), 0x10000), 3));
		int iewb = cb.w(0, 0, 0, 0, 0, 0);
		cb.set(iewb + 16, cb.w(2, cb.name("sysMalloc") - iewb,
				function(false, "HPIMEM", "90ECD00C 18CF 58101000 58F0C020 0DEF 98ECD00C 07FE"), cb.name("sysFree") - iewb,
				function(false, "HPIMEM", "90ECD00C 18CF 1211 4780C01A 58F0C024 0DEF 98ECD00C 07FE")) - iewb,
				cb.w(2, cb.name("hpi_version") - iewb, 0, cb.name("page_size") - iewb, 4) - iewb);
		dlls = new int[] { jvm, dll(cb.text("libhpi.so"), 9, data.w(1, 4096), iewb) };
		threads = new int[] { cb.tcb(1, "main"), cb.tcb(2, "Signal dispatcher"), cb.tcb(3, "Finalizer") };

		int[] cls = new int[6];
		for (int i = 0; i < cls.length; i++) {
			cls[i] = object(220);
		}
		for (int c : cls) {
			heap.set(c, cls[1]);
		}
		int hello = string("hello", cls[2]), one = string("one", cls[2]), two = string("two", cls[2]);
		heap.set(heap.w(new int[16]), 64);
		object(24, 0, 0xA01, 3, 1, 2, 3);
		object(20, cls[2], 0x201, 2, one, two);
		object(20, cls[4], 0, 1, one, 10);
		object(20, cls[4], 0, 2, two, 20);
		data.set(wsa + 4, heap.w());
		klass(cls[0], "java/lang/Object", 0, cls[1], 4, 8, new String[] { "<init>", "hashCode" });
		klass(cls[1], "java/lang/Class", cls[0], cls[2], 4, 220, new String[] { "getName" });
		klass(cls[2], "java/lang/String", cls[0], cls[3], 4, 16, new String[] { "length", "charAt" },
				"value", "[C", 2, 8, "count", "I", 0, 12);
		klass(cls[3], "sample/Base", cls[0], cls[4], 0, 12, new String[] { "<init>" }, "id", "I", 0, 8);
		klass(cls[4], "sample/Sample", cls[3], cls[5], 4, 20, new String[] { "<init>", "run", "main" },
				"name", "Ljava/lang/String;", 2, 12, "count", "I", 0, 16,
				"instances", "I", 0x80000, data.w(2), "greeting", "Ljava/lang/String;", 0x80002, data.w(hello));
		klass(cls[5], "sample/Shared", cls[0], 0, 0, 8, new String[] { "<init>" });
		heap.set(cls[5] + 56, 1); // shared_class_id 1: its mirrored data is the mirror above
	}

	/**
	 * A function: its entry marker (XPLINK: before the entry, standard: at it), the code (hex),
	 * then its program's name; gives the entry.
	 */
	int function(boolean xplink, String program, String hex) {
		hex = hex.replace(" ", "");
		byte[] code = new byte[hex.length() / 2];
		for (int i = 0; i < code.length; i++) {
			code[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		int entry = xplink ? text.w(0x00C300C5, 0x00C500F1, 0, code.length) + 16
				: text.w(0x47F0F010, 0x01C3C5C5, 0, 16 + code.length);
		text.bytes(code);
		text.name(program);
		return entry;
	}

	/**
	 * A DLL control block: its EBCDIC name (length bytes at name), wsa and the block of its tables.
	 */
	int dll(int name, int length, int wsa, int iewb) {
		int[] dlcb = new int[18];
		dlcb[5] = wsa;
		dlcb[15] = length << 16;
		dlcb[16] = name;
		dlcb[17] = iewb;
		return cb.w(dlcb);
	}

	/**
	 * An allocated heap chunk holding an object of size bytes that starts with these words; gives
	 * the object.
	 */
	int object(int size, int... words) {
		int chunk = heap.w((size + 11) & ~7 | 1);
		heap.w(words);
		heap.b.position(chunk - heap.base + ((size + 11) & ~7));
		return chunk + 4;
	}

	/**
	 * A java/lang/String and its char array; gives the String.
	 */
	int string(String s, int stringClass) {
		int chars = object(12 + 2 * s.length(), 0, 0x501, s.length());
		for (int i = 0; i < s.length(); i++) {
			heap.b.putChar(chars + 12 + 2 * i - heap.base, s.charAt(i));
		}
		return object(16, stringClass, 0, chars, s.length());
	}

	/**
	 * Fills the class block of object a: fields are (name, signature, access << 16 | flags, offset
	 * or static slot) each.
	 */
	void klass(int a, String name, int superclass, int next, int state, int size, String[] methods, Object... fields) {
		int[] f = new int[fields.length / 4 * 6], m = new int[10 * methods.length];
		for (int i = 0; i < fields.length; i += 4) {
			f[i / 4 * 6 + 1] = data.ascii((String) fields[i + 1]);
			f[i / 4 * 6 + 2] = data.ascii((String) fields[i]);
			f[i / 4 * 6 + 3] = (Integer) fields[i + 2];
			f[i / 4 * 6 + 5] = (Integer) fields[i + 3];
		}
		for (int i = 0; i < methods.length; i++) {
			m[10 * i + 2] = data.ascii(methods[i]);
		}
		heap.set(a + 24, state, 0, next); // past the 8 byte header: mirrored_state 16, memory_table 24
		heap.set(a + 68, data.ascii(name), 0, superclass); // name 60, superclass 68
		heap.set(a + 100, cb.w(m), cb.w(f)); // methods 92, fields 96
		heap.set(a + 144, methods.length, fields.length / 4 << 16 | size); // the counts 138, 140, instance_size 142
	}

	/**
	 * The typedefs: a zip with one jvmdcf entry in the JVMSYMS layout, its text ASCII or (encoding
	 * flag 1) EBCDIC.
	 */
	public static byte[] typedefs(boolean ebcdic) throws IOException {
		Charset cs = ebcdic ? EBCDIC : StandardCharsets.US_ASCII;
		String[] types = TYPES.split("\\|");
		ByteArrayOutputStream records = new ByteArrayOutputStream(), strings = new ByteArrayOutputStream(),
				zip = new ByteArrayOutputStream();
		DataOutputStream r = new DataOutputStream(records);
		strings.write(0);
		for (String t : types) {
			String[] f = t.split(" ", 3);
			boolean struct = f.length == 2;
			int n = Integer.parseInt(f[1]);
			r.writeInt(struct ? -1 : 0);
			r.writeInt(struct ? n : 0);
			r.writeInt(struct ? 0 : n);
			r.writeInt(strings.size());
			strings.write((f[0] + "\0").getBytes(cs));
			r.writeInt(struct ? 0 : strings.size());
			if (!struct) {
				strings.write((f[2] + ";\0").getBytes(cs));
			}
		}
		ZipOutputStream z = new ZipOutputStream(zip);
		z.putNextEntry(new ZipEntry("jvmdcf.jvm"));
		DataOutputStream d = new DataOutputStream(z);
		d.write("JVMSYMS1".getBytes(cs));
		d.writeInt(0);
		d.writeInt(ebcdic ? 1 : 0);
		d.writeInt(types.length);
		d.writeInt(0);
		d.writeInt(0);
		d.writeInt(36 + records.size());
		d.writeInt(strings.size());
		records.writeTo(d);
		strings.writeTo(d);
		z.close();
		return zip.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		SampleDump s = new SampleDump();
		Range other = new Range(LIBJVM_NAME);
		byte[] types = typedefs(false);
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(args[0]))) {
			out.writeBytes("JVMDUMP1");
			out.writeInt(types.length);
			out.write(types);
			out.writeInt(2);
			space(out, ASID1, s.dlls, s.threads, s.cb, s.text, s.data, s.heap);
			space(out, ASID2, new int[0], new int[] { other.tcb(1, "main") }, other);
		}
	}

	/**
	 * One address space: asid, DLL and thread control block addresses, ranges.
	 */
	static void space(DataOutputStream out, int asid, int[] dlls, int[] threads, Range... ranges) throws IOException {
		out.writeInt(asid);
		for (int[] blocks : new int[][] { dlls, threads }) {
			out.writeInt(blocks.length);
			for (int b : blocks) {
				out.writeInt(b);
			}
		}
		out.writeInt(ranges.length);
		for (Range r : ranges) {
			out.writeInt(r.base);
			out.writeInt(r.b.position());
			out.write(r.b.array(), 0, r.b.position());
		}
	}

	/**
	 * Memory at a fixed address, written from the bottom up.
	 */
	static class Range {
		final int base;
		final ByteBuffer b = ByteBuffer.allocate(0x1000);

		Range(int base) {
			this.base = base;
		}

		/** Writes the words at the next word boundary; gives their address. */
		int w(int... words) {
			while (b.position() % 4 != 0) {
				b.put((byte) 0);
			}
			int a = base + b.position();
			for (int x : words) {
				b.putInt(x);
			}
			return a;
		}

		/** Writes the words at address a. */
		void set(int a, int... words) {
			for (int x : words) {
				b.putInt(a - base, x);
				a += 4;
			}
		}

		int bytes(byte[] x) {
			int a = base + b.position();
			b.put(x);
			return a;
		}

		/** NUL-terminated ASCII text. */
		int ascii(String s) {
			return bytes((s + "\0").getBytes(StandardCharsets.US_ASCII));
		}

		/** EBCDIC text. */
		int text(String s) {
			return bytes(s.getBytes(EBCDIC));
		}

		/** EBCDIC text after its halfword length. */
		int name(String s) {
			int a = bytes(new byte[] { 0, (byte) s.length() });
			text(s);
			return a;
		}

		/** A thread control block: "TCB ", its id and name. */
		int tcb(int id, String name) {
			return w(0xE3C3C240, id, name(name));
		}
	}
}
