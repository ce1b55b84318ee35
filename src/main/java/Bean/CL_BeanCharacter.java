/*
 * Holds one character as a string together with an integer code and four keyboard-state flags:
 * caps lock, num lock, shift and AltGr. It has no behaviour beyond getters and setters. Either
 * fill it through the six-argument constructor, or build it empty and then call the setters.
 */
package Bean;

/**
 * An object containing the value of a character and keyboard locking Keys
 * 
 */
public class CL_BeanCharacter
{
	private int m_iCode = 0;
	/**
	 * This stays null when the no-argument constructor is used and setChar is never called, so
	 * callers of getChar must allow for null.
	 */
	private String m_sChar = null;
	private boolean m_capslock = false;
	private boolean m_numlock = false;
	private boolean m_shift = false;
	private boolean m_altgr = false;

	public CL_BeanCharacter() {}
	
	public CL_BeanCharacter(int _iCode, String _sChar, boolean _capslock, boolean _numlock, boolean _shift, boolean _altgr)
	{
		m_iCode = _iCode;
		m_sChar = _sChar;
		m_capslock = _capslock;
		m_numlock = _numlock;
		m_shift = _shift;
		m_altgr = _altgr;
	}
	
	public int getCode()
	{
		return m_iCode;
	}
	
	public String getChar()
	{
		return m_sChar;
	}

	public boolean getCapsLock()
	{
		return m_capslock;
	}
	
	public boolean getNumLock()
	{
		return m_numlock;
	}
	
	public boolean getShift()
	{
		return m_shift;
	}
	
	public boolean getAltGr()
	{
		return m_altgr;
	}
	
	public void setCode(int _i) { m_iCode = _i; }
	
	public void setChar(String _s) { m_sChar = _s; }

	public void setCapsLock(boolean _b) { m_capslock = _b; }
	
	public void setNumLock(boolean _b) { m_numlock = _b; }

	public void setShift(boolean _b) { m_shift = _b; }
	
	public void setAltGr(boolean _b) { m_altgr = _b; }
}
