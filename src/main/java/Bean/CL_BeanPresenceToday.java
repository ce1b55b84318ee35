/*
 * Holds one today-presence record: an index, start and end date strings, and a flag saying whether
 * the record has been calculated. It is data only, read and written through getters and setters.
 */
package Bean;

/**
 * An object containing the information of an "Today Presence" record 
 * 
 */
public class CL_BeanPresenceToday
{
	private int m_iIndex = 0;
	/**
	 * Both dates default to empty strings rather than null when the no-argument constructor is
	 * used.
	 */
	private String m_sStartDate = "";
	private String m_sEndDate = "";
	private boolean m_isCalculated = false;
	
	public CL_BeanPresenceToday() {}
	
	public CL_BeanPresenceToday(int _iIndex, String _sStartDate, String _sEndDate, boolean _isCalculated)
	{
		m_iIndex = _iIndex;
		m_sStartDate = _sStartDate;
		m_sEndDate = _sEndDate;
		m_isCalculated = _isCalculated;
	}
	
	/**
	 * Exposes the index field under the name ID; setID writes the same field.
	 */
	public int getID()
	{
		return m_iIndex;
	}
	
	public String getStartDate()
	{
		return m_sStartDate;
	}

	public String getEndDate()
	{
		return m_sEndDate;
	}

	public boolean getIsCalculated()
	{
		return m_isCalculated;
	}
	
	public void setID(int _iIndex) { m_iIndex = _iIndex; }
	
	public void setStartDate(String _sStartDate) { m_sStartDate = _sStartDate; }

	public void setEndDate(String _sEndDate) { m_sEndDate = _sEndDate; }
	
	public void setIsCalculated(boolean _isCalculated) { m_isCalculated = _isCalculated; }
}
