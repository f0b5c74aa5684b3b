package com.proactivenet.api.email;

import com.proactivenet.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Stand-in for the TSIM server's HTML mailer. It sends the body read from the stream as an HTML
 * mail through javax.mail, to the SMTP server of the TSIM settings pronet.api.emailer.smtp.host
 * and pronet.api.emailer.smtp.port (default port 25).
 */
public class HTMLEmailSender {

	public static final String SMTP_HOST_PROP = "pronet.api.emailer.smtp.host";
	public static final String SMTP_PORT_PROP = "pronet.api.emailer.smtp.port";

	private final EmailAttributes attributes;
	private final InputStream body;

	public HTMLEmailSender(EmailAttributes attributes, InputStream body) {
		this.attributes = attributes;
		this.body = body;
	}

	public void sendMail() throws MessagingException, IOException {
		String host = Util.getProperty(SMTP_HOST_PROP, null);
		if (host == null || host.isEmpty()) {
			throw new MessagingException("No SMTP server configured in " + SMTP_HOST_PROP);
		}
		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.port", Util.getProperty(SMTP_PORT_PROP, "25"));
		Session session = Session.getInstance(props, null);
		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(attributes.getFrom()));
		addRecipients(msg, Message.RecipientType.TO, attributes.getTo());
		msg.setSentDate(new Date());
		msg.setSubject(attributes.getSubject() == null ? "" : attributes.getSubject());
		msg.setContent(readBody(), "text/html; charset=UTF-8");
		Transport.send(msg);
	}

	private void addRecipients(MimeMessage msg, Message.RecipientType type, String[] addresses) throws MessagingException {
		if (addresses != null) {
			for (String address : addresses) {
				if (address != null && !address.trim().isEmpty()) {
					msg.addRecipient(type, new InternetAddress(address.trim()));
				}
			}
		}
	}

	private String readBody() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int length;
		while ((length = body.read(buffer)) > 0) {
			out.write(buffer, 0, length);
		}
		return out.toString("UTF-8");
	}
}
