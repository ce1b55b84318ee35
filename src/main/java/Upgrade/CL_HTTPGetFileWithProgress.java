/*
 * Downloads a URL to a local file while a small non-modal dialog shows a 0 to 100 progress bar,
 * and returns whether the whole file was read and written. On any failure during the transfer it
 * returns false and, where the desktop can browse, opens a download page for the current language
 * instead. Streams are closed and the dialog is disposed on every path.
 */
package Upgrade;

import Application.CL_Application;

import Constants.CL_Constants;

import java.awt.Desktop;
import java.awt.Dimension;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JDialog;
import javax.swing.JProgressBar;

/**
 * CL_HTTPGetFileWithProgress class.
 */
public class CL_HTTPGetFileWithProgress implements CL_Constants
{
    public static boolean getFile(String address, String localFileName)
    {
        // *********************************************************************
        // Description: GERER LA DISPARITION DU SERVER
        // Input: address: server address; localFileName: file name to be
        // downloaded
        // Output: - True if the file is correctly downloaded. - False if there
        // is an issue
        // *********************************************************************
        boolean bOK = true;
        URL url;
        URLConnection conn = null;
        InputStream in = null;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;

        // ***********
        // WAIT DIALOG

        JDialog jd = new JDialog();
        jd.setTitle("Presence");
        JProgressBar pb = new JProgressBar(0, 100);
        pb.setPreferredSize(new Dimension(200, 30));
        jd.add(pb);
        jd.pack();
        jd.setLocationRelativeTo(null);
        jd.setResizable(false);
        // The dialog is not modal, so setVisible returns at once and the download below runs on
        // the caller's thread while the dialog is shown.
        jd.setVisible(true);

        try
        {
            url = new URL(address);

            // OPEN THE CONNEXION
            conn = url.openConnection();

            // GET THE INPUTSTREAM
            in = conn.getInputStream();

            // DEFINE THE OUTPUTSTREAM
            fos = new FileOutputStream(localFileName);
            bos = new BufferedOutputStream(fos);

            // DEFINE THE BUFF OF BYTES
            double dLenght = conn.getContentLength();
            double dRead = 0;
            byte[] buffer = new byte[1024];
            int numRead;
            pb.setValue(0);

            // DOWNLOAD THE BYTES
            while ((numRead = in.read(buffer)) != -1)
            {
                // WRITE IN THE OUPUTSTREAM
                bos.write(buffer, 0, numRead);
                dRead += numRead;
                // The percentage is bytes read over the announced length, so 1024 of 2048 bytes
                // gives 50. When the server sends no length, getContentLength is -1, the ratio is
                // negative and the bar's model holds the value at 0.
                int iPer = (int) (dRead / dLenght * 100.0);
                pb.setValue(iPer);

            }
        }
        catch (Exception e)
        {
            // Any exception lands here, from a bad URL to a broken read or an unwritable local
            // path; a partly written file is left in place.
            bOK = false;

            // The browser fallback runs only when browsing is supported, and its own failures are
            // just printed, so bOK stays false either way.
            if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
            {
                try
                {
                    Desktop.getDesktop().browse(new URI("http://vendor.example/downloads.aspx?LANGUAGE=" + CL_Application.m_sLang));
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
                catch (URISyntaxException e1)
                {
                    e1.printStackTrace();
                }
            }
        }
        finally
        {
            // CLOSE THE STREAMS
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (Exception e)
                {
                }
            }
            in = null;

            if (bos != null)
            {
                try
                {
                    // Closing the buffered stream flushes the remaining bytes and also closes fos,
                    // so the later close of fos has no further effect.
                    bos.close();
                }
                catch (Exception e)
                {
                    // The last bytes were not written: the file is not whole
                    bOK = false;
                }
            }
            bos = null;

            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (Exception e)
                {
                }
            }
            fos = null;

            jd.setVisible(false);
            jd.dispose();

        }
        return bOK;
    }
}
