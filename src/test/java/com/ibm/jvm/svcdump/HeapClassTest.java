/*
 * Walks the sample JVM's classes and heap through Jvm and HeapClass. open starts at the class
 * block in the first heap chunk and follows cbGetNextLoadedClass until null, filling classes,
 * which every test reads. The tests check the chain order, initialisation, superclasses, fields,
 * methods, static fields, and a count of allocated chunks by class.
 */
package com.ibm.jvm.svcdump;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.jvm.dump.format.DvAddressSpace;
import com.ibm.jvm.dump.format.DvDumpTest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.BeforeClass;
import org.junit.Test;

import zos.SampleDump;

public class HeapClassTest {
	static Jvm jvm;
	/** The loaded classes, in the order cbGetNextLoadedClass chains them. */
	static List<HeapClass> classes = new ArrayList<HeapClass>();

	@BeforeClass
	public static void open() throws Exception {
		DvAddressSpace space = DvDumpTest.sample().getAddressSpaces()[0];
		jvm = new Jvm(space, space.getDlls());
		// HEAP_BASE holds the first chunk's header word, so java/lang/Object's class block starts
		// 4 bytes later.
		for (HeapClass c = jvm.getClass(SampleDump.HEAP_BASE + 4); c != null; c = c.cbGetNextLoadedClass()) {
			classes.add(c);
		}
	}

	@Test
	public void loadedClasses() throws Exception {
		assertEquals("[java/lang/Object, java/lang/Class, java/lang/String, sample/Base, sample/Sample, sample/Shared]",
				classes.toString());
		assertTrue(classes.get(4).cbIsInitialized());
		// sample/Base is written with state 0. sample/Shared is also written with state 0, yet
		// reads as initialised, because its shared_class_id 1 leads to a mirror whose
		// mirrored_state is 4.
		assertFalse(classes.get(3).cbIsInitialized());
		assertTrue(classes.get(5).cbIsInitialized());
	}

	@Test
	public void sampleClass() throws Exception {
		HeapClass sample = classes.get(4);
		assertSame(classes.get(3), sample.cbSuperclass());
		assertSame(classes.get(0), sample.cbSuperclass().cbSuperclass());
		assertNull(classes.get(0).cbSuperclass());
		StringBuilder s = new StringBuilder();
		for (HeapField f : sample.getFields()) {
			s.append(f.getName()).append(' ');
		}
		for (HeapMethod m : sample.getMethods()) {
			s.append(m.getName()).append(' ');
		}
		// Only sample/Sample's own fields and methods are listed, in table order, fields first.
		assertEquals("name count instances greeting <init> run main ", s.toString());
		assertEquals("count", sample.getField("count").getName());
		// id belongs to sample/Base, so getField also searches the superclasses.
		assertEquals("id", sample.getField("id").getName());
		assertEquals(20, sample.instance_size());
		try {
			// instances is static in SampleDump's table, so this lookup by name throws an Error.
			sample.getField("instances");
			fail();
		} catch (Error e) {
			assertEquals("field instances not found in class sample/Sample", e.getMessage());
		}
	}

	@Test
	public void staticReference() throws Exception {
		HeapClass sample = classes.get(4);
		int greeting = sample.getStaticField("greeting");
		assertSame(classes.get(2), jvm.getObjectClass(greeting));
		// The int static instances yields -1, and staticReferences lists only greeting, the one
		// static of reference type.
		assertEquals(-1, sample.getStaticField("instances"));
		assertArrayEquals(new int[] { greeting }, sample.staticReferences());
	}

	@Test
	public void heapObjects() throws Exception {
		Map<String, Integer> count = new TreeMap<String, Integer>();
		Heap heap = jvm.getHeap();
		// Each header's size advances to the next header: a 220-byte class object occupies 224
		// bytes, so 6 class blocks end at offset 1344.
		for (int c = heap.base; c < heap.top; c += heap.chunkSize(c)) {
			if (heap.isAllocated(c)) {
				// c + 4 skips the chunk header to reach the object.
				count.merge(jvm.getObjectClass(c + 4).getName(), 1, Integer::sum);
			}
		}
		assertEquals("{array of char=3, array of int=1, array of java/lang/String=1, java/lang/Class=6, "
				+ "java/lang/String=3, sample/Sample=2}", count.toString());
		assertTrue(jvm.isLiveChunk(heap.base));
		// base + 4 is inside the first chunk rather than at its start. base + 1496 is the free
		// 64-byte chunk after the 6 class blocks (1344 bytes) and the 3 strings with their char
		// arrays (152 bytes).
		assertFalse(jvm.isLiveChunk(heap.base + 4));
		assertFalse(jvm.isLiveChunk(heap.base + 1496));
	}
}
