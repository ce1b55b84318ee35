/*
 * Compares the date read from a web page with a month-and-year date stored in the last six
 * characters of the registered user name. getTimeOnLine fetches the page and extracts the date
 * text. isLicenceExpired and getTimeLeft parse that text, first with DATEFORMATddMMyyyy and then
 * with DATEFORMATMMyyyy, and getTimeLeft turns the gap into a day count with calculateDifference.
 * Any network or parse failure shows a message and ends the program.
 */
package Util;

import Constants.CL_Constants;

import Licence.CL_RegistryUser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * CL_TimeStamp class.
 */
public class CL_TimeStamp implements CL_Constants
{
    /**
     * FIELDS
     */
    private static String URL_TIMESTAMP = "https://activation.vendor.example/time.aspx";

    /**
     * Is LICENCE expired.
     * 
     * @return true or false.
     */
    public static boolean isLicenceExpired()
    {
        // ************************************************************************
        // Description: compare the online date with the date at the end of the
        // registered user name.
        // ************************************************************************
        String sUser = CL_RegistryUser.getName();

        // GR, EN and SI users are not checked against the server time
        if (sUser.substring(2, sUser.indexOf("-")).equals("GR") || sUser.substring(2, sUser.indexOf("-")).equals("EN") || sUser.substring(2, sUser.indexOf("-")).equals("SI"))
        {
            // Taken when the characters from index 2 up to the first dash are one of these codes.
            // The name must hold a dash at index 2 or later, or substring throws before any check.
            return false;
        }

        // Get the Dates
        Date d1 = null;
        Date d2 = null;
        try
        {
            try
            {
                // When the first format fails, the fallback calls getTimeOnLine again, so the page
                // is fetched a second time.
                d1 = DATEFORMATddMMyyyy.parse(getTimeOnLine());
            }
            catch (ParseException e1)
            {
                d1 = DATEFORMATMMyyyy.parse(getTimeOnLine());
            }

            d2 = DATEFORMATMMyyyy.parse(sUser.substring(sUser.length() - 6));
        }
        catch (ParseException e)
        {
            JOptionPane.showMessageDialog(null, e.getMessage(), "Presence", JOptionPane.INFORMATION_MESSAGE);
            System.exit(0);
        }
        // Returns true only when the server date falls strictly before the date from the user
        // name; equal dates give false.
        return d1.before(d2);
    }

    /**
     * Get the time left.
     * 
     * @param _user Username.
     * @return time left.
     */
    public static int getTimeLeft(String _user)
    {
        // ************************************************************************
        // Description: get the time left.
        // ************************************************************************
        if (_user.equals(""))
        {
            // An empty user name yields 0 without any network access.
            return 0;
        }

        // Get the Dates
        Date d1 = null;
        Date d2 = null;
        try
        {
            try
            {
                d1 = DATEFORMATddMMyyyy.parse(getTimeOnLine());
            }
            catch (ParseException e1)
            {
                d1 = DATEFORMATMMyyyy.parse(getTimeOnLine());
            }

            d2 = DATEFORMATMMyyyy.parse(_user.substring(_user.length() - 6));
        }
        catch (ParseException e)
        {
            JOptionPane.showMessageDialog(null, e.getMessage(), "Presence", JOptionPane.INFORMATION_MESSAGE);
            System.exit(0);
        }

        // Passing the user date first makes the result that date minus the server date in days, so
        // it is positive while the user date lies ahead.
        int d = calculateDifference(d2, d1);

        if (_user.substring(2, _user.indexOf("-")).equals("GR") //
                || _user.substring(2, _user.indexOf("-")).equals("EN") //
                || _user.substring(2, _user.indexOf("-")).equals("SI"))
        {
            // For the GR, EN and SI codes, a zero or negative count is raised one year at a time
            // until it is positive: -400 becomes -35 and then 330. Other codes return the count as
            // is, zero or negative included.
            while (d <= 0)
            {
                d += 365;
            }
            return d;
        }
        return d;
    }

    /*
     * Return the time read on the web.
     */
    public static String getTimeOnLine()
    {
        String sResult = null;
        BufferedReader in = null;
        try
        {
            // *****************************************************
            // READ THE URL WITH A OUTPUTBUFFER
            // *****************************************************
            URL homepage = new URL(URL_TIMESTAMP);
            URLConnection myConnection = null;

            myConnection = homepage.openConnection();

            in = new BufferedReader(new InputStreamReader(myConnection.getInputStream()));
            String inputLine = null;

            // *****************************************************
            // READ THE TEXT ON THE PAGE
            // *****************************************************
            while ((inputLine = in.readLine()) != null)
            {
                Pattern myPattern = null;
                Matcher myMatcher = null;

                // Each line is scanned for tokens of digits and slashes wrapped in DDD markers.
                // The inner part of the last such token on the page is kept, and null is returned
                // if none appears.
                myPattern = Pattern.compile("DDD[0-9/]+DDD");
                myMatcher = myPattern.matcher(inputLine);

                // *****************************************************
                // GET THE TIME
                // *****************************************************
                while (myMatcher.find())
                {
                    Pattern myPattern2 = null;
                    Matcher myMatcher2 = null;

                    // GET THE DATE >>>>>>>>>>>>>>>
                    myPattern2 = Pattern.compile("[0-9/]+");
                    myMatcher2 = myPattern2.matcher(myMatcher.group());
                    while (myMatcher2.find())
                    {
                        // Return the Date as String
                        sResult = myMatcher2.group();
                    }
                }
            }
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(null, e.getMessage(), "Presence", JOptionPane.INFORMATION_MESSAGE);
            // Any failure here, including a bad URL or no connection, shows the message and ends
            // the program, so callers never see an exception from this method.
            System.exit(0);
        }
        finally
        {
            try
            {
                // Close the inputbuffer
                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException ex)
            {
            }
        }

        return sResult;
    }

    /**
     * Calculate the difference between A and B.
     * 
     * @param first date A.
     * @param second date B.
     * @return int result.
     */
    private static int calculateDifference(Date first, Date second)
    {
        // Each year counts as 365 days and the day-of-year values are subtracted, so leap days are
        // ignored: day 10 of one year minus day 360 of the year before gives 365 - 350 = 15.
        int difference = 0;
        Calendar cA = Calendar.getInstance();
        Calendar cB = Calendar.getInstance();
        cA.setTime(first);
        cB.setTime(second);

        // Calculate the difference
        difference = ((cA.get(Calendar.YEAR) - cB.get(Calendar.YEAR)) * 365) + (cA.get(Calendar.DAY_OF_YEAR) - cB.get(Calendar.DAY_OF_YEAR));
        return difference;
    }
}
