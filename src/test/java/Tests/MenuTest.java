/*
 * Exercises the tray menu items and the licence and About dialogs in the trial, with message boxes
 * captured by the base class. The style and date-format items are checked through the stored
 * parameters and through their effect on the hours table and the date check. Exit is checked
 * through the SecurityException that the base class turns System.exit into.
 */
package Tests;

import static org.junit.jupiter.api.Assertions.*;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;

import Help.CL_AboutDialog;

import Hours.CL_AskDialog;

import Licence.CL_LicenceDialog;

import Options.CL_StartLangDialog;

import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

/**
 * The tray menu's settings, Exit, and the licence and About dialogs, in the trial.
 */
class MenuTest extends CL_TestCase {

	@Test
	void styleAndDateFormatAreStoredAndTheDateFormatIsUsed() throws Exception {
		CL_Controller c = started();
		MESSAGES.clear();
		c.m_mnuItemMotif.doClick();
		assertEquals("Motif", CL_Parameters.get("STYLE"));
		// The style change shows one box saying it applies at the next start.
		assertEquals("The change will take effect at the next start.", MESSAGES.get(0));

		c.m_mnuItemDateEN.doClick();
		assertEquals("false", CL_Parameters.get("DATEFORMAT_IS_FR"));
		c.m_dlgHoursDlg.setVisibleHours();
		Calendar now = new GregorianCalendar();
		// With the English format, the first row of the current month's days table reads
		// MM/01/yyyy.
		assertEquals(String.format("%02d/01/%d", now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR)), ((DefaultTableModel) field(c.m_dlgHoursDlg, "m_modDays")).getValueAt(0, 0));
		CL_AskDialog ask = c.getAskDlg();
		((JTextField) field(ask, "m_txtStartDate")).setText("03/01/2026");
		((JTextField) field(ask, "m_txtEndDate")).setText("03/31/2026");
		// "03/31/2026" is valid as MM/dd/yyyy. Once the French format is back, 31 is read as the
		// month and the check fails.
		assertTrue(ask.controls(), "MM/dd/yyyy dates");
		c.m_mnuItemDateFR.doClick();
		assertFalse(ask.controls(), "31 is no month");
	}

	@Test
	void theKunstoffStyleIsUsedAtTheNextStart() throws Exception {
		started().m_mnuItemKunstoff.doClick();
		// A new application's initialize() reads the stored style and sets the look and feel.
		new CL_Application().initialize();
		// initialize() leaves a start-language dialog showing. It is closed here.
		showing(CL_StartLangDialog.class).dispose();
		assertEquals("Kunststoff", UIManager.getLookAndFeel().getName());
	}

	@Test
	void exitEndsTheProgram() throws Exception {
		CL_Controller c = controller();
		c.initialize();
		// The tooltip starting with "Presence [" shows the update thread has run at least once
		// before Exit is chosen.
		waitFor(() -> c.m_trayIcon.getToolTip().startsWith("Presence ["), 5000);
		assertThrows(SecurityException.class, () -> c.actionPerformed(new ActionEvent(c.m_mnuItemExit, 0, "")));
		// Exit lets the update thread finish before calling System.exit.
		assertTrue((Boolean) field(c, "m_isFinished"), "the update thread ends first");
	}

	@Test
	void theLicenceDialogIgnoresEmptyFieldsAndRefusesAWrongCode() throws Exception {
		CL_LicenceDialog dlg = new CL_LicenceDialog(controller());
		MESSAGES.clear();
		((JButton) field(dlg, "m_btnSave")).doClick();
		// Save with both fields empty shows no message box at all.
		assertTrue(MESSAGES.isEmpty());

		((JTextField) field(dlg, "m_TxtUser")).setText("PRSI-SOMEONE-122026");
		((JTextField) field(dlg, "m_TxtCode")).setText("NOT-A-CODE");
		((JButton) field(dlg, "m_btnSave")).doClick();
		assertEquals("The user name or the licence code is not valid.", MESSAGES.get(0));
	}

	@Test
	void aboutShowsTheVersionAndNoUninstallInTrial() throws Exception {
		CL_AboutDialog about = new CL_AboutDialog();
		about.initialize();
		assertFalse(((JButton) field(about, "m_btnUninstall")).isEnabled());
		// In the trial, the user label holds only its prefix, "Licensed to ", with no name after
		// it.
		assertEquals("Licensed to ", ((JLabel) field(about, "m_lblUser")).getText());
		assertNotNull(find(about, JLabel.class));
		assertTrue(labels(about).contains("Version 2024.0.0"));
		assertTrue(labels(about).contains(System.getProperty("java.version")));
	}

	private static String labels(java.awt.Container _c) {
		// Joins the text of every label in the tree, each followed by '|', so contains() can look
		// for one label's text.
		StringBuilder sb = new StringBuilder();
		for (java.awt.Component child : _c.getComponents()) {
			if (child instanceof JLabel)
				sb.append(((JLabel) child).getText()).append('|');
			if (child instanceof java.awt.Container)
				sb.append(labels((java.awt.Container) child));
		}
		return sb.toString();
	}
}
