/*
 * Collects MastershipItems that have an outstanding mastership request and, when poll is called,
 * checks them on a background thread until none is pending. Each round re-queries every item,
 * sleeps 250 ms and sends a non-final update to the current BaseCMActionPage. After the loop it
 * sends a final update and replaces the list with an empty one for the next batch. Page updates go
 * only through the display found when the singleton was built.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

class MastershipPoller {
	
	BaseCMActionPage m_page;
    LinkedList m_list = new LinkedList(); 
	boolean m_bRunning;
	Display m_display;

	static MastershipPoller m_mastershipPoller = null;
	
	FtDebug m_debug;
	
	protected MastershipPoller() {
		Shell shell = RftUIPlugin.getShell();
		// Without a shell at construction, m_display stays null and no updates are ever sent.
		if (shell != null) {
	        m_display = RftUIPlugin.getDisplay(shell);
		}
	
	}

	public static MastershipPoller getInstance() {
		if(m_mastershipPoller == null) 
			m_mastershipPoller = new MastershipPoller();
		return m_mastershipPoller;
	}



	// This only should be called when a mastership request has been sent
	void watch(MastershipItem item) {
		if (m_list != null)
			m_list.add(item);
		
	}
	


	void poll() {
		Thread t2 = new Thread( new Runnable() {
			public void run() {
				
				boolean bPending = true;	
				
				if (m_list != null) {
					// isPending queries ClearCase uncached, so each round sees fresh mastership
					// state.
					while (bPending) {
						bPending = false;		
						Iterator items = m_list.iterator();
						while (items.hasNext()) {
							MastershipItem item = (MastershipItem)items.next();
							if (item.isPending())
								bPending = true;
						}
						try {
							Thread.sleep(250);
						} catch (InterruptedException ie) {}
						updateDialog(false);	
					} 
				}
				updateDialog(true);
				m_list = new LinkedList();
			}
		});
		t2.setDaemon( false );		
		t2.start();
		
		}
		
		void updateDialog(final boolean bfRequestComplete) {
		if (m_display != null) {
					
					// Page updates must run on the SWT UI thread, so they are queued there.
					m_display.asyncExec( new Runnable() {
					public void run() {
						
						m_page = BaseCMActionPage.getCurrentPage();
						if(m_page!= null) {
							m_page.mastershipStateChanged(bfRequestComplete);
						}
					}
				});
			
		}
	}
}
