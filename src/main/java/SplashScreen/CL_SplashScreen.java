/*
 * Shows a plain frame that paints a shared splash image with the major part of VERSION drawn over
 * it. The image and the imageLoaded flag are static and set from outside, and paint draws nothing
 * until the flag is true. Callers size and place the frame with positionAtCenter, and each focus
 * change triggers a repaint so the drawing is restored.
 */
package SplashScreen;

import Constants.CL_Constants;

import Util.CL_Path;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JFrame;

/**
 * CL_SplashScreen class.
 */
public class CL_SplashScreen extends JFrame implements CL_Constants
{
    private static final long serialVersionUID = -5734243938589578280L;

    /**
     * Static and shared by every instance. paint reads it only once imageLoaded is true, so the
     * image should be assigned before the flag is set.
     */
    public static Image splashImage = null; // SPLASHIMAGE
    public static boolean imageLoaded = false;

    /**
     * CL_SplashScreen class constructor.
     */
    public CL_SplashScreen()
    {
        // ***************************************************************************************
        // Constructor
        // ***************************************************************************************
        this.setTitle("Presence");
        setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
        
        setUndecorated(false);
        setResizable(false);

        // Gaining and losing focus both repaint the whole frame, so the image and version text are
        // redrawn after the window changes state.
        addWindowFocusListener(new WindowFocusListener()
        {
            @Override
            public void windowGainedFocus(WindowEvent event)
            {
                // **********************************************************************
                // Description: windows gained focus event
                // **********************************************************************
                CL_SplashScreen.this.repaint();
            }

            @Override
            public void windowLostFocus(WindowEvent event)
            {
                // **********************************************************************
                // Description: windows lost focus event
                // **********************************************************************
                CL_SplashScreen.this.repaint();
            }
        });
    }

    /**
     * Position at center.
     * 
     * @param     width Frame width.
     * @param     height Frame height.
     * @return    -
     */
    public void positionAtCenter(int width, int height)
    {
        // ***************************************************************************************
        // Description: position the frame to the center of the screen.
        // Input: -
        // Output: -
        // ***************************************************************************************
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the frame by halving the spare space: on a 1920x1080 screen a 400x300 frame gets
        // left 760 and top 390. A frame larger than the screen gets negative offsets.
        int left = (screenSize.width - width) / 2;
        int top = (screenSize.height - height) / 2;
        this.setBounds(left, top, width, height);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Component#paint(java.awt.Graphics)
     */
    @Override
    public void paint(Graphics g)
    {
        // ***************************************************************************************
        // Description: paint the window
        // Input: Graphic object
        // Output: -
        // ***************************************************************************************
        if (imageLoaded)
        {
            g.drawImage(splashImage, 0, 0, null);
            g.setColor(Color.BLACK);
            g.setFont(FONT_ARIAL_PLAIN_62);
            String s = VERSION;
            // Keeps the text before the first dot, so a VERSION of 12.3 is drawn as 12. VERSION
            // must contain a dot, since indexOf would give -1 and substring would throw.
            s = s.substring(0, s.indexOf("."));
            // The baseline sits at x 40 and 50 pixels below the image's vertical middle; for a
            // 300-pixel-tall image that is y 200.
            g.drawString(s, 40, splashImage.getHeight(null) / 2 + 20 + 30);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Component#update(java.awt.Graphics)
     */
    @Override
    public void update(Graphics g)
    {
        // ***************************************************************************************
        // Description: update the window
        // Input: Graphic object
        // Output: -
        // ***************************************************************************************
        paint(g);
    }
}
