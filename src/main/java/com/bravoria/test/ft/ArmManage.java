/*
 * Tracks ARM transactions for a script run through one shared instance: a stack of open
 * transactions, a separate current action, a list of top-level names, and a map of named user
 * timers. Start methods get the broker from ArmBrokerFactory and open a transaction under a given
 * parent. Each start either pushes the new transaction, makes it the current action, or both. Stop
 * methods end transactions through the broker and drop them from that state.
 * startUserArmTransaction and stopUserArmTransaction do nothing unless setArmEnabled(true) was
 * called, and they close the current action or a top-level stack entry before opening or closing a
 * timer.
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
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Stack;

public class ArmManage implements IArmable
{

	/**
	 * Created lazily by getInstance, which is synchronized so concurrent first calls get the same
	 * object.
	 */
	private static ArmManage instance = null;

	private static FtDebug debug = new FtDebug("ArmManage");
	
	/**
	 * The transaction ended by sendActionArmInfoStop; it is held apart from the stack, so setting
	 * it neither pushes nor pops.
	 */
	private ArmInfo curAction = null;

	public static synchronized ArmManage getInstance()
	{
		if (instance == null)
		{
			instance = new ArmManage();
		}
		return instance;
	}

	/**
	 * Reassigned from ArmBrokerFactory before each broker call, so a value set from outside is
	 * replaced.
	 */
	public IArmBroker armBroker = null;
	
	/**
	 * Open ArmInfo entries, oldest at the bottom; null until the first setArmInfo and again after
	 * clear, so readers check for null.
	 */
	public Stack m_ArmInfoStack = null;

	/**
	 * Holds transaction names, not ArmInfo objects; the user-transaction methods compare its size
	 * against one.
	 */
	public Stack topLevelStack = new Stack();
	
	/**
	 * Maps a transaction name to its open user-timer ArmInfo; an entry exists only between that
	 * timer's start and stop.
	 */
	public Hashtable userTimer = new Hashtable();
	
	/**
	 * Names passed to startUserArmTransaction and not yet to stopUserArmTransaction; being a list,
	 * a repeated name is held twice and each stop removes one copy.
	 */
	private ArrayList timerTransactions = new ArrayList();

	/**
	 * Changed only through setArmEnabled; getArmEnabled reads a file and never updates this field.
	 */
	public boolean m_ArmEnabled = false;
	
	public void setArmEnabled(boolean armEnabled)
	{
		m_ArmEnabled = armEnabled;
	}
	
	public ArrayList getTimerTrasactions()
	{
		return timerTransactions;
	}
	/**
	 * Decides from RFTArmEnable.config in the install directory: the first line containing "true"
	 * or "false" wins, with "true" checked first, so a line holding both gives true; a missing
	 * file, an I/O error or a file with neither word gives false.
	 */
	public boolean getArmEnabled()
	{			
		String filepath = JavaSystemUtilities.getInstallDir() + File.separatorChar + "RFTArmEnable.config";
		
		boolean armFlag = false; 
		try
		{ 
	        BufferedReader input =  
	            new BufferedReader(new FileReader(filepath)); 
	         
			String s = "";
	
			while ((s = input.readLine()) != null)
			{
				if (s.indexOf("true")!= -1)
				{
					armFlag = true;
					break;
				}
				else if (s.indexOf("false")!= -1)
				{
					armFlag = false;
					break;
				}
			}
			input.close(); 
		}
		catch(FileNotFoundException e)
		{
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
	
	public boolean armActive()
	{
		return m_ArmEnabled;
	}
	
	@Override
	public void setArmInfo(ArmInfo armInfo)
	{
		// The only place the stack is created, so it reappears here after clear has set it to
		// null.
		if (m_ArmInfoStack == null)
		{
			m_ArmInfoStack = new Stack();
		}
		m_ArmInfoStack.push(armInfo);
	}
	
	public void removeArmInfo(ArmInfo armInfo)
	{
		// Removes the first matching entry wherever it sits, not just the top; expects the stack
		// to exist.
		m_ArmInfoStack.remove(armInfo);
	}

	public ArmInfo getArmInfo()
	{
		if ((m_ArmInfoStack == null) || (m_ArmInfoStack.empty()))
			return null;
		return (ArmInfo) m_ArmInfoStack.peek();
	}
	
	public ArmInfo getFirstArmInfo()
	{
		if ((m_ArmInfoStack == null) || (m_ArmInfoStack.empty()))
			return null;
		// The bottom entry, that is the oldest transaction still open.
		return (ArmInfo) m_ArmInfoStack.firstElement();
    }
	    
	public ArmInfo popArmInfo()
	{
		if ((m_ArmInfoStack == null) || (m_ArmInfoStack.empty()))
			return null;
		return (ArmInfo) m_ArmInfoStack.pop();
	}

	public void sendActionArmInfoStart(ArmInfo parentArmInfo, String[] names,
			String[] values, String transName)
	{
		// The caller's names and values are replaced by two empty strings each before the broker
		// call.
		names = new String[] { "" + "", "" + ""};
		values = new String[] { "" + "", "" + ""};
		armBroker = ArmBrokerFactory.getArmBrokerImpl();
		ArmInfo newArmInfo = armBroker.armTransactionStart(parentArmInfo, names, values, null, transName);

		// Becomes the current action only; it is not pushed, so popArmInfo and the top-stop loop
		// never see it.
		this.SetCurAction(newArmInfo);

	}
	
	/**
	 * Stops the current action's transaction with the good status, 0.
	 */
	public void sendActionArmInfoStop()
	{
		sendActionArmInfoStop(0);
	}

	/**
	 * Stops the top transaction with the good status, 0.
	 */
	public void sendTopArmInfoStop()
	{
		sendTopArmInfoStop(0);
	}

	public void sendActionArmInfoStop(int status)
	{
		// Propogate failures if the current action is a failure.
		// How do we know it's a failure - status = 2
		
		if (status == 2)				
			propogateFailures();

		armBroker = ArmBrokerFactory.getArmBrokerImpl();
		
		ArmInfo armInfo = this.getCurAction();
		// With no current action nothing reaches the broker, though a status of 2 has already
		// marked stack entries as failed.
		if (armInfo == null)
			return;
		
		armBroker.armTransactionStop(armInfo, status);
		this.clearCurAction();
		
	}
	
	private void propogateFailures()
	{
		// Walk the stack from the top down, marking each transaction as failed
		// until one that has already failed is reached.
		
		if ((m_ArmInfoStack == null) || (m_ArmInfoStack.size() <= 0))
			return;

		// Example, bottom to top A(ok), B(failed), C(ok): C is set failed, B ends the loop, and A
		// keeps its status.
		for (int i = m_ArmInfoStack.size() - 1; i >= 0; i--)
		{
			ArmInfo curInfo = (ArmInfo)m_ArmInfoStack.get(i);
			if (curInfo.getStatus() == true)
				curInfo.setStatus(false);
			else
				break;
			// a transaction at some level is in error, give up propogating up
		}
	
	}

	public void sendTopArmInfoStart(ArmInfo parentArmInfo, String[] names,
			String[] values, String transName)
	{
		names = new String[] { "" + "", "" + ""};
		values = new String[] { "" + "", "" + ""};
		armBroker = ArmBrokerFactory.getArmBrokerImpl();

		ArmInfo newArmInfo = armBroker.armTransactionStart(parentArmInfo, names, values, null, transName);
		setArmInfo(newArmInfo);
	}

	public void sendTopArmInfoStop(int status)
	{
		armBroker = ArmBrokerFactory.getArmBrokerImpl();
		ArmInfo armInfo = null;

		if (this.getCurAction() != null)
			debug.debug("In ArmManage in sendTopArmInfoStop Name=="+this.getCurAction().getTransName());
		// Ends the current action first; the loop below then empties the whole stack.
		this.sendActionArmInfoStop(status);
		
		String mainName = null;

		// Bottom entry's name, compared with each popped name below.
		if (this.getFirstArmInfo() != null)
		{
			mainName=this.getFirstArmInfo().getTransName();
		}
		
		while ((m_ArmInfoStack != null) && !m_ArmInfoStack.isEmpty())
		{
			armInfo = popArmInfo();
		
			String transName = armInfo.getTransName();
			if (transName.equals(mainName))
			{
				// Repeats the action stop for the bottom entry; it reaches the broker only if a
				// current action is set, and with status 2 it marks the remaining entries failed.
				sendActionArmInfoStop(status);
			}

				
			debug.debug("sendTopArmInfoStop=="	+ transName);
				
			// Open user timers are stopped by name, with status 0 and removal from the map; other
			// entries are stopped with the given status.
			ArmInfo useArmInfo = (ArmInfo) userTimer.get(transName);
			if (useArmInfo != null)
				sendUserTimerArmInfoStop(transName);
			else
				armBroker.armTransactionStop(armInfo, status);
		}		
	}
	
	
	public void sendUserTimerArmInfoStart(ArmInfo parentArmInfo,
			String[] names, String[] values, String transName)
	{
		// A name already timing is ignored, so a second start does not open a second transaction.
		if (userTimer.get(transName) != null)
		{
			if (FtDebug.DEBUG)
				debug.debug(" the "+transName+"timerStart exists ");
			return;
		}
		names = new String[] { "" + "", "" + ""};
		values = new String[] { "" + "", "" + ""};
		armBroker = ArmBrokerFactory.getArmBrokerImpl();

		// The new timer becomes the current action, the map entry for its name and the new stack
		// top at once.
		ArmInfo newArmInfo = armBroker.armTransactionStart(parentArmInfo, names, values, null, transName);
		this.SetCurAction(newArmInfo);
		userTimer.put(transName, newArmInfo);
		setArmInfo(newArmInfo);
	}

	public void sendUserTimerArmInfoStop(String transName)
	{
		ArmInfo userTimerArmInfo = (ArmInfo) userTimer.get(transName);
		debug.debug("transName = " + transName);
		if (userTimerArmInfo == null)
		{
			if (FtDebug.DEBUG)
				debug.error(" Have not start the transaction" + transName);
			return;
		}
		debug.debug("USER TIMER INFO STOP BEGIN");
		armBroker = ArmBrokerFactory.getArmBrokerImpl();

		armBroker.armTransactionStop(userTimerArmInfo, 0);
		debug.debug("USER TIMER ARM INFO STOPS ");
		userTimer.remove(transName);
		// Dropped from the stack wherever it sits, and the current action is cleared even if it
		// held another transaction.
		removeArmInfo(userTimerArmInfo);
		this.clearCurAction();
		debug.debug("SENT USERTIMER ARM INFO STOP SUCCESSFULLY");
	}

	public void startUserArmTransaction(String transactionName)
	{
		if (!this.armActive())
			return;
		timerTransactions.add(transactionName);
		// A current action whose name is not top level is ended before the timer starts.
		if(this.getCurAction() != null)
		{
			if (!topLevelStack.contains(this.getCurAction().getTransName()))
			{
				if (FtDebug.DEBUG)
					debug.debug ("In startArmTransaction in sendActionArmInfoStop == " +this.getCurAction().getTransName());
				this.sendActionArmInfoStop(0);
			}
		}
		// A name already top level is only recorded in timerTransactions; no second timer starts.
		if (!topLevelStack.contains(transactionName))
		{
			topLevelStack.add(transactionName);
			String[] names = new String[] { "", "" };
			String[] values = new String[] { "", "" };
			if (topLevelStack.size() > 1)
			{	
				// With another top-level name open, the stack top is popped and stopped unless it
				// is an open user transaction, and its name leaves topLevelStack.
				if (!timerTransactions.contains(this.getArmInfo().getTransName()))
				{
					this.SetCurAction(this.popArmInfo());
					if (this.getCurAction() != null)
						if (FtDebug.DEBUG)
							debug.debug ("In startArmTransaction in sendTopLevleArmInfoStop==" +this.getCurAction().getTransName());
					String transName = this.getCurAction().getTransName();
					this.sendActionArmInfoStop(0);
					if (topLevelStack.contains(transName))
						topLevelStack.remove(transName);
				}
			}
			if (FtDebug.DEBUG)
				debug.debug ("In startArmTransaction in sendTopLevleArmStart==" +transactionName+"==and==parent Name== "+this.getArmInfo().getTransName());
			// The parent is the stack top after any pop; the timer is then pushed and becomes the
			// current action.
			this.sendUserTimerArmInfoStart(this.getArmInfo(),names,values,transactionName);
 		}
	}

	public void stopUserArmTransaction(String transactionName)
	{    
		if (this.armActive() == false)
			return;
		// Removes one recorded copy of the name even if no timer for it is open.
		timerTransactions.remove(transactionName);
		if (this.getCurAction() != null)
		{
			if (!topLevelStack.contains(this.getCurAction().getTransName()))
			{
				if (FtDebug.DEBUG)
					debug.debug ("In startArmTransaction in sendActionArmInfoStop == " +this.getCurAction().getTransName());
				this.sendActionArmInfoStop(0);
			}
		}
		// With more than one top-level name open, the stack top is popped and stopped unless it is
		// an open user timer.
		if (topLevelStack.size() >  1 && !userTimer.containsKey(this.getArmInfo().getTransName()))
		{
			this.SetCurAction(this.popArmInfo());
			if (this.getCurAction() != null)
				if (FtDebug.DEBUG)
					debug.debug ("In startArmTransaction in sendTopLevleArmInfoStop==" +this.getCurAction().getTransName());
			String transName = this.getCurAction().getTransName();
			this.sendActionArmInfoStop(0);
			if (topLevelStack.contains(transName))
				topLevelStack.remove(transName);     			
		}
		// Only a top-level name has a timer to stop; the current action is set to the stack top
		// first, and sendUserTimerArmInfoStop then clears it.
		if (topLevelStack.contains(transactionName))
		{
			topLevelStack.remove(transactionName);
			this.SetCurAction(this.getArmInfo());
			this.sendUserTimerArmInfoStop(transactionName);
		}
	}
	/**
	 * Leaves timerTransactions, m_ArmEnabled, the broker and the application name unchanged; the
	 * next setArmInfo recreates the stack.
	 */
	public void clear()
	{
		if (m_ArmInfoStack != null)
			m_ArmInfoStack.clear();
		m_ArmInfoStack = null;
		curAction = null;
		userTimer.clear();
		topLevelStack.clear();
	}
    public void SetCurAction(ArmInfo armInfo)
    {
        curAction = armInfo;
    }
    
    public ArmInfo getCurAction()
    {
        return curAction;
    }
    
    public void clearCurAction()
    {
        curAction = null;
    }
	public void setApplicationName(String appName)
	{
		// Written to a static field of RpaIsolationConstants, so the value is shared beyond this
		// instance.
		RpaIsolationConstants.ApplicationName = appName;
	}
	public String getApplicationName()
	{
		return RpaIsolationConstants.ApplicationName;
	}
}
