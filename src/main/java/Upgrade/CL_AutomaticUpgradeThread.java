/*
 * Runs an upgrade check on its own thread: it downloads a version file, compares it with VERSION
 * and, if the user agrees, downloads an installer with a progress dialog and asks the desktop to
 * open it. The Windows executable is chosen when the OS name contains win, and the Java installer
 * otherwise. The program exits only after the installer has been opened; otherwise it shows the
 * installer's path. When no newer version exists, a message appears only for a non-automatic
 * check.
 */
package Upgrade;

import Application.CL_Application;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;
import Util.CL_Servers;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class CL_AutomaticUpgradeThread extends Thread implements CL_Constants
{
    /*
     * DEFINES
     */
    boolean isAutomatic = false;

    /**
     * Field initializers run before the constructor body, so these URLs and paths are built before
     * start() lets run read them.
     */
    String URL_AUTO_UPGRADE_WIN = "https://" + CL_Servers.getRandomServer() + "/DOWNLOADS/" + SOFTWARE.toLowerCase() + "_win32_setup.exe";
    String PATH_AUTO_UPGRADE_WIN = CL_Path.getDefault() + "Upgrade/" + SOFTWARE.toLowerCase() + "_win32_setup.exe";

    String URL_AUTO_UPGRADE_OTHER = "https://" + CL_Servers.getRandomServer() + "/DOWNLOADS/java_" + SOFTWARE.toLowerCase() + "_install.jar";
    String PATH_AUTO_UPGRADE_OTHER = CL_Path.getDefault() + "Upgrade/java_" + SOFTWARE.toLowerCase() + "_install.jar";

    /**
     * CL_AutomaticUpgradeThread class constructor.
     */
    public CL_AutomaticUpgradeThread(boolean _isAutomatic)
    {
        // *********************************************************************************
        // Constructor
        // *********************************************************************************
        isAutomatic = _isAutomatic;

        // The thread starts as soon as it is constructed, so callers need no separate start call.
        // Calling start again would throw IllegalThreadStateException.
        start();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Thread#run()
     */
    @Override
    public void run()
    {
        // *********************************************************************************
        // Description: run method
        // Input: -
        // Output: -
        // *********************************************************************************
        if (CL_HTTPGetFile.getFile("https://www.vendor.example/UPGRADE/presence.txt", PATH_UPGRADE)) // UPGRADEFILE
        {
            // Reached only when the version file was saved to PATH_UPGRADE. A failed fetch ends
            // the run silently, even for a manual check.
            if (CL_UpgradeSoftwares.versionIsHigher(PATH_UPGRADE, VERSION))
            {
                int answer = CL_OptionPane.showConfirmDialog(CL_Application.m_controller, CL_Translations.translateByID(48, CL_Application.m_sLang), "Presence " + CL_UpgradeSoftwares.VERSIONUPGRADE, JOptionPane.YES_NO_OPTION);
                if (answer == JOptionPane.YES_OPTION)
                {
                    // Any OS name containing win, in any letter case, takes the executable
                    // installer; all others get the jar installer.
                    if ((System.getProperty("os.name").toLowerCase()).contains("win"))
                    {
                        boolean bOK = CL_HTTPGetFileWithProgress.getFile(URL_AUTO_UPGRADE_WIN, PATH_AUTO_UPGRADE_WIN);
                        if (bOK)
                        {
                            // The new version is stored under AUTOMATICVERSION as soon as the
                            // download succeeds and before the installer is opened, so it is
                            // recorded even if opening fails.
                            CL_Parameters.set("AUTOMATICVERSION", CL_UpgradeSoftwares.VERSIONUPGRADE);
                            try
                            {
                                // The outer catch also absorbs exceptions thrown by getDesktop
                                // itself, such as when the platform offers no desktop support, and
                                // lets control reach the path message below.
                                if (Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
                                {
                                    try
                                    {
                                        Desktop.getDesktop().open(new File(PATH_AUTO_UPGRADE_WIN));
                                        // The program ends only once the installer is started
                                        System.exit(0);
                                    }
                                    catch (IOException e1)
                                    {
                                        // A failed open only prints the trace; control then falls
                                        // through to the path message.
                                        e1.printStackTrace();
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                            }
                            // Not started: the program goes on, and names the downloaded installer
                            CL_OptionPane.showMessageDialog(CL_Application.m_controller, "[" + new File(PATH_AUTO_UPGRADE_WIN).getPath() + "]", "Presence", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                    else
                    {
                        // Same sequence as the Windows branch, using the jar installer's URL and
                        // path.
                        boolean bOK = CL_HTTPGetFileWithProgress.getFile(URL_AUTO_UPGRADE_OTHER, PATH_AUTO_UPGRADE_OTHER);
                        if (bOK)
                        {
                            CL_Parameters.set("AUTOMATICVERSION", CL_UpgradeSoftwares.VERSIONUPGRADE);
                            try
                            {
                                if (Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
                                {
                                    try
                                    {
                                        Desktop.getDesktop().open(new File(PATH_AUTO_UPGRADE_OTHER));
                                        // The program ends only once the installer is started
                                        System.exit(0);
                                    }
                                    catch (IOException e1)
                                    {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                            }
                            // Not started: the program goes on, and names the downloaded installer
                            CL_OptionPane.showMessageDialog(CL_Application.m_controller, "[" + new File(PATH_AUTO_UPGRADE_OTHER).getPath() + "]", "Presence", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            }
            else
            {
                // Only a check started with isAutomatic false tells the user that no newer version
                // exists; automatic checks stay silent.
                if (isAutomatic == false)
                {
                    CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(49, CL_Application.m_sLang)), "Presence", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }
}
