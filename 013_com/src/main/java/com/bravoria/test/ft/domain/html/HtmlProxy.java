/*
 * Wraps one native HTML element, reached through a JNI handle, as a test object. Property reads
 * and writes, parent and child navigation, and release all go through native methods keyed by the
 * handle in handleObject. The constructor rejects a zero handle and caches the native object id as
 * a Long, which equals and getObject use. Once detach or release zeroes the handle, getHandle
 * throws NativeProxyReleasedException. Recognition merges the name, id and title properties with a
 * list of added properties, and a class index is computed lazily by walking the mappable parent's
 * children and stored in that list. Children come through HtmlElementEnumeration, which wraps a
 * native enumerator that callers must release after use.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.PropertyAccessException;
import com.bravoria.test.ft.PropertyNotFoundException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.TestDomainImplementation;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.MethodInfo;
import com.bravoria.test.ft.value.RecognitionIndex;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 
 * The HtmlProxy class is the Java side to the HTML Stub which represents a
 * single native test object on the HTML side. All properties and methods are
 * called through this generic proxy.
 * 
 */
public class HtmlProxy extends ProxyTestObject
{

	/**
	 * Shared logger for the class; the nested NativeProxyReleasedException constructor also writes
	 * its stack trace here.
	 */
	protected static FtDebug debug = new FtDebug("HtmlDomain");
    
    // handle to JNI native object
    long handleObject;
    
	/**
	 * Passed to domain.getProxy whenever a native handle is turned into a proxy, so parents, top
	 * parents and children share this proxy's channel.
	 */
	protected IChannel channel;
   
	/**
	 * Native object id from getObject(handle), boxed as a Long; equals compares these ids rather
	 * than the raw handles, and detach sets it to null.
	 */
	private Long nativeObject = null;
    
    // Common Properties
    public final static String TAGPROPERTY = ".tag";
    public final static String CLASSPROPERTY = ".class";
    public final static String IDPROPERTY = ".id";
    public final static String UNIQUEIDPROPERTY = ".uniqueId";
    public final static String NAMEPROPERTY = ".name";
    public final static String BOUNDSPROPERTY = ".bounds";
    public final static String TEXTPROPERTY = ".text";
    public final static String TITLEPROPERTY = ".title";
    /**
     * Holds this element's position among same-class mapped siblings; it is never set natively
     * here but stored as an added recognition property by setClassIndex or getMappableChildren.
     */
    protected final static String CLASSINDEX = ".classIndex";
    final static String PARENTPROPERTY = ".parent";

    // default class index recognition weight
    protected final static int CLASSINDEXWEIGHT = 50;
    
    /**
     * Converts native handles into proxies for getParent, getTopParent and the child enumerations.
     */
    HtmlTestDomainImplementation domain;
    
    /**
     * Cache for getUniqueId; once computed it is never recomputed, even if the parent chain
     * changes.
     */
    String uniqueId = null;

    // array for default recognition properties
    static String[] defaultRecognitionProperty = {
        NAMEPROPERTY,
        IDPROPERTY,
        TITLEPROPERTY };
    
    
    /**
     * One entry of the added recognition property list; a negative weight keeps it out of
     * getRecognitionProperties, but value and weight lookups still find it.
     */
    private class AdditionalRecognitionProperty 
    {
        String name;
        Object value;
        int weight;
        
        private AdditionalRecognitionProperty(String name, Object value, int weight)
        {
            this.name = name;
            this.value = value;
            this.weight = weight;
        }
        
        
    }
    
    /**
     * Created on the first addRecognitionProperty call; null means nothing was added, and
     * hasAddedRecognitionProperties reports exactly that null check.
     */
    private Vector additionalRecognitionProperties = null;
    

    /** testdata type for HTML text values */
    protected final static String TESTDATA_TEXT = "text";

    /**
     * Cache for getHtmlTag; a null result is not cached, so the native read repeats until it
     * returns a value.
     */
    String htmlTag = null;

    /**
     * Standard constructor
     * 
     * @param domain
     *            HtmlTestDomainImplementation
     * @param ch
     *            IChannel
     * @param nativeObject
     *            long
     */
    public HtmlProxy(HtmlTestDomainImplementation domain, IChannel ch, long nativeObject)
    {
        super(null);
        this.channel = ch;
        this.handleObject = nativeObject;
        // A zero handle is rejected before any other field is set, so the zero check in getHandle
        // only fires once detach or release has run.
        if (this.handleObject == 0)
        { // native object was null as this constructor is being called
            debug.error("HtmlProxy constructed with native handle = 0 !!");
            throw new InvalidNativeHandleException(this, this);
        }
        this.domain = domain;
        // save native ID object as a Long so we can compare objects
        this.nativeObject = new Long(getObject(this.handleObject));
    }

    /**
     * Get the native object id from the java handle.
     * 
     * @param handle
     *            long
     * @return long
     */
    native long getObject(long handle);

    /**
     * Returns the proxies commServer object
     * 
     * @return IChannel
     */
    public IChannel getChannel()
    {
        return channel;
    }

    /**
     * @return long
     */
    protected long getHandle()
    {
        // Every native-backed method except the constructor gets its handle here, so any use after
        // detach or release fails with NativeProxyReleasedException instead of reaching the native
        // side.
        if (handleObject == 0)
        {
            throw new NativeProxyReleasedException(this, this);
        }
        return handleObject;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object testObject)
    {
        // Accepts either another HtmlProxy or a Long holding a native id; for a proxy the two
        // cached ids are compared, so two proxy instances over the same native object are equal.
        boolean isSame = false;
        if (testObject != null)
        {
            if (testObject instanceof HtmlProxy) 
            {
                isSame = nativeObject.equals(((HtmlProxy)testObject).nativeObject); 
            }
            else if (testObject instanceof Long)
            {
                // Allows comparing a proxy directly against a native id, as returned by getObject.
                isSame = nativeObject.equals(testObject); 
            } 
        }
        return isSame;
    }

