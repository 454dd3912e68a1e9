/*
 * Holds one mouse action as a flat SpyVector. Ten base slots (state, drag, click count, button,
 * two method specs, event count, cached x and y, filter flags) are followed by five slots per
 * event. addMouseEvent appends at the slot given by the event count and keeps click count and
 * button state current. MouseEventInfo reads one event's slots straight from the same vector.
 * Method specifications are stored as converted spy values, and free releases those nested vectors
 * before the main one.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.BadArgumentException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.sys.SpyVector;
import com.bravoria.test.ft.sys.graphical.LLMouseEvent;
import com.bravoria.test.ft.util.Message;

public
class MouseActionInfo
implements IMouseActionInfo
{
	private static final int IX_EVENTSTATE = 0;
	private static final int IX_ISDRAG = IX_EVENTSTATE+1;
	private static final int IX_CLICKCOUNT = IX_ISDRAG+1;
	private static final int IX_BUTTONDOWN = IX_CLICKCOUNT+1;
	private static final int IX_ACTIONMETHODSPEC = IX_BUTTONDOWN+1;
	private static final int IX_DROPPOINTMETHODSPEC = IX_ACTIONMETHODSPEC+1;
	private static final int IX_EVENTCOUNT=IX_DROPPOINTMETHODSPEC+1;
	private static final int IX_CACHED_RECT_X=IX_EVENTCOUNT+1;
	private static final int IX_CACHED_RECT_Y=IX_CACHED_RECT_X+1;
	private static final int IX_EVENTSTOFILTER=IX_CACHED_RECT_Y+1;
	/**
	 * Evaluates to 10, so the base slots are indices 0 to 9.
	 */
	private static final int NUMBER_BASE_ELEMENTS=IX_EVENTSTOFILTER+1;

	private static final int NUMBER_EVENTS_TO_ALLOCATE = 5;
	private static final int IXELEM_ISDOWN = 0;
	private static final int IXELEM_MODIFIERS = IXELEM_ISDOWN+1;
	private static final int IXELEM_TIME = IXELEM_MODIFIERS+1;
	private static final int IXELEM_X = IXELEM_TIME+1;
	private static final int IXELEM_Y = IXELEM_X+1;
	private static final int NUMBER_ELEMENTS_PER_EVENT=IXELEM_Y+1;
	/**
	 * 5 events times 5 slots plus 10 base slots gives an initial allocation of 35.
	 */
	private static final int NUMBER_ELEMENTS_TO_ALLOCATE=NUMBER_EVENTS_TO_ALLOCATE*NUMBER_ELEMENTS_PER_EVENT+NUMBER_BASE_ELEMENTS;

	private SpyVector info;

	public MouseActionInfo(int invalidationTime)
	{
		this.info = new SpyVector(invalidationTime,NUMBER_ELEMENTS_TO_ALLOCATE);
		// The button-down, method-spec and cached-rect slots are not set here; they are filled
		// later by their setters or addMouseEvent.
		setEventState(1);
		setDrag(false);
		info.setElementAt(0,IX_CLICKCOUNT); // click count is built by addMouseEvent
		info.setElementAt(0,IX_EVENTCOUNT); // number of MouseEvents in the collection
		info.setElementAt(0,IX_EVENTSTOFILTER);
	}
	public void free() {
		SpyVector vector = (SpyVector) info.get(IX_ACTIONMETHODSPEC);
		if (vector !=null) {
			vector.free();
		}
		vector = (SpyVector) info.get(IX_DROPPOINTMETHODSPEC);
		if (vector !=null) {
			vector.free();
		}
		info.free();
		// After free, the info field is null, so any further call throws NullPointerException.
		info = null;
	}
	public MouseActionInfo(SpyVector vector) {
		// Wraps a vector as it is, without initialising it, so it must already follow the slot
		// layout.
		info = vector;
	}
	public int getEventState()
	{
		return ((Integer)info.get(IX_EVENTSTATE)).intValue();
	}
	public void setEventState(int eventState)
	{
		info.setElementAt(eventState,IX_EVENTSTATE);
	}
	public int getEventCount()
	{
		return ((Integer)info.get(IX_EVENTCOUNT)).intValue();
	}
	public boolean isDrag()
	{
		return ((Boolean)info.get(IX_ISDRAG)).booleanValue();
	}
	public void setDrag(boolean drag)
	{
		info.setElementAt(drag,IX_ISDRAG);
	}
	public boolean isButtonDown()
	{
		return ((Boolean)info.get(IX_BUTTONDOWN)).booleanValue();
	}
	public void setButtonDown(boolean buttonDown)
	{
		info.setElementAt(buttonDown,IX_BUTTONDOWN);
	}
	public int getCachedRectX()
	{
		return ((Integer)info.get(IX_CACHED_RECT_X)).intValue();
	}
	public void setCachedRectX(int value)
	{
		info.setElementAt(value,IX_CACHED_RECT_X);
	}
	public int getCachedRectY()
	{
		return ((Integer)info.get(IX_CACHED_RECT_Y)).intValue();
	}
	public void setCachedRectY(int value)
	{
		info.setElementAt(value,IX_CACHED_RECT_Y);
	}
	public int getClickCount()
	{
		return ((Integer)info.get(IX_CLICKCOUNT)).intValue();
	}
	private void incrementClickCount()
	{
		int clickCount = ((Integer)info.get(IX_CLICKCOUNT)).intValue();
		info.setElementAt(clickCount+1,IX_CLICKCOUNT);
	}
	public void setDropPointMethodSpecification(MethodSpecification ms)
	{
		// Converted with the current recording transaction id; getDropPointMethodSpecification
		// converts it back.
		info.setElementAt(RegisteredConverters.convertToSpyValueClass(ms,ActionRecorder.Info.getTransactionId()),IX_DROPPOINTMETHODSPEC);
	}
	public MethodSpecification getDropPointMethodSpecification()
	{
		return (MethodSpecification)(RegisteredConverters.convertFromSpyValueClass(info.get(IX_DROPPOINTMETHODSPEC)));
	}
	public void setActionMethodSpecification(MethodSpecification ms)
	{
		info.setElementAt(RegisteredConverters.convertToSpyValueClass(ms,ActionRecorder.Info.getTransactionId()),IX_ACTIONMETHODSPEC);
	}
	public MethodSpecification getActionMethodSpecification()
	{
		return (MethodSpecification)(RegisteredConverters.convertFromSpyValueClass(info.get(IX_ACTIONMETHODSPEC)));
	}
	public SpyVector getVector() {
		return info;
	}
	public IMouseEventInfo getEventInfo(int eventNumber)
	{
		// eventNumber is zero-based and not checked against the event count.
		return new MouseEventInfo(info,getIndexForEvent(eventNumber));
	}
	public void addMouseEvent(LLMouseEvent lme)
	{
		int eventNumber = getEventCount();
		// For example, the third event (count 2) starts at 10 + 2*5 = 20 and uses slots 20 to 24.
		int pos = getIndexForEvent(eventNumber);
		// Kind 1 is button down; every other kind is stored as up.
		boolean isDown = (lme.kind==1);
		info.setElementAt(isDown,pos+IXELEM_ISDOWN);
		info.setElementAt(lme.modifiers,pos+IXELEM_MODIFIERS);
		info.setElementAt(lme.timestamp,pos+IXELEM_TIME);
		info.setElementAt(lme.point.x,pos+IXELEM_X);
		info.setElementAt(lme.point.y,pos+IXELEM_Y);
		// Only downs raise the click count, so down, up, down, up gives an event count of 4 and a
		// click count of 2.
		info.setElementAt(eventNumber+1,IX_EVENTCOUNT);
		if (isDown) {
			incrementClickCount();
		}
		setButtonDown(isDown);
	}
	private int getIndexForEvent(int eventNumber) {
		return NUMBER_BASE_ELEMENTS+eventNumber*NUMBER_ELEMENTS_PER_EVENT;
	}
