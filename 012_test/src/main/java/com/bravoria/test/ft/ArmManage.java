/*
 * Tracks ARM transactions sent through an IArmBroker during a test run. It keeps a stack of open
 * ArmInfo transactions, one current action held apart from that stack, and a table of named user
 * timers that are also pushed on the stack. Top-level starts push onto the stack, action starts
 * only replace the current action, and user-timer starts do both and record the name.
 * sendTopArmInfoStop closes the current action, opens a closing action under the oldest
 * transaction, then pops and stops everything still open.
 */
package com.bravoria.test.ft;

import com.ibm.rational.test.lt.arm.ArmBrokerFactory;
import com.ibm.rational.test.lt.arm.ArmInfo;
import com.ibm.rational.test.lt.arm.IArmBroker;
import com.ibm.rational.test.lt.arm.IArmable;
import com.ibm.rational.test.lt.arm.RpaIsolationConstants;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.JavaSystemUtilities;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;

public class ArmManage implements IArmable
{
    /**
     * Lazily creates one shared instance, and synchronized keeps two threads from creating two
     * instances on first use; instances built through the public constructor do not share its
     * state.
     */
    public static synchronized ArmManage getInstance()
    {
        if(instance == null)
        {
            instance = new ArmManage();
        }
        return instance;
    }

    public void setArmEnabled(boolean armEnabled)
    {
        m_ArmEnabled = armEnabled;
    }

    /**
     * Reads RFTArmEnable.config from the directory in IBM_RATIONAL_RFT_INSTALL_DIR and never
     * touches m_ArmEnabled. The first line holding "true" or "false" decides, with "true" checked
     * first, so "on=true,false" gives true. A missing file, a read error or a file with neither
     * word gives false.
     */
    public boolean getArmEnabled()
    {
        String filepath=JavaSystemUtilities.getenv("IBM_RATIONAL_RFT_INSTALL_DIR") + "\\RFTArmEnable.config";
        boolean armFlag = false;
        try
        {
            BufferedReader input = new BufferedReader(new FileReader(filepath));
            String s = "";
            while((s = input.readLine())!=null)
            {
                if(s.indexOf("true")!=-1)
                {
                    armFlag = true;
                    break;
                }
                 else if(s.indexOf("false")!=-1)
                {
                    armFlag = false;
                    break;
                }
            }
            input.close();
        } catch(FileNotFoundException e) {
            if(FtDebug.DEBUG)
                debug.debug("ArmMange.getArmEnabled(): Could not find RFTArmEnable.config");
        }
        catch(IOException e)
        {
            if(FtDebug.DEBUG)
                debug.debug("ArmMange.getArmEnabled(): I/O exception for RFTArmEnable.config");
        }
        return armFlag;
    }

    /**
     * Reports only the flag given to setArmEnabled, not the config file.
     */
    public boolean armActive()
    {
        return m_ArmEnabled;
    }

    /**
     * The stack starts null and clear() sets it back to null, so it is created here on first use.
     */
    public void setArmInfo(ArmInfo armInfo)
    {
        if(m_ArmInfoStack == null)
        {
           m_ArmInfoStack = new Stack();
        }
        m_ArmInfoStack.push(armInfo);
    }

    /**
     * Expects a setArmInfo since construction or clear(); Vector.remove drops only the first equal
     * element and leaves the stack unchanged if none matches.
     */
    public void removeArmInfo(ArmInfo armInfo)
    {
        m_ArmInfoStack.remove(armInfo);
    }

    public ArmInfo getArmInfo()
    {
        ArmInfo armInfo;
        if(m_ArmInfoStack == null || m_ArmInfoStack.empty())
        {
           armInfo = null;
       } else
       {
           armInfo = (ArmInfo)m_ArmInfoStack.peek();
       }
       return armInfo;
    }

    /**
     * Returns the bottom, oldest transaction, which sendTopArmInfoStop treats as the main one.
     */
    public ArmInfo getFirstArmInfo()
    {
        ArmInfo armInfo;
        if(m_ArmInfoStack == null || m_ArmInfoStack.empty())
        {
           armInfo = null;
        }else
        {
            armInfo = (ArmInfo)m_ArmInfoStack.firstElement();
        }
        return armInfo;
    }

    public ArmInfo popArmInfo()
    {
        ArmInfo armInfo;
        if(m_ArmInfoStack == null || m_ArmInfoStack.empty())
        {
            armInfo = null;
        }else
        {
            armInfo = (ArmInfo)m_ArmInfoStack.pop();
        }
        return armInfo;
     }

    /**
     * The caller's names and values are replaced by two empty strings each. The new transaction
     * becomes the current action without being pushed, so only sendActionArmInfoStop closes it.
     */
    public void sendActionArmInfoStart(ArmInfo parentArmInfo, String names[], String values[], String transName)
    {
        names = (new String[] {"",""});
        values = (new String[] {"",""});
        armBroker = ArmBrokerFactory.getArmBrokerImpl();
        ArmInfo newArmInfo = armBroker.armTransactionStart(parentArmInfo, names, values, null, transName);
        SetCurAction(newArmInfo);
    }

    /**
     * Stops the current action with status 0 and forgets it; with none open it does nothing after
     * fetching the broker.
     */
    public void sendActionArmInfoStop()
    {
        armBroker = ArmBrokerFactory.getArmBrokerImpl();
        ArmInfo armInfo = getCurAction();
        if(armInfo == null)
            return;
        armBroker.armTransactionStop(armInfo, 0);
        clearCurAction();
    }

