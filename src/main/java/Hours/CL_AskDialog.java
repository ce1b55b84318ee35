package Hours;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_PresenceDays;
import Application.Model.CL_Translations;

import Bean.CL_BeanPresenceDay;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Date;
import Util.CL_Dateformat;
import Util.CL_Fcts;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Dialog computing the presence hours (total, average, max, min and count)
 * between a start date and an end date.
 */
public class CL_AskDialog extends JDialog implements CL_Constants, ActionListener {

	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -5421946953976932747L;

	
	////////////
	// LABELS //
	////////////
	/** The m lbl total. */
	private JLabel m_lblTotal = null;
	
	
	/** The m lbl average. */
	private JLabel m_lblAverage = null;
	
	
	/** The m lbl count. */
	private JLabel m_lblCount = null;
	
	/** The m lbl max. */
	private JLabel m_lblMax = null;
	
	/** The m lbl max date. */
	private JLabel m_lblMaxDate = null;
	
	/** The m lbl min. */
	private JLabel m_lblMin = null;
	
	/** The m lbl min date. */
	private JLabel m_lblMinDate = null;

	
	///////////
	// TEXTS //
	///////////
	/** The m txt start date. */
	private JTextField m_txtStartDate = null;
	
	
	/** The m txt end date. */
	private JTextField m_txtEndDate = null;

	
	////////////
	// BUTTON //
	////////////
	/** The m btn compute. */
	private JButton m_btnCompute = null;
	
	
	/** The m btn cancel. */
	private JButton m_btnCancel = null;

	
	/** The Day. */
	private String m_sDay = null;
	
	
	/** The Month. */
	private String m_sMonth = null;
	
	
	/** The Year. */
	private String m_sYear = null;

	
	/** The ask all days dialog. */
	private CL_AllDaysDialog m_dlgAskAllDlg = null;


