/*
 * Drives the statistics dialog, the recalculate-all dialog and the delete-all menu item against a
 * March 2026 fixture, checking labels, stored totals and the XML files left behind. Before each
 * test, march2026() switches on all seven weekday parameters and writes three days of hours. It
 * then gets a started controller whose update thread is stopped. Every expected figure below is
 * derived from those 28800000, 21600000 and 7200000 ms entries, so changing the fixture changes
 * them all.
 */
package Tests;

import static org.junit.jupiter.api.Assertions.*;

import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_PresenceDays;
import Application.Model.CL_PresenceMonths;
import Application.Model.CL_PresenceToday;
import Application.Model.CL_PresenceYears;

import Bean.CL_BeanPresenceDay;
import Bean.CL_BeanPresenceYear;

import CalculateAll.CL_CalculateAllDialog;

import Hours.CL_AllDaysDialog;
import Hours.CL_AskDialog;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Statistics, recalculation and deletion, from the tray menu's dialogs.
 */
class HoursJobsTest extends CL_TestCase {

	private CL_Controller m_c;

	/** March 2026: Monday 2nd 8 h, Tuesday 3rd 6 h, Saturday 7th 2 h */
	@BeforeEach
	void march2026() throws Exception {
		// All seven weekday parameters are set again before each test, because a test in this
		// class saves an unticked weekday and later tests would otherwise inherit it.
		for (String s : new String[] { "L", "MA", "ME", "J", "V", "S", "D" })
			CL_Parameters.set(s, "true");
		CL_PresenceDays.setXMLFile(3, 2026, true);
		CL_PresenceDays.initialize();
		// 28800000 ms is 8 h, 21600000 ms is 6 h and 7200000 ms is 2 h. Day 7 is a Saturday, so
		// leaving Saturday out drops its 2 h.
		CL_PresenceDays.updateNHours(new CL_BeanPresenceDay(2, 28800000L));
		CL_PresenceDays.updateNHours(new CL_BeanPresenceDay(3, 21600000L));
		CL_PresenceDays.updateNHours(new CL_BeanPresenceDay(7, 7200000L));
		CL_PresenceMonths.setXMLFile(2026, true);
		CL_PresenceMonths.initialize();
		// The exist() guard keeps a second run of the fixture from adding another 2026 year
		// record.
		if (!CL_PresenceYears.exist(2026))
			CL_PresenceYears.addRecord(new CL_BeanPresenceYear(2026, 0L));
		// started() comes last so that the controller's initialize() sees the files as the fixture
		// left them.
		m_c = started();
	}

	@Test
	void statisticsBetweenTwoDatesOnTheChosenWeekdays() throws Exception {
		CL_AskDialog ask = m_c.getAskDlg();
		ask.initialize();
		((JCheckBox) field(field(ask, "m_dlgAskAllDlg"), "m_chkSaturday")).doClick();
		((JTextField) field(ask, "m_txtStartDate")).setText("01/03/2026");
		((JTextField) field(ask, "m_txtEndDate")).setText("31/03/2026");
		((JButton) field(ask, "m_btnCompute")).doClick();

		// The click toggled Saturday off, as getSaturday() reads false after Save. Day 7 is
		// therefore left out: 8 h + 6 h = 14:00 over n = 2 days, an average of 07:00:00, the
		// maximum 8 h on the 2nd and the minimum 6 h on the 3rd.
		assertEquals("? 14:00", label(ask, "m_lblTotal"));
		assertEquals("? 07:00:00/Day", label(ask, "m_lblAverage"));
		assertEquals("? (Max) = 08:00", label(ask, "m_lblMax"));
		assertEquals("[02/03/2026]", label(ask, "m_lblMaxDate"));
		assertEquals("? (Min) = 06:00", label(ask, "m_lblMin"));
		assertEquals("? n = 2", label(ask, "m_lblCount"));

		CL_AllDaysDialog days = field(ask, "m_dlgAskAllDlg");
		((JButton) field(days, "m_btnSave")).doClick();
		assertFalse(days.isVisible() || days.getSaturday(), "Save keeps the choice");
		// The dialog is shown again before Cancel, so Cancel is checked both for hiding it and for
		// putting Saturday back to true.
		days.setVisible(true);
		((JButton) field(days, "m_btnCancel")).doClick();
		assertTrue(days.getSaturday() && !days.isVisible(), "Cancel brings back the stored days");
	}

	@Test
	void anEmptyMalformedOrReversedDateIsMarkedRedAndNothingIsComputed() throws Exception {
		CL_AskDialog ask = m_c.getAskDlg();
		JTextField start = field(ask, "m_txtStartDate"), end = field(ask, "m_txtEndDate");
		// The four bad inputs each have a valid end: an empty start, day and month without leading
		// zeros, 31 February, and a start after the end. Each must turn the start red and leave
		// the total at 00:00.
		String[][] cases = { { "", "31/03/2026" }, { "1/3/2026", "31/03/2026" }, { "31/02/2026", "31/03/2026" }, { "31/03/2026", "01/03/2026" } };
		for (String[] dates : cases) {
			start.setText(dates[0]);
			end.setText(dates[1]);
			((JButton) field(ask, "m_btnCompute")).doClick();
			assertEquals(Color.RED, start.getBackground(), dates[0]);
			assertEquals("? 00:00", label(ask, "m_lblTotal"));
		}
		// The fields keep the last case, the reversed range, so this checks that the end field
		// turned red for that case too.
		assertEquals(Color.RED, end.getBackground(), "a reversed range marks both");
	}

