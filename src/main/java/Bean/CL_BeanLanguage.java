package Bean;

/**
 * An object containing a language: its ID, its code, its own name and the encoding of its
 * translation file
 * 
 */
public class CL_BeanLanguage
{
	private int m_iID = 0;
	private String m_sCode = null;
	private String m_sCountry = null;
	private String m_sEncoding = null;
	
	public CL_BeanLanguage(int _iID, String _sCode, String _sCountry, String _sEncoding)
	{
		m_iID = _iID;
		m_sCode = _sCode;
		m_sCountry = _sCountry;
		m_sEncoding = _sEncoding;
	}
	
	public int getID()
	{
		return m_iID;
	}

	public String getCode()
	{
		return m_sCode;
	}

	public String getCountry()
	{
		return m_sCountry;
	}

	public String getEncoding()
	{
		return m_sEncoding;
	}
}
