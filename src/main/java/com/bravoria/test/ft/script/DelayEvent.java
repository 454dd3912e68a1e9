/*
 * Replays a recorded pause, sleeping only for the part of the delay not already spent while the
 * playback monitor shows "Event Delay".
 */
package com.bravoria.test.ft.script;

import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.sys.Transaction;

public class DelayEvent extends LowLevelEvent
{
  private int elapsedTime = 0;
  private int milliDelay = 0;

  public DelayEvent(int time)
  {
    milliDelay = time;
  }

  public void setElapsedTime(int time)
  {
    elapsedTime = time;
  }

  public void emit()
  {
    // For example, milliDelay 500 and elapsedTime 200 sleep 300 ms, while an elapsed time of 500
    // or more skips sleeping.
    int delay = milliDelay - elapsedTime;

    if (delay > 0)
    {
      IPlaybackMonitor monitor = rational_ft_impl.getPlaybackMonitor();
      String originalDescription = monitor.getDescription();
     
      monitor.setDescription(IPlaybackMonitor.RUNNING, "Event Delay");
      
      try
      {
        Transaction.sleep(delay);
      }
      finally
      {
        // The finally block restores the previous description even if the sleep throws.
        monitor.setDescription(IPlaybackMonitor.RUNNING, originalDescription);
      }
    }
  }
}
