package Util;

import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Adresse matérielle de la machine.
 */
public class CL_Mac
{
	/**
	 * Upper-case hex of the first hardware address found, "" when the machine has none.
	 */
	public static String getMacAddress()
	{
		try
		{
			Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
			while (e != null && e.hasMoreElements())
			{
				byte[] mac = e.nextElement().getHardwareAddress();
				if (mac != null && mac.length > 0)
				{
					StringBuilder sb = new StringBuilder();
					for (byte b : mac)
						sb.append(String.format("%02X", b));
					return sb.toString();
				}
			}
		}
		catch (Exception e)
		{
		}
		return "";
	}
}
