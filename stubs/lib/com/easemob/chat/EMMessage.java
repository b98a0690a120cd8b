// Stand-in for the chat SDK's EMMessage: one text message.
package com.easemob.chat;

public class EMMessage {
	private final String from, to, text;
	private final long time;

	EMMessage(String from, String to, String text, long time) {
		this.from = from;
		this.to = to;
		this.text = text;
		this.time = time;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	public long getMsgTime() {
		return time;
	}
}
