/*
 * Action monitor that discards every message and progress call, reports detail level 0 and never
 * reports cancellation; checkCancel returns without acting.
 */
package com.bravoria.test.ft.services;

/**
 * An action monitor that ignores all progress reports.
 */
public class NullActionMonitor implements IActionMonitor {
   public void checkCancel() {}
   public void verbose(String msg) {}
   public void highLevel(String msg) {}
   public void action(String msg) {}
   public int getDetailLevel() { return 0; }
   public void beginTask( String arg0, int arg1 ){}
   public void done(){}
   public boolean isCanceled(){ return false; }
   public void subTask( String arg0 ){}
   public void worked( int arg0 ){}
   public void setItemCount(int itemCount, int totalSteps) {}
}
