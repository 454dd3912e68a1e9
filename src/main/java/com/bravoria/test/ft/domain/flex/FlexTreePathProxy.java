package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;

public class FlexTreePathProxy extends FlexListLabelProxy {

	private String m_path = null;
	
	public FlexTreePathProxy(FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID) {
		super(theDomain, channel, theAutomationID);
		m_path = (String) getProperty("automationName");
	}
	
	public FlexTreePathProxy(FlexTestDomainImplementation theDomain, String theAutomationID) {
		super(theDomain, theAutomationID);
		m_path = (String) getProperty("automationName");
	}	
	
	/**
	 * Gets the path for this item.
	 * @return path for this item
	 */
	public String getPath(){
		// An empty automationName is treated the same as a missing one, so callers only need to
		// check for null.
		if (m_path == null || m_path.equals(""))
			return null;
		else
			return m_path;
	}

	/**
	 * Returns the path till the parent element.
	 * @return the parent path.
	 */
	public String getParentPath(){
		// The path uses ">" between levels, e.g. "A>B>C" gives "A>B"; a top-level item with no ">"
		// gives null.
		int index = (m_path == null) ? -1 : m_path.lastIndexOf(">");
		String parentPath = null;
		if (index > 0)
			parentPath =  m_path.substring(0,index);
		return parentPath;
	}
	
	/**
	 * Returns the number of separators in the path string
	 * @return the depth of this item, or -1 if there is no path.
	 */
	public int getPathLength(){
		// Depth counts separators: "A" is 0 and "A>B>C" is 2. A null path throws inside the try,
		// so -1 is returned.
		int length = -1;
		try{
			String[] pathArray = m_path.split(">");
			length =  pathArray.length -1;
		}catch (Exception e) {}
		return length;
	}
	

}
