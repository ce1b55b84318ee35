package Application.Model;

import Application.CL_Application;

import Bean.CL_BeanParameter;

import Constants.CL_Constants;

import Util.CL_File;
import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Paramètres de l'application : XML/PARAMETERS.XML holds one RECORD per key, PAR_NAME and
 * PAR_VALUE. The package-level helpers below also serve the other small XML files of the model
 * (PARAMETERS3, LICENCE, MAILSERVERS, LANGUAGES).
 */
public class CL_Parameters implements CL_Constants {

	private static String XMLFILE = CL_Path.getDefault() + "XML/PARAMETERS.XML";

	public static void makeBak() {
		makeBak(XMLFILE);
	}

	/**
	 * PAR_VALUE of the record named _sName, or "" when there is none or the file can't be read.
	 */
	public static String get(String _sName) {
		return get(XMLFILE, _sName);
	}

	/**
	 * Stores _sValue in the record named _sName and rewrites the file.
	 */
	public static void set(String _sName, String _sValue) {
		set(XMLFILE, _sName, _sValue);
	}

	public static ArrayList<CL_BeanParameter> selectAll() {
		ArrayList<CL_BeanParameter> al = new ArrayList<CL_BeanParameter>();
		try {
			for (Node record : records(parse(XMLFILE)))
				al.add(new CL_BeanParameter(text(record, "PAR_NAME"), text(record, "PAR_VALUE")));
		} catch (Exception e) {
			error(e, XMLFILE);
		}
		return al;
	}

	static String get(String _sFile, String _sName) {
		try {
			for (Node record : records(parse(_sFile)))
				if (_sName.equals(text(record, "PAR_NAME")))
					return text(record, "PAR_VALUE");
		} catch (Exception e) {
			error(e, _sFile);
		}
		return "";
	}

	static void set(String _sFile, String _sName, String _sValue) {
		try {
			Document doc = parse(_sFile);
			for (Node record : records(doc))
				if (_sName.equals(text(record, "PAR_NAME")))
					child(record, "PAR_VALUE").setTextContent(_sValue);
			transformXml(doc, _sFile);
		} catch (Exception e) {
			error(e, _sFile);
		}
	}

	/**
	 * Same rule as the presence files: only a file that parses is copied to its .bak; one that
	 * does not is, after the user's answer, either left (exit) or replaced by its .bak. A missing
	 * file is left alone.
	 */
	static void makeBak(String _sFile) {
		if (!new File(_sFile).exists())
			return;
		try {
			parse(_sFile);
			CL_File.copy(new File(_sFile), new File(_sFile + ".bak"));
		} catch (Exception e) {
			CL_OptionPane.showMessageDialog(CL_Application.m_controller, "[" + new File(_sFile).getPath() + "][.bak]", "Presence", JOptionPane.ERROR_MESSAGE);
			if (JOptionPane.NO_OPTION == CL_OptionPane.showConfirmDialog(CL_Application.m_controller, "[" + new File(_sFile).getName() + ".bak]>>>[" + new File(_sFile).getName() + "]" + " ?", "Presence", JOptionPane.YES_NO_OPTION)) {
				System.exit(0);
				return;
			}
			CL_File.copy(new File(_sFile + ".bak"), new File(_sFile));
		}
	}

	static Document parse(String _sFile) throws Exception {
		FileInputStream fis = new FileInputStream(new File(_sFile));
		try {
			DOMParser prsr = new DOMParser();
			prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			prsr.parse(new InputSource(fis));
			return prsr.getDocument();
		} finally {
			try { fis.close(); } catch (Exception e) {}
		}
	}

	/**
	 * The RECORD children of the root, in file order.
	 */
	static ArrayList<Node> records(Document _doc) {
		ArrayList<Node> al = new ArrayList<Node>();
		NodeList children = _doc.getDocumentElement().getChildNodes();
		for (int k = 0; k < children.getLength(); k++)
			if (children.item(k).getNodeName().equals("RECORD"))
				al.add(children.item(k));
		return al;
	}

	/**
	 * The child element _sName of a record, or null.
	 */
	static Node child(Node _record, String _sName) {
		NodeList children = _record.getChildNodes();
		for (int l = 0; l < children.getLength(); l++)
			if (children.item(l).getNodeName().equals(_sName))
				return children.item(l);
		return null;
	}

	/**
	 * Text of the child element _sName of a record, "" when it is missing.
	 */
	static String text(Node _record, String _sName) {
		Node n = child(_record, _sName);
		return n == null ? "" : n.getTextContent();
	}

	/**
	 * Overwrites _sFile with the document, indented and encoded as UTF-8.
	 */
	static void transformXml(Document _document, String _sFile) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(new DOMSource(_document), new StreamResult(new File(_sFile)));
	}

	static void error(Exception _e, String _sFile) {
		CL_OptionPane.showMessageDialog(null, _e.getMessage() + " [" + new File(_sFile).getName() + "]", "Presence", JOptionPane.ERROR_MESSAGE);
	}
}
