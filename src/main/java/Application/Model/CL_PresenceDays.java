/*
 * Keeps daily presence records, each holding a day, month, year and an hour count, in one XML file
 * per month, plus a root template file PRESENCEDAYS.XML that new month files are copied from.
 * setXMLFile picks the month by setting the static month, year and XMLFILE path, which every later
 * reader and writer uses, so it has to run before them or they act on the template. Each reader
 * parses the whole file with a DOM parser and scans the RECORD children of the root element. Each
 * writer edits that DOM and hands it to transformXml, which overwrites XMLFILE. Hour values are
 * written through CL_Crypto.cr and read back through decr or decr2, and the weekday statistics
 * call getNHoursByDay once per day, so each counted day costs one full parse.
 */
package Application.Model;

import Application.CL_Application;

import Bean.CL_BeanPresenceDay;

import Constants.CL_Constants;

import Util.CL_Crypto;
import Util.CL_Dateformat;
import Util.CL_Fcts;
import Util.CL_File;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JOptionPane;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every member is static, so the selected month is state shared by all callers in the process; to
 * work on two months alternately, call setXMLFile again before each use.
 */
public class CL_PresenceDays implements CL_Constants {

	//Fichier XML
	private static String XMLFILE = CL_Path.getDefault() + "XML/PRESENCEDAYS.XML";


	/**
	 * Month (1 to 12) and year of the file chosen by setXMLFile; both stay 0 until it runs, and 0
	 * is what initialize would then write and what the weekday statistics would format into dates.
	 */
	private static int m_iMonth = 0;
	private static int m_iYear	= 0;


	/**
	 * MakeBAKFile
	 */
	public static void makeBak() {

		// There is nothing to back up when the current file is absent; if setXMLFile has not run
		// yet, XMLFILE still points at the root template.
		if(!new File(XMLFILE).exists())
			return;

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(XMLFILE));

			org.xml.sax.InputSource src = new org.xml.sax.InputSource (fis);

			com.sun.org.apache.xerces.internal.parsers.DOMParser prsr = new com.sun.org.apache.xerces.internal.parsers.DOMParser ();

			// The parse is only a readability test: a failure here jumps to the catch block, which
			// offers a restore from the .bak copy instead of overwriting that copy with a broken
			// file.
			prsr.parse(src);

			org.w3c.dom.Document doc = prsr.getDocument();

			// The result is discarded; if the parser produced no root element this dereference
			// throws, which also leads to the restore path.
			doc.getDocumentElement().getChildNodes();

			// Closed before the copy and set to null, so the finally block does not close it a
			// second time.
			if(fis != null) {
				try {fis.close();	} catch (Exception e) {}
				fis = null;
			}

