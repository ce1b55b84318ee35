/*
 * Runs the tray side of the presence tracker: a hidden frame owns a tray icon, its popup menu and
 * the dialogs, and reacts to menu clicks and radio selections. initialize builds the menus and
 * icon, makes sure the current month's day file and the current year's month file and year record
 * exist, and then calls calcStatistics. calcStatistics opens a new presence entry, adds every
 * earlier unprocessed entry to the day, month and year totals, and starts updateEndDateThread.
 * Each minute that thread pushes the entry's end date forward, or opens a new entry when the day
 * changes. The m_iCurrent field names the entry the thread writes to. Exit and delete-all clear
 * m_bAlive and then poll m_isFinished until the thread has left its loop.
 */
package Application.Controller;

import Application.CL_Application;
import Application.Model.CL_Languages;
import Application.Model.CL_Parameters;
import Application.Model.CL_PresenceDays;
import Application.Model.CL_PresenceMonths;
import Application.Model.CL_PresenceToday;
import Application.Model.CL_PresenceYears;
import Application.Model.CL_Translations;

import Bean.CL_BeanPresenceDay;
import Bean.CL_BeanPresenceMonth;
import Bean.CL_BeanPresenceToday;
import Bean.CL_BeanPresenceYear;

import CalculateAll.CL_CalculateAllDialog;

import Constants.CL_Constants;

import Help.CL_AboutDialog;

import Hours.CL_AskDialog;
import Hours.CL_HoursDialog;

import Options.CL_ParameterSMTPDialog;

import SMTP.CL_SMTP;

import Upgrade.CL_AutomaticUpgradeThread;

import Util.CL_AWT;
import Util.CL_Crypto;
import Util.CL_Dateformat;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.AWTException;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * Contrôleur de l'application.
 */
public class CL_Controller extends JFrame implements ActionListener, ItemListener, CL_Constants {
    
	// Version	
	private static final long serialVersionUID = 1756013282490261187L;
	
	// Icône dans la barre d'horloge
    final Image icon = Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/presence.gif");    

    // Fenêtre de propos
    public CL_AboutDialog m_dlgAboutDlg = null;
    // Paramètres utilisateur
    public CL_ParameterSMTPDialog m_dlgParameterSMTPDlg = null;
    // Fenêtre des presences
    public CL_HoursDialog m_dlgHoursDlg = null;
    // Fenêtre des questions
    public CL_AskDialog m_dlgAskDlg = null;
    // Fenêtre des calculs
    public CL_CalculateAllDialog m_dlgCalculateAllDlg = null;
    
    // Icône
    public TrayIcon m_trayIcon = null;
    // Menu
    public JPopupMenu m_menu = new JPopupMenu();
    // Items de menu : Langues
    public JRadioButtonMenuItem m_mnuItemFrench = null;
    /**
     * Each language item is built in initialize with this controller passed to the factory, and
     * itemStateChanged finds the chosen language by comparing the event source with these fields
     * by identity.
     */
    public JRadioButtonMenuItem m_mnuItemEnglish = null;  
    public JRadioButtonMenuItem m_mnuItemGerman = null;
    public JRadioButtonMenuItem m_mnuItemItalien = null;
    public JRadioButtonMenuItem m_mnuItemNeerlandais = null;
    public JRadioButtonMenuItem m_mnuItemEspagnol = null;
    public JRadioButtonMenuItem m_mnuItemPortugais = null;
    public JRadioButtonMenuItem m_mnuItemPolonais = null;
    public JRadioButtonMenuItem m_mnuItemArabe = null;
    public JRadioButtonMenuItem m_mnuItemChinois = null;
    public JRadioButtonMenuItem m_mnuItemJaponais = null;
    public JRadioButtonMenuItem m_mnuItemGrec = null;
    public JRadioButtonMenuItem m_mnuItemRusse = null;
    public JRadioButtonMenuItem m_mnuItemSuedois = null;
    public JRadioButtonMenuItem m_mnuItemCoreen = null;
    // Items de menu : Styles
    public JRadioButtonMenuItem m_mnuItemJava = null;
    /**
     * Look-and-feel choices, built and grouped like the language items; picking one only stores
     * the STYLE parameter.
     */
    public JRadioButtonMenuItem m_mnuItemWindows = null;
    public JRadioButtonMenuItem m_mnuItemMotif = null;
    public JRadioButtonMenuItem m_mnuItemGTK = null;
    public JRadioButtonMenuItem m_mnuItemKunstoff = null;
    public JRadioButtonMenuItem m_mnuItemMetal = null;
    public JRadioButtonMenuItem m_mnuItemMacOS = null;  
    // Items de menu : Formats
    public JRadioButtonMenuItem m_mnuItemDateFR = null;
    /**
     * Date-format pair; which one starts selected depends on whether the DATEFORMAT_IS_FR
     * parameter is the exact string "true" or "false", so any other value leaves both unselected.
     */
    public JRadioButtonMenuItem m_mnuItemDateEN = null;
    // Items de menu
    public JMenu m_mnuItemLang = null;
    /**
     * Submenus that hold the language, style and format radio groups; they are filled in
     * initialize and are null until then.
     */
    public JMenu m_mnuItemStyle = null;
    public JMenu m_mnuItemFormat = null;  
    /**
     * Plain action items handled in actionPerformed by identity comparison; every one of them is
     * null until initialize runs.
     */
    public JMenuItem m_mnuItemExit = null;    
    public JMenuItem m_mnuItemHelp = null;    
    public JMenuItem m_mnuItemAbout = null;    
    public JMenuItem m_mnuItemLastVersion = null;    
    public JMenuItem m_mnuBuy = null;  
    public JMenuItem m_mnuItemOptions = null;    
    public JMenuItem m_mnuItemHours = null;    
    public JMenuItem m_mnuItemDeleteAll = null;    
    public JMenuItem m_mnuItemAsk = null;    
    public JMenuItem m_mnuItemRecalculateAll = null;  
    
    // Index de la DB en cours
    public int m_iCurrent = 0;
    // IP et nom d'hôte
    public String m_sIP = "ANONYMOUS", m_sHostName = null;
    // Processus
	public Process m_process = null;
	// Vrai si le timer fonctionne
	public boolean m_bAlive = false;
	public boolean m_bAliveTimer = false;
	// Vrai si inactif
	public boolean m_bInactive = false;
	// Date de départ du compteur d'inactivité
	public Date m_datStart = null;
	
    /**
     * Constructeur.
     * @param _theApp Objet d'application.
     */
    public CL_Controller(CL_Application _theApp) {

    	// Police de caractères
        setFont(FONT_ARIAL_PLAIN_13);
        // Icône de l'application
        setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
        // Handler de fenêtre
        addWindowListener(new WindowHandler());
        // The dialogs are created before initialize runs because initialize and the menu handlers
        // use them directly; every one except the about dialog is given this controller.
        m_dlgAboutDlg = new CL_AboutDialog();
        m_dlgParameterSMTPDlg = new CL_ParameterSMTPDialog(this);
        m_dlgHoursDlg = new CL_HoursDialog(this);
        m_dlgAskDlg = new CL_AskDialog(this);
        m_dlgCalculateAllDlg = new CL_CalculateAllDialog(this);
        // The frame itself is never shown; the user works through the tray icon, its menu and the
        // dialogs.
        setVisible(false);
    }

