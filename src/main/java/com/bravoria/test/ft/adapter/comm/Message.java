/*
 * Holds an integer message type with optional string data. Chained constructors leave an unset
 * type at -1 and unset data at null.
 */
package com.bravoria.test.ft.adapter.comm;

public class Message
{
	private int messageType = -1;
	private String messageData = null;

	public Message() {
		this.messageType = -1;
	}

	public Message(int messageType) {
		this();
		this.messageType = messageType;
	}

	public Message(int messageType, String data) {
		this(messageType);
		this.messageData = data;
	}

	public int getMessageType() {
		return this.messageType;
	}

	public String getMessageData() {
		return this.messageData;
	}

}
