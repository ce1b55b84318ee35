/*
 * Checks how the trial start folds earlier sessions from PRESENCETODAY.XML into the day, month and
 * year totals. It also checks how the update thread keeps rewriting the current session's end, and
 * how the hours dialog browses months and remembers its start-up choice. Sessions are added with
 * addEntry before started(), which runs the controller's initialize() and then stops its update
 * thread. Results are read back from the XML model classes.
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
import Bean.CL_BeanPresenceToday;

import Hours.CL_HoursDialog;

import Util.CL_Dateformat;
import Util.CL_Fcts;

import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

/**
 * Presence recording and the hours dialog, through the controller as the trial start runs it.
 */
class PresenceTest extends CL_TestCase {

	@Test
	void earlierDaysGoToTheTotalsAndTheSessionIsFollowedEachMinute() throws Exception {
		Calendar y = new GregorianCalendar();
		y.add(Calendar.DAY_OF_YEAR, -1);
		// Yesterday from 08:00 for 150 minutes gives 2.5 h = 9000000 ms. This lands in the
		// previous month when today is the 1st, which is why month and year are taken from y
		// below.
		addEntry(y, 8, 150);
		// An earlier day in a month that has no day file yet: its copy of the template is read first
		Calendar old = new GregorianCalendar();
		old.add(Calendar.MONTH, -13);
		old.set(Calendar.DAY_OF_MONTH, 12);
		// 13 months back, the 12th from 10:00 for 60 minutes gives 3600000 ms.
		addEntry(old, 10, 60);

		CL_Controller c = started();
		// Only the new session, just begun, is counted in the tooltip.
		assertEquals("Presence [00:00]", c.m_trayIcon.getToolTip(), "the session's length");
		assertEquals(new ArrayList<String>(), MESSAGES, "no message box at start");

		// One more pass of the update thread moves the session's end without growing the file
		String sBefore = xml("PRESENCETODAY.XML");
		// Waiting one second lets the next written end time differ in its seconds.
		Thread.sleep(1000);
		// The inner update thread class is built by reflection to force one more pass after
		// started() stopped the first one.
		java.lang.reflect.Constructor<?> thread = Class.forName("Application.Controller.CL_Controller$updateEndDateThread").getDeclaredConstructor(CL_Controller.class);
		thread.setAccessible(true);
		((Thread) thread.newInstance(c)).start();
		waitFor(() -> { try { return !xml("PRESENCETODAY.XML").equals(sBefore); } catch (Exception e) { return false; } }, 10000);
		stop(c);
		String sAfter = xml("PRESENCETODAY.XML");
		assertNotEquals(sBefore, sAfter, "the end time moved");
		// The end time is rewritten in place in a fixed-width format, so the file length must not
		// change.
		assertEquals(sBefore.length(), sAfter.length(), "the file keeps its size");

		int iMonth = y.get(Calendar.MONTH) + 1, iYear = y.get(Calendar.YEAR);
		CL_PresenceDays.setXMLFile(iMonth, iYear, false);
		assertEquals(9000000L, CL_PresenceDays.getNHoursByDay(y.get(Calendar.DAY_OF_MONTH)));
		CL_PresenceMonths.setXMLFile(iYear, false);
		assertEquals(9000000L, CL_PresenceMonths.getNHoursByMonth(iMonth));
		assertEquals(9000000L, CL_PresenceYears.getNHoursByYear(iYear));
		CL_PresenceDays.setXMLFile(old.get(Calendar.MONTH) + 1, old.get(Calendar.YEAR), false);
		assertEquals(3600000L, CL_PresenceDays.getNHoursByDay(12));

		ArrayList<CL_BeanPresenceToday> today = CL_PresenceToday.selectAll();
		// Only today's session stays in the today list. Yesterday's entry has moved into the
		// totals.
		assertEquals(1, today.size(), "yesterday's entry leaves the today list");
		assertTrue(today.get(0).getStartDate().startsWith(CL_Dateformat.getddMMyyyy().format(new java.util.Date())));
	}

