/*
 * Lets the user choose days of the week with seven check boxes whose starting states are read from
 * CL_Parameters. The constructor builds the form, loads the stored values through
 * restoreParameters, sizes the window, places it at the bottom right of the screen and leaves it
 * hidden, so a caller must show it. Save hides the dialog only when controls finds at least one
 * day ticked, and Cancel reloads the stored values before hiding it. Callers read the choice
 * through the day getters, which report the live check box states.
 */
package Hours;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CL_AllDaysDialog extends JDialog implements CL_Constants, ActionListener {
	private static final long serialVersionUID = -7679594664347986420L;

	private JButton		m_btnSave					= null;
	private JButton		m_btnCancel					= null;
	private JCheckBox	m_chkMonday					= null;
	private JCheckBox	m_chkTuesday				= null;
	private JCheckBox	m_chkWednesday				= null;
	private JCheckBox	m_chkThursday				= null;
	private JCheckBox	m_chkFriday					= null;
	private JCheckBox	m_chkSaturday				= null;
	private JCheckBox	m_chkSunday					= null;

	/**
	 * Create the day selection dialog, placed at the bottom right of the screen and initially hidden
	 * 
	 * @param _controller, application controller
	 */
	public CL_AllDaysDialog(CL_Controller _controller) {

		// The title and every label below are looked up by numeric ID in the current application
		// language.
		setTitle(CL_Translations.translateByID(27, CL_Application.m_sLang));
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
		setFont(FONT_ARIAL_PLAIN_13);

		JPanel pnl = new JPanel();
		pnl.setLayout(new GridBagLayout());

		// GRIDBAG CONTRAINTS //
		GridBagConstraints c = new GridBagConstraints();
		// No fill and a WEST anchor keep each box at its own width and left aligned, while ipadx
		// and ipady add 10 pixels of internal padding to every cell.
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.ipadx = 10;
		c.ipady = 10;
		// LINE 1
		c.gridx = 0;
		// Everything sits in column 0, and the blank labels in rows 1 and 9 frame the day boxes in
		// rows 2 to 8 with empty space.
		c.gridy = 1;
		pnl.add(new JLabel(" "), c);

		c.gridx = 0;
		c.gridy = 2;
		pnl.add(m_chkMonday = CL_AWT.createCheckBox200(CL_Translations.translateByID(40, CL_Application.m_sLang)), c);

		c.gridx = 0;
		c.gridy = 3;
		pnl.add(m_chkTuesday = CL_AWT.createCheckBox200(CL_Translations.translateByID(41, CL_Application.m_sLang)), c);

		c.gridx = 0;
		c.gridy = 4;
		pnl.add(m_chkWednesday = CL_AWT.createCheckBox200(CL_Translations.translateByID(42, CL_Application.m_sLang)),
				c);

		c.gridx = 0;
		c.gridy = 5;
		pnl.add(m_chkThursday = CL_AWT.createCheckBox200(CL_Translations.translateByID(43, CL_Application.m_sLang)),
				c);

		c.gridx = 0;
		c.gridy = 6;
		pnl.add(m_chkFriday = CL_AWT.createCheckBox200(CL_Translations.translateByID(44, CL_Application.m_sLang)), c);

		c.gridx = 0;
		c.gridy = 7;
		pnl.add(m_chkSaturday = CL_AWT.createCheckBox200(CL_Translations.translateByID(45, CL_Application.m_sLang)),
				c);

		c.gridx = 0;
		c.gridy = 8;
		pnl.add(m_chkSunday = CL_AWT.createCheckBox200(CL_Translations.translateByID(46, CL_Application.m_sLang)), c);

		c.gridx = 0;
		c.gridy = 9;
		pnl.add(new JLabel(" "), c);

		getContentPane().add(pnl, BorderLayout.CENTER);

		// Save and Cancel, told apart in actionPerformed by these two fields.
		JPanel pnlButtons = new JPanel();
		pnlButtons.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByID(14, CL_Application.m_sLang)));
		pnlButtons.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(16, CL_Application.m_sLang)));
		getContentPane().add(pnlButtons, BorderLayout.SOUTH);

		// Must run after all seven boxes exist, since it calls setSelected on each one, and before
		// pack.
		restoreParameters();

		pack();
		setResizable(false);

		// The position relies on pack having set the size, because width and height would
		// otherwise be zero. For example, with a screen 1080 high and a dialog 300 high, the top
		// edge lands at 1080 - 300 - 50 = 730, and the right edge meets the screen edge.
		int i = (int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight() - this.getHeight() - 50);
		setLocation(new Point((int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() - this.getWidth()), i));
		this.setVisible(false);
	}

	private void restoreParameters() {
		// parseBoolean gives true only for "true" in any case, so a missing or other value leaves
		// the box unticked.
		m_chkMonday.setSelected(Boolean.parseBoolean(CL_Parameters.get("L")));
		m_chkTuesday.setSelected(Boolean.parseBoolean(CL_Parameters.get("MA")));
		m_chkWednesday.setSelected(Boolean.parseBoolean(CL_Parameters.get("ME")));
		m_chkThursday.setSelected(Boolean.parseBoolean(CL_Parameters.get("J")));
		m_chkFriday.setSelected(Boolean.parseBoolean(CL_Parameters.get("V")));
		m_chkSaturday.setSelected(Boolean.parseBoolean(CL_Parameters.get("S")));
		m_chkSunday.setSelected(Boolean.parseBoolean(CL_Parameters.get("D")));
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// The source is compared by reference with the two button fields, so no other component
		// triggers either branch.
		if (e.getSource() == m_btnSave) {
			// When the check fails, the dialog stays open with the boxes shown in red.
			if (controls()) {
				this.setVisible(false);
			}
		}
		else if (e.getSource() == m_btnCancel) {
			// Any ticks changed since the last load are discarded in favour of the values held in
			// CL_Parameters.
			restoreParameters();
			this.setVisible(false);
		}
	}

	/**
	 * Returns the box state at the moment of the call, including ticks not yet confirmed with
	 * Save.
	 */
	public boolean getMonday() {
		return m_chkMonday.isSelected();
	}

	public boolean getTuesday() {
		return m_chkTuesday.isSelected();
	}

	public boolean getWednesday() {
		return m_chkWednesday.isSelected();
	}

	public boolean getThursday() {
		return m_chkThursday.isSelected();
	}

	public boolean getFriday() {
		return m_chkFriday.isSelected();
	}

	public boolean getSaturday() {
		return m_chkSaturday.isSelected();
	}

	public boolean getSunday() {
		return m_chkSunday.isSelected();
	}

	/**
	 * Clears the colours from any earlier failure first, then returns true if any box is ticked
	 * and false when all seven are empty.
	 */
	private boolean controls() {
		// SET COLORS //
		m_chkMonday.setForeground(Color.BLACK);
		m_chkTuesday.setForeground(Color.BLACK);
		m_chkWednesday.setForeground(Color.BLACK);
		m_chkThursday.setForeground(Color.BLACK);
		m_chkFriday.setForeground(Color.BLACK);
		m_chkSaturday.setForeground(Color.BLACK);
		m_chkSunday.setForeground(Color.BLACK);
		// A null background takes the panel's again, clearing the red of an earlier failure.
		m_chkMonday.setBackground(null);
		m_chkTuesday.setBackground(null);
		m_chkWednesday.setBackground(null);
		m_chkThursday.setBackground(null);
		m_chkFriday.setBackground(null);
		m_chkSaturday.setBackground(null);
		m_chkSunday.setBackground(null);

		// CHECK IF AT LEAST ONE CHECKBOX IS CHECKED //
		if (m_chkMonday.isSelected() || m_chkTuesday.isSelected() || m_chkWednesday.isSelected() ||
				m_chkThursday.isSelected() || m_chkFriday.isSelected() || m_chkSaturday.isSelected() ||
				m_chkSunday.isSelected()) {
			return true;
		}
		else {
			// All seven boxes turn red to flag the empty choice, and the next call to controls
			// resets them first.
			m_chkMonday.setBackground(Color.RED);
			m_chkTuesday.setBackground(Color.RED);
			m_chkWednesday.setBackground(Color.RED);
			m_chkThursday.setBackground(Color.RED);
			m_chkFriday.setBackground(Color.RED);
			m_chkSaturday.setBackground(Color.RED);
			m_chkSunday.setBackground(Color.RED);
			return false;
		}
	}
} // END CLASS
