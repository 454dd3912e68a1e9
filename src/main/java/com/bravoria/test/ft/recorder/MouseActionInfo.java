package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.BadArgumentException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.sys.SpyVector;
import com.bravoria.test.ft.sys.graphical.LLMouseEvent;
import com.bravoria.test.ft.util.Message;

/**
 * The base class for information about mouse operations.
 */
public class MouseActionInfo implements IMouseActionInfo
{
    /**
     * IX_EVENTSTATE (0) is an index specifying the field containing the event state.
     */
    private static final int IX_EVENTSTATE = 0;
    /**
     * IX_ISDRAG (1) is an index specifying the field containing whether
     * the operation was a drag.
     */
    private static final int IX_ISDRAG = 1;
    /**
     * IX_CLICKCOUNT (2) is an index specifying the field containing the click count
     */
    private static final int IX_CLICKCOUNT = 2;
    /**
     * IX_BUTTONDOWN (3) is an index specifying the field containing a boolean indication of the button state.
     */
    private static final int IX_BUTTONDOWN = 3;
    /**
     * IX_ACTIONMETHODSPEC (4) is an index specifying the field containing the action method specification.
     */
    private static final int IX_ACTIONMETHODSPEC = 4;
    /**
     * IX_DROPPOINTMETHODSPEC (5) is an index specifying the field containing the dropPoint method specification.
     */
    private static final int IX_DROPPOINTMETHODSPEC = 5;
    /**
     * IX_EVENTCOUNT (6) is an index specifying the field containing the number of events thus far.
     */
    private static final int IX_EVENTCOUNT = 6;
    /**
     * IX_CACHED_RECT_X (7) is an index specifying the field containing the cached x for this action.
     * This may be used to cache a component rectangle so it can be determined if motion moved out of
     * the cached component.
     */
    private static final int IX_CACHED_RECT_X = 7;
    /**
     * IX_CACHED_RECT_Y (8) is an index specifying the field containing the cached y for this action.
     */
    private static final int IX_CACHED_RECT_Y = 8;
    /**
     * IX_EVENTSTOFILTER (9) is an index specifying the field indicating which events, if any,
     * should be filtered (can be used to inhibit move events, etc.).
     */
    private static final int IX_EVENTSTOFILTER = 9;
    /**
     * NUMBER_BASE_ELEMENTS (10) states how many elements are used in the base class storage.
     */
    private static final int NUMBER_BASE_ELEMENTS = 10;

    /**
     * NUMBER_EVENTS_TO_ALLOCATE(5) is how many groups of data to allocate.
     */
    private static final int NUMBER_EVENTS_TO_ALLOCATE = 5;
    /**
     * IXELEM_ISDOWN(0) is the index of the isDown boolean
     */
    private static final int IXELEM_ISDOWN = 0;
    /**
     * IXELEM_MODIFIERS(1) is the index of the modifiers int (e.g. ALTDOWN, CONTROLDOWN, etc)
     */
        private static final int IXELEM_MODIFIERS = 1;
    /**
     * IXELEM_TIME(2) is the index of the time field
     */
    private static final int IXELEM_TIME = 2;
    /**
     * IXELEM_X(3) is the index of the x coordinate
     */
    private static final int IXELEM_X = 3;
    /**
     * IXELEM_Y(4) is the index of the y coordinate
     */
    private static final int IXELEM_Y = 4;

    /**
     * NUMBER_ELEMENTS_PER_EVENT(5) is how many entries each event uses internally
     */
    private static final int NUMBER_ELEMENTS_PER_EVENT = 5;

    /**
     * NUMBER_ELEMENTS_TO_ALLOCATE(35) is how many entries to allocate initially
     */
    private static final int NUMBER_ELEMENTS_TO_ALLOCATE = NUMBER_BASE_ELEMENTS + (NUMBER_ELEMENTS_PER_EVENT
                                                                                   * NUMBER_EVENTS_TO_ALLOCATE);

