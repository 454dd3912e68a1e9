package com.bravoria.test.ft.keyword.playback;

import com.bravoria.test.ft.services.PlaybackMonitorAdapter;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.StringUtilities;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/** KWPlaybackMonitor is an implementation of the IPlaybackMonitor interface that
 * is used during Keyword Playback.  It overrides the PlaybackMonitorAdapter 
 * implementation.  It calls the framework implementation and goes on to supplement
 * it with a Monitor.
 */


public class KWPlaybackMonitor extends PlaybackMonitorAdapter  {
    private static org.eclipse.swt.widgets.Shell playbackMonitorViewShell = null;
    
   FtDebug debug = new FtDebug("KwPlaybackMonitor");
   
   public void setDescription(int state, String additionalText) {
       
	   // Cleaned first, so the framework monitor and the keyword playback both get the same text.
	   additionalText = fixString(additionalText);
       
       super.setDescription(state, additionalText);

       StringBuffer msg = null;
       String descriptionText;

       // RUNNING shows the text alone, with no "running" prefix; other states get the state text,
       // two spaces, then the text.
       if (state == RUNNING) {
           descriptionText = additionalText;
       } else {
           msg = new StringBuffer(stateText(state));
           if ((additionalText != null) && (additionalText.length() > 0)) {
               msg.append("  "); //$NON-NLS-1$
               msg.append(additionalText);
           }
           descriptionText = msg.toString();
       }
       
       // Goes to the most recently created KeywordPlayback.
       KeywordPlayback.getKeywordPlayback().setDescription(descriptionText);
   }

   /**
    * Checked once per instance; on any JRE whose version does not start with 1.3.0 the text passes
    * through unchanged.
    */
   private boolean badJre = System.getProperty("java.version").startsWith("1.3.0");

   // On a 1.3.0 JRE, replaces characters that are not valid in the codepage with '?'
   private String fixString(String s) 
	{
		if (badJre) 
		{
		// One flag per character, indexed like s; for a three-character string whose middle flag
		// is false, "xyz" becomes "x?z".
		boolean[] codepageValid = StringUtilities.
		  verifyCharsInCodepage(s);

		int n = s.length();
		StringBuffer sb = new StringBuffer(n);
		for (int i = 0; i < n; i++) {
		    if (codepageValid[i]) 
		    {
		        sb.append(s.charAt(i));
		    } else
		    {
		        sb.append('?');
		    }
		}
		s = sb.toString();
		
		return s;
		} 
		else
			return s;
	}
   
   public void setScriptLine(int lineNum) {
       super.setScriptLine(lineNum);
       
       // Line 0 clears the shown line number rather than displaying "0".
       String str = (lineNum == 0) ? "" : Integer.toString(lineNum);
       KeywordPlayback.getKeywordPlayback().setLineNumber(str);
   }
   
  
   //
   // Returns descriptive text for a playback state
   //
   String stateText(int state) {
       switch (state) {
           case RUNNING:
               return Message.fmt("playbackmonitoradapter.state.running"); //$NON-NLS-1$
           case TYPING:
               return Message.fmt("playbackmonitoradapter.state.typing"); //$NON-NLS-1$
           case START_APP:
               return Message.fmt("playbackmonitoradapter.state.start_app"); //$NON-NLS-1$
           default:
               // Unknown states get this fixed English text, not a localized one.
               return "Unknown"; //$NON-NLS-1$
       }
   }

   
    /**
     * setVisible
     *
     * changes monitor visibility
     *
     * @param visible the playback monitor status.
     */
   
   public void setVisible(final boolean visible) {
       super.setVisible(visible);

       // The shell is static, so one lookup serves every monitor; if it fails, each later call
       // tries again.
       if (playbackMonitorViewShell == null) {
           // This is the first time; try to
           // initialize the shell.
           InitializePlaybackMonitorViewShell();
       }

       if (playbackMonitorViewShell != null) {
           try {
               org.eclipse.swt.widgets.Display playbackDisplay = playbackMonitorViewShell.getDisplay();
               if (playbackDisplay != null) {
                   // SWT widgets are touched only on their display thread; syncExec blocks this
                   // caller until the change is made.
                   playbackDisplay.syncExec(new Runnable() {
                       public void run() {
                           playbackMonitorViewShell.setVisible(visible);
                       }
                   });
               }
           } catch (Exception e) {
               // Failures are logged, not thrown, so playback goes on without the monitor.
               debug.stackTrace("Error in monitor visibility", e, 0); //$NON-NLS-1$
           }
         }

      


   }
   
   /**
     * Obtains the shell of the first workbench window for the playback monitor view.
     */
   
    private Shell InitializePlaybackMonitorViewShell() {

        if (playbackMonitorViewShell != null) {
            // This method was previously called and was successful.  Return the shell.
            return playbackMonitorViewShell;
        }

        org.eclipse.ui.IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();

        // Only the first workbench window's shell is used.
        if ((windows != null) && (windows.length > 0) && (windows[0] != null))
        {
            try {
                // Save the shell global for later setVisible() calls.
                playbackMonitorViewShell = windows[0].getShell();

            } catch (Exception e) 
            {
                debug.stackTrace("Error in obtaining the workbench window for playback monitor", e, 0);
            }
        }

        return playbackMonitorViewShell;
    }

}
