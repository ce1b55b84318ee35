/*
 * Drives CL_Application.initialize through its start-up paths and checks what each leaves behind:
 * dialogs shown, parameters saved, files moved or written, and the tray icon. A path that ends the
 * program is asserted as a SecurityException from initialize or makeBak. Output is checked through
 * MESSAGES, and confirmation dialogs are answered through m_iAnswer. Several tests put shared
 * state back (the marker file, TRYS, m_iAnswer) so that later tests find the installed setup.
 */
package Tests;

import static org.junit.jupiter.api.Assertions.*;

import Application.CL_Application;
import Application.Model.CL_Parameters;
import Application.Model.CL_PresenceYears;

import Licence.CL_LicenceDialog;

import Options.CL_StartLangDialog;

import Pirates.CL_PiratesDlg;

import java.awt.SystemTray;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

/**
 * Start-up as CL_Application.main runs it.
 */
class StartTest extends CL_TestCase {

	/**
	 * Each dialog is looked up only after the previous button click, because each step is expected
	 * to open the next: language, then licence, then the tray.
	 */
	@Test
	void firstStartGoesThroughLanguageAndTrialToTheTray() throws Exception {
		new CL_Application().initialize();
		CL_StartLangDialog lang = showing(CL_StartLangDialog.class);
		assertNotNull(lang, "language dialog on first start");
		((JButton) field(lang, "m_btnSave")).doClick();
		// Saving the language dialog must store FIRSTSTART as the string false.
		assertEquals("false", CL_Parameters.get("FIRSTSTART"));

		CL_LicenceDialog licence = showing(CL_LicenceDialog.class);
		JButton trial = field(licence, "m_btnDemo");
		assertEquals("30 days of trial", trial.getText());
		trial.doClick();
		// The trial click is expected to have created CL_Application.m_controller, which is
		// stopped before the tray, menu and files are inspected.
		stop(CL_Application.m_controller);

		// After start-up there must be exactly one tray icon and 20 menu components, today's
		// record must have index 1, and PRESENCEYEARS.XML must have a .bak copy.
		assertEquals(1, SystemTray.getSystemTray().getTrayIcons().length);
		assertEquals(20, CL_Application.m_controller.m_menu.getComponentCount());
		assertTrue(xml("PRESENCETODAY.XML").contains("<PRE_INDEX>1</PRE_INDEX>"));
		assertTrue(new File(m_dir, "XML/PRESENCEYEARS.XML.bak").exists());
	}

	@Test
	void withoutTheMarkerTheUsageIsShownAndTheProgramEnds() {
		MESSAGES.clear();
		// The marker is renamed away for this test only, and the finally block renames it back so
		// that other tests still find it.
		new File(m_dir, "XML/PRESENCE.HERE").renameTo(new File(m_dir, "XML/PRESENCE.OFF"));
		try {
			assertThrows(SecurityException.class, () -> new CL_Application().initialize());
			// The first collected message must be the usage line, which starts with java -jar.
			assertTrue(MESSAGES.get(0).startsWith("java -jar"), MESSAGES.toString());
		} finally {
			new File(m_dir, "XML/PRESENCE.OFF").renameTo(new File(m_dir, "XML/PRESENCE.HERE"));
		}
	}

	@Test
	void aLeftoverXmlNewFolderIsMigrated() throws Exception {
		// The old STYLE is set before the XMLNEW folder exists, so the migration has an older
		// value to keep. FIRSTSTART true makes initialize open the language dialog, which is then
		// disposed.
		CL_Parameters.set("STYLE", "Motif");
		CL_Parameters.set("FIRSTSTART", "true");
		File xmlNew = new File(m_dir, "XMLNEW");
		xmlNew.mkdir();
		Files.copy(new File("src/main/install/XML/PARAMETERS.XML").toPath(), new File(xmlNew, "PARAMETERS.XML").toPath());
		// PRESENCEYEARS.XML is moved out of XML, so the test can see the migration move it back.
		Files.move(new File(m_dir, "XML/PRESENCEYEARS.XML").toPath(), new File(xmlNew, "PRESENCEYEARS.XML").toPath());

		new CL_Application().initialize();
		showing(CL_StartLangDialog.class).dispose();

		assertFalse(xmlNew.exists());
		// Motif must survive even though the copied PARAMETERS.XML holds its own STYLE.
		assertEquals("Motif", CL_Parameters.get("STYLE"), "the old value wins over the new file's");
		assertTrue(new File(m_dir, "XML/PRESENCEYEARS.XML").exists());
	}

	@Test
	void aCorruptedFileIsOfferedBackFromItsBackup() throws Exception {
		File years = new File(m_dir, "XML/PRESENCEYEARS.XML");
		// The first makeBak runs on an intact file and leaves a backup, and good records that
		// content.
		CL_PresenceYears.makeBak();
		String good = xml("PRESENCEYEARS.XML");
		// An unclosed root element makes the file unparsable.
		Files.write(years.toPath(), "<PRESENCEYEARS><RECORD>".getBytes());

		// With Yes as the answer, makeBak must put the backup content back in place.
		m_iAnswer = JOptionPane.YES_OPTION;
		CL_PresenceYears.makeBak();
		assertEquals(good, xml("PRESENCEYEARS.XML"));

		Files.write(years.toPath(), "<PRESENCEYEARS><RECORD>".getBytes());
		m_iAnswer = JOptionPane.NO_OPTION;
		// With No as the answer, makeBak must end with SecurityException and leave the broken file
		// untouched.
		assertThrows(SecurityException.class, CL_PresenceYears::makeBak);
		assertEquals("<PRESENCEYEARS><RECORD>", xml("PRESENCEYEARS.XML"), "No leaves the file and ends");
		// The answer is set back to Yes so that later tests are not answered No.
		m_iAnswer = JOptionPane.YES_OPTION;
	}

	@Test
	void trysShowsThePirateDialogAndEnds() throws Exception {
		// TRYS true must make initialize show CL_PiratesDlg and end. The dialog is found among all
		// open windows because initialize returns no reference to it.
		CL_Parameters.set("TRYS", "true");
		assertThrows(SecurityException.class, () -> new CL_Application().initialize());
		assertTrue(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof CL_PiratesDlg));
		CL_Parameters.set("TRYS", "false");
	}
}
