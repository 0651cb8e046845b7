/*
 * Maps a like count to a drawable resource ID, in six bands: 0, 1–30, 31–70, 71–120, 121–180 and
 * 181 or more. The big and small families mirror each other. The two-argument forms also pick a
 * selector or unselector image from isLike in every band except 0. The one-argument forms draw
 * from a separate set of resource names with one image per band. A negative count matches no band,
 * so each method returns 0 for it.
 */
package com.rq.android.tool;

import com.rq.invitation.wedding.controller.R;

public class BenisonUtil {
	/**
	 * Ignores like state. For example liked = 45 lands in 31–70 and yields big_selector_third, and
	 * liked = 181 or more yields big_selector_sixth.
	 */
	public static int getBigBensionDrawble(int liked) {
		// Remains 0 only when liked is negative, because every non-negative value falls into one
		// of the branches below.
		int resid = 0;
		if (liked == 0) {
			resid = R.drawable.big_first_selector;
		} else if (liked >= 1 && liked <= 30) {
			resid = R.drawable.big_selector_second;
		} else if (liked >= 31 && liked <= 70) {
			resid = R.drawable.big_selector_third;
		} else if (liked >= 71 && liked <= 120) {
			resid = R.drawable.big_selector_fourth;
		} else if (liked >= 121 && liked <= 180) {
			resid = R.drawable.big_selector_fifth;
		} else if (liked >= 181) {
			resid = R.drawable.big_selector_sixth;
		}
		return resid;
	}

	/**
	 * From band 1–30 upward, isLike chooses between the selector and unselector image. For example
	 * liked = 150 with isLike false gives big_fifth_unselector. A count of 0 returns
	 * big_selector_first whatever isLike is.
	 */
	public static int getBigBensionDrawble(int liked, boolean isLike) {
		int resid = 0;
		if (liked == 0) {
			resid = R.drawable.big_selector_first;
		} else if (liked >= 1 && liked <= 30) {
			if (isLike) {
				resid = R.drawable.big_second_selector;
			} else {
				resid = R.drawable.big_second_unselector;
			}
		} else if (liked >= 31 && liked <= 70) {
			if (isLike) {
				resid = R.drawable.big_third_selector;
			} else {
				resid = R.drawable.big_third_unselector;
			}
		} else if (liked >= 71 && liked <= 120) {
			if (isLike) {
				resid = R.drawable.big_fourth_selector;
			} else {
				resid = R.drawable.big_fourth_unselector;
			}
		} else if (liked >= 121 && liked <= 180) {
			if (isLike) {
				resid = R.drawable.big_fifth_selector;
			} else {
				resid = R.drawable.big_fifth_unselector;
			}
		} else if (liked >= 181) {
			if (isLike) {
				resid = R.drawable.big_sixth_selector;
			} else {
				resid = R.drawable.big_sixth_unselector;
			}
		}
		return resid;
	}

	/**
	 * Small counterpart of the two-argument big method with identical band edges. For example
	 * liked = 30 with isLike true gives small_second_selector, while 31 moves to the third band.
	 */
	public static int getSmallBensionDrawble(int liked, boolean isLike) {
		int resid = 0;
		if (liked == 0) {
			resid = R.drawable.small_selector_first;
		} else if (liked >= 1 && liked <= 30) {
			if (isLike) {
				resid = R.drawable.small_second_selector;
			} else {
				resid = R.drawable.small_second_unselector;
			}
		} else if (liked >= 31 && liked <= 70) {
			if (isLike) {
				resid = R.drawable.small_third_selector;
			} else {
				resid = R.drawable.small_third_unselector;
			}
		} else if (liked >= 71 && liked <= 120) {
			if (isLike) {
				resid = R.drawable.small_fourth_selector;
			} else {
				resid = R.drawable.small_fourth_unselector;
			}
		} else if (liked >= 121 && liked <= 180) {
			if (isLike) {
				resid = R.drawable.small_fifth_selector;
			} else {
				resid = R.drawable.small_fifth_unselector;
			}
		} else if (liked >= 181) {
			if (isLike) {
				resid = R.drawable.small_sixth_selector;
			} else {
				resid = R.drawable.small_sixth_unselector;
			}
		}
		return resid;
	}

	/**
	 * Small counterpart of the one-argument big method. For example liked = 0 gives
	 * small_first_selector and liked = 120 gives small_selector_fourth.
	 */
	public static int getSmallBensionDrawble(int liked) {
		int resid = 0;
		if (liked == 0) {
			resid = R.drawable.small_first_selector;
		} else if (liked >= 1 && liked <= 30) {
			resid = R.drawable.small_selector_second;
		} else if (liked >= 31 && liked <= 70) {
			resid = R.drawable.small_selector_third;
		} else if (liked >= 71 && liked <= 120) {
			resid = R.drawable.small_selector_fourth;
		} else if (liked >= 121 && liked <= 180) {
			resid = R.drawable.small_selector_fifth;
		} else if (liked >= 181) {
			resid = R.drawable.small_selector_sixth;
		}
		return resid;
	}
}