			// Le fichier est lisible : on en fait la sauvegarde
			CL_File.copy ((new File(XMLFILE)), (new File(XMLFILE + ".bak")));

		} catch (Exception e) {
			if(fis != null) {
				try {fis.close();	} catch (Exception e2) {}
				fis = null;
			}
			// An unreadable file is reported first, then the user decides: No ends the whole
			// process, Yes overwrites the current file with the .bak copy made by an earlier
			// successful call.
			CL_OptionPane.showMessageDialog(CL_Application.m_controller, "[" + new File(XMLFILE).getPath() + "][.bak]", "Presence", JOptionPane.ERROR_MESSAGE);
			if (JOptionPane.NO_OPTION == CL_OptionPane.showConfirmDialog(CL_Application.m_controller,"[" + new File(XMLFILE).getName() + ".bak]>>>[" + new File(XMLFILE).getName() + "] ?","Presence",JOptionPane.YES_NO_OPTION)) {
				System.exit(0);
				return;
			} else {
				CL_File.copy ((new File(XMLFILE + ".bak")), (new File(XMLFILE)));
			}
		} finally {
			if(fis != null) {
				try {fis.close();	} catch (Exception e) {}
				fis = null;
			}
		}
	}



	/**
	 * Fichier XML pré-défini
	 * @param _iMonth
	 * @param _iYear
	 * @param _isCreate (si le fichier doit être crée s'il n'existe pas)
	 * @return True : si le fichier a été crée
	 */
	public static boolean setXMLFile(int _iMonth, int _iYear, boolean _isCreate) {

		// Stored before any file check, so existNext, existPrevious, initialize and the statistics
		// use this month even when no file is created.
		m_iMonth = _iMonth;
		m_iYear = _iYear;

		// The name is PRESENCEDAYS_ followed by the text CL_Fcts.addZero gives for the month and
		// then the year digits; for month 3 of 2024 the name ends with that month text, then 2024,
		// then .XML.
		XMLFILE = CL_Path.getDefault() + "XML/PRESENCEDAYS_" + CL_Fcts.addZero(m_iMonth) + m_iYear + ".XML";

		// A new month file starts as a copy of the root template; the true result tells the caller
		// it was just created, so it can then call initialize to write this month and year and
		// zero the hours.
		if((_isCreate) && (!new File(XMLFILE).exists()))
		{

			//Initalisation : Pré-définition des données
			CL_File.copy(
					(new File(CL_Path.getDefault() + "XML/PRESENCEDAYS.XML")),
					(new File(XMLFILE)));

			return true;
		}

		// False both when the file already existed and when creation was not requested.
		return false;
	}



	/**
	 * Suppression Globale des fichiers XML relatifs aux données mensuelles
	 */
	public static void deleteAllXMLFiles() {

		// Only the years from 2014 through the current calendar year are scanned, so month files
		// for earlier or later years stay on disk; the file selected in XMLFILE is deleted like
		// any other, and the result of delete is not checked.
		java.util.Calendar c = new java.util.GregorianCalendar();
		c.setTime(new java.util.Date());
		for(int iYear=2014; iYear<=c.get(Calendar.YEAR); iYear++) {
			for(int iMonth=1; iMonth<=12; iMonth++) {
				String sXMLFILE = CL_Path.getDefault() + "XML/PRESENCEDAYS_" + CL_Fcts.addZero(iMonth) + iYear + ".XML";
				if(new File(sXMLFILE).exists())
					(new File(sXMLFILE)).delete();
			}
		}
	}


	/**
	 * Vérifie si le mois suivant existe
	 * @return True : si le fichier du mois suivant existe
	 */
	public static boolean existNext() {

		// Wraps December to January of the next year: month 12 of 2023 checks for the file of
		// month 1 of 2024.
		int iMonth = (m_iMonth + 1);
		int iYear = m_iYear;
		if(iMonth > 12) {
			iMonth = 1;
			iYear += 1;
		}

		if(new File(CL_Path.getDefault() + "XML/PRESENCEDAYS_" + CL_Fcts.addZero(iMonth) + iYear + ".XML").exists())
			return true;

		return false;
	}


	/**
	 * Vérifie si le mois précédent existe
	 * @return True : si le fichier du mois précédent existe
	 */
	public static boolean existPrevious() {

		// Wraps January back to December of the previous year: month 1 of 2024 checks for the file
		// of month 12 of 2023.
		int iMonth = (m_iMonth - 1);
		int iYear = m_iYear;
		if(iMonth < 1) {
			iMonth = 12;
			iYear -= 1;
		}

		if(new File(CL_Path.getDefault() + "XML/PRESENCEDAYS_" + CL_Fcts.addZero(iMonth) + iYear + ".XML").exists())
			return true;

		return false;
	}


	/**
	 * controle si une journée de présence existe dans le fichier racine
	 * @param _bm : Bean Management
	 * @return True : si la journée de présence existe dans le fichier racine
	 */
	public static boolean existOld(CL_BeanPresenceDay _bm) {

		// Always reads the root template and ignores the month chosen by setXMLFile.
		String sXMLFILE = CL_Path.getDefault() + "XML/PRESENCEDAYS.XML";

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(sXMLFILE));

			org.xml.sax.InputSource src = new org.xml.sax.InputSource (fis);

			com.sun.org.apache.xerces.internal.parsers.DOMParser prsr = new com.sun.org.apache.xerces.internal.parsers.DOMParser ();

			prsr.parse(src);

			org.w3c.dom.Document doc = prsr.getDocument();

			NodeList rootChildren = doc.getDocumentElement().getChildNodes();

			for (int k = 0; k < rootChildren.getLength(); k++) {

				// Only RECORD elements are considered; whitespace text nodes and other children of
				// the root are skipped by the name test.
				if (rootChildren.item(k).getNodeName().equals("RECORD"))
				{
					Node recordNode = rootChildren.item(k);
					NodeList recordChildren = recordNode.getChildNodes();
					// Matching depends on order: PRE_MONTH is compared only after a matching
					// PRE_DAY has been seen in the same record, and PRE_YEAR only after a matching
					// PRE_MONTH. Values are compared as text, so a PRE_DAY of 05 does not match
					// day 5.
					boolean ok1 = false;
					boolean ok2 = false;
					for (int l=0; l<recordChildren.getLength(); l++) {
						if((recordChildren.item(l).getNodeName().equals("PRE_DAY")) && (recordChildren.item(l).getTextContent().equals(""+_bm.getDay())))
							ok1 = true;
						if((ok1 == true) && (recordChildren.item(l).getNodeName().equals("PRE_MONTH")) && (recordChildren.item(l).getTextContent().equals(""+_bm.getMonth())))
							ok2 = true;
						if((ok2 == true) && (recordChildren.item(l).getNodeName().equals("PRE_YEAR")) && (recordChildren.item(l).getTextContent().equals(""+_bm.getYear())))
						{
							return true;
						}
					}
				}

			}

		} catch (Exception e) {
			// A missing or malformed template is reported in a dialog and treated as if the day
			// were absent.
			CL_OptionPane.showMessageDialog(null,e.getMessage() + " [" + new File(sXMLFILE).getName() + "]","Presence",JOptionPane.ERROR_MESSAGE );
			return false;
		} finally {
			if(fis != null) {
				try {fis.close();	} catch (Exception e) {}
				fis = null;
			}
		}

		return false;
	}


	/**
	 * controle si une journée de présence existe
	 * @param _bm : Bean Management
	 * @return True : si la journée de présence existe
	 */
	public static boolean exist(CL_BeanPresenceDay _bm) {

		FileInputStream fis = null;

		// Unlike existOld, a missing month file is not an error: the method returns false without
		// a dialog.
		if(new File(XMLFILE).exists()){
			try {
				fis = new FileInputStream(new File(XMLFILE));

				org.xml.sax.InputSource src = new org.xml.sax.InputSource (fis);

				com.sun.org.apache.xerces.internal.parsers.DOMParser prsr = new com.sun.org.apache.xerces.internal.parsers.DOMParser ();

				prsr.parse(src);

				org.w3c.dom.Document doc = prsr.getDocument();

				NodeList rootChildren = doc.getDocumentElement().getChildNodes();

				for (int k = 0; k < rootChildren.getLength(); k++) {

					if (rootChildren.item(k).getNodeName().equals("RECORD"))
					{
						Node recordNode = rootChildren.item(k);
						NodeList recordChildren = recordNode.getChildNodes();
						boolean ok1 = false;
						boolean ok2 = false;
						for (int l=0; l<recordChildren.getLength(); l++) {
							// Uses the same ordered text matching as existOld, here against the
							// selected month file.
							if((recordChildren.item(l).getNodeName().equals("PRE_DAY")) && (recordChildren.item(l).getTextContent().equals(""+_bm.getDay())))
								ok1 = true;
							if((ok1 == true) && (recordChildren.item(l).getNodeName().equals("PRE_MONTH")) && (recordChildren.item(l).getTextContent().equals(""+_bm.getMonth())))
								ok2 = true;
							if((ok2 == true) && (recordChildren.item(l).getNodeName().equals("PRE_YEAR")) && (recordChildren.item(l).getTextContent().equals(""+_bm.getYear())))
							{
								return true;
							}
						}
					}

				}

			} catch (Exception e) {
				// Parse errors are shown in a dialog, and the method then falls through to false.
				CL_OptionPane.showMessageDialog(null,e.getMessage() + " [" + new File(XMLFILE).getName() + "]","Presence",JOptionPane.ERROR_MESSAGE );
			} finally {
				if(fis != null) {
					try {fis.close();	} catch (Exception e) {}
					fis = null;
				}
			}
		}

		return false;
	}




	/**
	 * Rechercher le jour maximal présent dans le fichier cible.
	 * @return le jour maximal + 1
	 */
	public static int maxIndex() {

		// Starts at 0, so an empty or missing file gives 1.
		int iMaxIndex = 0;

		FileInputStream fis = null;

		if(new File(XMLFILE).exists()){
			try {
				fis = new FileInputStream(new File(XMLFILE));

				org.xml.sax.InputSource src = new org.xml.sax.InputSource (fis);

				com.sun.org.apache.xerces.internal.parsers.DOMParser prsr = new com.sun.org.apache.xerces.internal.parsers.DOMParser ();

				prsr.parse(src);

				org.w3c.dom.Document doc = prsr.getDocument();

				// On récupère la racine du xml
				NodeList rootChildren = doc.getDocumentElement().getChildNodes();

				// Parcours des enfants de la racine
				for (int k=0; k<rootChildren.getLength(); k++) {

					// Si l'enfant courant est un noeud RECORD
					if (rootChildren.item(k).getNodeName().equals("RECORD"))
					{
						Node recordNode = rootChildren.item(k);
						NodeList recordChildren = recordNode.getChildNodes();
						for (int l=0; l<recordChildren.getLength(); l++) {
							// Each PRE_DAY text is parsed as an int. A non-numeric value throws, a
							// dialog is shown, and the maximum found before it plus one is
							// returned. Example: records for days 3, 7 and 5 give 7, so 8 is
							// returned.
							if((recordChildren.item(l).getNodeName().equals("PRE_DAY")) &&
									(iMaxIndex < Integer.parseInt(recordChildren.item(l).getTextContent())))
							{
								iMaxIndex = (Integer.parseInt(recordChildren.item(l).getTextContent()));
							}
						}
					}
				}

			} catch (Exception e) {
				CL_OptionPane.showMessageDialog(null,e.getMessage() + " [" + new File(XMLFILE).getName() + "]","Presence",JOptionPane.ERROR_MESSAGE );
			} finally {
				if(fis != null) {
					try {fis.close();	} catch (Exception e) {}
					fis = null;
				}
			}

		}


		return (iMaxIndex+1);
	}


	/**
	 * Nombre de journées travaillées parmi les jours de la semaine choisis
	 * @param _isMonday		: lundi
	 * @param _isTuesday	: mardi
	 * @param _isWednesday	: mercredi
	 * @param _isThursday	: jeudi
	 * @param _isFriday		: vendredi
	 * @param _isSaturday	: samedi
	 * @param _isSunday		: dimanche
	 * @return le nombre de journées ayant des heures
	 */
	public static long getN(
			boolean _isMonday,
			boolean _isTuesday,
			boolean _isWednesday,
			boolean _isThursday,
			boolean _isFriday,
			boolean _isSaturday,
			boolean _isSunday) {

		// Without a month file the count is 0, whatever weekdays are chosen.
		if(new File(XMLFILE).exists()){

			long lResult = 0;

			// All 31 day numbers are tried for every month, and each day that passes the weekday
			// test costs one full parse of the file through getNHoursByDay.
			for(int iDay=1; iDay<=31; iDay++)
			{
				Date d = null;
				try {

					// The date text is built from the unpadded day and the static month and year,
					// then parsed with CL_Dateformat's day/month/year format; a ParseException
					// only skips that day.
					d = CL_Dateformat.getddMMyyyy().parse("" + iDay + "/" + m_iMonth  + "/" + m_iYear);

					Calendar c = new GregorianCalendar();
					c.setTime(d);

					// A day is counted when its weekday is ticked and it has a positive hour
					// value; because of the short-circuit &&, getNHoursByDay runs only after the
					// weekday test passes. Example: with only Monday ticked, four Mondays, and
					// three of them above 0 hours, the result is 3.
					if(
							((c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY    && (_isMonday)) ||
									(c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY   && (_isTuesday)) ||
									(c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY && (_isWednesday)) ||
									(c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY  && (_isThursday)) ||
									(c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY    && (_isFriday)) ||
									(c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY  && (_isSaturday)) ||
									(c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY    && (_isSunday))) &&
									(getNHoursByDay(iDay) > 0))
					{
						lResult = lResult + 1;
					}

				} catch (ParseException e) {
				}
			}

			return lResult;
		}


		return 0;
	}





	/**
	 * Total des heures sur les jours de la semaine choisis
	 * @param _isMonday		: lundi
	 * @param _isTuesday	: mardi
	 * @param _isWednesday	: mercredi
	 * @param _isThursday	: jeudi
	 * @param _isFriday		: vendredi
	 * @param _isSaturday	: samedi
	 * @param _isSunday		: dimanche
	 * @return le total des heures
	 */
	public static long getNTotal(
			boolean _isMonday,
			boolean _isTuesday,
			boolean _isWednesday,
			boolean _isThursday,
			boolean _isFriday,
			boolean _isSaturday,
			boolean _isSunday) {

		if(new File(XMLFILE).exists()){

			long lResult = 0;

			for(int iDay=1; iDay<=31; iDay++)
			{
				Date d = null;
				try {

					d = CL_Dateformat.getddMMyyyy().parse("" + iDay + "/" + m_iMonth  + "/" + m_iYear);

					Calendar c = new GregorianCalendar();
					c.setTime(d);

					// Unlike getN, there is no positive-hours test: every ticked weekday adds its
					// hour value, and a day without a matching record adds 0. Example: Monday 7,
					// Tuesday 0, Wednesday 8 with those three ticked give 15.
					if(
							(c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY    && (_isMonday)) ||
							(c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY   && (_isTuesday)) ||
							(c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY && (_isWednesday)) ||
							(c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY  && (_isThursday)) ||
							(c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY    && (_isFriday)) ||
							(c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY  && (_isSaturday)) ||
							(c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY    && (_isSunday)))
					{
						lResult = lResult + getNHoursByDay(iDay);
					}

				} catch (ParseException e) {
				}
			}

			return lResult;
		}


		return 0;
	}



	/**
	 * Moyenne des heures des journées travaillées sur les jours de la semaine choisis
	 * @param _isMonday		: lundi
	 * @param _isTuesday	: mardi
	 * @param _isWednesday	: mercredi
	 * @param _isThursday	: jeudi
	 * @param _isFriday		: vendredi
	 * @param _isSaturday	: samedi
	 * @param _isSunday		: dimanche
	 * @return la moyenne des heures
	 */
	public static long getNMoyenne(
			boolean _isMonday,
			boolean _isTuesday,
			boolean _isWednesday,
			boolean _isThursday,
			boolean _isFriday,
			boolean _isSaturday,
			boolean _isSunday) {


		if(new File(XMLFILE).exists()){

			long lResult = 0;

			long lCount = 0;

			for(int iDay=1; iDay<=31; iDay++)
			{
				Date d = null;
				try {

					d = CL_Dateformat.getddMMyyyy().parse("" + iDay + "/" + m_iMonth  + "/" + m_iYear);

					Calendar c = new GregorianCalendar();
					c.setTime(d);

					if(
							(c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY    && (_isMonday)) ||
							(c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY   && (_isTuesday)) ||
							(c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY && (_isWednesday)) ||
							(c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY  && (_isThursday)) ||
							(c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY    && (_isFriday)) ||
							(c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY  && (_isSaturday)) ||
							(c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY    && (_isSunday)))
					{
						// Hours are summed over every ticked day, but only days above 0 are
						// counted, so zero days do not lower the average.
						long lResultDay = getNHoursByDay(iDay);
						lResult = lResult + lResultDay;
						if(lResultDay > 0)
							lCount = (lCount+1);
					}

				} catch (ParseException e) {
				}
			}

			// Long division truncates: 15 hours over 2 worked days gives 7; with no worked day the
			// result is 0 rather than a division by zero.
			if(lCount > 0)
				return (lResult / lCount);
			else
				return 0;
		}


		return 0;
	}




	/**
	 * Rechercher le nombre d'heures d'une journée de présence
	 * @param _iDay
	 * @return le nombre d'heures
	 */
	public static long getNHoursByDay(int _iDay) {

		FileInputStream fis = null;

		if(new File(XMLFILE).exists()){
			try {
				fis = new FileInputStream(new File(XMLFILE));

				org.xml.sax.InputSource src = new org.xml.sax.InputSource (fis);

				com.sun.org.apache.xerces.internal.parsers.DOMParser prsr = new com.sun.org.apache.xerces.internal.parsers.DOMParser ();

				prsr.parse(src);

				org.w3c.dom.Document doc = prsr.getDocument();

				// On récupère la racine du xml
				NodeList rootChildren = doc.getDocumentElement().getChildNodes();

				// Parcours des enfants de la racine
				for (int k=0; k<rootChildren.getLength(); k++) {

					// Si l'enfant courant est un noeud RECORD
					if (rootChildren.item(k).getNodeName().equals("RECORD"))
					{
						Node recordNode = rootChildren.item(k);
						NodeList recordChildren = recordNode.getChildNodes();
						// ok is reset for each record and turns true at the PRE_DAY whose text
						// equals the requested day, so the first PRE_NHOURS after it in that
						// record is read; a PRE_NHOURS placed before PRE_DAY in the same record is
						// not reached.
						boolean ok = false;
						for (int l=0; l<recordChildren.getLength(); l++) {
							if((recordChildren.item(l).getNodeName().equals("PRE_DAY")) && (recordChildren.item(l).getTextContent().equals(_iDay+"")))
								ok = true;

							if((ok == true) && (recordChildren.item(l).getNodeName().equals("PRE_NHOURS")))
							{
								// The stored text goes through CL_Crypto.decr with 26, the same
								// second argument used by CL_Crypto.cr when writing, and is then
								// parsed as a long; only the first matching record in document
								// order is used.
								return Long.parseLong(CL_Crypto.decr(recordChildren.item(l).getTextContent(), 26));
							}
						}
					}

				}

			} catch (Exception e) {
				// A decode or parse failure is reported and the day reads as 0 hours, which getN
				// and getNMoyenne then treat as a day without hours.
				CL_OptionPane.showMessageDialog(null,e.getMessage() + " [" + new File(XMLFILE).getName() + "]","Presence",JOptionPane.ERROR_MESSAGE );
			} finally {
				if(fis != null) {
					try {fis.close();	} catch (Exception e) {}
					fis = null;
				}
			}
		}

		return 0;
	}



	/**
	 * Rechercher toutes les journées
	 * @return la liste des journées
	 */
	public static ArrayList<CL_BeanPresenceDay> selectAll() {

		// Returned even when the file is missing, so callers get an empty list instead of null.
		ArrayList<CL_BeanPresenceDay> al = new ArrayList<CL_BeanPresenceDay>();

		FileInputStream fis = null;

		if(new File(XMLFILE).exists()){
			try {
				fis = new FileInputStream(new File(XMLFILE));

				org.xml.sax.InputSource src = new org.xml.sax.InputSource (fis);

				com.sun.org.apache.xerces.internal.parsers.DOMParser prsr = new com.sun.org.apache.xerces.internal.parsers.DOMParser ();

				prsr.parse(src);

				org.w3c.dom.Document doc = prsr.getDocument();

				// On récupère la racine du xml
				NodeList rootChildren = doc.getDocumentElement().getChildNodes();

				// Parcours des enfants de la racine
				for (int k=0; k<rootChildren.getLength(); k++) {

					// Si l'enfant courant est un noeud RECORD
					if (rootChildren.item(k).getNodeName().equals("RECORD"))
					{
						Node recordNode = rootChildren.item(k);
						NodeList recordChildren = recordNode.getChildNodes();
						// A fresh bean for each RECORD; any field missing from the record keeps
						// whatever the bean's constructor set.
						CL_BeanPresenceDay bm = new CL_BeanPresenceDay();
						for (int l=0; l<recordChildren.getLength(); l++) {
							if((recordChildren.item(l).getNodeName().equals("PRE_DAY")))
								bm.setDay(Integer.parseInt(recordChildren.item(l).getTextContent()));
							if((recordChildren.item(l).getNodeName().equals("PRE_MONTH")))
								bm.setMonth(Integer.parseInt(recordChildren.item(l).getTextContent()));
							if((recordChildren.item(l).getNodeName().equals("PRE_YEAR")))
								bm.setYear(Integer.parseInt(recordChildren.item(l).getTextContent()));
							if((recordChildren.item(l).getNodeName().equals("PRE_NHOURS")))
							{
								// Three readings are tried in turn, each with 26 where decoding is
								// used: the plain number, then CL_Crypto.decr2, then
								// CL_Crypto.decr. If the last one throws, control leaves the
								// record loop, a dialog is shown, and the records gathered so far
								// are returned.
								try {
									bm.setNHours(Long.parseLong(recordChildren.item(l).getTextContent()));
								} catch (Exception e1) {
									try {
										bm.setNHours(Long.parseLong(CL_Crypto.decr2(recordChildren.item(l).getTextContent(), 26)));
									} catch (Exception e2) {
										bm.setNHours(Long.parseLong(CL_Crypto.decr(recordChildren.item(l).getTextContent(), 26)));
									}
								}
							}
						}

						al.add(bm);
					}

				}

				return al;

			} catch (Exception e) {
				CL_OptionPane.showMessageDialog(null,e.getMessage() + " [" + new File(XMLFILE).getName() + "]","Presence",JOptionPane.ERROR_MESSAGE );
			} finally {
				if(fis != null) {
					try {fis.close();	} catch (Exception e) {}
					fis = null;
				}
			}

		}

		return al;
	}



	/**
	 * Rechercher les journées sur une période
	 * @param _sStartDate
	 * @param _sEndDate
	 * @return la liste des journées comprises dans la période
	 */
	public static ArrayList<CL_BeanPresenceDay> selectAll_ByDates(String _sStartDate, String _sEndDate) {

		FileInputStream fis = null;

		ArrayList<CL_BeanPresenceDay> al = new ArrayList<CL_BeanPresenceDay>();

		if(new File(XMLFILE).exists()){
			try {

				// Both bounds are parsed with the day/month or the month/day pattern, depending on
				// the DATEFORMAT_IS_FR parameter, before the file is opened, so a bad date string
				// ends in the dialog with an empty list.
				Calendar c1 = new GregorianCalendar();
				if(Boolean.parseBoolean(CL_Parameters.get("DATEFORMAT_IS_FR")))
					c1.setTime(DATEFORMATddMMyyyy.parse(_sStartDate));
				else
					c1.setTime(DATEFORMATMMddyyyy.parse(_sStartDate));
				Calendar c2 = new GregorianCalendar();
				if(Boolean.parseBoolean(CL_Parameters.get("DATEFORMAT_IS_FR")))
					c2.setTime(DATEFORMATddMMyyyy.parse(_sEndDate));
				else
					c2.setTime(DATEFORMATMMddyyyy.parse(_sEndDate));

				fis = new FileInputStream(new File(XMLFILE));

				org.xml.sax.InputSource src = new org.xml.sax.InputSource (fis);

				com.sun.org.apache.xerces.internal.parsers.DOMParser prsr = new com.sun.org.apache.xerces.internal.parsers.DOMParser ();

				prsr.parse(src);

				org.w3c.dom.Document doc = prsr.getDocument();

				// On récupère la racine du xml
				NodeList rootChildren = doc.getDocumentElement().getChildNodes();

				// Parcours des enfants de la racine
				for (int k=0; k<rootChildren.getLength(); k++) {

					// Si l'enfant courant est un noeud RECORD
					if (rootChildren.item(k).getNodeName().equals("RECORD"))
					{
						Node recordNode = rootChildren.item(k);
						NodeList recordChildren = recordNode.getChildNodes();
						CL_BeanPresenceDay bm = new CL_BeanPresenceDay();
						for (int l=0; l<recordChildren.getLength(); l++) {
							if((recordChildren.item(l).getNodeName().equals("PRE_DAY")))
								bm.setDay(Integer.parseInt(recordChildren.item(l).getTextContent()));
							if((recordChildren.item(l).getNodeName().equals("PRE_MONTH")))
								bm.setMonth(Integer.parseInt(recordChildren.item(l).getTextContent()));
							if((recordChildren.item(l).getNodeName().equals("PRE_YEAR")))
								bm.setYear(Integer.parseInt(recordChildren.item(l).getTextContent()));
							if((recordChildren.item(l).getNodeName().equals("PRE_NHOURS")))
							{
								try {
									// Here the decoded form is tried first and the plain number
									// second, the reverse of selectAll, and decr2 is not tried.
									bm.setNHours(Long.parseLong(CL_Crypto.decr(recordChildren.item(l).getTextContent(), 26)));
								} catch (Exception e) {
									bm.setNHours(Long.parseLong(recordChildren.item(l).getTextContent()));
								}
							}
						}

						// Each record date is rebuilt as day/month/year text and always parsed
						// with the day/month pattern, whatever the parameter says; both bounds are
						// inclusive. Example: bounds of the 1st and the 15th of March keep days 1
						// and 15 and drop day 16.
						if((
								(DATEFORMATddMMyyyy.parse(CL_Fcts.addZero(bm.getDay()) + "/" + CL_Fcts.addZero(bm.getMonth()) + "/" + bm.getYear()).after(c1.getTime())) ||
								(DATEFORMATddMMyyyy.parse(CL_Fcts.addZero(bm.getDay()) + "/" + CL_Fcts.addZero(bm.getMonth()) + "/" + bm.getYear()).equals(c1.getTime()))) &&
								(
								(DATEFORMATddMMyyyy.parse(CL_Fcts.addZero(bm.getDay()) + "/" + CL_Fcts.addZero(bm.getMonth()) + "/" + bm.getYear()).before(c2.getTime())) ||
								(DATEFORMATddMMyyyy.parse(CL_Fcts.addZero(bm.getDay()) + "/" + CL_Fcts.addZero(bm.getMonth()) + "/" + bm.getYear()).equals(c2.getTime()))))
							al.add(bm);
					}

				}

				return al;

			} catch (Exception e) {
				CL_OptionPane.showMessageDialog(null,e.getMessage() + " [" + new File(XMLFILE).getName() + "]","Presence",JOptionPane.ERROR_MESSAGE );
			} finally {
				if(fis != null) {
					try {fis.close();	} catch (Exception e) {}
					fis = null;
				}
			}
		}

		return al;
	}




	/**
	 * Modifier un nombre d'heures d'une journée de présence
	 * @param _bm : Bean Management
	 */
	public static void updateNHours(CL_BeanPresenceDay _bm) {

		FileInputStream fis = null;

		if(new File(XMLFILE).exists()){
			try {
				fis = new FileInputStream(new File(XMLFILE));

				org.xml.sax.InputSource src = new org.xml.sax.InputSource (fis);

				com.sun.org.apache.xerces.internal.parsers.DOMParser prsr = new com.sun.org.apache.xerces.internal.parsers.DOMParser ();

				prsr.parse(src);

				org.w3c.dom.Document doc = prsr.getDocument();

				// On récupère la racine du xml
				NodeList rootChildren = doc.getDocumentElement().getChildNodes();

				// Parcours des enfants de la racine
				for (int k=0; k<rootChildren.getLength(); k++) {

					// Si l'enfant courant est un noeud RECORD
					if (rootChildren.item(k).getNodeName().equals("RECORD"))
					{
						Node recordNode = rootChildren.item(k);
						NodeList recordChildren = recordNode.getChildNodes();
						// Only PRE_DAY is compared, not month or year, so every record whose day
						// equals the bean's day has its PRE_NHOURS rewritten, provided PRE_NHOURS
						// comes after PRE_DAY in that record.
						boolean ok = false;
						for (int l=0; l<recordChildren.getLength(); l++) {

							if((recordChildren.item(l).getNodeName().equals("PRE_DAY")) &&
									( Integer.parseInt(recordChildren.item(l).getTextContent()) == _bm.getDay()))
								ok = true;

							if((ok == true) && (recordChildren.item(l).getNodeName().equals("PRE_NHOURS")))
							{
								// Written through CL_Crypto.cr with 26, the form that
								// getNHoursByDay reads back with decr.
								recordChildren.item(l).setTextContent(CL_Crypto.cr(_bm.getNHours() + "", 26));
							}
						}
					}

				}

				// The file is written only after the whole scan, so an int parse failure midway
				// goes to the dialog and leaves the file unchanged.
				transformXml(doc);

			} catch (Exception e) {
				CL_OptionPane.showMessageDialog(null,e.getMessage() + " [" + new File(XMLFILE).getName() + "]","Presence",JOptionPane.ERROR_MESSAGE );
			} finally {
				if(fis != null) {
					try {fis.close();	} catch (Exception e) {}
					fis = null;
				}
			}
		}

	}





	/**
	 * Initialisation
	 */
	public static void initialize() {

		FileInputStream fis = null;

		try {
			// There is no existence check here, so a missing file goes straight to the error
			// dialog.
			fis = new FileInputStream(new File(XMLFILE));

			org.xml.sax.InputSource src = new org.xml.sax.InputSource (fis);

			com.sun.org.apache.xerces.internal.parsers.DOMParser prsr = new com.sun.org.apache.xerces.internal.parsers.DOMParser ();

			prsr.parse(src);

			org.w3c.dom.Document doc = prsr.getDocument();

			// On récupère la racine du xml
			NodeList rootChildren = doc.getDocumentElement().getChildNodes();

			// Parcours des enfants de la racine
			for (int k=0; k<rootChildren.getLength(); k++) {

				// Si l'enfant courant est un noeud RECORD
				if (rootChildren.item(k).getNodeName().equals("RECORD"))
				{
					Node recordNode = rootChildren.item(k);
					NodeList recordChildren = recordNode.getChildNodes();

					// Every record gets the selected month and year and an encoded 0 hour value,
					// while PRE_DAY is left as it is, so the day list copied from the template
					// survives. If setXMLFile has not run, 0 is written as month and year.
					for (int l=0; l<recordChildren.getLength(); l++) {
						if((recordChildren.item(l).getNodeName().equals("PRE_MONTH")))
							recordChildren.item(l).setTextContent(m_iMonth + "");
						if((recordChildren.item(l).getNodeName().equals("PRE_YEAR")))
							recordChildren.item(l).setTextContent(m_iYear + "");
						if((recordChildren.item(l).getNodeName().equals("PRE_NHOURS")))
							recordChildren.item(l).setTextContent(CL_Crypto.cr("0",26));
					}
				}

			}

			transformXml(doc);

		} catch (Exception e) {
			CL_OptionPane.showMessageDialog(null,e.getMessage() + " [" + new File(XMLFILE).getName() + "]","Presence",JOptionPane.ERROR_MESSAGE );
		} finally {
			if(fis != null) {
				try {fis.close();	} catch (Exception e) {}
				fis = null;
			}
		}
	}






	/**
	 * Supprimer toutes les journées de présence
	 */
	public static void deleteAll() {

		FileInputStream fis = null;

		try {
			fis = new FileInputStream(new File(XMLFILE));

			org.xml.sax.InputSource src = new org.xml.sax.InputSource (fis);

			com.sun.org.apache.xerces.internal.parsers.DOMParser prsr = new com.sun.org.apache.xerces.internal.parsers.DOMParser ();

			prsr.parse(src);

			org.w3c.dom.Document doc = prsr.getDocument();

			// On récupère la racine du xml
			NodeList rootChildren = doc.getDocumentElement().getChildNodes();

			// Parcours des enfants de la racine
			for (int k=0; k<rootChildren.getLength(); k++) {

				// Si l'enfant courant est un noeud RECORD
				if (rootChildren.item(k).getNodeName().equals("RECORD"))
				{
					Node recordNode = rootChildren.item(k);
					NodeList recordChildren = recordNode.getChildNodes();

					// A record is removed as soon as a PRE_DAY child is found; records without a
					// PRE_DAY child stay in the document.
					for (int l=0; l<recordChildren.getLength(); l++) {
						if((recordChildren.item(l).getNodeName().equals("PRE_DAY"))) {
							rootChildren.item(k).getParentNode().removeChild(rootChildren.item(k));
							// the live list shifted; revisit this index
							k--;
						}
					}
				}

			}

			// The root element and the children that are not RECORD elements are kept and written
			// back to the current file.
			transformXml(doc);

		} catch (Exception e) {
			CL_OptionPane.showMessageDialog(null,e.getMessage() + " [" + new File(XMLFILE).getName() + "]","Presence",JOptionPane.ERROR_MESSAGE );
		} finally {
			if(fis != null) {
				try {fis.close();	} catch (Exception e) {}
				fis = null;
			}
		}
	}








	/**
	 * Transformer doc => xml
	 * @param _document
	 */
	public static void transformXml(Document _document) {
		try {
			// Always writes to the current XMLFILE, not to the file the document was read from, so
			// it has to be called while the same month is still selected.
			Source source = new DOMSource(_document);
			File file = new File(XMLFILE);
			Result resultat = new StreamResult(file);

			TransformerFactory fabrique = TransformerFactory.newInstance();
			Transformer transformer = fabrique.newTransformer();

			// Output is indented UTF-8; the indentation adds whitespace text nodes, which the
			// readers skip because they test node names.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

			transformer.transform(source, resultat);

		} catch (Exception e) {
			// Failures are only shown in a dialog; the calling methods are not told that the write
			// failed.
			CL_OptionPane.showMessageDialog(null,e.getMessage() + " [" + new File(XMLFILE).getName() + "]","Presence",JOptionPane.ERROR_MESSAGE );
		}
	}

}
