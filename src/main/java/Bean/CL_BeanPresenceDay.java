/*
 * Carries the presence hour count of one day, along with that day's day, month and year numbers,
 * as a plain data holder.
 */
package Bean;

/**
 * An object containing the number of presence hours of a day
 * 
 */
public class CL_BeanPresenceDay
{
	private int m_iDay = 0;
	private int m_iMonth = 0;
	private int m_iYear = 0;
	private long m_lNHours = 0;
	
	public CL_BeanPresenceDay() {}
	
	/**
	 * Sets only the day and the hour count; month and year stay 0 until setMonth and setYear are
	 * called.
	 */
	public CL_BeanPresenceDay(int _iDay, long _lNHours)
	{
		m_iDay = _iDay;
		m_lNHours = _lNHours;
	}
	
	public int getDay()
	{
		return m_iDay;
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
	
	public void setDay(int _iDay) { m_iDay = _iDay; }
	
	public void setMonth(int _iMonth) { m_iMonth = _iMonth; }

	public void setYear(int _iYear) { m_iYear = _iYear; }	
	
	public void setNHours(long _lNHours) { m_lNHours = _lNHours; }
}