    /**
     * Check for native object equality.
     * 
     * @param thisHandle
     *            long
     * @param thatHandle
     *            long
     * @return boolean true if proxies are wrappers around the same native
     *         object. false otherwise.
     */
    native boolean equals(long thisHandle, long thatHandle);

    /*
     * (non-Javadoc)
     * @see com.bravoria.test.ft.object.interfaces.TestObject#isSameObject(java.lang.Object)
     */
    public boolean isSameObject(Object testObject)
    {
        boolean isSame = false;
        if (testObject != null)
        {
            // Unlike equals, a Long argument is not accepted here and yields false; only another
            // HtmlProxy can match.
            if ((testObject instanceof HtmlProxy))
            {
                isSame = equals(testObject);
            } 
        }
        return isSame;
    }

    /**
     * Return the TestDomain-specific class name for this object.
     * 
     * @return String
     */
    public String getTestObjectClassName()
    {
        // Every instance of this class reports the same generic test object interface name,
        // whatever the element's tag.
        return "com.bravoria.test.ft.object.interfaces.TestObject";
    }

    /**
     * Returns the testDomain object that the proxy is associated with.
     * 
     * @return TestDomainImplementation
     */
    public final TestDomainImplementation getTestDomain()
    {
        return domain;
    }

    /**
     * @return String
     */
    public String getDescriptiveName()
    {
        // get Id property, then fall back to name, title and text
        String name = (String) getPropertyInternal(IDPROPERTY);
        // Fallback order is id, then name, then title, then the text property; an empty string
        // counts as missing. For example, id "" and name "btnGo" gives "btnGo".
        if (name == null || name.length() == 0)
        {
            name = (String) getPropertyInternal(NAMEPROPERTY);
            if (name == null || name.length() == 0)
            {
                name = (String) getPropertyInternal(TITLEPROPERTY);
                if (name == null || name.length() == 0)
                {
                    name = getText();
                }
            }
        }
           
        // Stays null when all four sources are null or empty.
        String ret = null;
        
        if (name != null && name.length() > 0)
        {
            // The chosen value is turned into an identifier by ProxyUtilities.getIdentifier rather
            // than returned raw.
            ret = ProxyUtilities.getIdentifier(name, 64);
        }
        
        return ret;
    }

    /*
     * (non-Javadoc)
     * @see com.bravoria.test.ft.object.interfaces.TestObject#getRole()
     */
    public String getRole()
    {
        return "Html";
    }

    /**
     * process the passed in mouse event
     * @param mai  the mouse action info
     */
    public void processMouseEvent(IMouseActionInfo mai)
    {
    	// does nothing here; subclasses may override
    }
    
    /**
     * Returns a unique identifier for this test object recognizeable by the
     * native world.
     * 
     * @return String
     */
    public String getUniqueId()
    {
        // Computed on the first call only and kept in uniqueId.
        if(uniqueId == null)
        {
            uniqueId = (String) getPropertyInternal(UNIQUEIDPROPERTY);
            if(uniqueId == null)
            {
                // When the native side reports no .uniqueId, the handle's decimal string is used
                // instead.
                uniqueId = Long.toString(handleObject);
            }
            ProxyTestObject parent = getParent();
            if (parent != null) {
                // The parent's id is prepended, and that one is built the same way, so the result
                // chains every ancestor. For example, parent id "12" and own id "34" gives "1234".
                uniqueId = parent.getUniqueId() + uniqueId;
            }
        }
        return uniqueId;
    }

    /**
     * Return if this test object should be in the mapped object hierarchy. <u>HTML
     * ONLY</u> If both the id and the name are null or empty then the object is not mapped.
     * 
     * @return boolean
     */
    public boolean shouldBeMapped()
    {
        // get Id property
        boolean shouldMap;
        // A non-String id or name from the native side raises ClassCastException, which is treated
        // as not mappable.
        try
        {
            String id = (String) getPropertyInternal(IDPROPERTY);
            // A non-empty id alone is enough to map; only when it is missing or empty does the
            // name decide.
            if (id == null || id.equals(""))
            {
                String name = (String) getPropertyInternal(NAMEPROPERTY);
                shouldMap = (!(name == null || name.equals("")));
            } else
            {
                shouldMap = true;
            }
        } 
        catch (ClassCastException ce)
        {
        	shouldMap = false;
        }
        return shouldMap;
    }

    /**
     * Returns the java object wrapped by the proxy, or null if none.
     * 
     * @return Object
     */
    public Object getObject()
    {
        // Returns the boxed native id, not the handle; after detach this is null.
        return this.nativeObject;
    }

    /**
     * @return String
     */
    public String getObjectClassName()
    {
        // The cast throws ClassCastException if the native side returns a non-String class value.
        return (String) this.getPropertyInternal(CLASSPROPERTY);
    }

    /*
     * (non-Javadoc)
     * @see com.bravoria.test.ft.object.interfaces.TestObject#getParent()
     */
    public ProxyTestObject getParent()
    {
        ProxyTestObject parent = null;
        // getHandle throws if this proxy is released; the native call returns 0 when there is no
        // parent.
        long nativeParent = getParent(getHandle());
        if (nativeParent != 0)
        {
            // The domain builds the proxy for the parent's native handle on the same channel.
            parent = domain.getProxy(nativeParent, channel);
        }
        return parent;
    }

    /**
     * Get parent of this proxy's object
     * 
     * @param handle
     *            long
     * @return long
     */
    native long getParent(long handle);