	/**
	 * The Constructor.
	 * 
	 * @param _controller The Controller
	 */
	public CL_AskDialog(final CL_Controller _controller) {
		super();
		
		// Set initial values
		setFont(FONT_ARIAL_PLAIN_13);
		setTitle("Presence");
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
		
		// Owned by this dialog. Its weekday getters decide which days compute() includes, and
		// Cancel hides it too.
		m_dlgAskAllDlg = new CL_AllDaysDialog(_controller);
		
		this.addWindowListener(new WindowHandler());
		
		// Panel (TODAY)
		final JPanel pnlToday = new JPanel();
		pnlToday.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.ipadx = 5;
		c.ipady = 5;

		// Label and Text (Start Date)
		c.gridx = 0;
		c.gridy = 0;
		pnlToday.add(CL_AWT.createLabelB(CL_Translations.translateByID(28, CL_Application.m_sLang)), c);
		c.gridx = 1;
		c.gridy = 0;
		pnlToday.add(m_txtStartDate = CL_AWT.createTextField120(""), c);

		// Label and Text (End Date)
		c.gridx = 0;
		c.gridy = 1;
		pnlToday.add(CL_AWT.createLabelB(CL_Translations.translateByID(29, CL_Application.m_sLang)), c);
		c.gridx = 1;
		c.gridy = 1;
		pnlToday.add(m_txtEndDate = CL_AWT.createTextField120(""), c);

		c.gridx = 0;
		c.gridy = 2;
		pnlToday.add(new JLabel(" "), c);

		final JPanel pnlResults = new JPanel();
		// Seven rows, one per result label added below. Adding a label means changing the row
		// count.
		pnlResults.setLayout(new GridLayout(7, 1, 3, 3));
		pnlResults.setBorder(BorderFactory.createLineBorder(Color.RED));
		// Label (Computed Total Hours)
		pnlResults.add(m_lblTotal = CL_AWT.createLabelB24("? " + lToHHmm(0L)));
		// Label (Computed Average Hours)
		pnlResults.add(m_lblAverage = CL_AWT.createLabelB24("? " + lToHHmmss(0L) + "/" + CL_Translations.translateByID(32, CL_Application.m_sLang)));
		// Label (Max)
		pnlResults.add(m_lblMax = CL_AWT.createLabelB24("? (Max) = " + lToHHmm(0L)));
		pnlResults.add(m_lblMaxDate = CL_AWT.createLabelB24("[]"));
		// Label (Min)
		pnlResults.add(m_lblMin = CL_AWT.createLabelB24("? (Min) = " + lToHHmm(0L)));
		pnlResults.add(m_lblMinDate = CL_AWT.createLabelB24("[]"));
		// Label (Count of days)
		pnlResults.add(m_lblCount = CL_AWT.createLabelB24("? (n = 0)"));

		c.gridx = 0;
		c.gridy = 6;
		c.gridwidth = 2;
		pnlToday.add(pnlResults, c);

		c.gridx = 0;
		c.gridy = 7;
		c.gridwidth = 1;
		pnlToday.add(new JLabel(" "), c);

		c.gridx = 0;
		c.gridy = 8;
		pnlToday.add(m_btnCompute = CL_AWT.createButton120(this, CL_Translations.translateByID(27, CL_Application.m_sLang)), c);
		c.gridx = 1;
		c.gridy = 8;
		pnlToday.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(16, CL_Application.m_sLang)), c);

		getContentPane().add(pnlToday, BorderLayout.CENTER);
				
		final Calendar c1 = new GregorianCalendar();
		c1.setTime(new Date());
		// The default range is the whole current year. "01/01/" reads the same in both date
		// formats.
		m_txtStartDate.setText("01/01/" + c1.get(Calendar.YEAR));
		// The end date has to follow the configured day/month order, or controls() would reject
		// it.
		if (Boolean.parseBoolean(CL_Parameters.get("DATEFORMAT_IS_FR"))) {
			m_txtEndDate.setText("31/12/" + c1.get(Calendar.YEAR));	
		} else {
			m_txtEndDate.setText("12/31/" + c1.get(Calendar.YEAR));
		}

		pack();
		setResizable(false);
		setVisible(false);
	}


	/**
	 * The Class WindowHandler.
	 */
	class WindowHandler extends WindowAdapter {
			
		/* (non-Javadoc)
		 * @see java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent)
		 */
		@Override
		public void windowClosing(final WindowEvent e) {
			// Hides instead of disposing, so initialize() can show the dialog again with its
			// fields kept. Unlike Cancel, this leaves the weekday dialog open.
			setVisible(false);
		}
	}


	/**
	 * Initialize Screen.
	 */
	public void initialize() {		
		
		// Places the dialog against the right screen edge, with its bottom 50 pixels above the
		// screen bottom.
		final int i = (int)(Toolkit.getDefaultToolkit().getScreenSize().getHeight() - getHeight() - 50);
		this.setLocation(new Point((int)(Toolkit.getDefaultToolkit().getScreenSize().getWidth() - getWidth()), i));

		// The weekday selection dialog is shown together with this one, because compute() reads
		// its checkboxes.
		setVisible(true);
		m_dlgAskAllDlg.setVisible(true);
	}


	/**
	 * Controls.
	 *
	 * @return true, if successful
	 */
	public boolean controls() {
		boolean ok = true;

		// Clears red marks from an earlier check before the fields are tested again.
		m_txtStartDate.setBackground(Color.WHITE);
		m_txtEndDate.setBackground(Color.WHITE);
		if (Boolean.parseBoolean(CL_Parameters.get("DATEFORMAT_IS_FR"))) {
			// Start date (non empty and valid)
			if (m_txtStartDate.getText().equals("")) {
				m_txtStartDate.setBackground(Color.RED);
				ok = false;
			} else if (!CL_Date.isValid(m_txtStartDate.getText(), true, "dd/MM/yyyy")) {
				m_txtStartDate.setBackground(Color.RED);
				ok = false;
			}

			// End date (non empty and valid)
			if (m_txtEndDate.getText().equals("")) {
				m_txtEndDate.setBackground(Color.RED);
				ok = false;
			} else if (!CL_Date.isValid(m_txtEndDate.getText(), true, "dd/MM/yyyy")) {
				m_txtEndDate.setBackground(Color.RED);
				ok = false;
			}	

			// Dates in the correct order
			try {
				// Order is checked only when both fields passed. Equal dates are accepted, so a
				// single day is a valid range.
				if (ok && DATEFORMATddMMyyyy.parse(m_txtStartDate.getText()).after(DATEFORMATddMMyyyy.parse(m_txtEndDate.getText()))) {
					m_txtStartDate.setBackground(Color.RED);
					m_txtEndDate.setBackground(Color.RED);
					ok = false;
				}
			} catch (final ParseException e) {
				m_txtStartDate.setBackground(Color.RED);
				m_txtEndDate.setBackground(Color.RED);
				ok = false;
			}
		} else {
			// Start date (non empty and valid)
			if (m_txtStartDate.getText().equals("")) {
				m_txtStartDate.setBackground(Color.RED);
				ok = false;
			} else if (!CL_Date.isValid(m_txtStartDate.getText(), true, "MM/dd/yyyy")) {
				m_txtStartDate.setBackground(Color.RED);
				ok = false;
			}

			// End date (non empty and valid)
			if (m_txtEndDate.getText().equals("")) {
				m_txtEndDate.setBackground(Color.RED);
				ok = false;
			} else if (!CL_Date.isValid(m_txtEndDate.getText(), true, "MM/dd/yyyy")) {
				m_txtEndDate.setBackground(Color.RED);
				ok = false;
			}	

			// Dates in the correct order
			try {
				// Same order rule as the dd/MM/yyyy branch, using the month-first format.
				if (ok && DATEFORMATMMddyyyy.parse(m_txtStartDate.getText()).after(DATEFORMATMMddyyyy.parse(m_txtEndDate.getText()))) {
					m_txtStartDate.setBackground(Color.RED);
					m_txtEndDate.setBackground(Color.RED);
					ok = false;
				}
			} catch (final ParseException e) {
				m_txtStartDate.setBackground(Color.RED);
				m_txtEndDate.setBackground(Color.RED);
				ok = false;
			}
		}
		
		return ok;
	}


	/**
	 * Compute.
	 */
	public void compute() {
		// Sum in milliseconds of the hours of every selected day in the range.
		long lResult = 0L;

		int iStartMonth = 0;
		int iEndMonth = 0;
		int iStartYear = 0;
		int iEndYear = 0;

		if (Boolean.parseBoolean(CL_Parameters.get("DATEFORMAT_IS_FR"))) {
			// Safe only after controls() has passed, which actionPerformed ensures. The substring
			// positions need the exact ten-character dd/MM/yyyy form: day 0-2, month 3-5, year
			// 6-10.
			iStartMonth = Integer.parseInt(m_txtStartDate.getText().substring(3,5));
			iStartYear = Integer.parseInt(m_txtStartDate.getText().substring(6,10));
			iEndMonth = Integer.parseInt(m_txtEndDate.getText().substring(3,5));
			iEndYear = Integer.parseInt(m_txtEndDate.getText().substring(6,10));
		} else {
			// In MM/dd/yyyy the month sits at 0-2. The year stays at 6-10 in both formats.
			iStartMonth = Integer.parseInt(m_txtStartDate.getText().substring(0,2));
			iStartYear = Integer.parseInt(m_txtStartDate.getText().substring(6,10));
			iEndMonth = Integer.parseInt(m_txtEndDate.getText().substring(0,2));
			iEndYear = Integer.parseInt(m_txtEndDate.getText().substring(6,10));
		}

		long lCount = 0L;
		long lMax = 0L;
		// Starting value meaning no minimum was found yet. Any positive day below it replaces it.
		long lMin = 999999999L;
		String sDateMin = "";
		String sDateMax = "";
		
		// Each month of the range is visited once, from the start month of the first year to the
		// end month of the last. Months in between take a full 1 to 12 span.
		for (int iYear = iStartYear; iYear <= iEndYear; iYear++) {
			// Full year for the years between the start and the end year
			final int iFirstMonth = (iYear == iStartYear) ? iStartMonth : 1;
			final int iLastMonth = (iYear == iEndYear) ? iEndMonth : 12;
			for (int iMonth = iFirstMonth; iMonth <= iLastMonth; iMonth++) {
				
				// Read XML File
				CL_PresenceDays.setXMLFile(iMonth, iYear, false);

				// The month file set just above is filtered again by the full start and end text.
				// Only days inside the range from that month's file are summed.
				final ArrayList<CL_BeanPresenceDay> alPresencesDays = CL_PresenceDays.selectAll_ByDates(m_txtStartDate.getText(), m_txtEndDate.getText());
				for (int i = 0; i < alPresencesDays.size(); i++) {
					Date d = null;
					try {
						// A day whose date fails to parse or whose weekday test throws is skipped
						// by the empty catch below. It leaves every total unchanged.
						d = CL_Dateformat.getddMMyyyy().parse(alPresencesDays.get(i).getDay() + "/" + alPresencesDays.get(i).getMonth() + "/" + alPresencesDays.get(i).getYear());

						final Calendar c = new GregorianCalendar();
						c.setTime(d);
						// A day counts only if its weekday is ticked in the all-days dialog. With
						// no weekday ticked, every result stays at zero.
						if ((c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY && m_dlgAskAllDlg.getMonday()) || 
								(c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY && m_dlgAskAllDlg.getTuesday()) ||
								(c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY && m_dlgAskAllDlg.getWednesday()) ||
								(c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY && m_dlgAskAllDlg.getThursday()) ||
								(c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY && m_dlgAskAllDlg.getFriday()) ||
								(c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY && m_dlgAskAllDlg.getSaturday()) ||
								(c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY && m_dlgAskAllDlg.getSunday())) {
							// Hours are held in milliseconds. For example, 30600000 is 8 h 30 min.
							final long lDay = alPresencesDays.get(i).getNHours();
							lResult += lDay;
							// Zero-hour days add nothing to the total and are not counted. The
							// average is therefore per day with hours, not per calendar day.
							if (lDay > 0L) {
								lCount++;
							}
							
							// The strict comparison keeps the first day reaching the maximum, in
							// list order. Since lMax starts at 0, an all-zero range leaves the max
							// date empty.
							if (lDay > lMax) {
								lMax = lDay;
								if (Boolean.parseBoolean(CL_Parameters.get("DATEFORMAT_IS_FR"))) {
									sDateMax = CL_Fcts.addZero(alPresencesDays.get(i).getDay()) + "/" + CL_Fcts.addZero(alPresencesDays.get(i).getMonth()) + "/" + alPresencesDays.get(i).getYear();
								} else {
									sDateMax = CL_Fcts.addZero(alPresencesDays.get(i).getMonth()) + "/" + CL_Fcts.addZero(alPresencesDays.get(i).getDay()) + "/" + alPresencesDays.get(i).getYear();
								}
							}
							// Zero-hour days never become the minimum. Ties keep the first day
							// found.
							if (lDay < lMin && lDay > 0L) {
								lMin = lDay;
								if (Boolean.parseBoolean(CL_Parameters.get("DATEFORMAT_IS_FR"))) {
									sDateMin = CL_Fcts.addZero(alPresencesDays.get(i).getDay()) + "/" + CL_Fcts.addZero(alPresencesDays.get(i).getMonth()) + "/" + alPresencesDays.get(i).getYear();
								} else {
									sDateMin = CL_Fcts.addZero(alPresencesDays.get(i).getMonth()) + "/" + CL_Fcts.addZero(alPresencesDays.get(i).getDay()) + "/" + alPresencesDays.get(i).getYear();
								}
							}
						}
					} catch (final Exception e) {
					}
				}

			}
		}

		// Computed Total Hours
		m_lblTotal.setText("? " + lToHHmm(lResult));

		// Computed Average Hours
		if (lCount > 0L) {
			// Integer division drops leftover milliseconds. For example, (30600000 + 27000000) / 2
			// = 28800000 shows 08:00:00.
			m_lblAverage.setText("? " + lToHHmmss(lResult / lCount) + "/" + CL_Translations.translateByID(32, CL_Application.m_sLang));
		} else {
			m_lblAverage.setText("? " + lToHHmmss(0L) + "/" + CL_Translations.translateByID(32, CL_Application.m_sLang));
		}
		
		// Max
		m_lblMax.setText("? (Max) = " + lToHHmm(lMax));
		m_lblMaxDate.setText("[" + sDateMax + "]");
		
		// Min
		if (lMin == 999999999L) {
			m_lblMin.setText("? (Min) = " + lToHHmm(0L));
		} else {
			m_lblMin.setText("? (Min) = " + lToHHmm(lMin));
		}
		m_lblMinDate.setText("[" + sDateMin + "]");

		// Count of days
		m_lblCount.setText("? n = " + lCount);
	}

	
	/**
	 * The Class AttributiveCellEditor.
	 */
	class AttributiveCellEditor extends JLabel implements TableCellEditor {
			
		/** The Constant serialVersionUID. */
		private static final long serialVersionUID = 966306323481420694L;
		
			   
		/**
		 * The Constructor.
		 */
		public AttributiveCellEditor() {
			setOpaque(true);
		}
		
			    
		/* (non-Javadoc)
		 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
		 */
		public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row, final int column) {
			// Together with isCellEditable returning false, this editor never lets a cell be
			// edited.
			return null;
		}

			
		/* (non-Javadoc)
		 * @see javax.swing.CellEditor#cancelCellEditing()
		 */
		public void cancelCellEditing() {						
		}
			
		
		/* (non-Javadoc)
		 * @see javax.swing.CellEditor#addCellEditorListener(javax.swing.event.CellEditorListener)
		 */
		public void addCellEditorListener(final CellEditorListener listener) {
		}
			
		
		/* (non-Javadoc)
		 * @see javax.swing.CellEditor#removeCellEditorListener(javax.swing.event.CellEditorListener)
		 */
		public void removeCellEditorListener(final CellEditorListener listener) {
		}
			
		
		/* (non-Javadoc)
		 * @see javax.swing.CellEditor#getCellEditorValue()
		 */
		public Object getCellEditorValue() {
			return null;
		}
			
		
		/* (non-Javadoc)
		 * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
		 */
		public boolean isCellEditable(final EventObject eo) {
			return false;
		}

			
		/* (non-Javadoc)
		 * @see javax.swing.CellEditor#shouldSelectCell(java.util.EventObject)
		 */
		public boolean shouldSelectCell(final EventObject event) {
			return false;
		}

			
		/* (non-Javadoc)
		 * @see javax.swing.CellEditor#stopCellEditing()
		 */
		public boolean stopCellEditing() {
			return false;
		}
	}


	/**
	 * The Class AttributiveCellRenderer.
	 */
	class AttributiveCellRenderer extends JLabel implements TableCellRenderer {
		
		/** The Constant serialVersionUID. */
		private static final long serialVersionUID = 2871120209159693402L;
		
		
		/**
		 * The Constructor.
		 */
		public AttributiveCellRenderer() {
			setOpaque(true); // let the JTable know to pay attention to its background
		}

		
		/* (non-Javadoc)
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
			if (value != null) {
				setText(value.toString());
			}
			setFont(FONT_ARIAL_PLAIN_16);
			setForeground(Color.BLUE);
			
			// Specific Row
			if ((row % 2) == 0) {
				setBackground(Color.LIGHT_GRAY);	
			} else {
				setBackground(Color.WHITE);	
			}

			// The last row is always drawn orange over the stripe colour.
			if (row == table.getRowCount() - 1) {
				setBackground(Color.ORANGE);	
			}
			
			return this;
		}
	}

	
	/**
	 * The Class AttributiveCellRendererDays.
	 */
	class AttributiveCellRendererDays extends JLabel implements TableCellRenderer {
		
		/** The Constant serialVersionUID. */
		private static final long serialVersionUID = 2871120209159693402L;
		
		
		/**
		 * The Constructor.
		 */
		public AttributiveCellRendererDays() {
			setOpaque(true); // let the JTable know to pay attention to its background
		}

		
		/* (non-Javadoc)
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
			// The same component is reused for every cell. A null value keeps whatever text the
			// previous cell set.
			if (value != null) {
				setText(value.toString());
			}
			setFont(FONT_ARIAL_PLAIN_16);
			setForeground(Color.BLUE);
			
			// Specific Row
			if ((row % 2) == 0) {
				setBackground(Color.LIGHT_GRAY);	
			} else {
				setBackground(Color.WHITE);	
			}
			
			// Marks the row whose first column matches the stored day, month and year, joined in
			// the configured order.
			if (Boolean.parseBoolean(CL_Parameters.get("DATEFORMAT_IS_FR"))) {
				if (table.getValueAt(row, 0).toString().equals(m_sDay + "/" + m_sMonth + "/" + m_sYear)) {
					setBackground(Color.ORANGE);
				}	
			} else {
				if (table.getValueAt(row, 0).toString().equals(m_sMonth + "/" + m_sDay + "/" + m_sYear)) {
					setBackground(Color.ORANGE);
				}
			}
			
			return this;
		}
	}

	
	/**
	 * The Class AttributiveCellRendererMonths.
	 */
	class AttributiveCellRendererMonths extends JLabel implements TableCellRenderer {
		
		/** The Constant serialVersionUID. */
		private static final long serialVersionUID = 2871120209159693402L;
		
		
		/**
		 * The Constructor.
		 */
		public AttributiveCellRendererMonths() {
			setOpaque(true); // let the JTable know to pay attention to its background
		}

		
		/* (non-Javadoc)
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
			if (value != null) {
				setText(value.toString());
			}
			setFont(FONT_ARIAL_PLAIN_16);
			setForeground(Color.BLUE);
			
			// Specific Row
			if ((row % 2) == 0) {
				setBackground(Color.LIGHT_GRAY);	
			} else {
				setBackground(Color.WHITE);	
			}
			
			// Marks the row whose first column equals month-year joined with a hyphen.
			if (table.getValueAt(row, 0).toString().equals(m_sMonth + "-" + m_sYear)) {
				setBackground(Color.ORANGE);
			}
			
			return this;
		}
	}

	
	/**
	 * The Class AttributiveCellRendererYears.
	 */
	class AttributiveCellRendererYears extends JLabel implements TableCellRenderer {
		
		/** The Constant serialVersionUID. */
		private static final long serialVersionUID = 2871120209159693402L;
		
		
		/**
		 * The Constructor.
		 */
		public AttributiveCellRendererYears() {
			setOpaque(true); // let the JTable know to pay attention to its background
		}

		
		/* (non-Javadoc)
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
			if (value != null) {
				setText(value.toString());
			}
			setFont(FONT_ARIAL_PLAIN_16);
			setForeground(Color.BLUE);
			
			// Specific Row
			if ((row % 2) == 0) {
				setBackground(Color.LIGHT_GRAY);	
			} else {
				setBackground(Color.WHITE);	
			}
			
			// Marks the row whose first column equals the stored year alone.
			if (table.getValueAt(row, 0).toString().equals(m_sYear)) {
				setBackground(Color.ORANGE);
			}
			
			return this;
		}
	}

	
	/**
	 * Convert "Hoursdigit in a long" in "Hoursdigit in String HH:mm:ss format".
	 * 
	 * @param _l Hoursdigit in a long
	 * 
	 * @return Hoursdigit in String HH:mm:ss format
	 */
	private String lToHHmmss(final long _l) {
		// _l is in milliseconds. For example, 3723000 gives h=1, m=2, s=3, shown as 01:02:03.
		// Hours are not wrapped at 24.
		final long h = _l /1000L /60L /60L;
		final long m = (_l /1000L /60L) - (h * 60L);
		final long s = (_l /1000L) - (h * 60L * 60L) - (m * 60L);
		
		return addZero(h) + ":" + addZero(m) + ":" + addZero(s);
	}

	
	/**
	 * Convert "Hoursdigit in a long" in "Hoursdigit in String HH:mm format".
	 * 
	 * @param _l Hoursdigit in a long
	 * 
	 * @return Hoursdigit in String HH:mm format
	 */
	private String lToHHmm(final long _l) {
		// Same split as lToHHmmss without seconds. For example, 90000000 ms gives 25:00.
		final long h = _l /1000L /60L /60L;
		final long m = (_l /1000L /60L) - (h * 60L);
		
		return addZero(h) + ":" + addZero(m);
	}

	
	/**
	 * Add zero.
	 * 
	 * @param _l Hoursdigit in a long
	 * 
	 * @return the string
	 */
	private String addZero(final long _l) {
		// Pads only single digits. Hours of 100 or more print in full.
		if (_l < 10L) {
			return "0" + _l;
		}
		return "" + _l;
	}
	

	// LISTENERS

	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		if (e.getSource() == m_btnCompute) {
			// compute() runs only on valid input, since it cuts the date text by fixed positions.
			if (controls()) {
				compute();
			} 
		} else if (e.getSource() == m_btnCancel) {
			setVisible(false);
			m_dlgAskAllDlg.setVisible(false);
		}
	}
}
