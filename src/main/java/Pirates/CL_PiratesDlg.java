/*
 * Builds a fixed-size, centred dialog that shows a translated heading, an image and a translated,
 * read-only text. The constructor lays everything out but does not show the dialog, so the caller
 * must make it visible. Its close button is set to do nothing, so the window stays open until code
 * the caller runs hides or disposes it.
 */
package Pirates;

import Application.CL_Application;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * CL_PiratesDlg class.
 */
public class CL_PiratesDlg extends JDialog implements CL_Constants
{
    private static final long serialVersionUID = 1L;

    /**
     * CL_PiratesDlg class constructor.
     */
    public CL_PiratesDlg()
    {
        // *********************************************************************************
        // Constructor
        // *********************************************************************************
        setFont(FONT_ARIAL_PLAIN_13);
        setTitle("xxx PIRATE xxx");
        setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        JPanel pnl = new JPanel();
        pnl.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        // One constraints object is reused for all three cells, and only gridx and gridy change,
        // so the horizontal fill and the 10-pixel internal padding apply to every cell.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.ipadx = 10;
        c.ipady = 10;

        c.gridx = 0;
        c.gridy = 0;
        pnl.add(CL_AWT.createLabelB24(CL_Translations.translateByID(62, CL_Application.m_sLang)), c);

        c.gridx = 0;
        c.gridy = 1;
        JLabel lblImg = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/pirate.gif")));
        lblImg.setPreferredSize(new Dimension(130, 130));
        pnl.add(lblImg, c);

        c.gridx = 1;
        c.gridy = 1;
        JTextArea taa = new JTextArea(CL_Translations.translateByID(63, CL_Application.m_sLang));
        // Only the language code ARA switches the text to right-to-left; every other language
        // keeps the default orientation.
        if (CL_Application.m_sLang.equals("ARA"))
        {
            taa.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
        taa.setFont(FONT_ARIAL_PLAIN_13);
        taa.setEditable(false);
        taa.setLineWrap(true);
        JScrollPane scroll = new JScrollPane(taa);
        scroll.setPreferredSize(new Dimension(500, 100));
        pnl.add(scroll, c);

        getContentPane().add(pnl);
        // pack sizes the dialog from the preferred sizes set above. It runs before resizing is
        // turned off and before centring, which needs the final size.
        pack();
        setResizable(false);

        setLocationRelativeTo(null);
    }
}
