/*
 * Models a Java class found in a dumped JVM heap: normal classes read their class block at
 * address+8 plus offsets from CType.offsetof, and methods walk the class's 24-byte field blocks.
 * Shared classes keep state and static slots in mirror tables reached through
 * jvm.mirrored_data_map by shared class id. The same type also stands for primitive types (no jvm)
 * and array types (built from an element class). Superclass, reference-subclass status, static
 * references and object offsets are read lazily and cached per instance, while the first
 * java/lang/Class and java/lang/String found are latched in statics.
 */
package com.ibm.jvm.svcdump;

import com.ibm.jvm.dump.format.CType;
import com.ibm.jvm.util.IntegerArray;

/**
  *
  * Abstraction for Java Class
  */
  
 public class HeapClass extends Base
 {
 	int address;
 	String type;
 	String name;
 	HeapClass superClass;
 	int[] staticReferences;
 	
 	AddressSpace space;
 	HeapClass arrayClass;
 	boolean isInstanceOfReference;
 	boolean doneReferenceCheck;
 	boolean doneSuperClassCheck;
 	static HeapClass javaLangClass;
 	static HeapClass javaLangString;
 	
 	boolean isArray;
 	
 	/**
 	  * return true if the class represents an array type
 	  */
 	public boolean isArray() { return isArray; }
 	
 	/**
 	 * Indexed by the same 16 type codes as arrayName; each entry is created on first request and
 	 * reused, and a code outside 0..15 throws ArrayIndexOutOfBoundsException.
 	 */
 	static HeapClass[] primitiveArrayClasses = new HeapClass[16]; 
    static HeapClass getPrimitiveArrayClass(int type) 
    { 
         if (primitiveArrayClasses[type] == null)
        {
            primitiveArrayClasses[type] = new HeapClass(arrayName[type]);
        }
        return primitiveArrayClasses[type]; 
    }
    /**
      * return true if the class is a primitive (e.g. int)
      *
      * a primitive class is denoted as such by making the JVM reference in the class
      * null -- we could/should fix this with a derived class to handle this
      */
     public boolean isPrimitive() { return jvm == null; }
     
     /**
       * return a field of the named name
       */
 	public HeapField getField(String name)
 	{
 		// A non-static field is looked up here first, then recursively in the superclass. Any
 		// failure in the superclass is swallowed, and an Error naming this class is thrown
 		// instead.
 		try { return new HeapField(this, getFieldPointer(name)); }
 		catch (Exception ex) 
 		{ 
 			try { if (cbSuperclass() != null)  
 				    return cbSuperclass().getField(name); }
 			       catch (Throwable th) { }
 			throw new Error("field "+name+" not found in class "+this.name); 
 		}
 	}
 	
 	/**
 	 * Represents Java primitive type (e.g. int, float, etc.)
 	 *
 	 * this constructor creates the type
 	 */
     HeapClass(String name) { this.name=name.intern(); }
     
 	/**
 	  *  the constructor associates the class name, its location in the address space
 	  *  and the JVM that created the class
 	  */
 	HeapClass(Jvm jvm, int address, String name)
 	{
 		this.jvm=jvm;
 		this.address=address;
 		this.name=name.intern();
 		// jvm must be non-null here because space and heap come from it; the one-argument
 		// constructor leaves both unset for primitives.
 		space=jvm.space;
 		heap=jvm.getHeap();
 	}
 	
 	/**
 	  * constructor used to implement the class that represents an array type
 	  */
 	HeapClass(Jvm jvm, HeapClass type)
 	{
 		isArray=true;
 		name=("array of "+type.getName()).intern();
 		this.jvm=jvm;
 		space=jvm.space;
 		heap=jvm.getHeap();	
 	}
 	
 	 void check() throws Exception
 	 {	
 		if (jvm == null) return;
 		if (isArray) return;
 	    if ((jvm!=null) && (!jvm.isLiveChunk(address - 4)))
 	    { 
 	    	 return;
 	    }
 	 }
 	
 	HeapClass getArrayClass() 
 	{ 
 		if (arrayClass == null) arrayClass = new HeapClass(jvm, this);
 		return arrayClass;
 	}
 	
 	public int getAddress(){ 
 	   // Primitive types have no address in the dump and report 0.
 	   if (jvm == null) return 0;
 	   Assert(address!=0);
 	   return address; 
 	}
 	
 	boolean isJavaLangClass()
 	{
 		// The first instance named java/lang/Class is latched in a static, so later checks in any
 		// instance compare identity only.
 		if (javaLangClass != null) return this == javaLangClass;
 		if (name.equals("java/lang/Class")) { javaLangClass = this; return true; }
 		return false;
 	}
 	
 	boolean isJavaLangString()
 	{
 		if (javaLangString != null) return this == javaLangString;
 		if (name.equals("java/lang/String")) { javaLangString = this; return true; }
 		return false;
 	}

	// Class block fields are read past an 8 byte header at the class address.
	public int mirrored_state() throws Exception
	{
		return space.readInt(address+ 8 +CType.offsetof("MirroredClassData", "mirrored_state", -1));
	}
	
	public int initial_static_variable_values() throws Exception
	{
		return space.readInt(address + 8 +CType.offsetof("Classjava_lang_Class", "initial_static_variable_values", 208)); 
	}
	
	public int shared_class_id() throws Exception
	{
		return space.readInt(address+ 8 +CType.offsetof("Classjava_lang_Class", "shared_class_id", 48)); 
	}
	
	public int attribute_flags() throws Exception
	{
		return space.readInt(address+ 8 + CType.offsetof("Classjava_lang_Class","attribute_flags", 156));
	}
	public int instance_size()
	{
		// Any read failure yields -1, which a valid unsigned 16-bit size (0..65535) can never be.
		try { return space.readUnsignedShort(address+ 8 + CType.offsetof("Classjava_lang_Class", "instance_size", -1)); }
		catch (Throwable ex) { return -1; }
	}
	
	/* initialized class state */
    static final int CCMS_IsInitialized = 0x4;  

	/**
	 * Checked exceptions become an Error, so callers need no throws clause.
	 */
	public boolean cbIsInitialized()
	{
		// Checked exceptions become Error.
		try { return cbMirroredStateIs(CCMS_IsInitialized); }
		catch (Exception ex) { throw new Error ("unexpected exception: "+ex); }
	}
	
	public boolean cbMirroredStateIs(int flag) throws Exception
	{
		// A shared class's state lives in its mirror rather than its own block; the test is true
		// if any bit of flag is set.
		if (cbIsShared()) 
		{
			return (space.readInt(cbMirroredData() + CType.offsetof("MirroredClassData", "mirrored_state", -1)) & flag) != 0;
		}
		return (mirrored_state() & flag) != 0;
	}
    
    public boolean cbIsShared() throws Exception
	{
		return ( shared_class_id() != 0 );
	}
	
	int cbGetClassMirror(int id) throws Exception
	{
		Assert( jvm.mirrored_data_map != 0 );
	
		int mirrors = space.readInt(jvm.mirrored_data_map + CType.offsetof("mirrored_data_map", "class_mirrors" , 0));
		
		Assert( mirrors != 0);
		
		// The mirror table holds 4-byte pointers indexed by id; for example, id 3 reads
		// mirrors+12.
		return space.readInt( mirrors + ( id * 4 ));
	}
	
	int eeClStaticMirrorForClass(int classID) throws Exception
	{
		Assert( jvm.mirrored_data_map != 0 );
	
		int mirrors = space.readInt(jvm.mirrored_data_map +  CType.offsetof("mirrored_data_map", "static_variable_mirrors", 4));
		Assert( mirrors != 0);
		
		return space.readInt( mirrors + ( classID * 4 ));
	}
	
	int eeClStaticMirrorsSlot(int classID, int slot_offset) throws Exception
	{
		// The slot address is the class's static mirror base plus the field's slot offset.
		return eeClStaticMirrorForClass (classID) + slot_offset;
	}
	
	int cbMirroredData() throws Exception
	{
		if (cbIsShared()) 
		{
			int id = shared_class_id();
			// For shared classes the mirrored data sits in the class mirror, at the same 8-byte
			// header plus offset used for unshared blocks.
			return cbGetClassMirror(id) +  8 +
			       CType.offsetof("Classjava_lang_Class", "mirrored_data", 0);
		}
		return address + 8 +
		       CType.offsetof("Classjava_lang_Class", "mirrored_data", 0);
	}
	/**
	 * Get the next loaded class from the mirrored data's memory table.
	 *
	 * @return the next class, or null if there is none
	 */
	public HeapClass cbGetNextLoadedClass() throws Exception
	{
		int mirrored_data = cbMirroredData();
		// A zero link ends the chain; otherwise jvm.getClass resolves the next class block.
		int next_address = space.readInt(mirrored_data + CType.offsetof("MirroredClassData","memory_table",24));
		if (next_address == 0) 
			return null;
		
		return jvm.getClass(next_address);
	}
	
	int[] staticReferences() throws Exception
	{
		// The result is cached even when empty, so slots that could not be read are not retried.
		if (staticReferences != null) return staticReferences;
		IntegerArray tmp=null;
		int fields = cbDeclaredFields();
		int count = cbFieldsCount();
		if (fields != 0 && count > 0)
		{
			for (int i = 0; i < count; i++) 
			{
				// Field blocks are 24 bytes apart; for example, field 3 starts at fields+72.
				int f = fields + (i * 24);
				if (fbIsStatic(f)) 
				{
					if (fbIsReference(f) )
					{
						int refsAddr = fbStaticValueAddress(f);
						try 
						{
							// Null slots are skipped, invalid handles are reported, and read
							// failures are reported and skipped, so one bad slot does not stop the
							// scan. Reports go through jvm.handler only when it is set.
							int ref = space.readInt( refsAddr );
							if ( ref != 0)
							{
								if (jvm.stIsValidHandle(ref))
								{
									if (tmp==null) tmp=new IntegerArray();
									tmp.add(ref);
								}
								else if(jvm.handler!=null)
									jvm.handler.error("found bad reference "+hex(ref)+" in class "+hex(address));
							}
						}
						catch (Exception ex) 
						{ 
							if (jvm.handler!=null)
								jvm.handler.error("found bad static reference pointer "+hex(refsAddr)+" in class "+hex(address));
						}
					}
				}
			}
		}
		staticReferences = tmp==null? new int[0]: tmp.toArray();
		return staticReferences;
	}
	
	int fbSharedClassID(int f) throws Exception
	{
		return (space.readInt(f + CType.offsetof("fieldblock", "shared_class_id", 16)));
	}
	
	boolean fbIsShared(int f) throws Exception
	{
		return fbSharedClassID(f) != 0;
	}
	
	/**
	 * Returns -1 when no static reference field matches, when the value is null, or when the value
	 * is not a valid handle, in which case it also prints a warning.
	 */
	public int getStaticField(String name) throws Exception
	{
		// Iterate through the field blocks comparing names, and
		// when the static reference field is found fetch its value directly.
		int fields = cbDeclaredFields();
		int count = cbFieldsCount();
		if (fields != 0 && count > 0)
		{
			for (int i = 0; i < count; i++) 
			{
				int f = fields + (i * 24);
				if (fbIsStatic(f) && fbIsReference(f)) 
				{
					String refName = fbName(f);
					if(refName.equals(name)) {
						int refsAddr = fbStaticValueAddress(f);
						int ref = space.readInt( refsAddr );
						
						if ( ref != 0)
						{
							if (jvm.stIsValidHandle(ref))
							{
								return ref;
							}
							else{
								System.out.println("Warning: field "+name+" has strange value "+hex(ref));
								return -1;
							}
						}
					}
				}
			}
		}
		return -1;
	}
	
	int getFieldOffset(String name) throws Exception
	{
		int fields = cbDeclaredFields();
		int count = cbFieldsCount();
		if (fields != 0 && count > 0)
		{
			for (int i = 0; i < count; i++) 
			{
				int f = fields + (i * 24);
				// Only instance fields are considered; the result is the same slot word that
				// fbStaticValueAddress returns.
				if (fbIsStatic(f)) continue;
				String fieldName = fbName(f);
				if(fieldName.equals(name)) {
					return fbStaticValueAddress(f);
				}
			}
		}
		throw new Exception("Field not found: "+name);
	}
	
	char getFieldType(String name) throws Exception
	{
		int fields = cbDeclaredFields();
		int count = cbFieldsCount();
		if (fields != 0 && count > 0)
		{
			for (int i = 0; i < count; i++) 
			{
				int f = fields + (i * 24);
				if (fbIsStatic(f)) continue;
				String fieldName = fbName(f);
				if(fieldName.equals(name)) {
					return fbFieldType(f);
				}
			}
		}
		throw new Exception("Field not found: "+name);
	}
	
	/**
	 * Returns the field block's own address, which getField wraps in a HeapField.
	 */
	int getFieldPointer(String name) throws Exception
	{
		int fields = cbDeclaredFields();
		int count = cbFieldsCount();
		if (fields != 0 && count > 0)
		{
			for (int i = 0; i < count; i++) 
			{
				int f = fields + (i * 24);
				if (fbIsStatic(f)) continue;
				String fieldName = fbName(f);
				if(fieldName.equals(name)) {
					return f;
				}
			}
		}
		throw new Exception("Field not found: "+name);
	}
	
	/**
	 * -1 marks the value as not yet read; if the stored word really is -1, it is read again on
	 * every call.
	 */
	int objectOffsets = -1;
	
	int cbObjectOffsets() throws Exception
	{
		if (objectOffsets == -1)
		{
			objectOffsets = space.readInt(address + 8 + CType.offsetof("Classjava_lang_Class", "object_offsets", 176));
		}
		return objectOffsets;
	}
	
	// Return the pointer held in the class's "main" slot.
	int cbMainSpace() throws Exception
	{
		return space.readInt(address + 8 + CType.offsetof("Classjava_lang_Class", "main", 180));
	}
	
	int cbDeclaredMethods() throws Exception
	{
		return space.readInt(address + 8 + CType.offsetof("Classjava_lang_Class", "methods", 92));
	}
	int cbDeclaredFields() throws Exception
	{
		return space.readInt(address + 8 + CType.offsetof("Classjava_lang_Class", "fields", 96));
	}
	int cbMethodsCount() throws Exception
	{
		return space.readUnsignedShort(address + 8 + CType.offsetof("Classjava_lang_Class", "methods_count", 138));
	}
	int cbFieldsCount() throws Exception
	{
		return space.readUnsignedShort(address + 8 + CType.offsetof("Classjava_lang_Class", "fields_count", 140));
	}
	// Get the superclass; looked up once and cached.
	public HeapClass cbSuperclass() throws Exception
	{
		// The flag is set before the read, so if the read throws, later calls return null without
		// retrying.
		if (doneSuperClassCheck) return superClass;
		doneSuperClassCheck=true;
		
		int superclass = space.readInt(address + 8 + CType.offsetof("Classjava_lang_Class", "superclass", 68));
		
		if ( superclass != 0 )
		{
			superClass = jvm.getClass( superclass );
		}
		return superClass;
	}
	
	// Check if the class is java/lang/ref/Reference or a subclass of it.
	// The check is done lazily and the result is cached.
	boolean isInstanceOfReference() throws Exception
	{
		// The flag is set first; the check recurses up the superclass chain, and each class caches
		// its own answer.
		if (doneReferenceCheck) return isInstanceOfReference;
		doneReferenceCheck=true;
		
		if (name.equals("java/lang/ref/Reference"))
		{
			if (verbose()) System.out.println("found reference subclass: "+name);
			isInstanceOfReference = true;
		}
		else if (cbSuperclass() != null && cbSuperclass().isInstanceOfReference()) 
		{ 
			if (verbose()) System.out.println("found reference subclass: "+name);
			isInstanceOfReference = true; 
		}
		return isInstanceOfReference;
	}
			    
	boolean isInstanceOfString() throws Exception
	{
		return (name.equals("java/lang/String"));
	}
	
	boolean fbIsStatic(int f) throws Exception
	{
		// The static bit is 8 in the flags at +12, and the reference bit is 2 in the flags at +14.
		int flags = space.readUnsignedShort(f + 12);
		return ( (flags & 8 ) != 0 );
	}
	
	boolean fbIsReference(int f) throws Exception
	{
		int flags = space.readUnsignedShort(f + 14);
		return ( (flags & 2 ) != 0 );
	}
	
	int fbStaticValueOffset(int f) throws Exception
	{
		return space.readInt(f + 20);
	}
	
	int fbStaticValueAddress(int f) throws Exception
	{	
		// For shared fields the address comes from the static mirror; any Throwable there,
		// including a failed Assert, falls back to the word at +20.
		if ( fbIsShared( f ) )  
		{
			try
			{
				return eeClStaticMirrorsSlot( fbSharedClassID( f ) , fbStaticValueOffset(f) );
			}
			catch (Throwable th) 
			{
				// fall back to the value stored in the field block
			}
		}
		return space.readInt(f + 20);
	}
	
	String cbSourceName() throws Exception
	{
		int offset = CType.offsetof("Classjava_lang_Class", "source_name", 64); 
		int sn = space.readInt(address + 8 + offset);
		try 
		{
			// An unreadable source name yields an empty string instead of an exception.
			return space.readString(sn);
		}
		catch (Exception ex) { return ""; }
	}
	
	String fbSignature(int f) throws Exception
	{
		int signature = space.readInt(f + 4);
		return (space.readString(signature));
	}
	char fbFieldType(int f) throws Exception
	
	{
		// The type is the first signature character, such as 'I' for int or 'L' for an object
		// type.
		return fbSignature(f).charAt(0);
	}
	String mbName(int m) throws Exception
	{
		// Method and field blocks both keep their name pointer at +8, which is why fbName reuses
		// this method.
		int name = space.readInt(m + 8);
		return (space.readString(name));
	}
	
	String fbName(int f) throws Exception
	{
		return mbName(f);
	}
	
	

	/**
	 * Get the name of the class (as a String in slashed form)
	 *
	 * @return the name
	 */
	public String toString(){return getName();}
	public String getName(){return name;}
	
	/**
	 *	Get the Methods from the class.
	 *
	 *	@return	The Methods in this class.
	 */
	public HeapMethod[] getMethods() throws Exception
	{
		int count = cbMethodsCount();
		HeapMethod[] methods = new HeapMethod[count];
		int currentMethodAddress = cbDeclaredMethods();
		// The stride is the methodblock size from CType when that type is known, and 100
		// otherwise; with count 3, blocks start at base, base+size and base+2*size.
		int methodBlockSize=100;
		CType methodBlockType=CType.find("methodblock");
		if (methodBlockType != null) methodBlockSize = methodBlockType.getSize();
		for (int i = 0; i < count; i++) 
		{
			methods[i] = new HeapMethod(this, currentMethodAddress);
			currentMethodAddress += methodBlockSize;
		}
		return methods;
	}
	/**
	 * Get the fields from the class.
	 *
	 * @return The Fields in this class.
	 */
	public HeapField[] getFields() throws Exception
	{
		int fieldCount = cbFieldsCount(); 
	 
		HeapField[] fields = new HeapField[fieldCount];
		int currentFieldAddress = cbDeclaredFields();
	
		for (int i = 0; i < fieldCount; i++) 
		{
			fields[i] = new HeapField(this, currentFieldAddress);
			currentFieldAddress += 24;
		}
		return fields;
	}
	
	public boolean equals(Object o)
	{
		if (!(o instanceof HeapClass)) return false;
		HeapClass cls=(HeapClass)o;
		// Every constructor interns the name, so == compares contents here, and this stays
		// consistent with name.hashCode().
		return cls.name==name;
	}
	
	public int hashCode()
	{
		return name.hashCode();
	}
	
	Jvm jvm;
	Heap heap;
	/**
	 * Indexed by array type code; codes 0, 1 and 3 have no known element type.
	 */
	static String[] arrayName = new String[] { 
	                                          "unknown array type",
	                                          "unknown array type",
	                                          "array of references",
	                                          "unknown array type",
	                                          "array of boolean",
	                                          "array of char",
	                                          "array of float",
	                                          "array of double",
	                                          "array of byte",
	                                          "array of short",
	                                          "array of int",
	                                          "array of long",
	                                          "array of unsigned byte",
	                                          "array of unsigned char",
	                                          "array of unsigned int", 
	                                          "array of unsigned long" 
	                                         };
}
