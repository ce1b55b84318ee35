package Util;

import java.time.YearMonth;

/**
 * Petites fonctions communes.
 */
public class CL_Fcts
{
	/**
	 * Two digits at least: 5 gives "05", 12 gives "12".
	 */
	public static String addZero(int _i)
	{
		if (_i < 10 && _i >= 0)
			return "0" + _i;
		return "" + _i;
	}

	/**
	 * Number of days of the month (1..12) in that year, 29 for February of a leap year.
	 */
	public static int getNumberOfDaysInMonth(int _iMonth, int _iYear)
	{
		return YearMonth.of(_iYear, _iMonth).lengthOfMonth();
	}
}