    /**
     * info holds all of the persistent state for a mouse action
     */
    private SpyVector info;

    /**
     * Construct a new MouseActionInfo value
     * @param transactionId the transaction identifier for persistent storage
     */
    public MouseActionInfo(int transactionId) {
        // Storage layout: slots 0 to 9 hold the base fields, then each event takes five
        // consecutive slots. The initial 35 slots hold the base fields plus five events. Only
        // state, drag, click count, event count and filter are initialised here; button state,
        // cached rectangle and method specifications are filled in later by their setters.
        this.info = new SpyVector(transactionId, NUMBER_ELEMENTS_TO_ALLOCATE);
        this.setEventState(1);
        this.setDrag(false);
        this.info.setElementAt(0, IX_CLICKCOUNT);
        this.info.setElementAt(0, IX_EVENTCOUNT);
        this.info.setElementAt(0, IX_EVENTSTOFILTER);
    }

    /**
     * Free storage for this object
     */
public void free()
{
   // The method specification slots hold nested vectors, so they are freed before the outer
   // vector. After this call info is null and every accessor throws NullPointerException.
   SpyVector sv = (SpyVector)info.get( IX_ACTIONMETHODSPEC );
   if( sv!=null )
     sv.free();
   sv = (SpyVector)info.get( IX_DROPPOINTMETHODSPEC);
   if( sv!=null )
     sv.free();
   info.free();
   info=null;
}

     /**
     * Construct a new MouseActionInfo value from a SpyVector
     * @param info the SpyVector containing this information
     */
    public MouseActionInfo(SpyVector info) {
        // The vector is wrapped, not initialised or copied. Writes go to the caller's vector, and
        // free() on this object frees it too.
        this.info = info;
    }

    /**
     * Get the event state
     * @return the event state
     */
    public int getEventState() {
        // Each getter casts its slot to the boxed type its setter stored. Putting a value of a
        // different type into a slot makes the getter throw ClassCastException.
        return ((Integer)this.info.get(IX_EVENTSTATE)).intValue();
    }

    /**
     * Set the event state
     * @param eventState the new event state
     */
    public void setEventState(int eventState) {
        this.info.setElementAt(eventState, IX_EVENTSTATE);
    }

    /**
     * Get the event count.  0 if this object is not yet filled in
     * @return the event count
     */
    public int getEventCount() {
        return ((Integer)this.info.get(IX_EVENTCOUNT)).intValue();
    }

    /**
     * Return the drag flag
     * @return the drag flag
     */
    public boolean isDrag() {
        return ((Boolean)this.info.get(IX_ISDRAG)).booleanValue();
    }

    /**
     * Set the drag flag
     * @param drag whether this operation is a drag
     */
    public void setDrag(boolean drag) {
        this.info.setElementAt(drag, IX_ISDRAG);
    }
 
    /**
     * Get the mouse button state for this action object.  true if down: false otherwise
     * @return the button down/up flag
     */
    public boolean isButtonDown() {
        return ((Boolean)this.info.get(IX_BUTTONDOWN)).booleanValue();
    }
 
    /**
     * Set the mouse button state for this action object.  true if down: false otherwise
     * @param down the button down/up flag
     */
    public void setButtonDown(boolean down) {
        this.info.setElementAt(down, IX_BUTTONDOWN);
    }
 
    /**
     * Get the x of the cached rectangle.  This is useful for knowing the
     * object the mouse-downs were made against
     * @return the x of the cached rectangle
     */
    public int getCachedRectX() {
        return ((Integer)this.info.get(IX_CACHED_RECT_X)).intValue();
    }

    /**
     * Set the x of the cached rectangle.  This is useful for knowing the
     * object the mouse-downs were made against
     * @param x the x of the cached rectangle
     */
    public void setCachedRectX(int x) {
        this.info.setElementAt(x, IX_CACHED_RECT_X);
    }

