/*
 * Writes memory statistics to a trace through up to two daemon threads. One samples the Java heap
 * on a fixed interval. The other waits for spyMemoryStatsStart or spyMemoryStatsEnd to signal it,
 * then records SpyMemory statistics. The single instance from getInstance owns both threads, their
 * on/off flags and the ITraceDump that receives every line. startDump launches the threads once,
 * the enable and disable methods resume or suspend each thread without ending it, and endDump
 * suspends both and moves to a state in which startDump does nothing.
 */
package com.ibm.rational.test.ft.management.memory;

import com.bravoria.test.ft.sys.SpyMemory;
import com.bravoria.test.ft.sys.SpyMemoryStatistics;
import com.bravoria.test.ft.util.FtDebug;

public class RFTMemDump {
    private JavaHeapInfoDump dumpThread;
    private SpyMemStatsDump spyMemeDumpThread;
    private static RFTMemDump INSTANCE;
    private boolean shouldDumpSpyMem;
    private boolean shouldDumpJavaHeap;
    /**
     * Lifecycle values for currentState. startDump acts only in NOT_INITED and endDump only in
     * RUNNING, so once EXITED, startDump never starts threads again.
     */
    private static final int NOT_INITED = 0;
    private static final int INITED = 1;
    private static final int RUNNING = 2;
    private static final int EXITED = 3;
    private int currentState = NOT_INITED;  
    /**
     * lock pairs spyMemoryStatsStart/End with the spy thread: they notify on it, and the thread
     * waits on it before each stats read. javaHeapLock and spyMemStatHeapLock each guard one
     * thread's canContinue flag and its suspend wait.
     */
    private Object lock = new Object();
    private Object javaHeapLock = new Object();
    private Object spyMemStatHeapLock = new Object();
    private ITraceDump traceDump; 
    
    private RFTMemDump() {
        // Heap dumping needs both memory tracing and tracing in general. Spy dumping also needs
        // heap dumping and shared-memory dumping, so it is never on at construction without heap
        // dumping.
        shouldDumpJavaHeap = FtDebug.isMemTraceEnabled() && FtDebug.TraceGetEnabled(); 
        shouldDumpSpyMem = shouldDumpJavaHeap && FtDebug.isSharedMemDumpEnabled();  
        setTraceDump(new TraceDump());
    }
    
    /**
     * A null argument is ignored, so the sink set by the constructor or by an earlier call stays
     * in place.
     */
    public void setTraceDump(ITraceDump dmp) {
        if (dmp != null) {
            traceDump = dmp;
        }
    }
    
    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static RFTMemDump getInstance() { 
        if (INSTANCE != null){
            return INSTANCE;
        }
        INSTANCE = new RFTMemDump();  
        return INSTANCE;
    }
    
    public void startDump() { 
        if (currentState == NOT_INITED) { // Do not start multiple threads. 
            currentState = INITED;
            if (shouldDumpJavaHeap) { 
                // Each thread copies its flag when it is built, and here that flag is true, so
                // threads started by startDump run at once instead of starting suspended.
                dumpThread = new JavaHeapInfoDump(FtDebug.shouldRunMemTraceGC(), FtDebug.getMemTraceInterval());
                dumpThread.start();  
            }
            
            // The spy thread starts here only alongside heap dumping, matching the constructor's
            // rule.
            if (shouldDumpJavaHeap && shouldDumpSpyMem) { 
                spyMemeDumpThread = new SpyMemStatsDump();
                spyMemeDumpThread.start(); 
            }  
            currentState = RUNNING;
        }  
    } 
    
    public synchronized void enableJavaHeapDump() { 
        if (!FtDebug.TraceGetEnabled()) {
            return;
        }
        
        if (shouldDumpJavaHeap) { 
            return;
        } 
        // A thread created here copies shouldDumpJavaHeap, which is still false at this point, so
        // it starts suspended and the isSuspended check below resumes it. The same check also
        // resumes a thread left suspended by disableJavaHeapDump or endDump.
        if (dumpThread == null) { 
            dumpThread = new JavaHeapInfoDump(FtDebug.shouldRunMemTraceGC(), FtDebug.getMemTraceInterval());
            dumpThread.start();
        }
        if (dumpThread.isSuspended()) {
            dumpThread.resumeDump();
        }
        shouldDumpJavaHeap = true;
    } 
    
