package Util;

/**
 * Conversion des chiffres d'un code en lettres.
 */
public class CL_ABC
{
	/**
	 * Each digit 0..9 becomes a letter A..J; every other character is kept.
	 */
	public static String convert(String _sCode)
	{
		StringBuilder sb = new StringBuilder(_sCode.length());
		for (int i = 0; i < _sCode.length(); i++)
		{
			char c = _sCode.charAt(i);
			sb.append(Character.isDigit(c) ? (char) ('A' + (c - '0')) : c);
		}
		return sb.toString();
	}
}
