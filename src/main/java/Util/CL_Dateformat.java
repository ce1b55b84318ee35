package Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Formats de dates. A new strict format is made on each call, so the update thread and the
 * screens can parse at the same time, and a day that does not exist (31/4) is a ParseException.
 */
public class CL_Dateformat
{
	public static DateFormat getddMMyyyyHHmmss() { return strict("dd/MM/yyyy HH:mm:ss"); }

	public static DateFormat getddMMyyyyHHmm() { return strict("dd/MM/yyyy HH:mm"); }

	public static DateFormat getddMMyyyy() { return strict("dd/MM/yyyy"); }

	public static DateFormat getyyyyMMdd() { return strict("yyyyMMdd"); }

	private static DateFormat strict(String _sPattern)
	{
		DateFormat df = new SimpleDateFormat(_sPattern);
		df.setLenient(false);
		return df;
	}
}
