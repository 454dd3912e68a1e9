/*
 * Polls every 250 ms from a background thread, trying to register the test explorer part as an
 * element-state listener on the active text editor's document provider, and stops once a
 * registration succeeds. Each attempt runs on the display's thread through asyncExec.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.texteditor.ITextEditor;

class EditorListenerInitializer
{
	private Display m_display;
	TestExplorerPart m_part;
	ITextEditor m_editor;
	Boolean m_bDone;

	public EditorListenerInitializer(Display display, TestExplorerPart part)
	{
		m_display = display;
		m_part = part;
		m_bDone = Boolean.FALSE;
	}
	
	/**
	 * Polled by the background thread; stays FALSE until an editor has been found and the listener
	 * added.
	 */
	synchronized Boolean checkDone()
	{
		return m_bDone;
	}
	
	public void run()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				while (!checkDone())
				{
					try {Thread.sleep(250);} catch (Throwable t) {}				
					addListener();
				}
			}
		}).start();
	}
	
	private void addListener()
	{

		// Register a listener, if possible, with the active Editor and the 
		// listener's Display
		
		m_display.asyncExec(new Runnable()
		{
			public void run()
			{
				m_editor =  RftUIPlugin.getTextEditor();
				if (m_editor != null && !checkDone())
				{
					m_editor.getDocumentProvider().addElementStateListener(m_part);
					synchronized (EditorListenerInitializer.this)
					{
						m_bDone = Boolean.TRUE;
					}
				}		
			}
		 });
	}
}
