package com.rq.android.tool;

public class ComputeDay {
	/**
	 * 返回该年月日是一年中的第多少天
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public static int hasDays(int year, int month, int day) {
		int sum = 0;
		// Cases fall through on purpose, so entering at month - 1 adds the lengths of every
		// earlier month. For 5 March in a common year: 28 + 31 + 5 = 64. Month 1 or an
		// out-of-range month adds nothing.
		switch (month - 1) {
		case 11:
			sum += 30;
		case 10:
			sum += 31;
		case 9:
			sum += 30;
		case 8:
			sum += 31;
		case 7:
			sum += 31;
		case 6:
			sum += 30;
		case 5:
			sum += 31;
		case 4:
			sum += 30;
		case 3:
			sum += 31;
		case 2:
			if (isLeap(year)) {
				sum += 29;
			} else {
				sum += 28;
			}
		case 1:
			sum += 31;
		default:
			break;
		}

		return sum + day;
	}

	/**
	 * 返回该年月日是距离年尾之前的天数
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public static int hasOtherDays(int year, int month, int day) {
		int has = hasDays(year, month, day);
		if (isLeap(year)) {
			return 366 - has;
		} else {
			return 365 - has;
		}
	}

	/**
	 * 判断是不是闰年
	 * 
	 * @param year
	 * @return
	 */
	public static boolean isLeap(int year) {
		if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 可以计算两个年月日之间的中间的天数
	 * 
	 * @param year1
	 * @param year2
	 * @return
	 */
	public static int getSum(int year1, int year2) {
		int sum = 0;
		for (int i = year1 + 1; i < year2; i++) {
			if (isLeap(i)) {
				sum += 366;
			} else {
				sum += 365;
			}
		}

		return sum;
	}

	/**
	 * 两个年月日之间的距离
	 * 
	 * @param year1
	 * @param month1
	 * @param day1
	 * @param year2
	 * @param month2
	 * @param day2
	 * @return
	 */
	public static int getSubDays(int year1, int month1, int day1, int year2,
			int month2, int day2) {
		int sum = 0;
		if (year1 == year2) {
			sum = hasDays(year1, month1, day1) - hasDays(year2, month2, day2);

		} else if (year1 < year2) {
			// Whenever the first date falls in an earlier year, the result is always -1 rather
			// than a negative distance.
			sum = -1;
		} else {
			// Days left in year2 after its date, plus the whole years between, plus the day of
			// year in year1.
			sum = hasOtherDays(year2, month2, day2)
					+ hasDays(year1, month1, day1) + getSum(year2, year1);
		}
		return sum;
	}

}