    /**
     * Classe d'écoute sur les évènements lors de la fermeture.
     */
    class WindowHandler extends WindowAdapter {
        /**
         * Window Closing Event 
         * 
         * @param e WindowsEvent.
         */
        public void windowClosing(WindowEvent e) {
        	// Asks the update thread to stop, then polls m_isFinished every 500 ms. The thread
        	// checks m_bAlive between its own 500 ms sleeps, so the wait lasts about one sleep
        	// plus the rest of the current pass; if no thread has started yet, m_isFinished is
        	// still true and the loop ends at once.
        	m_bAlive = false;
        	while (!m_isFinished) {
        		try { Thread.sleep(500);} catch (Exception _e) {}
        	}
            // Exits only after the thread has finished, so the last end-date write is not cut off.
            System.exit(0);
        }
    }

    /**
     * Initialisation.
     */
    public void initialize() {
    	
        // Items de menus généraux
        m_mnuItemExit = CL_AWT.createMenuItem(this, CL_Translations.translateByID(1, CL_Application.m_sLang));
	    // Labels come from CL_Translations by numeric ID in the language active at start; changing
	    // the language later does not relabel these items.
	    m_mnuItemOptions = CL_AWT.createMenuItem(this, CL_Translations.translateByID(23, CL_Application.m_sLang));
	    m_mnuItemHours = CL_AWT.createMenuItemB12(this, CL_Translations.translateByID(5, CL_Application.m_sLang));
	    m_mnuItemDeleteAll = CL_AWT.createMenuItem(this, CL_Translations.translateByID(38, CL_Application.m_sLang));
	    m_mnuItemAsk = CL_AWT.createMenuItem(this, CL_Translations.translateByID(27, CL_Application.m_sLang));
	    
	    // Icônes
	    m_mnuItemExit.setIcon(new ImageIcon(CL_Path.getDefault() + "Images/exit.png"));
	    m_mnuItemHours.setIcon(new ImageIcon(CL_Path.getDefault() + "Images/hours.png"));
	    m_mnuItemOptions.setIcon(new ImageIcon(CL_Path.getDefault() + "Images/parameters.png"));
	    m_mnuItemDeleteAll.setIcon(new ImageIcon(CL_Path.getDefault() + "Images/deleteall.png"));
	    m_mnuItemAsk.setIcon(new ImageIcon(CL_Path.getDefault() + "Images/ask.png"));

	    // Items de menus : Langues
        m_mnuItemGerman = CL_AWT.createRadioButtonMenuItem(this, CL_Languages.selectByCode("DEU").getCountry(), CL_Application.m_sLang.equals("DEU"));
	    // Each language item starts selected only when CL_Application.m_sLang equals its
	    // three-letter code, and its label is the country text that CL_Languages.selectByCode
	    // returns for that code.
	    m_mnuItemEnglish = CL_AWT.createRadioButtonMenuItem(this, CL_Languages.selectByCode("GBR").getCountry(), CL_Application.m_sLang.equals("GBR"));
	    m_mnuItemEspagnol = CL_AWT.createRadioButtonMenuItem(this, CL_Languages.selectByCode("ESP").getCountry(), CL_Application.m_sLang.equals("ESP"));
	    m_mnuItemFrench = CL_AWT.createRadioButtonMenuItem(this, CL_Languages.selectByCode("FRA").getCountry(), CL_Application.m_sLang.equals("FRA"));
	    m_mnuItemItalien = CL_AWT.createRadioButtonMenuItem(this, CL_Languages.selectByCode("ITA").getCountry(), CL_Application.m_sLang.equals("ITA"));
	    m_mnuItemNeerlandais = CL_AWT.createRadioButtonMenuItem(this, CL_Languages.selectByCode("NEE").getCountry(), CL_Application.m_sLang.equals("NEE"));
	    m_mnuItemPolonais = CL_AWT.createRadioButtonMenuItem(this, CL_Languages.selectByCode("POL").getCountry(), CL_Application.m_sLang.equals("POL"));
	    m_mnuItemPortugais = CL_AWT.createRadioButtonMenuItem(this, CL_Languages.selectByCode("POR").getCountry(), CL_Application.m_sLang.equals("POR"));
	    m_mnuItemArabe = CL_AWT.createRadioButtonMenuItem(this, CL_Languages.selectByCode("ARA").getCountry(), CL_Application.m_sLang.equals("ARA"));
	    m_mnuItemChinois = CL_AWT.createRadioButtonMenuItem(this, CL_Languages.selectByCode("CHI").getCountry(), CL_Application.m_sLang.equals("CHI"));
	    m_mnuItemJaponais = CL_AWT.createRadioButtonMenuItem(this, CL_Languages.selectByCode("JAP").getCountry(), CL_Application.m_sLang.equals("JAP"));
	    m_mnuItemGrec = CL_AWT.createRadioButtonMenuItem(this, CL_Languages.selectByCode("GRE").getCountry(), CL_Application.m_sLang.equals("GRE"));
	    m_mnuItemRusse = CL_AWT.createRadioButtonMenuItem(this, CL_Languages.selectByCode("RUS").getCountry(), CL_Application.m_sLang.equals("RUS"));
	    m_mnuItemSuedois = CL_AWT.createRadioButtonMenuItem(this, CL_Languages.selectByCode("SUE").getCountry(), CL_Application.m_sLang.equals("SUE"));
	    m_mnuItemCoreen = CL_AWT.createRadioButtonMenuItem(this, CL_Languages.selectByCode("COR").getCountry(), CL_Application.m_sLang.equals("COR"));
	    // Grouping makes the 15 language items mutually exclusive; picking one deselects the old
	    // one, which produces a DESELECTED event before the SELECTED one, and itemStateChanged
	    // only acts on SELECTED.
	    ButtonGroup bg4 = new ButtonGroup();
	    bg4.add(m_mnuItemGerman);
	    bg4.add(m_mnuItemEnglish);
	    bg4.add(m_mnuItemEspagnol);
	    bg4.add(m_mnuItemFrench);
	    bg4.add(m_mnuItemItalien);
	    bg4.add(m_mnuItemNeerlandais);
	    bg4.add(m_mnuItemPolonais);
	    bg4.add(m_mnuItemPortugais);
	    bg4.add(m_mnuItemArabe);
	    bg4.add(m_mnuItemChinois);
	    bg4.add(m_mnuItemJaponais);
	    bg4.add(m_mnuItemGrec);
	    bg4.add(m_mnuItemRusse);
	    bg4.add(m_mnuItemSuedois);
	    bg4.add(m_mnuItemCoreen);
        // Submenu title, translation ID 4; the items are added below in the same order as they
        // were grouped.
        m_mnuItemLang = CL_AWT.createMenu(CL_Translations.translateByID(4, CL_Application.m_sLang));
        // Icône
        m_mnuItemLang.setIcon(new ImageIcon(CL_Path.getDefault() + "Images/style.png"));
        // Ajout des items au menu
	    m_mnuItemLang.add(m_mnuItemGerman);
	    m_mnuItemLang.add(m_mnuItemEnglish);
	    m_mnuItemLang.add(m_mnuItemEspagnol);
	    m_mnuItemLang.add(m_mnuItemFrench);
	    m_mnuItemLang.add(m_mnuItemItalien);
	    m_mnuItemLang.add(m_mnuItemNeerlandais);
	    m_mnuItemLang.add(m_mnuItemPolonais);
	    m_mnuItemLang.add(m_mnuItemPortugais);
	    m_mnuItemLang.add(m_mnuItemArabe);
	    m_mnuItemLang.add(m_mnuItemChinois);
	    m_mnuItemLang.add(m_mnuItemJaponais);
	    m_mnuItemLang.add(m_mnuItemGrec);
	    m_mnuItemLang.add(m_mnuItemRusse);
	    m_mnuItemLang.add(m_mnuItemSuedois);
	    m_mnuItemLang.add(m_mnuItemCoreen);

	    // Items de menus : Formats
	    m_mnuItemDateFR = CL_AWT.createRadioButtonMenuItem(this, "DD/MM/YYYY", CL_Parameters.get("DATEFORMAT_IS_FR").equals("true"));
	    // This item is preselected only for the exact string "false", mirroring the check on the
	    // item above.
	    m_mnuItemDateEN = CL_AWT.createRadioButtonMenuItem(this, "MM/DD/YYYY", CL_Parameters.get("DATEFORMAT_IS_FR").equals("false"));
	    // Keeps the two date formats exclusive so exactly one DATEFORMAT_IS_FR value is written
	    // per change.
	    ButtonGroup bg5 = new ButtonGroup();
	    bg5.add(m_mnuItemDateFR);
	    bg5.add(m_mnuItemDateEN);
	    // Format submenu, translation ID 2.
	    m_mnuItemFormat = CL_AWT.createMenu(CL_Translations.translateByID(2, CL_Application.m_sLang));
	    // Icône
	    m_mnuItemFormat.setIcon(new ImageIcon(CL_Path.getDefault() + "Images/style3.png"));
	    // Ajout des items au menu
	    m_mnuItemFormat.add(m_mnuItemDateFR);
	    m_mnuItemFormat.add(m_mnuItemDateEN);

	    // Items de menus : Styles
		m_mnuItemJava = CL_AWT.createRadioButtonMenuItem(this, "Java", CL_Application.m_sStyle.equals("Java"));
		// Each style item starts selected only when CL_Application.m_sStyle matches its label
		// exactly, case included.
		m_mnuItemWindows = CL_AWT.createRadioButtonMenuItem(this, "Windows", CL_Application.m_sStyle.equals("Windows"));
		m_mnuItemMotif = CL_AWT.createRadioButtonMenuItem(this, "Motif", CL_Application.m_sStyle.equals("Motif"));
		m_mnuItemGTK = CL_AWT.createRadioButtonMenuItem(this, "GTK", CL_Application.m_sStyle.equals("GTK"));
		m_mnuItemKunstoff = CL_AWT.createRadioButtonMenuItem(this, "Kunstoff", CL_Application.m_sStyle.equals("Kunstoff"));
		m_mnuItemMetal = CL_AWT.createRadioButtonMenuItem(this, "Metal", CL_Application.m_sStyle.equals("Metal"));
		m_mnuItemMacOS = CL_AWT.createRadioButtonMenuItem(this, "MacOS", CL_Application.m_sStyle.equals("MacOS"));
	    // Makes the seven style items mutually exclusive, in the same way as the language group.
	    ButtonGroup bg7 = new ButtonGroup();
	    bg7.add(m_mnuItemJava);
	    bg7.add(m_mnuItemWindows);
	    bg7.add(m_mnuItemMotif);
	    bg7.add(m_mnuItemGTK);
	    bg7.add(m_mnuItemKunstoff);
	    bg7.add(m_mnuItemMetal);
	    bg7.add(m_mnuItemMacOS);
        m_mnuItemStyle = CL_AWT.createMenu(CL_Translations.translateByID(3, CL_Application.m_sLang));
	    // Icône
        m_mnuItemStyle.setIcon(new ImageIcon(CL_Path.getDefault() + "Images/style2.png"));
	    // Ajout des items au menu
        m_mnuItemStyle.add(m_mnuItemJava);
        m_mnuItemStyle.add(m_mnuItemWindows);
        m_mnuItemStyle.add(m_mnuItemMotif);
        m_mnuItemStyle.add(m_mnuItemGTK);
        m_mnuItemStyle.add(m_mnuItemKunstoff);
        m_mnuItemStyle.add(m_mnuItemMetal);
        m_mnuItemStyle.add(m_mnuItemMacOS);

        // Items d'aide
        m_mnuItemRecalculateAll = CL_AWT.createMenuItem(this, CL_Translations.translateByID(7, CL_Application.m_sLang));
        m_mnuItemHelp = CL_AWT.createMenuItem(this, CL_Translations.translateByID(6, CL_Application.m_sLang));
        m_mnuItemAbout = CL_AWT.createMenuItem(this, CL_Translations.translateByID(54, CL_Application.m_sLang));
        m_mnuBuy = CL_AWT.createMenuItem(this, CL_Translations.translateByID(57, CL_Application.m_sLang));
        m_mnuItemLastVersion = CL_AWT.createMenuItem(this, CL_Translations.translateByID(47, CL_Application.m_sLang));
        
        // Icônes
        m_mnuItemRecalculateAll.setIcon(new ImageIcon(CL_Path.getDefault() + "Images/recalculateall.png"));
        m_mnuItemHelp.setIcon(new ImageIcon(CL_Path.getDefault() + "Images/help.png"));
        m_mnuItemAbout.setIcon(new ImageIcon(CL_Path.getDefault() + "Images/about.png"));
        m_mnuBuy.setIcon(new ImageIcon(CL_Path.getDefault() + "Images/buy.png"));
        m_mnuItemLastVersion.setIcon(new ImageIcon(CL_Path.getDefault() + "Images/download.png"));
        
        // On organise les menus dans le menu général
        m_menu.add(m_mnuItemHours);
        // Separators split the popup into groups: hours, options, ask and delete, recalculation,
        // the three submenus, help and about, buy and upgrade, and exit last.
        m_menu.addSeparator();
        m_menu.add(m_mnuItemOptions);
        m_menu.addSeparator();
        m_menu.add(m_mnuItemAsk);
        m_menu.add(m_mnuItemDeleteAll);
        m_menu.addSeparator();
        m_menu.add(m_mnuItemRecalculateAll);
        m_menu.addSeparator();
        m_menu.add(m_mnuItemLang);
        m_menu.add(m_mnuItemStyle);
        m_menu.add(m_mnuItemFormat);
        m_menu.addSeparator();
        m_menu.add(m_mnuItemHelp);
        m_menu.add(m_mnuItemAbout);
        m_menu.addSeparator();
        m_menu.add(m_mnuBuy);
        m_menu.add(m_mnuItemLastVersion);
        m_menu.addSeparator();
        m_menu.add(m_mnuItemExit);
        
        // Icône
        m_trayIcon = new TrayIcon(icon, "Presence", null);
        // Auto-size scales the image to whatever size the platform's tray uses.
        m_trayIcon.setImageAutoSize(true);
        
        // If the tray refuses the icon with an AWTException, it is ignored and the rest of
        // initialization still runs, including the day, month and year file checks.
        try {
			SystemTray.getSystemTray().add(m_trayIcon);
		} catch (AWTException e1) {
		}
        
        // Initial tooltip; the update thread replaces it every pass with the elapsed time of the
        // current entry.
        m_trayIcon.setToolTip("Presence");

        // Clics de la souris
        m_trayIcon.addMouseListener(new MouseAdapter(){
        	// Clic
            public void mouseReleased(MouseEvent e){
                // On Windows the popup trigger is reported when the button is released; on Linux
                // it comes with the press, so the right button's release opens the menu too.
                if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3){
                    // Subtracting the menu height from the pointer's y puts the menu's bottom edge
                    // at the click point, so it opens upward from the tray.
                    m_menu.setLocation(e.getX(), e.getY() - m_menu.getHeight());
                    // The popup is its own invoker because no visible component is available to
                    // anchor it; this lets setVisible show it without a parent.
                    m_menu.setInvoker(m_menu);
                    m_menu.setVisible(true);
                }
                else if (e.getClickCount() == 2) {
					// A double click with any button other than the popup trigger or right button
					// opens the hours dialog.
					m_dlgHoursDlg.setVisibleHours();
                }
            }
        });
        
