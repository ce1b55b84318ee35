package Upgrade;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * CL_HTTPGetFile class: a quiet download, with no dialog and no browser.
 */
public class CL_HTTPGetFile
{
    /**
     * @return true when the file at address is saved under localFileName, false on any error.
     */
    public static boolean getFile(String address, String localFileName)
    {
        try (InputStream in = new URL(address).openStream())
        {
            Files.copy(in, Paths.get(localFileName), StandardCopyOption.REPLACE_EXISTING);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
