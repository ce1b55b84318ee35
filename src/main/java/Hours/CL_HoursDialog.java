/*
 * Shows recorded presence times in a dialog with four tabs: today's start and end stamps with
 * their durations, each day of a chosen month, each month of a chosen year, and each year. A
 * checkbox below the tabs is stored as the ONSTART parameter. setVisibleHours fills all four
 * tables from CL_PresenceToday, CL_PresenceDays, CL_PresenceMonths and CL_PresenceYears, then
 * slides the dialog up from the bottom-right screen edge; setUnvisible slides it back down on a
 * separate thread and hides it. The previous/next buttons change the month or year held in fields,
 * point the shared CL_PresenceDays or CL_PresenceMonths source at it with setXMLFile, and rebuild
 * one table through refreshDays or refreshMonths. The filling code points those shared sources at
 * other months and years while it works, so it points them back at the displayed period
 * afterwards, because setButtons and the navigation read that state.
 */
package Hours;

import Application.CL_Application;
import Application.Controller.CL_Controller;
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

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Dateformat;
import Util.CL_Fcts;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Presence hours dialog
 */
public class CL_HoursDialog extends JDialog implements CL_Constants, ActionListener
{

	private static final long serialVersionUID = -5421946953976932747L;
	
	/**
	 * Open/closed flag shared with the slide-out thread. setVisibleHours acts only when it is
	 * false and then sets it; setUnvisible acts only when it is true and then clears it; the
	 * slide-out loop stops as soon as it becomes true again. It is volatile so that the other
	 * thread sees each change.
	 */
	private volatile boolean m_bUsed = false;
	/**
	 * Navigation buttons. setButtons enables each one only when CL_PresenceDays or
	 * CL_PresenceMonths reports data before or after the current month or year, and
	 * actionPerformed tells them apart by event source.
	 */
	private JButton m_btnPreviousDay = null;
	private JButton m_btnNextDay = null;
	private JButton m_btnPreviousMonth = null;
	private JButton m_btnNextMonth = null;
	
	private JTable m_tabToday = null;
	private DefaultTableModel m_modToday = null;
	private JScrollPane m_scrollToday = null;
	private Vector<CL_BeanPresenceToday> m_vecToday = null;
	/**
	 * Three empty titles for the today table, whose three cells per row are the start time, the
	 * end time and the bracketed duration.
	 */
	private final Object[] m_sColToday = { "", "", "" };
	private Object[][] m_oDatasToday = null;
	
	private JTable m_tabDays = null;
	private DefaultTableModel m_modDays = null;
	private JScrollPane m_scrollDays = null;
	private Vector<CL_BeanPresenceDay> m_vecDays = null;
	/**
	 * An empty first title, then a slash followed by the translated text with ID 32, the same text
	 * used as the days tab title.
	 */
	private final Object[] m_sColDays = { "", "/" + CL_Translations.translateByID(32, CL_Application.m_sLang) };
	private Object[][] m_oDatasDays = null;
	
	private JTable m_tabMonths = null;
	private DefaultTableModel m_modMonths = null;
	private JScrollPane m_scrollMonths = null;
	private Vector<CL_BeanPresenceDay> m_vecMonths = null;
	/**
	 * Four titles, one for each of the four cells built per month row: label, total, average, and
	 * the count column titled N.
	 */
	private final Object[] m_sColMonths = { "", "/" + CL_Translations.translateByID(33, CL_Application.m_sLang), "/" + CL_Translations.translateByID(32, CL_Application.m_sLang), "N" };
	private Object[][] m_oDatasMonths = null;
	
	private JTable m_tabYears = null;
	private DefaultTableModel m_modYears = null;
	private JScrollPane m_scrollYears = null;
	private Vector<CL_BeanPresenceDay> m_vecYears = null;
	/**
	 * Five titles, one for each of the five cells per year row; IDs 34, 33 and 32 are also the
	 * years, months and days tab titles.
	 */
	private final Object[] m_sColYears = { "", "/" + CL_Translations.translateByID(34, CL_Application.m_sLang), "/" + CL_Translations.translateByID(33, CL_Application.m_sLang), "/" + CL_Translations.translateByID(32, CL_Application.m_sLang), "N" };
	private Object[][] m_oDatasYears = null;
	
	private JCheckBox m_chkOnStart = null;
	
	/**
	 * Today's date as zero-padded strings, so day 5 of month 3 gives "05" and "03". Every fill
	 * refreshes them, and the renderers compare them to mark the current day, month or year row in
	 * orange.
	 */
	private String m_sDay = null, m_sMonth = null, m_sYear = null;
	
	/**
	 * Month (1 to 12) shown on the days tab, starting at today's; the day buttons move it together
	 * with m_iYear_Days.
	 */
	private int m_iMonth_Days = 0;
	
	private int m_iYear_Days = 0;
	
	/**
	 * Year shown on the months tab, starting at the current year and moved by the month buttons.
	 */
	private int m_iYear_Months = 0;
	
