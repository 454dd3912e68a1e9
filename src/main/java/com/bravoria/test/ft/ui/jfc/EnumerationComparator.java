/*
 * Shows two enumeration-like values side by side in lists, with the baseline or expected value on
 * the left and the actual value on the right. The first constructor builds the toolbar label, the
 * scroll panes and both lists. The data constructor then fills each list from an EnumerationType's
 * literals or from the State text table and preselects the current index. Only the left list can
 * ever accept input, and its selection changes mark the shared DirtyBit. getLeftData writes the
 * left selection back into data1 before returning it, so edits are collected only through that
 * call.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.script.State;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.EnumerationType;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows two enumeration or state values side by side in lists for comparison.
 */

public class EnumerationComparator extends ComparatorToolbarPanel 
{
	private static final	FtDebug		debug				= new FtDebug("ui");
	
	private DirtyBit		dirtyBit;
	private Object			data1						= null;
	private Object			data2						= null;
	private JPanel			panel						= new JPanel();
	private JScrollPane		leftScroll					= new JScrollPane();
	private JScrollPane		rightScroll					= new JScrollPane();
	private JList			leftList;
	private JList			rightList;
	
	/**
	 * EnumerationComparator constructor
	 */
	public EnumerationComparator(boolean isEditable, DirtyBit dirtyBit,boolean isBaseline)
	{
		super(isEditable, isBaseline);
		
		// set isEditable and dirtyBit
		this.isEditable	= isEditable;
		this.dirtyBit	= dirtyBit;
		this.isBaseline	= isBaseline;
		
		// remove check & uncheck buttons
		toolBar.remove( checkButton );
		toolBar.remove( uncheckButton );
		
		// initialize the label in the tool bar
		JComponent compLabel = null;
		// The label names the left side "baseline" or "expected" depending on isBaseline, and the
		// right side is always the actual value.
		if ( isBaseline )
			compLabel = new JLabel( Message.fmt("vp.ui.baselinevalue") + " <--> " + Message.fmt("vp.ui.actualvalue") );
		else
			compLabel = new JLabel( Message.fmt("vp.ui.expectedvalue") + " <--> " + Message.fmt("vp.ui.actualvalue") );
			
		compLabel.setFont(new Font("Dialog", Font.BOLD, 12));
		toolBar.add(compLabel);
		
		// initialize the scroll panes
		leftScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		leftScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		rightScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		rightScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		// initialize the lists
		leftList = new JList();
		// The left list takes selections only when the panel is both editable and showing a
		// baseline; the right list is always disabled because it holds the actual value.
		leftList.setEnabled(isEditable && isBaseline);
		leftScroll.setViewportView(leftList);
		rightList = new JList();
		rightList.setEnabled(false);
		rightScroll.setViewportView(rightList);
		
		// add the panels to the panel
		panel.setLayout( new GridLayout(1, 2) );
		panel.add(leftScroll);
		panel.add(rightScroll);
		add(panel, BorderLayout.CENTER);
	}

	/**
	 * alternate constructor
	 */
	public EnumerationComparator(Object data1, Object data2, boolean isEditable, DirtyBit dirtyBit,boolean isBaseline)
	{
		this(isEditable, dirtyBit,isBaseline);
		
		// save the data
		this.data1 = data1;
		this.data2 = data2;
		
		// data is displayed depending on data type
		if (data1 != null)
		{
			// determine data type
			if		(data1 instanceof EnumerationType)
			{
				leftList.setListData( (( EnumerationType ) data1).getEnumerationLiterals() );
				// JList ignores an index at or beyond the list size, so an out-of-range current
				// index leaves nothing selected.
				leftList.setSelectedIndex( (( EnumerationType ) data1).getCurrentIndex() );
			}
			else if	(data1 instanceof State)
			{
				// A State is shown against the shared State.getStateText table, and its getState
				// value is used directly as the index into that table.
				leftList.setListData( State.getStateText() );
				leftList.setSelectedIndex( (( State ) data1).getState() );
			}
			
			// The listener is attached after the preselection above, so filling the list does not
			// mark the data dirty; when data1 is neither type, the list stays empty but still gets
			// the listener.
			leftList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			leftList.addListSelectionListener( new ListSelectionAdapter() );
		}
		
		// The right list gets no selection mode or listener since it never accepts input.
		if (data2 != null)
		{
			// determine data type
			if		(data2 instanceof EnumerationType)
			{
				rightList.setListData( (( EnumerationType ) data2).getEnumerationLiterals() );
				rightList.setSelectedIndex( (( EnumerationType ) data2).getCurrentIndex() );
			}
			else if	(data2 instanceof State)
			{
				rightList.setListData( State.getStateText() );
				rightList.setSelectedIndex( (( State ) data2).getState() );
			}
		}
		
		// enable differences?
		super.setDifferenceEnabled();
	}
	
	/**
	 * Return the modified first value as an Object (an EnumerationType or a State).
	 */
	
	public Object getLeftData()
	{
		// update selection index
		if ( leftList != null )
		{
			// If data1 is null or of another type it is returned untouched; with no selection,
			// getSelectedIndex gives -1 and that value is passed on to the data object.
			if (data1 instanceof EnumerationType)
				(( EnumerationType ) data1).setSelectedLiteral( leftList.getSelectedIndex() );
			else if (data1 instanceof State)
				(( State ) data1).updateState( leftList.getSelectedIndex() );
		}
		
		return data1;
	}
	

	/**
	 * Every selection event, including intermediate ones while dragging, calls makeDirty, so
	 * dirtyBit must be non-null whenever left data was supplied.
	 */
	public class ListSelectionAdapter implements ListSelectionListener 
	{
		public void valueChanged(ListSelectionEvent e) 
		{
			dirtyBit.makeDirty();
		}
	}
}
