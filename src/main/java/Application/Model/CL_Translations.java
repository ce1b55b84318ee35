/*
 * Looks up a translated text by number in a per-language XML file named TRANSLATIONS_ plus the
 * language code, under the default path, reading it with the encoding that CL_Languages gives for
 * that code.
 */
package Application.Model;

import Constants.CL_Constants;

import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CL_Translations implements CL_Constants{
	
	/**
	 * Returns the TRA_TEXTE of the first RECORD whose TRA_INDEX text equals _iIndex, e.g. 12
	 * matches "12". TRA_INDEX must come before TRA_TEXTE within the record for ok to be set.
	 * Yields null when no record matches, or after an error dialog when the file cannot be read or
	 * parsed.
	 */
	public static String translateByID(int _iIndex,String _sLang){
		String XMLFILE = CL_Path.getDefault()+"XML/TRANSLATIONS_"+_sLang+".XML";
		boolean ok;
        
        FileInputStream fis = null;
        try {            
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            
            // The encoding is the one LANGUAGES.XML gives for _sLang, the language of this file.
            src.setEncoding(CL_Languages.selectByCode(_sLang).getEncoding());
            prsr.parse(src);
            
            Document doc = prsr.getDocument();
            
            Node root = doc.getDocumentElement();

            NodeList translationChildren = root.getChildNodes();
            
            for (int k = 0; k < translationChildren.getLength(); k++) {
            	Node record;
                NodeList recordChildren;
                if (translationChildren.item(k).getNodeName().equals("RECORD")) {
                	record = translationChildren.item(k);
                    recordChildren = record.getChildNodes();
            		// Cleared for each record, so an index match never carries into the following
            		// RECORD.
            		ok=false;
                    for (int l = 0; l < recordChildren.getLength(); l++) {
                    	if (recordChildren.item(l).getNodeName().equals("TRA_INDEX") && recordChildren.item(l).getTextContent().equals(_iIndex+"")){
                    		ok=true;
                    	}
                        if (ok && recordChildren.item(l).getNodeName().equals("TRA_TEXTE")){
                    		// Closed here because the return skips the close below the catch.
                    		if(fis!=null){try{fis.close();}catch(Exception e){}fis=null;}
                            return recordChildren.item(l).getTextContent();
                        }    
                    }
                }
            }
        } catch (Exception e) {
			CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+new File(XMLFILE).getName()+"]","Presence",JOptionPane.ERROR_MESSAGE);
        }
        if(fis!=null){try{fis.close();}catch(Exception e){}fis=null;}
        return null;
	}


}
