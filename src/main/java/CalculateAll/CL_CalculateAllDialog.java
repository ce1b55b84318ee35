/*
 * Dialog with one checkbox per weekday that chooses which days the presence calculation covers.
 * The constructor builds a single column of checkboxes plus OK and Cancel buttons, fills the boxes
 * from stored parameters and leaves the dialog hidden. On OK, controls requires at least one
 * ticked day; then saveParameters writes each box to CL_Parameters, the dialog hides and the
 * controller's calculateAll runs. On Cancel, restoreParameters reloads the stored values.
 */
package CalculateAll;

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
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A dialog window allowing to choose different criteria of the day presence calculation
 * 
 */
public class CL_CalculateAllDialog extends JDialog implements CL_Constants, ActionListener
{
	private static final long serialVersionUID = -7679594664347986420L;

	/**
	 * Set once in the constructor; it receives the calculateAll call after a successful save.
	 */
	private CL_Controller m_controller = null;
	
	private JButton m_btnSave = null;
	private JButton m_btnCancel = null;
	
	private JCheckBox m_chkMonday = null;
	private JCheckBox m_chkTuesday = null;
	private JCheckBox m_chkWednesday = null;
	private JCheckBox m_chkThursday = null;
	private JCheckBox m_chkFriday = null;
	private JCheckBox m_chkSaturday = null;
	private JCheckBox m_chkSunday = null;
	
