package Util;

/**
 * Encodage réversible des valeurs stockées dans les fichiers XML et les préférences, selon une clé.
 * cr shifts each character up by the key and decr shifts it back, so decr(cr(s,k),k) is s and ""
 * stays "". decr2 reads the older stored form (shifted the other way); applied to what cr writes
 * it gives neither digits nor a date, so the models fall back to decr.
 */
public class CL_Crypto
{
	public static String cr(String _s, int _iKey)
	{
		return shift(_s, _iKey);
	}

	public static String decr(String _s, int _iKey)
	{
		return shift(_s, -_iKey);
	}

	public static String decr2(String _s, int _iKey)
	{
		return shift(_s, _iKey);
	}

	private static String shift(String _s, int _iKey)
	{
		StringBuilder sb = new StringBuilder(_s.length());
		for (int i = 0; i < _s.length(); i++)
			sb.append((char) (_s.charAt(i) + _iKey));
		return sb.toString();
	}
}
