package com.bravoria.test.ft.domain.flex;

/**
 * This is the data structure representing one single Flex event.
 */
public class FlexEvent {
	private String automationId;
	private String eventName;
	private String eventArgs;

	/**
	 * Values are stored as given; null is not rejected. toString wraps each field in angle
	 * brackets, e.g. "<id><click><>".
	 */
	public FlexEvent(String automationId, String eventName, String eventArgs) {
		super();
		this.automationId =automationId;
		this.eventArgs =eventArgs;
		this.eventName =eventName;
	}
	/**
	 * Returns the automationId.
	 * @return String
	 */
	public String getAutomationId() {
		return automationId;
	}
	
	/**
	 * Returns the eventArgs.
	 * @return String
	 */
	public String getEventArgs() {
		return eventArgs;
	}
	/**
	 * Returns the eventName.
	 * @return String
	 */
	public String getEventName() {
		return eventName;
	}
	
	public String toString() {
		return "<" + automationId +"><" + eventName + "><" + eventArgs + ">";
	}
}
