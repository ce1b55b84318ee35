/*
 * Builds an about window showing the version, the registered user, a help text, two links, the
 * Java home, version and bitness, and the working directory, plus Uninstall and Close buttons. The
 * constructor lays everything out once in GridBagLayout rows 0 to 12 and sizes the window.
 * initialize() runs afterwards to show the masked user name and to enable Uninstall only when a
 * name is stored. actionPerformed hides the dialog on Close; on Uninstall it re-reads name and
 * licence, checks the licence, calls CL_IP.uninstall, clears the stored keys and ends the process
 * with System.exit in every branch.
 */
package Help;

import Application.CL_Application;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import IP.CL_IP;

import Licence.CL_Licence;
import Licence.CL_RegistryUser;

import Util.CL_AWT;
import Util.CL_LinkLabel;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Implements CL_Constants to use the fonts, VERSION, SOFTWARE and addresses unqualified, and
 * serves as the listener for both of its buttons.
 */
public class CL_AboutDialog extends JDialog implements ActionListener, CL_Constants {

	private static final long serialVersionUID = -7821497888177722419L;

	/** COMPONENTS */
	private JLabel    m_lblUser      = null;
	private JButton   m_btnUninstall = null;
	private JButton   m_btnClose     = null;

	// Constructeur
	public CL_AboutDialog() {

		// Police
		setFont(FONT_ARIAL_PLAIN_13);
		
		// Titre
		setTitle(CL_Translations.translateByID(54, CL_Application.m_sLang));

		// Image
		 setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/splashimage.gif"));

		// Panel principal
		JPanel pnl = new JPanel();
		pnl.setLayout(new GridBagLayout());

		// One constraints object is reused for every row, so only gridy really changes; HORIZONTAL
		// fill stretches each row to the widest component.
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;

		c.ipadx = 10;
		c.ipady = 10;
		c.gridx = 0;
		c.gridy = 0;
		pnl.add(CL_AWT.createLabelB(CL_Translations.translateByID(52, CL_Application.m_sLang) + " " + VERSION), c);

		c.ipadx = 10;
		c.ipady = 10;
		c.gridx = 0;
		c.gridy = 1;
		// The label is kept in a field so that initialize() can replace its text later.
		pnl.add(m_lblUser = CL_AWT.createLabelB(CL_Translations.translateByID(55, CL_Application.m_sLang) + " "), c);
		
		c.ipadx = 10;
		c.ipady = 10;
		c.gridx = 0;
		c.gridy = 2;
		JTextArea txtArea = new JTextArea(CL_Translations.translateByID(53, CL_Application.m_sLang));
		// The 400 by 100 preferred size fixes the text box, and setLineWrap without word wrapping
		// breaks long lines at any character.
		final JScrollPane scroll = new JScrollPane(txtArea);
		scroll.setPreferredSize(new Dimension(400, 100));
		txtArea.setFont(FONT_ARIAL_PLAIN_13);
		txtArea.setLineWrap(true);
		txtArea.setEditable(false);
		pnl.add(scroll, c);
		
		c.ipadx = 10;
		c.ipady = 10;
		c.gridx = 0;
		c.gridy = 3;
		// Blank labels serve as vertical spacers between groups of rows.
		pnl.add(new JLabel(" "), c);

		c.ipadx = 10;
		c.ipady = 10;
		c.gridx = 0;
		c.gridy = 4;
		// Each link label takes display text and a target address, the target being the prefix
		// with the current language code appended.
		pnl.add(new CL_LinkLabel("https://www.software-vendor.example/", URL_EUROPESOFTWARES+CL_Application.m_sLang), c);

		c.ipadx = 10;
		c.ipady = 10;
		c.gridx = 0;
		c.gridy = 5;
		pnl.add(new CL_LinkLabel("e-Commerce / e-support", URL_SUPPORT+CL_Application.m_sLang), c);
		
		c.ipadx = 10;
		c.ipady = 10;
		c.gridx = 0;
		c.gridy = 6;
		pnl.add(new JLabel(" "), c);
		
		final JPanel pnlJava = new JPanel();
		// The matte border is 5 pixels thick on the left and 1 on the other sides, marking the
		// Java block in red.
		pnlJava.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 5, 1, 1, Color.RED));
		pnlJava.setLayout(new GridBagLayout());
		final GridBagConstraints j = new GridBagConstraints();
		// NONE fill keeps each label at its natural width, with captions in column 0 and values in
		// column 1.
		j.fill = GridBagConstraints.NONE;
		j.ipadx = 10;
		j.ipady = 10;
		j.gridx = 0;
		j.gridy = 0;
		pnlJava.add(CL_AWT.createLabelB("JAVA HOME : "), j);
		j.gridx = 1;
		j.gridy = 0;
		pnlJava.add(CL_AWT.createLabel(System.getProperty("java.home")), j);
		j.gridx = 0;
		j.gridy = 1;
		pnlJava.add(CL_AWT.createLabelB("JAVA VERSION : "), j);
		j.gridx = 1;
		j.gridy = 1;
		// Shows the runtime version, then the data model size from sun.arch.data.model, then the
		// word Bits.
		pnlJava.add(CL_AWT.createLabel(System.getProperty("java.version") + " - " + System.getProperty("sun.arch.data.model") + " Bits"), j);
		c.ipadx = 10;
		c.ipady = 10;
		c.gridx = 0;
		c.gridy = 7;
		pnl.add(pnlJava, c);

		// ipadx and ipady are not reset from here on and keep the value 10 set above.
		c.gridx = 0;
		c.gridy = 8;
		pnl.add(new JLabel(" "), c);
		
		final JPanel pnlPath = new JPanel();
		pnlPath.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 5, 1, 1, Color.BLUE));
		pnlPath.setLayout(new GridBagLayout());
		final GridBagConstraints p = new GridBagConstraints();
		p.fill = GridBagConstraints.NONE;
		p.ipadx = 10;
		p.ipady = 10;
		p.gridx = 0;
		p.gridy = 0;
		// user.dir is the working directory the JVM started in.
		pnlPath.add(CL_AWT.createLabel(System.getProperty("user.dir")), p);
		c.gridx = 0;
		c.gridy = 9;
		pnl.add(pnlPath, c);

		c.gridx = 0;
		c.gridy = 10;
		pnl.add(new JLabel(" "), c);

		c.gridx = 0;
		c.gridy = 11;
		// The dialog is passed in, and actionPerformed tells the two buttons apart by comparing
		// the event source with these fields.
		pnl.add(m_btnUninstall = CL_AWT.createButton300(this, CL_Translations.translateByID(64, CL_Application.m_sLang)), c);

		c.gridx = 0;
		c.gridy = 12;
		pnl.add(new JLabel(" "), c);

		getContentPane().add(pnl, BorderLayout.CENTER);

		final JPanel buttonPane = new JPanel();
		buttonPane.add(m_btnClose = CL_AWT.createButton120(this, CL_Translations.translateByID(56, CL_Application.m_sLang)));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);

		// Attributes
		pack();
		// pack() has just sized the window from the components' preferred sizes, so locking
		// resizing keeps that layout; null centers it on the screen.
		setResizable(false);
		setLocationRelativeTo(null);
	}

	/**
	 * Reads the name again on each call, so reopening the dialog reflects a name stored since
	 * construction.
	 */
	public void initialize() {

		String sUser = CL_RegistryUser.getName();
		m_btnUninstall.setEnabled(!sUser.equals(""));
		if (!sUser.equals("")) {
			// Keeps the text before the first '-' and after the last '-', joined by '*': AB-CD-EF
			// shows as AB*EF. A non-empty name needs a '-', since indexOf returns -1 otherwise and
			// substring(0, -1) throws.
			m_lblUser.setText(CL_Translations.translateByID(55, CL_Application.m_sLang) + " " + sUser.substring(0, sUser.indexOf("-")) + "*" + sUser.substring(sUser.lastIndexOf("-")+1, sUser.length()));
		}
	}

	public void actionPerformed(final ActionEvent e) {

		// Fermeture de la boîte de dialogue
		if (e.getSource() == m_btnClose) {
			// Hides without disposing, so the same instance and its components can be shown again.
			setVisible(false);
		}
		else if (e.getSource() == m_btnUninstall) {
			
			// Name and licence are read fresh from the store rather than taken from the label.
			String sName = CL_RegistryUser.getName();
			final String sLicence = CL_RegistryUser.getLicence();
			// An empty name ends the process at once, with no message.
			if (sName.equals("")) System.exit(0);
			else if (CL_Licence.controlLicence(null, sName, sLicence)) {
				int iResult = CL_IP.uninstall(sName, sLicence);
				// Results 999999 and 9999 each show their own message and exit before the stored
				// keys are reset.
				if (iResult == 999999) {
					CL_OptionPane.showMessageDialog(
							CL_Application.m_controller,
							CL_AWT.createLabel(CL_Translations.translateByID(61, CL_Application.m_sLang) + " [https://activation.software-vendor.example/]"), SOFTWARE, JOptionPane.INFORMATION_MESSAGE);
					System.exit(0);
				}
				if (iResult == 9999) {
					CL_OptionPane.showMessageDialog(
							CL_Application.m_controller,
							CL_AWT.createLabel(CL_Translations.translateByID(30, CL_Application.m_sLang)), SOFTWARE, JOptionPane.ERROR_MESSAGE);
					System.exit(0);
				}
				// Any other result clears the stored keys first, then shows two messages, the
				// second ending with the result number, so a result of 3 is shown as " 3".
				CL_RegistryUser.resetKEYS();
				CL_OptionPane.showMessageDialog(
						CL_Application.m_controller,
						CL_AWT.createLabel(CL_Translations.translateByID(68, CL_Application.m_sLang)), SOFTWARE, JOptionPane.INFORMATION_MESSAGE);
				CL_OptionPane.showMessageDialog(
						CL_Application.m_controller, 
						CL_AWT.createLabel(CL_Translations.translateByID(69, CL_Application.m_sLang)  + " " + iResult), SOFTWARE, JOptionPane.INFORMATION_MESSAGE);
				// The process ends after a successful uninstall as well, so the dialog never
				// returns to the application.
				System.exit(0);
			}
			else System.exit(0);
		}
	}
}