    /*
     * (non-Javadoc)
     * @see com.bravoria.test.ft.domain.ProxyTestObject#getMappableParent()
     */
    public ProxyTestObject getMappableParent()
    {
        // Walks upward through parents that should not be mapped, returning the nearest mapped
        // ancestor, or null if there is none.
        ProxyTestObject parent = getParent();
        
        if (parent != null)
        {
            if (!parent.shouldBeMapped())
            {
                // Recurses through the parent's own getMappableParent, so each level skips its
                // unmapped parent in turn.
                parent = parent.getMappableParent();
            }
        }
        return parent;
    }

    /*
     * (non-Javadoc)
     * @see com.bravoria.test.ft.domain.ProxyTestObject#getTopParent()
     */
    public ProxyTestObject getTopParent()
    {
        ProxyTestObject top = null;
        // The native side resolves the top ancestor directly; a 0 result means none and yields
        // null.
        long nativeTop = getTopParent(getHandle());
        if (nativeTop != 0)
        {
            top = domain.getProxy(nativeTop, channel);
        }
        return top;
    }

    /**
     * @param handle
     *            long
     * @return long
     */
    private native long getTopParent(long handle);

    /*
     * (non-Javadoc)
     * @see com.bravoria.test.ft.domain.ProxyTestObject#getTopMappableParent()
     */
    public ProxyTestObject getTopMappableParent()
    {
        // The top parent is returned without checking shouldBeMapped.
        return getTopParent();
    }

    /**
     * Returns the Enumeration of children
     * 
     * @return Enumeration
     */
    public Enumeration getChildrenEnumeration()
    {
        Enumeration enumeration = null;
        // A 0 enumerator handle gives a null Enumeration, so callers must test for null and call
        // release on a non-null one when done.
        long children = getChildren(getHandle());
        if (children != 0)
        {
            enumeration = new HtmlElementEnumeration(domain, children);
        }
        return enumeration;
    }

    /**
     * Returns children of this proxy's object.
     * 
     * @param handle
     *            long
     * @return long
     */
    native long getChildren(long handle);

    
    /**
     * Given an Enumeration of children proxies, add them to the passed in Vector
     * 
     * @param e Enumeration
     * @param children Vector
     */
    private void addChildrenToVector(Enumeration e, Vector children)
    {
        // A null enumeration adds nothing; null elements are skipped, and elements that are not
        // ProxyTestObject instances are logged and skipped without stopping the loop.
        if (e != null)
        {
            while (e.hasMoreElements())
            {
            	try
            	{
            	    // nextElement yields null when the native side returns a 0 handle, which the
            	    // null check below filters out.
            	    ProxyTestObject child = (ProxyTestObject) e.nextElement();
            	    if (child != null)
            	    {
            	        children.addElement(child);
            	    }
            	}
            	catch(ClassCastException cce)
            	{
            		debug.warning("HtmlProxy.getChildren - invalid proxy class returned: " + cce.getMessage());
            	}
            }
        }
    }
    
    /*
     * (non-Javadoc)
     * @see com.bravoria.test.ft.object.interfaces.TestObject#getChildren()
     */
    public ProxyTestObject[] getChildren()
    {
        Vector children = new Vector();
        Enumeration e = getChildrenEnumeration();
        addChildrenToVector(e, children);
        int size = children.size();
        ProxyTestObject[] retVal = new ProxyTestObject[size];
        for (int i = 0; i < size; i++)
        {
            retVal[i] = (ProxyTestObject) children.elementAt(i);
        }
        
        // The native enumerator is released only after all elements have been copied into the
        // vector.
        if(e != null)
            ((HtmlElementEnumeration) e).release();
        
        return retVal;
    }
    
    /**
     * Sets the class index of this object by searching for it among the
     * children of its mappable parent.
     */
    protected void setClassIndex()
    {
        // The index counts siblings in the mapped hierarchy, so the search starts from the
        // mappable parent. A null or non-HTML parent is only logged, and no index is stored.
        ProxyTestObject parent = getMappableParent();
        if (parent != null && parent instanceof HtmlProxy)
        {
            // One counter object is shared across the recursive search, so the count carries on
            // through unmapped subtrees.
            IntegerByReference classIndex = new IntegerByReference(0); // start at 0
            // False means this proxy was not found, by identity, anywhere under the mappable
            // parent; the index then stays unset.
            if (!((HtmlProxy)parent).setClassIndexOfChild(classIndex, this))
            {
                debug.error("Can't find myself in parent (" + parent.getClass().getName() + 
                        ") collecton! " + this.getClass().getName() + " " + getPropertyInternal(TAGPROPERTY));
            }
        }
        else
        {
            debug.error("HtmlProxy.setMyClassIndex - unable to get my mappable parent");
        }
    }

