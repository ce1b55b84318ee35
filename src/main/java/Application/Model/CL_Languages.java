package Application.Model;

import Bean.CL_BeanLanguage;

import Constants.CL_Constants;

import Util.CL_Path;

import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * XML/LANGUAGES.XML : one RECORD per language, LAN_ID (0.., the order of the lists), LAN_CODE,
 * LAN_COUNTRY (the language's own name) and LAN_ENCODING of its translation file.
 */
public class CL_Languages implements CL_Constants {

	private static String XMLFILE = CL_Path.getDefault() + "XML/LANGUAGES.XML";

	public static ArrayList<CL_BeanLanguage> selectAll() {
		ArrayList<CL_BeanLanguage> al = new ArrayList<CL_BeanLanguage>();
		try {
			for (Node record : CL_Parameters.records(CL_Parameters.parse(XMLFILE)))
				al.add(new CL_BeanLanguage(Integer.parseInt(CL_Parameters.text(record, "LAN_ID")),
											CL_Parameters.text(record, "LAN_CODE"),
											CL_Parameters.text(record, "LAN_COUNTRY"),
											CL_Parameters.text(record, "LAN_ENCODING")));
		} catch (Exception e) {
			CL_Parameters.error(e, XMLFILE);
		}
		return al;
	}

	/**
	 * The language with this code, or null.
	 */
	public static CL_BeanLanguage selectByCode(String _sCode) {
		for (CL_BeanLanguage bl : selectAll())
			if (bl.getCode().equals(_sCode))
				return bl;
		return null;
	}

	/**
	 * The language with this ID, or null.
	 */
	public static CL_BeanLanguage selectByID(int _iID) {
		for (CL_BeanLanguage bl : selectAll())
			if (bl.getID() == _iID)
				return bl;
		return null;
	}
}
