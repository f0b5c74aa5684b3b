package com.proactivenet.api.email;

/**
 * Stand-in for the TSIM server's mail envelope: sender, recipients, copies and subject. Null
 * lists mean none.
 */
public class EmailAttributes {

	private final String from;
	private final String[] to;
	private final String[] cc;
	private final String[] bcc;
	private final String subject;
	private final String replyTo;

	public EmailAttributes(String from, String[] to, String[] cc, String[] bcc, String subject, String replyTo) {
		this.from = from;
		this.to = to;
		this.cc = cc;
		this.bcc = bcc;
		this.subject = subject;
		this.replyTo = replyTo;
	}

	public String getFrom() {
		return from;
	}

	public String[] getTo() {
		return to;
	}

	public String[] getCc() {
		return cc;
	}

	public String[] getBcc() {
		return bcc;
	}

	public String getSubject() {
		return subject;
	}

	public String getReplyTo() {
		return replyTo;
	}
}
