/*
 * Opens the dump named by the first argument and, for each address space, prints its DLLs'
 * exported functions and variables. Where a JVM can be read from the space, it walks the heap to
 * the first class block and prints every loaded class reached from there. It then disassembles the
 * first function of the first DLL.
 */
package com.ibm.jvm.svcdump;

import com.ibm.jvm.dump.format.CTypeFile;
import com.ibm.jvm.dump.format.DvAddressSpace;
import com.ibm.jvm.dump.format.DvDump;
import com.ibm.jvm.util.html.Document;
import com.ibm.jvm.zseries.Engine;

/**
 * The library parts on a dump: its typedefs, its DLLs, the classes in the JVM's heap and the
 * code of a function.
 *   java -cp target/jformat.jar com.ibm.jvm.svcdump.DumpExample sample.dmp
 */
public class DumpExample {

	public static void main(String[] args) throws Exception {
		DvDump dump = new DvDump(args[0]);
		// The object is not kept; only building it from the typedefs matters, and that happens
		// before any Jvm is read.
		new CTypeFile(dump.getTypedefs());
		for (DvAddressSpace space : dump.getAddressSpaces()) {
			System.out.println("Address space 0x" + Base.hex(space.getAsid()));
			for (int dlcb : space.getDlls()) {
				Dll dll = new Dll(space, dlcb);
				System.out.println(" DLL " + dll.name);
				for (DllFunction f : dll.functions()) {
					System.out.println("  function " + f.name + " at 0x" + Base.hex(f.address) + " in " + f.programName);
				}
				for (DllVariable v : dll.variables()) {
					System.out.println("  variable " + v.name + " at 0x" + Base.hex(v.address) + " = 0x" + Base.hex(v.value));
				}
			}
			Jvm jvm;
			try {
				jvm = new Jvm(space, space.getDlls());
			} catch (Exception e) {
				// A space without a JVM prints the reason and moves to the next space, skipping
				// the heap walk and the disassembly.
				System.out.println(" " + e.getMessage());
				continue;
			}
			// The first java/lang/Class object in the heap is a class block; the others follow it.
			Heap heap = jvm.getHeap();
			int chunk = heap.base;
			// chunk + 4 is the object after the chunk's size word. A header of 0x31 masks to 48,
			// so the next chunk starts 48 bytes on.
			while (!jvm.getObjectClass(chunk + 4).getName().equals("java/lang/Class")) {
				chunk += heap.chunkSize(chunk);
			}
			for (HeapClass cls = jvm.getClass(chunk + 4); cls != null; cls = cls.cbGetNextLoadedClass()) {
				System.out.print(" class " + cls.getName());
				for (HeapClass s = cls.cbSuperclass(); s != null; s = s.cbSuperclass()) {
					System.out.print(" extends " + s.getName());
				}
				System.out.println(", initialized " + cls.cbIsInitialized() + ", instance size " + cls.instance_size());
				for (HeapField f : cls.getFields()) {
					System.out.println("  field " + f.getName());
				}
				for (HeapMethod m : cls.getMethods()) {
					System.out.println("  method " + m.getName() + "()");
				}
			}
			DllFunction f = new Dll(space, space.getDlls()[0]).functions()[0];
			System.out.println(" code of " + f.name);
			new Engine(space).disassemble(new Document(), f.address, 10);
		}
	}
}