	@Test
	void recalculateAllTotalsTheChosenWeekdaysOnly() throws Exception {
		CL_CalculateAllDialog dlg = m_c.m_dlgCalculateAllDlg;
		for (String s : new String[] { "m_chkMonday", "m_chkTuesday", "m_chkWednesday", "m_chkThursday", "m_chkFriday", "m_chkSaturday", "m_chkSunday" })
			((JCheckBox) field(dlg, s)).setSelected(false);
		dlg.setVisible(true);
		((JButton) field(dlg, "m_btnSave")).doClick();
		// With no weekday ticked, Save does not close the dialog.
		assertTrue(dlg.isVisible(), "no weekday: the dialog stays");

		((JCheckBox) field(dlg, "m_chkMonday")).setSelected(true);
		((JCheckBox) field(dlg, "m_chkSaturday")).setSelected(true);
		((JButton) field(dlg, "m_btnSave")).doClick();
		assertFalse(dlg.isVisible());
		CL_PresenceMonths.setXMLFile(2026, false);
		// Monday the 2nd (8 h) plus Saturday the 7th (2 h) gives 10 h = 36000000 ms. Tuesday's 6 h
		// is not counted.
		assertEquals(36000000L, CL_PresenceMonths.getNHoursByMonth(3));
		// The year total may also hold other 2026 months recorded in this run, so those months are
		// subtracted before the comparison with March's 10 h.
		assertEquals(36000000L, CL_PresenceYears.getNHoursByYear(2026) - otherMonths2026());
		assertEquals("false", CL_Parameters.get("MA"), "the choice is kept");
	}

	@Test
	void deleteAllAfterConfirmation() throws Exception {
		MESSAGES.clear();
		// The background answering thread replies No to the confirmation box, so the March day
		// file must survive.
		m_iAnswer = JOptionPane.NO_OPTION;
		m_c.actionPerformed(new ActionEvent(m_c.m_mnuItemDeleteAll, 0, ""));
		assertTrue(new File(m_dir, "XML/PRESENCEDAYS_032026.XML").exists(), "No keeps everything");

		// calcStatistics() is expected to start an updateEndDateThread. The delete that follows
		// must let that running thread end.
		m_c.calcStatistics();
		waitFor(() -> updateThread() != null, 5000);
		Thread running = updateThread();
		m_iAnswer = JOptionPane.YES_OPTION;
		m_c.actionPerformed(new ActionEvent(m_c.m_mnuItemDeleteAll, 0, ""));
		// Waits at most 2 s for the thread to finish before the assertion.
		running.join(2000);
		assertFalse(running.isAlive(), "the update thread that ran has ended");
		stop(m_c);
		assertFalse(new File(m_dir, "XML/PRESENCEDAYS_032026.XML").exists(), MESSAGES.toString());
		// Exactly one today record is expected to remain. On failure, the assertion message shows
		// the file and the message boxes.
		assertEquals(1, CL_PresenceToday.selectAll().size(), xml("PRESENCETODAY.XML") + MESSAGES);
		Calendar now = new GregorianCalendar();
		assertEquals(1, CL_PresenceYears.selectAll().size());
		// After the delete, the only year record is the current year's, and it holds zero hours.
		assertEquals(0L, CL_PresenceYears.getNHoursByYear(now.get(Calendar.YEAR)));
	}

	@Test
	void theThirtyFirstOfAThirtyDayMonthIsNotCounted() {
		CL_PresenceDays.setXMLFile(4, 2026, true);
		CL_PresenceDays.initialize();
		// April has 30 days, so the 18000000 ms (5 h) entry for the 31st must be ignored. The
		// total is 3600000 ms (1 h) over one day, and it is 0 when no weekday is chosen.
		CL_PresenceDays.updateNHours(new CL_BeanPresenceDay(30, 3600000L));
		CL_PresenceDays.updateNHours(new CL_BeanPresenceDay(31, 18000000L));
		assertEquals(3600000L, CL_PresenceDays.getNTotal(true, true, true, true, true, true, true));
		assertEquals(1L, CL_PresenceDays.getN(true, true, true, true, true, true, true));
		assertEquals(0L, CL_PresenceDays.getNTotal(false, false, false, false, false, false, false));
	}

	/** Hours of the other months of 2026 that the recording of this run may hold */
	private static long otherMonths2026() {
		long l = 0;
		// Sums months 1 to 12 except March from the 2026 month file opened last.
		for (int m = 1; m <= 12; m++)
			if (m != 3)
				l += CL_PresenceMonths.getNHoursByMonth(m);
		return l;
	}

	private static Thread updateThread() {
		// Looks the thread up by its class's simple name among all live threads and returns the
		// first match, or null when none runs yet.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getSimpleName().equals("updateEndDateThread"))
				return t;
		return null;
	}

	private static String label(Object _dlg, String _sName) throws Exception {
		return ((JLabel) field(_dlg, _sName)).getText();
	}
}
