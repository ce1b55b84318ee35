package Util;

import Application.CL_Application;

import java.io.File;

/**
 * Dossier d'installation : tous les fichiers (XML/, Images/, Upgrade/) sont lus sous ce chemin.
 */
public class CL_Path
{
	/**
	 * Returns CL_Application.DEFAULT_JAR (the one program argument, else the working directory)
	 * ending in exactly one file separator.
	 */
	public static String getDefault()
	{
		String sPath = CL_Application.DEFAULT_JAR;
		if (sPath.endsWith("/") || sPath.endsWith(File.separator))
			return sPath;
		return sPath + File.separator;
	}
}
