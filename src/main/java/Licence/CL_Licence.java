/*
 * Checks a licence code against a value computed from the user name, choosing the formula by the
 * name's trailing suffix. controlLicence builds four per-character sums and joins them with
 * dashes; for the newer suffixes, including those that isGreatherOrEqualThan2015 accepts, it also
 * passes that string through CL_ABC.convert. A match for a name that does not start with "PR" sets
 * flags in CL_Parameters and CL_Registry, shows a blocking dialog for thirty seconds and ends the
 * process. A match for a "PR" name returns true, and anything else returns false.
 */
package Licence;

import Application.Model.CL_Parameters;

import Constants.CL_Constants;

import Pirates.CL_PiratesDlg;

import Util.CL_ABC;

public class CL_Licence implements CL_Constants {
	
	/**
	 * Parses the last four characters as a year; a non-numeric tail, or a name shorter than four
	 * characters that makes substring throw, yields false rather than an exception.
	 */
	public static boolean isGreatherOrEqualThan2015(String _user) {
    	
    	try {
			int iYear = Integer.parseInt(_user.substring(_user.length()-4, _user.length()));
			if (iYear < 2015) {
				return false;
			}
			return true;}
		catch (Exception e) {
            return false;}    	
    }
	
	/**
	 * Names of ten characters or fewer return false before any code is computed.
	 */
	public static boolean controlLicence(CL_LicenceDialog _licenceDlg, String _user, String _code) {

		int            intCodeEntered1;
		int            intCodeEntered2;
		int            intCodeEntered3;
		int            intCodeEntered4;
		String         strCodeEntered;
		
		
		intCodeEntered1 = 0;
		intCodeEntered2 = 0;
		intCodeEntered3 = 0;
		intCodeEntered4 = 0;
		strCodeEntered  = "";
		
		
		if (_user.length() > 10) {
			// Expected code is derived from the characters of the user name
			if (_user.endsWith("082014") || _user.endsWith("092014") || _user.endsWith("102014") || _user.endsWith("112014") || _user.endsWith("122014") || isGreatherOrEqualThan2015(_user)) {
				// Each of the four loops sums, over every character, the char code modulo a
				// constant, scaled and offset; for 'A' (65) the terms are (65%5)*2+48 = 48,
				// (65%6)*8+67 = 107, (65%3)*7+38 = 52 and (65%4)*3+62 = 65.
				for (int i=0; i<_user.length(); i++) {
					char c = _user.charAt(i);
				    int j = (int) c;
					intCodeEntered1 = intCodeEntered1 + ((j % 5) * 2 + 48);}
				for (int i=0; i<_user.length(); i++) {
					char c = _user.charAt(i);
				    int j = (int) c;
					intCodeEntered2 = intCodeEntered2 + ((j % 6) * 8 + 67);}
				for (int i=0; i<_user.length(); i++) {
					char c = _user.charAt(i);
				    int j = (int) c;
					intCodeEntered3 = intCodeEntered3 + ((j % 3) * 7 + 38);}
				for (int i=0; i<_user.length(); i++) {
					char c = _user.charAt(i);
				    int j = (int) c;
					intCodeEntered4 = intCodeEntered4 + ((j % 4) * 3 + 62);}
					// Only this branch transforms the dashed string with CL_ABC.convert, so the
					// second branch compares against the raw four numbers.
					strCodeEntered  = intCodeEntered1 + "-" + intCodeEntered2 + "-" + intCodeEntered3 + "-" + intCodeEntered4;
					strCodeEntered  = CL_ABC.convert(strCodeEntered);}
			
			else if (_user.endsWith("2013") || _user.endsWith("2014")) {
				for (int i=0; i<_user.length(); i++) {
					char c = _user.charAt(i);
				    int j = (int) c;
					intCodeEntered1 = intCodeEntered1 + ((j % 5) * 2 + 48);}
				for (int i=0; i<_user.length(); i++) {
					char c = _user.charAt(i);
				    int j = (int) c;
					intCodeEntered2 = intCodeEntered2 + ((j % 6) * 8 + 67);}
				for (int i=0; i<_user.length(); i++) {
					char c = _user.charAt(i);
				    int j = (int) c;
					intCodeEntered3 = intCodeEntered3 + ((j % 3) * 7 + 38);}
				for (int i=0; i<_user.length(); i++) {
					char c = _user.charAt(i);
				    int j = (int) c;
					intCodeEntered4 = intCodeEntered4 + ((j % 4) * 3 + 62);}
				
					strCodeEntered  = intCodeEntered1 + "-" + intCodeEntered2 + "-" + intCodeEntered3 + "-" + intCodeEntered4;}
			
			
		
		// Concatenating with "" turns a null code into the string "null" instead of throwing.
		String strCode = _code+"";
		if (strCode.equals(strCodeEntered)) {
			// A matching code for a user name not starting with "PR" marks the copy as pirated
			if (!_user.startsWith("PR")) {
				CL_Parameters.set("TRYS", "true");
				CL_Registry.blockPirate();
				
				if (_licenceDlg != null) {
					_licenceDlg.setVisible(false);}
				
				CL_PiratesDlg piratesDlg = new CL_PiratesDlg();
				piratesDlg.setVisible(true);
				piratesDlg.update(piratesDlg.getGraphics());
				// An interrupt only shortens the wait; the process still exits afterwards.
				try {Thread.sleep(30000);} catch(InterruptedException e) {}
	    		piratesDlg.setVisible(false);
				System.exit(0);}
			// Reached only for names starting with "PR", since every other matching name has
			// already exited.
			return true;}
		return false;}
		return false;}}
