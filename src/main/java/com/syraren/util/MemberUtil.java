/*
 * Maps a member's score to a rank name from Global.MEMBER_RANKS.
 */
package com.syraren.util;

import com.syraren.pub.Global;

public class MemberUtil {
	/**
	 * 根据积分获取对应等级
	 */
	public static String getRankByScore(int score){
		// Bounds are exclusive, so 30 gives index 2; indexes up to 8 are read.
		return score < 10 ? Global.MEMBER_RANKS[0]
				: score < 30 ? Global.MEMBER_RANKS[1]
				: score < 80 ? Global.MEMBER_RANKS[2]
				: score < 200 ? Global.MEMBER_RANKS[3]
				: score < 350 ? Global.MEMBER_RANKS[4]
				: score < 500 ? Global.MEMBER_RANKS[5]
				: score < 1000 ? Global.MEMBER_RANKS[6]
				: score < 2000 ? Global.MEMBER_RANKS[7]
				: Global.MEMBER_RANKS[8];
	}
}
