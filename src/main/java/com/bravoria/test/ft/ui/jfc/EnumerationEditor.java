/*
 * Edits one EnumerationType or State value by selecting its entry in a single scrolling list. The
 * constructors remove the toolbar, fill the list from the enumeration literals or the State text
 * table, preselect the current index and then attach a listener that marks the shared DirtyBit.
 * When the editor is placed inside a VerificationPointDataWindow it switches off that window's
 * edit menu. getData copies the list selection back into the held object and returns it.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.script.State;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.EnumerationType;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Edits an enumeration or state value by selecting it in a list.
 */

public class EnumerationEditor extends ToolbarPanel 
{
	private static final	FtDebug		debug			= new FtDebug("ui");
	
	private DirtyBit		dirtyBit;
	private Object			data					= null;
	private JScrollPane		scrollPane				= new JScrollPane();
	private JList			list					= new JList();
	
	/**
	 * EnumerationEditor constructor 
	 */
	public EnumerationEditor(boolean isEditable, DirtyBit dirtyBit) 
	{ 
		super(isEditable);
		
		// set isEditable and dirtyBit
		this.isEditable	= isEditable;
		this.dirtyBit	= dirtyBit;
		
		// remove tool bar
		this.remove(toolBar);
		
		// initialize the scroll panes
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		// initialize the list
		list.setEnabled(isEditable);
		scrollPane.setViewportView(list);
		
		// add the panels to the panel
		add(scrollPane, BorderLayout.CENTER);
	}
	
	/**
	 * Alternate Constructor.
	 * @param	data	Object contains data to be edited, assumed to be verified data type before invoking editor.
	 * @param	isEditable	boolean value for whether data is editable.
	 * @param	dirtyBit	DirtyBit.
	 */
	public EnumerationEditor(Object data, boolean isEditable, DirtyBit dirtyBit) 
	{
		this(isEditable, dirtyBit);
		this.data = data;
		
		// With null data the list stays empty and has no listener, and getData later returns null.
		if ( data == null)
			return;
		else if ( data instanceof EnumerationType )
		{
			list.setListData( (( EnumerationType ) data).getEnumerationLiterals() );
			list.setSelectedIndex( (( EnumerationType ) data).getCurrentIndex() );
		}
		else if ( data instanceof State )
		{
			list.setListData( State.getStateText() );
			list.setSelectedIndex( (( State ) data).getState() );
		}
		
		// The listener is added only after the preselection, so the initial fill does not mark the
		// data dirty; a value of another type leaves the list empty but still gets the listener.
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener( new ListSelectionAdapter() );
	}
 
	/**
	 * Disables the edit menu of the enclosing VerificationPointDataWindow.
	 */

	public void addNotify()
	{
		// invoke super
		super.addNotify();
		
		// retrieve parent
		JFrame parent = getFrame();
		
		// disable edit menu of Verification Point Data Window
		if ( parent != null )
			if ( parent instanceof VerificationPointDataWindow )
				(( VerificationPointDataWindow ) parent).setEditMenuEnabled( false );
	}

	/**
	 * Get Data
	 */

	public Object getData()
	{
		// update with new index selection
		if ( list != null )
		{
			// With nothing selected, -1 is written into the data object; any other type is
			// returned as it was given.
			if (data instanceof EnumerationType)
				(( EnumerationType ) data).setSelectedLiteral( list.getSelectedIndex() );
			else if (data instanceof State)
				(( State ) data).updateState( list.getSelectedIndex() );	
		}
	
		return data;
	}

	/**
	 * Any selection change, including intermediate events, calls makeDirty on the DirtyBit given
	 * to the constructor.
	 */
	public class ListSelectionAdapter implements ListSelectionListener 
	{
		public void valueChanged(ListSelectionEvent e) 
		{
			dirtyBit.makeDirty();
		}
	}
}