	/** An earlier session in PRESENCETODAY.XML, from _iHour:00 on _day for _iMinutes; _day ends at its end */
	private static void addEntry(Calendar _day, int _iHour, int _iMinutes) {
		// _day is changed in place. After the call it holds the session's end time.
		_day.set(Calendar.HOUR_OF_DAY, _iHour);
		_day.set(Calendar.MINUTE, 0);
		String sStart = CL_Dateformat.getddMMyyyyHHmmss().format(_day.getTime());
		_day.add(Calendar.MINUTE, _iMinutes);
		CL_PresenceToday.addRecord(new CL_BeanPresenceToday(0, sStart, CL_Dateformat.getddMMyyyyHHmmss().format(_day.getTime()), false));
	}

	@Test
	void theHoursDialogBrowsesDaysAndMonthsAndKeepsTheStartUpChoice() throws Exception {
		Calendar now = new GregorianCalendar();
		Calendar prev = new GregorianCalendar();
		prev.add(Calendar.MONTH, -1);
		CL_PresenceDays.setXMLFile(prev.get(Calendar.MONTH) + 1, prev.get(Calendar.YEAR), true);
		CL_PresenceDays.initialize();
		// The previous month's day 3 gets 1 h, which the dialog must show after one step back.
		CL_PresenceDays.updateNHours(new CL_BeanPresenceDay(3, 3600000L));
		// Last year's month file is created so the dialog can step back to it.
		CL_PresenceMonths.setXMLFile(now.get(Calendar.YEAR) - 1, true);
		CL_PresenceMonths.initialize();

		CL_Controller c = started();
		CL_HoursDialog dlg = c.m_dlgHoursDlg;
		dlg.setVisibleHours();
		DefaultTableModel days = field(dlg, "m_modDays"), months = field(dlg, "m_modMonths");
		// The dialog opens on the current month, with one row per day.
		assertEquals(CL_Fcts.getNumberOfDaysInMonth(now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR)), days.getRowCount());
		assertEquals(12, months.getRowCount());
		assertTrue(((DefaultTableModel) field(dlg, "m_modToday")).getRowCount() >= 1);
		assertTrue(((DefaultTableModel) field(dlg, "m_modYears")).getRowCount() >= 1);

		JButton previousDay = field(dlg, "m_btnPreviousDay");
		assertTrue(previousDay.isEnabled());
		previousDay.doClick();
		days = field(dlg, "m_modDays");
		assertEquals(CL_Fcts.getNumberOfDaysInMonth(prev.get(Calendar.MONTH) + 1, prev.get(Calendar.YEAR)), days.getRowCount());
		// Row index 2 is day 3 of the previous month, showing its 1 h as [01:00].
		assertEquals("03/" + CL_Fcts.addZero(prev.get(Calendar.MONTH) + 1) + "/" + prev.get(Calendar.YEAR), days.getValueAt(2, 0));
		assertEquals("[01:00]", days.getValueAt(2, 1));
		((JButton) field(dlg, "m_btnNextDay")).doClick();
		assertEquals(CL_Fcts.getNumberOfDaysInMonth(now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR)), ((DefaultTableModel) field(dlg, "m_modDays")).getRowCount());

		((JButton) field(dlg, "m_btnPreviousMonth")).doClick();
		// One step back in the months table shows last year, starting at January.
		assertEquals("01-" + (now.get(Calendar.YEAR) - 1), ((DefaultTableModel) field(dlg, "m_modMonths")).getValueAt(0, 0));

		((JCheckBox) field(dlg, "m_chkOnStart")).doClick();
		assertEquals("true", CL_Parameters.get("ONSTART"));
		// A newly built dialog reads ONSTART back as true.
		assertTrue(new CL_HoursDialog(c).getOnStart(), "kept for the next start");

		long lStart = System.currentTimeMillis();
		SwingUtilities.invokeAndWait(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
		// The close is dispatched on the event thread and must return within 2 s. The hiding slide
		// then finishes later, and the wait below allows it up to 30 s.
		assertTrue(System.currentTimeMillis() - lStart < 2000, "closing leaves the event thread free");
		waitFor(() -> !dlg.isVisible(), 30000);
		assertFalse(dlg.isVisible(), "the closing slide hides it");
	}
}
