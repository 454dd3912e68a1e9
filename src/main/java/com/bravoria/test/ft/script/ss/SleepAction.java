package com.bravoria.test.ft.script.ss;

public class SleepAction extends AbstractSimplifiedAction {
  
  /**
   * The time to delay in seconds
   */
  private Long delay = null;

  public SleepAction() {
  
  }
  
  public void set(Object[] args) {
    if(args != null && args.length > 0) {
      if(args[0] instanceof Long) {
        delay = (Long)args[0];
      }
    }
  }
  
  /**
   * run the action with parameters set to sleep for the delay
   * @param args
   */
  public void run(Object[] args) {
    // Without a Long from set, run returns at once.
    if(delay != null) {
      try {
        // The delay is in seconds, so 3 becomes 3000 milliseconds.
        Thread.sleep(delay.longValue()* (long)1000);
      }catch (InterruptedException e){
        Thread.currentThread().interrupt();
      }catch (Exception e){}
    }
  }

  public void reset() {
    delay = null;
  }

}
