/*
 * Builds Swing labels, buttons, check boxes, combos, text fields and menu items with the
 * application's fonts, so the screens share one look. Most factories create the component, pass it
 * to one of two set helpers for font and size, and then add a listener if they take one. The first
 * helper fixes the width only when it is positive, at a shared height. The second always sets the
 * font, the foreground colour and both dimensions given by the caller.
 */
package Util;

import Constants.CL_Constants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;

/**
 * Fabrique des composants de l'application. The number in a name is the width in pixels, B means
 * bold, and a last number is the font size (M20: plain 20). The factories that take a font, a
 * colour and a size use those of the caller.
 */
public class CL_AWT implements CL_Constants
{
	/**
	 * Height of every component sized by the width-only helper, whatever its font, so the 20-point
	 * label is also 25 high.
	 */
	private static final int HEIGHT = 25;

	// LABELS
	public static JLabel createLabel(String _sText) { return set(new JLabel(_sText), FONT_ARIAL_PLAIN_13, 0); }

	/**
	 * Width 120 gives a preferred size of 120 by 25. The plain createLabel passes 0 and keeps the
	 * size Swing works out from the text.
	 */
	public static JLabel createLabel120(String _sText) { return set(new JLabel(_sText), FONT_ARIAL_PLAIN_13, 120); }

	public static JLabel createLabel200(String _sText) { return set(new JLabel(_sText), FONT_ARIAL_PLAIN_13, 200); }

	public static JLabel createLabel200B(String _sText) { return set(new JLabel(_sText), FONT_ARIAL_BOLD_13, 200); }

	public static JLabel createLabel300(String _sText) { return set(new JLabel(_sText), FONT_ARIAL_PLAIN_13, 300); }

	public static JLabel createLabel400M20(String _sText) { return set(new JLabel(_sText), FONT_ARIAL_PLAIN_20, 400); }

	public static JLabel createLabelB(String _sText) { return set(new JLabel(_sText), FONT_ARIAL_BOLD_13, 0); }

	public static JLabel createLabelB24(String _sText) { return set(new JLabel(_sText), FONT_ARIAL_BOLD_24, 0); }

	// BUTTONS
	public static JButton createButton(ActionListener _listener, Icon _icon)
	{
		// Icon-only button: no font or size is set, so it keeps Swing's defaults.
		JButton btn = new JButton(_icon);
		btn.addActionListener(_listener);
		return btn;
	}

	public static JButton createButton120(ActionListener _listener, String _sText) { return button(_listener, _sText, 120); }

	public static JButton createButton200(ActionListener _listener, String _sText) { return button(_listener, _sText, 200); }

	public static JButton createButton300(ActionListener _listener, String _sText) { return button(_listener, _sText, 300); }

	// CHECKBOXES
	public static JCheckBox createCheckBox(String _sText) { return set(new JCheckBox(_sText), FONT_ARIAL_PLAIN_13, 0); }

	public static JCheckBox createCheckBox200(String _sText) { return set(new JCheckBox(_sText), FONT_ARIAL_PLAIN_13, 200); }

	public static JCheckBox createCheckBox500(String _sText) { return set(new JCheckBox(_sText), FONT_ARIAL_PLAIN_13, 500); }

	// COMBOS
	public static JComboBox createCombo100() { return set(new JComboBox(), FONT_ARIAL_PLAIN_13, 100); }

	public static JComboBox createCombo120() { return set(new JComboBox(), FONT_ARIAL_PLAIN_13, 120); }

	// TEXTFIELDS
	public static JTextField createTextField120(String _sText) { return set(new JTextField(_sText), FONT_ARIAL_PLAIN_13, 120); }

	/**
	 * Starts empty, with a fixed size of 300 by 25.
	 */
	public static JTextField createTextField300L() { return set(new JTextField(), FONT_ARIAL_PLAIN_13, 300); }

	// MENUS
	public static JMenu createMenu(String _sText) { return set(new JMenu(_sText), FONT_ARIAL_PLAIN_12, 0); }

	/**
	 * Menu items use the 12-point fonts and never get a fixed width.
	 */
	public static JMenuItem createMenuItem(ActionListener _listener, String _sText) { return menuItem(_listener, _sText, FONT_ARIAL_PLAIN_12); }

	public static JMenuItem createMenuItemB12(ActionListener _listener, String _sText) { return menuItem(_listener, _sText, FONT_ARIAL_BOLD_12); }

	/**
	 * The item is selected before the listener is added, so building the menu never fires it.
	 */
	public static JRadioButtonMenuItem createRadioButtonMenuItem(ItemListener _listener, String _sText, boolean _isSelected)
	{
		JRadioButtonMenuItem item = set(new JRadioButtonMenuItem(_sText), FONT_ARIAL_PLAIN_12, 0);
		item.setSelected(_isSelected);
		item.addItemListener(_listener);
		return item;
	}

	private static JButton button(ActionListener _listener, String _sText, int _iWidth)
	{
		JButton btn = set(new JButton(_sText), FONT_ARIAL_PLAIN_13, _iWidth);
		btn.addActionListener(_listener);
		return btn;
	}

	private static JMenuItem menuItem(ActionListener _listener, String _sText, Font _font)
	{
		JMenuItem item = set(new JMenuItem(_sText), _font, 0);
		item.addActionListener(_listener);
		return item;
	}

	/**
	 * Font, and a fixed width when _iWidth is not 0.
	 */
	private static <T extends JComponent> T set(T _c, Font _font, int _iWidth)
	{
		_c.setFont(_font);
		// A width of 0 or less leaves the preferred size to Swing, so the component follows its
		// text. Any positive width fixes both dimensions; for example 200 gives 200 by 25.
		if (_iWidth > 0)
			_c.setPreferredSize(new Dimension(_iWidth, HEIGHT));
		return _c;
	}

	// FONT, COLOUR AND SIZE GIVEN BY THE CALLER
	public static JTextField createTextField(Font _font, Color _color, int _iWidth, int _iHeight, String _sText)
	{
		// Unlike the width-only factories, this path never leaves the size to Swing, so a width or
		// height of 0 gives a preferred size of 0.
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
		// The icon is loaded from the file path on each call and is shown beside the text on the
		// same button.
		JButton btn = set(new JButton(_sText, new ImageIcon(_sIconPath)), _font, _color, _iWidth, _iHeight);
		btn.addActionListener(_listener);
		return btn;
	}

	public static JComboBox createCombo(Font _font, Color _color, int _iWidth, int _iHeight, boolean _isEditable)
	{
		JComboBox cbo = set(new JComboBox(), _font, _color, _iWidth, _iHeight);
		// An editable combo lets the user type a value that is not in its list.
		cbo.setEditable(_isEditable);
		return cbo;
	}

	public static JCheckBox createCheckBox(Font _font, ActionListener _listener, String _sText, boolean _isSelected)
	{
		// Only the font, text, selection and listener are set here, with no colour and no
		// preferred size.
		JCheckBox chk = new JCheckBox(_sText, _isSelected);
		chk.setFont(_font);
		chk.addActionListener(_listener);
		return chk;
	}

	private static <T extends JComponent> T set(T _c, Font _font, Color _color, int _iWidth, int _iHeight)
	{
		_c.setFont(_font);
		_c.setForeground(_color);
		// Applied whatever the values are, which is why a caller must always pass a real width and
		// height.
		_c.setPreferredSize(new Dimension(_iWidth, _iHeight));
		return _c;
	}
}
