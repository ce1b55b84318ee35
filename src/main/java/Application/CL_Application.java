/*
 * Boots the desktop presence application: it checks that the data folder can be found, backs up
 * and migrates the XML data files, fills gaps in the monthly presence files, applies the chosen
 * look and feel, checks the licence, and shows a splash screen. main builds the frame and runs
 * initialize(), which ends either in the first-start language dialog or in a direct call to
 * start(). start() requires a system tray, creates the controller and launches the licence dialog.
 * Many steps end the whole process with System.exit(0) instead of returning an error.
 */
package Application;

import Application.Controller.CL_Controller;
import Application.Model.CL_MailServers;
import Application.Model.CL_Parameters;
import Application.Model.CL_Parameters3;
import Application.Model.CL_PresenceDays;
import Application.Model.CL_PresenceMonths;
import Application.Model.CL_PresenceToday;
import Application.Model.CL_PresenceYears;
import Application.Model.CL_Translations;

import Bean.CL_BeanMailServer;
import Bean.CL_BeanParameter;
import Bean.CL_BeanPresenceDay;
import Bean.CL_BeanPresenceMonth;
import Bean.CL_BeanPresenceToday;
import Bean.CL_BeanPresenceYear;

import Constants.CL_Constants;

import IP.CL_IP2;

import Licence.CL_LicenceDialog;
import Licence.CL_RegistryUser;

import Options.CL_StartLangDialog;

import Pirates.CL_PiratesDlg;

import SplashScreen.CL_AsyncImageLoader;
import SplashScreen.CL_SplashScreen;

import Upgrade.CL_AutomaticUpgradeThread;

import Util.CL_AWT;
import Util.CL_Crypto;
import Util.CL_Dateformat;
import Util.CL_Fcts;
import Util.CL_File;
import Util.CL_Path;

import java.awt.Frame;
import java.awt.SystemTray;
import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * DATEFORMATyyyyMMdd, used below without a declaration here, reaches this class through the
 * CL_Constants interface.
 */
public class CL_Application extends Frame implements CL_Constants {
	private static final long serialVersionUID=-5487677374798276760L;
	
	/**
	 * Assigned only in start(), so getController() returns null until start() has run.
	 */
	public static CL_Controller m_controller=null;
	/**
	 * Read from the LANG parameter in initialize() and read again in start(), so a value stored
	 * between the two calls is picked up.
	 */
	public static String m_sLang=null;
	public static String m_sStyle=null;
	
	/**
	 * Defaults to the working directory at launch; main replaces it only when exactly one argument
	 * is given, and any other argument count keeps the default.
	 */
	public static String DEFAULT_JAR=System.getProperty("user.dir");
	