    /**
     * @return true if the class index recognition property has been added
     */
    protected boolean isClassIndexSet()
    {
       // Any CLASSINDEX entry in the added list counts, whatever its weight.
       return (getAddedRecognitionPropertyValue(CLASSINDEX) != null);
    }

    
    /**
     * Walks the children of this object, counting the mappable children with the
     * same class name as ptoChild, and sets the class index of ptoChild once found.
     * Children that are not mapped are searched recursively.
     * 
     * @return true if ptoChild was found
     */
    protected boolean setClassIndexOfChild(IntegerByReference classIndex, ProxyTestObject ptoChild)
    {
         boolean set = false;
         Enumeration e = getChildrenEnumeration();
         if (e != null)
         {
             // The class name of the target is read once and compared against each mapped sibling
             // met before it.
             String classNameOfChild = ptoChild.getObjectClassName();
             while (e.hasMoreElements() && !set)
             {
                 try
                 {
                     // The loop stops as soon as the index is set, either here or inside a
                     // recursive call.
                     HtmlProxy child = (HtmlProxy) e.nextElement();
                     // Identity comparison, so a match needs the enumeration to yield this very
                     // proxy instance from the domain.
                     if (child == ptoChild)
                     {
                         // The index equals the number of same-class mapped siblings seen earlier.
                         // For example, children [div, span(unmapped, containing a div), target
                         // div] gives index 2.
                         ptoChild.addRecognitionProperty(CLASSINDEX, new RecognitionIndex(classIndex.value), CLASSINDEXWEIGHT);
                         set = true;
                     }
                     else if (child != null)
                     {
                         // Unmapped children are searched recursively with the same counter, so
                         // their mapped descendants count as siblings of the target.
                         if (!child.shouldBeMapped())
                         {
                             set = child.setClassIndexOfChild(classIndex, ptoChild);
                         }
                         else if (child.getObjectClassName().equals(classNameOfChild))
                         {
                             // Only mapped children whose class name equals the target's advance
                             // the counter; other classes are passed over.
                             classIndex.value++;
                         }
                     }
                 }
                 catch(ClassCastException cce)
                 {
                     // non-Html child: ignore
                 }
             }

             ((HtmlElementEnumeration) e).release();
         }
         return set;
    }

  
    /**
     * Wraps a native enumerator handle and yields proxies built by the domain; being an inner
     * class, it uses the outer proxy's channel. Callers call release once when finished.
     */
    protected class HtmlElementEnumeration implements Enumeration
    {
        long handleEnumerator = 0;
        HtmlTestDomainImplementation domain = null;

        public HtmlElementEnumeration(HtmlTestDomainImplementation domain, long e)
        {
            super();
            handleEnumerator = e;
            this.domain = domain;
        }

        /* (non-Javadoc)
         * @see java.util.Enumeration#hasMoreElements()
         */
        public boolean hasMoreElements()
        {
            // Delegates to the native enumerator; after release the handle is 0.
            return hasMoreElements(handleEnumerator);
        }

        /**
         * @param handle long
         * @return boolean
         */
        native boolean hasMoreElements(long handle);

        /* (non-Javadoc)
         * @see java.util.Enumeration#nextElement()
         */
        public Object nextElement()
        {
            // A 0 handle from the native side means no element, and null is returned instead of a
            // proxy.
            long nextElementHandle = nextElement(handleEnumerator);
            ProxyTestObject nextProxy = null;
            if (nextElementHandle != 0)
            {
                // The outer proxy's channel is used, so children share the parent's channel.
                nextProxy = domain.getProxy(nextElementHandle, channel);
            }
            return nextProxy;
        }

        /**
         * @param handle long
         * @return long
         */
        native long nextElement(long handle);
        
        public void release()
        {
            // Frees the native enumerator, then zeroes the handle kept by this wrapper.
            release(handleEnumerator);
            handleEnumerator = 0;
        }
        
        protected native void release(long handle);
    }

    /**
     * Returns children of this object that should appear in the mapped object
     * hierarchy. <u>HTML ONLY</u> A <code>null</code> child of this object is
     * not included.
     * 
     * @return ProxyTestObject[]
     */
    public ProxyTestObject[] getMappableChildren()
    {
        // Per-class counters used to give each returned child its class index; created only when
        // needed.
        Hashtable classIndicies = null;
        Vector children = new Vector();
        Enumeration e = getChildrenEnumeration();
        addChildrenToVector(e, children);
        // Children are already copied into the vector, so the native enumerator is freed before
        // any recursion below.
        if (e != null)
        {
            ((HtmlElementEnumeration)e).release();
            e = null;
        }
        int numchildren = children.size();
        for (int i = 0; i < numchildren; i++)
        {
        	// An unmapped child is replaced by its own mappable children, inserted in its place so
        	// document order is kept, and then removed. The index and count step past the
        	// inserted grandchildren, which are already mappable.
        	if(!(((ProxyTestObject)children.elementAt(i)).shouldBeMapped()))
        	{
        		ProxyTestObject[] grandchildren = ((ProxyTestObject)children.elementAt(i)).getMappableChildren();
        		int added = 0;
        		if(grandchildren != null)
        		{
        			for(int j=0;j<grandchildren.length;j++)
        			{
        				children.insertElementAt(grandchildren[j], i + 1 + j);
        			}
        			added = grandchildren.length;
        		}
        		children.removeElementAt(i);
        		// adjust index & numchildren for the removed element and the inserted grandchildren
        		i += added - 1;
        		numchildren += added - 1;
        	}
        }
        // Recounted because grandchildren were inserted and unmapped children removed.
        numchildren = children.size();
        ProxyTestObject[] retVal = new ProxyTestObject[numchildren];
        for (int i = 0; i < numchildren; i++)
        {
            retVal[i] = (ProxyTestObject) children.elementAt(i);
            
            // check to see if we should be mapped, if so set class index for each child
            if (this.shouldBeMapped() && (retVal[i] instanceof HtmlProxy))
            {
                if (classIndicies == null)
                {
                    // Maps a class name to the last index handed out for that class.
                    classIndicies = new HashtableEx(20);
                }
                String className = retVal[i].getObjectClassName();
                Integer indexI = (Integer) classIndicies.get(className);
                               
                int index = 0;
                if (indexI != null)
                {
                    // The first child of a class gets 0 and each later one gets the previous value
                    // plus 1. For example, [a, div, a] gives a:0, div:0, a:1.
                    index = indexI.intValue() + 1;
                }

                classIndicies.put(className, new Integer(index)); 
                // If the child already has a CLASSINDEX entry, addRecognitionProperty overwrites
                // its value and weight in place.
                retVal[i].addRecognitionProperty(CLASSINDEX, new RecognitionIndex(index), CLASSINDEXWEIGHT);
            }
        }
        return retVal;
    }

