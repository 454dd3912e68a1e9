/*
 * Holds one element's ClearCase status as a bitmask and answers status questions by testing single
 * bits. STATE_NOT_UNDER_CM is 1, and the shifted constants are 2, 4, 8, 16, 32 and 64 for under
 * CM, self unreserved, self reserved, other reserved, other unreserved and hijacked.
 * STATE_NOT_IN_VIEW is 0, with no bits set. ClearCase builds these from the native state integer
 * and, after each successful operation, calls the mutators here on the cached instance so later
 * queries see the change without a native call.
 */
package com.bravoria.test.ft.cm;

public class ClearCaseState {

    /**
     * STATE_NOT_IN_VIEW: there is no reachable view server for the requested element
     */
    public static final int STATE_NOT_IN_VIEW = 0;
    /**
     * STATE_NOT_UNDER_CM: file is not under clearcase control
     */
    public static final int STATE_NOT_UNDER_CM = 1;
    /**
     * STATE_UNDER_CM: file is under clearcase control and checked in
     */
    public static final int STATE_UNDER_CM = (2 << 0);
    /**
     * STATE_CHECKEDOUT_SELF_UNRESERVED: current user has checked out, unreserved this file
     */
    public static final int STATE_CHECKEDOUT_SELF_UNRESERVED = (2 << 1);
    /**
     * STATE_CHECKEDOUT_SELF_RESERVED: current user has checked out, reserved this file
     */
    public static final int STATE_CHECKEDOUT_SELF_RESERVED = (2 << 2);
    /**
     * STATE_CHECKEDOUT_RESERVED_OTHER: another user has checked out this element reserved
     */
    public static final int STATE_CHECKEDOUT_RESERVED_OTHER = (2 << 3);
    /**
     * STATE_CHECKEDOUT_UNRESERVED_OTHER: another user has checked out this element unreserved
     */
    public static final int STATE_CHECKEDOUT_UNRESERVED_OTHER = (2 << 4);
    /**
     * STATE_HIJACKED: the underlying file has changed and has not been checked/undone/checked in
     */
    public static final int STATE_HIJACKED = (2 << 5);
    /** clearcase state, a bitmask of the STATE_* flags
     */
    int m_nState;

    /**
     * Interprets the integer state value as a bitmask of ClearCase states
     * @param state an integer representing states like underCM, CheckedOutBySelf, etc
     * @see ClearCaseState for the defined state flags.
     */
    public ClearCaseState(int state) {
        // The value is stored as given, with no check; for example, 10 is 2|8, meaning under CM
        // and checked out reserved by self.
        m_nState = state;
    }

    /**
     * returns true if the element (file or directory) is in view (wich means element can be found) and false otherwise.
     * @return boolean true if it can be found
     */
    public boolean isInView() {
        // Only the exact value 0 counts as out of view; any set bit, even NOT_UNDER_CM alone,
        // counts as in view.
        if (m_nState == STATE_NOT_IN_VIEW)
            return false;
        return true;
    }

