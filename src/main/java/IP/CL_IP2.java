package IP;

/**
 * Online check of a registered licence on the activation server: it answers "OK", "EXPIRED"
 * or anything else for a licence it no longer knows (uninstalled); no answer is "not connected".
 */
public class CL_IP2
{
    private static String m_sAnswer = null;

    public static void verify(String _sName, String _sLicence)
    {
        m_sAnswer = CL_IP.request("VERIFY", _sName, _sLicence);
        if (m_sAnswer != null)
        {
            m_sAnswer = m_sAnswer.trim();
        }
    }

    public static boolean isOK()
    {
        return "OK".equals(m_sAnswer);
    }

    public static boolean isExpired()
    {
        return "EXPIRED".equals(m_sAnswer);
    }

    public static boolean isNotOK()
    {
        return m_sAnswer != null && !isOK() && !isExpired();
    }

    public static boolean isNotConnected()
    {
        return m_sAnswer == null;
    }
}
