/*
 * Carries the presence hour count of one month together with its month and year numbers.
 */
package Bean;

/**
 * An object containing the number of presence hours of a month
 * 
 */
public class CL_BeanPresenceMonth
{
	private int m_iMonth = 0;
	private int m_iYear = 0;
	private long m_lNHours = 0;
	
	public CL_BeanPresenceMonth() {}
	
	/**
	 * The year is left at 0 here and has to be set with setYear.
	 */
	public CL_BeanPresenceMonth(int _iMonth, long _lNHours)
	{
		m_iMonth = _iMonth;
		m_lNHours = _lNHours;
	}
	
	public int getMonth()
	{
		return m_iMonth;
	}
	
	public int getYear()
	{
		return m_iYear;
	}

	public long getNHours()
	{
		return m_lNHours;
	}
	
	public void setMonth(int _iMonth) { m_iMonth = _iMonth; }

	public void setYear(int _iYear) { m_iYear = _iYear; }	
	
	public void setNHours(long _lNHours) { m_lNHours = _lNHours; }
}