    /**
     * return true if element (file or dir) is under underCM, false otherwise
     * @return true if element is under CM
     */
    public boolean isUnderCM() {
        if ((m_nState & STATE_UNDER_CM) != 0)
            return true;
        return false;
    }
    /**
     * return true if element(file or dir) is chceked out by local client, false otherwise
     * @return true if checked out
     */
    public boolean isCheckedOutSelf() {
        // Either self flag is enough; for example, 6 (2|4) and 10 (2|8) both give true, while 2
        // gives false.
        if (((m_nState & STATE_CHECKEDOUT_SELF_UNRESERVED) != 0)
            || ((m_nState & STATE_CHECKEDOUT_SELF_RESERVED) != 0))
            return true;
        return false;
    }
    /**
     * if an element is checked out by local client, this can identify that
     * such a checkout is unreserved.
     * @return boolean true if unreserved. 
     */
    public boolean isCheckedOutSelfUnreserved() {
        if ((m_nState & STATE_CHECKEDOUT_SELF_UNRESERVED) != 0)
            return true;
        return false;
    }
    /**
     * if an element is checked out by local client and determine it's reserved. 
     * @return true if element is checked out and reserved.
     */
    public boolean isCheckedOutSelfReserved() {
        if ((m_nState & STATE_CHECKEDOUT_SELF_RESERVED) != 0)
            return true;
        return false;
    }
    /**
     * return true if element (file or dir) is checked out by other users and reserved. 
     * @return true if element is checked out by other user.
     */
    public boolean isCheckedOutOtherReserved() {
        if ((m_nState & STATE_CHECKEDOUT_RESERVED_OTHER) != 0)
            return true;
        return false;
    }
    /**
     * return true if element (file or dir) has been checked out but unreserved by other user. 
     * @return true if element is checked out by other user.
     */
    public boolean isCheckedOutOtherUnreserved() {
        if ((m_nState & STATE_CHECKEDOUT_UNRESERVED_OTHER) != 0)
            return true;
        return false;
    }
    /**
     * return true if element (file or dir) has been hijacked
     * @return true if element is hijacked. Otherwise return false.
     */
    public boolean isHijacked() {
        if ((m_nState & STATE_HIJACKED) != 0)
            return true;
        return false;
    }
    /**
     * check in elements
     */
    public void checkin() {
        // Clears both self flags and keeps the rest, so 10 becomes 2, which is still under CM.
        m_nState = m_nState & ~STATE_CHECKEDOUT_SELF_UNRESERVED;
        m_nState = m_nState & ~STATE_CHECKEDOUT_SELF_RESERVED;
    }
    /**
     * set the reserve if true, otherwise unreserved
     * @param reserve tells how to set the reserve/unreserved flag
     */
    public void checkout(boolean reserve) {
        // The two self flags are kept exclusive; for example, checkout(false) on 10 sets 4 and
        // clears 8, giving 6.
        if (reserve) {
            m_nState |= ClearCaseState.STATE_CHECKEDOUT_SELF_RESERVED;
            m_nState = m_nState & ~STATE_CHECKEDOUT_SELF_UNRESERVED;
        } else {
            m_nState |= ClearCaseState.STATE_CHECKEDOUT_SELF_UNRESERVED;
            m_nState = m_nState & ~STATE_CHECKEDOUT_SELF_RESERVED;
        }
    }
    /**
     * set element in uncheck out mode
     */
    public void uncheckout() {
        m_nState = m_nState & ~STATE_CHECKEDOUT_SELF_UNRESERVED;
        m_nState = m_nState & ~STATE_CHECKEDOUT_SELF_RESERVED;
    }
    /**
     * remove element from ClearCase
     */
    public void rmname() {
        // Overwrites the whole mask, dropping the hijacked and other-user flags along with under
        // CM.
        m_nState = STATE_NOT_UNDER_CM;
    }
    /**
     * rename command for ClearCase
     */
    public void rename() {
        // Same reset as rmname; ClearCase applies it to the old path's cached entry.
        m_nState = STATE_NOT_UNDER_CM;
    }
    /**
     * add which in-turn means put it into ClearCase
     */
    public void add() {
        // Only ORs in bit 2, so a state of 1 becomes 3: isUnderCM is then true while the
        // not-under-CM bit stays set.
        m_nState |= STATE_UNDER_CM;
    }
    /**
     * do a reserved checkout command
     */
    public void reserveCheckout() {
        // Same bit change as checkout(true).
        m_nState |= STATE_CHECKEDOUT_SELF_RESERVED;
        m_nState = m_nState & ~STATE_CHECKEDOUT_SELF_UNRESERVED;

    }
    /**
     * do an unreserved checkout command
     */
    public void unreserveCheckout() {
        // Same bit change as checkout(false).
        m_nState |= STATE_CHECKEDOUT_SELF_UNRESERVED;
        m_nState = m_nState & ~STATE_CHECKEDOUT_SELF_RESERVED;

    }
}
