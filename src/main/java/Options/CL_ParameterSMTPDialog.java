/*
 * Builds a settings dialog, hidden at first, where the user picks a stored mail server record and
 * edits its sender, protocol, host, account, password, port and TLS flag, enters a receiver
 * address, and switches automatic sending on or off. The combo of mail server IDs drives the form:
 * each selection change runs the combo branch of actionPerformed, which loads the chosen record
 * into the fields through restoreMailServerByID. Save checks the form with controls, writes the
 * edited record through CL_MailServers, then stores the selected ID, the encrypted receiver and
 * the check box state through CL_Parameters. Cancel reloads those stored values and hides the
 * dialog. The test and send buttons hand the shared controller to CL_SMTP, and the public getters
 * read the fields as they are shown on screen.
 */
package Options;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_MailServers;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Bean.CL_BeanMailServer;

import Constants.CL_Constants;

import SMTP.CL_SMTP;

import Util.CL_AWT;
import Util.CL_Crypto;
import Util.CL_Fcts;
import Util.CL_OptionPane;
import Util.CL_Path;
import Util.CL_Validate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Class utilisée pour la configuration SMTP et l'envoi des rapports par email
 */
public class CL_ParameterSMTPDialog extends JDialog implements
		CL_Constants, ActionListener
	{

	// UID
	private static final long	serialVersionUID	= -7679594664347986420L;

	// Controller
	private CL_Controller	m_controller			= null;

	// Boutons
	private JButton			m_btnSave				= null;
	private JButton			m_btnCancel				= null;
	/**
	 * Sends a test message through CL_SMTP, but only once controls passes; it is enabled only
	 * while the automatic sending box is checked.
	 */
	private JButton			m_btnTest				= null;
	/**
	 * Sends the report for the month selected in m_cboDates; like the test button, it follows the
	 * automatic sending box.
	 */
	private JButton			m_btnSendEmail			= null;

	// ComboBox
	private JComboBox		m_cboDates				= null;
	/**
	 * Holds each mail server record's ID as a string, so every handler turns the selected item
	 * back into an int with Integer.parseInt before it looks up, updates or deletes the record.
	 */
	private JComboBox		m_cboMailServers		= null;
	private JButton			m_btnAddMailServer		= null;
	private JButton			m_btnEditMailServer		= null;
	private JButton			m_btnDeleteMailServer	= null;

	// Champs spécifiques
	private JComboBox		m_cboIMAP				= null;
	/**
	 * Host name or IP of the selected record; controls only requires it to be non-empty.
	 */
	private JTextField		m_txtServeur			= null;
	private JTextField		m_txtCompte				= null;
	private JTextField		m_txtPort				= null;
	private JTextField		m_txtEmailSender		= null;
	private JTextField		m_txtEmailReceiver		= null;
	private JPasswordField	m_txtMotPasse			= null;
	private JCheckBox		m_chkSSL				= null;
	/**
	 * Acts as the master switch: its item listener enables or disables nearly every other control,
	 * and its state is stored as CHKSENDEMAIL.
	 */
	private JCheckBox		m_chkSendEmail			= null;

	/**
	 * Constructeur de la classe
	 * @param _controller Sharing Controller entre les traitements
	 */
	public CL_ParameterSMTPDialog(CL_Controller _controller)
		{
		// Initialisation de la fenêtre
		this.setTitle(CL_Translations.translateByID(
				23, CL_Application.m_sLang));
		this.setIconImage(
				Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
		this.setFont(FONT_ARIAL_PLAIN_13);
		// Kept for the CL_SMTP calls and for the IP and host name shown after a test.
		this.m_controller = _controller;

		// Panneau de base
		JPanel pnl = new JPanel();
		pnl.setLayout(new GridBagLayout());
		// One constraints object is reused for every cell of the main grid, so gridx, gridy,
		// gridwidth, anchor and padding carry over from cell to cell and must be reset wherever a
		// cell needs other values.
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.ipadx = 10;
		c.ipady = 10;

		// Checkbox "Automatic Send Daily Timesheet"
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		this.m_chkSendEmail = CL_AWT.createCheckBox500(CL_Translations.translateByID(
				36, CL_Application.m_sLang));
		// Runs whenever the box is checked or unchecked, including the setSelected call in
		// restoreParameters. It reaches fields that are created further down, which works because
		// the box is only toggled after the constructor has built them all.
		this.m_chkSendEmail.addItemListener(new ItemListener()
			{
			@Override
			public void itemStateChanged(ItemEvent e)
				{
				// The server detail fields need both the box checked and at least one listed mail
				// server; with an empty list they stay disabled even when sending is on.
				if (CL_ParameterSMTPDialog.this.m_chkSendEmail.isSelected())
					{
					CL_ParameterSMTPDialog.this.m_cboIMAP
							.setEnabled(CL_ParameterSMTPDialog.this.m_cboMailServers.getItemCount() > 0);
					CL_ParameterSMTPDialog.this.m_txtServeur
							.setEnabled(CL_ParameterSMTPDialog.this.m_cboMailServers.getItemCount() > 0);
					CL_ParameterSMTPDialog.this.m_txtCompte
							.setEnabled(CL_ParameterSMTPDialog.this.m_cboMailServers.getItemCount() > 0);
					CL_ParameterSMTPDialog.this.m_txtEmailSender
							.setEnabled(CL_ParameterSMTPDialog.this.m_cboMailServers.getItemCount() > 0);
					CL_ParameterSMTPDialog.this.m_txtMotPasse
							.setEnabled(CL_ParameterSMTPDialog.this.m_cboMailServers.getItemCount() > 0);
					CL_ParameterSMTPDialog.this.m_txtPort
							.setEnabled(CL_ParameterSMTPDialog.this.m_cboMailServers.getItemCount() > 0);
					CL_ParameterSMTPDialog.this.m_chkSSL
							.setEnabled(CL_ParameterSMTPDialog.this.m_cboMailServers.getItemCount() > 0);
					}
				else
					{
					CL_ParameterSMTPDialog.this.m_cboIMAP.setEnabled(false);
					CL_ParameterSMTPDialog.this.m_txtServeur.setEnabled(false);
					CL_ParameterSMTPDialog.this.m_txtCompte.setEnabled(false);
					CL_ParameterSMTPDialog.this.m_txtEmailSender.setEnabled(false);
					CL_ParameterSMTPDialog.this.m_txtMotPasse.setEnabled(false);
					CL_ParameterSMTPDialog.this.m_txtPort.setEnabled(false);
					CL_ParameterSMTPDialog.this.m_chkSSL.setEnabled(false);
					}
				// These controls follow the check box alone, however many mail servers exist.
				CL_ParameterSMTPDialog.this.m_txtEmailReceiver.setEnabled(
						CL_ParameterSMTPDialog.this.m_chkSendEmail.isSelected());
				CL_ParameterSMTPDialog.this.m_btnTest.setEnabled(
						CL_ParameterSMTPDialog.this.m_chkSendEmail.isSelected());
				CL_ParameterSMTPDialog.this.m_cboDates.setEnabled(
						CL_ParameterSMTPDialog.this.m_chkSendEmail.isSelected());
				CL_ParameterSMTPDialog.this.m_btnSendEmail.setEnabled(
						CL_ParameterSMTPDialog.this.m_chkSendEmail.isSelected());
				CL_ParameterSMTPDialog.this.m_cboMailServers.setEnabled(
						CL_ParameterSMTPDialog.this.m_chkSendEmail.isSelected());
				CL_ParameterSMTPDialog.this.m_btnAddMailServer.setEnabled(
						CL_ParameterSMTPDialog.this.m_chkSendEmail.isSelected());
				CL_ParameterSMTPDialog.this.m_btnEditMailServer.setEnabled(
						CL_ParameterSMTPDialog.this.m_chkSendEmail.isSelected());
				CL_ParameterSMTPDialog.this.m_btnDeleteMailServer.setEnabled(
						CL_ParameterSMTPDialog.this.m_chkSendEmail.isSelected());
				}
			});
		pnl.add(this.m_chkSendEmail, c);
		// Smtp email for receiving Timesheet
		c.gridx = 0;
		c.gridy = 1;
		pnl.add(new JLabel(" "), c);
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 1;
		pnl.add(CL_AWT.createLabel200B(CL_Translations.translateByID(
				17, CL_Application.m_sLang)), c);
		c.gridx = 1;
		c.gridy = 2;
		this.m_txtEmailReceiver = CL_AWT.createTextField(
				FONT_ARIAL_BOLD_16, Color.BLACK, 350, 30, "");
		pnl.add(this.m_txtEmailReceiver, c);
		// Séparation
		c.gridx = 0;
		c.gridy = 3;
		pnl.add(new JLabel(" "), c);
		// Sender SMTP
		c.gridx = 0;
		c.gridy = 4;
		// The title spans three columns, and gridwidth goes back to 1 right after so that each
		// later row takes one column per cell.
		c.gridwidth = 3;
		pnl.add(CL_AWT.createLabel400M20("[PRESENCE - SMTP/IMAP]"), c);
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 5;
		pnl.add(new JLabel(" "), c);
		c.gridx = 0;
		c.gridy = 6;
		pnl.add(CL_AWT.createLabel200(CL_Translations.translateByID(
				18, CL_Application.m_sLang)), c);
		c.gridx = 1;
		c.gridy = 6;
		this.m_txtEmailSender = CL_AWT.createTextField(FONT_ARIAL_BOLD_16, Color.BLACK, 350, 30, "");
		pnl.add(this.m_txtEmailSender, c);
		// Mail Servers
		JPanel pnlMailServerButtons = new JPanel();
		pnlMailServerButtons.add(this.m_cboMailServers = CL_AWT.createCombo(FONT_ARIAL_BOLD_13, Color.BLACK, 40, 25, false));
		// The dialog listens to its own combo. Each selection change runs the combo branch of
		// actionPerformed and reloads the form from that record, whether it comes from the user,
		// from setSelectedItem or setSelectedIndex, or from addItem putting the first item into an
		// empty list.
		this.m_cboMailServers.addActionListener(this);
		pnlMailServerButtons.add(this.m_btnEditMailServer = CL_AWT.createButton(this, FONT_ARIAL_PLAIN_13,
				Color.BLACK, 25, 25, "", CL_Path.getDefault() + "Images/mailserver_edit.png"));
		pnlMailServerButtons.add(new JLabel(" "));
		pnlMailServerButtons.add(this.m_btnAddMailServer = CL_AWT.createButton(this, FONT_ARIAL_PLAIN_13,
				Color.BLACK, 25, 25, "", CL_Path.getDefault() + "Images/mailserver_add.png"));
		pnlMailServerButtons.add(this.m_btnDeleteMailServer = CL_AWT.createButton(this, FONT_ARIAL_PLAIN_13,
				Color.BLACK, 25, 25, "", CL_Path.getDefault() + "Images/mailserver_delete.png"));
		c.gridx = 2;
		c.gridy = 6;
		pnl.add(pnlMailServerButtons, c);
		// Serveur SMTP
		c.gridx = 0;
		c.gridy = 7;
		pnl.add(CL_AWT.createLabel200(CL_Translations.translateByID(
				19, CL_Application.m_sLang)), c);
		JPanel pnlServeur = new JPanel();
		pnlServeur.setLayout(new GridBagLayout());
		GridBagConstraints cs = new GridBagConstraints();
		cs.fill = GridBagConstraints.NONE;
		cs.anchor = GridBagConstraints.WEST;
		cs.ipadx = 10;
		cs.ipady = 10;
		cs.gridx = 0;
		cs.gridy = 0;
		// IMAP
		this.m_cboIMAP = CL_AWT.createCombo(FONT_ARIAL_BOLD_16, Color.BLACK, 100, 30, false);
		pnlServeur.add(this.m_cboIMAP, cs);
		this.m_cboIMAP.addItem("SMTP");
		this.m_cboIMAP.addItem("SMTPS");
		cs.gridx = 1;
		cs.gridy = 0;
		this.m_txtServeur = CL_AWT.createTextField(FONT_ARIAL_BOLD_16, Color.BLACK, 250, 30, "");
		pnlServeur.add(this.m_txtServeur, cs);
		// SSL
		cs.gridx = 2;
		cs.gridy = 0;
		this.m_chkSSL = CL_AWT.createCheckBox(FONT_ARIAL_BOLD_16, this, "TLS/SSL", false);
		pnlServeur.add(this.m_chkSSL, cs);
		// Checking TLS/SSL overwrites the port with 465, and unchecking it writes 25, so any port
		// typed before the toggle is lost.
		this.m_chkSSL.addItemListener(new ItemListener()
			{
			@Override
			public void itemStateChanged(ItemEvent e)
				{
				if (e.getStateChange() == ItemEvent.SELECTED)
					{
					CL_ParameterSMTPDialog.this.m_txtPort.setText("465");
					}
				else if (e.getStateChange() == ItemEvent.DESELECTED)
					{
					CL_ParameterSMTPDialog.this.m_txtPort.setText("25");
					}
				}
			});
		c.gridx = 1;
		c.gridy = 7;
		// The nested server row is placed without extra padding because its own cells are already
		// padded; the padding goes back to 10 for the rows below.
		c.ipadx = 0;
		c.ipady = 0;
		pnl.add(pnlServeur, c);
		// Login Name
		c.gridx = 0;
		c.gridy = 8;
		c.ipadx = 10;
		c.ipady = 10;
		pnl.add(CL_AWT.createLabel200(CL_Translations.translateByID(
				20, CL_Application.m_sLang)), c);
		c.gridx = 1;
		c.gridy = 8;
		this.m_txtCompte = CL_AWT.createTextField(FONT_ARIAL_BOLD_16, Color.BLACK, 250, 30, "");
		pnl.add(this.m_txtCompte, c);
		// Password
		c.gridx = 0;
		c.gridy = 9;
		pnl.add(CL_AWT.createLabel200(CL_Translations.translateByID(
				21, CL_Application.m_sLang)), c);
		c.gridx = 1;
		c.gridy = 9;
		this.m_txtMotPasse = CL_AWT.createPasswordField(FONT_ARIAL_BOLD_16, Color.BLACK, 250, 30, "");
		pnl.add(this.m_txtMotPasse, c);
		// Port
		c.gridx = 0;
		c.gridy = 10;
		pnl.add(CL_AWT.createLabel200(CL_Translations.translateByID(
				22, CL_Application.m_sLang)), c);
		c.gridx = 1;
		c.gridy = 10;
		this.m_txtPort = CL_AWT.createTextField(FONT_ARIAL_BOLD_16, Color.BLACK, 50, 30, "");
		pnl.add(this.m_txtPort, c);
		c.gridx = 2;
		c.gridy = 10;
		this.m_btnTest = CL_AWT.createButton120(this, CL_Translations.translateByID(
				24, CL_Application.m_sLang));
		pnl.add(this.m_btnTest, c);
		// Séparation
		c.gridx = 0;
		c.gridy = 11;
		pnl.add(new JLabel(" "), c);
		// Envoyer un rapport par dates
		c.gridx = 0;
		c.gridy = 12;
		c.gridwidth = 3;
		c.anchor = GridBagConstraints.CENTER;
		JPanel pnlDates = new JPanel();
		pnlDates.add(this.m_btnSendEmail = CL_AWT.createButton200(this, CL_Translations.translateByID(
				37, CL_Application.m_sLang)), c);
		pnlDates.add(this.m_cboDates = CL_AWT.createCombo100(), c);
		pnl.add(pnlDates, c);
		// Adds one entry for each month, from January 2010 through December of the current year,
		// that has a PRESENCEDAYS data file in the XML folder. The same CL_Fcts.addZero month text
		// goes into both the file name and the entry: for month 3 of 2015 the file is
		// "PRESENCEDAYS_" + addZero(3) + "2015.XML" and the entry is addZero(3) + "/2015".
		Calendar c1 = new GregorianCalendar();
		c1.setTime(new Date());
		for (int iYear = 2010; iYear <= c1.get(Calendar.YEAR); iYear++)
			{
			for (int iMonth = 1; iMonth <= 12; iMonth++)
				{
				File fTest = new File(CL_Path.getDefault() + "XML/" + "PRESENCEDAYS_"
						+ CL_Fcts.addZero(iMonth) + iYear + ".XML");
				if (fTest.exists())
					{
					this.m_cboDates.addItem(CL_Fcts.addZero(iMonth) + "/" + iYear);
					}
				}
			}
		// Calendar.MONTH counts from 0, hence the +1. Because the combo is not editable,
		// setSelectedItem changes nothing when the current month has no file, so the first listed
		// month stays selected, or nothing is selected when the list is empty.
		this.m_cboDates.setSelectedItem(CL_Fcts.addZero(c1.get(Calendar.MONTH) + 1) + "/"
				+ c1.get(Calendar.YEAR));
		// Séparation
		c.gridx = 0;
		c.gridy = 13;
		pnl.add(new JLabel(" "), c);
		// Ajout du panel
		this.getContentPane().add(pnl, BorderLayout.CENTER);

		// Boutons Enregistrer/Annuler
		JPanel pnlButtons = new JPanel();
		pnlButtons.add(this.m_btnSave = CL_AWT.createButton120(this,
				CL_Translations.translateByID(14, CL_Application.m_sLang)));
		pnlButtons.add(this.m_btnCancel = CL_AWT.createButton120(this,
				CL_Translations.translateByID(16, CL_Application.m_sLang)));
		this.getContentPane().add(pnlButtons, BorderLayout.SOUTH);

		// Gestion des paramètres
		this.restoreParameters();

		// Affichage de la fenêtre
		this.pack();
		this.setResizable(false);
		// Coming after pack, this centres the dialog at its final size; the dialog then stays
		// hidden until setVisible(true) is called.
		this.setLocationRelativeTo(null);
		this.setVisible(false);
		}
	
	/**
	 * Copies one stored record into the form; when no record has that ID, the fields keep what
	 * they showed before. The TLS box is set before the port because its listener rewrites the
	 * port to 465 or 25. Setting the port last keeps the stored value: a record with SSL on and
	 * port 587 ends up showing 587, not 465.
	 */
	private void restoreMailServerByID(int _id)
		{
		CL_BeanMailServer bms = CL_MailServers.getRecordByID(_id);
		if (bms != null)
			{
			this.m_chkSSL.setSelected(bms.isSSL());
			this.m_txtEmailSender.setText(bms.getEmail());
			// The stored IMAP value is used directly as a combo index, so it must be 0 or 1. Swing
			// throws IllegalArgumentException for any index below -1 or past the two entries, and
			// -1 clears the selection.
			this.m_cboIMAP.setSelectedIndex(bms.getIMAP());
			this.m_txtServeur.setText(bms.getServer());
			this.m_txtCompte.setText(bms.getUsername());
			this.m_txtMotPasse.setText(bms.getPassword());
			this.m_txtPort.setText("" + bms.getPort());
			}
		}
	
	/**
	 * Rebuilds the combo from all stored records, in the order selectAllRecords returns them.
	 * Clearing the combo and then adding the first ID both change the selection, so the combo
	 * branch of actionPerformed runs. In the end the form shows the first record, not the one
	 * selected before.
	 */
	private void refreshMailServers()
		{
		this.m_cboMailServers.removeAllItems();
		ArrayList<CL_BeanMailServer> arlMailServers = CL_MailServers.selectAllRecords();
		for (int i = 0; i < arlMailServers.size(); i++)
			{
			this.m_cboMailServers.addItem("" + arlMailServers.get(i).getID());
			}
		}

	/**
	 * Permet la récupération des paramètres 
	 */
	private void restoreParameters()
		{
		// Email Receiver
		this.m_txtEmailReceiver.setText(CL_Crypto.decr(CL_Parameters.get("SMTPRECEIVER"), 25));
		
		// Charger la base des mail servers
		this.refreshMailServers();
			
		// The stored ID is selected only if it is still in the list; otherwise the first record,
		// which refreshMailServers just selected, stays selected.
		this.m_cboMailServers.setSelectedItem(CL_Parameters.get("MAILSERVER"));
		// Statut CheckBox
		this.m_chkSendEmail.setSelected(Boolean.parseBoolean(CL_Parameters.get("CHKSENDEMAIL")));
		this.m_btnTest.setEnabled(this.m_chkSendEmail.isSelected());
		this.m_cboDates.setEnabled(this.m_chkSendEmail.isSelected());
		this.m_btnSendEmail.setEnabled(this.m_chkSendEmail.isSelected());
		this.m_cboMailServers.setEnabled(this.m_chkSendEmail.isSelected());
		this.m_btnAddMailServer.setEnabled(this.m_chkSendEmail.isSelected());
		this.m_btnEditMailServer.setEnabled(this.m_chkSendEmail.isSelected());
		this.m_btnDeleteMailServer.setEnabled(this.m_chkSendEmail.isSelected());
		// When records exist, the fields follow the check box and the selected record is loaded.
		// When there are none, every server field and even the receiver field are disabled,
		// whatever the box says.
		if (this.m_cboMailServers.getItemCount() > 0)
			{
			this.m_txtEmailSender.setBackground(Color.WHITE);
			this.m_txtCompte.setBackground(Color.WHITE);
			this.m_txtServeur.setBackground(Color.WHITE);
			this.m_txtMotPasse.setBackground(Color.WHITE);
			this.m_txtPort.setBackground(Color.WHITE);
			this.m_txtEmailReceiver.setEnabled(this.m_chkSendEmail.isSelected());
			this.m_txtEmailSender.setEnabled(this.m_chkSendEmail.isSelected());
			this.m_cboIMAP.setEnabled(this.m_chkSendEmail.isSelected());
			this.m_txtServeur.setEnabled(this.m_chkSendEmail.isSelected());
			this.m_txtCompte.setEnabled(this.m_chkSendEmail.isSelected());
			this.m_txtMotPasse.setEnabled(this.m_chkSendEmail.isSelected());
			this.m_txtPort.setEnabled(this.m_chkSendEmail.isSelected());
			this.m_chkSSL.setEnabled(this.m_chkSendEmail.isSelected());
			
			// On restaure la configuration du mail server sélectionné
			this.restoreMailServerByID(Integer.parseInt(this.m_cboMailServers.getSelectedItem().toString()));
			}
		else
			{
			this.m_txtEmailReceiver.setEnabled(false);
			this.m_txtEmailSender.setEnabled(false);
			this.m_cboIMAP.setEnabled(false);
			this.m_txtServeur.setEnabled(false);
			this.m_txtCompte.setEnabled(false);
			this.m_txtMotPasse.setEnabled(false);
			this.m_txtPort.setEnabled(false);
			this.m_chkSSL.setEnabled(false);
			}
		}

	/**
	 * Permet l'enregistrement des paramètres 
	 */
	private void saveParameters()
		{
		// Stores the selected server ID, the one restoreParameters selects.
		CL_Parameters.set("MAILSERVER", "" + this.m_cboMailServers.getSelectedItem());
		
		// Email Receiver
		CL_Parameters.set("SMTPRECEIVER", CL_Crypto.cr(this.m_txtEmailReceiver.getText(), 25));
		
		// Statut CheckBox
		CL_Parameters.set("CHKSENDEMAIL", this.m_chkSendEmail.isSelected() + "");
		}

	/**
	 * Decides what to do by which component fired: the buttons and the mail server combo all use
	 * this dialog as their listener.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
		{
		if (e.getSource() == this.m_btnSave)
			{
			// Save writes the on-screen values into the selected record by its ID, then stores the
			// global parameters and hides the dialog. When any check fails, the dialog stays open
			// with the failing field shown in red.
			if (this.controls())
				{
				// MAJ du mail server
				CL_BeanMailServer bms = new CL_BeanMailServer();
				// The port parse at the end of this block cannot throw, because controls lets
				// through only one to five digits: "587" becomes 587, while "58a" never gets here.
				bms.setID(Integer.parseInt(this.m_cboMailServers.getSelectedItem().toString()));
				bms.setEmail(this.m_txtEmailSender.getText());
				bms.setIMAP(this.m_cboIMAP.getSelectedIndex());
				bms.setServer(this.m_txtServeur.getText());
				bms.setUsername(this.m_txtCompte.getText());
				bms.setPassword(new String(this.m_txtMotPasse.getPassword()));
				bms.setPort(Integer.parseInt(this.m_txtPort.getText()));
				bms.setSSL(this.m_chkSSL.isSelected());
				CL_MailServers.updateRecordByID(bms);
				
				// On sauvegarde le paramétrage global du software
				this.saveParameters();
				this.setVisible(false);
				}
			}
		else if (e.getSource() == this.m_btnCancel)
			{
			// Reloading the stored parameters also reselects the stored server and reloads its
			// record, so unsaved edits in the form and the receiver field are dropped. Records
			// already written by the edit button stay written.
			this.restoreParameters();
			this.setVisible(false);
			}
		else if (e.getSource() == this.m_btnTest)
			{
			if (this.controls())
				{
				// Runs only after controls passes; both result boxes add the controller's IP and
				// host name after the message text.
				if (!CL_SMTP.sendTest(this.m_controller))
					{
					CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_Translations.translateByID(
							25, CL_Application.m_sLang)
							+ " (" + this.m_controller.getIP() + "/" + this.m_controller.getHostName()
							+ ")", "Presence", JOptionPane.ERROR_MESSAGE);
					}
				else
					{
					CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_Translations.translateByID(
							26, CL_Application.m_sLang)
							+ " (" + this.m_controller.getIP() + "/" + this.m_controller.getHostName()
							+ ")", "Presence", JOptionPane.INFORMATION_MESSAGE);
					}
				}
			}
		else if (e.getSource() == this.m_btnSendEmail)
			{
			if (this.controls())
				{
				// With no month listed, nothing is sent and the failure message shows.
				if (this.m_cboDates.getSelectedItem() != null && CL_SMTP.sendReportByDates(this.m_controller, this.m_cboDates.getSelectedItem().toString()))
					{
					CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_Translations.translateByID(
							26, CL_Application.m_sLang)
							+ " (" + "*" + ")", "Presence", JOptionPane.INFORMATION_MESSAGE);
					}
				else
					{
					CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_Translations.translateByID(
							25, CL_Application.m_sLang)
							+ " (" + "*" + ")", "Presence", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		else if (e.getSource() == this.m_cboMailServers)
			{
			// Runs on every selection change, including the clearing done by refreshMailServers.
			// It enables the server fields no matter what the send check box says, and an empty
			// list disables them instead of loading a record.
			if (this.m_cboMailServers.getItemCount() > 0)
				{
				this.m_txtEmailSender.setEnabled(true);
				this.m_cboIMAP.setEnabled(true);
				this.m_txtServeur.setEnabled(true);
				this.m_txtCompte.setEnabled(true);
				this.m_txtMotPasse.setEnabled(true);
				this.m_txtPort.setEnabled(true);
				this.m_chkSSL.setEnabled(true);
				
				// On restaure la configuration du mail server sélectionné
				this.restoreMailServerByID(Integer.parseInt(this.m_cboMailServers.getSelectedItem().toString()));
				}
			else
				{
				this.m_txtEmailSender.setEnabled(false);
				this.m_cboIMAP.setEnabled(false);
				this.m_txtServeur.setEnabled(false);
				this.m_txtCompte.setEnabled(false);
				this.m_txtMotPasse.setEnabled(false);
				this.m_txtPort.setEnabled(false);
				this.m_chkSSL.setEnabled(false);
				}
			}
		else if (e.getSource() == this.m_btnAddMailServer)
			{
			// Adds a blank record with port 25, no TLS and index 0 (SMTP), rebuilds the list and
			// selects its last entry; that selection change loads the entry into the form.
			this.m_txtEmailSender.setBackground(Color.WHITE);
			this.m_txtServeur.setBackground(Color.WHITE);
			this.m_txtCompte.setBackground(Color.WHITE);
			this.m_txtMotPasse.setBackground(Color.WHITE);
			this.m_txtPort.setBackground(Color.WHITE);
			this.m_txtEmailSender.setEnabled(true);
			this.m_txtServeur.setEnabled(true);
			this.m_txtCompte.setEnabled(true);
			this.m_txtMotPasse.setEnabled(true);
			this.m_txtPort.setEnabled(true);
			
			// On ajoute le mail serveur
			CL_BeanMailServer bms = new CL_BeanMailServer(); 
			bms.setEmail("");
			bms.setIMAP(0);
			bms.setServer("");
			bms.setUsername("");
			bms.setPassword("");
			bms.setPort(25);
			bms.setSSL(false);
			CL_MailServers.addRecord(bms);
			
			// Mettre à jour la liste des mail servers
			this.refreshMailServers();
			this.m_cboMailServers.setSelectedIndex(this.m_cboMailServers.getItemCount() - 1);
			}
		else if (e.getSource() == this.m_btnEditMailServer)
			{
			// Writes the same record update as Save, but does not store the global parameters or
			// close the dialog.
			if (this.controls())
				{
				// MAJ du mail server
				CL_BeanMailServer bms = new CL_BeanMailServer();
				bms.setID(Integer.parseInt(this.m_cboMailServers.getSelectedItem().toString()));
				bms.setEmail(this.m_txtEmailSender.getText());
				bms.setIMAP(this.m_cboIMAP.getSelectedIndex());
				bms.setServer(this.m_txtServeur.getText());
				bms.setUsername(this.m_txtCompte.getText());
				bms.setPassword(new String(this.m_txtMotPasse.getPassword()));
				bms.setPort(Integer.parseInt(this.m_txtPort.getText()));
				bms.setSSL(this.m_chkSSL.isSelected());
				CL_MailServers.updateRecordByID(bms);
				}
			}
		else if (e.getSource() == this.m_btnDeleteMailServer)
			{
			// The entry whose ID text is "1" is never deleted. Any other selected record is
			// removed from storage and the list is rebuilt, after which the form shows the first
			// remaining record.
			if (!this.m_cboMailServers.getSelectedItem().toString().equals("1"))
				{
				this.m_txtEmailSender.setBackground(Color.WHITE);
				this.m_txtServeur.setBackground(Color.WHITE);
				this.m_txtCompte.setBackground(Color.WHITE);
				this.m_txtMotPasse.setBackground(Color.WHITE);
				this.m_txtPort.setBackground(Color.WHITE);
				
				// On supprime l'enregistrement
				CL_MailServers.deleteRecordByID(Integer.parseInt(this.m_cboMailServers.getSelectedItem().toString()));
				
				// Mettre à jour la liste des mail servers
				this.refreshMailServers();
				}
			}
		}

	/**
	 * IMAP est-il SMTP?
	 * @return Vrai si SMTP, sinon faux
	 */
	public boolean isSMTP()
		{
		// Reads the combo index live, so the answer reflects what is on screen now rather than
		// what was last saved. With the two items added in the constructor, exactly one of isSMTP
		// and isSMTPS is true whenever an item is selected, and both are false when none is.
		if (this.m_cboIMAP.getSelectedIndex() == 0)
			{
			return true;
			}
		return false;
		}

	/**
	 * IMAP est-il SMTPS?
	 * @return Vrai si SMTPS, sinon faux
	 */
	public boolean isSMTPS()
		{
		if (this.m_cboIMAP.getSelectedIndex() == 1)
			{
			return true;
			}
		return false;
		}

	/**
	 * Récupérer le nom du serveur SMTP.
	 * @return Nom du Serveur SMTP ou IP
	 */
	public String getServer()
		{
		// This getter and the ones below return field contents as currently shown, including edits
		// not yet saved through Save or the edit button.
		return this.m_txtServeur.getText();
		}

	/**
	 * Récupérer le nom du compte
	 * @return Nom du compte
	 */
	public String getCompte()
		{
		return this.m_txtCompte.getText();
		}

	/**
	 * Récupérer l'adresse Email du sender
	 * @return Adresse email du sender
	 */
	public String getSender()
		{
		return this.m_txtEmailSender.getText();
		}

	/**
	 * Récupérer l'adresse Email du receiver
	 * @return Adresse email du receiver
	 */
	public String getReceiver()
		{
		// Returns the receiver as typed; CL_Crypto.cr is applied only to the value saved as
		// SMTPRECEIVER, and CL_Crypto.decr with the same second argument reverses it on restore.
		return this.m_txtEmailReceiver.getText();
		}

	/**
	 * Récupérer le port
	 * @return Port SMTP/IMAP
	 */
	public String getPort()
		{
		return this.m_txtPort.getText();
		}

	/**
	 * SSL Protocol
	 * @return Vrai pour le protocole TLS, sinon faux
	 */
	public boolean getSSL()
		{
		return this.m_chkSSL.isSelected();
		}

	/**
	 * IsSendEmail
	 * @return Retourne si le checkbox "IsSendMail" est sélectionné ou non
	 */
	public boolean getIsSendEmail()
		{
		return this.m_chkSendEmail.isSelected();
		}

	/**
	 * Récupérer le mot de passe
	 * @return Mot de passe
	 */
	public String getPassword()
		{
		// Builds a new String from the password field's char array on each call.
		return new String(this.m_txtMotPasse.getPassword());
		}

	/**
	 * Contrôle des composantes
	 * @return Vrai si OK, sinon faux
	 */
	private boolean controls()
		{
		// Every highlight is cleared first. The checks then run in a fixed order and stop at the
		// first failure, so only one field turns red at a time: a bad receiver together with an
		// empty server name marks only the receiver.
		this.m_txtEmailSender.setBackground(Color.WHITE);
		this.m_txtEmailReceiver.setBackground(Color.WHITE);
		this.m_txtCompte.setBackground(Color.WHITE);
		this.m_txtServeur.setBackground(Color.WHITE);
		this.m_txtMotPasse.setBackground(Color.WHITE);
		this.m_txtPort.setBackground(Color.WHITE);

		// Validation de l'adresse email
		if (!CL_Validate.isEmailValid(this.m_txtEmailReceiver.getText()))
			{
			this.m_txtEmailReceiver.setBackground(Color.RED);
			return false;
			}
		if (!CL_Validate.isEmailValid(this.m_txtEmailSender.getText()))
			{
			this.m_txtEmailSender.setBackground(Color.RED);
			return false;
			}

		// Server, account and password only need to be non-empty; a value of spaces alone passes.
		if (this.m_txtServeur.getText().equals(""))
			{
			this.m_txtServeur.setBackground(Color.RED);
			return false;
			}

		if (this.m_txtCompte.getText().equals(""))
			{
			this.m_txtCompte.setBackground(Color.RED);
			return false;
			}

		if (new String(this.m_txtMotPasse.getPassword()).equals(""))
			{
			this.m_txtMotPasse.setBackground(Color.RED);
			return false;
			}

		// The port must be a whole number of up to five digits, the form Save and Edit parse.
		if (!this.m_txtPort.getText().matches("[0-9]{1,5}"))
			{
			this.m_txtPort.setBackground(Color.RED);
			return false;
			}

		return true;
		}
	}
