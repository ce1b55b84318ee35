package Bean;

/**
 * An object containing one parameter of the application: its name and its value
 * 
 */
public class CL_BeanParameter
{
	private String m_sName = null;
	private String m_sValue = null;
	
	public CL_BeanParameter(String _sName, String _sValue)
	{
		m_sName = _sName;
		m_sValue = _sValue;
	}
	
	public String getName()
	{
		return m_sName;
	}

	public String getValue()
	{
		return m_sValue;
	}
}
