package com.ibm.jvm.svcdump;

import com.ibm.jvm.dump.format.CType;

import java.util.HashMap;

/**
 * A JVM in an address space, found through its DLL libjvm.so: its heap and the classes in it.
 */
public class Jvm
{
	/**
	 * Told of the bad references found while reading the JVM's data.
	 */
	public interface ErrorHandler { void error(String message); }

	AddressSpace space;
	int mirrored_data_map;
	ErrorHandler handler = System.err::println;
	Heap heap;
	HashMap<Integer, HeapClass> classes = new HashMap<Integer, HeapClass>();

	/**
	 * The JVM whose libjvm.so is among the DLLs with control blocks at these addresses; throws
	 * when there is none.
	 */
	public Jvm(AddressSpace space, int[] dlls) throws Exception
	{
		this.space = space;
		for (int dlcb : dlls)
		{
			Dll dll = new Dll(space, dlcb);
			if (dll.name.equals("libjvm.so"))
			{
				heap = new Heap(space, dll.getVariableValue("heap_base"), dll.getVariableValue("heap_top"));
				mirrored_data_map = dll.getVariableValue("mirrored_data_map");
				return;
			}
		}
		throw new Exception("no JVM in this address space: none of its DLLs is libjvm.so");
	}

	public Heap getHeap() { return heap; }

	/**
	 * The class whose class block is at this address, one HeapClass for each.
	 */
	public HeapClass getClass(int address) throws Exception
	{
		HeapClass cls = classes.get(address);
		if (cls == null)
		{
			int name = space.readInt(address + 8 + CType.offsetof("Classjava_lang_Class", "name", 60));
			classes.put(address, cls = new HeapClass(this, address, space.readString(name)));
		}
		return cls;
	}

	/**
	 * The class of the object at this address (a chunk + 4); arrays get their array classes.
	 */
	public HeapClass getObjectClass(int object) throws Exception
	{
		int cls = space.readInt(object), flags = space.readInt(object + 4), type = flags >> 8 & 0xF;
		if ((flags & 1) == 0) return getClass(cls);
		return type == 2 ? getClass(cls).getArrayClass() : HeapClass.getPrimitiveArrayClass(type);
	}

	/**
	 * true when an allocated chunk of the heap starts at this address.
	 */
	boolean isLiveChunk(int chunk) throws Exception
	{
		for (int c = heap.base; c < heap.top && c <= chunk; c += heap.chunkSize(c))
			if (c == chunk) return heap.isAllocated(c);
		return false;
	}

	boolean stIsValidHandle(int ref) throws Exception { return isLiveChunk(ref - 4); }
}
