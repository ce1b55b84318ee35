package Application.Model;

import Constants.CL_Constants;

import Util.CL_Path;

/**
 * XML/LICENCE.XML : les valeurs encodées de la licence (CRYPTO_A, CRYPTO_B, CRYPTO_C), in the
 * same RECORD / PAR_NAME / PAR_VALUE form as the parameters.
 */
public class CL_Licences implements CL_Constants {

	private static String XMLFILE = CL_Path.getDefault() + "XML/LICENCE.XML";

	public static String get(String _sName) {
		return CL_Parameters.get(XMLFILE, _sName);
	}

	public static void set(String _sName, String _sValue) {
		CL_Parameters.set(XMLFILE, _sName, _sValue);
	}
}
