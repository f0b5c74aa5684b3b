package com.proactivenet.api.email;

/**
 * Stand-in for the TSIM server's mail envelope: sender, recipients and subject. The tool passes
 * no copies, blind copies or reply address, so this stand-in keeps none.
 */
public class EmailAttributes {

	private final String from;
	private final String[] to;
	private final String subject;

	public EmailAttributes(String from, String[] to, String[] cc, String[] bcc, String subject, String replyTo) {
		this.from = from;
		this.to = to;
		this.subject = subject;
	}

	public String getFrom() {
		return from;
	}

	public String[] getTo() {
		return to;
	}

	public String getSubject() {
		return subject;
	}
}
