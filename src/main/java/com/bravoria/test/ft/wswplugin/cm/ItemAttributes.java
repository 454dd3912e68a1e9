/*
 * Mutable per-item checkin and checkout options; ListItem applies its last item's options to the
 * whole list.
 */
package com.bravoria.test.ft.wswplugin.cm;

public class ItemAttributes
{
	// Checkin attributes
	public boolean m_bKeepCheckedOut = false;
	public boolean m_bKeepFiles = false;
	public String	m_sComment = "";

	// Checkout attributes
	public boolean	m_bConvertHijackToCheckout = false;
	/**
	 * Preserve time is the only flag that defaults to true.
	 */
	public boolean	m_bPreserveTime = true;
	public boolean	m_bReservedCheckout = false;
}