	public CL_CalculateAllDialog(CL_Controller _controller)
	{
		//Window basic parameters
		setTitle(CL_Translations.translateByID(7, CL_Application.m_sLang));
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
		setFont(FONT_ARIAL_PLAIN_13);
		
		m_controller = _controller;
		
		//Main panel containing one checkbox per day of the week
		JPanel pnl = new JPanel();
		pnl.setLayout(new GridBagLayout());
				
		// One constraints object is reused for every add. GridBagLayout copies the constraints on
		// each add, so changing gridy afterwards does not move components already added.
		GridBagConstraints c = new GridBagConstraints();
		
		// Components keep their preferred size, sit at the left of their cell and get 10 pixels of
		// internal padding each way.
		c.fill = GridBagConstraints.NONE;
	    c.anchor = GridBagConstraints.WEST;
	    c.ipadx = 10;
	    c.ipady = 10;
	    
	    c.gridx = 0;
	    c.gridy = 1;
	    // Blank labels at rows 1 and 9 pad the column above and below the seven day rows, which
	    // are rows 2 to 8, all in column 0.
	    pnl.add(new JLabel(" "), c);
	    c.gridx = 0;
	    c.gridy = 2;
	    pnl.add(m_chkMonday = CL_AWT.createCheckBox200(CL_Translations.translateByID(40, CL_Application.m_sLang)), c);
	    c.gridx = 0;
	    c.gridy = 3;
	    pnl.add(m_chkTuesday = CL_AWT.createCheckBox200(CL_Translations.translateByID(41, CL_Application.m_sLang)), c);
	    c.gridx = 0;
	    c.gridy = 4;
	    pnl.add(m_chkWednesday = CL_AWT.createCheckBox200(CL_Translations.translateByID(42, CL_Application.m_sLang)), c);
	    c.gridx = 0;
	    c.gridy = 5;
	    pnl.add(m_chkThursday = CL_AWT.createCheckBox200(CL_Translations.translateByID(43, CL_Application.m_sLang)), c);
	    c.gridx = 0;
	    c.gridy = 6;
	    pnl.add(m_chkFriday = CL_AWT.createCheckBox200(CL_Translations.translateByID(44, CL_Application.m_sLang)), c);
	    c.gridx = 0;
	    c.gridy = 7;
	    pnl.add(m_chkSaturday = CL_AWT.createCheckBox200(CL_Translations.translateByID(45, CL_Application.m_sLang)), c);
	    c.gridx = 0;
	    c.gridy = 8;
	    pnl.add(m_chkSunday = CL_AWT.createCheckBox200(CL_Translations.translateByID(46, CL_Application.m_sLang)), c);
	    c.gridx = 0;
	    c.gridy = 9;
	    pnl.add(new JLabel(" "), c);
	    
	    getContentPane().add(pnl, BorderLayout.CENTER);
		
		//Panel containg the button block OK/Cancel
		JPanel pnlButtons = new JPanel();
		pnlButtons.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByID(14, CL_Application.m_sLang)));
		pnlButtons.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(16, CL_Application.m_sLang)));
		
		getContentPane().add(pnlButtons, BorderLayout.SOUTH);
		
		// Loads the stored ticks at construction, so the dialog first opens with the last saved
		// choice.
		restoreParameters();
		
		//Rendering
		this.pack();
		this.setResizable(false);
		this.setLocationRelativeTo(null);
		this.setVisible(false);
	}
	
	private void restoreParameters()
	{
		// Boolean.parseBoolean gives true only for the text "true" in any letter case. A null or
		// any other value leaves the box unticked, so a key that was never saved shows as
		// unchecked.
		m_chkMonday.setSelected(Boolean.parseBoolean(CL_Parameters.get("L")));
		m_chkTuesday.setSelected(Boolean.parseBoolean(CL_Parameters.get("MA")));
		m_chkWednesday.setSelected(Boolean.parseBoolean(CL_Parameters.get("ME")));
		m_chkThursday.setSelected(Boolean.parseBoolean(CL_Parameters.get("J")));
		m_chkFriday.setSelected(Boolean.parseBoolean(CL_Parameters.get("V")));
		m_chkSaturday.setSelected(Boolean.parseBoolean(CL_Parameters.get("S")));
		m_chkSunday.setSelected(Boolean.parseBoolean(CL_Parameters.get("D")));
	}
	
	private void saveParameters()
	{
		// Appending an empty string turns each boolean into "true" or "false", the exact text
		// restoreParameters parses back. The keys match those in restoreParameters one for one.
		CL_Parameters.set("L", m_chkMonday.isSelected() + "");
		CL_Parameters.set("MA", m_chkTuesday.isSelected() + "");
		CL_Parameters.set("ME", m_chkWednesday.isSelected() + "");
		CL_Parameters.set("J", m_chkThursday.isSelected() + "");
		CL_Parameters.set("V", m_chkFriday.isSelected() + "");
		CL_Parameters.set("S", m_chkSaturday.isSelected() + "");
		CL_Parameters.set("D", m_chkSunday.isSelected() + "");
	}
	
	public void actionPerformed(ActionEvent e)
	{
		// Compares the event source with the two buttons; events from any other source are
		// ignored.
		if(e.getSource() == m_btnSave)
		{
			// If validation fails, nothing is saved, the dialog stays open and the red highlight
			// shows.
			if (controls() == true)
			{
				// The parameters are stored and the dialog hidden before calculateAll runs, so
				// anything that reads the parameters during the calculation sees the new choice.
				saveParameters();
	
				this.setVisible(false);
				m_controller.calculateAll();
			}
		}
		else if (e.getSource() == m_btnCancel)
		{
			// Discards unsaved tick changes by reloading the stored values, so the next opening
			// shows the last saved choice.
			restoreParameters();
			this.setVisible(false);
		}
	}
	
	/**
	 * These getters read the live checkboxes, which may hold unsaved ticks while the dialog is
	 * open.
	 */
	public boolean getMonday()
	{
		return m_chkMonday.isSelected();
	}
	
	public boolean getTuesday()
	{
		return m_chkTuesday.isSelected();
	}
	
	public boolean getWednesday()
	{
		return m_chkWednesday.isSelected();
	}
	
	public boolean getThursday()
	{
		return m_chkThursday.isSelected();
	}
	
	public boolean getFriday()
	{
		return m_chkFriday.isSelected();
	}
	
	public boolean getSaturday()
	{
		return m_chkSaturday.isSelected();
	}
	
	public boolean getSunday()
	{
		return m_chkSunday.isSelected();
	}
	
	/**
	 * Checks if at least one day is selected
	 * If not, sets the background to red
	 * @return boolean Success or failure this test
	 */
	private boolean controls()
	{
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
		
		// Fails only when all seven boxes are unticked. For example, with just Saturday ticked the
		// test passes and true is returned.
		if( !m_chkMonday.isSelected() && !m_chkTuesday.isSelected() && !m_chkWednesday.isSelected() && !m_chkThursday.isSelected() && !m_chkFriday.isSelected() && !m_chkSaturday.isSelected() && !m_chkSunday.isSelected() )
		{
			m_chkMonday.setBackground(Color.RED);
			m_chkTuesday.setBackground(Color.RED);
			m_chkWednesday.setBackground(Color.RED);
			m_chkThursday.setBackground(Color.RED);
			m_chkFriday.setBackground(Color.RED);
			m_chkSaturday.setBackground(Color.RED);
			m_chkSunday.setBackground(Color.RED);
			return false;
		}
		
		return true;
	}
}
