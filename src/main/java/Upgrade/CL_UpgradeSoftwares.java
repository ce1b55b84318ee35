package Upgrade;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * CL_UpgradeSoftwares class: the newest version named by the downloaded upgrade text file.
 */
public class CL_UpgradeSoftwares
{
    /** Newest version read by the last versionIsHigher call */
    public static String VERSIONUPGRADE = "";

    /**
     * Reads the first line of the file at path into VERSIONUPGRADE, and compares it with
     * version part by part ("2025.0.0" is higher than "2024.9.9", "2024.0.10" than "2024.0.9").
     * @return true when the file names a higher version; false when not, or it can't be read.
     */
    public static boolean versionIsHigher(String path, String version)
    {
        try
        {
            VERSIONUPGRADE = Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8).get(0).trim();
            String[] newer = VERSIONUPGRADE.split("\\.");
            String[] current = version.split("\\.");
            for (int i = 0; i < Math.max(newer.length, current.length); i++)
            {
                int n = i < newer.length ? Integer.parseInt(newer[i]) : 0;
                int c = i < current.length ? Integer.parseInt(current[i]) : 0;
                if (n != c)
                {
                    return n > c;
                }
            }
        }
        catch (Exception e)
        {
        }
        return false;
    }
}
