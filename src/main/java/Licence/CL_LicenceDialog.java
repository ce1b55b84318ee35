/*
 * Presents the licence entry dialog and decides at startup whether the application runs, stays in
 * trial or asks for a licence. The constructor calls CL_Registry.insertKEYS, so the first-run keys
 * that verifyKEYS parses exist before start or the demo button use them. start checks the pirate
 * flag and CL_RegistryUser's stored keys, may open web pages, then shows the dialog.
 * actionPerformed either continues the trial through m_controller.initialize or validates the user
 * and code with CL_Licence.controlLicence and CL_IP. Closing the window and each count or
 * activation failure end the process.
 */
package Licence;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import IP.CL_IP;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.Desktop;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CL_LicenceDialog extends JDialog implements ActionListener, CL_Constants {
	
	private static final long serialVersionUID = 8774626589910221950L;
			
		
	private JButton          m_btnDemo = null;
	private JButton          m_btnSave = null;
	private JTextField       m_TxtUser = null;
	private JTextField       m_TxtCode = null;
	private CL_Controller    m_controller;
	/**
	 * Holds this dialog so the listener can pass it to controlLicence, which hides it before
	 * showing its own dialog.
	 */
	private CL_LicenceDialog m_licenceDialog;
	
	
	/**
	 * Closing the dialog without a choice quits the whole application rather than just hiding the
	 * window.
	 */
	class WindowHandler extends WindowAdapter {
		
		@Override
		public void windowClosing(WindowEvent e) {
			System.exit (0);}}
	
	
	public CL_LicenceDialog(CL_Controller _controller) {
		
		// WINDOW
		setTitle(CL_Translations.translateByID(10, CL_Application.m_sLang));
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() +"Images/splashimage.gif"));
		// Must run before the verifyKEYS call for the demo label below, which parses the stored
		// day and year as integers.
		CL_Registry.insertKEYS();
		m_controller = _controller;
		m_licenceDialog = this;
		JPanel licencePane = new JPanel();
		licencePane.setLayout(new GridLayout(2,2,3,3));
		licencePane.add(CL_AWT.createLabel300(CL_Translations.translateByID(11, CL_Application.m_sLang))); licencePane.add(m_TxtUser = CL_AWT.createTextField300L());
		licencePane.add(CL_AWT.createLabel300(CL_Translations.translateByID(12, CL_Application.m_sLang))); licencePane.add(m_TxtCode = CL_AWT.createTextField300L());
		getContentPane().add(licencePane, "Center");
		JPanel pnlS = new JPanel();
		// The demo button label starts with the number of remaining trial days.
		pnlS.add(m_btnDemo = CL_AWT.createButton200(this, CL_Registry.verifyKEYS() + " " + CL_Translations.translateByID(13, CL_Application.m_sLang)));
		pnlS.add(m_btnSave = CL_AWT.createButton200(this, CL_Translations.translateByID(14, CL_Application.m_sLang)));
		getContentPane().add(pnlS, "South");
		addWindowListener(new WindowHandler());
		pack();
	    setResizable(false);
	    setLocationRelativeTo(null);
		// Built hidden; start decides when it becomes visible.
		setVisible(false);}
	
	
	/**
	 * A stored user licence skips the dialog and initializes the controller directly; otherwise
	 * the dialog is shown, after pages and a message when the pirate flag is set.
	 */
	public void start() {
		if (!CL_Registry.isPirate()) {
					if (CL_RegistryUser.verifyKEYS()) {
        				 m_controller.initialize();}
					else {
						
						// Every tenth remaining trial day, open the vendor pages
						if (CL_Registry.verifyKEYS() >= 0 && CL_Registry.verifyKEYS() < 31) {
							if (CL_Registry.verifyKEYS() % 10 == 0) {
							if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
								try {
									Desktop.getDesktop().browse(new URI("https://www.vendor.example/default.aspx?LANGUAGE=" + CL_Application.m_sLang));
									Desktop.getDesktop().browse(new URI("https://www.vendor.example/shareware-windows-macintosh-linux-solaris-presence/presence.aspx?LANGUAGE=" + CL_Application.m_sLang));
									Desktop.getDesktop().browse(new URI("https://www.vendor.example/downloads.aspx?LANGUAGE=" + CL_Application.m_sLang));
									Desktop.getDesktop().browse(new URI("https://e-support.vendor.example/e-commerce-e-support/e-commerce-e-support.aspx?LANGUAGE=" + CL_Application.m_sLang));
									Desktop.getDesktop().browse(new URI("https://redirections.vendor.example/redirections.aspx?SOFTWARE=PR&LANGUAGE=" + CL_Application.m_sLang));}
								catch (IOException | URISyntaxException e) {}}}}
						
						setVisible(true);}}
		else {
			
			if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				try {
					Desktop.getDesktop().browse(new URI("https://www.vendor.example/default.aspx?LANGUAGE=" + CL_Application.m_sLang));
					Desktop.getDesktop().browse(new URI("https://www.vendor.example/shareware-windows-macintosh-linux-solaris-presence/presence.aspx?LANGUAGE=" + CL_Application.m_sLang));
					Desktop.getDesktop().browse(new URI("https://www.vendor.example/downloads.aspx?LANGUAGE=" + CL_Application.m_sLang));
					Desktop.getDesktop().browse(new URI("https://e-support.vendor.example/e-commerce-e-support/e-commerce-e-support.aspx?LANGUAGE=" + CL_Application.m_sLang));
					Desktop.getDesktop().browse(new URI("https://redirections.vendor.example/redirections.aspx?SOFTWARE=PR&LANGUAGE=" + CL_Application.m_sLang));}
				catch (IOException | URISyntaxException e) {}}
			// After the pages, message 60 is shown and then the dialog, so a licence can still be
			// entered.
			CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(60, CL_Application.m_sLang)), "Presence", JOptionPane.INFORMATION_MESSAGE);
			setVisible(true);}}
	
	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Hides the dialog first; with zero trial days left it shows message 15 and exits,
		// otherwise the application starts in trial mode.
		if (e.getSource() == m_btnDemo) {
			setVisible(false);
			if (CL_Registry.verifyKEYS() == 0) {
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(15, CL_Application.m_sLang)), "Presence", JOptionPane.INFORMATION_MESSAGE);
				System.exit(0);}
			m_controller.initialize();}
		else if (e.getSource() == m_btnSave) {
				// The trimmed text is written back so controlLicence, CL_IP and the stored keys
				// all receive what the fields show.
				m_TxtUser.setText(m_TxtUser.getText().trim());
				m_TxtCode.setText(m_TxtCode.getText().trim());
				// If either field is empty, the dialog stays open without a message.
				if (m_TxtUser.getText().equals("") || m_TxtCode.getText().equals("")) {
				}
			else {
				if (CL_Licence.controlLicence(m_licenceDialog, m_TxtUser.getText(), m_TxtCode.getText())) {
					// CL_IP.install runs only after the code matched; the count it then reports
					// chooses the outcome, with 999999 and 9999 ending the process after message
					// 61 or 30.
					CL_IP.install(m_TxtUser.getText(), m_TxtCode.getText());
					if (CL_IP.getCount() == 999999) {
						CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(61, CL_Application.m_sLang) + " [https://activation.vendor.example/]"), "Presence", JOptionPane.INFORMATION_MESSAGE);
						System.exit(0);}
					else if (CL_IP.getCount() == 9999) {
		    			CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(30, CL_Application.m_sLang)), "Presence", JOptionPane.ERROR_MESSAGE);
		    			System.exit(0);}
					// "SI" and "EN" licences are limited by the maximum reported by CL_IP
					else if (m_TxtUser.getText().substring(2,4).equals("SI") || m_TxtUser.getText().substring(2,4).equals("EN")) {
		    			if (CL_IP.getMax() == 9999) {
			    			CL_OptionPane.showMessageDialog((JFrame) null, CL_AWT.createLabel(CL_Translations.translateByID(30, CL_Application.m_sLang)), "Presence", JOptionPane.ERROR_MESSAGE);
			    			System.exit(0);}
		    			else if (CL_IP.getCount() <= CL_IP.getMax()) {
							CL_RegistryUser.insertKEYS(m_TxtUser.getText(), m_TxtCode.getText());
							CL_Registry.unblockPirate();
		    				CL_OptionPane.showMessageDialog((JFrame) null, CL_AWT.createLabel(CL_Translations.translateByID(50, CL_Application.m_sLang)), "Presence", JOptionPane.INFORMATION_MESSAGE);
		    				CL_OptionPane.showMessageDialog((JFrame) null, CL_AWT.createLabel(CL_Translations.translateByID(69, CL_Application.m_sLang) + " " + CL_IP.getCount() + "/" + CL_IP.getMax()), "Presence", JOptionPane.INFORMATION_MESSAGE);
							setVisible(false);
		    				m_controller.initialize();}
						else {
			    			CL_OptionPane.showMessageDialog((JFrame) null, CL_AWT.createLabel(CL_Translations.translateByID(66, CL_Application.m_sLang) + " [" + CL_IP.getCount() + " > " + CL_IP.getMax() + "]"), "Presence", JOptionPane.ERROR_MESSAGE);
			    			System.exit(0);}}
					// Other licences carry their allowed count in the user name, between position 2 and the first "-"
					else {
						// The limit is the text between index 2 and the first "-", parsed as an
						// int; for "PR5-..." that is "5", so counts 1 to 5 succeed and 0 fails.
						if (CL_IP.getCount() > 0 && CL_IP.getCount() <= Integer.parseInt(m_TxtUser.getText().substring(2,m_TxtUser.getText().indexOf("-")))) {
							CL_RegistryUser.insertKEYS(m_TxtUser.getText(), m_TxtCode.getText());
							CL_Registry.unblockPirate();
		    				CL_OptionPane.showMessageDialog((JFrame) null, CL_AWT.createLabel(CL_Translations.translateByID(50, CL_Application.m_sLang)), "Presence", JOptionPane.INFORMATION_MESSAGE);
		    				// Message 65 shows the remaining allowance, limit minus count; a limit
		    				// of 5 with count 3 shows 2.
		    				CL_OptionPane.showMessageDialog((JFrame) null, CL_AWT.createLabel(CL_Translations.translateByID(65, CL_Application.m_sLang) + " " +  (Integer.parseInt(m_TxtUser.getText().substring(2,m_TxtUser.getText().indexOf("-"))) - CL_IP.getCount())), "Presence", JOptionPane.INFORMATION_MESSAGE);
		    				CL_OptionPane.showMessageDialog((JFrame) null, CL_AWT.createLabel(CL_Translations.translateByID(67, CL_Application.m_sLang)), "Presence", JOptionPane.INFORMATION_MESSAGE);
							setVisible(false);
		    				m_controller.initialize();}
						else {
			    			CL_OptionPane.showMessageDialog((JFrame) null, CL_AWT.createLabel(CL_Translations.translateByID(66, CL_Application.m_sLang)), "Presence", JOptionPane.ERROR_MESSAGE);
			    			System.exit(0);}}}
				else {
		    		// A code that does not match shows message 51 and leaves the dialog open for
		    		// another try.
		    		CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(51, CL_Application.m_sLang)), "Presence", JOptionPane.INFORMATION_MESSAGE);}}}}}
