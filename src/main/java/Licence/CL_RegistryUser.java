/*
 * Records, clears and checks a user licence tied to the current machine. insertKEYS writes the
 * name and licence to two places. In the user-root Preferences, each is joined with "*" and the
 * host string from getLocalHostName. In CL_Licences, each is encrypted on its own, with the host
 * string as a third entry. verifyKEYS reads the CL_Licences copy when neither Preferences value
 * resolves for this host, validates it, checks the count from CL_IP, and on success calls
 * insertKEYS; otherwise it validates the Preferences values directly. The static isLicenceOK flag
 * is shared by all three methods and returned by verifyKEYS.
 */
package Licence;

import Application.Model.CL_Licences;
import Application.Model.CL_Parameters;

import Constants.CL_Constants;

import IP.CL_IP;

import Util.CL_Crypto;
import Util.CL_Dateformat;
import Util.CL_Mac;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Calendar;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Cette classe permet de g√©rer une licence utilisateur.
 * 
 */
public class CL_RegistryUser implements CL_Constants
{	
	/**
	 * Set true by insertKEYS and false by resetKEYS, and reassigned by verifyKEYS on every path
	 * that reaches its final return.
	 */
	public static boolean isLicenceOK = false;
	/**
	 * Stocke une licence.
	 * 
	 * @param _strName Nom utilisateur
	 * @param _strLicence Licence encrypt?
	 */
	public static void insertKEYS(String _strName, String _strLicence)	
	{		
		Calendar cal = Calendar.getInstance();								
		
		// The current date, formatted as yyyyMMdd, is encrypted and stored under the BASE
		// parameter each time a licence is stored.
		CL_Parameters.set("BASE",CL_Crypto.cr(CL_Dateformat.getyyyyMMdd().format(cal.getTime()),29));
		
		Preferences p = Preferences.userRoot();
		
		// Each stored value has its own key number, and readers must pass the same one to
		// CL_Crypto.decr: 24 for PRNAMEKEY and 22 for PRLICENCEKEY, matched in getName and
		// getLicence.
		p.put("PRNAMEKEY",CL_Crypto.cr(_strName + "*" + getLocalHostName(),24));
		
		p.put("PRLICENCEKEY",CL_Crypto.cr(_strLicence + "*" + getLocalHostName(),22));				

		// The CL_Licences copy uses 22, 27 and 22 for CRYPTO_A, CRYPTO_B and CRYPTO_C, matched by
		// the decr calls in verifyKEYS; it holds bare values, with the host string kept in its own
		// entry instead of appended.
		CL_Licences.set("CRYPTO_A",CL_Crypto.cr(_strName,22));
		
		CL_Licences.set("CRYPTO_B",CL_Crypto.cr(_strLicence,27));
		
		CL_Licences.set("CRYPTO_C",CL_Crypto.cr(getLocalHostName(),22));

		isLicenceOK = true;
	}
	
	/**
	 * R?init.
	 * 
	 */
	public static void resetKEYS()
	{
		// Blanks both storage places written by insertKEYS and clears the flag; the keys stay
		// present with empty values rather than being removed.
		Preferences p = Preferences.userRoot();
		
		p.put("PRNAMEKEY","");
		
		p.put("PRLICENCEKEY","");			

		CL_Licences.set("CRYPTO_A","");
		
		CL_Licences.set("CRYPTO_B","");
		
		CL_Licences.set("CRYPTO_C","");
		
		isLicenceOK = false;
	}
	
