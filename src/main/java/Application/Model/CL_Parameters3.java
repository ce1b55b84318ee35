package Application.Model;

import Constants.CL_Constants;

import Util.CL_Path;

/**
 * XML/PARAMETERS3.XML : copie de travail des nouveaux paramètres pendant la migration XMLNEW.
 */
public class CL_Parameters3 implements CL_Constants {

	private static String XMLFILE = CL_Path.getDefault() + "XML/PARAMETERS3.XML";

	/**
	 * Gives the record named _sName the value _sValue; a name the new file lacks is dropped.
	 */
	public static void updateRecord(String _sName, String _sValue) {
		CL_Parameters.set(XMLFILE, _sName, _sValue);
	}
}