    public synchronized void disableJavaHeapDump() { 
        if (!shouldDumpJavaHeap) {
            return;
        }
        // The thread is only suspended, not stopped, so a later enable can resume it.
        if (dumpThread != null) {
            dumpThread.suspendDump(); 
        }
        shouldDumpJavaHeap = false;
    } 
    
    public synchronized void enableSpyMemDump() { 
        if (!FtDebug.TraceGetEnabled()) { 
            return;
        }
        
        if (shouldDumpSpyMem) {
            return; 
        }
        // Unlike startDump, this does not require heap dumping to be on. A new thread copies the
        // still-false shouldDumpSpyMem and starts suspended, so the following check resumes it.
        if (spyMemeDumpThread == null) {
            spyMemeDumpThread = new SpyMemStatsDump();
            spyMemeDumpThread.start(); 
        }
        if (spyMemeDumpThread.isSuspended()) { 
            spyMemeDumpThread.resumeDump();
        }
        shouldDumpSpyMem = true;
    }
    
    public synchronized void disableSpyMemDump() { 
        if (!shouldDumpSpyMem) {
            return; 
        }
        if (spyMemeDumpThread != null) { 
            spyMemeDumpThread.suspendDump();
        }
        shouldDumpSpyMem = false;
    } 
    
    /**
     * Acts only in RUNNING. Both threads stay alive but parked, and because they are daemons they
     * do not keep the JVM running.
     */
    public void endDump() { 
        if (currentState == RUNNING) {
            if (dumpThread != null) { 
                dumpThread.suspendDump();
            }
            if (spyMemeDumpThread != null) {
                spyMemeDumpThread.suspendDump(); 
            }
            shouldDumpJavaHeap = false;
            shouldDumpSpyMem = false;
            currentState = EXITED;
        } 
    }
     
    /**
     * Writes the message, then wakes the spy thread waiting on lock so that a stats line follows
     * it. notify wakes only a thread already waiting, so if the spy thread is busy, suspended or
     * absent, this message gets no stats line.
     */
    public void spyMemoryStatsStart(String message) {
        if (shouldDumpSpyMem) {
            writeToFile(message, null);
            synchronized (lock) {
                lock.notify();
            }
        } 
    }
    
    private void writeToFile(String message, Object[] args) {
        if (traceDump != null) {
            traceDump.writeToFile(message, args);
        }
    }
    
    /**
     * Works like spyMemoryStatsStart, so calling the start and end methods around an operation
     * gives a stats sample at each end.
     */
    public void spyMemoryStatsEnd(String message) {
        if (shouldDumpSpyMem) {
            writeToFile(message, null);
            synchronized (lock) {
                lock.notify();
            } 
        }
    }
     
    /**
     * traceMemoryStats fills placeholders {0} to {6} in this order.
     */
    private static final String memTraceString = " largestFreeBlock: {0} largestUsedBlock: {1} numberBytesAllocated: {2} numberBytesFree: {3} numberFreeBlocks: {4} numberOfActiveHeaps: {5} numberUsedBlocks: {6}";
     
    private class SpyMemStatsDump extends Thread {

        boolean canContinue; 

        private SpyMemStatsDump() {
            setDaemon(true);
            // Copies the outer flag at creation; after that, only suspendDump and resumeDump
            // change it.
            canContinue = shouldDumpSpyMem;
            setName("SpyMemDump");
        }    

        private synchronized boolean isSuspended() { 
            synchronized (spyMemStatHeapLock) {
                return !canContinue; 
            }
        }

        /**
         * Each pass first waits while suspended. It then waits for a notify on lock, reads
         * SpyMemory statistics inside that lock and writes them. An exception ends only the
         * current pass, and the loop runs for the life of the thread.
         */
        public void run() {  
             while(true) {
                 SpyMemoryStatistics stats = null;
                 try {
                     synchronized (spyMemStatHeapLock) {
                         if (!canContinue) {
                             spyMemStatHeapLock.wait();
                         }
                     }
                     synchronized (lock) {
                         lock.wait();
                         stats = SpyMemory.getStats();
                     }
                     traceMemoryStats(stats);                
                 } catch (InterruptedException e) {
                     //ignore
                 } catch (Exception e) {
                     //ignore
                 }
             }
         }   
        