	/**
	 * V?rifie une licence.
	 * 
	 * @return statut
	 */
	public static boolean verifyKEYS()
	{
		// Each decryption number mirrors the one insertKEYS used for the same entry.
		String sCryptoA = CL_Crypto.decr(CL_Licences.get("CRYPTO_A"),22);
		
		String sCryptoB = CL_Crypto.decr(CL_Licences.get("CRYPTO_B"),27);
		
		String sCryptoC = CL_Crypto.decr(CL_Licences.get("CRYPTO_C"),22);
		
		// A name and licence in Preferences for this host with nothing in CL_Licences are refused
		// at once, with no dialog and without touching isLicenceOK.
		if (sCryptoA.equals("") && sCryptoB.equals("") && sCryptoC.equals("") && !getName().equals("") && !getLicence().equals(""))
		{
			return false;
		}
		else
		{
			// The CL_Licences copy is considered only when neither Preferences value resolves for
			// this host; this is the path by which that copy gets written into Preferences.
			if (getName().equals("") && getLicence().equals(""))
			{
				if (CL_Licence.controlLicence(null,sCryptoA,sCryptoB))
				{
					// The host string saved in CRYPTO_C must equal the one computed now, so a
					// CL_Licences copy made on a machine with a different address is refused.
					if (getLocalHostName().equals(sCryptoC))
					{
						// CL_IP.install receives the name and licence before getCount and getMax
						// are read below.
						CL_IP.install(sCryptoA,sCryptoB);
						
						// Any of these three count values ends the process with status 0, after a
						// three-second notok.gif dialog and before any limit check.
						if (CL_IP.getCount() == 9999 || CL_IP.getCount() == 99999 || CL_IP.getCount() == 999999)
						{
							// The user cannot close this dialog (DO_NOTHING_ON_CLOSE);
							// Thread.sleep holds the calling thread for 3000 ms while it shows,
							// then it is hidden, and an interrupt only shortens the wait.
							JDialog f = new JDialog();
					        	   
							f.setTitle("LICENCE.XML");							
							
							f.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
							
							JLabel lblImg = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/notok.gif")));
							
							lblImg.setPreferredSize(new Dimension(100,100));
							
							f.add(lblImg,BorderLayout.CENTER);
					        
							f.pack();								
							
							f.setLocationRelativeTo(null);
							
							f.setResizable(false);
							
							f.setVisible(true);						
					
							try {Thread.sleep(3000);} catch (InterruptedException e) {}
					
							f.setVisible(false);
							
							System.exit(0);
						}

						// Characters 2 and 3 of the name choose the limit. "SI" or "EN" compare
						// the count against CL_IP.getMax; anything else reads the limit from the
						// name itself. The name must be at least four characters long here.
						if (sCryptoA.substring(2,4).equals("SI") || sCryptoA.substring(2,4).equals("EN"))
						{
							if (CL_IP.getCount() <= CL_IP.getMax())
							{
								// Copies the accepted pair into Preferences and CL_Licences so
								// that getName and getLicence can return it on later calls.
								insertKEYS(sCryptoA,sCryptoB);
								
								isLicenceOK = true;
								
								JDialog f = new JDialog();
						        
								f.setTitle("LICENCE.XML");								
								
								f.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
								
								JLabel lblImg = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/ok.gif")));
								
								lblImg.setPreferredSize(new Dimension(100,100));
								
								f.add(lblImg,BorderLayout.CENTER);
						        
								f.pack();								
								
								f.setLocationRelativeTo(null);
								
								f.setResizable(false);
								
								f.setVisible(true);						
						
								try {Thread.sleep(3000);} catch (InterruptedException e) {}
						
								f.setVisible(false);								
							}	
							else
							{
								isLicenceOK = false;
								
								JDialog f = new JDialog();
						        
								f.setTitle("LICENCE.XML");								
								
								f.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
								
								JLabel lblImg = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/notok.gif")));
								
								lblImg.setPreferredSize(new Dimension(100,100));
								
								f.add(lblImg,BorderLayout.CENTER);
						        
								f.pack();								
								
								f.setLocationRelativeTo(null);
								
								f.setResizable(false);
								
								f.setVisible(true);						
						
								try {Thread.sleep(3000);} catch (InterruptedException e) {}
						
								f.setVisible(false);									
							}
						}
						else
						{
							// The limit is the integer between index 2 and the first "-": for a
							// name "AB25-XYZ" it is 25, so counts 0 to 25 pass. A name without
							// "-", or with non-digits there, throws from substring or parseInt.
							if (CL_IP.getCount() >= 0 && CL_IP.getCount() <= Integer.parseInt(sCryptoA.substring(2,sCryptoA.indexOf("-"))))
							{
								insertKEYS(sCryptoA,sCryptoB);
								
								isLicenceOK = true;
								
								JDialog f = new JDialog();
						        
								f.setTitle("LICENCE.XML");								
								
								f.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
								
								JLabel lblImg = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/ok.gif")));
								
								lblImg.setPreferredSize(new Dimension(100,100));
								
								f.add(lblImg,BorderLayout.CENTER);
						        
								f.pack();								
								
								f.setLocationRelativeTo(null);
								
								f.setResizable(false);
								
								f.setVisible(true);						
						
								try {Thread.sleep(3000);} catch (InterruptedException e) {}
						
								f.setVisible(false);								
							}
							else
							{
								isLicenceOK = false;
								
								JDialog f = new JDialog();
						        
								f.setTitle("LICENCE.XML");								
								
								f.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
								
								JLabel lblImg = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/notok.gif")));
								
								lblImg.setPreferredSize(new Dimension(100,100));
								
								f.add(lblImg,BorderLayout.CENTER);
						        
								f.pack();								
								
								f.setLocationRelativeTo(null);
								
								f.setResizable(false);
								
								f.setVisible(true);						
						
								try {Thread.sleep(3000);} catch (InterruptedException e) {}
						
								f.setVisible(false);									
							}
						}
					}
					else
					{
						isLicenceOK = false;
						
						JDialog f = new JDialog();
				          
						f.setTitle("LICENCE.XML");						
						
						f.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
						
						JLabel lblImg = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/notok.gif")));
						
						lblImg.setPreferredSize(new Dimension(100,100));
						
						f.add(lblImg,BorderLayout.CENTER);
				          
						f.pack();								
						
						f.setLocationRelativeTo(null);
						
						f.setResizable(false);
						
						f.setVisible(true);						
				
						try {Thread.sleep(3000);} catch (InterruptedException e) {}
				
						f.setVisible(false);									
					}						
				}	
				else
				{					
					// controlLicence rejected the CL_Licences pair, so the flag is cleared and the
					// notok.gif dialog shown.
					isLicenceOK = false;
					
					JDialog f = new JDialog();
			          
					f.setTitle("LICENCE.XML");					
					
					f.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
					
					JLabel lblImg = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/notok.gif")));
					
					lblImg.setPreferredSize(new Dimension(100,100));
					
					f.add(lblImg,BorderLayout.CENTER);
			          
					f.pack();								
					
					f.setLocationRelativeTo(null);
					
					f.setResizable(false);
					
					f.setVisible(true);					
			
					try {Thread.sleep(3000);} catch (InterruptedException e) {}
			
					f.setVisible(false);									
				}
			}
			else
			{				

				// When a Preferences value resolved for this host, controlLicence alone decides
				// the result, with no host, count or dialog step.
				isLicenceOK = CL_Licence.controlLicence(null,getName(),getLicence());				
			}
		}
		
		return isLicenceOK;
	}
	