/**
 * <p>This method is used to control what events will be filtered out when attempting to do recording simplification.
 * The default setting for this is the value 0 (zero), meaning that nothing is filtered out.</p>
 * @param flags A bitwise &quot;or&quot; of the desired flags; only the lowest three bits may be set.
 */
    public void setMouseEventFilter(int flags){
        // Verify data.
        if( (flags & ~7) != 0 ){
            // Any bit above the lowest three is rejected; for example, 5 is accepted and 8 throws.
            throw new BadArgumentException(Message.fmt("mouseactioninfo.setmouseeventfilter.badflags"));
        }
        info.setElementAt(flags, IX_EVENTSTOFILTER);
    }
/**
 * <p>Retrieves the value set via calling setMouseEventFilter()</p>
 */
    public int getMouseEventFilter(){
        Integer data = (Integer) info.get(IX_EVENTSTOFILTER);
        return data.intValue();
    }
	private static
	class MouseEventInfo
	implements IMouseEventInfo
	{
		SpyVector vector;
		int eventIndex;
		/**
		 * eventIndex is the first slot of the event, as computed by getIndexForEvent.
		 */
		private MouseEventInfo(SpyVector vector, int eventIndex) {
			this.vector = vector;
			this.eventIndex = eventIndex;
		}
		public boolean isDown()
		{
			return ((Boolean)vector.get(eventIndex+IXELEM_ISDOWN)).booleanValue();
		}
		public int getModifiers()
		{
			return ((Integer)vector.get(eventIndex+IXELEM_MODIFIERS)).intValue();
		}
		public int getTime()
		{
			return ((Integer)vector.get(eventIndex+IXELEM_TIME)).intValue();
		}
		public int getX() {
			return ((Integer)vector.get(eventIndex+IXELEM_X)).intValue();
		}
		public int getY() {
			return ((Integer)vector.get(eventIndex+IXELEM_Y)).intValue();
		}
	}
}
