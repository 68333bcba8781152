/*
 * Reads a DLL control block out of a dump's address space and exposes its exported functions and
 * variables. The constructor reads the name and the wsa base from the block at dlcb. functions()
 * and variables() each follow the pointer at dlcb+68 to an export header and walk it once, caching
 * the resulting array. An eye-catcher word at the head of that header selects one of two table
 * layouts. getVariableValue searches the cached variables by name.
 */
package com.ibm.jvm.svcdump;

/** 
  * Abstraction for Dynamic Link Library control block
  *
  */

 public final class Dll  {
 	
 	/**
 	 * constructor requires AddressSpace itself, and the C address
 	 * of the data structure defining the Dll
 	 */
 	Dll(AddressSpace space, int dlcb) throws Exception
 	{
 		this.space=space;
 		this.dlcb=dlcb;
 		
 		// The name length is an unsigned 16-bit value at offset 60 and the pointer to the text is
 		// at 64, so the name needs no terminator.
 		int name_length = space.readUnsignedShort(dlcb+60); 
		int name_pointer = space.readInt(dlcb+64);
 		name = space.getString(name_pointer, name_length);
 		
 		// wsa is added to variable offsets in variables(), so it must be read before that method
 		// runs.
 		wsa = space.readInt(dlcb+20);
 	}
 	
 	/**
 	 * returns an array of the functions defined by this Dll
 	 */
 	DllFunction[] functions() throws Exception
 	{
 		// A second call returns the cached array without reading the dump again.
 		if (functions != null) return functions;
 		
 		int dlcbiewbcie = space.readInt(dlcb+68);
 		// eye-catcher marking the entry-point table layout
 		if (space.readInt(dlcbiewbcie)==-909777214) 
 		{ 
 			// In this layout entries are 36 bytes apart, with the function address at +4 and a
 			// pointer to a length-prefixed name at +8; for example, entry 2 reads table+76 and
 			// table+80.
 			int entry_point_table= space.readInt(dlcbiewbcie + 12);
 			int count = space.readInt(dlcbiewbcie + 16);
 			DllFunction[] functions = new DllFunction[count];
 			for (int i=0; i<count; ++i)
 			{
 				 int func_address = space.readInt(entry_point_table + 4 + i*36);
 				 int name_length_address = space.readInt(entry_point_table + 8 + i*36);
 				 String func_name = space.getStringWithLength(name_length_address);
 				 // Dsa.program is called with false only when the call with true yields an empty
 				 // string.
 				 String lib_name = Dsa.program(space, func_address, true);
 				 if (lib_name.length()==0) 
 				     lib_name = Dsa.program(space, func_address, false);
 				 functions[i] = new DllFunction(func_name, func_address, lib_name);
 			}
 			return this.functions = functions;
 		}
 		// In the other layout, the word at +16 is a byte offset from the header to a count, which
 		// is followed by 8-byte pairs.
 		int offset_expfuncs = space.readInt(dlcbiewbcie+16);
 		int count = space.readInt(dlcbiewbcie + offset_expfuncs);
 		// A negative count prints the header's first six words for diagnosis before the allocation
 		// below.
 		if (count<0) 
 		{
 		 System.out.println("dlcb = "+hex(dlcb));
 		 System.out.println("dlcbiewbcie = "+hex(dlcbiewbcie));
 		 System.out.println("offset_expfuncs = "+hex(offset_expfuncs));
 		 System.out.println("count = "+hex(count));
 		 System.out.println("wsa = "+hex(wsa));
 		 System.out.println("name = "+name);
 		 for (int i=0; i<24; i+=4)
 		 {
 		     System.out.println("dlcbiewbcie + "+i+" = "+hex(space.readInt(dlcbiewbcie + i)));
 		 }
 		}
 		DllFunction[] functions = new DllFunction[count];
 		// Each pair holds a name offset relative to the header and then the function address; the
 		// pairs start 4 bytes past the count.
 		int func_table = dlcbiewbcie + offset_expfuncs + 4;
 		
 		for (int i=0; i<count; ++i)
 		{
 			 int name_offset = space.readInt(func_table);
 			 int func_address = space.readInt(func_table + 4);
 			 String name = space.getStringWithLength(dlcbiewbcie + name_offset);
 			 String lib_name = Dsa.program(space, func_address, true);
 			 if (lib_name.length()==0)
 			     lib_name = Dsa.program(space, func_address, false);
 			 functions[i] = new DllFunction(name, func_address, lib_name);
 			 func_table +=8;
 		}
 		return this.functions = functions;
 	}
 	
 	/**
 	 * returns an array of the variables defined by this dll
 	 */
 	DllVariable[] variables() throws Exception
 	{
 		if (variables != null) return variables;
 		
 		int dlcbiewbcie = space.readInt(dlcb+68);
        // eye-catcher marking the entry-point table layout
        if (space.readInt(dlcbiewbcie)==-909777214) 
        { 
            int variable_table= space.readInt(dlcbiewbcie + 20);
            int count = space.readInt(dlcbiewbcie + 24);
            DllVariable[] variables = new DllVariable[count];
            for (int i=0; i<count; ++i)
            {
                 // Variable entries are 16 bytes: address at +4, name pointer at +8, short flag at
                 // +12; a zero flag means the address is relative to wsa and gets rebased.
                 short relative = space.readShort(variable_table + 12 + i*16);
                 int variable_address = space.readInt(variable_table + 4 + i*16);
                 int name_length_address = space.readInt(variable_table + 8 + i*16);
                 if (relative==0)
                     variable_address +=wsa;
                 String variable_name = space.getStringWithLength(name_length_address);
                 int value = space.readInt(variable_address);
                 variables[i] = new DllVariable(variable_name, variable_address, value);
            }
            return this.variables = variables;
        }
 		// In this layout every variable offset is relative to wsa, so there is no per-entry flag.
 		int offset_expvars = space.readInt(dlcbiewbcie+20);
 		int count = space.readInt(dlcbiewbcie + offset_expvars);
 		DllVariable[] variables = new DllVariable[count];
 		int vit = dlcbiewbcie + offset_expvars + 4;
 		
 		for (int i=0; i<count; ++i)
 		{
 			 int name_offset = space.readInt(vit);
 			 int variable_offset = space.readInt(vit + 4);
 			 String name = space.getStringWithLength(dlcbiewbcie + name_offset);
 			 int variable_address = wsa + variable_offset;
 			 int value = space.readInt(variable_address);
 			 variables[i] = new DllVariable(name, variable_address, value);
 			 vit +=8;
 		}
 		return this.variables = variables;
 	}
 	
 	/**
 	 * The first variable with a matching name wins; the array is built on the first call and
 	 * reused, and a missing name throws.
 	 */
 	int getVariableValue(String name) throws Exception
 	{
 		for (int i=0; i<variables().length; ++i)
 		{
 			DllVariable v = variables()[i];
 			if (v.name.equals(name)) return v.value;
 		}
 		throw new Exception("no such variable: "+name);
 	}
 	
 	AddressSpace space;
 	String name;
 	int wsa;
 	int dlcb;
 	DllFunction[] functions;
 	DllVariable[] variables;
 	
      static String hex(int addr) { return Integer.toHexString(addr); }  
 }
