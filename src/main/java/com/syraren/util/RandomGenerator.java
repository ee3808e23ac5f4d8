package com.syraren.util;

import java.util.ArrayList;
import java.util.Collections;

/**
* 随机生成器.
* */
public class RandomGenerator {

	private ArrayList<Integer> mValues;
	private int mSize;

	/**
	 * 获取一个随机数.
	 * @param begin 要求的随机数范围最小值.
	 * @param end 要求的随机数范围最大值.
	 * */
	public static int getRandom(int begin,int end){
		// begin == end always returns begin. The whole range is built, so memory grows with end -
		// begin.
		if (begin > end) {
			throw new IllegalArgumentException("参数错误！");
		}
		ArrayList<Integer> res = new ArrayList<Integer>();
		for(int i=begin;i<=end;i++)
			res.add(i);
		Collections.shuffle(res);
		return res.get(0);
	}
	
	/**
	 * 从0起始随机获取一个定长的随机数组.
	 * @param size 随机数范围（0到size-1）.
	 * @param count 数组长度.
	 * */
	public static int[] getRandomArray(int size,int count){
		// Returns null instead of throwing. Otherwise all values are distinct: size 5, count 3
		// gives three of 0..4.
		if (count <=0||size < count) {
			return null;
		}
		ArrayList<Integer> res = new ArrayList<Integer>();
		for(int i=0;i<size;i++)
			res.add(i);
		Collections.shuffle(res);
		int[] reInts = new int[count];
		for(int i=0;i<count;i++)
			reInts[i] = res.get(i);
		return reInts;
	}

	/**
	 * initialize.
	 * @param size 要随机的数字范围（从0开始）.
	 * */
	public RandomGenerator(int size) {
		mSize = size;
		mValues = new ArrayList<Integer>();
		for (int i = 0; i < size; i++) {
			mValues.add(i);
		}
	}

	/**
	 * 获取一个随机的数组.
	 * @param size 数组大小,1<=size<=总长度.
	 * @param except 数组内不能出现的值.
	 * */
	public int[] getRandoms(int size, int except) {
		if (size <= 0) {
			throw new IllegalArgumentException("size是必须大于0的整数！");
		}
		// Values within one result are distinct because they come from a shuffled pool.
		Collections.shuffle(mValues);
		int[] res = new int[size];
		for (int i = 0, k = 0; i < size; i++, k++) {
			// k can run one ahead of i, so the pool needs at least size + 1 entries when except is
			// among them.
			if (mValues.get(k) == except) {
				k++;
			}
			res[i] = mValues.get(k);
		}
		return res;
	}

	/**
	 * 获取一个随机的数组.
	 * @param size 数组大小,1<=size<=总长度.
	 * @param excepts 数组内不能出现的值数组.
	 * */
	public int[] getRandoms(int size, int[] excepts) {
		if (size <= 0) {
			throw new IllegalArgumentException("size是必须大于0的整数！");
		}
		Collections.shuffle(mValues);
		int[] res = new int[size];
		int j=0;
		// Each excluded value found adds one to k and slot i is tried again with the next entry, so
		// up to size + excepts.length pool entries may be read.
		for (int i = 0, k = 0; i < size; i++, k++) {
			for(j = 0; j<excepts.length;j++)
				if(mValues.get(k) == excepts[j])
					break;
			if(j<excepts.length) {
				i--;
				continue;
			}
			res[i] = mValues.get(k);
		}
		return res;
	}

}
