package Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Fabrique des composants dont la police, la couleur et la taille sont données par l'appelant.
 */
public class CL_AWT2
{
	public static JTextField createTextField(Font _font, Color _color, int _iWidth, int _iHeight, String _sText)
	{
		return set(new JTextField(_sText), _font, _color, _iWidth, _iHeight);
	}

	public static JPasswordField createPasswordField(Font _font, Color _color, int _iWidth, int _iHeight, String _sText)
	{
		return set(new JPasswordField(_sText), _font, _color, _iWidth, _iHeight);
	}

	/**
	 * A button with the text and the icon read from _sIconPath.
	 */
	public static JButton createButton(ActionListener _listener, Font _font, Color _color, int _iWidth, int _iHeight, String _sText, String _sIconPath)
	{
		JButton btn = set(new JButton(_sText, new ImageIcon(_sIconPath)), _font, _color, _iWidth, _iHeight);
		btn.addActionListener(_listener);
		return btn;
	}

	public static JComboBox createCombo(Font _font, Color _color, int _iWidth, int _iHeight, boolean _isEditable)
	{
		JComboBox cbo = set(new JComboBox(), _font, _color, _iWidth, _iHeight);
		cbo.setEditable(_isEditable);
		return cbo;
	}

	public static JCheckBox createCheckBox(Font _font, ActionListener _listener, String _sText, boolean _isSelected)
	{
		JCheckBox chk = new JCheckBox(_sText, _isSelected);
		chk.setFont(_font);
		chk.addActionListener(_listener);
		return chk;
	}

	private static <T extends JComponent> T set(T _c, Font _font, Color _color, int _iWidth, int _iHeight)
	{
		_c.setFont(_font);
		_c.setForeground(_color);
		_c.setPreferredSize(new Dimension(_iWidth, _iHeight));
		return _c;
	}
}
