package Tests;

import static org.junit.jupiter.api.Assertions.*;

import Application.Model.CL_MailServers;
import Application.Model.CL_Parameters;
import Application.Model.CL_PresenceDays;
import Application.Model.CL_PresenceMonths;

import Bean.CL_BeanMailServer;
import Bean.CL_BeanPresenceDay;

import Options.CL_ParameterSMTPDialog;

import Util.CL_Crypto;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Options dialog and the e-mailed reports, against a local mail server.
 */
class MailTest extends CL_TestCase {

	/**
	 * The same fixed port is used for the GreenMail setup and for record 1, so it must be free on
	 * the machine running the tests.
	 */
	private static final int PORT = 3925;
	/**
	 * Replaced by startMail(), because one test stops the server partway through and then starts a
	 * new one.
	 */
	private GreenMail m_mail;

	@BeforeEach
	void mailServer() {
		startMail();
		// Record 1 is edited in place and written back, so the program's own sending goes to
		// GreenMail.
		CL_BeanMailServer bms = CL_MailServers.getRecordByID(1);
		bms.setEmail("presence@example.com");
		bms.setServer("127.0.0.1");
		bms.setUsername("me");
		bms.setPassword("secret");
		bms.setPort(PORT);
		CL_MailServers.updateRecordByID(bms);
		CL_Parameters.set("MAILSERVER", "1");
		CL_Parameters.set("CHKSENDEMAIL", "true");
		// The receiver is scrambled with CL_Crypto.cr and 25. The tests read it back with decr and
		// the same 25.
		CL_Parameters.set("SMTPRECEIVER", CL_Crypto.cr("me@example.com", 25));
		MESSAGES.clear();
	}

	private void startMail() {
		m_mail = new GreenMail(new ServerSetup(PORT, "127.0.0.1", "smtp"));
		// The address, login and password GreenMail accepts are the ones record 1 and SMTPRECEIVER
		// hold.
		m_mail.setUser("me@example.com", "me", "secret");
		m_mail.start();
	}

	@AfterEach
	void stopMailServer() {
		m_mail.stop();
	}

	@Test
	void optionsAreSavedAcrossARestartAndFollowTheChosenServer() throws Exception {
		CL_ParameterSMTPDialog dlg = controller().getParameterSMTPDlg();
		text(dlg, "m_txtEmailReceiver").setText("boss@example.com");
		// Adding a server selects the new record, ID 2 after the single record 1, with empty
		// fields.
		button(dlg, "m_btnAddMailServer").doClick();
		JComboBox<?> servers = field(dlg, "m_cboMailServers");
		assertEquals("2", servers.getSelectedItem(), "the new server gets the next ID");
		assertEquals("", text(dlg, "m_txtServeur").getText());
		text(dlg, "m_txtEmailSender").setText("second@example.com");
		text(dlg, "m_txtServeur").setText("smtp.example.com");
		text(dlg, "m_txtCompte").setText("second");
		text(dlg, "m_txtMotPasse").setText("pw2");
		((JCheckBox) field(dlg, "m_chkSSL")).doClick();
		// Ticking SSL fills the port field with 465.
		assertEquals("465", text(dlg, "m_txtPort").getText());
		button(dlg, "m_btnSave").doClick();

		// A second controller builds a new dialog, which must read back what Save stored,
		// including that server 2 is the chosen one.
		dlg = controller().getParameterSMTPDlg();
		servers = field(dlg, "m_cboMailServers");
		assertEquals("2", servers.getSelectedItem());
		assertEquals("smtp.example.com", dlg.getServer());
		assertEquals("boss@example.com", dlg.getReceiver());
		assertTrue(dlg.getSSL());
		// Choosing another ID in the combo reloads the fields from that record.
		servers.setSelectedItem("1");
		assertEquals("127.0.0.1", dlg.getServer());
		assertEquals("" + PORT, dlg.getPort());
		servers.setSelectedItem("2");
		assertEquals("second", dlg.getCompte());

		button(dlg, "m_btnDeleteMailServer").doClick();
		assertNull(CL_MailServers.getRecordByID(2));
		servers.setSelectedItem("1");
		button(dlg, "m_btnDeleteMailServer").doClick();
		// Record 1 is kept even when delete is clicked while it is selected.
		assertNotNull(CL_MailServers.getRecordByID(1), "server 1 can't be deleted");
	}

	@Test
	void invalidFieldsAreMarkedRedAndNothingIsSavedOrSent() throws Exception {
		CL_ParameterSMTPDialog dlg = controller().getParameterSMTPDlg();
		text(dlg, "m_txtEmailReceiver").setText("not an e-mail");
		button(dlg, "m_btnSave").doClick();
		assertEquals(Color.RED, text(dlg, "m_txtEmailReceiver").getBackground());
		// The refused Save leaves the stored receiver as the fixture set it.
		assertEquals("me@example.com", CL_Crypto.decr(CL_Parameters.get("SMTPRECEIVER"), 25));

		text(dlg, "m_txtEmailReceiver").setText("boss@example.com");
		// Each of the four fields is emptied on its own and Test is pressed. The field must turn
		// red, and its value is restored before the next field, so each press fails on one field
		// only.
		for (String s : new String[] { "m_txtServeur", "m_txtCompte", "m_txtMotPasse", "m_txtPort" }) {
			String sValue = text(dlg, s).getText();
			text(dlg, s).setText("");
			button(dlg, "m_btnTest").doClick();
			assertEquals(Color.RED, text(dlg, s).getBackground(), s);
			text(dlg, s).setText(sValue);
		}
		// None of the failed tests reached the server.
		assertEquals(0, m_mail.getReceivedMessages().length);

		button(dlg, "m_btnCancel").doClick();
		// Cancel reloads the saved receiver over the one typed in.
		assertEquals("me@example.com", dlg.getReceiver(), "Cancel brings back what was saved");
	}

