/*
 * Shows an address as a blue label with a hand cursor and the address as its tooltip, and opens it
 * in the default browser when clicked.
 */
package Util;

import Constants.CL_Constants;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JLabel;

/**
 * Lien hypertexte : un label qui ouvre l'adresse dans le navigateur quand on clique dessus.
 */
public class CL_LinkLabel extends JLabel implements CL_Constants
{
	private static final long serialVersionUID = 1L;

	public CL_LinkLabel(String _sText, final String _sURL)
	{
		super(_sText);
		setFont(FONT_ARIAL_PLAIN_13);
		setForeground(Color.BLUE);
		setToolTipText(_sURL);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				try
				{
					// Where the desktop has no browse support, the click does nothing. A malformed
					// address or a failed launch is only printed and is not passed on.
					if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
						Desktop.getDesktop().browse(new URI(_sURL));
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}
			}
		});
	}
}