        // Calendar.MONTH is zero-based, so every use below adds 1; for example a stored month
        // index of 2 becomes month 3.
        Calendar c1 = new GregorianCalendar();
        c1.setTime(new Date());
        // The day file for the current month is opened with the create flag set; only when
        // setXMLFile returns true is the first-day record checked, and the file is initialized if
        // existOld does not find it.
        if (CL_PresenceDays.setXMLFile(c1.get(Calendar.MONTH)+1, c1.get(Calendar.YEAR), true)) {
	        CL_BeanPresenceDay b = new CL_BeanPresenceDay();
	        b.setDay(1);
	        b.setMonth(c1.get(Calendar.MONTH)+1);
	        b.setYear(c1.get(Calendar.YEAR));
	        if (!CL_PresenceDays.existOld(b)) {
	        	CL_PresenceDays.initialize();
	        }
	    } 
	    	 
        // Same check for the current year's month file, keyed on the current month.
        if (CL_PresenceMonths.setXMLFile(c1.get(Calendar.YEAR), true)) {
	        CL_BeanPresenceMonth b = new CL_BeanPresenceMonth();
	        b.setMonth(c1.get(Calendar.MONTH)+1);
	        b.setYear(c1.get(Calendar.YEAR));
	        // When the month record is missing, the month file is initialized and the year record,
	        // if absent, starts at zero hours.
	        if (!CL_PresenceMonths.existOld(b)) {
	        	CL_PresenceMonths.initialize();
		        // exist is checked first so a year record is never added twice.
		        if (!CL_PresenceYears.exist(c1.get(Calendar.YEAR))) {
		        	CL_BeanPresenceYear bp = new CL_BeanPresenceYear();
		        	bp.setYear(c1.get(Calendar.YEAR));
		        	bp.setNHours(0);
		        	CL_PresenceYears.addRecord(bp);
		        }
	        } else {
	        	// When the month record already exists but the year record does not, the year
	        	// starts from the sum of the month totals instead of zero.
	        	if (!CL_PresenceYears.exist(c1.get(Calendar.YEAR))) {
		        	CL_BeanPresenceYear bp = new CL_BeanPresenceYear();
		        	bp.setYear(c1.get(Calendar.YEAR));
		        	// The seven weekday flags come from parameters L, MA, ME, J, V, S and D;
		        	// Boolean.parseBoolean yields false for null or any text other than "true" in
		        	// any case.
		        	bp.setNHours(CL_PresenceMonths.getNTotal(Boolean.parseBoolean(CL_Parameters.get("L")),
															 Boolean.parseBoolean(CL_Parameters.get("MA")),
															 Boolean.parseBoolean(CL_Parameters.get("ME")),
															 Boolean.parseBoolean(CL_Parameters.get("J")),
															 Boolean.parseBoolean(CL_Parameters.get("V")),
															 Boolean.parseBoolean(CL_Parameters.get("S")),
															 Boolean.parseBoolean(CL_Parameters.get("D"))));
		        	CL_PresenceYears.addRecord(bp);
		        }
	        }
        } 
        
