/*
 * Checks an email address against one pattern. Null is refused, and the domain needs no dot, so
 * "me@localhost" passes.
 */
package Util;

import java.util.regex.Pattern;

/**
 * Contrôle d'une adresse email.
 */
public class CL_Validate
{
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*$");

	public static boolean isEmailValid(String _sEmail)
	{
		return _sEmail != null && EMAIL.matcher(_sEmail).matches();
	}
}
