/*
 * Builds HTML presence reports and sends them by e-mail through JavaMail, using the server, port,
 * protocol, security flag, account, sender and receiver held by the controller's SMTP parameter
 * dialog. Each of the three public send methods runs the same steps in the same order: fill the
 * session Properties, attach an Authenticator that reads the dialog's credentials, address the
 * message, build a body of three side-by-side columns for days, months and years, then connect,
 * send and wait for the delivery event. The report methods fill the columns by pointing the static
 * CL_PresenceDays and CL_PresenceMonths readers at a file with setXMLFile before each group of
 * aggregate calls, so those calls must keep that order. Delivery is reported from the mail event
 * thread through the static okSend flag, which each send resets before connecting and polls after
 * sending. Three private helpers turn millisecond counts into zero-padded HH:mm or HH:mm:ss text.
 */
package SMTP;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_PresenceDays;
import Application.Model.CL_PresenceMonths;
import Application.Model.CL_PresenceYears;
import Application.Model.CL_Translations;

import Bean.CL_BeanPresenceDay;
import Bean.CL_BeanPresenceMonth;
import Bean.CL_BeanPresenceYear;

import Constants.CL_Constants;

import Util.CL_Fcts;
import Util.CL_OptionPane;

import java.awt.HeadlessException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.event.TransportEvent;
import javax.mail.event.TransportListener;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JOptionPane;

/**
 * Class encapsulation report SMTP of the application
 */
public class CL_SMTP implements CL_Constants {
    
    /**
     * Mail flag sent, set by the mail event thread and polled by the sender: volatile, or the
     * compiled polling loop may never see it change
     */
    private static volatile int okSend = -1;
    
