package SplashScreen;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * CL_AsyncImageLoader class: loads the splash image apart from the start-up thread, then sizes
 * and centres the splash on it.
 */
public class CL_AsyncImageLoader extends Thread
{
    private CL_SplashScreen m_splash = null;
    private String m_sPath = null;

    public CL_AsyncImageLoader(CL_SplashScreen _splash, String _sPath)
    {
        m_splash = _splash;
        m_sPath = _sPath;
    }

    @Override
    public void run()
    {
        // ImageIcon waits until the image is fully loaded
        Image image = new ImageIcon(m_sPath).getImage();
        if (image.getWidth(null) <= 0)
        {
            return;
        }
        CL_SplashScreen.splashImage = image;
        CL_SplashScreen.imageLoaded = true;
        m_splash.positionAtCenter(image.getWidth(null), image.getHeight(null));
        m_splash.repaint();
    }
}
