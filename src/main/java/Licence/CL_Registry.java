/*
 * Keeps trial and block state in the user-root Preferences node under fixed keys. insertKEYS
 * records the first-run day of year and year once. verifyKEYS computes the remaining trial days
 * from them and writes a permanent "BLOCK" marker when none remain. The other methods set, clear
 * and read separate pirate and HTTP markers. verifyKEYS parses the stored values as integers, so
 * insertKEYS must run first.
 */
package Licence;

import Constants.CL_Constants;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.prefs.Preferences;

public class CL_Registry implements CL_Constants {
	
	
	/**
     * Stores the first-run day of year and year, if not yet stored.
     */
	public static void insertKEYS() {
		
		GregorianCalendar calendar = new GregorianCalendar();
		Preferences p = Preferences.userRoot();
		// An empty default means the key is absent; existing values are never overwritten, so the
		// trial start survives restarts.
		if (p.get("PRKEY", "").equals("")) {
		    p.put("PRKEY", calendar.get(Calendar.DAY_OF_YEAR)+"");}
		if (p.get("PRYEARKEY", "").equals("")) {
			p.put("PRYEARKEY", calendar.get(Calendar.YEAR)+"");}}
	
	/**
     * Returns the remaining trial days; once none remain, the trial is blocked and 0 is returned.
     */
	public static int verifyKEYS() {
		
		GregorianCalendar calendar = new GregorianCalendar();
		int NowDay = calendar.get(Calendar.DAY_OF_YEAR);
		Preferences p = Preferences.userRoot();
		// Once blocked, later calls return 0 without reading the dates.
		if (p.get("PROKKEY", "").equals("BLOCK")) {
			return 0;}
		if (calendar.get(Calendar.YEAR) == Integer.parseInt(p.get("PRYEARKEY", ""))) {
			// Remaining days are 30 minus today plus the first-run day; first run on day 100 and
			// today day 110 gives 20.
			if ((30-NowDay+Integer.parseInt(p.get("PRKEY","")))>0) {
				return (30-NowDay+Integer.parseInt(p.get("PRKEY", "")));}
			p.put("PROKKEY", "BLOCK");
			return 0;}
		if (calendar.get(Calendar.YEAR) > Integer.parseInt(p.get("PRYEARKEY", ""))) {
			// A later year is counted as exactly one year on by adding 365; first day 350 and day
			// 5 of the next year gives 30-370+350 = 10.
			if ((30-(NowDay+365) + Integer.parseInt(p.get("PRKEY","")))>0) {
				return 30-(NowDay+365) + Integer.parseInt(p.get("PRKEY",""));}
			p.put("PROKKEY", "BLOCK");
			return 0;}
			// A stored year later than the current year also blocks.
			p.put("PROKKEY", "BLOCK");
			return 0;}
	
	public static boolean isPirate() {
		
		Preferences p = Preferences.userRoot();
		// Any other value, including absence, reads as not blocked.
		if (p.get("PRPIRATEKEY", "").equals("BLOCK")) {
			return true;}
		return false;}
	
	public static void unblockPirate() {
		
		Preferences p = Preferences.userRoot();
		p.put("PRPIRATEKEY", "OK");}
	
	public static void blockPirate() {
		
		Preferences p = Preferences.userRoot();
		p.put("PRPIRATEKEY", "BLOCK");}

	/**
	 * Uses its own key, separate from the pirate marker, with the same "BLOCK"/"OK" values.
	 */
	public static void blockHTTP() {

		Preferences p = Preferences.userRoot();
		p.put("PRHTTPKEY", "BLOCK");}

	public static void unblockHTTP() {

		Preferences p = Preferences.userRoot();
		p.put("PRHTTPKEY", "OK");}

	public static boolean isBlockHTTP() {
		
		Preferences p = Preferences.userRoot();
		if (p.get("PRHTTPKEY", "").equals("BLOCK")) {
			return true;}
		return false;}}
