/*
 * Keeps a list of presence records in one XML file, where each RECORD holds an integer PRE_INDEX,
 * encrypted PRE_STARTDATE and PRE_ENDDATE text, and a PRE_ISCALC flag. Each public method except
 * transformXml opens and parses the file again into a fresh DOM and walks the RECORD children of
 * the root element. The methods that change records then pass the whole document to transformXml,
 * which overwrites the file. No DOM is kept between calls, so each call sees only what the
 * previous call saved to disk. Failures are shown in a dialog instead of being thrown, and makeBak
 * either copies a readable file to a .bak sibling or restores the file from that copy.
 */
package Application.Model;

import Application.CL_Application;

import Bean.CL_BeanPresenceToday;

import Constants.CL_Constants;

import Util.CL_Crypto;
import Util.CL_Dateformat;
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
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Implements CL_Constants so that deleteAllBeforeToday can use DATEFORMATddMMyyyyHHmm by its bare
 * name. Every member is static, so callers use the class without creating instances.
 */
public class CL_PresenceToday implements CL_Constants
{
    /**
     * Built once, when the class loads, from CL_Path.getDefault(). Every method reads or writes
     * this one path, and makeBak adds ".bak" to it to name the backup copy.
     */
    private static String XMLFILE = CL_Path.getDefault() + "XML/PRESENCETODAY.XML";