	/**
	 * Runs every startup step in a fixed order: file checks, backups, migration and gap filling
	 * must finish before parameters such as LANG, STYLE and BASE are read, because the parameter
	 * file itself may be replaced during migration.
	 */
	public void initialize() {
		try {
			// The marker file XML/PRESENCE.HERE under CL_Path.getDefault() shows that the data
			// folder was found; if it is missing, or the check throws, the user sees the expected
			// launch command line and the process stops.
			if(!new File(CL_Path.getDefault()+"XML/PRESENCE.HERE").exists()) {
				// Pas le path par défaut relatif au jar de présence
				JOptionPane.showMessageDialog(null,"java -jar '$INSTALL_PATH"+File.separator+"src"+File.separator+"presence.jar' '$INSTALL_PATH"+File.separator+"src"+File.separator+"'","Presence",JOptionPane.INFORMATION_MESSAGE);
				System.exit(0);
			}
		}
		catch(Exception e) {
			// Pas le path par défaut relatif au jar de présence
			JOptionPane.showMessageDialog(null,"java -jar '$INSTALL_PATH"+File.separator+"src"+File.separator+"presence.jar' '$INSTALL_PATH"+File.separator+"src"+File.separator+"'","Presence",JOptionPane.INFORMATION_MESSAGE);
			System.exit(0);
		}
		
		// Vérification des fichiers xml et backup
		CL_Parameters.makeBak();

		CL_MailServers.makeBak();
		
		Calendar cBak=new GregorianCalendar();
		cBak.setTime(new Date());
		CL_PresenceToday.makeBak();
		// Both month loops run to 12 even for the current year, so setXMLFile and makeBak are also
		// called for months of this year that have not come yet; the third argument is false here,
		// whereas the gap filling below passes true before initialize().
		for(int iYear=2010;iYear<=cBak.get(Calendar.YEAR);iYear++) {
			for(int iMonth=1;iMonth<=12;iMonth++) {
				CL_PresenceDays.setXMLFile(iMonth,iYear,false);
				CL_PresenceDays.makeBak();
			}
		}
		for(int iYear=2010;iYear<=cBak.get(Calendar.YEAR);iYear++) {
			CL_PresenceMonths.setXMLFile(iYear,false);
			CL_PresenceMonths.makeBak();
		}
		CL_PresenceYears.makeBak();

		// Migration séparation des fichiers xml de présence
		if(!new File(CL_Path.getDefault()+"XML/PRESENCETODAY.XML").exists()) {
			if(new File(CL_Path.getDefault()+"XMLNEW/PRESENCETODAY.XML").exists()) {
				CL_File.copy(new File(CL_Path.getDefault()+"XMLNEW/PRESENCETODAY.XML"),new File(CL_Path.getDefault()+"XML/PRESENCETODAY.XML"));
				new File(CL_Path.getDefault()+"XMLNEW/PRESENCETODAY.XML").delete();
			}
		}
		if(!new File(CL_Path.getDefault()+"XML/PRESENCEDAYS.XML").exists()) {
			if(new File(CL_Path.getDefault()+"XMLNEW/PRESENCEDAYS.XML").exists()) {
				CL_File.copy(new File(CL_Path.getDefault()+"XMLNEW/PRESENCEDAYS.XML"),new File(CL_Path.getDefault()+"XML/PRESENCEDAYS.XML"));
				new File(CL_Path.getDefault()+"XMLNEW/PRESENCEDAYS.XML").delete();
			}
		}
		if(!new File(CL_Path.getDefault()+"XML/PRESENCEMONTHS.XML").exists()) {
			if(new File(CL_Path.getDefault()+"XMLNEW/PRESENCEMONTHS.XML").exists()) {
				CL_File.copy(new File(CL_Path.getDefault()+"XMLNEW/PRESENCEMONTHS.XML"),new File(CL_Path.getDefault()+"XML/PRESENCEMONTHS.XML"));
				new File(CL_Path.getDefault()+"XMLNEW/PRESENCEMONTHS.XML").delete();
			}
		}
		if(!new File(CL_Path.getDefault()+"XML/PRESENCEYEARS.XML").exists()) {
			if(new File(CL_Path.getDefault()+"XMLNEW/PRESENCEYEARS.XML").exists()) {
				CL_File.copy(new File(CL_Path.getDefault()+"XMLNEW/PRESENCEYEARS.XML"),new File(CL_Path.getDefault()+"XML/PRESENCEYEARS.XML"));
				new File(CL_Path.getDefault()+"XMLNEW/PRESENCEYEARS.XML").delete();
			}
		}
		// While an XMLNEW folder is present, every existing today, day, month and year record is
		// read and written back through update or updateNHours, covering day files from 2010 up to
		// the current month.
		if(new File(CL_Path.getDefault()+"XMLNEW").exists()) {
			ArrayList<CL_BeanPresenceToday> alToday=CL_PresenceToday.selectAll();
			for(int i=0;i<alToday.size();i++)
				CL_PresenceToday.update(alToday.get(i));
			Calendar c=new GregorianCalendar();
			c.setTime(new Date());
			for(int iYear=2010;iYear<=c.get(Calendar.YEAR);iYear++) {
				// Past years through December, the current year up to this month.
				for(int iMonth=1;iMonth<=(iYear<c.get(Calendar.YEAR)?12:c.get(Calendar.MONTH)+1);iMonth++) {
					String sXMLFILE=CL_Path.getDefault()+"XML/PRESENCEDAYS_"+CL_Fcts.addZero(iMonth)+iYear+".XML";
					if(new File(sXMLFILE).exists()) {
						CL_PresenceDays.setXMLFile(iMonth,iYear,false);
						ArrayList<CL_BeanPresenceDay> alDay=CL_PresenceDays.selectAll();
						for(int i=0;i<alDay.size();i++)
							CL_PresenceDays.updateNHours(alDay.get(i));					
					}
				}
			}
			for(int iYear=2010;iYear<=c.get(Calendar.YEAR);iYear++) {
				String sXMLFILE=CL_Path.getDefault()+"XML/PRESENCEMONTHS_"+iYear+".XML";
				if(new File(sXMLFILE).exists()) {
					CL_PresenceMonths.setXMLFile(iYear,false);
					ArrayList<CL_BeanPresenceMonth> alMonth=CL_PresenceMonths.selectAll();
					for(int i=0;i<alMonth.size();i++)
						CL_PresenceMonths.updateNHours(alMonth.get(i));
				}
			}
			ArrayList<CL_BeanPresenceYear> alYear=CL_PresenceYears.selectAll();
			for(int i=0;i<alYear.size();i++)
				CL_PresenceYears.updateNHours(alYear.get(i));
		}

		Calendar c=new GregorianCalendar();
		c.setTime(new Date());
		
		// Première initialisation de la base de données
		// Détermination du fichier de présence le plus ancien, les suivants seront initialisés automatiquement
		int iMonthFirstFile=0;
		int iYearFirstFile=0;
		// No break is used: once iMonthFirstFile and iYearFirstFile are set, the zero test skips
		// the remaining months, so the pair holds the earliest existing day file.
		for(int iYear=2010;iYear<=c.get(Calendar.YEAR);iYear++) {
			for(int iMonth=1;iMonth<=(iYear<c.get(Calendar.YEAR)?12:c.get(Calendar.MONTH)+1);iMonth++) {
				if(iMonthFirstFile==0 && iYearFirstFile==0) {
					String sXMLFILE=CL_Path.getDefault()+"XML/PRESENCEDAYS_"+CL_Fcts.addZero(iMonth)+iYear+".XML";
					if(new File(sXMLFILE).exists()) {
						iMonthFirstFile=iMonth;
						iYearFirstFile=iYear;
					}
				}
			}
		}
		// Creates every missing day file from the earliest one up to the month before the current
		// one. Example: if the first file is month 11 of year Y and today falls in month 3 of year
		// Y+2, months 11 and 12 of Y, all of Y+1, and months 1 and 2 of Y+2 are initialized when
		// absent.
		if(iYearFirstFile>0 && iMonthFirstFile>0) {
			for(int iYear=iYearFirstFile;iYear<=c.get(Calendar.YEAR);iYear++) {
				if(iYear==c.get(Calendar.YEAR)) {
					if(iYear==iYearFirstFile) {
						// The bound is below MONTH+1, so the current month is never initialized
						// here.
						for(int iMonth=iMonthFirstFile;iMonth<c.get(Calendar.MONTH)+1;iMonth++) {
							String sXMLFILE=CL_Path.getDefault()+"XML/PRESENCEDAYS_"+CL_Fcts.addZero(iMonth)+iYear+".XML";
							if(!new File(sXMLFILE).exists()) {
								CL_PresenceDays.setXMLFile(iMonth,iYear,true);
								CL_PresenceDays.initialize();
							}
						}
					}
					else {
						for(int iMonth=1;iMonth<c.get(Calendar.MONTH)+1;iMonth++) {
							String sXMLFILE=CL_Path.getDefault()+"XML/PRESENCEDAYS_"+CL_Fcts.addZero(iMonth)+iYear+".XML";
							if(!new File(sXMLFILE).exists()) {
								CL_PresenceDays.setXMLFile(iMonth,iYear,true);
								CL_PresenceDays.initialize();
							}
						}
					}
				}
				// Earlier years are filled to December, starting at the first file's month only in
				// the first year.
				if(iYear<c.get(Calendar.YEAR)) {
					if(iYear==iYearFirstFile) {
						for(int iMonth=iMonthFirstFile;iMonth<=12;iMonth++) {
							String sXMLFILE=CL_Path.getDefault()+"XML/PRESENCEDAYS_"+CL_Fcts.addZero(iMonth)+iYear+".XML";
							if(!new File(sXMLFILE).exists()) {
								CL_PresenceDays.setXMLFile(iMonth,iYear,true);
								CL_PresenceDays.initialize();
							}
						}						
					}
					else {
						for(int iMonth=1;iMonth<=12;iMonth++) {
							String sXMLFILE=CL_Path.getDefault()+"XML/PRESENCEDAYS_"+CL_Fcts.addZero(iMonth)+iYear+".XML";
							if(!new File(sXMLFILE).exists()) {
								CL_PresenceDays.setXMLFile(iMonth,iYear,true);
								CL_PresenceDays.initialize();
							}
						}						
					}
				}
			}
		}
		
		// Première initialisation des fichiers de présence mensuelle
		// Détermination du fichier de présence mensuelle le plus ancien, les suivants seront initialisés automatiquement
		iYearFirstFile=0;
		// Finds the earliest yearly month file, using the same zero-test pattern as the day scan.
		for(int iYear=2010;iYear<=c.get(Calendar.YEAR);iYear++) {
			if(iYearFirstFile==0) {
				String sXMLFILE=CL_Path.getDefault()+"XML/PRESENCEMONTHS_"+iYear+".XML";
				if(new File(sXMLFILE).exists())
					iYearFirstFile=iYear;
			}
		}
		if(iYearFirstFile>0) {
			// Uses < rather than <=, so gaps are filled only for past years, never for the current
			// year.
			for(int iYear=iYearFirstFile;iYear<c.get(Calendar.YEAR);iYear++) {
				String sXMLFILE=CL_Path.getDefault()+"XML/PRESENCEMONTHS_"+iYear+".XML";
				if(!new File(sXMLFILE).exists()) {
					CL_PresenceMonths.setXMLFile(iYear,true);
					CL_PresenceMonths.initialize();
				}
			}
		}
		
		// Mail server settings are migrated the same way as the presence files.
		if(!new File(CL_Path.getDefault()+"XML/MAILSERVERS.XML").exists()) {
			if(new File(CL_Path.getDefault()+"XMLNEW/MAILSERVERS.XML").exists()) {
				CL_File.copy(new File(CL_Path.getDefault()+"XMLNEW/MAILSERVERS.XML"),new File(CL_Path.getDefault()+"XML/MAILSERVERS.XML"));
				new File(CL_Path.getDefault()+"XMLNEW/MAILSERVERS.XML").delete();
				// A default server record is added only when the copied file holds no records.
				if(CL_MailServers.selectAllRecords().size()==0) {
					CL_BeanMailServer bms=new CL_BeanMailServer();
					bms.setEmail("username@server.fr");
					bms.setIMAP(0);
					bms.setServer("mail.server.fr");
					bms.setUsername("username@server.fr");
					bms.setPassword("12345678");
					bms.setPort(25);
					bms.setSSL(false);
					CL_MailServers.addRecord(bms);
				}			
			}
		}
		
		// Supprime le fichier inutile
		if(new File(CL_Path.getDefault()+"XML/PARAMETERS3.XML").exists())
			new File(CL_Path.getDefault()+"XML/PARAMETERS3.XML").delete();
		
		// Migration en renommant les clefs
		if(new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML").exists()) {
			if(new File(CL_Path.getDefault()+"XML/PARAMETERS.XML").exists()) {
				CL_File.copy(new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML"),new File(CL_Path.getDefault()+"XML/PARAMETERS3.XML"));
				new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML").delete();
				ArrayList<CL_BeanParameter> al=CL_Parameters.selectAll();
				for(int i=0;i<al.size();i++) {
					CL_Parameters3.updateRecord(al.get(i).getName(),al.get(i).getValue());
				}
				CL_File.copy(new File(CL_Path.getDefault()+"XML/PARAMETERS3.XML"),new File(CL_Path.getDefault()+"XML/PARAMETERS.XML"));
			}
			else {
				CL_File.copy(new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML"),new File(CL_Path.getDefault()+"XML/PARAMETERS.XML"));
				new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML").delete();
			}
		}
		
		// LICENCE and LANGUAGES are copied without deleting the XMLNEW source; those sources are
		// removed in the cleanup at the end of the next block.
		if(!new File(CL_Path.getDefault()+"XML/LICENCE.XML").exists()) {
			if(new File(CL_Path.getDefault()+"XMLNEW/LICENCE.XML").exists()) {
				CL_File.copy(new File(CL_Path.getDefault()+"XMLNEW/LICENCE.XML"),new File(CL_Path.getDefault()+"XML/LICENCE.XML"));
			}
		}
		if(!new File(CL_Path.getDefault()+"XML/LANGUAGES.XML").exists()) {
			if(new File(CL_Path.getDefault()+"XMLNEW/LANGUAGES.XML").exists()) {
				CL_File.copy(new File(CL_Path.getDefault()+"XMLNEW/LANGUAGES.XML"),new File(CL_Path.getDefault()+"XML/LANGUAGES.XML"));
			}
		}
		// Rebuilds the monthly and yearly totals from the files below them, which is why it runs
		// after the day and month gap filling above.
		if(new File(CL_Path.getDefault()+"XMLNEW").exists()) {
			// Périodes existantes et ajout à PRESENCEMONTHS.XML
			Calendar c1=new GregorianCalendar();
			c1.setTime(new Date());
			for(int iYear=2010;iYear<=c1.get(Calendar.YEAR);iYear++) {
				for(int iMonth=1;iMonth<=(iYear<c1.get(Calendar.YEAR)?12:c1.get(Calendar.MONTH)+1);iMonth++) {
					String sXMLFILE=CL_Path.getDefault()+"XML/PRESENCEDAYS_"+CL_Fcts.addZero(iMonth)+iYear+".XML";
					if(new File(sXMLFILE).exists()) {
						CL_PresenceDays.setXMLFile(iMonth,iYear,false);
						CL_PresenceMonths.setXMLFile(iYear,false);
						CL_BeanPresenceMonth bpMonth=new CL_BeanPresenceMonth();
						bpMonth.setMonth(iMonth);
						bpMonth.setYear(iYear);
						// The day total is computed by CL_PresenceDays.getNTotal from seven
						// boolean parameters read under the keys L, MA, ME, J, V, S and D; an
						// absent or non-"true" value gives false through Boolean.parseBoolean.
						bpMonth.setNHours(CL_PresenceDays.getNTotal(Boolean.parseBoolean(CL_Parameters.get("L")),
									 								Boolean.parseBoolean(CL_Parameters.get("MA")),
								  									Boolean.parseBoolean(CL_Parameters.get("ME")),
								  									Boolean.parseBoolean(CL_Parameters.get("J")),
								  									Boolean.parseBoolean(CL_Parameters.get("V")),
								  									Boolean.parseBoolean(CL_Parameters.get("S")),								  									
								  									Boolean.parseBoolean(CL_Parameters.get("D"))));
						// When the month record does not exist yet, initialize() is called on the
						// months file before updateNHours writes the hours.
						if(!CL_PresenceMonths.exist(bpMonth))
							CL_PresenceMonths.initialize();
				  		CL_PresenceMonths.updateNHours(bpMonth);
					}
					else {
						// A month with no day file still gets a record with zero hours, but only
						// if that year's month file exists.
						String sXMLFILE2=CL_Path.getDefault()+"XML/PRESENCEMONTHS_"+iYear+".XML";
						if(new File(sXMLFILE2).exists()) {
							CL_PresenceMonths.setXMLFile(iYear,false);
							CL_BeanPresenceMonth bpMonth=new CL_BeanPresenceMonth();
							bpMonth.setMonth(iMonth);
							bpMonth.setYear(iYear);
							bpMonth.setNHours(0L);
							if(!CL_PresenceMonths.exist(bpMonth))
								CL_PresenceMonths.initialize();
					  		CL_PresenceMonths.updateNHours(bpMonth);
						}
					}
				}				
			}

			// Périodes existantes et ajout à PRESENCEYEARS.XML
			for(int iYear=2010;iYear<=c1.get(Calendar.YEAR);iYear++) {
				// For each year that has a month file, a year record is created with zero hours
				// when absent and is then set to the months total computed from the same seven
				// parameters.
				String sXMLFILE=CL_Path.getDefault()+"XML/PRESENCEMONTHS_"+iYear+".XML";
				if(new File(sXMLFILE).exists()) {
					CL_PresenceMonths.setXMLFile(iYear,false);
					if(!CL_PresenceYears.exist(iYear)) {
						CL_BeanPresenceYear bp=new CL_BeanPresenceYear();
						bp.setYear(iYear);
						bp.setNHours(0L);
						CL_PresenceYears.addRecord(bp);
					}
					CL_BeanPresenceYear bpYear=new CL_BeanPresenceYear();
					bpYear.setYear(iYear);
					bpYear.setNHours(CL_PresenceMonths.getNTotal(Boolean.parseBoolean(CL_Parameters.get("L")),
								 								 Boolean.parseBoolean(CL_Parameters.get("MA")),
													  			 Boolean.parseBoolean(CL_Parameters.get("ME")),
													  			 Boolean.parseBoolean(CL_Parameters.get("J")),
													  			 Boolean.parseBoolean(CL_Parameters.get("V")),
													  			 Boolean.parseBoolean(CL_Parameters.get("S")),								  									
													  			 Boolean.parseBoolean(CL_Parameters.get("D"))));
					CL_PresenceYears.updateNHours(bpYear);			  			 
				}
				else {
					// A year without a month file keeps its existing record, with its hours reset
					// to zero.
					if(CL_PresenceYears.exist(iYear)) {
						CL_BeanPresenceYear bpYear=new CL_BeanPresenceYear();
						bpYear.setYear(iYear);
						bpYear.setNHours(0L);
						CL_PresenceYears.updateNHours(bpYear);
					}
				}
			}			
			// Removes every migrated file; File.delete on the XMLNEW directory succeeds only if it
			// is empty by then, so the migration blocks above keep running on later launches while
			// the folder remains.
			new File(CL_Path.getDefault()+"XMLNEW/PRESENCETODAY.XML").delete();
			new File(CL_Path.getDefault()+"XMLNEW/PRESENCEDAYS.XML").delete();
			new File(CL_Path.getDefault()+"XMLNEW/PRESENCEMONTHS.XML").delete();
			new File(CL_Path.getDefault()+"XMLNEW/PRESENCEYEARS.XML").delete();
			new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML").delete();
			new File(CL_Path.getDefault()+"XMLNEW/MAILSERVERS.XML").delete();
			new File(CL_Path.getDefault()+"XMLNEW/LICENCE.XML").delete();
			new File(CL_Path.getDefault()+"XMLNEW/LANGUAGES.XML").delete();
			new File(CL_Path.getDefault()+"XMLNEW").delete();
			if(new File(CL_Path.getDefault()+"advertising.jar").exists())
				new File(CL_Path.getDefault()+"advertising.jar").delete();
		}
		
		// The STYLE value selects a look and feel by exact, case-sensitive match; a value matching
		// no branch leaves the default in place, and a failure to load a look and feel only prints
		// a stack trace before startup continues.
		m_sLang=CL_Parameters.get("LANG");
		m_sStyle=CL_Parameters.get("STYLE");
		// Only the Java style turns on decorated frames at this point; decoration is turned on
		// again for every style further below.
		if(m_sStyle.equals("Java")) {
			JFrame.setDefaultLookAndFeelDecorated(true);
			JDialog.setDefaultLookAndFeelDecorated(true);
		}
		else if(m_sStyle.equals("Windows")) {
			try {
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			} catch (InstantiationException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			} catch (UnsupportedLookAndFeelException e1) {
				e1.printStackTrace();
			}
		}
		else if(m_sStyle.equals("Motif")) {
			try {
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			} catch (InstantiationException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			} catch (UnsupportedLookAndFeelException e1) {
				e1.printStackTrace();
			}
		}
		else if(m_sStyle.equals("GTK")) {
			try {
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			} catch (InstantiationException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			} catch (UnsupportedLookAndFeelException e1) {
				e1.printStackTrace();
			}
		}
		else if(m_sStyle.equals("MacOS")) {
			try {
				UIManager.setLookAndFeel("com.apple.laf.AquaLookAndFeel");
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			} catch (InstantiationException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			} catch (UnsupportedLookAndFeelException e1) {
				e1.printStackTrace();
			}
		}
		else if(m_sStyle.equals("Kunstoff")) {
			try {
				UIManager.setLookAndFeel("com.incors.plaf.kunststoff.KunststoffLookAndFeel");
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			} catch (InstantiationException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			} catch (UnsupportedLookAndFeelException e1) {
				e1.printStackTrace();
			}
		}
		else if(m_sStyle.equals("Metal")) {
			try {
				UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			} catch (InstantiationException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			} catch (UnsupportedLookAndFeelException e1) {
				e1.printStackTrace();
			}
		}
		// Vérification de la licence
		if(!CL_RegistryUser.getName().equals("")) {
			// Licence checks run only for a registered user name. BASE holds the last successfully
			// checked date, stored through CL_Crypto.cr and read back through CL_Crypto.decr.
			Calendar cal=Calendar.getInstance();
			Calendar cal2=Calendar.getInstance();
			cal.setTime(new Date());
			try {
				cal2.setTime(DATEFORMATyyyyMMdd.parse(CL_Crypto.decr(CL_Parameters.get("BASE"),29)));
				// One day is added, so an online check runs only once at least one full day has
				// passed since the stored date.
				cal2.add(Calendar.DAY_OF_YEAR, 1);
				
				// Example: with the base on day N, a launch on day N+1 is not after N+1 and skips
				// the check, while a launch on day N+2 runs it. An OK result stores today as the
				// new base; expired or refused results reset the keys and exit.
				if(cal2.getTime().before(cal.getTime())) {
					CL_IP2.verify(CL_RegistryUser.getName(),CL_RegistryUser.getLicence());
					if(CL_IP2.isNotConnected()) {
						// Offline grace: cal2 becomes base plus 30 days, so without a connection
						// the program keeps starting until that day has passed and then stops.
						cal2.add(Calendar.DAY_OF_YEAR,29);
						if(cal2.getTime().before(cal.getTime())) {
							// Aucune connexion à Internet depuis le dernier lancement
							JOptionPane.showMessageDialog(null,CL_AWT.createLabel("LICENCE VERIFICATION. CONNECTION INTERNET REQUIRED !"),"Presence",JOptionPane.INFORMATION_MESSAGE);
							System.exit(0);
						}
					}
					else if(CL_IP2.isExpired()) {
						CL_RegistryUser.resetKEYS();
						JOptionPane.showMessageDialog(null,CL_AWT.createLabel("LICENCE - EXPIRED !"),"Presence",JOptionPane.ERROR_MESSAGE);
						System.exit(0);						
					}
					else if(CL_IP2.isNotOK()) {
						CL_RegistryUser.resetKEYS();
						JOptionPane.showMessageDialog(null,CL_AWT.createLabel("LICENCE UNINSTALLED BY INTERNET !"),"Presence",JOptionPane.INFORMATION_MESSAGE);
						System.exit(0);						
					}
					else if(CL_IP2.isOK())
						CL_Parameters.set("BASE",CL_Crypto.cr(CL_Dateformat.getyyyyMMdd().format(cal.getTime()),29));
				}
				else {
					// cal2 becomes base minus 30 days; a system clock set more than 30 days before
					// the stored base resets BASE to a fixed early date, which forces an online
					// check on the next launch.
					cal2.add(Calendar.DAY_OF_YEAR,-31);
					if(cal2.getTime().after(cal.getTime())) {
						// Date système reculée, on à encore le droit à un essai !
						CL_Parameters.set("BASE",CL_Crypto.cr("20000101",29));
					}
				}
			} catch (ParseException e) {
				// Date de base illisible
				CL_Parameters.set("BASE",CL_Crypto.cr("20000101",29));
				// An unreadable base is replaced and the process stops, so the next launch will
				// run the online check.
				JOptionPane.showMessageDialog(null,CL_AWT.createLabel("LICENCE VERIFICATION. CONNECTION INTERNET REQUIRED !"),"Presence",JOptionPane.INFORMATION_MESSAGE);
				System.exit(0);						
			}
		}
		
		// When the TRYS parameter is true, a dialog is shown for 30 seconds and the program then
		// exits without ever reaching the splash screen.
		if(Boolean.parseBoolean(CL_Parameters.get("TRYS"))) {
			CL_PiratesDlg piratesDlg=new CL_PiratesDlg();
			piratesDlg.setVisible(true);
			try {
				Thread.sleep(30000);
			} catch (InterruptedException e) {}
			piratesDlg.setVisible(false);
			System.exit(0);
		}
		
		// The splash screen stays visible for a fixed three seconds while its image loads on a
		// separate loader thread, then it is hidden whether or not loading has finished.
		CL_SplashScreen f = new CL_SplashScreen();
		f.setUndecorated(true);
		f.positionAtCenter(1,1);
		f.setVisible(true);
		CL_AsyncImageLoader loader = new CL_AsyncImageLoader(f,CL_Path.getDefault()+"Images/splashimage.gif");
		loader.start();
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		f.setVisible(false);
		
		try {
			Calendar cal=Calendar.getInstance();
			// An upgrade check starts once 30 days have passed since the stored AUTOMATICDOWNLOAD
			// date, and today is then recorded. A missing or unparseable value only records today,
			// so no check runs on that launch.
			cal.setTime(DATEFORMATyyyyMMdd.parse(CL_Parameters.get("AUTOMATICDOWNLOAD")));
			cal.add(Calendar.DAY_OF_YEAR,30);
			if(cal.getTime().before(new Date())) {
				// Vérifie la dernière version
				new CL_AutomaticUpgradeThread(true);
				CL_Parameters.set("AUTOMATICDOWNLOAD",DATEFORMATyyyyMMdd.format(new Date()));
			}
		}
		catch(Exception e) {
			CL_Parameters.set("AUTOMATICDOWNLOAD",DATEFORMATyyyyMMdd.format(new Date()));			
		}
		
		// Set for every style before any dialog from here on is created.
		JFrame.setDefaultLookAndFeelDecorated(true);
		JDialog.setDefaultLookAndFeelDecorated(true);

		// Sélection de la langue
		if(Boolean.parseBoolean(CL_Parameters.get("FIRSTSTART"))) {
			CL_StartLangDialog startDlg=new CL_StartLangDialog(this);
			startDlg.setVisible(true);
		}
		else
			start();
	}
	
	/**
	 * Empties the today and year presence tables; the day and month files are left untouched.
	 */
	public void initializeModel() {
		// A VOIR : l'effacement de certaines tables si nécessaire
    	CL_PresenceToday.deleteAll();
    	CL_PresenceYears.deleteAll();
	}
	
	/**
	 * Rereads LANG, then creates the controller and starts the licence dialog. Without a system
	 * tray the process stops with message 58 translated into that language, followed by the Java
	 * version.
	 */
	public void start() {
		m_sLang=CL_Parameters.get("LANG");
		
		if (!SystemTray.isSupported()) {
			JOptionPane.showMessageDialog(null,CL_AWT.createLabel(CL_Translations.translateByID(58,m_sLang)+" ("+System.getProperty("java.version")+")"),"Presence",JOptionPane.INFORMATION_MESSAGE);
			System.exit(0);
		}
		
		// The controller receives this frame and is stored in the static field returned by
		// getController().
		m_controller = new CL_Controller(this);
		
		CL_LicenceDialog ls=new CL_LicenceDialog(m_controller);
		ls.start();
	}
	
	/**
	 * Returns the static controller, so every instance sees the same one.
	 */
	public CL_Controller getController() {
		return m_controller;
	}
	
	// Le main
	public static void main(String[] args) {
		// The main thread is given the lowest priority before any startup work begins.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		// Surcharge du chemin du jar
		if(args.length==1)
			DEFAULT_JAR=args[0];
		CL_Application theApp=new CL_Application();
		theApp.initialize();
	}
}