    /**
     * Get the y of the cached rectangle.  This is useful for knowing the
     * object the mouse-downs were made against
     * @return the y of the cached rectangle
     */
    public int getCachedRectY() {
        return ((Integer)this.info.get(IX_CACHED_RECT_Y)).intValue();
    }

    /**
     * Set the y of the cached rectangle.  This is useful for knowing the
     * object the mouse-downs were made against
     * @param y the y of the cached rectangle
     */
    public void setCachedRectY(int y) {
        this.info.setElementAt(y, IX_CACHED_RECT_Y);
    }

    /**
     * Return the logical number of click operations in this object.
     * If a simple click operation, this value will be 1.
     * If it is a double click, 2, etc..
     * @return the click count
     */
    public int getClickCount() {
        return ((Integer)this.info.get(IX_CLICKCOUNT)).intValue();
    }

    /**
     * The click count is read, raised and written back as a boxed Integer. Nothing here guards
     * concurrent updates.
     */
    private void incrementClickCount() {
      int clickCount = ((Integer)this.info.get(IX_CLICKCOUNT)).intValue();
      this.info.setElementAt(clickCount + 1, IX_CLICKCOUNT);
    }
 
    /**
     * Set the method specification for the drop portion of this drag operation.
     * @param spec the method spec for the drop object
     */
    public void setDropPointMethodSpecification(MethodSpecification spec) {
        // The specification is converted under ActionRecorderInfo's transaction id, not the one
        // given to the constructor. free() casts this slot to SpyVector, so the converted value
        // must be a SpyVector or null.
        this.info.setElementAt(RegisteredConverters.convertToSpyValueClass(spec,
                                                                           ActionRecorderInfo.getTransactionId()),
                          IX_DROPPOINTMETHODSPEC);
    }
 
    /**
     * Get the method specification for the object being dropped.
     * @return the method specification for the drop object
     */
    public MethodSpecification getDropPointMethodSpecification() {
        return (MethodSpecification) RegisteredConverters.convertFromSpyValueClass(info.get(IX_DROPPOINTMETHODSPEC));
    }
 
    /**
     * Set the method specification for this action.
     * If drag, this represents the drag point
     * @param spec the method specification for this object
     */
    public void setActionMethodSpecification(MethodSpecification spec) {
        this.info.setElementAt(RegisteredConverters.convertToSpyValueClass(spec,
                                                                           ActionRecorderInfo.getTransactionId()),
                          IX_ACTIONMETHODSPEC);
    }
 
    /**
     * Get the method specification for this action.
     * If drag, this represents the drag point
     * @return the method specification for this object
     */
    public MethodSpecification getActionMethodSpecification() {
        return (MethodSpecification) RegisteredConverters.convertFromSpyValueClass(info.get(IX_ACTIONMETHODSPEC));
    }

    /**
     * Get the storage vector so non-local persistent storage can be done
     * @return the storage vector
     */
    public SpyVector getVector() {
        return this.info;
    }

    /**
     * Return the IMouseEventInfo for the given event index.
     * Indexes are passed from 0 to one less than the value returned by getEventCount
     * @param eventIdx index for the event
     * @return the IMouseEventInfo for this event
     */
    public IMouseEventInfo getEventInfo(int eventIdx) {
        // eventIdx is not checked against getEventCount. An index past the stored events reads
        // slots that were never written for that event.
        return (IMouseEventInfo) new MouseEventInfo(this.info, this.getIndexForEvent(eventIdx));
    }

