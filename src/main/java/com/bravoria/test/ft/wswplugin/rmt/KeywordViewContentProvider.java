/*
 * Supplies a JFace tree viewer with keywords fetched through RQMConnect and, under each keyword,
 * its steps. A String input becomes a keyword query, one KeywordNode is built per result, and a
 * background job then loads each node's steps and refreshes that node in the viewer on the display
 * thread. Step lists are fetched lazily per node and cached until setReload clears the retrieved
 * flag. inputChanged must have stored the viewer before the job's refreshes run, and setSearchTag
 * and setProjectArea should be called before the query is made.
 */
package com.bravoria.test.ft.wswplugin.rmt;

import com.ibm.rqm.keyword.library.RQMConnect;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;

/**
 * This class is used to provide keywords and their steps to the keyword view.
 */
public class KeywordViewContentProvider implements IStructuredContentProvider, ITreeContentProvider
{
    /**
     * Filter passed to every keyword query; null until setSearchTag is called.
     */
    private String searchTag = null;
    private Viewer viewer = null;
    /**
     * The current step-retrieval job; replaced on every load and stopped on dispose.
     */
    private KeywordDetailer detailer = null;
    private String projArea = null;
    
    /**
     * Shared empty result for inputs that yield no elements.
     */
    private static Object[] EMPTY_ARRAY = new Object[0];
    
    /**
     * One step row under a keyword, holding the step kind and its text; the one-argument
     * constructor leaves type null and is used by KeywordNode.
     */
    class KeywordStepNode implements IAdaptable
    {
    	private String name;
    	private String type;
    	private KeywordNode parent;
    	
    	public KeywordStepNode(String name)
    	{
    		this.name = name;
    	}

    	public KeywordStepNode(String type, String name)
    	{
    		this.type = type;
    		this.name = name;
    	}

    	public String getName()
    	{
    		return name;
    	}
    	
    	public String getType()
    	{
    		return type;
    	}
    	
    	public void setParent(KeywordNode parent)
    	{
    		this.parent = parent;
    	}
    	
    	public KeywordNode getParent()
    	{
    		return parent;
    	}
    	
    	public String toString()
    	{
    		return getName();
    	}

    	public Object getAdapter(Class key)
    	{
    		return null;
    	}
    	
    }
    
    /**
     * A keyword row: its title, its identifying URL and a cached list of step nodes filled on the
     * first getChildren call.
     */
    class KeywordNode extends KeywordStepNode
    {
    	private ArrayList<KeywordStepNode> children;
    	private URL keywordId;
    	/**
    	 * True once steps have been fetched; getChildren skips the remote call while it is set.
    	 */
    	private boolean retrieved = false;
    	
    	public KeywordNode(String name, URL url)
    	{
    		super(name);
    		keywordId = url;
    		children = new ArrayList<KeywordStepNode>();
    	}

    	public URL getId()
    	{
    		return keywordId;
    	}
    	
    	public void addChild(KeywordStepNode child)
    	{
    		children.add(child);
    		child.setParent(this);
    	}

    	public void removeChild(KeywordStepNode child)
    	{
    		children.remove(child);
    		child.setParent(null);
    	}
    	
    	public KeywordStepNode[] getChildren()
    	{
    		String name = getName();
    		// A keyword with an empty name is never fetched; otherwise the list is cleared first
    		// so a reload does not duplicate steps.
    		if (!name.equals("") && !isRetrieved())
    		{
    			children.clear();
    			String desMsg = Message.fmt("wsw.keywordview.keyword.description");
    			List keywordSteps = RQMConnect.getKeywordSteps(name, keywordId, desMsg);
    			if (keywordSteps!=null) {
    				for(int i=0; i<keywordSteps.size(); ++i) {
    					// Each entry is taken as type then step text; null or shorter entries are
    					// skipped and both parts trimmed, e.g. {" execution ", " Click OK"} gives
    					// type execution and name Click OK.
    					String[] typeAndStep = (String[])keywordSteps.get(i);
    					if (typeAndStep!=null && typeAndStep.length>=2) {
    						addChild(new KeywordStepNode(
    									typeAndStep[0].toString().trim(),
    									typeAndStep[1].toString().trim()));
    					}
    				}
    			}
	    		// Set even when the query returned null, so nothing is fetched again until
	    		// setReload(true).
	    		retrieved=true;
    		}
		return children.toArray(new KeywordStepNode[children.size()]);
    	}    		
    	
    	/**
    	 * Reads only steps already fetched and never triggers a fetch, so an unfetched keyword
    	 * reports no children.
    	 */
    	public boolean hasChildren()
    	{
    		if (children.size()>0)
    			return true;
    		
    		return false;
    	}

    	public boolean isRetrieved()
    	{
    		return retrieved;
    	}
    	
    	public int getStepCount()
    	{
    		return children.size();
    	}
    	
    	/**
    	 * setReload(true) clears retrieved so the next getChildren fetches again; false marks the
    	 * list as current.
    	 */
    	public void setReload(boolean reload)
    	{
    		retrieved = !reload;
    	}
    }
    
    /**
     * Stores the viewer for KeywordUpdator to refresh rows; the old and new inputs are not used.
     */
    public void inputChanged(Viewer v, Object oldInput, Object newInput)
	{
    	viewer = v;
	}
	
    public void dispose() {
        // halt the background step retrieval
        if (detailer!=null)
            detailer.stop();
    }
	
    public void setSearchTag(String tag)
    {
    	searchTag = tag;
    }
    
    public void setProjectArea(String project)
    {
    	projArea = project;
    }
    
