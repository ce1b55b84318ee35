/*
 * Keeps a yearly table of monthly presence hours in an XML file of RECORD elements, each holding
 * PRE_MONTH, PRE_YEAR and PRE_NHOURS children, with hours stored through CL_Crypto. setXMLFile
 * must be called first to point the shared static path and year at PRESENCEMONTHS_<year>.XML,
 * copying the base PRESENCEMONTHS.XML when asked. Every query and update then re-parses that file
 * from disk, and the writers push the edited DOM back through transformXml. The yearly totals and
 * averages are not read from this file but summed month by month from CL_PresenceDays for the
 * current year. makeBak checks that the current file parses and keeps a .bak copy, offering to
 * restore from it when parsing fails.
 */
package Application.Model;

import Application.CL_Application;

import Bean.CL_BeanPresenceMonth;

import Constants.CL_Constants;

import Util.CL_Crypto;
import Util.CL_File;
import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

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

/**
 * All state is static and shared, so the year chosen by the last setXMLFile call applies to every
 * caller until the next call.
 */
public class CL_PresenceMonths implements CL_Constants {
    /**
     * Starts at the base file without a year; setXMLFile replaces it with a year file, and
     * makeBak, transformXml and the readers use whatever value it holds at call time.
     */
    private static String XMLFILE = CL_Path.getDefault() + "XML/" + "PRESENCEMONTHS.XML";
    /**
     * Stays 0 until setXMLFile runs; existNext, existPrevious, initialize and the yearly sums all
     * read it.
     */
    private static int m_iYear = 0;
    /**
     * Returns at once when the current file is missing, so nothing is backed up and no dialog is
     * shown.
     */
    public static void makeBak() {
        if (!(new File(XMLFILE).exists())) {
            return;
        }

        FileInputStream fis = null;
        
        try {
            // Parsing only checks that the file is well formed; the resulting document is not
            // used, and any parse error goes to the catch block instead of overwriting the
            // existing backup.
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            // Uses the JDK's internal Xerces DOMParser; every method here parses the file afresh,
            // so no DOM is kept between calls.
            DOMParser prsr = new DOMParser();           
            prsr.parse(src); 
            Document doc = prsr.getDocument();
            Node nodeParent = doc.getDocumentElement();
            NodeList children = nodeParent.getChildNodes();
            
            // The stream is closed before copying so the file is not held open while CL_File.copy
            // reads it.
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e){
                }
                fis = null;
            }
            