    /**
     * Sends the same start as an action but pushes the result instead of making it current.
     */
    public void sendTopArmInfoStart(ArmInfo parentArmInfo, String names[], String values[], String transName)
    {
        names = (new String[] {"",""});
        values = (new String[] {"",""});
        armBroker = ArmBrokerFactory.getArmBrokerImpl();
        ArmInfo newArmInfo = armBroker.armTransactionStart(parentArmInfo, names, values, null, transName);
        setArmInfo(newArmInfo);
    }

    /**
     * Needs at least one open transaction, because the oldest one's name is read after the closing
     * action starts.
     */
    public void sendTopArmInfoStop()
    {
        String names[] = {
            "",""
        };
        String values[] = {
            "",""
        };
        armBroker = ArmBrokerFactory.getArmBrokerImpl();
        ArmInfo armInfo = null;    
        if(getCurAction() != null)
        	debug.debug("In ArmManage in sendTopArmInfoStop Name==" + getCurAction().getTransName());
        sendActionArmInfoStop();
        // The closing action is a child of the oldest transaction and becomes current, so it has
        // to end before that parent is stopped.
        sendActionArmInfoStart(getFirstArmInfo(), names, values, "Close App:" + getApplicationName());
        
        // Unwind every open transaction; user timers are stopped through their own path
        String mainName = getFirstArmInfo().getTransName();
        while(!m_ArmInfoStack.isEmpty())
        {
           armInfo = popArmInfo();
           String transName = armInfo.getTransName();
           // When the main transaction comes off the stack, its closing action is still current
           // and is stopped first, so the child ends before the parent.
           if(transName.equals(mainName))
               sendActionArmInfoStop();
           debug.debug("sendTopArmInfoStop==" + transName);
           ArmInfo useArmInfo=(ArmInfo)userTimer.get(transName);
           // A user timer is stopped through its own method, which also takes it out of the timer
           // table.
           if(useArmInfo!=null)
           {
        	   sendUserTimerArmInfoStop(transName);
           }else
           {
            	armBroker.armTransactionStop(armInfo, 0);
          }
        }
    }

     /**
      * A name already in the timer table is ignored, so the first timer of that name stays.
      * Otherwise the new transaction becomes current, is recorded by name and is pushed, which
      * lets sendTopArmInfoStop find it while unwinding.
      */
     public void sendUserTimerArmInfoStart(ArmInfo parentArmInfo, String names[], String values[], String transName)
    {
        if(userTimer.get(transName) != null)
        {
        	if(FtDebug.DEBUG)
        		debug.debug(" the " + transName + "timerStart exists ");
                return;
            }
            names = (new String[] {"",""});
            values = (new String[] {"",""});
            armBroker = ArmBrokerFactory.getArmBrokerImpl();
            ArmInfo newArmInfo = armBroker.armTransactionStart(parentArmInfo, names, values, null, transName);
            SetCurAction(newArmInfo);
            userTimer.put(transName, newArmInfo);
            setArmInfo(newArmInfo);
     }

    /**
     * An unknown name is only logged, in debug mode. Otherwise the current action is stopped
     * first, then the timer, and the timer leaves both the table and the stack.
     */
    public void sendUserTimerArmInfoStop(String transName)
    {
        ArmInfo userTimerArmInfo = (ArmInfo)userTimer.get(transName);
        debug.debug("transName = " + transName);
            if(userTimerArmInfo == null)
            {
                if(FtDebug.DEBUG)
                   debug.error(" Have not start the transaction" + transName );
                return;
            }
            debug.debug("USER TIMER INFO STOP BEGIN");

            sendActionArmInfoStop();
            armBroker = ArmBrokerFactory.getArmBrokerImpl();
            armBroker.armTransactionStop(userTimerArmInfo, 0);
            debug.debug("USER TIMER ARM INFO STOPS ");
            userTimer.remove(transName);
            removeArmInfo(userTimerArmInfo);
            debug.debug("SENT USERTIMER ARM INFO STOP SUCCESSFULLY");

     }

    /**
     * Resets the transaction state but leaves the enabled flag and the broker as they were.
     */
    public void clear()
    {
       if(m_ArmInfoStack != null)
           m_ArmInfoStack.clear();
       m_ArmInfoStack = null;
       curAction=null;
        userTimer=new Hashtable();
        topLevelStack.clear();
    }
    public void SetCurAction(ArmInfo armInfo)
    {
          curAction = armInfo;
    }
    public ArmInfo getCurAction() {
        return curAction;
    }

    public void clearCurAction()
    {
        curAction=null;
    }

    /**
     * Writes a static field of RpaIsolationConstants, so the name is shared by all its readers,
     * not kept per instance.
     */
    public void setApplicationName(String appName)
    {
        RpaIsolationConstants.ApplicationName = appName;
    }
    
    public String getApplicationName()
    {
        return RpaIsolationConstants.ApplicationName;
    }
    
    public ArmManage()
    {
        armBroker = null;
        m_ArmInfoStack = null;
        topLevelStack=new Stack();
        userTimer =new Hashtable();
        m_ArmEnabled = false;
    }

    /**
     * Fetched again from ArmBrokerFactory on each send call.
     */
    public IArmBroker armBroker;
    public Stack m_ArmInfoStack;
    public Stack topLevelStack;
    /**
     * Maps each user-timer name to its ArmInfo from its start until its stop.
     */
    public Hashtable userTimer;
    public boolean m_ArmEnabled;
    private static ArmManage instance = null;
    private static FtDebug debug = new FtDebug("ArmManage");
    private ArmInfo curAction = null;

}
