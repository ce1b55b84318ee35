/*
 * Thin static wrappers that pass a message box or a yes/no question straight to JOptionPane.
 * showConfirmDialog returns the chosen option's JOptionPane constant, such as YES_OPTION.
 */
package Util;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Boîtes de message de l'application, passées à JOptionPane.
 */
public class CL_OptionPane
{
	public static void showMessageDialog(Component _parent, Object _message, String _sTitle, int _iType)
	{
		JOptionPane.showMessageDialog(_parent, _message, _sTitle, _iType);
	}

	public static int showConfirmDialog(Component _parent, Object _message, String _sTitle, int _iOption)
	{
		return JOptionPane.showConfirmDialog(_parent, _message, _sTitle, _iOption);
	}
}
