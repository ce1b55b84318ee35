package Util;

import java.util.Random;

/**
 * Serveurs de téléchargement de l'éditeur.
 */
public class CL_Servers
{
	private static final String[] SERVERS = { "download1.vendor.example", "download2.vendor.example" };

	/**
	 * One of the download hosts, picked at random to share the load.
	 */
	public static String getRandomServer()
	{
		return SERVERS[new Random().nextInt(SERVERS.length)];
	}
}
