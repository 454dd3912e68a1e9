package com.bravoria.test.ft.wswplugin.dialogs;

import com.bravoria.test.ft.cm.RationalCMInterruptedException;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * 
 * This class implements the IActionMontor interface that is used by the toolkit
 * to return information regarding the operations that are being performed
 * 
 *
 */
public class UIFeedback implements IActionMonitor
{
	IProgressMonitor m_pm;		//The progress monitor which is used to give the feedback
	double m_fTotalProgress;	//Private Data member to keep track of progress
	int m_nCount;				//Can be set when the size of the operation is known
	int m_nConfidence;			//COnfidence Level used to indicate the ranges and forms of the information returned
	double m_fIncrementBy;		//Amount of work reported per progress update
	public static final int POINT_COUNT = 100;
	/*
	 * constructor that takes in a progress monitor which serves as a delegate
	*/
	public UIFeedback(IProgressMonitor pm)
	{
		m_pm = pm;
		m_fTotalProgress=0.0;
		m_nConfidence=1;
		// Defaults assume five steps at confidence 1 until setItemCount is called.
		m_nCount=5;
	}

	/*
	 * cosntrucor
	 */
	public UIFeedback()
	{
		m_fTotalProgress=0.0;
		m_pm = null;
		m_nConfidence=1;
		m_nCount=5;
	}

	/*
	 * when the operation is known to begin the class is inialized with size and confidence
	 */
	public void setItemCount(int nCount,int nConfidence)
	{
		m_nConfidence=nConfidence;
		m_nCount=nCount;
	}

	/*
	 * updateProgress()
	 * updates the progress information
	 * parameters: String sMessage
	 * return value: none
	 */
	public void updateProgress(String sMessage)
	{
		// Prevents division by zero in the step sizes below.
		if (m_nCount==0)
			m_nCount=1;
		
		if(m_pm != null)
			m_pm.subTask(sMessage);//display in the subTask area
		
		if (m_nConfidence==3){
			// Integer division happens before widening, e.g. a count of 3 gives 33, not 33.3;
			// counts above 100 give 0.
			m_fIncrementBy = POINT_COUNT/m_nCount;
			m_fTotalProgress=m_fTotalProgress + m_fIncrementBy;
		}
		else if (m_nConfidence==2 ||
			m_nConfidence==1){
			// Confidence 1 or 2 uses shrinking bands; with the default count of 5 the step is 70/5
			// = 14.
			if (m_fTotalProgress < 70)
				m_fIncrementBy = 70/m_nCount;
			else if (m_fTotalProgress < 80)
				m_fIncrementBy = 5;
			else if (m_fTotalProgress < 90)
				m_fIncrementBy = 3;
			else if (m_fTotalProgress < 95)
				m_fIncrementBy += 1;
			m_fTotalProgress=m_fTotalProgress + m_fIncrementBy;
		}
		//display progress
		if (m_pm != null){
			// Every call reports at least one unit, even when the step came out as zero.
			if (m_fIncrementBy <= 0)
				m_fIncrementBy = 1;
			// Once the total reaches 100, the full POINT_COUNT is reported in one step.
			if (m_fTotalProgress >= 100)
				m_fIncrementBy = POINT_COUNT;
			m_pm.worked((int)m_fIncrementBy);
		}
	}

	/*
	 * checkCancel()
	 * checks to see if the progress monitor has been cancelled
	 * parameters: none
	 * return value: nothing
	 */
	public void checkCancel()
	{
		if(m_pm != null)
		{
			boolean bisCanceled=m_pm.isCanceled();
			if(bisCanceled)
			{
				// checkCancel declares no exceptions, so this exception is unchecked and unwinds
				// the caller's operation.
				String sInterrupt=Message.fmt("wsw.cminterrupt");

				RationalCMInterruptedException rcmie=new RationalCMInterruptedException(sInterrupt);
				throw rcmie;
			}
		}
	}

	/*
	 * verbose()
	 * function called by the RFT SDK to call with any progress information
	 * parameters: String sMessage -- information of the progress for the use interface
	 * return value: none
	 */
	public void verbose(String sMessage)
	{
		updateProgress(sMessage);
	}

	/*
	 * method that  is called to fire notable events
	 */
	public void highLevel(String sMessage)
	{
		updateProgress(sMessage);
	}

	/*
	 * method that is when a major operation is called
	 */
	public void action(String sMessage)
	{
		updateProgress(sMessage);
	}

	/*
	 * indicates the level of detail for information provided by this interface
	 */
	public int getDetailLevel()
	{
		// Always reports detail level 3.
		return 3;
	}

	public void beginTask(String name,int totalworked)
	{
		if(m_pm != null)
			m_pm.beginTask(name,totalworked);
	}

	/*
	 * true if the user has hit the cancel button as indicated by the progress
	 * monitor that it is delegating for
	 */
	public boolean isCanceled()
	{
		// Without a monitor, nothing can be canceled and checkCancel never throws.
		if(m_pm != null)
			return m_pm.isCanceled();

		return false;
	}

	public void done()
	{
		if(m_pm != null)
			m_pm.done();
	}
	
	public void subTask(String name){
		if (m_pm != null)
			m_pm.subTask(name);
	}

	public void worked(int work){
		if (m_pm != null)
			m_pm.worked(work);
	}
}
