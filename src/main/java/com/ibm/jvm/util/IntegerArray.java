package com.ibm.jvm.util;

import java.util.Arrays;

/**
 * A list of ints that grows as they are added.
 */
public class IntegerArray {
	private int[] values = new int[8];
	private int size;

	public void add(int value) {
		if (size == values.length) {
			values = Arrays.copyOf(values, 2 * size);
		}
		values[size++] = value;
	}

	public int[] toArray() {
		return Arrays.copyOf(values, size);
	}
}