        // Premier calcul des statistiques
        calcStatistics();
        
        // With email reports switched on but an empty decrypted SMTPRECEIVER, the SMTP dialog
        // opens so a receiver can be entered.
        if (m_dlgParameterSMTPDlg.getIsSendEmail() && CL_Crypto.decr(CL_Parameters.get("SMTPRECEIVER"), 25).equals("")) {
    		m_dlgParameterSMTPDlg.setVisible(true);
    	}
        
        // This is a separate test rather than an else, so it re-reads SMTPRECEIVER and sees any
        // receiver stored before the dialog call returned.
        if (m_dlgParameterSMTPDlg.getIsSendEmail() && !CL_Crypto.decr(CL_Parameters.get("SMTPRECEIVER"), 25).equals("")) {
	        // On envoit un email pour le mois précédent 
	        try {
	        	// SENDMONTHEMAIL holds a yyyyMM value; appending "01" parses it as day 1 of that
	        	// month.
	        	Calendar c = new GregorianCalendar();
	        	c.setTime(DATEFORMATyyyyMMdd.parse(CL_Parameters.get("SENDMONTHEMAIL") + "01"));
	        	// Month and year are read before adding a month, so they name the month to report
	        	// on.
	        	int iYear = c.get(Calendar.YEAR);
	        	int iMonth = c.get(Calendar.MONTH)+1;
				// For example, if the stored value names month 3, iMonth is 3 and c moves to day 1
				// of month 4; the report is sent only once that moment has passed, so the stored
				// month has fully ended.
				c.add(Calendar.MONTH, 1);
			    if (new Date().after(c.getTime())) {
			    	// On success the current month is stored, so the next report waits until this
			    	// month ends. On failure an error with translation 25 is shown and the value
			    	// stays the same, so the send is tried again on the next start.
			    	if (CL_SMTP.sendReport(this, iMonth, iYear)) {
			    		CL_Parameters.set("SENDMONTHEMAIL", DATEFORMATyyyyMM.format(new Date()));
			    	} else {
			    		CL_OptionPane.showMessageDialog(CL_Application.m_controller,
			    										CL_Translations.translateByID(25, CL_Application.m_sLang) + " (*)",
					    								"Presence",
					    								JOptionPane.ERROR_MESSAGE);
			    	}	
			    }          
			} catch (Exception e) {
				// Any exception, such as a missing or unparsable SENDMONTHEMAIL, sets it to the
				// current month and no report is sent for the earlier one.
				CL_Parameters.set("SENDMONTHEMAIL", DATEFORMATyyyyMM.format(new Date()));
			}
        }
        