            // Reached only when parsing succeeded, so the .bak is taken from a file that parsed at
            // that moment.
            CL_File.copy(new File(XMLFILE), new File(XMLFILE + ".bak"));
        } catch (Exception e) {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception io){
                }
                fis = null;
            } 
            
            // This dialog only names the failing file and its backup; the actual choice comes from
            // the confirm dialog below.
            CL_OptionPane.showMessageDialog(CL_Application.m_controller, "[" + new File(XMLFILE).getPath() + "][.bak]", "Presence", JOptionPane.ERROR_MESSAGE);

            // An answer of NO_OPTION ends the whole process with status 0; any other returned
            // value restores the backup over the failing file.
            if (JOptionPane.NO_OPTION == CL_OptionPane.showConfirmDialog(CL_Application.m_controller, "[" + new File(XMLFILE).getName() + ".bak]>>>[" + new File(XMLFILE).getName() + "] ?", "Presence", JOptionPane.YES_NO_OPTION)) {
                System.exit(0);
            } else {
                // Restores without checking whether the .bak exists or parses.
                CL_File.copy(new File(XMLFILE + ".bak"), new File(XMLFILE));
            }
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e){
                }
                fis = null;
            }
        }
    }
    
    /**
     * Returns true only when _isCreate is set and the year file was missing and has just been
     * copied. An existing file is kept as it is and false is returned, as it also is whenever
     * _isCreate is false.
     */
    public static boolean setXMLFile(int _iYear, boolean _isCreate) {
        m_iYear = _iYear;
        // Example: _iYear 7 gives PRESENCEMONTHS_7.XML under the XML folder of
        // CL_Path.getDefault(). The path and year change even when no file exists and nothing is
        // created.
        XMLFILE = CL_Path.getDefault() + "XML/" + "PRESENCEMONTHS_"  + m_iYear + ".XML";

        // If the year XML file does not exist we create it
        if (_isCreate && !(new File(XMLFILE).exists())) {
            // The new year file is a plain copy of the base file, so it keeps the base file's
            // PRE_YEAR and PRE_NHOURS values until initialize rewrites them.
            CL_File.copy(new File(CL_Path.getDefault() + "XML/" + "PRESENCEMONTHS.XML"), new File(XMLFILE));
            return true;
        }
        
        return false;
    } // Set the XML file to the input year
    
    /**
     * Deletes year files only; the base PRESENCEMONTHS.XML and any .bak copy are left in place,
     * and the result of each delete is ignored.
     */
    public static void deleteAllXMLFiles() {
        GregorianCalendar c = new GregorianCalendar();
        c.setTime(new Date());
        String sXMLFILE;
        
        // Scans every year from 2014 up to and including the current calendar year; year files
        // outside that range are not touched.
        for (int iYear = 2014 ; iYear <= c.get(Calendar.YEAR) ; iYear ++) {
            sXMLFILE = CL_Path.getDefault() + "XML/" + "PRESENCEMONTHS_"  + iYear + ".XML";
        
            if ((new File(sXMLFILE)).exists()) {
                (new File(sXMLFILE)).delete();
            }
        }
    }
    
    // Exist the next year file
    public static boolean existNext() {
        // Checks the file on disk directly without changing XMLFILE or m_iYear; with m_iYear still
        // 0 it looks for year 1.
        int iYear = m_iYear + 1;
        
        if ((new File(CL_Path.getDefault() + "XML/" + "PRESENCEMONTHS_" + iYear + ".XML")).exists()) {
            return true;
        }
        
        return false;
    } // Exist the next year file
    
    // Exist the previous year file
    public static boolean existPrevious() {
        // Mirror of existNext for m_iYear minus one; nothing is created or selected.
        int iYear = m_iYear - 1;
        
        if ((new File(CL_Path.getDefault() + "XML/" + "PRESENCEMONTHS_" + iYear + ".XML")).exists()) {
            return true;
        }
        
        return false;
    } // Exist the previous year file
    
    // Exist the month
    public static boolean exist(CL_BeanPresenceMonth _bm) {
        // A record matches when its PRE_MONTH equals the bean's month and a PRE_YEAR child placed
        // after it in the same record equals the bean's year, so a PRE_YEAR placed before
        // PRE_MONTH never matches. Values are compared as text, so "03" does not match month 3.
        FileInputStream fis = null;
        
        try {
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();           
            prsr.parse(src); 
            Document doc = prsr.getDocument();
            Node nodeParent = doc.getDocumentElement();
            NodeList rootChildren = nodeParent.getChildNodes();
            NodeList recordChildren;
            Node recordNode;
            boolean ok;

            // Only RECORD children of the root are examined; whitespace text nodes between
            // elements also appear in these lists and are passed over by the name checks.
            for (int k = 0 ; k < rootChildren.getLength() ; k ++) {
                if (rootChildren.item(k).getNodeName().equals("RECORD")) {//On ne traite que les enregistrements
                    recordNode = rootChildren.item(k);
                    recordChildren = recordNode.getChildNodes();
                    // Reset for each record so a month found in one record cannot pair with a year
                    // from another.
                    ok = false;
                    
                    for (int l = 0 ; l < recordChildren.getLength() ; l ++) {
                        if (recordChildren.item(l).getNodeName().equals("PRE_MONTH") && recordChildren.item(l).getTextContent().equals(_bm.getMonth() + "")) {
                            ok = true;
                        }

                        if (ok && recordChildren.item(l).getNodeName().equals("PRE_YEAR") && recordChildren.item(l).getTextContent().equals(_bm.getYear() + "")) {
                            if (fis != null) {
                                try {
                                    fis.close();
                                } catch (Exception e){
                                }
                                fis = null;
                            }
                            
                            // The finally block still runs on this return; closing early and
                            // setting fis to null makes it skip the second close.
                            return true;
                        }
                     }
                 }     
            }
        } catch (Exception e) {
            // A missing or unreadable file shows a dialog with the parser message, and the method
            // then answers false, the same as when no record matches.
            CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "Presence", JOptionPane.ERROR_MESSAGE);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e){
                }
                fis = null;
            } 
        } 
        
        return false;
    } // Exist the month
    
    // Exist the old month
    public static boolean existOld(CL_BeanPresenceMonth _bm) {
        // Same search as exist, but always against the base PRESENCEMONTHS.XML whatever year
        // setXMLFile selected.
        String sXMLFILE = CL_Path.getDefault() + "XML/" + "PRESENCEMONTHS.XML";
        FileInputStream fis = null;
        
        try {
            fis = new FileInputStream(new File(sXMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();           
            prsr.parse(src); 
            Document doc = prsr.getDocument();
            Node nodeParent = doc.getDocumentElement();
            NodeList rootChildren = nodeParent.getChildNodes();
            NodeList recordChildren;
            Node recordNode;
            boolean ok;

            for (int k = 0 ; k < rootChildren.getLength() ; k ++) {
                if (rootChildren.item(k).getNodeName().equals("RECORD")) {//On ne traite que les enregistrements
                    recordNode = rootChildren.item(k);
                    recordChildren = recordNode.getChildNodes();
                    ok = false;
                    
                    for (int l = 0 ; l < recordChildren.getLength() ; l ++) {
                        if (recordChildren.item(l).getNodeName().equals("PRE_MONTH") && recordChildren.item(l).getTextContent().equals(_bm.getMonth() + "")) {
                            ok = true;
                        }

                        if (ok && recordChildren.item(l).getNodeName().equals("PRE_YEAR") && recordChildren.item(l).getTextContent().equals(_bm.getYear() + "")) {
                            if (fis != null) {
                                try {
                                    fis.close();
                                } catch (Exception e){
                                }
                                fis = null;
                            }
                            
                            return true;
                        }
                    }
                 }     
            }
        } catch (Exception e) {
            CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "Presence", JOptionPane.ERROR_MESSAGE);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e){
                }
                fis = null;
            } 
        } 
        
        return false;
    } // Exist the old month
    
    /**
     * Returns the largest PRE_MONTH value across all records plus one. Example: months 1, 2 and 5
     * give 6; a file with no records gives 1.
     */
    public static int maxIndex() {
        int iMaxIndex = 0;
        FileInputStream fis = null;
        
        try {
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();           
            prsr.parse(src);
            Document doc = prsr.getDocument();
            Node nodeParent = doc.getDocumentElement();
            NodeList rootChildren = nodeParent.getChildNodes();
            NodeList recordChildren;
            Node recordNode;
                  
            for (int k = 0 ; k < rootChildren.getLength() ; k ++) {
                if (rootChildren.item(k).getNodeName().equals("RECORD")) {//On ne traite que les enregistrements
                    recordNode = rootChildren.item(k);
                    recordChildren = recordNode.getChildNodes();

                    for (int l = 0 ; l < recordChildren.getLength() ; l ++) {
                        // Integer.parseInt throws on a blank or non-numeric month, which jumps to
                        // the catch; the method then returns the maximum found so far plus one.
                        if (recordChildren.item(l).getNodeName().equals("PRE_MONTH") && iMaxIndex < Integer.parseInt(recordChildren.item(l).getTextContent())) {
                            iMaxIndex = Integer.parseInt(recordChildren.item(l).getTextContent());
                        } 
                    }
                }
            }
        } catch (Exception e) {
            CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "Presence", JOptionPane.ERROR_MESSAGE);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e){
                }
                fis = null;
            } 
        } 
        
        return iMaxIndex + 1;
    }
    
    /**
     * Finds the first record whose PRE_MONTH text equals the month and returns the PRE_NHOURS
     * following it, passed through CL_Crypto.decr with key 27 and parsed as a long. A month that
     * is not found, or any failure, yields 0.
     */
    public static long getNHoursByMonth(int _iMonth) {
        FileInputStream fis = null;
        
        try {
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();           
            prsr.parse(src);
            Document doc = prsr.getDocument();
            Node nodeParent = doc.getDocumentElement();
            NodeList rootChildren = nodeParent.getChildNodes();
            NodeList recordChildren;
            Node recordNode;
            boolean ok;
                  
            for (int k = 0 ; k < rootChildren.getLength() ; k ++) {
                if (rootChildren.item(k).getNodeName().equals("RECORD")) {//On ne traite que les enregistrements
                    recordNode = rootChildren.item(k);
                    recordChildren = recordNode.getChildNodes();
                    ok = false;

                    for (int l = 0 ; l < recordChildren.getLength() ; l ++) {
                        if (recordChildren.item(l).getNodeName().equals("PRE_MONTH") && recordChildren.item(l).getTextContent().equals(_iMonth + "")) {
                            ok = true;
                        }

                        if (ok && recordChildren.item(l).getNodeName().equals("PRE_NHOURS")) {
                            if (fis != null) {
                                try {
                                    fis.close();
                                } catch (Exception e){
                                }
                                fis = null;
                            }
                            // Unlike selectAll, no plain-digit or decr2 fallback is tried here; if
                            // the decrypted text is not a number, the catch shows a dialog and 0
                            // is returned.
                            return Long.parseLong(CL_Crypto.decr(recordChildren.item(l).getTextContent(), 27));
                        }
                    }
                }
            }
        } catch (Exception e) {
            CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "Presence", JOptionPane.ERROR_MESSAGE);
        } 
        
        // The stream is closed here after the try rather than in a finally, which covers both the
        // not-found path and the exception path.
        if (fis != null) {
            try {
                fis.close();
            } catch (Exception e){
            }
            fis = null;
        } 
        
        return 0;
    }
                    
    // Get nhours for the input year
    public static long getNTotal(boolean _isMonday, boolean _isTuesday, boolean _isWednesday, boolean _isThursday, boolean _isFriday, boolean _isSaturday, boolean _isSunday) {
        // Sums CL_PresenceDays.getNTotal over months 1 to 12 of m_iYear, passing the seven weekday
        // flags through unchanged. Each iteration retargets CL_PresenceDays with setXMLFile and
        // create set to false, and the last call made is for month 12.
        long lResult = 0;
        
        for (int iMonth = 1 ; iMonth <= 12 ; iMonth ++) {
            CL_PresenceDays.setXMLFile(iMonth, m_iYear, false);
            lResult += CL_PresenceDays.getNTotal(_isMonday, _isTuesday, _isWednesday, _isThursday, _isFriday, _isSaturday, _isSunday);
        }
        
        return lResult;
    } // Get nhours for the input year
    
    // Get the average month total for the input year
    public static long getNMoyenne(boolean _isMonday, boolean _isTuesday, boolean _isWednesday, boolean _isThursday, boolean _isFriday, boolean _isSaturday, boolean _isSunday) {
        // Averages the month totals over only those months whose total is above 0, so empty months
        // do not pull the average down. Example: totals 10 and 25 with ten zero months give 35 / 2
        // = 17 after integer division.
        long lResult = 0, lCount = 0;
        long lTotal;
        
        for (int iMonth = 1 ; iMonth <= 12 ; iMonth ++) {
            CL_PresenceDays.setXMLFile(iMonth, m_iYear, false);
            lTotal = CL_PresenceDays.getNTotal(_isMonday, _isTuesday, _isWednesday, _isThursday, _isFriday, _isSaturday, _isSunday);
            lResult += lTotal;
            
            // Only positive totals are counted, so lCount can stay 0; the guarded division below
            // then returns 0 instead of dividing by zero.
            if (lTotal > 0) {
                lCount ++;
            }
        }
        
        if (lCount > 0) {
            return lResult / lCount;
        } 
        
        return 0;
    } // Get the average month total for the input year
    
    // Get the average of the month day averages for the input year
    public static long getNMoyenneDays(boolean _isMonday, boolean _isTuesday, boolean _isWednesday, boolean _isThursday, boolean _isFriday, boolean _isSaturday, boolean _isSunday) {
        // Same scheme as getNMoyenne but over the per-month values of CL_PresenceDays.getNMoyenne,
        // giving an average of monthly averages. Example: monthly values 8 and 5 in two months and
        // zero elsewhere give 13 / 2 = 6.
        long lResult = 0, lCount = 0;
        long lMoy;
        
        for (int iMonth = 1 ; iMonth <= 12 ; iMonth ++) {
            CL_PresenceDays.setXMLFile(iMonth, m_iYear, false);
            lMoy = CL_PresenceDays.getNMoyenne(_isMonday, _isTuesday, _isWednesday, _isThursday, _isFriday, _isSaturday, _isSunday);
            lResult += lMoy;
            
            if (lMoy > 0) {
                lCount ++;
            }
        }
        
        if (lCount > 0) {
            return lResult / lCount;
        } 
        
        return 0;
    } // Get nmoyenne for the input year
        
    // Get n
    public static long getN(boolean _isMonday, boolean _isTuesday, boolean _isWednesday, boolean _isThursday, boolean _isFriday, boolean _isSaturday, boolean _isSunday) {
        // Adds the CL_PresenceDays.getN result of each month of m_iYear, with the same weekday
        // flags and the same retargeting of CL_PresenceDays as getNTotal.
        long lResult = 0;
        
        for (int iMonth = 1 ; iMonth <= 12 ; iMonth ++) {
            CL_PresenceDays.setXMLFile(iMonth, m_iYear, false);
            lResult += CL_PresenceDays.getN(_isMonday, _isTuesday, _isWednesday, _isThursday, _isFriday, _isSaturday, _isSunday);
        }
        
        return lResult;
    } // Get the n
        
    /**
     * Builds one bean per RECORD in document order, filling month, year and hours from the
     * matching children; an absent child leaves that bean field at its default.
     */
    public static ArrayList<CL_BeanPresenceMonth> selectAll() {        
        ArrayList<CL_BeanPresenceMonth> al = new ArrayList<>();
        FileInputStream fis = null;
        
        try {
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();           
            prsr.parse(src); 
            Document doc = prsr.getDocument();
            Node nodeParent = doc.getDocumentElement();
            NodeList rootChildren = nodeParent.getChildNodes();
            NodeList recordChildren;
            Node recordNode;
            CL_BeanPresenceMonth bm;
                  
            for (int k = 0 ; k < rootChildren.getLength() ; k ++) {
                if (rootChildren.item(k).getNodeName().equals("RECORD")) {//On ne traite que les enregistrements
                    recordNode = rootChildren.item(k);
                    recordChildren = recordNode.getChildNodes();
                    bm = new CL_BeanPresenceMonth();
                    
                    for (int l = 0 ; l < recordChildren.getLength() ; l ++) {
                        if (recordChildren.item(l).getNodeName().equals("PRE_MONTH")) {
                            bm.setMonth(Integer.parseInt(recordChildren.item(l).getTextContent()));
                        }  
                        
                        if (recordChildren.item(l).getNodeName().equals("PRE_YEAR")) {
                            bm.setYear(Integer.parseInt(recordChildren.item(l).getTextContent()));
                        }  
                        
                        if (recordChildren.item(l).getNodeName().equals("PRE_NHOURS")) {
                            try {
                                // Hours are read in up to three forms: plain digits first, then
                                // CL_Crypto.decr2, then CL_Crypto.decr, both with key 27. If the
                                // last form also fails, the exception reaches the outer catch.
                                bm.setNHours(Long.parseLong(recordChildren.item(l).getTextContent()));
                            } catch (Exception e){
                                try {
                                    bm.setNHours(Long.parseLong(CL_Crypto.decr2(recordChildren.item(l).getTextContent(), 27)));
                                } catch (Exception ee){  
                                    bm.setNHours(Long.parseLong(CL_Crypto.decr(recordChildren.item(l).getTextContent(), 27)));
                                }
                            }
                        }  
                    } 

                    // A record only reaches the list when every child in it was read without an
                    // exception.
                    al.add(bm);
                }
            }
        } catch (Exception e) {
            // On any failure the dialog is shown and the list built so far is returned, so callers
            // can receive a partial list rather than an exception.
            CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "Presence", JOptionPane.ERROR_MESSAGE);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e){
                }
                fis = null;
            } 
        }
        
        return al;
    } // Select all the months
    
    /**
     * Does nothing when the current file is missing. Matches by month only, ignoring PRE_YEAR, and
     * rewrites the PRE_NHOURS after a matching PRE_MONTH in every such record, writing hours in
     * the CL_Crypto.cr form with key 27.
     */
    public static void updateNHours(CL_BeanPresenceMonth _bm) {
        FileInputStream fis = null;
        
        if ((new File(XMLFILE)).exists()) {
            try {
                fis = new FileInputStream(new File(XMLFILE));
                InputSource src = new InputSource(fis);
                DOMParser prsr = new DOMParser();           
                prsr.parse(src);
                Document doc = prsr.getDocument();
                Node nodeParent = doc.getDocumentElement();
                NodeList rootChildren = nodeParent.getChildNodes();
                NodeList recordChildren;
                Node recordNode;
                boolean ok;

                for (int k = 0 ; k < rootChildren.getLength() ; k ++) {
                    if (rootChildren.item(k).getNodeName().equals("RECORD")) {//On ne traite que les enregistrements
                        recordNode = rootChildren.item(k);
                        recordChildren = recordNode.getChildNodes();
                        ok = false;

                        for (int l = 0 ; l < recordChildren.getLength() ; l ++) {
                            // Compared as numbers here, so "03" matches month 3, unlike the text
                            // comparison in exist; a non-numeric month aborts the whole update
                            // before anything is written.
                            if (recordChildren.item(l).getNodeName().equals("PRE_MONTH") && Integer.parseInt(recordChildren.item(l).getTextContent()) == _bm.getMonth()) {
                                ok = true;
                            }  

                            if (ok && recordChildren.item(l).getNodeName().equals("PRE_NHOURS")) {
                                recordChildren.item(l).setTextContent(CL_Crypto.cr(_bm.getNHours() + "", 27));
                            }
                        }
                    }
                }

                // The document is written back only after every record has been scanned, so an
                // exception during the scan leaves the file unchanged.
                transformXml(doc); 
            } catch (Exception e) {
                CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "Presence", JOptionPane.ERROR_MESSAGE);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e){
                    }
                    fis = null;
                } 
            }  
        }
    } // UPDATE NHOURS
    
    /**
     * Sets PRE_YEAR in every record to m_iYear and PRE_NHOURS to the CL_Crypto.cr form of "0",
     * keeping the PRE_MONTH values and the number of records. Run on a file that already holds
     * hours, it resets all of them to zero.
     */
    public static void initialize() {
        FileInputStream fis = null;
        
        try {
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();           
            prsr.parse(src);
            Document doc = prsr.getDocument();
            Node nodeParent = doc.getDocumentElement();
            NodeList rootChildren = nodeParent.getChildNodes();
            NodeList recordChildren;
            Node recordNode;
                  
            for (int k = 0 ; k < rootChildren.getLength() ; k ++) {
                if (rootChildren.item(k).getNodeName().equals("RECORD")) {//On ne traite que les enregistrements
                    recordNode = rootChildren.item(k);
                    recordChildren = recordNode.getChildNodes();

                    for (int l = 0 ; l < recordChildren.getLength() ; l ++) {
                        // Set year
                        if (recordChildren.item(l).getNodeName().equals("PRE_YEAR")) {
                            recordChildren.item(l).setTextContent(m_iYear + "");
                        }
                        
                        // Set month hours to 0
                        if (recordChildren.item(l).getNodeName().equals("PRE_NHOURS")) {
                            recordChildren.item(l).setTextContent(CL_Crypto.cr("0", 27));
                        }
                    }
                }
            }
                 
            // Saves to XMLFILE, so the written PRE_YEAR values match the file name only when
            // m_iYear and XMLFILE were both set by the same setXMLFile call.
            transformXml(doc); 
        } catch (Exception e) {
            CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "Presence", JOptionPane.ERROR_MESSAGE);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e){
                }
                fis = null;
            }
        }  
    } // INITIALIZE ALL THE MONTHS
    
    /**
     * Removes the RECORD elements that contain a PRE_MONTH child and saves the result; records
     * without PRE_MONTH and other root children are kept.
     */
    public static void deleteAll() {
        FileInputStream fis = null;
        
        try {
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();           
            prsr.parse(src);
            Document doc = prsr.getDocument();
            Node nodeParent = doc.getDocumentElement();

            NodeList rootChildren = nodeParent.getChildNodes();
            NodeList recordChildren;
            Node recordNode;
                  
            for (int k = 0 ; k < rootChildren.getLength() ; k ++) {
                if (rootChildren.item(k).getNodeName().equals("RECORD")) {//On ne traite que les enregistrements
                    recordNode = rootChildren.item(k);
                    recordChildren = recordNode.getChildNodes();
                 
                    for (int l = 0 ; l < recordChildren.getLength() ; l ++) {
                        if (recordChildren.item(l).getNodeName().equals("PRE_MONTH")) {
                            // The record is removed through its parent, the root element, and the
                            // live rootChildren list shrinks at once.
                            rootChildren.item(k).getParentNode().removeChild(rootChildren.item(k));
                            // the live list shifted; revisit this index
                            k--;
                        } 
                    } 
                }
            }

            // The edited DOM replaces the current XMLFILE completely; the base file and any backup
            // are not touched.
            transformXml(doc); 
        } catch (Exception e) {
            CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "Presence", JOptionPane.ERROR_MESSAGE);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e){
                }
                fis = null;
            }
        }  
    }
    
     /**
      * Serialises the whole document over the file named by XMLFILE at call time, indented and in
      * UTF-8, so the year must not change between a writer's parse and its save.
      */
     public static void transformXml(Document _document) {
        try {
            Source source = new DOMSource(_document);
            File file = new File(XMLFILE);
            Result resultat = new StreamResult(file); 
            Transformer transformer;
            TransformerFactory fabrique = TransformerFactory.newInstance();
            transformer = fabrique.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.transform(source, resultat);
        } catch (Exception e) {
            // A failure is reported only through this dialog; callers get no signal that the save
            // did not happen.
            CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "Presence", JOptionPane.ERROR_MESSAGE);
        }
    } 
    
}