	@Test
	void aTestEMailReachesTheServerOrSaysItCouldNot() throws Exception {
		CL_ParameterSMTPDialog dlg = controller().getParameterSMTPDlg();
		button(dlg, "m_btnTest").doClick();
		assertEquals(1, m_mail.getReceivedMessages().length);
		assertEquals("[***PRESENCE***] Presence report", m_mail.getReceivedMessages()[0].getSubject());
		// The first captured message box reports success.
		assertTrue(MESSAGES.get(0).startsWith("The e-mail has been sent."), MESSAGES.toString());

		m_mail.stop();
		MESSAGES.clear();
		button(dlg, "m_btnTest").doClick();
		// The last captured box is checked, so any boxes shown before the failure one do not
		// matter.
		assertTrue(MESSAGES.get(MESSAGES.size() - 1).startsWith("The e-mail could not be sent."), MESSAGES.toString());
	}

	@Test
	void theReportOfAChosenMonthHoldsItsDaysItsYearsMonthsAndTheYears() throws Exception {
		march2026();
		CL_ParameterSMTPDialog dlg = controller().getParameterSMTPDlg();
		((JComboBox<?>) field(dlg, "m_cboDates")).setSelectedItem("03/2026");
		button(dlg, "m_btnSendEmail").doClick();
		String sReport = body(m_mail.getReceivedMessages()[0]);
		// The report is HTML. Each row pairs a date with its hours, for example 2 March with 08:00
		// / Day in dd / MM / yyyy order.
		assertTrue(sReport.contains("02 / 03 / 2026</font></td><td><font face='Arial'>08:00 / Day"), sReport);
		assertTrue(sReport.contains("03-2026</font></td><td><font face='Arial'>08:00 / Month"), sReport);
		assertTrue(sReport.contains("12-2026"), "every month of that year");
		assertTrue(sReport.contains("2026</font></td><td><font face='Arial'>08:00 / Year"), sReport);

		CL_Parameters.set("DATEFORMAT_IS_FR", "false");
		button(dlg, "m_btnSendEmail").doClick();
		// With DATEFORMAT_IS_FR false, 2 March is written month first, as 03 / 02 / 2026.
		assertTrue(body(m_mail.getReceivedMessages()[1]).contains("03 / 02 / 2026"), "month first");
		// Restored so later tests in this JVM see day-first dates again.
		CL_Parameters.set("DATEFORMAT_IS_FR", "true");
	}

	@Test
	void theMonthOverIsReportedOnceAtStartAndTriedAgainAfterAFailure() throws Exception {
		Calendar last = new GregorianCalendar();
		// One month back. In January this lands in December of the previous year, which
		// GregorianCalendar.add handles.
		last.add(Calendar.MONTH, -1);
		String sLast = new SimpleDateFormat("yyyyMM").format(last.getTime());
		CL_PresenceDays.setXMLFile(last.get(Calendar.MONTH) + 1, last.get(Calendar.YEAR), true);
		CL_PresenceDays.initialize();
		// Setting SENDMONTHEMAIL to last month's yyyyMM makes the next start send a report. A
		// successful send moves it to the current month.
		CL_Parameters.set("SENDMONTHEMAIL", sLast);

		m_mail.stop();
		started();
		// The start reports the failed send in a box whose text ends with "(*)", and the stored
		// month stays as it was.
		assertTrue(MESSAGES.contains("The e-mail could not be sent. (*)"), MESSAGES.toString());
		assertEquals(sLast, CL_Parameters.get("SENDMONTHEMAIL"), "tried again at the next start");

		startMail();
		started();
		assertEquals(1, m_mail.getReceivedMessages().length);
		assertEquals(new SimpleDateFormat("yyyyMM").format(new java.util.Date()), CL_Parameters.get("SENDMONTHEMAIL"));
		started();
		// A third start finds the current month stored and sends nothing more.
		assertEquals(1, m_mail.getReceivedMessages().length, "sent once");
	}

	private static void march2026() {
		// Only 2 March holds hours, 8 h = 28800000 ms, and the month and year totals get the same
		// 8 h, so the report shows 08:00 for the day, the month and the year.
		CL_PresenceDays.setXMLFile(3, 2026, true);
		CL_PresenceDays.initialize();
		CL_PresenceDays.updateNHours(new CL_BeanPresenceDay(2, 28800000L));
		CL_PresenceMonths.setXMLFile(2026, true);
		CL_PresenceMonths.initialize();
		CL_PresenceMonths.updateNHours(new Bean.CL_BeanPresenceMonth(3, 28800000L));
		if (!Application.Model.CL_PresenceYears.exist(2026))
			Application.Model.CL_PresenceYears.addRecord(new Bean.CL_BeanPresenceYear(2026, 28800000L));
	}

	private static String body(MimeMessage _m) throws Exception {
		// Expects a multipart message whose first part holds the HTML text. The cast fails on any
		// other shape.
		return ((MimeMultipart) _m.getContent()).getBodyPart(0).getContent().toString();
	}

	/**
	 * field() infers its type from the return type, so this helper and button() only fix the cast.
	 */
	private static JTextField text(Object _dlg, String _sName) throws Exception {
		return field(_dlg, _sName);
	}

	private static JButton button(Object _dlg, String _sName) throws Exception {
		return field(_dlg, _sName);
	}
}
