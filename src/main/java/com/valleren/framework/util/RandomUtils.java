/*
 * Draws random integers in [0, range) without repeats. getRandom collects count distinct values,
 * redrawing on each collision. getUnusedRandom draws one value missing from the caller's list and
 * appends it there. Both test membership with isUseable's linear scan.
 */
package com.valleren.framework.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomUtils {
	/**
	 * @注释:产生一个随机数
	 * 
	 * @方法名称:getRandom
	 */
	public static int getRandom(int range) {
		return getRandom(range, 1).get(0);
	}

	/**
	 * @注释:在0和range-1之间产生count个互不重复的随机数
	 * 
	 * @方法名称:getRandom
	 */
	public static List<Integer> getRandom(int range, int count) {
		List<Integer> list = new ArrayList<Integer>();
		Random random = new Random();
		for (int i = 0; i < count; i++) {
			int s = random.nextInt(range);
			if (isUseable(s, list)) {
				list.add(new Integer(s));
			} else {
				// Undoes the increment so a duplicate draw does not count; count must not exceed
				// range, or the loop never ends.
				i--;
			}
		}
		return list;
	}

	private static boolean isUseable(int number, List<Integer> allNumber) {
		boolean usable = true;
		for (int i = 0; i < allNumber.size(); i++) {
			int existing = allNumber.get(i).intValue();
			if (number == existing) {
				usable = false;
			}
		}
		return usable;
	}

	/**
	 * @注释:生成一个随机数，在list中已经有的数值不生成
	 * 
	 * @方法名称:getUnusedRandom
	 */
	public static int getUnusedRandom(int range, List<Integer> allNumber) {
		boolean alreadyUsed = true;
		int randomNumber = 0;
		while (alreadyUsed) {
			// Create randomNumber 0 - (range - 1)
			Random random = new Random();
			randomNumber = random.nextInt(range);
			alreadyUsed = !isUseable(randomNumber, allNumber);
			if (!alreadyUsed) {
				// Adds the value to the caller's list, so later calls with the same list skip it.
				allNumber.add(new Integer(randomNumber));
			}
		}
		return randomNumber;
	}
}
