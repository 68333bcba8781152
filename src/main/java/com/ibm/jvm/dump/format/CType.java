package com.ibm.jvm.dump.format;

import java.util.HashMap;

/**
 * A struct of the dump's typedefs: its size and the offsets of its members, by name.
 */
public class CType {
	private static final HashMap<String, CType> structs = new HashMap<String, CType>();
	/** The struct that the member records being created belong to. */
	private static CType current;
	private final int size;
	private final HashMap<String, Integer> members = new HashMap<String, Integer>();

	private CType(int size) {
		this.size = size;
	}

	/**
	 * One typedefs record: a negative tag opens a struct of this name and size, a tag >= 0 adds a
	 * member (offset in parm) to the struct opened last.
	 */
	public static void create(int tag, int size, int parm, String name, String info) {
		if (tag < 0) {
			structs.put(name, current = new CType(size));
		} else {
			current.members.put(name, parm);
		}
	}

	/**
	 * The member's offset in the struct, else dflt; throws when dflt is -1.
	 */
	public static int offsetof(String struct, String member, int dflt) throws Exception {
		CType type = find(struct);
		Integer offset = (null == type) ? null : type.members.get(member);
		if (null != offset) {
			return offset;
		}
		if (-1 == dflt) {
			throw new Exception("no member " + member + " in struct " + struct + " of the typedefs");
		}
		return dflt;
	}

	/**
	 * The struct of this name, or null.
	 */
	public static CType find(String name) {
		return structs.get(name);
	}

	public int getSize() {
		return size;
	}

	public static void deleteAll() {
		structs.clear();
		current = null;
	}
}
