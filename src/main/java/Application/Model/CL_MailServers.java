/*
 * Keeps the mail-server list in an XML file. Every read parses the file again into beans, and
 * every write parses it, edits the DOM and rewrites the whole file through the shared helpers of
 * CL_Parameters. Nothing is cached, so each call sees what the last write left on disk. Failures
 * show an error dialog and end in an empty list, null or 0 instead of an exception reaching the
 * caller.
 */
package Application.Model;

import Bean.CL_BeanMailServer;

import Constants.CL_Constants;

import Util.CL_Path;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * XML/MAILSERVERS.XML : one RECORD per mail server, MAI_ID, MAI_EMAIL, MAI_IMAP (0 SMTP, 1 SMTPS),
 * MAI_SERVER, MAI_USERNAME, MAI_PASSWORD, MAI_PORT and MAI_SSL.
 */
public class CL_MailServers implements CL_Constants {

	private static String XMLFILE = CL_Path.getDefault() + "XML/MAILSERVERS.XML";

	/**
	 * Element names of a record, in the same order as the values array in fill; a field added to
	 * one must go at the same position in the other.
	 */
	private static final String[] FIELDS = { "MAI_ID", "MAI_EMAIL", "MAI_IMAP", "MAI_SERVER", "MAI_USERNAME", "MAI_PASSWORD", "MAI_PORT", "MAI_SSL" };

	public static void makeBak() {
		CL_Parameters.makeBak(XMLFILE);
	}

	public static ArrayList<CL_BeanMailServer> selectAllRecords() {
		ArrayList<CL_BeanMailServer> al = new ArrayList<CL_BeanMailServer>();
		try {
			// A record whose MAI_ID, MAI_IMAP or MAI_PORT is not an integer throws, and a missing
			// field reads as "", which also throws. This ends the loop, but the servers read
			// before it are still returned.
			for (Node record : CL_Parameters.records(CL_Parameters.parse(XMLFILE))) {
				CL_BeanMailServer bms = new CL_BeanMailServer();
				bms.setID(Integer.parseInt(CL_Parameters.text(record, "MAI_ID")));
				bms.setEmail(CL_Parameters.text(record, "MAI_EMAIL"));
				bms.setIMAP(Integer.parseInt(CL_Parameters.text(record, "MAI_IMAP")));
				bms.setServer(CL_Parameters.text(record, "MAI_SERVER"));
				bms.setUsername(CL_Parameters.text(record, "MAI_USERNAME"));
				bms.setPassword(CL_Parameters.text(record, "MAI_PASSWORD"));
				bms.setPort(Integer.parseInt(CL_Parameters.text(record, "MAI_PORT")));
				// Anything but "true" in any letter case, including a missing field, reads as
				// false.
				bms.setSSL(Boolean.parseBoolean(CL_Parameters.text(record, "MAI_SSL")));
				al.add(bms);
			}
		} catch (Exception e) {
			CL_Parameters.error(e, XMLFILE);
		}
		return al;
	}

	/**
	 * The server with this ID, or null.
	 */
	public static CL_BeanMailServer getRecordByID(int _iID) {
		// Reads and parses the whole file again on every call.
		for (CL_BeanMailServer bms : selectAllRecords())
			if (bms.getID() == _iID)
				return bms;
		return null;
	}

	/**
	 * Appends the server under the next ID (the largest plus one) and returns that ID, 0 on error.
	 */
	public static int addRecord(CL_BeanMailServer _bms) {
		// Starts at 1, so an empty or unreadable file gives ID 1. With IDs 2 and 7 present, the
		// new one is 8, and gaps left by deletions are not reused.
		int iID = 1;
		for (CL_BeanMailServer bms : selectAllRecords())
			iID = Math.max(iID, bms.getID() + 1);
		// The caller's bean keeps this ID even when the write below fails and 0 is returned.
		_bms.setID(iID);
		try {
			Document doc = CL_Parameters.parse(XMLFILE);
			Node record = doc.createElement("RECORD");
			// Every child is created first because fill looks each one up by name and would get
			// null for a missing one.
			for (String sField : FIELDS)
				record.appendChild(doc.createElement(sField));
			fill(record, _bms);
			// Appended after the last record, so file order follows creation order.
			doc.getDocumentElement().appendChild(record);
			CL_Parameters.transformXml(doc, XMLFILE);
			return iID;
		} catch (Exception e) {
			CL_Parameters.error(e, XMLFILE);
		}
		return 0;
	}

	/**
	 * Writes every field of the bean into the record with its ID.
	 */
	public static void updateRecordByID(CL_BeanMailServer _bms) {
		try {
			Document doc = CL_Parameters.parse(XMLFILE);
			// IDs are compared as text, so a stored "01" does not match 1; every record carrying
			// the ID is overwritten.
			for (Node record : CL_Parameters.records(doc))
				if (CL_Parameters.text(record, "MAI_ID").equals(_bms.getID() + ""))
					fill(record, _bms);
			CL_Parameters.transformXml(doc, XMLFILE);
		} catch (Exception e) {
			CL_Parameters.error(e, XMLFILE);
		}
	}

	public static void deleteRecordByID(int _iID) {
		try {
			Document doc = CL_Parameters.parse(XMLFILE);
			// records returns a list copy, not the live NodeList, so removing nodes inside the
			// loop skips none and every record with the ID goes.
			for (Node record : CL_Parameters.records(doc))
				if (CL_Parameters.text(record, "MAI_ID").equals(_iID + ""))
					record.getParentNode().removeChild(record);
			CL_Parameters.transformXml(doc, XMLFILE);
		} catch (Exception e) {
			CL_Parameters.error(e, XMLFILE);
		}
	}

	private static void fill(Node _record, CL_BeanMailServer _bms) {
		// Numbers and the SSL flag are written as their decimal or "true"/"false" text, the form
		// selectAllRecords parses back.
		String[] values = { _bms.getID() + "", _bms.getEmail(), _bms.getIMAP() + "", _bms.getServer(), _bms.getUsername(), _bms.getPassword(), _bms.getPort() + "", _bms.isSSL() + "" };
		for (int i = 0; i < FIELDS.length; i++)
			CL_Parameters.child(_record, FIELDS[i]).setTextContent(values[i]);
	}
}
