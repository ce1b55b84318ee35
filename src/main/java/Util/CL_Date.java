package Util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * Contrôle d'une date saisie.
 */
public class CL_Date
{
	/**
	 * True when _sDate is a real date in _sPattern. Strict means the text is exactly the pattern,
	 * a digit for each pattern letter and the same separators, so "1/1/2026" is not dd/MM/yyyy.
	 */
	public static boolean isValid(String _sDate, boolean _isStrict, String _sPattern)
	{
		if (_isStrict)
		{
			if (_sDate.length() != _sPattern.length())
				return false;
			for (int i = 0; i < _sPattern.length(); i++)
			{
				char p = _sPattern.charAt(i);
				char d = _sDate.charAt(i);
				if (Character.isLetter(p) ? !Character.isDigit(d) : p != d)
					return false;
			}
		}
		SimpleDateFormat df = new SimpleDateFormat(_sPattern);
		df.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		return df.parse(_sDate, pos) != null && pos.getIndex() == _sDate.length();
	}
}