    /**
     * Add an additional event to this mouse-down/mouse-up operation.
     * When complete, this object will hold the starting event and all drag events
     * which follow it until the mouse is up
     * @param mouseEvent the event to be added
     */
    public void addMouseEvent(LLMouseEvent mouseEvent) {
        // The new event is written at the slot block for the current count, and then the count is
        // raised. The order matters: the first event lands at slot 10 when the count is 0.
        int eventCount = this.getEventCount();

        int startIx = this.getIndexForEvent(eventCount);
        // kind 1 is a mouse-down
        boolean down = mouseEvent.kind == LLMouseEvent.BUTTONDOWN;
        this.info.setElementAt(down, startIx + IXELEM_ISDOWN);
        this.info.setElementAt(mouseEvent.modifiers, startIx + IXELEM_MODIFIERS);
        this.info.setElementAt(mouseEvent.timestamp, startIx + IXELEM_TIME);
        this.info.setElementAt(mouseEvent.point.x, startIx + IXELEM_X);
        this.info.setElementAt(mouseEvent.point.y, startIx + IXELEM_Y);
        ++eventCount;
        this.info.setElementAt(eventCount, IX_EVENTCOUNT);
        if (down) {
           // Only mouse-down events raise the click count. A down, drag, up sequence gives an
           // event count of 3 and a click count of 1.
           this.incrementClickCount();
        }
        // The button state always mirrors the most recent event added.
        this.setButtonDown(down);
    }
 
    /**
     * Example: event 2 starts at slot 10 + 5 * 2 = 20, and its y coordinate is at slot 24.
     */
    private int getIndexForEvent(int eventIdx) {
        // Event data is stored after the base elements
        return NUMBER_BASE_ELEMENTS + NUMBER_ELEMENTS_PER_EVENT * eventIdx;
    }

    /**
     * Set the mouse event filter field for recording of moves, drags, etc.
     * Only the three lowest bits may be set; each one selects a kind of
     * event to filter.
     * @param eventsToFilter number indicating which events to filter
     */
    public void setMouseEventFilter(int eventsToFilter) {
       // Only values 0 to 7 pass this mask. 5 selects bits 0 and 2; 8 is rejected with
       // BadArgumentException.
       if ((eventsToFilter & (~0x7)) != 0) {
          throw new BadArgumentException(Message.fmt("mouseactioninfo.setmouseeventfilter.badflags"));
       }
       this.info.setElementAt(eventsToFilter, IX_EVENTSTOFILTER);
    }

    /**
     * Return the mouse event filter.
     * See setMouseEventFilter for information.
     * @return the mouse event filter.
     */
    public int getMouseEventFilter() {
       return ((Integer) this.info.get(IX_EVENTSTOFILTER)).intValue();
    }
 
    /**
     * MouseEventInfo encapsulates a single mouse event in a human-usable
     * form
     */
    private static class MouseEventInfo implements IMouseEventInfo {
        SpyVector vector;
        /**
         * eventIndex is the absolute slot where this event's block starts, not the event number.
         * Field offsets are added to it.
         */
        int eventIndex;

        /**
         * Construct a new MouseEventInfo value
         */
        private MouseEventInfo(SpyVector vector, int eventIndex) {
            this.vector = vector;
            this.eventIndex = eventIndex;
        }
  
        /**
         * Return whether this is a mouse-down or mouse-up.  Convenience method
         * @return <code>true</code> if mouse down
         */
        public boolean isDown() {
            return ((Boolean)this.vector.get(this.eventIndex + IXELEM_ISDOWN)).booleanValue();
        }

        /**
         * Return the modifiers associated with this mouse event (e.g. ALTDOWN, CONTROLDOWN, etc...)
         * @return the modifiers field associated with this mouse event.
         */
        public int getModifiers() {
            return ((Integer)this.vector.get(this.eventIndex + IXELEM_MODIFIERS)).intValue();
        }

        /**
         * Get the timestamp for this object
         * @return the time this event occurred
         */
        public int getTime() {
            return ((Integer)this.vector.get(this.eventIndex + IXELEM_TIME)).intValue();
        }
 
        /**
         * Get the x associated with this object
         * @return the x for this object
         */
        public int getX() {
            return ((Integer)this.vector.get(this.eventIndex + IXELEM_X)).intValue();
        }

        /**
         * Get the y associated with this object
         * @return the y for this object
         */
        public int getY() {
            return ((Integer)this.vector.get(this.eventIndex + IXELEM_Y)).intValue();
        }
 
    }
}
