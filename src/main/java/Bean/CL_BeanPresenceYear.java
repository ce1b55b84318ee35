package Bean;

/**
 * An object containing the number of presence hours of a year
 * 
 */
public class CL_BeanPresenceYear
{
	private int m_iYear = 0;
	private long m_lNHours = 0;
	
	public CL_BeanPresenceYear() {}
	
	/**
	 * The no-argument constructor leaves both year and hours at 0.
	 */
	public CL_BeanPresenceYear(int _iYear, long _lNHours)
	{
		m_iYear = _iYear;
		m_lNHours = _lNHours;
	}
	
	public int getYear()
	{
		return m_iYear;
	}

	public long getNHours()
	{
		return m_lNHours;
	}
	
	public void setYear(int _iYear) { m_iYear = _iYear; }	
	
	public void setNHours(long _lNHours) { m_lNHours = _lNHours; }
}