    /**
     * Send an e-mail test 
     * @return boolean : flag sent ?
     */
    public static boolean sendTest(CL_Controller _controller) {
        // The whole send sits in one try block. Any MessagingException, including a malformed
        // address, a refused login or a failed send, ends in an error dialog and a false result. A
        // HeadlessException is handled the same way.
        try {
            // Propriétés Serveur SMTP
            final Properties props = new Properties();
            // mail.mime.charset makes JavaMail use UTF-8 for text it encodes without an explicit
            // charset. The subject and body below also name UTF-8 themselves.
            props.setProperty("mail.mime.charset", "UTF-8");
            // The SMTP and SMTPS branches are checked independently. If the dialog reports both,
            // the second branch runs last, so mail.transport.protocol ends as smtps, and that is
            // the protocol getTransport() picks below.
            if (_controller.getParameterSMTPDlg().isSMTP()) {
                props.setProperty("mail.transport.protocol", "smtp");
                // With auth set to true, JavaMail authenticates during connect(). Because
                // connect() is called with no user name or password, JavaMail asks the session's
                // Authenticator for them.
                props.setProperty("mail.smtp.auth", "true");
                props.setProperty("mail.smtp.host", _controller.getParameterSMTPDlg().getServer());
                // Host and port are only stored here. The no-argument connect() below reads them
                // from these properties rather than from its own arguments.
                props.setProperty("mail.smtp.port", _controller.getParameterSMTPDlg().getPort());
                // When the SSL box is set, the socket factory properties make the connection TLS
                // from its first byte on the same port. Fallback false stops JavaMail from
                // retrying with a plain socket if the TLS socket cannot be made.
                if (_controller.getParameterSMTPDlg().getSSL()) {
                    props.setProperty("mail.smtp.starttls.enable", "true");
                    props.setProperty("mail.smtp.ssl.enable", "true");
                    props.setProperty("mail.smtp.socketFactory.port", _controller.getParameterSMTPDlg().getPort());
                    props.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
                    props.setProperty("mail.smtp.socketFactory.fallback", "false");
                }
            }
            // These are the same settings under the mail.smtps prefix. JavaMail reads the prefix
            // that matches the protocol name, so only the block for the protocol finally chosen
            // applies to the connection.
            if (_controller.getParameterSMTPDlg().isSMTPS()) {
                props.setProperty("mail.transport.protocol", "smtps");
                props.setProperty("mail.smtps.auth", "true");
                props.setProperty("mail.smtps.host", _controller.getParameterSMTPDlg().getServer());
                props.setProperty("mail.smtps.port", _controller.getParameterSMTPDlg().getPort());
                if (_controller.getParameterSMTPDlg().getSSL()) {
                    props.setProperty("mail.smtps.starttls.enable", "true");
                    props.setProperty("mail.smtps.ssl.enable", "true");
                    props.setProperty("mail.smtps.socketFactory.port", _controller.getParameterSMTPDlg().getPort());
                    props.setProperty("mail.smtps.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
                    props.setProperty("mail.smtps.socketFactory.fallback", "false");
                }                
            }
            // Authentication
            class MessageAuthenticator extends Authenticator {
                /**
                 * Credentials are read from the dialog when JavaMail calls back during connect(),
                 * not when the session is created, so they reflect the dialog's values at connect
                 * time.
                 */
                @Override
                public PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(_controller.getParameterSMTPDlg().getCompte(), _controller.getParameterSMTPDlg().getPassword());
                }
            }
            // The local class reads _controller from the enclosing method, which is allowed
            // because that parameter is never reassigned.
            final Authenticator auth = new MessageAuthenticator();
            // Ouverture d'une session
            final Session mailSession = Session.getInstance(props, auth);
            // getTransport() with no argument resolves the provider from the
            // mail.transport.protocol value set above. The transport stays unconnected until
            // connect().
            final Transport transport = mailSession.getTransport();
            final MimeMessage message = new MimeMessage(mailSession);
            // Remplissage de l'expéditeur, du destinataire et de l'objet
            message.setFrom(new InternetAddress(_controller.getParameterSMTPDlg().getSender()));
            // InternetAddress parses the sender and receiver strings. A malformed one throws
            // AddressException, which is a MessagingException, so the catch below reports it
            // before any connection is attempted.
            message.addRecipient(Message.RecipientType.TO, new InternetAddress(_controller.getParameterSMTPDlg().getReceiver()));
            // The subject joins a fixed tag with translation 9 in the current language. The UTF-8
            // argument lets non-ASCII translated text be encoded in the header.
            message.setSubject("[***PRESENCE***] " + CL_Translations.translateByID(9, CL_Application.m_sLang), "UTF-8");
            // Construit le message
            String sContent = "<center><h1><u><font face='Arial'>" + _controller.getParameterSMTPDlg().getSender() + "</font></u></h1></center><br/>"
                    + "<center><table border='0' cellpadding='10' cellspacing='0'><tr><td valign='top'><h2>" + CL_Translations.translateByID(32, CL_Application.m_sLang) + "</h2><table border='0' cellpadding='10' cellspacing='0'>";
            // The test body keeps the three column headings 32, 33 and 34 but closes each inner
            // table right after opening it. The mail therefore carries the report layout without
            // any presence rows.
            sContent += "</table></td><td valign='top'><h2>" + CL_Translations.translateByID(33, CL_Application.m_sLang) + "</h2><table border='0' cellpadding='10' cellspacing='0'>";
            sContent += "</table></td><td valign='top'><h2>" + CL_Translations.translateByID(34, CL_Application.m_sLang) + "</h2><table border='0' cellpadding='10' cellspacing='0'>";
            // This closes the third inner table and the outer row and table, then adds the
            // subject's tag as a footer.
            sContent += "</table></td></tr></table><br/><font face='Arial'>[***PRESENCE***]</font></center>";
            // Création d'une partie
            final Multipart multipart = new MimeMultipart();
            // Première partie
            final BodyPart messageBodyPart = new MimeBodyPart();
            // The HTML is a single body part inside a multipart. It is declared text/html with
            // UTF-8 so the translated headings keep their characters.
            messageBodyPart.setContent(sContent, "text/html; charset=UTF-8");
            multipart.addBodyPart(messageBodyPart);
            // Attachement des parties au message
            message.setContent(multipart);
            // Envoie du message
            message.setSentDate(new Date());
            // okSend is shared by all three send methods: -1 means waiting, 0 delivered, 1 not
            // delivered and 2 partly delivered. Resetting it here stops a value left by an earlier
            // send from ending the wait below at once. The field holds only one result, so the
            // send methods rely on not running at the same time.
            okSend = -1;
            // connect() takes host, port and protocol from the session properties and performs the
            // authentication set up above. A refused login throws here, and the message is never
            // sent.
            transport.connect();
            // The listener must be registered before sendMessage, because delivery events are
            // dispatched to the listeners present when they are fired. The callbacks run on the
            // mail event thread, not on this one, which is why okSend is volatile.
            transport.addTransportListener(new TransportListener() {
                @Override
                public void messageDelivered(TransportEvent e) {
                    okSend = 0;
                }

                @Override
                public void messageNotDelivered(TransportEvent e) {
                    okSend = 1;
                }

                @Override
                public void messagePartiallyDelivered(TransportEvent e) {
                    okSend = 2;
                }
            });
            // The recipient array is taken back from the message itself, so it holds the single TO
            // address added above.
            transport.sendMessage(message, message.getRecipients(Message.RecipientType.TO));
            // Attente de la notification d'envoi, before close(): closing ends the mail event
            // queue, and a delivery event its thread has not taken yet would be lost
            while (okSend == -1) {
                // The loop polls every 250 ms. An interrupt is swallowed and the loop keeps
                // waiting, so only one of the three listener callbacks can end it.
                try {
                    Thread.sleep(250);
                } catch (InterruptedException ie) { }
            }
            // The transport is closed only once the flag has left -1, after the event has been
            // taken.
            transport.close();
            // Only full delivery (0) returns true. Not delivered (1) and partly delivered (2) fall
            // through to the final false.
            if (okSend == 0) {
                return true;
            }
        }
        catch (MessagingException e) {
            // The error dialog has no parent component and shows the exception's text under the
            // title Presence.
            CL_OptionPane.showMessageDialog(null, e.getMessage(), "Presence", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        catch (HeadlessException e) {
            // A HeadlessException, which AWT throws when the environment has no display, gets the
            // same dialog and a false result.
            CL_OptionPane.showMessageDialog(null, e.getMessage(), "Presence", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // This is reached when the send completed but the listener reported 1 or 2.
        return false;
    }

    /**
     * Send an e-mail detail 
     * @param _controller : CL_Controller
     * @param _iMonth : integer month
     * @param _iYear : integer year
     * @return boolean : flag sent ?
     */
    public static boolean sendReport(CL_Controller _controller, int _iMonth, int _iYear) {
        // Server setup, authentication and the send-and-wait steps are the same as in sendTest.
        // Only the body differs: it is filled from the stored presence files for the given month
        // and year.
        try {
            // Propriétés Serveur SMTP
            final Properties props = new Properties();
            props.setProperty("mail.mime.charset", "UTF-8");
            // Protocol and security settings mirror sendTest, including smtps winning when both
            // protocol flags are set.
            if (_controller.getParameterSMTPDlg().isSMTP()) {
                props.setProperty("mail.transport.protocol", "smtp");
                props.setProperty("mail.smtp.auth", "true");
                props.setProperty("mail.smtp.host", _controller.getParameterSMTPDlg().getServer());
                props.setProperty("mail.smtp.port", _controller.getParameterSMTPDlg().getPort());
                if (_controller.getParameterSMTPDlg().getSSL()) {
                    props.setProperty("mail.smtp.starttls.enable", "true");
                    props.setProperty("mail.smtp.ssl.enable", "true");
                    props.setProperty("mail.smtp.socketFactory.port", _controller.getParameterSMTPDlg().getPort());
                    props.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
                    props.setProperty("mail.smtp.socketFactory.fallback", "false");
                }
            }
            if (_controller.getParameterSMTPDlg().isSMTPS()) {
                props.setProperty("mail.transport.protocol", "smtps");
                props.setProperty("mail.smtps.auth", "true");
                props.setProperty("mail.smtps.host", _controller.getParameterSMTPDlg().getServer());
                props.setProperty("mail.smtps.port", _controller.getParameterSMTPDlg().getPort());
                if (_controller.getParameterSMTPDlg().getSSL()) {
                    props.setProperty("mail.smtps.starttls.enable", "true");
                    props.setProperty("mail.smtps.ssl.enable", "true");
                    props.setProperty("mail.smtps.socketFactory.port", _controller.getParameterSMTPDlg().getPort());
                    props.setProperty("mail.smtps.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
                    props.setProperty("mail.smtps.socketFactory.fallback", "false");
                }                
            }
            // Authentication
            class MessageAuthenticator extends Authenticator {
                @Override
                public PasswordAuthentication getPasswordAuthentication() {
                    // As in sendTest, credentials come from the dialog when JavaMail asks for them
                    // during connect().
                    return new PasswordAuthentication(_controller.getParameterSMTPDlg().getCompte(), _controller.getParameterSMTPDlg().getPassword());
                }
            }
            final Authenticator auth = new MessageAuthenticator();
            // Ouverture d'une session
            final Session mailSession = Session.getInstance(props, auth);
            final Transport transport = mailSession.getTransport();
            final MimeMessage message = new MimeMessage(mailSession);
            // Remplissage de l'expéditeur, du destinataire et de l'objet
            message.setFrom(new InternetAddress(_controller.getParameterSMTPDlg().getSender()));
            // Sender and receiver are parsed before any presence file is read, so a bad address
            // ends the method without touching the files.
            message.addRecipient(Message.RecipientType.TO, new InternetAddress(_controller.getParameterSMTPDlg().getReceiver()));
            message.setSubject("[***PRESENCE***] " + CL_Translations.translateByID(9, CL_Application.m_sLang), "UTF-8");
            // Construit le message
            String sContent = "<center><h1><u><font face='Arial'>" + _controller.getParameterSMTPDlg().getSender() + "</font></u></h1></center><br/>"
                    + "<center><table border='0' cellpadding='10' cellspacing='0'><tr><td valign='top'><h2>" + CL_Translations.translateByID(32, CL_Application.m_sLang) + "</h2><table border='0' cellpadding='10' cellspacing='0'>";
            // Lecture des présences jour
            CL_PresenceDays.setXMLFile(_iMonth, _iYear, false);
            // The day list comes from the file that setXMLFile selected for _iMonth and _iYear
            // just above.
            ArrayList<CL_BeanPresenceDay> alPresencesDays = CL_PresenceDays.selectAll();
            // The row count is the number of days in the month and year stored in the first entry,
            // not in _iMonth and _iYear. Row i reads entry i, so the list must hold one entry per
            // day, in day order. For a 30-day month, i runs from 0 to 29.
            for (int i=0; i<CL_Fcts.getNumberOfDaysInMonth(alPresencesDays.get(0).getMonth(), alPresencesDays.get(0).getYear()); i++) {
                // Boolean.parseBoolean yields true only for the text true, in any letter case. A
                // missing or different value gives false and the month-first layout below. The
                // parameter is read again on every row.
                if (Boolean.parseBoolean(CL_Parameters.get("DATEFORMAT_IS_FR"))) {
                    // Even indexes get a light blue background, so the first day is shaded and the
                    // rows alternate. The two branches differ only in that attribute.
                    if (i%2 == 0) {
                        // In a day-first row, day 5 of month 3 prints as 05 / 03 / followed by the
                        // year. The hours field goes through lToHHmm, which treats it as
                        // milliseconds, and is followed by translation 32.
                        sContent += "<tr bgcolor='lightblue'><td><font face='Arial'>"
                                + addZero(alPresencesDays.get(i).getDay()) + " / "
                                + addZero(alPresencesDays.get(i).getMonth()) + " / "
                                + alPresencesDays.get(i).getYear() + "</font></td><td><font face='Arial'>"
                                + lToHHmm(alPresencesDays.get(i).getNHours()) + " / "
                                + CL_Translations.translateByID(32, CL_Application.m_sLang) + "</font></td></tr>";
                    }
                    else {
                        sContent += "<tr><td><font face='Arial'>"
                                + addZero(alPresencesDays.get(i).getDay()) + " / "
                                + addZero(alPresencesDays.get(i).getMonth()) + " / "
                                + alPresencesDays.get(i).getYear() + "</font></td><td><font face='Arial'>"
                                + lToHHmm(alPresencesDays.get(i).getNHours()) + " / "
                                + CL_Translations.translateByID(32, CL_Application.m_sLang) + "</font></td></tr>";
                    }
                }
                else {
                    // In a month-first row, the same day prints as 03 / 05 / followed by the year.
                    // Shading follows the same even-index rule.
                    if (i%2 == 0) {
                        sContent += "<tr bgcolor='lightblue'><td><font face='Arial'>"
                                + addZero(alPresencesDays.get(i).getMonth()) + " / "
                                + addZero(alPresencesDays.get(i).getDay()) + " / "
                                + alPresencesDays.get(i).getYear() + "</font></td><td><font face='Arial'>"
                                + lToHHmm(alPresencesDays.get(i).getNHours()) + " / "
                                + CL_Translations.translateByID(32, CL_Application.m_sLang) + "</font></td></tr>";
                    }
                    else {
                        sContent += "<tr><td><font face='Arial'>"
                                + addZero(alPresencesDays.get(i).getMonth()) + " / "
                                + addZero(alPresencesDays.get(i).getDay()) + " / "
                                + alPresencesDays.get(i).getYear() + "</font></td><td><font face='Arial'>"
                                + lToHHmm(alPresencesDays.get(i).getNHours()) + " / "
                                + CL_Translations.translateByID(32, CL_Application.m_sLang) + "</font></td></tr>";
                    }
                }
            }
            // This closes the day table and opens the month column under heading 33.
            sContent += "</table></td><td valign='top'><h2>" + CL_Translations.translateByID(33, CL_Application.m_sLang) + "</h2><table border='0' cellpadding='10' cellspacing='0'>";
            // Lecture des présences mois
            CL_PresenceMonths.setXMLFile(_iYear, false);
            // Month entries come from the year file for _iYear selected just above, and each entry
            // becomes one row.
            ArrayList<CL_BeanPresenceMonth> alPresencesMonths = CL_PresenceMonths.selectAll();
            for (int i=0; i<alPresencesMonths.size(); i++) {
                // CL_PresenceDays is pointed at this entry's month before the average and count
                // calls in the row, so those figures belong to that month. It is the same static
                // reader that produced the day list above.
                CL_PresenceDays.setXMLFile(alPresencesMonths.get(i).getMonth(), alPresencesMonths.get(i).getYear(), false);
                // A month row shows the entry's total in HH:mm, the day reader's average in
                // HH:mm:ss, and the count N. For example, 5,430,000 ms shows as 01:30 as a total
                // but as 01:30:30 as an average. Every aggregate call in this file passes the same
                // seven true arguments.
                if (i%2 == 0) {
                    sContent += "<tr bgcolor='lightblue'><td><font face='Arial'>"
                            + addZero(alPresencesMonths.get(i).getMonth()) + "-"
                            + alPresencesMonths.get(i).getYear() + "</font></td><td><font face='Arial'>"
                            + lToHHmm(alPresencesMonths.get(i).getNHours()) + " / "
                            + CL_Translations.translateByID(33, CL_Application.m_sLang) + "</font></td><td><font face='Arial'>"
                            + lToHHmmss(CL_PresenceDays.getNMoyenne(true, true, true, true, true, true, true)) + " / "
                            + CL_Translations.translateByID(32, CL_Application.m_sLang) + "</font></td><td><font face='Arial'>N = "
                            + CL_PresenceDays.getN(true, true, true, true, true, true, true) + "</font></td></tr>";
                }
                else {
                    sContent += "<tr><td><font face='Arial'>"
                            + addZero(alPresencesMonths.get(i).getMonth()) + "-"
                            + alPresencesMonths.get(i).getYear() + "</font></td><td><font face='Arial'>"
                            + lToHHmm(alPresencesMonths.get(i).getNHours()) + " / "
                            + CL_Translations.translateByID(33, CL_Application.m_sLang) + "</font></td><td><font face='Arial'>"
                            + lToHHmmss(CL_PresenceDays.getNMoyenne(true, true, true, true, true, true, true)) + " / "
                            + CL_Translations.translateByID(32, CL_Application.m_sLang) + "</font></td><td><font face='Arial'>N = "
                            + CL_PresenceDays.getN(true, true, true, true, true, true, true) + "</font></td></tr>";
                }
            }
            // This closes the month table and opens the year column under heading 34.
            sContent += "</table></td><td valign='top'><h2>" + CL_Translations.translateByID(34, CL_Application.m_sLang) + "</h2><table border='0' cellpadding='10' cellspacing='0'>";
            // Lecture des présences année
            ArrayList<CL_BeanPresenceYear> alPresencesYears = CL_PresenceYears.selectAll();
            // iYearMax is the number of year entries that get a row. When _iMonth is 12 the last
            // entry is left out, and an empty list keeps the value 0. In any other month every
            // entry is shown. For example, three entries give two rows for month 12 and three rows
            // otherwise.
            int iYearMax = 0;
            if (_iMonth == 12) {
                if (alPresencesYears.size() > 0) {
                    iYearMax = alPresencesYears.size()-1;
                }
            }
            else {
                iYearMax = alPresencesYears.size();
            }
            // The loop index iYear is a position in the list, not a year. The printed year comes
            // from the entry, and _iYear is not used in this column.
            for (int iYear=0; iYear<iYearMax; iYear++) {
                // CL_PresenceMonths is pointed at this entry's year before the four aggregate
                // calls of the row, so all four describe that year.
                CL_PresenceMonths.setXMLFile(alPresencesYears.get(iYear).getYear(), false);
                // A year row holds the total in HH:mm with heading 34, the average per month in
                // HH:mm with 33, the average per day in HH:mm:ss with 32, and then N. Even indexes
                // are shaded, as in the other columns.
                if (iYear%2 == 0) {
                    sContent += "<tr bgcolor='lightblue'><td><font face='Arial'>"
                            + alPresencesYears.get(iYear).getYear() + "</font></td>";
                    // addZero pads only values below 10, so totals of 100 hours or more keep every
                    // digit: 150 hours prints as 150:00.
                    sContent += "<td><font face='Arial'>"
                            + lToHHmm(CL_PresenceMonths.getNTotal(true, true, true, true, true, true, true)) + " / "
                            + CL_Translations.translateByID(34, CL_Application.m_sLang) + "</font></td>";
                    sContent += "<td><font face='Arial'>"
                            + lToHHmm(CL_PresenceMonths.getNMoyenne(true, true, true, true, true, true, true)) + " / "
                            + CL_Translations.translateByID(33, CL_Application.m_sLang) + "</font></td>";
                    sContent += "<td><font face='Arial'>"
                            + lToHHmmss(CL_PresenceMonths.getNMoyenneDays(true, true, true, true, true, true, true)) + " / " 
                            + CL_Translations.translateByID(32, CL_Application.m_sLang) + "</font></td>";
                    sContent += "<td><font face='Arial'>N = "
                            + CL_PresenceMonths.getN(true, true, true, true, true, true, true) + "</font></td></tr>";
                }
                else {
                    sContent += "<tr><td><font face='Arial'>"
                            + alPresencesYears.get(iYear).getYear() + "</font></td>";
                    sContent += "<td><font face='Arial'>"
                            + lToHHmm(CL_PresenceMonths.getNTotal(true, true, true, true, true, true, true)) + " / "
                            + CL_Translations.translateByID(34, CL_Application.m_sLang) + "</font></td>";
                    sContent += "<td><font face='Arial'>"
                            + lToHHmm(CL_PresenceMonths.getNMoyenne(true, true, true, true, true, true, true)) + " / "
                            + CL_Translations.translateByID(33, CL_Application.m_sLang) + "</font></td>";
                    sContent += "<td><font face='Arial'>"
                            + lToHHmmss(CL_PresenceMonths.getNMoyenneDays(true, true, true, true, true, true, true)) + " / " 
                            + CL_Translations.translateByID(32, CL_Application.m_sLang) + "</font></td>";
                    sContent += "<td><font face='Arial'>N = "
                            + CL_PresenceMonths.getN(true, true, true, true, true, true, true) + "</font></td></tr>";
                }
            }
            // The closing markup and footer are the same as in sendTest.
            sContent += "</table></td></tr></table><br/><font face='Arial'>[***PRESENCE***]</font></center>";
            // Création d'une partie
            final Multipart multipart = new MimeMultipart();
            // Première partie
            final BodyPart messageBodyPart = new MimeBodyPart();
            // The body part and multipart are built the same way as in sendTest.
            messageBodyPart.setContent(sContent, "text/html; charset=UTF-8");
            multipart.addBodyPart(messageBodyPart);
            // Attachement des parties au message
            message.setContent(multipart);
            // Envoie du message
            message.setSentDate(new Date());
            // The flag is reset before connecting, for the same reason as in sendTest.
            okSend = -1;
            transport.connect();
            // The listener is again registered between connect() and sendMessage, so the delivery
            // event for this message reaches it.
            transport.addTransportListener(new TransportListener() {
                @Override
                public void messageDelivered(TransportEvent e) {
                    okSend = 0;
                }

                @Override
                public void messageNotDelivered(TransportEvent e) {
                    okSend = 1;
                }

                @Override
                public void messagePartiallyDelivered(TransportEvent e) {
                    okSend = 2;
                }
            });
            transport.sendMessage(message, message.getRecipients(Message.RecipientType.TO));
            // Attente de la notification d'envoi, before close(): closing ends the mail event
            // queue, and a delivery event its thread has not taken yet would be lost
            while (okSend == -1) {
                // The method waits for the event thread's callback before closing, exactly as in
                // sendTest.
                try {
                    Thread.sleep(250);
                } catch (InterruptedException ie) { }
            }
            transport.close();
            // Only full delivery returns true.
            if (okSend == 0) {
                return true;
            }
        }
        catch (MessagingException e) {
            // A failed address, login or send ends here with a dialog and false.
            CL_OptionPane.showMessageDialog(null, e.getMessage(), "Presence", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        catch (HeadlessException e) {
            CL_OptionPane.showMessageDialog(null, e.getMessage(), "Presence", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // This is reached for a not-delivered or partly-delivered result.
        return false;
    }
    
    /**
     * Send an e-mail by Dates
     * @param _controller : CL_Controller
     * @param _sMMYYYY : String month-year
     * @return boolean : flag sent ?
     */        
    public static boolean sendReportByDates(CL_Controller _controller, String _sMMYYYY) {
        // This works like sendReport, except that the month and year come from a text value and
        // the month column always lists all twelve months of that year, read from the day files.
        try {
            // Propriétés Serveur SMTP
            final Properties props = new Properties();
            props.setProperty("mail.mime.charset", "UTF-8");
            // Session properties are built exactly as in the other two send methods.
            if (_controller.getParameterSMTPDlg().isSMTP()) {
                props.setProperty("mail.transport.protocol", "smtp");
                props.setProperty("mail.smtp.auth", "true");
                props.setProperty("mail.smtp.host", _controller.getParameterSMTPDlg().getServer());
                props.setProperty("mail.smtp.port", _controller.getParameterSMTPDlg().getPort());
                if (_controller.getParameterSMTPDlg().getSSL()) {
                    props.setProperty("mail.smtp.starttls.enable", "true");
                    props.setProperty("mail.smtp.ssl.enable", "true");
                    props.setProperty("mail.smtp.socketFactory.port", _controller.getParameterSMTPDlg().getPort());
                    props.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
                    props.setProperty("mail.smtp.socketFactory.fallback", "false");
                }
            }
            if (_controller.getParameterSMTPDlg().isSMTPS()) {
                props.setProperty("mail.transport.protocol", "smtps");
                props.setProperty("mail.smtps.auth", "true");
                props.setProperty("mail.smtps.host", _controller.getParameterSMTPDlg().getServer());
                props.setProperty("mail.smtps.port", _controller.getParameterSMTPDlg().getPort());
                if (_controller.getParameterSMTPDlg().getSSL()) {
                    props.setProperty("mail.smtps.starttls.enable", "true");
                    props.setProperty("mail.smtps.ssl.enable", "true");
                    props.setProperty("mail.smtps.socketFactory.port", _controller.getParameterSMTPDlg().getPort());
                    props.setProperty("mail.smtps.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
                    props.setProperty("mail.smtps.socketFactory.fallback", "false");
                }                
            }
            // Authentication
            class MessageAuthenticator extends Authenticator {
                @Override
                public PasswordAuthentication getPasswordAuthentication() {
                    // Credentials are again read from the dialog during connect().
                    return new PasswordAuthentication(_controller.getParameterSMTPDlg().getCompte(), _controller.getParameterSMTPDlg().getPassword());
                }
            }
            final Authenticator auth = new MessageAuthenticator();
            // Ouverture d'une session
            final Session mailSession = Session.getInstance(props, auth);
            final Transport transport = mailSession.getTransport();
            final MimeMessage message = new MimeMessage(mailSession);
            // Remplissage de l'expéditeur, du destinataire et de l'objet
            message.setFrom(new InternetAddress(_controller.getParameterSMTPDlg().getSender()));
            message.addRecipient(Message.RecipientType.TO, new InternetAddress(_controller.getParameterSMTPDlg().getReceiver()));
            message.setSubject("[***PRESENCE***] " + CL_Translations.translateByID(9, CL_Application.m_sLang), "UTF-8");
            // Construit le message
            String sContent = "<center><h1><u><font face='Arial'>" + _controller.getParameterSMTPDlg().getSender() + "</font></u></h1></center><br/>"
                    + "<center><table border='0' cellpadding='10' cellspacing='0'><tr><td valign='top'><h2>" + CL_Translations.translateByID(32, CL_Application.m_sLang) + "</h2><table border='0' cellpadding='10' cellspacing='0'>";
            // Lecture des présences jour
            int iMonth = Integer.parseInt(_sMMYYYY.substring(0, 2));
            // The text is read by position: characters 0 and 1 give the month, character 2 is
            // skipped, and characters 3 to 6 give the year. Any seven-character value with a
            // separator at index 2 therefore works. Non-digit text throws NumberFormatException
            // and a shorter value throws StringIndexOutOfBoundsException. Neither is caught here,
            // so both reach the caller.
            int iYear = Integer.parseInt(_sMMYYYY.substring(3, 7));
            // This selects the day file for the parsed month and year. The day rows below are
            // built exactly as in sendReport.
            CL_PresenceDays.setXMLFile(iMonth, iYear, false);
            ArrayList<CL_BeanPresenceDay> alPresencesDays = CL_PresenceDays.selectAll();
            // The row count again comes from the first entry's month and year.
            for (int i=0; i<CL_Fcts.getNumberOfDaysInMonth(alPresencesDays.get(0).getMonth(), alPresencesDays.get(0).getYear()); i++) {
                // Date order and shading follow the same DATEFORMAT_IS_FR and even-index rules as
                // in sendReport.
                if (Boolean.parseBoolean(CL_Parameters.get("DATEFORMAT_IS_FR"))) {
                    if (i%2 == 0) {
                        sContent += "<tr bgcolor='lightblue'><td><font face='Arial'>"
                                + addZero(alPresencesDays.get(i).getDay()) + " / "
                                + addZero(alPresencesDays.get(i).getMonth()) + " / "
                                + alPresencesDays.get(i).getYear() + "</font></td><td><font face='Arial'>"
                                + lToHHmm(alPresencesDays.get(i).getNHours()) + " / "
                                + CL_Translations.translateByID(32, CL_Application.m_sLang) + "</font></td></tr>";
                    }
                    else {
                        sContent += "<tr><td><font face='Arial'>"
                                + addZero(alPresencesDays.get(i).getDay()) + " / "
                                + addZero(alPresencesDays.get(i).getMonth()) + " / "
                                + alPresencesDays.get(i).getYear() + "</font></td><td><font face='Arial'>"
                                + lToHHmm(alPresencesDays.get(i).getNHours()) + " / "
                                + CL_Translations.translateByID(32, CL_Application.m_sLang) + "</font></td></tr>";
                    }
                }
                else {
                    if (i%2 == 0) {
                        sContent += "<tr bgcolor='lightblue'><td><font face='Arial'>"
                                + addZero(alPresencesDays.get(i).getMonth()) + " / "
                                + addZero(alPresencesDays.get(i).getDay()) + " / "
                                + alPresencesDays.get(i).getYear() + "</font></td><td><font face='Arial'>"
                                + lToHHmm(alPresencesDays.get(i).getNHours()) + " / "
                                + CL_Translations.translateByID(32, CL_Application.m_sLang) + "</font></td></tr>";
                    }
                    else {
                        sContent += "<tr><td><font face='Arial'>"
                                + addZero(alPresencesDays.get(i).getMonth()) + " / "
                                + addZero(alPresencesDays.get(i).getDay()) + " / "
                                + alPresencesDays.get(i).getYear() + "</font></td><td><font face='Arial'>"
                                + lToHHmm(alPresencesDays.get(i).getNHours()) + " / "
                                + CL_Translations.translateByID(32, CL_Application.m_sLang) + "</font></td></tr>";
                    }
                }
            }
            // This closes the day table and opens the month column under heading 33.
            sContent += "</table></td><td valign='top'><h2>" + CL_Translations.translateByID(33, CL_Application.m_sLang) + "</h2><table border='0' cellpadding='10' cellspacing='0'>";
            // Lecture des présences mois
            for (int i=1; i<=12; i++) {
                // Every month from 1 to 12 gets a row, whether or not it has data. The day reader
                // is pointed at that month before the three aggregate calls of the row.
                CL_PresenceDays.setXMLFile(i, iYear, false);
                // The index starts at 1, so odd months take the shaded branch below. January is
                // therefore shaded, matching the first row of the other columns.
                if (i%2 == 0) {
                    // Unlike sendReport, the month total comes from CL_PresenceDays.getNTotal on
                    // that month's day file, not from a month entry.
                    sContent += "<tr><td><font face='Arial'>"
                            + addZero(i) + "-"
                            + iYear + "</font></td><td><font face='Arial'>"
                            + lToHHmm(CL_PresenceDays.getNTotal(true, true, true, true, true, true, true)) + " / "
                            + CL_Translations.translateByID(33, CL_Application.m_sLang) + "</font></td><td><font face='Arial'>"
                            + lToHHmmss(CL_PresenceDays.getNMoyenne(true, true, true, true, true, true, true)) + " / "
                            + CL_Translations.translateByID(32, CL_Application.m_sLang) + "</font></td><td><font face='Arial'>N = "
                            + CL_PresenceDays.getN(true, true, true, true, true, true, true) + "</font></td></tr>";
                }
                else {
                    sContent += "<tr bgcolor='lightblue'><td><font face='Arial'>"
                            + addZero(i) + "-"
                            + iYear + "</font></td><td><font face='Arial'>"
                            + lToHHmm(CL_PresenceDays.getNTotal(true, true, true, true, true, true, true)) + " / "
                            + CL_Translations.translateByID(33, CL_Application.m_sLang) + "</font></td><td><font face='Arial'>"
                            + lToHHmmss(CL_PresenceDays.getNMoyenne(true, true, true, true, true, true, true)) + " / "
                            + CL_Translations.translateByID(32, CL_Application.m_sLang) + "</font></td><td><font face='Arial'>N = "
                            + CL_PresenceDays.getN(true, true, true, true, true, true, true) + "</font></td></tr>";
                }
            }
            // This closes the month table and opens the year column under heading 34.
            sContent += "</table></td><td valign='top'><h2>" + CL_Translations.translateByID(34, CL_Application.m_sLang) + "</h2><table border='0' cellpadding='10' cellspacing='0'>";
            // Lecture des présences année
            CL_PresenceMonths.setXMLFile(iYear, false);
            // The year column has a single shaded row for the parsed year. It uses the year file
            // selected just above and shows the same four figures as sendReport.
            sContent += "<tr bgcolor='lightblue'><td><font face='Arial'>"
                    + iYear + "</font></td><td><font face='Arial'>"
                    + lToHHmm(CL_PresenceMonths.getNTotal(true, true, true, true, true, true, true)) + " / "
                    + CL_Translations.translateByID(34, CL_Application.m_sLang) + "</font></td><td><font face='Arial'>"
                    + lToHHmm(CL_PresenceMonths.getNMoyenne(true, true, true, true, true, true, true)) + " / "
                    + CL_Translations.translateByID(33, CL_Application.m_sLang) + "</font></td><td><font face='Arial'>"
                    + lToHHmmss(CL_PresenceMonths.getNMoyenneDays(true, true, true, true, true, true, true)) + " / " 
                    + CL_Translations.translateByID(32, CL_Application.m_sLang) + "</font></td><td><font face='Arial'>N = "
                    + CL_PresenceMonths.getN(true, true, true, true, true, true, true) + "</font></td></tr>";
            sContent += "</table></td></tr></table><br/><font face='Arial'>[***PRESENCE***]</font></center>";
            // Création d'une partie
            final Multipart multipart = new MimeMultipart();
            // Première partie
            final BodyPart messageBodyPart = new MimeBodyPart();
            messageBodyPart.setContent(sContent, "text/html; charset=UTF-8");
            multipart.addBodyPart(messageBodyPart);
            // Attachement des parties au message
            message.setContent(multipart);
            // Envoie du message
            message.setSentDate(new Date());
            // The flag reset and listener registration follow the same order as in sendTest.
            okSend = -1;
            transport.connect();
            transport.addTransportListener(new TransportListener() {
                @Override
                public void messageDelivered(TransportEvent e) {
                    okSend = 0;
                }

                @Override
                public void messageNotDelivered(TransportEvent e) {
                    okSend = 1;
                }

                @Override
                public void messagePartiallyDelivered(TransportEvent e) {
                    okSend = 2;
                }
            });
            transport.sendMessage(message, message.getRecipients(Message.RecipientType.TO));
            // Attente de la notification d'envoi, before close(): closing ends the mail event
            // queue, and a delivery event its thread has not taken yet would be lost
            while (okSend == -1) {
                try {
                    Thread.sleep(250);
                } catch (InterruptedException ie) { }
            }
            transport.close();
            // Only full delivery returns true.
            if (okSend == 0) {
                return true;
            }
        }
        catch (MessagingException e) {
            // Address, login and send failures are reported in the same dialog as in the other
            // methods.
            CL_OptionPane.showMessageDialog(null, e.getMessage(), "Presence", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        catch (HeadlessException e) {
            CL_OptionPane.showMessageDialog(null, e.getMessage(), "Presence", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return false;
    }
    
    /**
     * Convert to HH/mm long
     * @param _l : time
     * @return String
     */
    private static String lToHHmm(long _l) {
        // Integer division truncates at each step: 5,430,000 ms gives 5430 s, then 90 min, then h
        // = 1.
        final long h = _l/1000/60/60;
        // Minutes are what remains after whole hours: 90 − 60 = 30, which gives 01:30. Leftover
        // seconds are dropped, not rounded.
        final long m = (_l/1000/60)-(h*60);
        return addZero(h) + ":" + addZero(m);
    }
    
    /**
     * Convert to HH/mm/ss long
     * @param _l : time
     * @return String
     */
    private static String lToHHmmss(long _l) {
        // Hours and minutes are computed with the same steps as in lToHHmm.
        final long h = _l/1000/60/60;
        final long m = (_l/1000/60)-(h*60);
        // Seconds are what remains after hours and minutes: 5430 − 3600 − 1800 = 30, so 5,430,000
        // ms gives 01:30:30.
        final long s = (_l/1000)-(h*60*60)-(m*60);
        return addZero(h) + ":" + addZero(m) + ":" + addZero(s);
    }
    
    /**
     * Add zero before
     * @param _l : time
     * @return String
     */
    private static String addZero(long _l) {
        // Only single-digit values are padded: 7 becomes 07, while 12 and 150 stay as they are.
        if (_l < 10) {
            return "0" + _l;
        }
        // Concatenating with an empty string turns the long into its decimal text.
        return "" + _l;
    }
}