    /**
     * A String input chooses the query: the localized next or previous label pages through
     * keywords of the stored project area, and any other string is used as the project area name;
     * a KeywordNode input yields its steps.
     */
    public Object[] getElements(Object parent)
	{
    	if (parent == null)
    		return EMPTY_ARRAY;
    	
    	if (parent instanceof String) {
    		
    		String actionStr = (String)parent;
    		
    		if(Message.fmt("wsw.rft.keywordviewpart.nextkeywords").equals(actionStr)) 
    			return loadKeywords(projArea, "next");
    		   		
    		if(Message.fmt("wsw.rft.keywordviewpart.prevkeywords").equals(actionStr)) 
    			return loadKeywords(projArea,  "prev");
    		
    		else
    			return loadKeywords((String)parent, null);

    	}
    	
    	if (parent instanceof KeywordNode)
    	{
    		return ((KeywordNode)parent).getChildren();
    	}
    	
    	return EMPTY_ARRAY;
	}

    /**
     * Steps return their keyword; keyword rows return null because they are never added as
     * anyone's child.
     */
    public Object getParent(Object child)
    {
    	if (child instanceof KeywordStepNode)
    	{
    		return ((KeywordStepNode)child).getParent();
    	}
    	
    	return null;
    }
    
    public Object [] getChildren(Object parent)
    {
    	if (parent instanceof KeywordNode)
    	{
    		return ((KeywordNode)parent).getChildren();
    	}
		
    	return new Object[0];
    }

    /**
     * Answers from the cache only, so a keyword shows no expander until the job has fetched its
     * steps and called setHasChildren.
     */
    public boolean hasChildren(Object parent)
    {
    	if (parent instanceof KeywordNode)
    	{
    		return ((KeywordNode)parent).hasChildren();
    	}
    	
    	return false;
    }
    
    /**
     * Stops the previous job before querying, so its loop ends after the keyword it is working on
     * and its nodes get no more refreshes.
     */
    @SuppressWarnings("unchecked")
    private Object[] loadKeywords(String projectAreaName, String keywordSet) 
    {
    	if (detailer!=null)
    		detailer.stop();
    	
    	// The project area name is turned into its alias before it is passed to the keyword query.
    	String projectArea = RQMConnect.getProjectAreaAliasForName(projectAreaName);
	
    	List<String[]> keywords = RQMConnect.getKeywords(searchTag, projectArea, keywordSet);
	
    	if (keywords == null || keywords.size() == 0) {
    		return EMPTY_ARRAY;
    	}

    	final ArrayList<KeywordNode> nodes = new ArrayList<KeywordNode>();
    	for (int i=0; i<keywords.size(); ++i) {
    		// Each result is title then URL string; a URL that cannot be parsed shows a warning
    		// and that keyword is left out of the list.
    		String[] titleAndId = keywords.get(i);
    		KeywordNode kwNode = null;
    		try {
    			kwNode = new KeywordNode(titleAndId[0], new URL(titleAndId[1])); 
    		}catch(final MalformedURLException e) {
    			// syncExec runs the warning on the display thread and waits for it before the loop
    			// goes on.
    			Display.getDefault().syncExec(new Runnable() {
    						public void run() {
    							new UIMessage().showWarning(e.getMessage());
    						}
    					}
    				);

    			continue;
    		}
    		nodes.add(kwNode);
    	}
	
    	// retrieve the steps of the keywords in the background
    	detailer = new KeywordDetailer(nodes);
    	// Nodes are returned at once with steps unloaded; the job fills them in afterwards.
    	detailer.schedule();

    	return nodes.toArray();
    }

    /**
     * Background job that fetches steps for each keyword in list order and refreshes each row as
     * it is done.
     */
    private class KeywordDetailer extends Job 
    {
		ArrayList<KeywordNode> keywords = null;
		/**
		 * Set by stop and checked before each keyword, so a fetch already under way still
		 * finishes.
		 */
		boolean stopped = false;
		
		public KeywordDetailer(ArrayList<KeywordNode> keywords) {
			super(Message.fmt("wswplugin.keyword.retrievesteps"));
			this.keywords = keywords;
		}
	
		protected IStatus run(IProgressMonitor monitor)
		{
			Iterator<KeywordNode> iterator = keywords.iterator();
			KeywordUpdator updator = new KeywordUpdator();
			
			while (iterator.hasNext() && !stopped)
			{
				KeywordNode keyword = iterator.next();
				keyword.getChildren();
				updator.update(keyword);
			}
			
			// Reports OK even when stopped early.
			return Status.OK_STATUS;
		}

		@SuppressWarnings("synthetic-access") //$NON-NLS-1$
		private void stop() {
			stopped = true;
		}
    }
    
    /**
     * Pushes one keyword's refresh to the display thread; one instance is reused, which works
     * because syncExec waits for run to finish before update returns.
     */
    private final class KeywordUpdator implements Runnable
    {
		KeywordNode keyword = null;
		
		protected void update(KeywordNode keyword)
		{
			this.keyword = keyword;
			Display.getDefault().syncExec(this);
		}
		
		/**
		 * Refreshing the row redraws its label, dropping the loading suffix now that retrieved is
		 * set, and shows an expander only if the keyword has at least one step.
		 */
		public void run()
		{
			((TreeViewer)KeywordViewContentProvider.this.viewer).update(keyword, null);
			((TreeViewer)KeywordViewContentProvider.this.viewer).setHasChildren(keyword, keyword.getStepCount()>0);
		}
    }
}
