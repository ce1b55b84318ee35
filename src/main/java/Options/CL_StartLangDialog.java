/*
 * Shows the first-start language dialog and, on save, stores the chosen language and starts the
 * application. The constructor fills the combo from CL_Languages.selectAll, selects the stored
 * LANG through restoreParameters, and leaves the dialog hidden, so the caller must show it. The
 * save button writes LANG and FIRSTSTART through updateParameters, hides the dialog, then calls
 * initializeModel before start on the given CL_Application. Closing the window instead ends the
 * process.
 */
package Options;

import Application.CL_Application;
import Application.Model.CL_Languages;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Bean.CL_BeanLanguage;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Cette classe permet de créer une fenêtre de paramétrage initial de l'application.
 * 
 */
public class CL_StartLangDialog extends JDialog implements CL_Constants, ActionListener, Serializable
{
	private static final long serialVersionUID = 4790804931016682934L;
	
	/**
	 * Application to initialise and start once a language is saved.
	 */
	private CL_Application m_application = null;
    private JButton m_btnSave = null;	    	
	private JComboBox m_cboLang = null;
    
    public CL_StartLangDialog(CL_Application _application)
    {        
        super();

        setTitle(CL_Translations.translateByID(59,CL_Application.m_sLang));
        
        setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
    	
    	m_application = _application;
                
    	JPanel pnlDatas = new JPanel();      	
    			
    	pnlDatas.setLayout(new GridLayout(1,2,3,3));
		   	
		// Entries are country names in selectAll order, so an item's index is its position in that
		// list.
		m_cboLang = CL_AWT.createCombo120();
		
		ArrayList<CL_BeanLanguage> al  = CL_Languages.selectAll();
		
		for (int i=0 ; i<al.size() ; i++)
		{
			m_cboLang.addItem(al.get(i).getCountry());
		}

		pnlDatas.add(CL_AWT.createLabel120(CL_Translations.translateByID(4,CL_Application.m_sLang)));	
		pnlDatas.add(m_cboLang);				 
		
		getContentPane().add(pnlDatas,BorderLayout.CENTER);		
		
		JPanel pnlButtons = new JPanel();      	
		
		pnlButtons.add(m_btnSave = CL_AWT.createButton120(this,CL_Translations.translateByID(14,CL_Application.m_sLang)));
		
		getContentPane().add(pnlButtons,BorderLayout.SOUTH);
		
		addWindowListener(new WindowHandler());
		
		// Must run after the combo is filled, since it selects by index.
		restoreParameters();	        
       
        pack();
                
        setResizable(false);
            
        setLocationRelativeTo(null);
        
        setVisible(false);
    }
    
    /**
     * Closing through the window control exits with status 0, so the application does not start
     * without a saved language.
     */
    class WindowHandler extends WindowAdapter
       {         
		   public void windowClosing(WindowEvent e)
	       {              
	           System.exit(0);
	       }
       }

    private void restoreParameters()
    {
	    // The stored language's ID is used as the combo index, which relies on IDs matching
	    // positions in selectAll order; e.g. ID 2 selects the third entry.
	    m_cboLang.setSelectedIndex(CL_Languages.selectByCode(CL_Parameters.get("LANG")).getID());
    }
    
    private void updateParameters()
	{
               // Reverses restoreParameters: the selected index goes back through selectByID to a
               // language code, and FIRSTSTART is set to the string false.
               CL_Parameters.set("LANG",CL_Languages.selectByID(m_cboLang.getSelectedIndex()).getCode());
	           
	           CL_Parameters.set("FIRSTSTART","false");
	}
	
	/**
	 * Gère une action.
	 * 
	 * @param _e Evenement action
	 */
	public void actionPerformed(ActionEvent _e)
    {
		// Only the save button is handled; events from other sources do nothing.
		if (_e.getSource() == this.m_btnSave)
        {			
			updateParameters();	    
			
			setVisible(false);
			
			// initializeModel runs after LANG is written and before start.
			m_application.initializeModel();
			
			m_application.start();
			
            return;
        }
    }
}
