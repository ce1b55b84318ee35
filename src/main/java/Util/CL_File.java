package Util;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copie de fichiers (sauvegardes .bak, modèles XML, migration XMLNEW).
 */
public class CL_File
{
	/**
	 * Copies _src over _dest. A missing source or a failed copy leaves _dest as it was.
	 */
	public static void copy(File _src, File _dest)
	{
		try
		{
			Files.copy(_src.toPath(), _dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (Exception e)
		{
		}
	}
}
