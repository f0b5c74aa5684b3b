/*
 * Sends one message over SMTP with JavaMail. A comma-separated recipient string is parsed strictly
 * into addresses, and a session is built from the host and an optional port. The subject, body,
 * sender and headers come from the Mail object and the arguments, and the message is sent
 * synchronously. Recipients that fail to parse are logged and dropped. If none remain, an
 * exception is thrown before any session exists.
 */
package com.zaldetra.util;

import com.zaldetra.truesight.api.mail.Mail;

import java.util.ArrayList;
import java.util.Date;
import java.util.Optional;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.util.ByteArrayDataSource;

import org.apache.log4j.Logger;

public class Email
{
	static Logger logger = Logger.getLogger(Email.class);
	
    /**
     * mailTo, mailFrom and mailServer are trimmed straight away, so they must not be null.
     * mailPort and priority may be null or blank. Any failure, including from Transport.send,
     * reaches the caller.
     */
    public static void sendMail(Mail mail, String mailFrom, String mailTo, String mailServer, String mailPort, String priority)
        throws Exception
    {
        if (mail != null)
        {
            String toMailAddresses = mailTo.trim();
            String fromUserAddress = mailFrom.trim();
            String mailServerHost = mailServer.trim();
            // A value of -1 means no port was given, so mail.smtp.port stays unset and JavaMail's
            // default port applies.
            int smtpPort = -1;

            if ((mailPort != null) && (mailPort.trim().length() > 0))
            {
                // The blank test trims mailPort, but the parse uses the raw string. A port with
                // surrounding spaces therefore makes parseInt throw NumberFormatException.
                smtpPort = Integer.parseInt(mailPort);
            }

            final InternetAddress[] addressesArray =
                getFromAddressesAsInternetAddress(toMailAddresses).orElseThrow(Exception::new);

            // An absent subject or body becomes an empty string rather than an error.
            String contentType = mail.isHTML() ? "text/html" : "text/plain";
            String subject = mail.getSubject().orElse("");
            String mailBody = mail.getContent().orElse("");
            Properties props = new Properties();
            props.put("mail.smtp.host", mailServerHost);

            if (smtpPort != -1)
            {
                props.put("mail.smtp.port", String.valueOf(smtpPort));
            }

            // No authenticator and no authentication properties are set, and a new session is
            // created on every call.
            Session session = Session.getInstance(props, null);
            MimeMessage msg = new MimeMessage(session);
            msg.setFrom(new InternetAddress(fromUserAddress));
            msg.setRecipients(
                Message.RecipientType.TO,
                addressesArray);
            msg.setSentDate(new Date());
            msg.setHeader("X-Mailer", "TrueSight Presentation Server (" + fromUserAddress + ")");
            // The priority text is passed into X-Priority unchecked, and the header is added only
            // when it is non-empty.
            if(priority != null && !priority.isEmpty()){
            	msg.addHeader("X-Priority", priority);	
            }
            msg.setSubject(subject);
            msg.setDataHandler(new DataHandler(new ByteArrayDataSource(mailBody, contentType)));
            Transport.send(msg);
        }
        else
        {
            // A null mail gets here, and the message then reads "Invalid Mail object [null]".
            throw new Exception("Invalid Mail object [" + mail + "]");
        }
    }

    /**
     * From the mail address specified, return the array of InternetAddress(es).
     *
     * @param toMailAddressesString to mail address string
     * @return the array of InternetAddress(es)
     */
    private static final Optional<InternetAddress[]> getFromAddressesAsInternetAddress(String toMailAddressesString)
    {
        ArrayList<InternetAddress> retInternetAddressList = new ArrayList<InternetAddress>();

        if (toMailAddressesString != null)
        {
            // StringTokenizer skips empty tokens, so "a,,b" yields only two entries.
            StringTokenizer commaTknr = new StringTokenizer(toMailAddressesString, ",", false);

            while (commaTknr.hasMoreElements())
            {
                try
                {
                    // The second argument true requests strict parsing. A bad address is logged in
                    // the catch and the loop moves on, so one bad entry does not lose the rest.
                    retInternetAddressList.add(new InternetAddress(((String) commaTknr.nextElement()).trim(), true));
                }
                catch (AddressException addrEx)
                {
                    logger.error("", addrEx);
                }
            }
        }

        // An empty list maps to Optional.empty, which sendMail turns into an exception.
        return retInternetAddressList.size() > 0 ? Optional.of(retInternetAddressList.toArray(new InternetAddress[
                    retInternetAddressList.size()])) : Optional.empty();
    }
}
