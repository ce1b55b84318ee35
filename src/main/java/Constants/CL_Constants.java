/*
 * Holds the application's shared constants: name and version strings, a family of fonts, date
 * formats, web addresses and registry key names. Classes implement the interface to use these
 * names unqualified, as the about dialog does with VERSION and the fonts. Most values are
 * compile-time constants, but the fonts, the date formats and PATH_UPGRADE are objects built once,
 * when the interface is first initialized.
 */
package Constants;

import Util.CL_Path;

import java.awt.Font;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Carries only static final fields and no methods, so implementing it adds names to a class but no
 * behavior.
 */
public interface CL_Constants {

	// APPLI
	public static final String VERSION = "2024.0.0";
	public static final String SOFTWARE = "Presence";
	/**
	 * PREFIX1 is folded into URL_ADVERTISING and into every registry key name below, so changing
	 * it renames all of them at once.
	 */
	public static final String PREFIX1 = "PR";
	
	// FONTS
	public static final Font FONT_ARIAL_PLAIN_11 = new Font("Arial Unicode MS", Font.PLAIN, 11);
	/**
	 * All fonts share one family name and differ only in style and point size; if that family is
	 * not installed, AWT substitutes its default font.
	 */
	public static final Font FONT_ARIAL_PLAIN_12 = new Font("Arial Unicode MS", Font.PLAIN, 12);
	public static final Font FONT_ARIAL_PLAIN_13 = new Font("Arial Unicode MS", Font.PLAIN, 13);
	public static final Font FONT_ARIAL_PLAIN_16 = new Font("Arial Unicode MS", Font.PLAIN, 16);
	public static final Font FONT_ARIAL_PLAIN_62 = new Font("Arial Unicode MS", Font.PLAIN, 62);
	public static final Font FONT_ARIAL_PLAIN_18 = new Font("Arial Unicode MS", Font.PLAIN, 18);
	public static final Font FONT_ARIAL_PLAIN_20 = new Font("Arial Unicode MS", Font.PLAIN, 20);
	public static final Font FONT_ARIAL_PLAIN_22 = new Font("Arial Unicode MS", Font.PLAIN, 22);
	public static final Font FONT_ARIAL_PLAIN_24 = new Font("Arial Unicode MS", Font.PLAIN, 24);
	public static final Font FONT_ARIAL_BOLD_11  = new Font("Arial Unicode MS", Font.BOLD, 11);
	public static final Font FONT_ARIAL_BOLD_12  = new Font("Arial Unicode MS", Font.BOLD, 12);
	public static final Font FONT_ARIAL_BOLD_13  = new Font("Arial Unicode MS", Font.BOLD, 13);
	public static final Font FONT_ARIAL_BOLD_16  = new Font("Arial Unicode MS", Font.BOLD, 16);
	public static final Font FONT_ARIAL_BOLD_18  = new Font("Arial Unicode MS", Font.BOLD, 18);
	public static final Font FONT_ARIAL_BOLD_20  = new Font("Arial Unicode MS", Font.BOLD, 20);
	public static final Font FONT_ARIAL_BOLD_22  = new Font("Arial Unicode MS", Font.BOLD, 22);
	public static final Font FONT_ARIAL_BOLD_24  = new Font("Arial Unicode MS", Font.BOLD, 24);
	public static final Font FONT_ARIAL_BOLD_32  = new Font("Arial Unicode MS", Font.BOLD, 32);