    /**
     * Run before the file is relied on. A file that parses is copied to XMLFILE.bak. A file that
     * fails to parse is reported, and after the user confirms, the backup is restored in its
     * place.
     */
    public static void makeBak()
    {
        // With no file there is nothing to check or back up, so no .bak is written or read.
        if (!(new File(XMLFILE)).exists())
        {
            return;
        }
        FileInputStream fis = null;
        Document doc;
        try
        {
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            // These three features stop the parser from loading external general entities,
            // external parameter entities and external DTDs, so only the file's own content is
            // read. Every parse in this class sets the same three.
            prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            prsr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            prsr.parse(src);
            doc = prsr.getDocument();
            // only checks that the file is readable XML before backing it up
            doc.getDocumentElement().getChildNodes();

            // The input stream is closed before the copy so the file is no longer held open while
            // CL_File.copy reads it. The finally block may close it a second time; that close sits
            // in its own try, so any error it raises is ignored.
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (Exception ex)
                {
                    fis = null;
                }
            }

            // Reached only when parsing succeeded, so the .bak always holds the last file that
            // parsed. A file that fails never overwrites it.
            CL_File.copy(new File(XMLFILE), new File(XMLFILE + ".bak"));
        }
        catch (Exception e)
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (Exception ex)
                {
                    fis = null;
                }
            }

            // Any exception lands here, whether a parse error or a failed copy, and the dialog
            // shows the path of the file and of its .bak.
            CL_OptionPane.showMessageDialog(CL_Application.m_controller, "[" + new File(XMLFILE).getPath() + "][.bak]", "Presence", JOptionPane.ERROR_MESSAGE);
            // Answering NO ends the whole process at once. Any other answer goes on to the restore
            // below.
            if (JOptionPane.NO_OPTION == CL_OptionPane.showConfirmDialog(CL_Application.m_controller, "[" + new File(XMLFILE).getName() + ".bak]>>>[" + new File(XMLFILE).getName() + "] ?", "Presence", JOptionPane.YES_NO_OPTION))
            {
                System.exit(0);
            }


            // Copies the backup over the main file, then writes the last record's PRE_ISCALC back
            // with its own value, which rewrites the file through transformXml. A restored file
            // with no RECORD is left as it is.
            CL_File.copy(new File(XMLFILE + ".bak"), new File(XMLFILE));
            {
                // selectAll parses the restored file again. If that file is unreadable too,
                // selectAll shows its own dialog and returns an empty list, and no update follows.
                ArrayList<CL_BeanPresenceToday> al = selectAll();
                if (!al.isEmpty())
                    CL_PresenceToday.updateIsCalculated(al.get(al.size() - 1));
            }
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (Exception ex)
                {
                    fis = null;
                }
            }
        }
    }

    /**
     * Returns one more than the largest PRE_INDEX found in any RECORD, for use as the next free
     * index. The method never writes the file.
     */
    public static int maxIndex()
    {
        int iMaxIndex = 0;
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            prsr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            prsr.parse(src);
            Document doc = prsr.getDocument();

            NodeList rootChildren = doc.getDocumentElement().getChildNodes();

            for (int k = 0; k < rootChildren.getLength(); k++)
            {
                if (rootChildren.item(k).getNodeName().equals("RECORD"))
                {
                    Node recordNode = rootChildren.item(k);
                    NodeList recordChildren = recordNode.getChildNodes();

                    for (int l = 0; l < recordChildren.getLength(); l++)
                    {
                        // The text is parsed as a decimal int. Text that is not a number throws,
                        // and the loop stops with the largest value seen up to that point.
                        if (recordChildren.item(l).getNodeName().equals("PRE_INDEX") && iMaxIndex < Integer.parseInt(recordChildren.item(l).getTextContent()))
                        {
                            iMaxIndex = Integer.parseInt(recordChildren.item(l).getTextContent());
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "Presence", JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (Exception ex)
                {
                    fis = null;
                }
            }
        }

        // Records with indexes 3, 7 and 5 give 8. A file with no RECORD, or one that fails before
        // any index is read, gives 1.
        return iMaxIndex + 1;
    }

    /**
     * Looks up one record by index and returns its decrypted start date, or null when no record
     * matches or reading fails.
     */
    public static String getStartDateByID(int _iID)
    {
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            prsr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            prsr.parse(src);
            Document doc = prsr.getDocument();

            NodeList rootChildren = doc.getDocumentElement().getChildNodes();

            for (int k = 0; k < rootChildren.getLength(); k++)
            {
                if (rootChildren.item(k).getNodeName().equals("RECORD"))
                {
                    Node recordNode = rootChildren.item(k);
                    NodeList recordChildren = recordNode.getChildNodes();
                    boolean ok = false;

                    for (int l = 0; l < recordChildren.getLength(); l++)
                    {
                        // Compares text against the decimal string of _iID. The match is exact, so
                        // an index stored as "07" does not match 7, whereas the other lookups
                        // parse the text as an int.
                        if (recordChildren.item(l).getNodeName().equals("PRE_INDEX") && recordChildren.item(l).getTextContent().equals("" + _iID))
                        {
                            ok = true;
                        }
                        // ok stays true for the rest of this record's children. The start date is
                        // found only if its element comes after PRE_INDEX, which is the order
                        // addRecord writes.
                        if (ok && recordChildren.item(l).getNodeName().equals("PRE_STARTDATE"))
                        {
                            if (fis != null)
                            {
                                try
                                {
                                    fis.close();
                                }
                                catch (Exception ex)
                                {
                                    fis = null;
                                }
                            }
                            // The stream is closed here because the early return skips the close
                            // below. Only decr is applied here, not the decr2 attempt that
                            // selectAll makes first.
                            return CL_Crypto.decr(recordChildren.item(l).getTextContent(), 25);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "Presence", JOptionPane.ERROR_MESSAGE);
        }

        if (fis != null)
        {
            try
            {
                fis.close();
            }
            catch (Exception ex)
            {
                fis = null;
            }
        }
        // Reached when no record matched, and also after an error has been shown.
        return null;
    }

    /**
     * Turns every RECORD into a bean, in file order. Elements a record lacks leave the bean's
     * fields at whatever the bean sets by default.
     */
    public static ArrayList<CL_BeanPresenceToday> selectAll()
    {
        ArrayList<CL_BeanPresenceToday> al = new ArrayList<CL_BeanPresenceToday>();
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            prsr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            prsr.parse(src);
            Document doc = prsr.getDocument();

            NodeList rootChildren = doc.getDocumentElement().getChildNodes();

            for (int k = 0; k < rootChildren.getLength(); k++)
            {
                if (rootChildren.item(k).getNodeName().equals("RECORD"))
                {
                    Node recordNode = rootChildren.item(k);
                    NodeList recordChildren = recordNode.getChildNodes();

                    // One new bean per RECORD, so two records with the same index give two beans.
                    CL_BeanPresenceToday bm = new CL_BeanPresenceToday();

                    for (int l = 0; l < recordChildren.getLength(); l++)
                    {
                        if (recordChildren.item(l).getNodeName().equals("PRE_INDEX"))
                        {
                            bm.setID(Integer.parseInt(recordChildren.item(l).getTextContent()));
                        }
                        if (recordChildren.item(l).getNodeName().equals("PRE_STARTDATE"))
                        {
                            // Each date is decrypted with decr2 first. When that result contains
                            // "20", it is used; otherwise decr is applied to the same stored text.
                            // decr2 runs a second time to produce the value that is kept.
                            if (CL_Crypto.decr2(recordChildren.item(l).getTextContent(), 25).contains("20"))
                            {
                                bm.setStartDate(CL_Crypto.decr2(recordChildren.item(l).getTextContent(), 25));
                            }
                            else
                            {
                                bm.setStartDate(CL_Crypto.decr(recordChildren.item(l).getTextContent(), 25));
                            }
                        }
                        if (recordChildren.item(l).getNodeName().equals("PRE_ENDDATE"))
                        {
                            if (CL_Crypto.decr2(recordChildren.item(l).getTextContent(), 25).contains("20"))
                            {
                                bm.setEndDate(CL_Crypto.decr2(recordChildren.item(l).getTextContent(), 25));
                            }
                            else
                            {
                                bm.setEndDate(CL_Crypto.decr(recordChildren.item(l).getTextContent(), 25));
                            }
                        }
                        if (recordChildren.item(l).getNodeName().equals("PRE_ISCALC"))
                        {
                            // Boolean.parseBoolean gives true only for "true", in any letter case.
                            // Any other text, or empty text, gives false.
                            bm.setIsCalculated(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                        }
                    }
                    al.add(bm);
                }
            }
        }
        catch (Exception e)
        {
            // Beans added before the failure stay in the list, so callers may get only part of the
            // records. A missing file gives an empty list.
            CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "Presence", JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (Exception ex)
                {
                    fis = null;
                }
            }
        }
        return al;
    }

    /**
     * Writes the bean's start and end dates, encrypted, into every record whose PRE_INDEX equals
     * the bean's ID. PRE_ISCALC is left as it is.
     */
    public static void update(CL_BeanPresenceToday _bm)
    {
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            prsr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            prsr.parse(src);
            Document doc = prsr.getDocument();

            NodeList rootChildren = doc.getDocumentElement().getChildNodes();

            for (int k = 0; k < rootChildren.getLength(); k++)
            {
                if (rootChildren.item(k).getNodeName().equals("RECORD"))
                {
                    Node recordNode = rootChildren.item(k);
                    NodeList recordChildren = recordNode.getChildNodes();
                    // ok is reset for each record, so only the record with the matching index is
                    // changed. Date elements placed before its PRE_INDEX are not reached.
                    boolean ok = false;

                    for (int l = 0; l < recordChildren.getLength(); l++)
                    {
                        if (recordChildren.item(l).getNodeName().equals("PRE_INDEX") && Integer.parseInt(recordChildren.item(l).getTextContent()) == _bm.getID())
                        {
                            ok = true;
                        }
                        if (ok && recordChildren.item(l).getNodeName().equals("PRE_STARTDATE"))
                        {
                            // The date value is turned into a string before it is encrypted with
                            // the same key, 25, that the readers decrypt with.
                            recordChildren.item(l).setTextContent(CL_Crypto.cr(_bm.getStartDate() + "", 25));
                        }
                        if (ok && recordChildren.item(l).getNodeName().equals("PRE_ENDDATE"))
                        {
                            recordChildren.item(l).setTextContent(CL_Crypto.cr(_bm.getEndDate() + "", 25));
                        }
                    }
                }
            }
            // The file is rewritten even when no record matched, in which case its content is
            // unchanged apart from formatting.
            transformXml(doc);
        }
        catch (Exception e)
        {
            CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "Presence", JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (Exception ex)
                {
                    fis = null;
                }
            }
        }
    }

    /**
     * Like update, but rewrites only PRE_ENDDATE of the matching record and leaves its start date
     * and flag alone.
     */
    public static void updateEndDate(CL_BeanPresenceToday _bm)
    {
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            prsr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            prsr.parse(src);
            Document doc = prsr.getDocument();

            NodeList rootChildren = doc.getDocumentElement().getChildNodes();

            for (int k = 0; k < rootChildren.getLength(); k++)
            {
                if (rootChildren.item(k).getNodeName().equals("RECORD"))
                {
                    Node recordNode = rootChildren.item(k);
                    NodeList recordChildren = recordNode.getChildNodes();
                    boolean ok = false;

                    for (int l = 0; l < recordChildren.getLength(); l++)
                    {
                        if (recordChildren.item(l).getNodeName().equals("PRE_INDEX") && Integer.parseInt(recordChildren.item(l).getTextContent()) == _bm.getID())
                        {
                            ok = true;
                        }
                        if (ok && recordChildren.item(l).getNodeName().equals("PRE_ENDDATE"))
                        {
                            recordChildren.item(l).setTextContent(CL_Crypto.cr(_bm.getEndDate(), 25));
                        }
                    }
                }
            }
            transformXml(doc);
        }
        catch (Exception e)
        {
            CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "Presence", JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (Exception ex)
                {
                    fis = null;
                }
            }
        }
    }

    /**
     * Copies the bean's isCalculated value into PRE_ISCALC of the record whose index equals the
     * bean's ID. makeBak also calls this after a restore to force the file to be rewritten.
     */
    public static void updateIsCalculated(CL_BeanPresenceToday _bm)
    {
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            prsr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            prsr.parse(src);
            Document doc = prsr.getDocument();

            NodeList rootChildren = doc.getDocumentElement().getChildNodes();

            for (int k = 0; k < rootChildren.getLength(); k++)
            {
                if (rootChildren.item(k).getNodeName().equals("RECORD"))
                {
                    Node recordNode = rootChildren.item(k);
                    NodeList recordChildren = recordNode.getChildNodes();
                    boolean ok = false;

                    for (int l = 0; l < recordChildren.getLength(); l++)
                    {
                        if (recordChildren.item(l).getNodeName().equals("PRE_INDEX") && Integer.parseInt(recordChildren.item(l).getTextContent()) == _bm.getID())
                        {
                            ok = true;
                        }
                        if (ok && recordChildren.item(l).getNodeName().equals("PRE_ISCALC"))
                        {
                            // The boolean becomes the text "true" or "false", which is what
                            // selectAll reads back with parseBoolean.
                            recordChildren.item(l).setTextContent(_bm.getIsCalculated() + "");
                        }
                    }
                }
            }
            transformXml(doc);
        }
        catch (Exception e)
        {
            CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "Presence", JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (Exception ex)
                {
                    fis = null;
                }
            }
        }
    }

    /**
     * Appends a new RECORD built from the bean and returns the index given to it, or 0 if anything
     * fails. The ID held by the bean is not used.
     */
    public static int addRecord(CL_BeanPresenceToday _bc)
    {
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            prsr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            prsr.parse(src);
            Document doc = prsr.getDocument();
            Node itemChild;
            Node item;
            Node value;
            int i;

            itemChild = doc.createElement("RECORD");

            {   // Index
                item = doc.createElement("PRE_INDEX");
                itemChild.appendChild(item);
                // maxIndex opens and parses the file on disk again, apart from the DOM held here.
                // The new index is therefore one more than the largest index already saved, for
                // example 8 when 7 is the highest.
                i = maxIndex();
                value = doc.createTextNode("" + i);
                item.appendChild(value);
            }
            {   // DaysStartDate
                item = doc.createElement("PRE_STARTDATE");
                itemChild.appendChild(item);
                // Both dates are encrypted with key 25, the same key the readers use to decrypt
                // them.
                value = doc.createTextNode(CL_Crypto.cr(_bc.getStartDate(), 25));
                item.appendChild(value);
            }
            {   // DaysEndDate
                item = doc.createElement("PRE_ENDDATE");
                itemChild.appendChild(item);
                value = doc.createTextNode(CL_Crypto.cr(_bc.getEndDate(), 25));
                item.appendChild(value);
            }
            {   // Calculation
                item = doc.createElement("PRE_ISCALC");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bc.getIsCalculated() + "");
                item.appendChild(value);
            }

            // The record is attached to the document's first child node. This places it beside the
            // other records only when that node is the root element, that is, when nothing such as
            // a comment comes before the root.
            Node recordChild = doc.getFirstChild();
            recordChild.appendChild(itemChild);

            // normalize merges adjacent text nodes and drops empty ones under the root before the
            // document is written out.
            doc.getDocumentElement().normalize();
            transformXml(doc);
            
            // The finally block still closes the stream after this return.
            return i;
        }
        catch (Exception e)
        {
            CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "Presence", JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (Exception ex)
                {
                    fis = null;
                }
            }
        }
        // Returned only after a failure has been reported. maxIndex never returns less than 1, so
        // 0 cannot be taken for a real index.
        return 0;
    }

    /**
     * Removes every record whose start date is earlier than midnight at the start of the current
     * day, then saves the file.
     */
    public static void deleteAllBeforeToday()
    {
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            prsr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            prsr.parse(src);
            Document doc = prsr.getDocument();

            Calendar c = new GregorianCalendar();
            c.setTime(new Date());
            // The string is built without zero padding, and Calendar.MONTH counts from 0. Day 5
            // with MONTH 2 gives "5/3/<year> 00:00", which is then parsed with the ddMMyyyyHHmm
            // format from CL_Constants.
            String sDate = c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + (c.get(Calendar.YEAR)) + " 00:00";

            NodeList rootChildren = doc.getDocumentElement().getChildNodes();

            for (int k = 0; k < rootChildren.getLength(); k++)
            {
                if (rootChildren.item(k).getNodeName().equals("RECORD"))
                {
                    Node recordNode = rootChildren.item(k);
                    NodeList recordChildren = recordNode.getChildNodes();

                    for (int l = 0; l < recordChildren.getLength(); l++)
                    {
                        if (recordChildren.item(l).getNodeName().equals("PRE_STARTDATE"))
                        {
                            // Only decr is applied here, without the decr2 attempt that selectAll
                            // makes first. The result must parse with the format from
                            // CL_Dateformat.getddMMyyyyHHmmss(), or the exception ends the whole
                            // pass with nothing saved.
                            String sStartDate = CL_Crypto.decr(recordChildren.item(l).getTextContent(), 25);
                            // before() is strict, so a record that starts exactly at midnight
                            // today, or at any later time, is kept.
                            if (CL_Dateformat.getddMMyyyyHHmmss().parse(sStartDate).before(DATEFORMATddMMyyyyHHmm.parse(sDate)))
                            {
                                // The record is removed from the root element, and the list of the
                                // root's children is fetched again before the index is stepped
                                // back.
                                rootChildren.item(k).getParentNode().removeChild(rootChildren.item(k));
                                rootChildren = doc.getDocumentElement().getChildNodes();
                                // the live list shifted; revisit this index
                                k--;
                            }
                        }
                    }
                }
            }
            transformXml(doc);
        }
        catch (Exception e)
        {
            CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "Presence", JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (Exception ex)
                {
                    fis = null;
                }
            }
        }
    }

    /**
     * Removes every RECORD that has a PRE_INDEX child and saves the result. Records without an
     * index element and any other children of the root are kept.
     */
    public static void deleteAll()
    {
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            prsr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            prsr.parse(src);
            Document doc = prsr.getDocument();

            NodeList rootChildren = doc.getDocumentElement().getChildNodes();

            for (int k = 0; k < rootChildren.getLength(); k++)
            {
                if (rootChildren.item(k).getNodeName().equals("RECORD"))
                {
                    Node recordNode = rootChildren.item(k);
                    NodeList recordChildren = recordNode.getChildNodes();

                    for (int l = 0; l < recordChildren.getLength(); l++)
                    {
                        // Only the PRE_INDEX element decides whether a record is removed; its
                        // value is not read.
                        if (recordChildren.item(l).getNodeName().equals("PRE_INDEX"))
                        {
                            rootChildren.item(k).getParentNode().removeChild(rootChildren.item(k));
                            // the live list shifted; revisit this index
                            k--;
                        }
                    }
                }
            }
            transformXml(doc);
        }
        catch (Exception e)
        {
            CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + new File(XMLFILE).getName() + "]", "Presence", JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (Exception ex)
                {
                    fis = null;
                }
            }
        }
    }

    /**
     * Serializes the whole document over XMLFILE, replacing what was there. Each writing method
     * ends with this call. Its TransformerException reaches the caller's catch, which shows it in
     * a dialog.
     */
    public static void transformXml(Document _document) throws TransformerException
    {
        Source source;
        File file;
        Result resultat;
        Transformer transformer;
        //writing changes to Xml
        source = new DOMSource(_document);
        file = new File(XMLFILE);

        resultat = new StreamResult(file);
        TransformerFactory fabrique = TransformerFactory.newInstance();
        transformer = fabrique.newTransformer();
        // Output is indented and encoded as UTF-8, so the file is rewritten in this format no
        // matter how it was laid out before.
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.transform(source, resultat);
    }  
}