    /*
     * (non-Javadoc)
     * @see com.bravoria.test.ft.object.interfaces.TestObject#getOwner()
     */
    public ProxyTestObject getOwner()
    {
        // HTML elements report no owner and no owned objects; callers get null rather than an
        // empty array.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.bravoria.test.ft.object.interfaces.TestObject#getOwnedObjects()
     */
    public ProxyTestObject[] getOwnedObjects()
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.bravoria.test.ft.object.interfaces.TestObject#getMethodSpecForPoint(java.awt.Point)
     */
    public MethodSpecification getMethodSpecForPoint(Point point)
    {
        // No method specification is offered for a point; callers receive null.
        return null;
    }

       /*
     * (non-Javadoc)
     * @see com.bravoria.test.ft.domain.ProxyTestObject#getRecognitionProperties()
     */
    public Hashtable getRecognitionProperties()
    {
        // Built fresh on every call, so changes on the native side show up the next time.
        HashtableEx recognizableProps = new HashtableEx(20);
        Object result = null;
                
        // try default recognition properties
        for (int index = 0; index < defaultRecognitionProperty.length; ++index)
        {
            // The isValidRecognitionProperty hook lets a subclass drop a default property; null
            // values are left out.
            if(!isValidRecognitionProperty(defaultRecognitionProperty[index]))
                continue;
            
            result = getPropertyInternal(defaultRecognitionProperty[index]);
            if (result != null)
            {
                recognizableProps.put(defaultRecognitionProperty[index], result);
            }
        }
        
        // The class index is computed before the added properties are copied, so it is included in
        // the result.
        if(!isClassIndexSet())
        {
            setClassIndex();
        }
        
        // get any additional recognition properties
        addAdditionalRecognitionProperties(recognizableProps);
        
        return recognizableProps;
    }
    
    /**
     * @return true if the given default recognition property should be used
     */
    protected boolean isValidRecognitionProperty(String propertyName)
    {
        // subclasses can override this method
        return true;
    }

 
    /**
     * Adds the added recognition properties with a non-negative weight to the given table.
     */
    protected void addAdditionalRecognitionProperties(HashtableEx recognizableProps)
    {
        // Entries with a negative weight are skipped. Later entries would overwrite earlier ones
        // of the same name, but addRecognitionProperty keeps names unique.
        if(additionalRecognitionProperties != null)
        {    
            int size = additionalRecognitionProperties.size();
            for(int i=0; i<size; i++)
            {
                AdditionalRecognitionProperty p = (AdditionalRecognitionProperty)additionalRecognitionProperties.elementAt(i);
                if(p.weight >= 0)
                {
                    recognizableProps.put(p.name, p.value);
                }
            }
        }
    }
    
    /*
     * (non-Javadoc)
     * @see com.bravoria.test.ft.domain.ProxyTestObject#getRecognitionPropertyWeight(java.lang.String)
     */
    public int getRecognitionPropertyWeight(String propertyName)
    {
        // Fixed weights are class 100, id and name 90, and title 50; any other name is looked up
        // in the added list; a null name gives 0.
        int weight = 0;
                
        // assign weights to class, id, name, title properties
        if (propertyName != null)
        {
            if (propertyName.equals(CLASSPROPERTY))
            {
                weight = 100;
            }
            else if (propertyName.equals(IDPROPERTY) || propertyName.equals(NAMEPROPERTY))
            {
                weight = 90;
            }
            else if (propertyName.equals(TITLEPROPERTY))
            {
                weight = 50;
            }
            else
            {
                // try additional recognition properties
                weight = getAddedRecognitionPropertyWeight(propertyName);
            }
        }
        return weight;        
    }

    /**
     * @return the weight of the added recognition property, 0 if not found
     */
    protected int getAddedRecognitionPropertyWeight(String propertyName)
    {
        int weight = 0;
        // The class index is computed first so a lookup for CLASSINDEX can find its weight.
        if(!isClassIndexSet())
        {
            setClassIndex();
        }
        if(additionalRecognitionProperties != null)
        {
            int size = additionalRecognitionProperties.size();
            for(int i=0; i<size; i++)
            {
                AdditionalRecognitionProperty p = (AdditionalRecognitionProperty)additionalRecognitionProperties.elementAt(i);
                // The loop does not stop at a match, so the last matching entry wins.
                if(p.name.equals(propertyName))
                {  
                    weight = p.weight;
                }
            }
        }
        return weight;        
    }

    /*
     * (non-Javadoc)
     * @see com.bravoria.test.ft.domain.ProxyTestObject#addRecognitionProperty(String propertyName,
     *      Object value, int weight)
     */
    public void addRecognitionProperty(String propertyName, Object value,
            int weight)
    {
        // An existing name is updated in place, keeping names unique and the list order unchanged;
        // a new name is appended.
        boolean isNewProp = true; // assume we have a new property
        if(additionalRecognitionProperties == null)
        {
            // A freshly created list is empty, so the lookup for an existing entry is skipped.
            additionalRecognitionProperties = new Vector(20);
        }
        else
        {
            // see if we have this name
            AdditionalRecognitionProperty prop = getAddedRecognitionProperty(propertyName);
            if(prop != null)
            {
                // just change the value and weight
                prop.value = value;
                prop.weight = weight;
                isNewProp = false;
            }    
        }
        
        // add the new property
        if(isNewProp)
        {
            additionalRecognitionProperties.addElement(new AdditionalRecognitionProperty(propertyName, value, weight));
        }
    }

    /*
     * (non-Javadoc)
     * @see com.bravoria.test.ft.domain.ProxyTestObject#hasAddedRecognitionProperties()
     */
    public boolean hasAddedRecognitionProperties()
    {
        // The class index is computed first, so this returns true whenever setClassIndex managed
        // to store an index.
        if(!isClassIndexSet())
        {
            setClassIndex();
        }
        return (additionalRecognitionProperties != null);
    }
    
    /**
     * @return the added recognition property with the given name, or null
     */
    protected AdditionalRecognitionProperty getAddedRecognitionProperty(String propertyName)
    {
        AdditionalRecognitionProperty prop = null;
        if(additionalRecognitionProperties != null)
        {
            int size = additionalRecognitionProperties.size();
            for(int i=0; i<size; i++)
            {
                // Returns the live entry object, so callers such as addRecognitionProperty can
                // change its value and weight directly.
                prop = (AdditionalRecognitionProperty)additionalRecognitionProperties.elementAt(i);
                if(prop.name.equals(propertyName))
                {  
                    return prop;
                }
            }
            // Reset so that the last entry examined is not returned when nothing matched.
            prop = null;
        }
        return prop;
    }

    /**
     * @return the value of the added recognition property with the given name, or null
     */
    protected Object getAddedRecognitionPropertyValue(String propertyName)
    {
        Object value = null;
        if(additionalRecognitionProperties != null)
        {
            int size = additionalRecognitionProperties.size();
            for(int i=0; i<size; i++)
            {
                AdditionalRecognitionProperty p = (AdditionalRecognitionProperty)additionalRecognitionProperties.elementAt(i);
                if(p.name.equals(propertyName))
                {  
                    // The first entry with a matching name is returned.
                    return p.value;
                }
            }
        }
        return value;
    }

   
    
    /**
     * Return the list of properties in hashtable format.
     * 
     * @return Hashtable
     */
    public Hashtable getProperties()
    {
       // Standard properties are merged with the full native property list, and each value is read
       // through getPropertyInternal; entries whose value is an ActiveXProxy are then removed.
       Hashtable stdProps = propertyNames(getStandardProperties(), getProperties(getHandle()));
       Hashtable retProps = removeTestObjects(stdProps);
       return retProps;
    }

    /*
     * Returns a String array of all the properties for this native ID
     */
    native String[] getProperties(long handle);

  
    /**
     * Get the standard properties as a hashtable.
     * 
     * @return Hashtable
     */
    public Hashtable getStandardProperties()
    {
       // Only the names the native side lists as standard are read; ActiveX proxy values are
       // removed as in getProperties.
       Hashtable stdProps = propertyNames(null, getStandardProperties(getHandle()));
       Hashtable retProps = removeTestObjects(stdProps);
       return retProps;
    }

    /**
     * Puts each property name passed in, with its value, into the given
     * Hashtable (a new one if null) and returns it.
     * 
     * @param prevTable
     *            Hashtable to append to
     * @param PropertyNameList
     *            String array of property names
     * @return Hashtable
     */
    Hashtable propertyNames(Hashtable prevTable, String[] PropertyNameList)
    {
        // When a table is passed in, it is modified and returned rather than copied; a repeated
        // name overwrites the earlier value.
        Hashtable props = prevTable;
        if (props == null)
        {
            props = new HashtableEx();
        }

        if (PropertyNameList != null)
        {
            for (int i = 0; i < PropertyNameList.length; i++)
            {

                // Each value is read one at a time through getPropertyInternal, so added
                // recognition properties fill in names the native side has no value for.
                props.put(PropertyNameList[i],getPropertyInternal(PropertyNameList[i]));
            }
        }
        return props;
    }

    
    /**
     * Return the array of a properties names from the properties of an html
     * test object
     * 
     * @param handle
     *            long
     * @return String[]
     */
    native String[] getStandardProperties(long handle);

    /**
     * Returns a Hashtable of non-value properties of this test object.
     * 
     * @return Hashtable
     */
    public Hashtable getNonValueProperties()
    {
        // Same merged table as getProperties, but filtered the other way, so only ActiveX proxy
        // values remain.
        Hashtable stdProps = propertyNames(getStandardProperties(), getProperties(getHandle()));
        Hashtable nonValueProps = getTestObjects(stdProps);
        return nonValueProps;
    }

    /**
     * Remove any embedded ActiveX test objects from the properties
     * hash table and return the table.
     * 
     * @param table
     *            Hashtable
     * @return Hashtable
     */
    Hashtable removeTestObjects(Hashtable table)
    {
        // Filters the passed table in place and returns the same object.
        Enumeration keys = table.keys();
        while (keys.hasMoreElements())
        {
            Object key = keys.nextElement();
            Object value = table.get(key);
            if (value instanceof ActiveXProxy)
            {
                table.remove(key);
            }
        }
        return table;
    }

    /**
     * Remove any "non" embedded ActiveX test objects from the
     * properties hash table and return the table.
     * 
     * @param table
     *            Hashtable
     * @return Hashtable
     */
    Hashtable getTestObjects(Hashtable table)
    {
        // Mirror of removeTestObjects: keeps only ActiveXProxy values and changes the table in
        // place.
        Enumeration keys = table.keys();
        while (keys.hasMoreElements())
        {
            Object key = keys.nextElement();
            Object value = table.get(key);
            if (!(value instanceof ActiveXProxy))
            {
                table.remove(key);
            }
        }
        return table;
    }

    
    /*
     * (non-Javadoc)
     * @see com.bravoria.test.ft.object.interfaces.TestObject#getMethods()
     */
    public MethodInfo[] getMethods()
    {
        // No method list is offered; callers receive null.
        return null;
    }

    /**
     * Returns an object containing the property value of the property. Throws
     * PropertyNotFoundException if the property cannot be found.
     * 
     * @param propertyName
     *            the name of the property.
     * @return an object containing the property value of the property.
     * @exception PropertyNotFoundException
     */
    public Object getProperty(String propertyName)
    {
        Object retVal = null;
        retVal = getPropertyInternal(propertyName);
        // A null value may belong to a property that exists but has no value, so the full property
        // table decides. Only a name absent from it raises PropertyNotFoundException; otherwise
        // null is returned.
        if (retVal == null)
        {
            Hashtable props = getProperties();
            if(!props.containsKey(propertyName)) 
            {
                throw new PropertyNotFoundException(Message.fmt("html.property_not_found", propertyName));
            } 
        } 
        return retVal;
    }

    /*
     * (non-Javadoc)
     * @see com.bravoria.test.ft.object.interfaces.TestObject#getProperty(java.lang.String)
     */
    public Object getPropertyInternal(String propertyName)
    {
        Object retVal = null;
        String mappedProperty = propertyName;
        if (propertyName.equals(".class"))
        {
            mappedProperty = ".class";
        }

        // Lookup order is the native property first, then added recognition properties, and
        // finally an on-demand class index computation.
        retVal = getProperty(getHandle(), mappedProperty);
        // check for added recognition properties
        if(retVal == null)
        {
            retVal = getAddedRecognitionPropertyValue(propertyName);
        }
        if(retVal == null && propertyName.equals(CLASSINDEX))
        {
            // setClassIndex stores the index as an added property, and the second lookup reads it;
            // the result stays null if this proxy was not found under its parent.
            setClassIndex();
            retVal = getAddedRecognitionPropertyValue(propertyName);
        }
        return retVal;
    }

    /**
     * Returns an object containing the property value of the property.
     * 
     * @param handle
     *            long
     * @param propertyName
     *            String
     * @return Object
     */
    native Object getProperty(long handle, String propertyName);

    /**
     * Sets the property to the defined context
     * 
     * @param propertyName
     *            the name of the property.
     * @param result
     *            the resultant context.
     * @exception PropertyNotFoundException
     */
    public void setProperty(String propertyName, Object result)
    {
        boolean success = false;
        // The native setter reports failure through its return value rather than an exception.
        success = setProperty(getHandle(), propertyName, result);
        if (!success)
        {
            // On failure, a property that is neither readable nor listed is reported as not found;
            // any other failure is reported as read-only.
            boolean notFound = false;
            // check if property not found
            if(getPropertyInternal(propertyName) == null)
            {
                Hashtable props = getProperties();
                if(!props.containsKey(propertyName)) 
                {
                    notFound = true;
                }
            }
            if(notFound)
            {
                throw new PropertyNotFoundException(Message.fmt("html.property_not_found", propertyName));
            }
            throw new PropertyAccessException(Message.fmt("html.property_read_only", propertyName));
        }
    }

    /**
     * Sets the named PropertyName to a new value
     * 
     * @param handle
     *            long
     * @param propertyName
     *            String
     * @param result
     *            Object
     * @return boolean
     */
    native boolean setProperty(long handle, String propertyName, Object result);

  

    /**
     * Returns the script flags for this object
     * 
     * @return ScriptCommandFlags
     */
    public ScriptCommandFlags getScriptCommandFlags()
    {
        ScriptCommandFlags scriptFlags = null;
        Object value = null;
        // Script flags are inherited from the top parent; with no top parent, a flags object built
        // from 0L is returned.
        ProxyTestObject top = getTopParent();

        if (top != null)
        {
            scriptFlags = top.getScriptCommandFlags();
        } else
        {
            scriptFlags = new ScriptCommandFlags(0L);
        }

        return scriptFlags;
    }

    /**
     * Does nothing; the native object is freed through release().
     */
    protected void finalize() throws Throwable
    {
    }

    /**
     * Returns native handle of an html object as a long.
     * 
     * @return long
     */
    public long detach()
    {
        // Clears the handle and id, so later getHandle calls throw; the caller takes over the
        // returned native handle and is responsible for it.
        long leaveNativeObjectAlive = this.handleObject;
        handleObject = 0;
        nativeObject = null;
        return leaveNativeObjectAlive;
    }

    /**
     * Release this native object
     */
    public void release()
    {
        // Check to see if a native ID is assigned to this object.
        if (handleObject != 0)
        {
            // detach runs before the native release, so this proxy is unusable even if the native
            // call throws; an IllegalAccessException is only logged.
            try
            {
                // set this native ID to 0
                release(detach());
            } catch (IllegalAccessException e)
            {
                String str = getClass().getName() + " " + e.getMessage();
                debug.stackTrace(str, e, 0);
            }
        } else
            debug.error(getClass().getName() + ": Object already released!");
    }

    /**
     * Release from the Java world an object. This call will destroy all
     * subsequent calls to this object.
     * 
     * @param handle
     *            (long) Handle of the object to be destroyed.
     */
    protected native void release(long handle) throws IllegalAccessException;

    /**
     * Get the HTML tag for this object.
     * 
     * @return String.
     */
    public String getHtmlTag()
    {
        // The tag is read natively once it is needed and then reused.
        if (htmlTag == null)
        {
            htmlTag = (String) getPropertyInternal(TAGPROPERTY);
        }
        return htmlTag;
    }
    
    /**
     * Return the 'text' for this element.
     * 
     * @return String
     */
    public String getText()
    {
    	String str = null;
    	try
    	{
            // A non-String text value is logged and null is returned instead of throwing.
            str = (String) getPropertyInternal(TEXTPROPERTY);
    	}
    	catch(ClassCastException ce)
    	{
    	    debug.error("HtmlProxy.getText() - unexpected class returned for .Text property.");
    	}
        return str;
    }
    
 
    /**
     * Finds a particular element with the given name anywhere in this HtmlProxy's hierarchy
     * @param name the text name contained in $name
     * @return the found HtmlProxy; null if nothing found
     */
    public HtmlProxy findElementWithName(String name)
    {
    	// Depth-first search in document order: each child is tested by its .name before its own
    	// subtree is searched, and the first match ends the loop.
    	HtmlProxy ret = null;
    	
        Enumeration e = getChildrenEnumeration();
        if(e != null)
        {
            HtmlProxy proxy;
            while(e.hasMoreElements() && ret == null)
            {
                Object next = e.nextElement();
                if(!(next instanceof HtmlProxy))
                {
                    continue;
                }
                proxy = (HtmlProxy)next;
                if(name.equals(proxy.getPropertyInternal(".name")))
                {
                	ret = proxy;
                } 
                // if not the right name, try the child elements for this name
                else
                {
                	// A null result from the subtree lets the loop continue with the next sibling.
                	ret = proxy.findElementWithName(name);
                }
            }
            
           ((HtmlElementEnumeration)e).release();
        }
    	
    	return ret;
    }
    
    /**
     * This returns the nearest HtmlDocumentProxy ancestor (or this object itself).
     * 
     * @return HtmlDocumentProxy; null if none was found
     */
    public HtmlDocumentProxy getDocument()
    {
    	HtmlDocumentProxy doc = null;
    	try
    	{
    	    // walk up the parents until a document proxy is found
    		ProxyTestObject proxy = this;
    		// Starts with this object itself, so a document proxy returns itself; reaching a null
    		// parent means no document ancestor.
    		while(proxy != null && !(proxy instanceof HtmlDocumentProxy))
    		{
    			proxy = proxy.getParent();
    		}
    		
    		if(proxy == null)
    		{
    			debug.error("Couldn't find HtmlDocument in proxy " + this.getClass().getName());
    		}
    		else
    		{
    			doc = (HtmlDocumentProxy)proxy;
    		}
    	}
    	catch(ClassCastException cce)
    	{
    	    // A ClassCastException during the walk is logged, and null is returned.
    	    debug.error("Unexpected non-Html proxy: " + cce.getMessage());
    	}
    	
    	return doc;
    }
    
    /**
     *  Return the test data types that are associated with this hosting
     *  proxy.
     */
    public Hashtable getTestDataTypes()
    {
    	// The text data type is offered only when the element currently has a non-null .text
    	// value; its description comes from a message key.
    	Hashtable<String,String> testDataTypes = new HashtableEx(20);
    	Object obj = getPropertyInternal(TEXTPROPERTY);
    	if(obj != null)
    	{
    		testDataTypes.put(TESTDATA_TEXT, Message.fmt("html.datavp_visibletext"));
    	}
    		
    	return testDataTypes; 
    }

    public ITestData getTestData(String testDataType)
    {
    	// For the text type, data is built from the current .text value; any other type, or a null
    	// text, falls back to the superclass.
    	if(testDataType.equals(TESTDATA_TEXT)) 
    	{
    		Object obj = getPropertyInternal(TEXTPROPERTY);
    		if(obj != null)
    		{
    		  return new TestDataText((String)obj);
    		}
    	}
    	
        return super.getTestData(testDataType);
    }
    
    public ITestData updateTestData(String testDataType, ITestData data)
    {
    	// get the VP's type
    	if(testDataType.equals(TESTDATA_TEXT) && (data instanceof TestDataText)) 
    	{
    		Object obj = getPropertyInternal(TEXTPROPERTY);
    		if(obj != null)
    		{
    			// VP updating
	    	    TestDataText vpText = (TestDataText)data;
	    		String checkText = (String)obj;
	    		vpText.setText(checkText);
	    		return vpText;
    		}
    	}
    	
        return super.updateTestData(testDataType, data);
    }

    /**
     * Exception thrown when a method is called on an invalid native proxy, i.e. a proxy
     * that has already released it's native handle.
     */
    public static class NativeProxyReleasedException extends RuntimeException
    {
    	private final HtmlProxy owner;
    	HtmlProxy proxy;
    	
    	/**
    	 * A stack trace is logged each time one is constructed, before it is thrown.
    	 */
    	public NativeProxyReleasedException(HtmlProxy owner, HtmlProxy proxyWithNullHandle)
    	{
    		super();
    		this.owner = owner;
    		this.proxy = null;
    		proxy = proxyWithNullHandle;
    		
    		// print stack trace
    		debug.stackTrace(getMessage(), this, 0);
    	}
    	
    	public String getMessage()
    	{
        	StringBuffer message = new StringBuffer();
        	// The message names the proxy's class, taken from the second constructor argument.
        	message.append(proxy.getClass().getName());    
        	message.append(": Attempt to use Html Proxy after native handle released ");
        	return message.toString();
    	}
    }
    
    /**
     * Exception thrown when a proxy is created with a null native handle 
     */
    public static class InvalidNativeHandleException extends RuntimeException
    {
    	private final HtmlProxy owner;
    	String message;
    	
    	/**
    	 * The message is built once at construction, and getMessage returns it unchanged.
    	 */
    	public InvalidNativeHandleException(HtmlProxy owner, HtmlProxy proxyWithNullHandle)
    	{
    		this.owner = owner;
    	    message = "";
    	    StringBuffer buf = new StringBuffer();
    		buf.append("Attempt to create proxy [");
    		buf.append(proxyWithNullHandle.getClass().getName());
    		buf.append("] with a null native handle");
    		message = buf.toString();
    	}
    	
    	public String getMessage()
    	{
    		return message;
    	}
    }

    /**
     * Mutable int holder, so recursive setClassIndexOfChild calls share and advance one counter.
     */
    class IntegerByReference 
    {
        public int value;
        
        public IntegerByReference (int val)
        {
            value = val;
        }    
    }
}
