/*
 * Checks the translation tables and both ways of choosing a language. Every listed language must
 * give non-blank text for IDs 1 to 69, and a translation file may declare its own encoding in
 * LANGUAGES.XML. The first-start dialog stores LANG and then shows the licence dialog in that
 * language. The language menu stores LANG for the next start. CL_Application.m_sLang is static, so
 * the tests set it back to GBR.
 */
package Tests;

import static org.junit.jupiter.api.Assertions.*;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Languages;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Bean.CL_BeanLanguage;

import Licence.CL_LicenceDialog;

import Options.CL_StartLangDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

/**
 * The 15 languages of the language menu and the first-start dialog.
 */
class TranslationsTest extends CL_TestCase {

	@Test
	void everyOfferedLanguageHasEveryText() {
		// Exactly 15 languages are expected, and the loop sets m_sLang to each code in turn before
		// translating.
		assertEquals(15, CL_Languages.selectAll().size());
		for (CL_BeanLanguage lang : CL_Languages.selectAll()) {
			CL_Application.m_sLang = lang.getCode();
			for (int i = 1; i <= 69; i++) {
				String s = CL_Translations.translateByID(i, lang.getCode());
				assertTrue(s != null && !s.isBlank(), lang.getCode() + " lacks text " + i);
			}
			// Text 53 must differ from the GBR text in every other language, which catches a file
			// that still holds the English text.
			if (!lang.getCode().equals("GBR"))
				assertNotEquals(CL_Translations.translateByID(53, "GBR"), CL_Translations.translateByID(53, lang.getCode()), lang.getCode());
		}
		// Any message collected during the whole loop fails the test.
		assertTrue(MESSAGES.isEmpty(), MESSAGES.toString());
		CL_Application.m_sLang = "GBR";
	}

	@Test
	void eachFileIsReadInTheEncodingOfItsOwnLanguage() throws Exception {
		Path languages = new File(m_dir, "XML/LANGUAGES.XML").toPath(), french = new File(m_dir, "XML/TRANSLATIONS_FRA.XML").toPath();
		// The French file is re-encoded as ISO-8859-1, with its XML declaration changed to match,
		// so its accented letters are no longer valid UTF-8.
		Files.write(french, new String(Files.readAllBytes(french), "UTF-8").replace("UTF-8", "ISO-8859-1").getBytes("ISO-8859-1"));
		// The regex anchors on the FRA code and its country, so only that entry's LAN_ENCODING
		// switches, and replaceFirst leaves every other language on UTF-8.
		Files.write(languages, new String(Files.readAllBytes(languages), "UTF-8").replaceFirst("(FRA</LAN_CODE>\\s*<LAN_COUNTRY>[^<]*</LAN_COUNTRY>\\s*<LAN_ENCODING>)UTF-8", "$1ISO-8859-1").getBytes("UTF-8"));
		CL_Application.m_sLang = "GBR";
		// The accent comes back intact only if the file is read as ISO-8859-1.
		assertEquals("Heures de présence", CL_Translations.translateByID(5, "FRA"), MESSAGES.toString());
	}

	@Test
	void theLanguageChosenAtFirstStartIsTheProgramsLanguage() throws Exception {
		CL_StartLangDialog dlg = new CL_StartLangDialog(new CL_Application());
		JComboBox<?> languages = field(dlg, "m_cboLang");
		assertEquals(15, languages.getItemCount());
		// Choosing the display name Deutsch must store the code DEU and open the licence dialog
		// already in German.
		languages.setSelectedItem("Deutsch");
		((JButton) field(dlg, "m_btnSave")).doClick();

		assertEquals("DEU", CL_Parameters.get("LANG"));
		CL_LicenceDialog licence = showing(CL_LicenceDialog.class);
		assertEquals("Lizenz", licence.getTitle());
		assertEquals("30 Testtage", ((JButton) field(licence, "m_btnDemo")).getText());
		licence.dispose();
	}

	@Test
	void theLanguageMenuStoresTheChoiceForTheNextStart() throws Exception {
		CL_Application.m_sLang = "GBR";
		CL_Controller c = started();
		MESSAGES.clear();
		// The notice stays in the running language, English, while ARA is stored for the next
		// start. The item keeps its label in Arabic script.
		c.m_mnuItemArabe.doClick();
		assertEquals("ARA", CL_Parameters.get("LANG"));
		assertEquals("The change will take effect at the next start.", MESSAGES.get(0));
		assertEquals("العربية", c.m_mnuItemArabe.getText());
	}
}
