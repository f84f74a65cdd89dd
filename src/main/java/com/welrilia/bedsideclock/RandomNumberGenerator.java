/*
 * Holds the numbers 1 to maxNumbers in shuffled order, and generateNewRandom(i) returns the i-th
 * of them, so reading indices 0 upward gives each number exactly once.
 */
package com.welrilia.bedsideclock;

import java.util.ArrayList;
import java.util.Collections;

public class RandomNumberGenerator 
{
	ArrayList<Integer> numbersList = new ArrayList<Integer>();
	
	public RandomNumberGenerator(int maxNumbers)
	{
		for (int x=1; x <= maxNumbers; x++) {
			numbersList.add(x);
		}
		Collections.shuffle(numbersList);
	}
	
	public int generateNewRandom(int index)
	{
		// The index is zero-based, and anything outside 0 to maxNumbers-1 throws
		// IndexOutOfBoundsException.
		return numbersList.get(index);
	}
}
