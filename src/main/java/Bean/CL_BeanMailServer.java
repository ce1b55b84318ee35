/*
 * Carries one mail server between the XML model and the screens, with one getter and one setter
 * per field and no checks on the values.
 */
package Bean;

/**
 * An object containing a mail server: sender e-mail, protocol (0 SMTP, 1 SMTPS), server,
 * account, password, port and TLS/SSL
 * 
 */
public class CL_BeanMailServer
{
	/**
	 * Stays 0 until addRecord gives it the next free ID; lookups, updates and deletes all match on
	 * this value.
	 */
	private int m_iID = 0;
	private String m_sEmail = "";
	private int m_iIMAP = 0;
	private String m_sServer = "";
	private String m_sUsername = "";
	private String m_sPassword = "";
	/**
	 * A new bean starts at port 25 with SSL off and empty strings, so a form left unfilled still
	 * gives text for every stored field.
	 */
	private int m_iPort = 25;
	private boolean m_isSSL = false;
	
	public CL_BeanMailServer() {}
	
	public int getID() { return m_iID; }

	public String getEmail() { return m_sEmail; }

	public int getIMAP() { return m_iIMAP; }

	public String getServer() { return m_sServer; }

	public String getUsername() { return m_sUsername; }

	public String getPassword() { return m_sPassword; }

	public int getPort() { return m_iPort; }

	public boolean isSSL() { return m_isSSL; }
	
	public void setID(int _iID) { m_iID = _iID; }

	public void setEmail(String _sEmail) { m_sEmail = _sEmail; }

	public void setIMAP(int _iIMAP) { m_iIMAP = _iIMAP; }

	public void setServer(String _sServer) { m_sServer = _sServer; }

	public void setUsername(String _sUsername) { m_sUsername = _sUsername; }

	public void setPassword(String _sPassword) { m_sPassword = _sPassword; }

	public void setPort(int _iPort) { m_iPort = _iPort; }

	public void setSSL(boolean _isSSL) { m_isSSL = _isSSL; }
}