	/**
	 * R?cup?re le nom licenci?.
	 * 
	 * @return Nom 
	 */
	public static String getName()
    {
		Preferences p = Preferences.userRoot();
		
		// The stored text is name, "*", host string; splitting at the last "*" keeps any "*"
		// inside the name itself.
		String sCryptoA = CL_Crypto.decr(p.get("PRNAMEKEY",""),24);
		
		String sCryptoC = sCryptoA.substring(sCryptoA.lastIndexOf("*")+1,sCryptoA.length());
		
		// A value saved on a machine with a different host string reads as "", which verifyKEYS
		// treats as absent.
		if (!sCryptoC.equals(getLocalHostName()))
        {
			return "";
        }
		else
		{
			return sCryptoA.substring(0,sCryptoA.lastIndexOf("*"));
		}
    }
	
	/**
	 * R?cup?re la licence licenci?e.
	 * 
	 * @return Licence
	 */
	public static String getLicence()
    {
		Preferences p = Preferences.userRoot();
		
		// Same layout as getName, read with key number 22.
		String sCryptoB = CL_Crypto.decr(p.get("PRLICENCEKEY",""),22);
		
		String sCryptoC = sCryptoB.substring(sCryptoB.lastIndexOf("*")+1,sCryptoB.length());
		
		if (!sCryptoC.equals(getLocalHostName()))
        {
			return "";
        }
		else
		{
			return sCryptoB.substring(0,sCryptoB.lastIndexOf("*"));
		}
    }

	/**
	 * R?cup?re le nom de la machine client.
	 * 
	 * @return Nom
	 */
	public static String getLocalHostName()
	{
		// Builds a machine-bound string from the MAC address text: ten copies joined by "-", each
		// with one character replaced by another. For "0A27", the first two copies are "9A27" and
		// "0A37", so the result changes whenever the address does.
		String sMac = CL_Mac.getMacAddress();
				
		return sMac.replace("0","9") + "-" + sMac.replace("2","3") + "-"
						 +sMac.replace("0","5") + "-" + sMac.replace("7","1") + "-"
						 +sMac.replace("6","7") + "-" + sMac.replace("E","F") + "-"
						 +sMac.replace("2","8") + "-" + sMac.replace("3","6") + "-"
						 +sMac.replace("F","E") + "-" + sMac.replace("1","2");    
	} 
}