        // The hours dialog opens at start only when its own on-start option is set, and only after
        // all records and statistics are ready.
        if (m_dlgHoursDlg.getOnStart()) {
        	m_dlgHoursDlg.setVisibleHours();
        }
        
    }

    /**
     * Shutdown waiters poll this flag. It starts true so closing before any thread has run does
     * not block; run sets it false while looping and true once the loop ends.
     */
    private boolean m_isFinished = true;
	/**
     * Classe : thread de mise à jour de la date de fin de presence (ex : toutes les 60 secondes)
     */
    class updateEndDateThread extends Thread {
        /**
         * Each pass compares today with the start of entry m_iCurrent. On the same day it moves
         * that entry's end date to now; on another day it adds a fresh entry and switches
         * m_iCurrent to it. Then it sleeps about 60 seconds.
         */
        public void run() {
        	
    		// Lowest priority, so this background writer yields to the interface threads.
    		setPriority(Thread.MIN_PRIORITY);
        	
        	// The thread raises m_bAlive and lowers m_isFinished itself; the loop runs until
        	// another thread sets m_bAlive to false.
        	m_bAlive = true;
        	m_isFinished = false;
        	
    		while (m_bAlive) {
    	        try {
    	        	// c1 is now and c2 is the start of the current entry, parsed with the
    	        	// ddMMyyyyHHmmss pattern used to write it.
    	        	Calendar c1 = new GregorianCalendar();
    	        	c1.setTime(new Date());
    	        	Calendar c2 = new GregorianCalendar();
    	        	// If the record cannot be read or parsed, the outer catch ignores the error
    	        	// and the loop goes on while m_bAlive holds.
    	        	c2.setTime(CL_Dateformat.getddMMyyyyHHmmss().parse(CL_PresenceToday.getStartDateByID(m_iCurrent)));
    	        	// Only DAY_OF_YEAR is compared; for example, day 45 against day 46 starts a
    	        	// new entry whose start and end are both now, and m_iCurrent takes the ID that
    	        	// addRecord returns. On the same day only the end date is sent, with an empty
    	        	// start string.
    	        	if (c1.get(Calendar.DAY_OF_YEAR) != c2.get(Calendar.DAY_OF_YEAR)) {
    	        		
    		        	// Ajout dans la DB. 
    			        m_iCurrent = CL_PresenceToday.addRecord(new CL_BeanPresenceToday(0,
    				        													   			 CL_Dateformat.getddMMyyyyHHmmss().format(new Date()),
    				        													   			 CL_Dateformat.getddMMyyyyHHmmss().format(new Date()),
    				        													   			 false));
    	        	} else {
    	        		// MAJ de la date de fin dans la DB
    			        CL_PresenceToday.updateEndDate(new CL_BeanPresenceToday(m_iCurrent,
    			        													   		"",
    						        												CL_Dateformat.getddMMyyyyHHmmss().format(new Date()),
    						        												false));
    	        	}
	
    	        	// Information sur l'icône
    	        	m_trayIcon.setToolTip("Presence [" + lToS(new Date().getTime()-c2.getTimeInMillis()) + "]");
    	        	
        	        // 120 sleeps of 500 ms give the 60-second period; m_bAlive is checked before
        	        // each sleep, so a stop request is seen within about half a second. The
        	        // tooltip above shows now minus c2 as HH:MM.
        	        try {
	        			for (int i=0; m_bAlive && i<120; i++) {
	        				Thread.sleep(500);
	        				Thread.yield();
	        			}
        	        } catch (Exception _e) {}

    	        } catch (Exception e) {
    	        }
    		}
			// Reached only after m_bAlive is cleared; this releases every loop that waits on
			// m_isFinished.
			m_isFinished = true;
        }
    }

    /**
     * Réagit à un click.
     * @param e Evènement.
     */
    public void actionPerformed(ActionEvent e) {
    
    // Quitter
        if (e.getSource() == m_mnuItemExit) {
        	// Same shutdown as closing the window: stop the update thread, wait for it, then exit.
        	m_bAlive = false;
            while (!m_isFinished) {
	    		try { Thread.sleep(500);} catch (Exception _e) {}
            }
            System.exit(0);
        } else 
    // Recalculer tout automatiquement	
	        if (e.getSource() == m_mnuItemRecalculateAll) {
	        	// The hours dialog is hidden before the calculate-all dialog opens, so its figures
	        	// are not shown while totals may be rewritten.
	        	if (m_dlgHoursDlg.isVisible()) {
	        		m_dlgHoursDlg.setUnvisible();
	        	}
	        	m_dlgCalculateAllDlg.setVisible(true);
	        } else
	    // Aide	        	
        if (e.getSource() == m_mnuItemHelp) {
            // The browser opens only where the desktop supports BROWSE; URI or IO failures are
            // only printed.
            if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                try {
					// The help page request carries the current language code as a query
					// parameter.
					Desktop.getDesktop().browse(new URI("https://help.vendor.example/default.aspx?SOFTWARE=PR&LANGUAGE=" + CL_Application.m_sLang));
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
            }
        }
        else
    // A propos
        if (e.getSource() == m_mnuItemAbout) {
            // The about dialog is re-initialized on every open, then centred on the screen because
            // its relative component is null.
            m_dlgAboutDlg.initialize();
            m_dlgAboutDlg.setLocationRelativeTo(null);  
            m_dlgAboutDlg.setVisible(true);
        }
        else 
    // Poser des questions
        if (e.getSource() == m_mnuItemAsk) {
        	// The ask dialog shows itself through its own initialize call; no setVisible is made
        	// here.
        	m_dlgAskDlg.initialize();
        } else
    // Télécharger la dernière version
        if (e.getSource() == m_mnuItemLastVersion) {
		    // Starting the upgrade check is just constructing the thread object with false;
		    // nothing else happens here.
		    new CL_AutomaticUpgradeThread(false);
	    } else
    // Acheter
        if (e.getSource() == m_mnuBuy) {
            // Same browser rule as help: only where BROWSE is supported, with failures printed.
            if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                try {
					Desktop.getDesktop().browse(new URI("https://www.vendor.example/shareware-windows-macintosh-linux-solaris-presence/presence.aspx?LANGUAGE=" + CL_Application.m_sLang));
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
				}
            }
        } else
    // Options
    		 if (e.getSource() == m_mnuItemOptions) {
             	// Opens the same SMTP dialog that initialize shows when no receiver is set.
             	m_dlgParameterSMTPDlg.setVisible(true);
    		 } else
    	// Presence
   		 if (e.getSource() == m_mnuItemHours) {
   			 // Same action as double-clicking the tray icon.
   			 m_dlgHoursDlg.setVisibleHours();
   		 } else
   	// Effacer tout
	 	 if (e.getSource() == m_mnuItemDeleteAll) {
	   	     // Nothing is deleted unless the confirmation (translation 39) is answered with YES.
	   	     int n = CL_OptionPane.showConfirmDialog(null, 
													CL_Translations.translateByID(39, CL_Application.m_sLang),
													"Presence",
													JOptionPane.YES_NO_OPTION);
		     if (n == JOptionPane.YES_OPTION) {
		    	 // Tells the update thread to stop, and waits for it to end before the stores are
		    	 // wiped and a new one starts.
		    	 m_bAlive = false;
		    	 while (!m_isFinished) {
		    		 try { Thread.sleep(500);} catch (Exception _e) {}
		    	 }
	        	 // The hours dialog is hidden so it does not show data that is about to be
	        	 // removed.
	        	 if (m_dlgHoursDlg.isVisible()) {
	        		 m_dlgHoursDlg.setUnvisible();
	        	 }
		    	 // Today's entries and all year records are removed first, then every day and
		    	 // month file.
		    	 CL_PresenceToday.deleteAll();
		    	 CL_PresenceYears.deleteAll();
		    	 Calendar c = new GregorianCalendar();
		    	 c.setTime(new Date());
		    	 CL_PresenceDays.deleteAllXMLFiles();
		    	 // The current month's day file and current year's month file are recreated and
		    	 // initialized, so the stores have the same shape they get on a first start.
		    	 CL_PresenceDays.setXMLFile(c.get(Calendar.MONTH)+1, c.get(Calendar.YEAR), true);
		    	 CL_PresenceDays.initialize();
		    	 CL_PresenceMonths.deleteAllXMLFiles();
		    	 CL_PresenceMonths.setXMLFile(c.get(Calendar.YEAR), true);
		    	 CL_PresenceMonths.initialize();
		         // The year record is re-added at zero hours, since deleteAll just removed it.
		         if (!CL_PresenceYears.exist(c.get(Calendar.YEAR))) {
		        	CL_BeanPresenceYear bp = new CL_BeanPresenceYear();
		        	bp.setYear(c.get(Calendar.YEAR));
		        	bp.setNHours(0);
		        	CL_PresenceYears.addRecord(bp);
		         }
		         
			     // Ajout dans la DB. 
			     m_iCurrent = CL_PresenceToday.addRecord(new CL_BeanPresenceToday(0,
				        													   			  CL_Dateformat.getddMMyyyyHHmmss().format(new Date()),
				        													   			  CL_Dateformat.getddMMyyyyHHmmss().format(new Date()),
				        													   			  false));
				        													   			  
			     // m_iCurrent already names the new entry, so the restarted thread extends that
			     // entry; a restart is needed because the old thread was stopped above.
			     new updateEndDateThread().start();    

		     }         
   		 }
    }

    /**
     * Calcul du temps total sur toutes les années.
     */
    public void calculateAll() {
    	// On charge toutes les années de la DB
    	ArrayList<CL_BeanPresenceYear> alPresencesYears = CL_PresenceYears.selectAll();
        // First pass: for every stored year and each month 1 to 12, the day file is opened without
        // creating it, and the month total is rebuilt from its day totals using the weekday
        // choices in the calculate-all dialog.
        for (int iYear=0; iYear<alPresencesYears.size(); iYear++) {
        	for (int iMonth=1; iMonth<=12; iMonth++) {
        		// Ouverture du fichier XML pour l'année et le mois
        		CL_PresenceDays.setXMLFile(iMonth, alPresencesYears.get(iYear).getYear(), false);
        		// On sélectionne toutes les journées
        		ArrayList<CL_BeanPresenceDay> alPresencesDays = CL_PresenceDays.selectAll();
        		// On parcours tous les jours pour supprimer les soustractions
        		for (int iDay=0; iDay<alPresencesDays.size(); iDay++) {
        			// Negative day values are turned positive and saved, for example -3600000
        			// becomes 3600000, before the month total is taken.
        			if (alPresencesDays.get(iDay).getNHours() < 0) {
        				CL_BeanPresenceDay bd = alPresencesDays.get(iDay);
        				bd.setNHours(-1*bd.getNHours());
        				CL_PresenceDays.updateNHours(bd);
        			}
        		}
        		// Ouverture du fichier XML pour l'année
            	CL_PresenceMonths.setXMLFile(alPresencesYears.get(iYear).getYear(), false);
        	    // The month bean is built fresh with only month, year and total set, and the
        	    // record is then updated by month.
        	    CL_BeanPresenceMonth bpMonth = new CL_BeanPresenceMonth();
        		bpMonth.setMonth(iMonth);
        		bpMonth.setYear(alPresencesYears.get(iYear).getYear());
        		bpMonth.setNHours(CL_PresenceDays.getNTotal(m_dlgCalculateAllDlg.getMonday(),
																m_dlgCalculateAllDlg.getTuesday(),
																m_dlgCalculateAllDlg.getWednesday(),
																m_dlgCalculateAllDlg.getThursday(),
																m_dlgCalculateAllDlg.getFriday(),
																m_dlgCalculateAllDlg.getSaturday(),
																m_dlgCalculateAllDlg.getSunday()));
        		// The month file was opened just above for the same year, so this update lands in
        		// that year's file.
        		CL_PresenceMonths.updateNHours(bpMonth);
        	}
        }
    	// Second pass, after every month total is rewritten: each year's total is the sum of its
    	// month file with the same weekday choices.
    	for (int iYear=0; iYear<alPresencesYears.size(); iYear++) {
    		CL_PresenceMonths.setXMLFile(alPresencesYears.get(iYear).getYear(), false);
        	CL_BeanPresenceYear bpYear = new CL_BeanPresenceYear();
        	bpYear.setYear(alPresencesYears.get(iYear).getYear());
        	bpYear.setNHours(CL_PresenceMonths.getNTotal(m_dlgCalculateAllDlg.getMonday(),
																m_dlgCalculateAllDlg.getTuesday(),
																m_dlgCalculateAllDlg.getWednesday(),
																m_dlgCalculateAllDlg.getThursday(),
																m_dlgCalculateAllDlg.getFriday(),
																m_dlgCalculateAllDlg.getSaturday(),
																m_dlgCalculateAllDlg.getSunday()));
    		CL_PresenceYears.updateNHours(bpYear);
    	}
	    // The hours dialog is reopened so the new totals are displayed.
	    m_dlgHoursDlg.setVisibleHours();		
    }
    
    /**
     * Réagit à une sélection.
     * @param e Evènement.
     */
    public void itemStateChanged(ItemEvent e) {
    // Style, Langage ou format 
        if (e.getStateChange() == ItemEvent.SELECTED) {
            // Only SELECTED events are handled; the DESELECTED event a group fires for the old
            // item is ignored.
            if (e.getSource() == m_mnuItemDateFR) {
            	// The date format is stored right away, with no message shown.
            	CL_Parameters.set("DATEFORMAT_IS_FR", "true");
            } else 
            if (e.getSource() == m_mnuItemDateEN) {
            	CL_Parameters.set("DATEFORMAT_IS_FR", "false");
            } else     	
            if (e.getSource() == m_mnuItemJava) {
            	// Only the STYLE parameter changes here; CL_Application.m_sStyle and the current
            	// look and feel are not touched by this method, and message 8 is shown.
            	CL_Parameters.set("STYLE", "Java");
            	CL_OptionPane.showMessageDialog(CL_Application.m_controller,
												CL_AWT.createLabel(CL_Translations.translateByID(8, CL_Application.m_sLang)),
						                        "Presence",
						                        JOptionPane.INFORMATION_MESSAGE);
            } else if (e.getSource() == m_mnuItemWindows) {
            	CL_Parameters.set("STYLE", "Windows");
            	CL_OptionPane.showMessageDialog(CL_Application.m_controller,
												CL_AWT.createLabel(CL_Translations.translateByID(8, CL_Application.m_sLang)),
						                        "Presence",
						                        JOptionPane.INFORMATION_MESSAGE);
            } else if (e.getSource() == m_mnuItemMotif) {
            	CL_Parameters.set("STYLE", "Motif");
            	CL_OptionPane.showMessageDialog(CL_Application.m_controller,
												CL_AWT.createLabel(CL_Translations.translateByID(8, CL_Application.m_sLang)),
						                        "Presence",
						                        JOptionPane.INFORMATION_MESSAGE);
            } else if (e.getSource() == m_mnuItemGTK) {
            	CL_Parameters.set("STYLE", "GTK");
            	CL_OptionPane.showMessageDialog(CL_Application.m_controller,
												CL_AWT.createLabel(CL_Translations.translateByID(8, CL_Application.m_sLang)),
						                        "Presence",
						                        JOptionPane.INFORMATION_MESSAGE);
            } else if (e.getSource() == m_mnuItemKunstoff) {
            	CL_Parameters.set("STYLE", "Kunstoff");
            	CL_OptionPane.showMessageDialog(CL_Application.m_controller,
												CL_AWT.createLabel(CL_Translations.translateByID(8, CL_Application.m_sLang)),
						                        "Presence",
						                        JOptionPane.INFORMATION_MESSAGE);
            } else if (e.getSource() == m_mnuItemMetal) {
            	CL_Parameters.set("STYLE", "Metal");
            	CL_OptionPane.showMessageDialog(CL_Application.m_controller,
												CL_AWT.createLabel(CL_Translations.translateByID(8, CL_Application.m_sLang)),
						                        "Presence",
						                        JOptionPane.INFORMATION_MESSAGE);
            } else if (e.getSource() == m_mnuItemMacOS) {
            	CL_Parameters.set("STYLE", "MacOS");
            	CL_OptionPane.showMessageDialog(CL_Application.m_controller,
												CL_AWT.createLabel(CL_Translations.translateByID(8, CL_Application.m_sLang)),
						                        "Presence",
						                        JOptionPane.INFORMATION_MESSAGE);
            } else if (e.getSource() == m_mnuItemFrench) {
            	// Only the LANG parameter is stored; CL_Application.m_sLang is not changed here,
            	// so the existing menu labels keep their current language. Each language branch
            	// below follows this same pattern with its own code.
            	CL_Parameters.set("LANG", "FRA");
            	CL_OptionPane.showMessageDialog(CL_Application.m_controller,
												CL_AWT.createLabel(CL_Translations.translateByID(8, CL_Application.m_sLang)),
						                        "Presence",
						                        JOptionPane.INFORMATION_MESSAGE);
            } else if (e.getSource() == m_mnuItemEnglish) {
            	CL_Parameters.set("LANG", "GBR");
            	CL_OptionPane.showMessageDialog(CL_Application.m_controller,
												CL_AWT.createLabel(CL_Translations.translateByID(8, CL_Application.m_sLang)),
						                        "Presence",
						                        JOptionPane.INFORMATION_MESSAGE);
            } else if (e.getSource() == m_mnuItemGerman) {
            	CL_Parameters.set("LANG", "DEU");
            	CL_OptionPane.showMessageDialog(CL_Application.m_controller,
												CL_AWT.createLabel(CL_Translations.translateByID(8, CL_Application.m_sLang)),
						                        "Presence",
						                        JOptionPane.INFORMATION_MESSAGE);
            } else if (e.getSource() == m_mnuItemItalien) {
            	CL_Parameters.set("LANG", "ITA");
            	CL_OptionPane.showMessageDialog(CL_Application.m_controller,
												CL_AWT.createLabel(CL_Translations.translateByID(8, CL_Application.m_sLang)),
						                        "Presence",
						                        JOptionPane.INFORMATION_MESSAGE);
            } else if (e.getSource() == m_mnuItemNeerlandais) {
            	CL_Parameters.set("LANG", "NEE");
            	CL_OptionPane.showMessageDialog(CL_Application.m_controller,
												CL_AWT.createLabel(CL_Translations.translateByID(8, CL_Application.m_sLang)),
						                        "Presence",
						                        JOptionPane.INFORMATION_MESSAGE);
            } else if (e.getSource() == m_mnuItemPortugais) {
            	CL_Parameters.set("LANG", "POR");
            	CL_OptionPane.showMessageDialog(CL_Application.m_controller,
												CL_AWT.createLabel(CL_Translations.translateByID(8, CL_Application.m_sLang)),
						                        "Presence",
						                        JOptionPane.INFORMATION_MESSAGE);
            } else if (e.getSource() == m_mnuItemEspagnol) {
            	CL_Parameters.set("LANG", "ESP");
            	CL_OptionPane.showMessageDialog(CL_Application.m_controller,
												CL_AWT.createLabel(CL_Translations.translateByID(8, CL_Application.m_sLang)),
						                        "Presence",
						                        JOptionPane.INFORMATION_MESSAGE);
            } else if (e.getSource() == m_mnuItemPolonais) {
            	CL_Parameters.set("LANG", "POL");
            	CL_OptionPane.showMessageDialog(CL_Application.m_controller,
												CL_AWT.createLabel(CL_Translations.translateByID(8, CL_Application.m_sLang)),
						                        "Presence",
						                        JOptionPane.INFORMATION_MESSAGE);
            } else if (e.getSource() == m_mnuItemArabe) {
            	CL_Parameters.set("LANG", "ARA");
            	CL_OptionPane.showMessageDialog(CL_Application.m_controller,
												CL_AWT.createLabel(CL_Translations.translateByID(8, CL_Application.m_sLang)),
						                        "Presence",
						                        JOptionPane.INFORMATION_MESSAGE);
            } else if (e.getSource() == m_mnuItemChinois) {
            	CL_Parameters.set("LANG", "CHI");
            	CL_OptionPane.showMessageDialog(CL_Application.m_controller,
												CL_AWT.createLabel(CL_Translations.translateByID(8, CL_Application.m_sLang)),
						                        "Presence",
						                        JOptionPane.INFORMATION_MESSAGE);
            } else if (e.getSource() == m_mnuItemJaponais) {
            	CL_Parameters.set("LANG", "JAP");
            	CL_OptionPane.showMessageDialog(CL_Application.m_controller,
												CL_AWT.createLabel(CL_Translations.translateByID(8, CL_Application.m_sLang)),
						                        "Presence",
						                        JOptionPane.INFORMATION_MESSAGE);
            } else if (e.getSource() == m_mnuItemGrec) {
            	CL_Parameters.set("LANG", "GRE");
            	CL_OptionPane.showMessageDialog(CL_Application.m_controller,
												CL_AWT.createLabel(CL_Translations.translateByID(8, CL_Application.m_sLang)),
						                        "Presence",
						                        JOptionPane.INFORMATION_MESSAGE);
            } else if (e.getSource() == m_mnuItemRusse) {
            	CL_Parameters.set("LANG", "RUS");
            	CL_OptionPane.showMessageDialog(CL_Application.m_controller,
												CL_AWT.createLabel(CL_Translations.translateByID(8, CL_Application.m_sLang)),
						                        "Presence",
						                        JOptionPane.INFORMATION_MESSAGE);
            } else if (e.getSource() == m_mnuItemSuedois) {
            	CL_Parameters.set("LANG", "SUE");
            	CL_OptionPane.showMessageDialog(CL_Application.m_controller,
												CL_AWT.createLabel(CL_Translations.translateByID(8, CL_Application.m_sLang)),
						                        "Presence",
						                        JOptionPane.INFORMATION_MESSAGE);
            } else if (e.getSource() == m_mnuItemCoreen) {
            	CL_Parameters.set("LANG", "COR");
            	CL_OptionPane.showMessageDialog(CL_Application.m_controller,
												CL_AWT.createLabel(CL_Translations.translateByID(8, CL_Application.m_sLang)),
						                        "Presence",
						                        JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    /**
     * Calcul des statistiques.
     */
    public void calcStatistics() {
    	// Ajout dans la DB. 
        m_iCurrent = CL_PresenceToday.addRecord(new CL_BeanPresenceToday(0,
	        													   			 CL_Dateformat.getddMMyyyyHHmmss().format(new Date()),
	        													   			 CL_Dateformat.getddMMyyyyHHmmss().format(new Date()),
	        													   			 false));
        // The new entry is added before selectAll, so it is the last element of alToday, and the i
        // < size-1 test keeps it out of the totals while it is still open.
        long lDay = 0, lValueToAdd = 0;
		int iDay = 0, iMonth = 0, iYear = 0;
		// Stays true only if every entry handled below succeeds; one failure is enough to keep the
		// old entries.
		boolean bAllFolded = true;
        // Calcul des statistiques des jours finis
        ArrayList<CL_BeanPresenceToday> alToday = CL_PresenceToday.selectAll();
        for (int i=0; i<alToday.size(); i++) {
        	// Entries already flagged as calculated are skipped; for example, with three entries,
        	// indexes 0 and 1 are handled if not yet calculated, and index 2, the one just added,
        	// is not.
        	if (i < alToday.size()-1 && !alToday.get(i).getIsCalculated()) {
	        	try {
	        		// Ouverture du fichier
	        		Calendar c = new GregorianCalendar();
	        		// Day, month and year come from the start date only, so the whole span of the
	        		// entry is credited to the day it started.
	        		c.setTime(CL_Dateformat.getddMMyyyyHHmmss().parse(alToday.get(i).getStartDate()));
					iDay = c.get(Calendar.DAY_OF_MONTH);
					iMonth = c.get(Calendar.MONTH)+1;
					iYear = c.get(Calendar.YEAR);
	        		// Opens the month's day file, creating it if needed, before the day value is
	        		// read.
	        		CL_PresenceDays.setXMLFile(iMonth, iYear, true);
	        		// Valeur à ajouter
				    lValueToAdd = CL_Dateformat.getddMMyyyyHHmm().parse(alToday.get(i).getEndDate()).getTime() -
				    			  CL_Dateformat.getddMMyyyyHHmm().parse(alToday.get(i).getStartDate()).getTime();
	        		// The difference is taken from strings parsed with getddMMyyyyHHmm, not the
	        		// ddMMyyyyHHmmss pattern they were written with, and added to the stored day
	        		// value in the same millisecond unit; a 90-minute entry adds 5 400 000.
	        		lDay = lValueToAdd + CL_PresenceDays.getNHoursByDay(iDay);
	        		CL_BeanPresenceDay bpDay = new CL_BeanPresenceDay();
	        		bpDay.setDay(iDay);
					bpDay.setMonth(iMonth);
					bpDay.setYear(iYear);
					bpDay.setNHours(lDay);
	        		// If the day record is missing, the file is initialized first so the update
	        		// that follows has a record to change.
	        		if (!CL_PresenceDays.exist(bpDay)) {
	        			CL_PresenceDays.initialize();
	        		}
        			CL_PresenceDays.updateNHours(bpDay);
	        		// Ouverture du fichier
	            	CL_PresenceMonths.setXMLFile(iYear, true);
	            	// The month total is the day-file sum under the weekday flags, read from the
	            	// same L to D parameters as in initialize.
	            	CL_BeanPresenceMonth bpMonth = new CL_BeanPresenceMonth();
	            	bpMonth.setMonth(iMonth);
					bpMonth.setYear(iYear);
					bpMonth.setNHours(CL_PresenceDays.getNTotal(Boolean.parseBoolean(CL_Parameters.get("L")),
																	 Boolean.parseBoolean(CL_Parameters.get("MA")),
																	 Boolean.parseBoolean(CL_Parameters.get("ME")),
																	 Boolean.parseBoolean(CL_Parameters.get("J")),
																	 Boolean.parseBoolean(CL_Parameters.get("V")),
																	 Boolean.parseBoolean(CL_Parameters.get("S")),
																	 Boolean.parseBoolean(CL_Parameters.get("D"))));
	    			// Same rule for the month record: the month file is initialized if the record
	    			// is absent, then updated.
	    			if (!CL_PresenceMonths.exist(bpMonth)) {
	    				CL_PresenceMonths.initialize();
	    			}
					CL_PresenceMonths.updateNHours(bpMonth);
			        // Ensures a year record exists before its total is overwritten below.
			        if (!CL_PresenceYears.exist(iYear)) {
			        	CL_BeanPresenceYear bp = new CL_BeanPresenceYear();
			        	bp.setYear(iYear);
			        	bp.setNHours(0);
			        	CL_PresenceYears.addRecord(bp);
			        }
	            	// The year total is the sum of the month file opened above, under the same
	            	// weekday flags.
	            	CL_BeanPresenceYear bpYear = new CL_BeanPresenceYear();
	            	bpYear.setYear(iYear);
					bpYear.setNHours(CL_PresenceMonths.getNTotal(Boolean.parseBoolean(CL_Parameters.get("L")),
																	 	 Boolean.parseBoolean(CL_Parameters.get("MA")),
																	 	 Boolean.parseBoolean(CL_Parameters.get("ME")),
																	 	 Boolean.parseBoolean(CL_Parameters.get("J")),
																	 	 Boolean.parseBoolean(CL_Parameters.get("V")),
																	 	 Boolean.parseBoolean(CL_Parameters.get("S")),
																	 	 Boolean.parseBoolean(CL_Parameters.get("D"))));
	    			// Year, month and day are all updated before the entry is flagged, so a
	    			// failure at any step leaves it unflagged and it is retried on the next start.
	    			CL_PresenceYears.updateNHours(bpYear);
	    			// On le marque comme calculé dans la DB
			        CL_BeanPresenceToday bpToday = new CL_BeanPresenceToday();
			    	// Only the ID and the flag are set, marking the entry so it is never added to
			    	// the totals twice.
			    	bpToday.setID(alToday.get(i).getID());
			        bpToday.setIsCalculated(true);
			        CL_PresenceToday.updateIsCalculated(bpToday);
	        	} catch (Exception e) { bAllFolded = false; }
        	}
        }
        
        // Runs after the loop, so entries are folded into the totals before this clean-up; it
        // is skipped while an entry failed, so that entry is kept for the next start.
        if (bAllFolded)
        	CL_PresenceToday.deleteAllBeforeToday();
        
        // Lancement du thread de mise à jour
        new updateEndDateThread().start();
	    
    }    
 
    /**
     * Icône par défaut.
     */
    public void setIconFree() {
    	// Puts back the default tray image loaded when the controller was built.
    	m_trayIcon.setImage(icon);
    }
    
    /**
     * Récupération des paramètres SMTP.
     * @return Classe avec les paramètres SMTP.
     */
    public CL_ParameterSMTPDialog getParameterSMTPDlg() {
      // Gives other classes the SMTP dialog, which holds the email settings that initialize reads.
      return m_dlgParameterSMTPDlg;
    }      
        
    /**
     * Récupération de l'IP.
     * @return IP de l'utilisateur.
     */
    public String getIP() {
    	// Returns the field, which starts as ANONYMOUS; the host name below starts null.
    	return m_sIP;
    }      
    
    /**
     * Récupération du nom d'hôte.
     * @return Nom de l'hôte de l'utilisateur.
     */
    public String getHostName() {
    	return m_sHostName;
    }      
    
    /**
     * Récupération des questions.
     * @return Fenêtre des questions.
     */
    public CL_AskDialog getAskDlg() {
    	// Gives other classes the ask dialog created in the constructor.
    	return m_dlgAskDlg;
    }      
    
    /**
     * Retourne une durée HH:MM.
     * @param _l temps en millisecondes.
     * @return HH:MM.
     */
    private String lToS(long _l) {
    	// Integer division drops seconds: 5 400 000 ms gives h = 1 and m = 90 - 60 = 30, so the
    	// result is "01:30".
    	long h = _l / 1000 / 60 / 60;
    	long m = _l / 1000 / 60 - h * 60; 
    	return addZero(h) + ":" + addZero(m);
    }
    
    /**
     * Ajoute un zéro au début si nécessaire.
     * @param _l Valeur.
     * @return Valeur normalisée.
     */
    private String addZero(long _l) {
    	// Only values below 10 get a leading zero, for example 7 becomes "07"; larger values such
    	// as 123 are printed in full.
    	if (_l < 10)
    		return "0" + _l;
    	return "" + _l;
    }
    
}
