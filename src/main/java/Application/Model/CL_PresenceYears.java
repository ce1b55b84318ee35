/*
 * Keeps one record per year in an XML file under the default path, each RECORD holding a PRE_YEAR
 * and a PRE_NHOURS value, with the hours written through CL_Crypto.cr. Every method opens and
 * parses the whole file anew, walks the root's RECORD children, and then either reads a value or
 * edits the DOM and hands it to transformXml, which overwrites the file. No state is kept between
 * calls beyond the file path, so each write is seen by the next read. Errors are shown in a dialog
 * rather than thrown, and readers then return a default such as false, 0, 1 or a partial list.
 */
package Application.Model;

import Application.CL_Application;

import Bean.CL_BeanPresenceYear;

import Constants.CL_Constants;

import Util.CL_Crypto;
import Util.CL_File;
import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CL_PresenceYears implements CL_Constants{
	
	/**
	 * Resolved once when the class loads, so a later change to what CL_Path.getDefault() returns
	 * does not move the file; makeBak writes its copy beside it with a .bak suffix.
	 */
	private static String XMLFILE = CL_Path.getDefault()+"XML/PRESENCEYEARS.XML";
	
	/**
	 * Checks that the file still parses before copying it to the .bak file, so the backup is only
	 * refreshed from a readable file. A missing file is skipped silently. If parsing or copying
	 * fails, the user is told and asked whether to restore the file from the .bak copy. Answering
	 * No ends the program, while Yes or closing the dialog copies the backup over the file.
	 */
	public static void makeBak(){		
		if(!new File(XMLFILE).exists()){
			return;			
		}
		
        FileInputStream fis = null;
        try {            
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            // Turning off external general and parameter entities keeps the parser from fetching
            // outside content named in the file; every method here sets the same two features
            // before parsing.
            prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            prsr.parse(src);
            Document doc = prsr.getDocument();
            
            Node root = doc.getDocumentElement();

            NodeList yearsChildren = root.getChildNodes();
            
            // The stream is closed before copying, so the source file is no longer held open while
            // CL_File.copy reads it.
            if(fis!=null){try{fis.close();}catch(Exception e1){}fis=null;}
            CL_File.copy(new File(XMLFILE),new File(XMLFILE+".bak"));
            
        } catch (Exception e) {
        	if(fis!=null){try{fis.close();}catch(Exception e1){}fis=null;}
        	CL_OptionPane.showMessageDialog(CL_Application.m_controller, "["+new File(XMLFILE).getPath()+"][.bak]","Presence",JOptionPane.ERROR_MESSAGE);
			if(JOptionPane.NO_OPTION == CL_OptionPane.showConfirmDialog(CL_Application.m_controller, "["+new File(XMLFILE).getName()+".bak]>>>["+new File(XMLFILE).getName()+"]"+" ?","Presence",JOptionPane.YES_NO_OPTION)){
				System.exit(0);
				return;
			}
			CL_File.copy(new File(XMLFILE+".bak"),new File(XMLFILE));
        }finally{
        	if(fis!=null){try{fis.close();}catch(Exception e1){}fis=null;}
        }
	}
	
	/**
	 * Answers whether any RECORD has a PRE_YEAR whose text equals the decimal form of _iPeriod
	 * exactly; e.g. 2024 matches "2024" but not " 2024" or "02024". A missing or unparseable file
	 * shows a dialog and yields false.
	 */
	public static boolean exist(int _iPeriod){
        FileInputStream fis = null;
        try {            
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            prsr.parse(src);
            Document doc = prsr.getDocument();
            
            Node root = doc.getDocumentElement();

            NodeList rootChildren = root.getChildNodes();            
            
            for (int k = 0; k < rootChildren.getLength(); k++) {
            	Node record;
                NodeList recordChildren;
                if (rootChildren.item(k).getNodeName().equals("RECORD")) {
                	record = rootChildren.item(k);
                    recordChildren = record.getChildNodes();
                    for (int l = 0; l < recordChildren.getLength(); l++) {
                        if (recordChildren.item(l).getNodeName().equals("PRE_YEAR") && recordChildren.item(l).getTextContent().equals(_iPeriod+"")){
                    		// The early return skips the close after the catch, so the stream is
                    		// closed here first.
                    		if(fis!=null){try{fis.close();}catch(Exception e){}fis=null;}
                            return true;
                        }    
                    }
                }
            }
        } catch (Exception e) {
			CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+new File(XMLFILE).getName()+"]","Presence",JOptionPane.ERROR_MESSAGE);
        }
        if(fis!=null){try{fis.close();}catch(Exception e){}fis=null;}
        return false;
	}
	
	/**
	 * Scans every PRE_YEAR, keeps the largest value and returns it plus one, so stored years 2022
	 * and 2023 give 2024, and a file with no records gives 1. Values at or below zero never raise
	 * the maximum above its starting 0. A non-numeric PRE_YEAR throws, which shows a dialog and
	 * returns the maximum found before it plus one.
	 */
	public static int maxIndex(){
		int iMaxIndex = 0;
        FileInputStream fis = null;
        try {            
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            prsr.parse(src);
            Document doc = prsr.getDocument();
            
            Node root = doc.getDocumentElement();

            NodeList yearsChildren = root.getChildNodes();
            
            for (int k = 0; k < yearsChildren.getLength(); k++) {
            	Node record;
                NodeList recordChildren;
                if (yearsChildren.item(k).getNodeName().equals("RECORD")) {
                	record = yearsChildren.item(k);
                    recordChildren = record.getChildNodes();
                    for (int l = 0; l < recordChildren.getLength(); l++) {
                    	if (recordChildren.item(l).getNodeName().equals("PRE_YEAR")){
                    		if(iMaxIndex<Integer.parseInt(recordChildren.item(l).getTextContent())){
                    			iMaxIndex=Integer.parseInt(recordChildren.item(l).getTextContent());
                    		}
                    	}
                    }
                }
            }
        } catch (Exception e) {
			CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+new File(XMLFILE).getName()+"]","Presence",JOptionPane.ERROR_MESSAGE);
        } finally{
        	if(fis!=null){try{fis.close();}catch(Exception e){}fis=null;}
        }
        return iMaxIndex+1;
	}
	
	/**
	 * Returns the decrypted PRE_NHOURS of the first RECORD whose PRE_YEAR text equals _iYear, or 0
	 * when no record matches or reading, decrypting or parsing fails. The ok flag only turns on at
	 * the PRE_YEAR, so PRE_NHOURS must come after PRE_YEAR within the record, which is the order
	 * addRecord writes.
	 */
	public static long getNHoursByYear(int _iYear){
        FileInputStream fis = null;
        try {            
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            prsr.parse(src);
            Document doc = prsr.getDocument();
            
            Node root = doc.getDocumentElement();
            NodeList yearsChildren = root.getChildNodes();
            
            for (int k = 0; k < yearsChildren.getLength(); k++) {
                Node record;
                NodeList recordChildren;
                boolean ok;
                if (yearsChildren.item(k).getNodeName().equals("RECORD")) {
                    record = yearsChildren.item(k);
                    recordChildren = record.getChildNodes();
                    // Reset for each record, so a year match in one RECORD cannot pick up the
                    // hours of the next one.
                    ok = false;
                    for (int l = 0; l < recordChildren.getLength(); l++) {
                    	if (recordChildren.item(l).getNodeName().equals("PRE_YEAR") && recordChildren.item(l).getTextContent().equals(_iYear+"")){
                    		ok=true;
                    	}
                        if (ok && recordChildren.item(l).getNodeName().equals("PRE_NHOURS")) {
                    		if(fis!=null){try{fis.close();}catch(Exception e){}fis=null;}
                            return Long.parseLong(CL_Crypto.decr(recordChildren.item(l).getTextContent(),28));
                        }    
                    }
                }
            }
        } catch (Exception e) {
			CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+new File(XMLFILE).getName()+"]","Presence",JOptionPane.ERROR_MESSAGE);
        }
        if(fis!=null){try{fis.close();}catch(Exception e){}fis=null;}
        return 0;
	}
	
	
	
	/**
	 * Builds one bean per RECORD in file order, setting year and hours from whatever PRE_YEAR and
	 * PRE_NHOURS children it has; a record lacking one leaves that bean field at its default. Any
	 * failure shows a dialog and returns the beans built so far.
	 */
	public static ArrayList<CL_BeanPresenceYear> selectAll(){
		ArrayList<CL_BeanPresenceYear> al = new ArrayList<CL_BeanPresenceYear>();
        FileInputStream fis = null;
        
        try {            
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
           	prsr.parse(src);
            Document doc = prsr.getDocument();
            
            Node root = doc.getDocumentElement();

            NodeList rootChildren = root.getChildNodes();
            
            for (int k = 0; k < rootChildren.getLength(); k++) {
            	Node record;
                NodeList recordChildren;
                CL_BeanPresenceYear bm;
                if (rootChildren.item(k).getNodeName().equals("RECORD")) {
                	record = rootChildren.item(k);
                    recordChildren = record.getChildNodes();
                    bm = new CL_BeanPresenceYear();
                    for (int l = 0; l < recordChildren.getLength(); l++) {
                        if (recordChildren.item(l).getNodeName().equals("PRE_YEAR")){
                    		bm.setYear(Integer.parseInt(recordChildren.item(l).getTextContent()));
                    	}
                		if (recordChildren.item(l).getNodeName().equals("PRE_NHOURS")){
                            // The hours are tried in three forms in turn: first as a plain number,
                            // then as CL_Crypto.decr2 output, then as CL_Crypto.decr output. Only
                            // when the last form also fails does the exception reach the outer
                            // catch.
                            try{
                                bm.setNHours(Long.parseLong(recordChildren.item(l).getTextContent()));
                            }catch(Exception e1){
                                try {
                                    bm.setNHours(Long.parseLong(CL_Crypto.decr2(recordChildren.item(l).getTextContent(),28)));
                                } catch (Exception e2) {
                                    bm.setNHours(Long.parseLong(CL_Crypto.decr(recordChildren.item(l).getTextContent(),28)));
                                }                                
                            }                            
                    	}
                    }	
                    al.add(bm);
                }
            } 
            return al;
        } catch (Exception e) {
			CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+new File(XMLFILE).getName()+"]","Presence",JOptionPane.ERROR_MESSAGE);
        }finally{
        	if(fis!=null){try{fis.close();}catch(Exception e){}fis=null;}
        }
        return al;
	}
	
	/**
	 * In every RECORD whose PRE_YEAR equals the bean's year, rewrites each PRE_NHOURS that follows
	 * that PRE_YEAR with the bean's hours encoded by CL_Crypto.cr. The file is rewritten through
	 * transformXml even when no record matches. A non-numeric PRE_YEAR throws before anything is
	 * written.
	 */
	public static void updateNHours(CL_BeanPresenceYear _bm){	
        FileInputStream fis = null;
        
        try {            
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            prsr.parse(src);
            Document doc = prsr.getDocument();
        
            Node root = doc.getDocumentElement();
   
            NodeList rootChildren = root.getChildNodes();
            
            for (int k = 0; k < rootChildren.getLength(); k++) {
            	Node record;
                NodeList recordChildren;
                boolean ok;
                
                if (rootChildren.item(k).getNodeName().equals("RECORD")) {
                	record = rootChildren.item(k);
                    recordChildren = record.getChildNodes();
                    
                    ok=false;
                    for (int l = 0; l < recordChildren.getLength(); l++) {
                    	if (recordChildren.item(l).getNodeName().equals("PRE_YEAR") && Integer.parseInt(recordChildren.item(l).getTextContent())==_bm.getYear()){
                    		ok=true;
                    	}
                    	if (ok && recordChildren.item(l).getNodeName().equals("PRE_NHOURS")){
                    		recordChildren.item(l).setTextContent(CL_Crypto.cr(_bm.getNHours()+"",28));
                    	}
                    }	
		
                }
            }
            transformXml(doc);   
        } catch (Exception e) {
			CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+new File(XMLFILE).getName()+"]","Presence",JOptionPane.ERROR_MESSAGE);
        }finally{
        	if(fis!=null){try{fis.close();}catch(Exception e){}fis=null;}
        }

	}
	
	/**
	 * Appends a RECORD with the bean's year as plain text and its hours encoded by CL_Crypto.cr,
	 * then saves the file. No check for an existing record with the same year is made here; exist
	 * answers whether a year is already present.
	 */
	public static int addRecord(CL_BeanPresenceYear _bc){
        FileInputStream fis = null;
        
        try {            
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            prsr.parse(src);
            Document doc = prsr.getDocument();
            
            Node itemChild = doc.createElement("RECORD");
            Node item = doc.createElement("PRE_YEAR");
            itemChild.appendChild(item);

            // maxIndex parses the file again before the new record is saved, so the value returned
            // is one more than the largest year already stored, not the year being added; e.g.
            // with 2023 stored and 2025 added, 2024 is returned.
            int iIndex=maxIndex();
                    
            Node value = doc.createTextNode(_bc.getYear()+"");
            item.appendChild(value);

            item = doc.createElement("PRE_NHOURS");
            itemChild.appendChild(item);
            value = doc.createTextNode(CL_Crypto.cr(_bc.getNHours()+"",28));
            item.appendChild(value);
	        	
            // The document's first child is taken as the parent, which is the root element only
            // when nothing such as a comment or doctype precedes it in the file.
            Node recordChild = doc.getFirstChild();
            recordChild.appendChild(itemChild);
            
            
            // Merges adjacent text nodes under the root before saving.
            doc.getDocumentElement().normalize();
            transformXml(doc);
            
            return iIndex;
            
        } catch (Exception e) {
			CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+new File(XMLFILE).getName()+"]","Presence",JOptionPane.ERROR_MESSAGE);
        }finally{
        	if(fis!=null){try{fis.close();}catch(Exception e){}fis=null;}
        }
        // Reached only when parsing or building the record fails; a failed write inside
        // transformXml is handled there, and the method still returns iIndex.
        return 0;
	}
	
	/**
	 * Removes every RECORD that has a PRE_YEAR child and saves the result; RECORDs without one and
	 * any other nodes under the root stay.
	 */
	public static void deleteAll(){
        FileInputStream fis = null;
        
        try {            
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            prsr.parse(src);
            Document doc = prsr.getDocument();
                    
            Node root = doc.getDocumentElement();
            
            NodeList rootChildren = root.getChildNodes();
            
            for (int k = 0; k < rootChildren.getLength(); k++) {
            	Node record;
                NodeList recordChildren;
                if (rootChildren.item(k).getNodeName().equals("RECORD")) {
                	record = rootChildren.item(k);
                    recordChildren = record.getChildNodes();
                    for (int l = 0; l < recordChildren.getLength(); l++) {
                        if (recordChildren.item(l).getNodeName().equals("PRE_YEAR")){
                    		rootChildren.item(k).getParentNode().removeChild(rootChildren.item(k));
                    		// the live list shifted; revisit this index
                    		k--;
                    		// Stops scanning the removed record's children once that record has
                    		// been detached.
                    		break;
                    	}
                    }	
                }
            }
            // The file is saved even when nothing was removed.
            transformXml(doc); 
        } catch (Exception e) {
			CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+new File(XMLFILE).getName()+"]","Presence",JOptionPane.ERROR_MESSAGE);
        }finally{
        	if(fis!=null){try{fis.close();}catch(Exception e){}fis=null;}
        }
	}


	/**
	 * Serializes the given document over XMLFILE as indented UTF-8, replacing the whole file;
	 * every method that writes goes through here. Errors are shown in a dialog and are not passed
	 * back to the caller.
	 */
	public static void transformXml(final Document _document){ 

		try { 
         // Configure transformer

			Source source = new DOMSource(_document); 
			File file = new File(XMLFILE);

			Result resultat = new StreamResult(file); 
			TransformerFactory fabrique = TransformerFactory.newInstance(); 
			Transformer transformer = fabrique.newTransformer(); 
			transformer.setOutputProperty(OutputKeys.INDENT,"yes");


			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                                                                             
                                                  
         // transform source into result will do save
			transformer.transform(source , resultat);
		}catch( Exception e) {
			CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+new File(XMLFILE).getName()+"]","Presence",JOptionPane.ERROR_MESSAGE);
		}

	}



}