	/**
	 * Builds the four tab panels, the tables with empty models, the south checkbox and the
	 * starting month and year, then packs the dialog while it is hidden. No presence data is
	 * loaded until setVisibleHours runs.
	 */
	public CL_HoursDialog(CL_Controller _controller)
	{
		// Default
		setFont(FONT_ARIAL_PLAIN_13);
		
		// Title
		setTitle("Presence");
		
		// Icon
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
		
		// Window capturer
		// The window is hidden by the closing slide of setUnvisible, not at once.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowHandler());
		
		// -------------------------------------------------------------
		
		m_vecToday = new Vector<CL_BeanPresenceToday>();
		m_vecDays = new Vector<CL_BeanPresenceDay>();
		m_vecMonths = new Vector<CL_BeanPresenceDay>();
		m_vecYears = new Vector<CL_BeanPresenceDay>();
		
		// -------------------------------------------------------------
		
		// Today
		JPanel pnlToday = new JPanel();
		m_modToday = new DefaultTableModel();
		m_tabToday = new JTable(m_modToday);
		// With auto-resize off, the column widths set later apply as given instead of being
		// stretched to the 230-pixel pane.
		m_tabToday.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		m_tabToday.setGridColor(Color.LIGHT_GRAY);
		// Selection is off, and the renderers ignore isSelected anyway, so row colors depend only
		// on row position and date.
		m_tabToday.setCellSelectionEnabled(false);
		m_tabToday.getTableHeader().setReorderingAllowed(false);
		m_tabToday.getTableHeader().setResizingAllowed(false);
		m_tabToday.setRowHeight(25);
		m_scrollToday = new JScrollPane(m_tabToday);
		m_scrollToday.setPreferredSize(new Dimension(230, 250));
		pnlToday.add(m_scrollToday);
		
		// -------------------------------------------------------------
		
		// Days
		JPanel pnlDays = new JPanel();
		// The GridBag layout stacks the table in row 1 spanning two columns, a blank spacer label
		// in row 2, and the previous/next buttons side by side in row 3.
		pnlDays.setLayout(new GridBagLayout());
		GridBagConstraints cDays = new GridBagConstraints();
		cDays.fill = GridBagConstraints.HORIZONTAL;
		cDays.ipadx = 5;
		cDays.ipady = 5;
		
		m_modDays = new DefaultTableModel();
		m_tabDays = new JTable(m_modDays);
		m_tabDays.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		m_tabDays.setGridColor(Color.LIGHT_GRAY);
		m_tabDays.setCellSelectionEnabled(false);
		m_tabDays.getTableHeader().setFont(FONT_ARIAL_BOLD_13);
		m_tabDays.getTableHeader().setReorderingAllowed(false);
		m_tabDays.getTableHeader().setResizingAllowed(false);
		m_tabDays.setRowHeight(25);
		m_scrollDays = new JScrollPane(m_tabDays);
		m_scrollDays.setPreferredSize(new Dimension(230, 200));
		cDays.gridx = 0;
		cDays.gridy = 1;
		cDays.gridwidth = 2;
		pnlDays.add(m_scrollDays, cDays);
		
		cDays.gridx = 0;
		cDays.gridy = 2;
		cDays.gridwidth = 2;
		pnlDays.add(new JLabel(" "), cDays);
		
		cDays.gridx = 0;
		cDays.gridy = 3;
		cDays.gridwidth = 1;
		// CL_AWT.createButton receives this dialog, the ActionListener whose actionPerformed
		// compares event sources against these button fields.
		pnlDays.add(m_btnPreviousDay = CL_AWT.createButton(this, new ImageIcon(CL_Path.getDefault() + "Images/previous.png")), cDays);
		
		cDays.gridx = 1;
		cDays.gridy = 3;
		pnlDays.add(m_btnNextDay = CL_AWT.createButton(this, new ImageIcon(CL_Path.getDefault() + "Images/next.png")), cDays);
		
		// -------------------------------------------------------------
		
		// Months
		JPanel pnlMonths = new JPanel();
		pnlMonths.setLayout(new GridBagLayout());
		GridBagConstraints cMonths = new GridBagConstraints();
		cMonths.fill = GridBagConstraints.HORIZONTAL;
		cMonths.ipadx = 5;
		cMonths.ipady = 5;
		
		m_modMonths = new DefaultTableModel();
		m_tabMonths = new JTable(m_modMonths);
		m_tabMonths.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		m_tabMonths.setGridColor(Color.LIGHT_GRAY);
		m_tabMonths.setCellSelectionEnabled(false);
		m_tabMonths.getTableHeader().setFont(FONT_ARIAL_BOLD_13);
		m_tabMonths.getTableHeader().setReorderingAllowed(false);
		m_tabMonths.getTableHeader().setResizingAllowed(false);
		m_tabMonths.setRowHeight(25);
		m_scrollMonths = new JScrollPane(m_tabMonths);
		m_scrollMonths.setPreferredSize(new Dimension(230, 200));
		cMonths.gridx = 0;
		cMonths.gridy = 1;
		cMonths.gridwidth = 2;
		pnlMonths.add(m_scrollMonths, cMonths);
		
		cMonths.gridx = 0;
		cMonths.gridy = 2;
		cMonths.gridwidth = 2;
		pnlMonths.add(new JLabel(" "), cMonths);
		
		cMonths.gridx = 0;
		cMonths.gridy = 3;
		cMonths.gridwidth = 1;
		pnlMonths.add(m_btnPreviousMonth = CL_AWT.createButton(this, new ImageIcon(CL_Path.getDefault() + "Images/previous.png")), cMonths);
		
		cMonths.gridx = 1;
		cMonths.gridy = 3;
		pnlMonths.add(m_btnNextMonth = CL_AWT.createButton(this, new ImageIcon(CL_Path.getDefault() + "Images/next.png")), cMonths);
		
		// -------------------------------------------------------------
		
		// Years
		JPanel pnlYears = new JPanel();
		m_modYears = new DefaultTableModel();
		m_tabYears = new JTable(m_modYears);
		m_tabYears.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		m_tabYears.setGridColor(Color.LIGHT_GRAY);
		m_tabYears.setCellSelectionEnabled(false);
		m_tabYears.getTableHeader().setFont(FONT_ARIAL_BOLD_13);
		m_tabYears.getTableHeader().setReorderingAllowed(false);
		m_tabYears.getTableHeader().setResizingAllowed(false);
		m_tabYears.setRowHeight(25);
		m_scrollYears = new JScrollPane(m_tabYears);
		m_scrollYears.setPreferredSize(new Dimension(230, 250));
		pnlYears.add(m_scrollYears);
		
		// -------------------------------------------------------------
		
		JTabbedPane tab = new JTabbedPane();
		// The tabs are in the order today, days, months, years, with titles from translation IDs
		// 31 to 34 in the language given by CL_Application.m_sLang.
		tab.add(pnlToday, CL_Translations.translateByID(31, CL_Application.m_sLang));
		tab.add(pnlDays, CL_Translations.translateByID(32, CL_Application.m_sLang));
		tab.add(pnlMonths, CL_Translations.translateByID(33, CL_Application.m_sLang));
		tab.add(pnlYears, CL_Translations.translateByID(34, CL_Application.m_sLang));
		getContentPane().add(tab, BorderLayout.CENTER);
		
		// -------------------------------------------------------------
		
		JPanel pnlSouth = new JPanel();
		pnlSouth.add(m_chkOnStart = CL_AWT.createCheckBox(CL_Translations.translateByID(35, CL_Application.m_sLang)));
		// The parameter is read with Boolean.parseBoolean, so only the text "true" (in any case)
		// checks the box and any other value leaves it unchecked.
		m_chkOnStart.setSelected(Boolean.parseBoolean(CL_Parameters.get("ONSTART")));
		m_chkOnStart.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent event)
			{
				// Each toggle writes the new state back at once as the string "true" or "false".
				CL_Parameters.set("ONSTART", m_chkOnStart.isSelected() + "");
			}
		});
		getContentPane().add(pnlSouth, BorderLayout.SOUTH);
		
		// -------------------------------------------------------------
		
		// Initialize current month & current year
		Calendar cInitialize = new GregorianCalendar();
		cInitialize.setTime(new Date());
		// Calendar.MONTH is zero-based, so January yields 0 and is stored as month 1.
		m_iMonth_Days = cInitialize.get(Calendar.MONTH) + 1;
		m_iYear_Days = cInitialize.get(Calendar.YEAR);
		m_iYear_Months = cInitialize.get(Calendar.YEAR);
		
		// -------------------------------------------------------------
		
		pack();
		// Packed once here with empty tables; setVisibleHours packs again after filling them.
		setResizable(false);
		setVisible(false);
	}
	
	/**
	 * Routes the window's close button to setUnvisible, because the default close operation does
	 * nothing.
	 */
	class WindowHandler extends WindowAdapter
	{

		public void windowClosing(WindowEvent e)
		{
			setUnvisible();
		}
	}
	
	/**
	 * Enable / disable buttons according to existing previous / next data.
	 */
	public void setButtons()
	{
		// Reads the existence flags of the shared CL_PresenceDays and CL_PresenceMonths sources,
		// so the result depends on whatever month and year they were last pointed at with
		// setXMLFile. Call it only after selecting the displayed period.
		m_btnPreviousDay.setEnabled(CL_PresenceDays.existPrevious());
		m_btnNextDay.setEnabled(CL_PresenceDays.existNext());
		m_btnPreviousMonth.setEnabled(CL_PresenceMonths.existPrevious());
		m_btnNextMonth.setEnabled(CL_PresenceMonths.existNext());
	}
	
	/**
	 * Empty all tables.
	 */
	public void reset()
	{
		// Zero-row arrays with the header arrays keep each table's titles and column count while
		// dropping all rows; the next setVisibleHours rebuilds the content.
		m_vecToday.removeAllElements();
		m_vecDays.removeAllElements();
		m_vecMonths.removeAllElements();
		m_vecYears.removeAllElements();
		m_oDatasToday = new Object[0][3];
		m_modToday.setDataVector(m_oDatasToday, m_sColToday);
		m_oDatasDays = new Object[0][2];
		m_modDays.setDataVector(m_oDatasDays, m_sColDays);
		m_oDatasMonths = new Object[0][4];
		m_modMonths.setDataVector(m_oDatasMonths, m_sColMonths);
		m_oDatasYears = new Object[0][5];
		m_modYears.setDataVector(m_oDatasYears, m_sColYears);
	}
	
	/**
	 * Set field visible
	 */
	public void setVisibleHours()
	{
		// A call made while the dialog is already open does nothing, so the tables are rebuilt
		// only after setUnvisible has cleared the flag.
		if (!m_bUsed)
		{
			// Setting the flag first also stops a closing slide that is still running. The two
			// setXMLFile calls below then select the displayed month and year before setButtons
			// reads them.
			m_bUsed = true;
			
			// Initialize days & months files
			CL_PresenceDays.setXMLFile(m_iMonth_Days, m_iYear_Days, false);
			CL_PresenceMonths.setXMLFile(m_iYear_Months, false);
			
			// Visible buttons?
			setButtons();
			
			Calendar c = new GregorianCalendar();
			c.setTime(new Date());
			// Padded to two digits, in the same form the row labels are built below, so the
			// renderers can find the matching row by string equality.
			m_sDay = addZero(c.get(Calendar.DAY_OF_MONTH));
			m_sMonth = addZero(c.get(Calendar.MONTH) + 1);
			m_sYear = c.get(Calendar.YEAR) + "";
			
			// -------------------------------------------------------------
			
			// Today table
			ArrayList<CL_BeanPresenceToday> alPresencesToday = CL_PresenceToday.selectAll();
			// One row per record of today. For example, start 08:30 and end 12:45 differ by
			// 15,300,000 ms, which lToS shows as "[04:15]".
			m_oDatasToday = new Object[alPresencesToday.size()][3];
			for (int i = 0; i < alPresencesToday.size(); i++)
			{
				try
				{
					// Only the clock part of the stored start and end stamps is shown. A row whose
					// dates fail to parse keeps its remaining cells null, shown empty, and the row
					// is still listed.
					m_oDatasToday[i][0] = DATEFORMATHHmm.format(CL_Dateformat.getddMMyyyyHHmm().parse(alPresencesToday.get(i).getStartDate()));
					m_oDatasToday[i][1] = DATEFORMATHHmm.format(CL_Dateformat.getddMMyyyyHHmm().parse(alPresencesToday.get(i).getEndDate()));
					m_oDatasToday[i][2] = "[" + lToS(CL_Dateformat.getddMMyyyyHHmm().parse(alPresencesToday.get(i).getEndDate()).getTime() - CL_Dateformat.getddMMyyyyHHmm().parse(alPresencesToday.get(i).getStartDate()).getTime()) + "]";
				}
				catch (Exception _e)
				{
				}
			}
			// setDataVector replaces the model's columns, so JTable rebuilds its TableColumn
			// objects and loses earlier widths, renderers and editors. That is why they are set
			// again after every setDataVector in this class.
			m_modToday.setDataVector(m_oDatasToday, m_sColToday);
			TableColumnModel tcm1 = m_tabToday.getColumnModel();
			TableColumn tc10 = tcm1.getColumn(0);
			tc10.setPreferredWidth(60);
			// Each column gets its own renderer instance; this renderer also paints the last row
			// orange.
			tc10.setCellRenderer(new AttributiveCellRenderer());
			tc10.setCellEditor(new AttributiveCellEditor());
			TableColumn tc11 = tcm1.getColumn(1);
			tc11.setPreferredWidth(60);
			tc11.setCellRenderer(new AttributiveCellRenderer());
			tc11.setCellEditor(new AttributiveCellEditor());
			TableColumn tc12 = tcm1.getColumn(2);
			tc12.setPreferredWidth(60);
			tc12.setCellRenderer(new AttributiveCellRenderer());
			tc12.setCellEditor(new AttributiveCellEditor());
			
			// -------------------------------------------------------------
			
			// Days table
			ArrayList<CL_BeanPresenceDay> alPresencesDays = CL_PresenceDays.selectAll();
			// The row count is the length of the first record's month, for example 29 for a
			// February in a leap year. Row i shows record i, so the list from selectAll must be
			// non-empty and hold at least that many records.
			m_oDatasDays = new Object[CL_Fcts.getNumberOfDaysInMonth(alPresencesDays.get(0).getMonth(), alPresencesDays.get(0).getYear())][2];
			for (int i = 0; i < m_oDatasDays.length; i++)
			{
				// DATEFORMAT_IS_FR selects day/month/year, so day 5 of month 3 gives "05/03/" plus
				// the year; otherwise the result is month/day/year, "03/05/" plus the year. The
				// days renderer reads the same parameter to build today's string, so the two must
				// agree.
				if (Boolean.parseBoolean(CL_Parameters.get("DATEFORMAT_IS_FR")))
					m_oDatasDays[i][0] = addZero(alPresencesDays.get(i).getDay()) + "/" + addZero(alPresencesDays.get(i).getMonth()) + "/" + alPresencesDays.get(i).getYear();
				else
					m_oDatasDays[i][0] = addZero(alPresencesDays.get(i).getMonth()) + "/" + addZero(alPresencesDays.get(i).getDay()) + "/" + alPresencesDays.get(i).getYear();
				// NHours goes through lToS, so it is read as milliseconds and shown as hours and
				// minutes.
				m_oDatasDays[i][1] = "[" + lToS(alPresencesDays.get(i).getNHours()) + "]";
			}
			m_modDays.setDataVector(m_oDatasDays, m_sColDays);
			
			// -------------------------------------------------------------
			
			TableColumnModel tcm2 = m_tabDays.getColumnModel();
			TableColumn tc20 = tcm2.getColumn(0);
			tc20.setPreferredWidth(100);
			tc20.setCellRenderer(new AttributiveCellRendererDays());
			tc20.setCellEditor(new AttributiveCellEditor());
			TableColumn tc21 = tcm2.getColumn(1);
			tc21.setPreferredWidth(60);
			tc21.setCellRenderer(new AttributiveCellRendererDays());
			tc21.setCellEditor(new AttributiveCellEditor());
			
			// -------------------------------------------------------------
			
			// Months table
			ArrayList<CL_BeanPresenceMonth> alPresencesMonths = CL_PresenceMonths.selectAll();
			// One row per month record: an "MM-yyyy" label, the total, the average with seconds,
			// and the count.
			m_oDatasMonths = new Object[alPresencesMonths.size()][4];
			for (int i = 0; i < alPresencesMonths.size(); i++)
			{
				m_oDatasMonths[i][0] = addZero(alPresencesMonths.get(i).getMonth()) + "-" + alPresencesMonths.get(i).getYear();
				m_oDatasMonths[i][1] = "[" + lToS(alPresencesMonths.get(i).getNHours()) + "]";
				// Points the shared CL_PresenceDays at this row's month so that getNMoyenne and
				// getN work on that month's days. It stays off the displayed month until the reset
				// after the years loop.
				CL_PresenceDays.setXMLFile(alPresencesMonths.get(i).getMonth(), alPresencesMonths.get(i).getYear(), false);
				// The parameters L, MA, ME, J, V, S and D are each read as booleans and passed as
				// the same seven flags to both getNMoyenne and getN.
				m_oDatasMonths[i][2] = "[" + lToHHmmss(CL_PresenceDays.getNMoyenne(Boolean.parseBoolean(CL_Parameters.get("L")), Boolean.parseBoolean(CL_Parameters.get("MA")), Boolean.parseBoolean(CL_Parameters.get("ME")), Boolean.parseBoolean(CL_Parameters.get("J")), Boolean.parseBoolean(CL_Parameters.get("V")), Boolean.parseBoolean(CL_Parameters.get("S")), Boolean.parseBoolean(CL_Parameters.get("D")))) + "]";
				m_oDatasMonths[i][3] = CL_PresenceDays.getN(Boolean.parseBoolean(CL_Parameters.get("L")), Boolean.parseBoolean(CL_Parameters.get("MA")), Boolean.parseBoolean(CL_Parameters.get("ME")), Boolean.parseBoolean(CL_Parameters.get("J")), Boolean.parseBoolean(CL_Parameters.get("V")), Boolean.parseBoolean(CL_Parameters.get("S")), Boolean.parseBoolean(CL_Parameters.get("D"))) + "";
			}
			m_modMonths.setDataVector(m_oDatasMonths, m_sColMonths);
			TableColumnModel tcm3 = m_tabMonths.getColumnModel();
			TableColumn tc30 = tcm3.getColumn(0);
			tc30.setPreferredWidth(80);
			tc30.setCellRenderer(new AttributiveCellRendererMonths());
			tc30.setCellEditor(new AttributiveCellEditor());
			TableColumn tc31 = tcm3.getColumn(1);
			tc31.setPreferredWidth(80);
			tc31.setCellRenderer(new AttributiveCellRendererMonths());
			tc31.setCellEditor(new AttributiveCellEditor());
			TableColumn tc32 = tcm3.getColumn(2);
			tc32.setPreferredWidth(90);
			tc32.setCellRenderer(new AttributiveCellRendererMonths());
			tc32.setCellEditor(new AttributiveCellEditor());
			TableColumn tc33 = tcm3.getColumn(3);
			tc33.setPreferredWidth(40);
			tc33.setCellRenderer(new AttributiveCellRendererMonths());
			tc33.setCellEditor(new AttributiveCellEditor());
			
			// -------------------------------------------------------------
			
			// Years table
			ArrayList<CL_BeanPresenceYear> alPresencesYears = CL_PresenceYears.selectAll();
			// One row per year record: the year, the total, the monthly average from
			// CL_PresenceMonths, the average of daily averages across months, and the summed
			// count.
			m_oDatasYears = new Object[alPresencesYears.size()][5];
			for (int i = 0; i < alPresencesYears.size(); i++)
			{
				m_oDatasYears[i][0] = alPresencesYears.get(i).getYear();
				m_oDatasYears[i][1] = "[" + lToS(alPresencesYears.get(i).getNHours()) + "]";
				// Moves the shared CL_PresenceMonths to this year for its average; it is pointed
				// back at m_iYear_Months after the loop.
				CL_PresenceMonths.setXMLFile(alPresencesYears.get(i).getYear(), false);
				m_oDatasYears[i][2] = "[" + lToS((CL_PresenceMonths.getNMoyenne(Boolean.parseBoolean(CL_Parameters.get("L")), Boolean.parseBoolean(CL_Parameters.get("MA")), Boolean.parseBoolean(CL_Parameters.get("ME")), Boolean.parseBoolean(CL_Parameters.get("J")), Boolean.parseBoolean(CL_Parameters.get("V")), Boolean.parseBoolean(CL_Parameters.get("S")), Boolean.parseBoolean(CL_Parameters.get("D"))))) + "]";
				
				// Averages the twelve monthly day-averages, counting only months whose average is
				// above zero. For example, averages of 7 h and 8 h in two months and zero
				// elsewhere give 15 h / 2, shown as 07:30:00. lCountDays adds up each month's
				// getN.
				long lResult = 0, lCount = 0, lCountDays = 0;
				for (int iMonth = 1; iMonth <= 12; iMonth++)
				{
					CL_PresenceDays.setXMLFile(iMonth, alPresencesYears.get(i).getYear(), false);
					long lResultDays = CL_PresenceDays.getNMoyenne(Boolean.parseBoolean(CL_Parameters.get("L")), Boolean.parseBoolean(CL_Parameters.get("MA")), Boolean.parseBoolean(CL_Parameters.get("ME")), Boolean.parseBoolean(CL_Parameters.get("J")), Boolean.parseBoolean(CL_Parameters.get("V")), Boolean.parseBoolean(CL_Parameters.get("S")), Boolean.parseBoolean(CL_Parameters.get("D")));
					lResult += lResultDays;
					lCountDays += CL_PresenceDays.getN(Boolean.parseBoolean(CL_Parameters.get("L")), Boolean.parseBoolean(CL_Parameters.get("MA")), Boolean.parseBoolean(CL_Parameters.get("ME")), Boolean.parseBoolean(CL_Parameters.get("J")), Boolean.parseBoolean(CL_Parameters.get("V")), Boolean.parseBoolean(CL_Parameters.get("S")), Boolean.parseBoolean(CL_Parameters.get("D")));
					if (lResultDays > 0)
						lCount++;
				}
				// A year with no month above zero shows 00:00:00 rather than dividing by a count
				// of zero.
				if (lCount > 0)
					m_oDatasYears[i][3] = "[" + lToHHmmss(lResult / lCount) + "]";
				else
					m_oDatasYears[i][3] = "[" + lToHHmmss(0) + "]";
				m_oDatasYears[i][4] = lCountDays + "";
			}
			m_modYears.setDataVector(m_oDatasYears, m_sColYears);
			// Points both shared sources back at the displayed month and year, undoing the per-row
			// switches above, so the buttons and later refreshes start from the shown period.
			CL_PresenceDays.setXMLFile(m_iMonth_Days, m_iYear_Days, false);
			CL_PresenceMonths.setXMLFile(m_iYear_Months, false);
			TableColumnModel tcm4 = m_tabYears.getColumnModel();
			TableColumn tc40 = tcm4.getColumn(0);
			tc40.setPreferredWidth(50);
			tc40.setCellRenderer(new AttributiveCellRendererYears());
			tc40.setCellEditor(new AttributiveCellEditor());
			TableColumn tc41 = tcm4.getColumn(1);
			tc41.setPreferredWidth(100);
			tc41.setCellRenderer(new AttributiveCellRendererYears());
			tc41.setCellEditor(new AttributiveCellEditor());
			TableColumn tc42 = tcm4.getColumn(2);
			tc42.setPreferredWidth(70);
			tc42.setCellRenderer(new AttributiveCellRendererYears());
			tc42.setCellEditor(new AttributiveCellEditor());
			TableColumn tc43 = tcm4.getColumn(3);
			tc43.setPreferredWidth(80);
			tc43.setCellRenderer(new AttributiveCellRendererYears());
			tc43.setCellEditor(new AttributiveCellEditor());
			TableColumn tc44 = tcm4.getColumn(4);
			tc44.setPreferredWidth(40);
			tc44.setCellRenderer(new AttributiveCellRendererYears());
			tc44.setCellEditor(new AttributiveCellEditor());
			
			// -------------------------------------------------------------
			
			pack();
			// Places the dialog at the right screen edge with its top at the screen's bottom, just
			// out of view, and paints it at once with update before sliding it up.
			setLocation(new Point((int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() - getWidth()), (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight()));
			setVisible(true);
			update(getGraphics());
			// Slides up 2 pixels every 100 ms on the calling thread until the top is no lower than
			// screen height minus dialog height minus 50. For example, on a 1080-pixel screen a
			// 300-pixel dialog is last placed with its top at 732, after 175 steps or about 17.5
			// seconds.
			int i = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();
			while (i > (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight() - getHeight() - 50)
			{
				setLocation(new Point((int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() - getWidth()), i));
				i-=2;
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException _e)
				{
				}
			}
		}
	}
	
	/**
	 * Refresh days table
	 */
	public void refreshDays()
	{
		// Rebuilds only the days table for m_iMonth_Days and m_iYear_Days, after actionPerformed
		// has moved them. The table is cleared first, then filled the same way as in
		// setVisibleHours.
		m_vecDays.removeAllElements();
		m_oDatasDays = new Object[0][2];
		m_modDays.setDataVector(m_oDatasDays, m_sColDays);
		
		// Initialize the days table
		CL_PresenceDays.setXMLFile(m_iMonth_Days, m_iYear_Days, false);
		
		// Visible buttons?
		setButtons();
		
		Calendar c = new GregorianCalendar();
		c.setTime(new Date());
		// Recomputed so that the orange highlight follows the date at the moment of the refresh.
		m_sDay = addZero(c.get(Calendar.DAY_OF_MONTH));
		m_sMonth = addZero(c.get(Calendar.MONTH) + 1);
		m_sYear = c.get(Calendar.YEAR) + "";
		
		// Days table
		ArrayList<CL_BeanPresenceDay> alPresencesDays = CL_PresenceDays.selectAll();
		// Same row rule as in setVisibleHours: one row per day of the first record's month, which
		// needs at least that many records.
		m_oDatasDays = new Object[CL_Fcts.getNumberOfDaysInMonth(alPresencesDays.get(0).getMonth(), alPresencesDays.get(0).getYear())][2];
		for (int i = 0; i < m_oDatasDays.length; i++)
		{
			if (Boolean.parseBoolean(CL_Parameters.get("DATEFORMAT_IS_FR")))
				m_oDatasDays[i][0] = addZero(alPresencesDays.get(i).getDay()) + "/" + addZero(alPresencesDays.get(i).getMonth()) + "/" + alPresencesDays.get(i).getYear();
			else
				m_oDatasDays[i][0] = addZero(alPresencesDays.get(i).getMonth()) + "/" + addZero(alPresencesDays.get(i).getDay()) + "/" + alPresencesDays.get(i).getYear();
			m_oDatasDays[i][1] = "[" + lToS(alPresencesDays.get(i).getNHours()) + "]";
		}
		m_modDays.setDataVector(m_oDatasDays, m_sColDays);
		
		// Selects the displayed month again, leaving CL_PresenceDays on it for the buttons.
		CL_PresenceDays.setXMLFile(m_iMonth_Days, m_iYear_Days, false);
		
		// -------------------------------------------------------------
		
		TableColumnModel tcm2 = m_tabDays.getColumnModel();
		// Widths, renderers and editors are set again because setDataVector rebuilt the columns.
		TableColumn tc20 = tcm2.getColumn(0);
		tc20.setPreferredWidth(100);
		tc20.setCellRenderer(new AttributiveCellRendererDays());
		tc20.setCellEditor(new AttributiveCellEditor());
		TableColumn tc21 = tcm2.getColumn(1);
		tc21.setPreferredWidth(60);
		tc21.setCellRenderer(new AttributiveCellRendererDays());
		tc21.setCellEditor(new AttributiveCellEditor());
	}
	
	/**
	 * Refresh months table
	 */
	public void refreshMonths()
	{
		// Rebuilds only the months table for m_iYear_Months. The per-row loop moves
		// CL_PresenceDays to each listed month, so both sources are set back to the displayed
		// period at the end.
		m_vecMonths.removeAllElements();
		m_oDatasMonths = new Object[0][3];
		m_modMonths.setDataVector(m_oDatasMonths, m_sColMonths);
		
		// Initialize the months table
		CL_PresenceMonths.setXMLFile(m_iYear_Months, false);
		
		// Visible buttons?
		setButtons();
		
		Calendar c = new GregorianCalendar();
		c.setTime(new Date());
		m_sDay = addZero(c.get(Calendar.DAY_OF_MONTH));
		m_sMonth = addZero(c.get(Calendar.MONTH) + 1);
		m_sYear = c.get(Calendar.YEAR) + "";
		
		// Months table
		ArrayList<CL_BeanPresenceMonth> alPresencesMonths = CL_PresenceMonths.selectAll();
		m_oDatasMonths = new Object[alPresencesMonths.size()][4];
		for (int i = 0; i < alPresencesMonths.size(); i++)
		{
			m_oDatasMonths[i][0] = addZero(alPresencesMonths.get(i).getMonth()) + "-" + alPresencesMonths.get(i).getYear();
			m_oDatasMonths[i][1] = "[" + lToS(alPresencesMonths.get(i).getNHours()) + "]";
			// Moves the shared days source to this row's month for the average and count cells.
			CL_PresenceDays.setXMLFile(alPresencesMonths.get(i).getMonth(), alPresencesMonths.get(i).getYear(), false);
			
			m_oDatasMonths[i][2] = "[" + lToHHmmss(CL_PresenceDays.getNMoyenne(Boolean.parseBoolean(CL_Parameters.get("L")), Boolean.parseBoolean(CL_Parameters.get("MA")), Boolean.parseBoolean(CL_Parameters.get("ME")), Boolean.parseBoolean(CL_Parameters.get("J")), Boolean.parseBoolean(CL_Parameters.get("V")), Boolean.parseBoolean(CL_Parameters.get("S")), Boolean.parseBoolean(CL_Parameters.get("D")))) + "]";
			m_oDatasMonths[i][3] = CL_PresenceDays.getN(Boolean.parseBoolean(CL_Parameters.get("L")), Boolean.parseBoolean(CL_Parameters.get("MA")), Boolean.parseBoolean(CL_Parameters.get("ME")), Boolean.parseBoolean(CL_Parameters.get("J")), Boolean.parseBoolean(CL_Parameters.get("V")), Boolean.parseBoolean(CL_Parameters.get("S")), Boolean.parseBoolean(CL_Parameters.get("D"))) + "";
		}
		m_modMonths.setDataVector(m_oDatasMonths, m_sColMonths);
		
		// Points both shared sources back at the displayed month and year after the loop.
		CL_PresenceDays.setXMLFile(m_iMonth_Days, m_iYear_Days, false);
		CL_PresenceMonths.setXMLFile(m_iYear_Months, false);
		
		// -------------------------------------------------------------
		
		TableColumnModel tcm3 = m_tabMonths.getColumnModel();
		TableColumn tc30 = tcm3.getColumn(0);
		tc30.setPreferredWidth(80);
		tc30.setCellRenderer(new AttributiveCellRendererMonths());
		tc30.setCellEditor(new AttributiveCellEditor());
		TableColumn tc31 = tcm3.getColumn(1);
		tc31.setPreferredWidth(80);
		tc31.setCellRenderer(new AttributiveCellRendererMonths());
		tc31.setCellEditor(new AttributiveCellEditor());
		TableColumn tc32 = tcm3.getColumn(2);
		tc32.setPreferredWidth(90);
		tc32.setCellRenderer(new AttributiveCellRendererMonths());
		tc32.setCellEditor(new AttributiveCellEditor());
		TableColumn tc33 = tcm3.getColumn(3);
		tc33.setPreferredWidth(40);
		tc33.setCellRenderer(new AttributiveCellRendererMonths());
		tc33.setCellEditor(new AttributiveCellEditor());
	}
	
	/**
	 * Set field unvisible
	 */
	public void setUnvisible()
	{
		// A second call while the slide is running does nothing, because the flag is already
		// cleared.
		if (m_bUsed)
		{
			m_bUsed = false;
			// Reverse of the slide in setVisibleHours: starts at the resting position and moves
			// down 2 pixels per 100 ms until fully off screen, then hides the dialog. It runs on
			// its own thread, so the caller (the event thread when the window is closed) is not
			// held for those seconds; a setVisibleHours call meanwhile stops it without hiding.
			new Thread()
			{
				public void run()
				{
					// Starts at the resting height the opening slide aims for, for example 730 on
					// a 1080-pixel screen with a 300-pixel dialog.
					int i = (int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight() - getHeight() - 50);
					while (!m_bUsed && i < (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight())
					{
						setLocation(new Point((int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() - getWidth()), i));
						i+=2;
						try
						{
							Thread.sleep(100);
						}
						catch (InterruptedException _e)
						{
						}
					}
					// Hides the dialog only if it was not reopened during the slide; a reopen
					// keeps it visible.
					if (!m_bUsed)
						setVisible(false);
				}
			}.start();
		}
	}
	
	/**
	 * An editor that refuses every edit. isCellEditable returns false, so JTable does not start
	 * editing, and the null component and null value are not used.
	 */
	class AttributiveCellEditor extends JLabel implements TableCellEditor
	{

		private static final long serialVersionUID = 966306323481420694L;
		
		public AttributiveCellEditor()
		{
			setOpaque(true);
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			return null;
		}

		public void addCellEditorListener(CellEditorListener listener)
		{
		}

		public void cancelCellEditing()
		{
		}

		public Object getCellEditorValue()
		{
			return null;
		}

		public boolean isCellEditable(EventObject e)
		{
			return false;
		}

		public void removeCellEditorListener(CellEditorListener listener)
		{
		}

		public boolean shouldSelectCell(EventObject event)
		{
			return false;
		}

		public boolean stopCellEditing()
		{
			return false;
		}
	}
	
	/**
	 * Renderer for the today table. One label per column is reused for every cell, so each call
	 * sets text, font and colors afresh; null cells from unparsed stamps show as empty text.
	 */
	class AttributiveCellRenderer extends JLabel implements TableCellRenderer
	{

		private static final long serialVersionUID = 2871120209159693402L;
		
		public AttributiveCellRenderer()
		{
			setOpaque(true);
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			if (value != null)
			{
				setText(value.toString());
			}
			else
			{
				setText("");
			}
			// Differents for rows and cells
			setFont(FONT_ARIAL_PLAIN_16);
			setForeground(Color.BLUE);
			// Even rows are gray and odd rows white. For example, with 4 rows, rows 0 and 2 are
			// gray, and row 3, the last, is orange instead of white.
			if ((row % 2) == 0)
				setBackground(Color.LIGHT_GRAY);
			else
				setBackground(Color.WHITE);
			if (row == table.getRowCount() - 1)
				setBackground(Color.ORANGE);
			return this;
		}
	}
	
	/**
	 * Days renderer. It alternates gray and white and paints orange the row whose first cell
	 * equals today's date in the format chosen by DATEFORMAT_IS_FR. It tests column 0 for every
	 * cell, so the whole row is colored.
	 */
	class AttributiveCellRendererDays extends JLabel implements TableCellRenderer
	{

		private static final long serialVersionUID = 2871120209159693402L;
		
		public AttributiveCellRendererDays()
		{
			setOpaque(true);
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			if (value != null)
			{
				setText(value.toString());
			}
			// Differents for rows and cells
			setFont(FONT_ARIAL_PLAIN_16);
			setForeground(Color.BLUE);
			if ((row % 2) == 0)
				setBackground(Color.LIGHT_GRAY);
			else
				setBackground(Color.WHITE);
			// The parameter is read on each paint, so it must match the value used when the row
			// labels were built.
			if (Boolean.parseBoolean(CL_Parameters.get("DATEFORMAT_IS_FR")))
			{
				if (table.getValueAt(row, 0).toString().equals(m_sDay + "/" + m_sMonth + "/" + m_sYear))
					setBackground(Color.ORANGE);
			}
			else
			{
				if (table.getValueAt(row, 0).toString().equals(m_sMonth + "/" + m_sDay + "/" + m_sYear))
					setBackground(Color.ORANGE);
			}
			return this;
		}
	}
	
	/**
	 * Marks the row whose label equals today's month and year joined by "-", which must stay the
	 * format built in the months loops.
	 */
	class AttributiveCellRendererMonths extends JLabel implements TableCellRenderer
	{

		private static final long serialVersionUID = 2871120209159693402L;
		
		public AttributiveCellRendererMonths()
		{
			setOpaque(true);
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			if (value != null)
			{
				setText(value.toString());
			}
			// Differents for rows and cells
			setFont(FONT_ARIAL_PLAIN_16);
			setForeground(Color.BLUE);
			if ((row % 2) == 0)
				setBackground(Color.LIGHT_GRAY);
			else
				setBackground(Color.WHITE);
			if (table.getValueAt(row, 0).toString().equals(m_sMonth + "-" + m_sYear))
				setBackground(Color.ORANGE);
			return this;
		}
	}
	
	/**
	 * Marks the row whose year cell, turned to text, equals today's year string.
	 */
	class AttributiveCellRendererYears extends JLabel implements TableCellRenderer
	{

		private static final long serialVersionUID = 2871120209159693402L;
		
		public AttributiveCellRendererYears()
		{
			setOpaque(true);
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			if (value != null)
			{
				setText(value.toString());
			}
			// Differents for rows and cells
			setFont(FONT_ARIAL_PLAIN_16);
			setForeground(Color.BLUE);
			if ((row % 2) == 0)
				setBackground(Color.LIGHT_GRAY);
			else
				setBackground(Color.WHITE);
			if (table.getValueAt(row, 0).toString().equals(m_sYear))
				setBackground(Color.ORANGE);
			return this;
		}
	}
	
	/**
	 * Is Dialog visible?
	 * 
	 * @return boolean Yes/No
	 */
	public boolean getVisible()
	{
		// Reports Swing visibility, which stays true during the closing slide until
		// setVisible(false) runs.
		return isVisible();
	}
	
	/**
	 * Is Dialog on start?
	 * @return yes/no
	 */
	public boolean getOnStart()
	{
		// Current checkbox state; every toggle has already written it to ONSTART.
		return m_chkOnStart.isSelected();
	}
	
	/**
	 * Long => String
	 * 
	 * @param _l
	 *            Long
	 * @return String HH:mm
	 */
	private String lToS(long _l)
	{
		// Converts milliseconds to hours and minutes, dropping the seconds, and hours do not wrap
		// at 24: 90,000,000 ms gives 25 hours and 0 minutes, "25:00".
		long h = _l / 1000 / 60 / 60;
		long m = _l / 1000 / 60 - h * 60;
		return addZero(h) + ":" + addZero(m);
	}
	
	/**
	 * Long => String
	 * 
	 * @param _l
	 *            Long
	 * @return String HH:mm:ss
	 */
	private String lToHHmmss(long _l)
	{
		// For example, 27,045,000 ms gives h = 7, m = 450 - 420 = 30 and s = 27045 - 25200 - 1800
		// = 45, which is "07:30:45".
		long h = _l / 1000 / 60 / 60;
		long m = _l / 1000 / 60 - h * 60;
		long s = (_l / 1000) - h * 60 * 60 - m * 60;
		return addZero(h) + ":" + addZero(m) + ":" + addZero(s);
	}
	
	/**
	 * Add zero to long
	 * 
	 * @param _l
	 * @return 01
	 */
	private String addZero(long _l)
	{
		// Pads only values below 10: 7 gives "07", while 12 and 123 stay as they are.
		if (_l < 10)
			return "0" + _l;
		else
			return _l + "";
	}

	/**
	 * Handles the four navigation buttons. Each branch rechecks that data exists in that
	 * direction, moves the month or year, selects it in the shared source and rebuilds just that
	 * table.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == m_btnPreviousDay)
		{
			if (CL_PresenceDays.existPrevious())
			{
				// Stepping back from month 1 wraps to month 12 of the previous year.
				int iMonth = m_iMonth_Days - 1, iYear = m_iYear_Days;
				if (iMonth < 1)
				{
					iMonth = 12;
					iYear--;
				}
				// refreshDays selects the same month again and re-evaluates which buttons are
				// enabled.
				CL_PresenceDays.setXMLFile(iMonth, iYear, false);
				m_iMonth_Days = iMonth;
				m_iYear_Days = iYear;
				refreshDays();
			}
		}
		else if (e.getSource() == m_btnPreviousMonth)
		{
			if (CL_PresenceMonths.existPrevious())
			{
				// The month buttons page the months table one whole year at a time.
				int iYear = m_iYear_Months - 1;
				CL_PresenceMonths.setXMLFile(iYear, false);
				m_iYear_Months = iYear;
				refreshMonths();
			}
		}
		else if (e.getSource() == m_btnNextDay)
		{
			if (CL_PresenceDays.existNext())
			{
				// Stepping forward from month 12 wraps to month 1 of the next year.
				int iMonth = m_iMonth_Days + 1, iYear = m_iYear_Days;
				if (iMonth > 12)
				{
					iMonth = 1;
					iYear++;
				}
				CL_PresenceDays.setXMLFile(iMonth, iYear, false);
				m_iMonth_Days = iMonth;
				m_iYear_Days = iYear;
				refreshDays();
			}
		}
		else if (e.getSource() == m_btnNextMonth)
		{
			if (CL_PresenceMonths.existNext())
			{
				int iYear = m_iYear_Months + 1;
				CL_PresenceMonths.setXMLFile(iYear, false);
				m_iYear_Months = iYear;
				refreshMonths();
			}
		}
	}
}