	// FORMAT DATES
	public static final DateFormat DATEFORMATHHmm         = new SimpleDateFormat("HH:mm");
	/**
	 * Each pattern is one shared SimpleDateFormat instance, which holds mutable state while
	 * formatting or parsing, so use from several threads at once needs outside locking.
	 */
	public static final DateFormat DATEFORMATHHmmss       = new SimpleDateFormat("HH:mm:ss");
	public static final DateFormat DATEFORMATMMyyyy       = new SimpleDateFormat("MMyyyy");
	public static final DateFormat DATEFORMATyyyyMM       = new SimpleDateFormat("yyyyMM");
	public static final DateFormat DATEFORMATyyyyMMdd     = new SimpleDateFormat("yyyyMMdd");
	/**
	 * Patterns with ddMM put the day before the month: with day 05 and month 03, yyyyMMdd ends in
	 * 0305 while yyyyddMM ends in 0503.
	 */
	public static final DateFormat DATEFORMATyyyyddMM     = new SimpleDateFormat("yyyyddMM");
	/**
	 * The slash patterns differ only in field order, so the same day 05 of month 03 prints as
	 * 03/05 with MM/dd and 05/03 with dd/MM.
	 */
	public static final DateFormat DATEFORMATMMddyyyy     = new SimpleDateFormat("MM/dd/yyyy");
	public static final DateFormat DATEFORMATddMMyyyy     = new SimpleDateFormat("dd/MM/yyyy");
	public static final DateFormat DATEFORMATMMddyyyyHHmm = new SimpleDateFormat("MM/dd/yyyy HH:mm");
	public static final DateFormat DATEFORMATddMMyyyyHHmm = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	public static final DateFormat DATEFORMATMMddyyyyHHmmss = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	public static final DateFormat DATEFORMATddMMyyyyHHmmss = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	/**
	 * HH is the 24-hour field, so 14:30 becomes 1430 in the compact patterns; no pattern carries a
	 * time zone, so the default zone applies.
	 */
	public static final DateFormat DATEFORMATyyyyMMddHHmm = new SimpleDateFormat("yyyyMMddHHmm");
	public static final DateFormat DATEFORMATyyyyddMMHHmm = new SimpleDateFormat("yyyyddMMHHmm");
	public static final DateFormat DATEFORMATyyyyMMddHHmmss = new SimpleDateFormat("yyyyMMddHHmmss");
	public static final DateFormat DATEFORMATyyyyddMMHHmmss = new SimpleDateFormat("yyyyddMMHHmmss");

	// URL
	public static final String URL_DOWNLOADS       = "https://www.software-vendor.example/downloads.aspx?LANGUAGE=";
	/**
	 * Addresses ending in LANGUAGE= are prefixes: callers append a language code, as the about
	 * dialog does with CL_Application.m_sLang.
	 */
	public static final String URL_EUROPESOFTWARES = "https://www.software-vendor.example/default.aspx?LANGUAGE=";
	public static final String URL_SOFTWARE        = "https://www.software-vendor.example/shareware-windows-macintosh-linux-solaris-presence/presence.aspx?LANGUAGE=";
	public static final String URL_INSTALL         = "https://activation.software-vendor.example/install.aspx?";
	public static final String URL_SUPPORT         = "https://e-support.software-vendor.example/e-commerce-e-support/e-commerce-e-support.aspx?LANGUAGE=";
	/**
	 * PREFIX1 is joined in at compile time, so the software code always precedes the language
	 * parameter that callers append.
	 */
	public static final String URL_ADVERTISING     = "https://redirections.software-vendor.example/redirections.aspx?SOFTWARE=" + PREFIX1 + "&LANGUAGE=";
	public static final String URL_UPGRADE         = "https://www.software-vendor.example/UPGRADE/presence.txt";
	public static final String URL_PIRATES         = "https://www1.software-vendor.example/PIRATES/PRPIRATES.XML";
	/**
	 * Calls CL_Path.getDefault() only once, at interface initialization, and keeps that result for
	 * the rest of the run.
	 */
	public static final String PATH_UPGRADE     = CL_Path.getDefault()+"Upgrade/presence.txt";
	
	// REGISTRY
	public static final String KEY = PREFIX1+"KEY";
	/**
	 * Registry key names are PREFIX1 plus a suffix, so KEY is PRKEY, YEARKEY is PRYEARKEY, and so
	 * on.
	 */
	public static final String YEARKEY = PREFIX1+"YEARKEY";
	public static final String OKKEY = PREFIX1+"OKKEY";
    public static final String NAMEKEY = PREFIX1+"NAMEKEY";
    public static final String LICENCEKEY = PREFIX1+"LICENCEKEY";
    public static final String HTTPKEY = PREFIX1+"HTTPKEY";
    public static final String DECLAREDKEY = PREFIX1+"DECLAREDKEY";
    public static final String PIRATEKEY = PREFIX1+"PIRATEKEY";
}