        private void suspendDump() {
            synchronized (spyMemStatHeapLock) { 
                canContinue = false;
            }
        }
        
        private void resumeDump() {
            synchronized (spyMemStatHeapLock) {
                canContinue = true;
                // Wakes the run loop if it is parked in its suspend wait.
                spyMemStatHeapLock.notify();
            } 
        }
        /**
         * Writes the memory statistics to the file.
         * @param stats
         */
        private void traceMemoryStats(SpyMemoryStatistics stats) {
            writeToFile(
                    memTraceString,
                    new Object[] { RFTMemDump.toString(stats.largestFreeBlock),
                            RFTMemDump.toString(stats.largestUsedBlock),
                            RFTMemDump.toString(stats.numberBytesAllocated),
                            RFTMemDump.toString(stats.numberBytesFree),
                            RFTMemDump.toString(stats.numberFreeBlocks),
                            RFTMemDump.toString(stats.numberOfActiveHeaps),
                            RFTMemDump.toString(stats.numberUsedBlocks) });
        }
    }
    
    /**
     * These overloads choose the int or long form by the type of each value passed.
     */
    private static String toString(int val) {
        return Integer.toString(val);
    }
    
    private static String toString(long val) {
        return Long.toString(val);
    }
    private static final String javaMemTraceString = "TotalMemory : {0} Free Memory: {1} Used Memory: {2}";
     
    private class JavaHeapInfoDump extends Thread { 
        private boolean shouldRunGC;
        private double intervalToDump;
        private boolean canContinue;
         
        private JavaHeapInfoDump(boolean runGC, double dumpInterval) {
            setDaemon(true); 
            setName("JavaHeapMemDump");
            this.shouldRunGC = runGC; 
            // Converts seconds to milliseconds: 2.5 becomes 2500.0, which is cast to 2500 for
            // Thread.sleep.
            this.intervalToDump = dumpInterval * 1000; // Convert to millis
            canContinue = shouldDumpJavaHeap;
        } 
        
        private void suspendDump() {
            synchronized (javaHeapLock) {
                canContinue = false;
            } 
        }

        private synchronized boolean isSuspended() { 
            synchronized (javaHeapLock) {
                return !canContinue; 
            }
        }
        
        private void resumeDump() {
            synchronized (javaHeapLock) {
                canContinue = true;
                javaHeapLock.notify();
            } 
        }
        
        public void run() { 
            while (true) {
                try {
                    synchronized (javaHeapLock) {
                        if (!canContinue) {
                            javaHeapLock.wait();
                        }
                    }
                    // Requesting a collection and finalization first means the free and used
                    // figures leave out garbage that has not yet been collected.
                    if(shouldRunGC) { 
                        System.gc();
                        System.runFinalization();
                    } 
                    Runtime rt = Runtime.getRuntime();
                    long totalMem = rt.totalMemory();
                    long freeMem  = rt.freeMemory();
                    // Used memory is derived, for example a total of 268435456 minus 67108864 free
                    // gives 201326592.
                    long usedMem = totalMem - freeMem;  
                    writeToFile(
                            javaMemTraceString,
                            new Object[] { RFTMemDump.toString(totalMem),
                                    RFTMemDump.toString(freeMem), RFTMemDump.toString(usedMem) });
                    // A suspendDump that arrives during this sleep takes effect on the next pass,
                    // which then parks in the wait above.
                    Thread.sleep((long)intervalToDump);
                } catch (InterruptedException e) { 
                    // ignore
                }
            }
        } 
    }
    
    /**
     * Receives every trace line. setTraceDump can replace the default TraceDump with another
     * implementation.
     */
    public interface ITraceDump {
        void writeToFile(String message, Object[] args);   
    }
    private class TraceDump implements ITraceDump {

        FtDebug debug = new FtDebug("MemTrace");
        /**
         * Null messages are dropped, and every other message goes with its arguments to the
         * MemTrace debug channel.
         */
        public void writeToFile(String message, Object[] args) {
            if (message != null){
                debug.memTrace(message, args);
            }
            
        } 
        
    }
}
