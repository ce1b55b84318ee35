package IP;

import Constants.CL_Constants;

import Licence.CL_RegistryUser;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Client of the activation server (URL_INSTALL). The server answers "count;max": the
 * installations of the licence and how many it allows. When it can't be reached both are
 * 999999; when it refuses the licence (any other answer) both are 9999.
 */
public class CL_IP implements CL_Constants
{
    private static int m_iCount = 0;
    private static int m_iMax = 0;

    /**
     * Declares this machine for the licence.
     */
    public static void install(String _sName, String _sCode)
    {
        answer("INSTALL", _sName, _sCode);
    }

    /**
     * Frees this machine's installation of the licence.
     * @return the installations left (getCount()), 999999 or 9999 as above.
     */
    public static int uninstall(String _sName, String _sCode)
    {
        answer("UNINSTALL", _sName, _sCode);
        return m_iCount;
    }

    public static int getCount()
    {
        return m_iCount;
    }

    public static int getMax()
    {
        return m_iMax;
    }

    private static void answer(String _sAction, String _sName, String _sCode)
    {
        String sAnswer = request(_sAction, _sName, _sCode);
        if (sAnswer == null)
        {
            m_iCount = m_iMax = 999999;
            return;
        }
        try
        {
            String[] parts = sAnswer.trim().split(";");
            m_iCount = Integer.parseInt(parts[0]);
            m_iMax = Integer.parseInt(parts[1]);
        }
        catch (Exception e)
        {
            m_iCount = m_iMax = 9999;
        }
    }

    /**
     * Sends the action with the name, the code and this machine's name.
     * @return the server's answer, or null when it can't be reached.
     */
    static String request(String _sAction, String _sName, String _sCode)
    {
        String sURL = URL_INSTALL + "ACTION=" + _sAction
                + "&NAME=" + URLEncoder.encode(_sName, StandardCharsets.UTF_8)
                + "&CODE=" + URLEncoder.encode(_sCode, StandardCharsets.UTF_8)
                + "&HOST=" + URLEncoder.encode(CL_RegistryUser.getLocalHostName(), StandardCharsets.UTF_8);
        try (InputStream in = new URL(sURL).openStream())
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
