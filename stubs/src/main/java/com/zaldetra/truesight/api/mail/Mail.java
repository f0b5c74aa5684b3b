package com.zaldetra.truesight.api.mail;

import java.util.Optional;

/**
 * Stand-in for the product's mail message: a subject, a body and whether the body is HTML.
 */
public class Mail {

	private final String subject;
	private final String content;
	private final boolean html;

	public Mail(String subject, String content, boolean html) {
		this.subject = subject;
		this.content = content;
		this.html = html;
	}

	public boolean isHTML() {
		return html;
	}

	public Optional<String> getSubject() {
		return Optional.ofNullable(subject);
	}

	public Optional<String> getContent() {
		return Optional.ofNullable(content);
	}
}
