package com.ibm.jvm.svcdump;

import com.ibm.jvm.io.RandomAccessStream;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

/**
 * The memory of an address space: ranges of bytes by start address, read big-endian.
 */
public class AddressSpace extends RandomAccessStream
{
	private final TreeMap<Integer, byte[]> ranges = new TreeMap<Integer, byte[]>();

	protected void addRange(int address, byte[] bytes)
	{
		ranges.put(address, bytes);
	}

	/**
	 * The length bytes at the address, which must all lie in one range.
	 */
	private ByteBuffer at(int address, int length) throws Exception
	{
		Map.Entry<Integer, byte[]> range = ranges.floorEntry(address);
		int offset = range == null ? -1 : address - range.getKey();
		if (offset < 0 || offset + length > range.getValue().length)
			throw new Exception("address 0x" + Base.hex(address) + " is not in the dump");
		return ByteBuffer.wrap(range.getValue(), offset, length);
	}

	public byte[] readBytes(int address, int length) throws Exception
	{
		byte[] bytes = new byte[length];
		at(address, length).get(bytes);
		return bytes;
	}

	public int readInt(int address) throws Exception { return at(address, 4).getInt(); }

	public short readShort(int address) throws Exception { return at(address, 2).getShort(); }

	public int readUnsignedShort(int address) throws Exception { return readShort(address) & 0xFFFF; }

	/**
	 * NUL-terminated ASCII text.
	 */
	public String readString(int address) throws Exception
	{
		StringBuffer s = new StringBuffer();
		for (byte b; (b = at(address++, 1).get()) != 0;)
			s.append((char) b);
		return s.toString();
	}

	/**
	 * length bytes of EBCDIC text.
	 */
	public String getString(int address, int length) throws Exception
	{
		return Cp1047.getString(readBytes(address, length), 0, length);
	}

	/**
	 * EBCDIC text after its unsigned halfword length.
	 */
	public String getStringWithLength(int address) throws Exception
	{
		return getString(address + 2, readUnsignedShort(address));
	}
}
