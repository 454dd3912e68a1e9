/*
 * Handles playback finding several candidate objects for one mapped object. It takes each
 * candidate's top mappable parent. Outside the Html domain it checks whether any two parents share
 * a process and whether any two are equal. If no two parents are equal it shows a message naming
 * the role, the name if there is one, and whether the parents are separate applications or
 * windows. In Html it finds each parent's first HtmlDocument child and shows a message when every
 * parent has one and neighbouring documents share a title but are distinct. handle() returns 1
 * when a message was shown, else 0, and unregisters what it fetched.
 */
package com.bravoria.test.ft.exceptions;

import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.object.manager.TestObjectMethodInvoker;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.ITestObjectMethodState;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.util.Message;

import javax.swing.JOptionPane;

public class AmbiguousExceptionHandler extends ScriptExceptionHandler {
	TestObjectMethodInvoker tomi = null;
	TestObject 		choices[]	= null;
	public AmbiguousExceptionHandler(RationalTestScript script, ITestObjectMethodState testObjectMethodState, TestObject[] choices) {
		super(script);
		tomi = (TestObjectMethodInvoker)testObjectMethodState;
		this.choices = choices;
	}
    public int handle() {
       boolean findAgain	= false;
       SpyMappedTestObject mappedObject = tomi.getTestObject().getObjectReference().getMappedTestObject();

       String messageDescription = "";
       String role						= getRole(mappedObject);
       // One top parent for each candidate at the same index; the outer finally unregisters them
       // whatever happens.
       TestObject  topParents[]		= new TestObject[choices.length];
       TestObject  documents[];
       boolean differentApps=true;
       boolean differentWindows=true;

        for (int i=0 ; i<choices.length ; i++) {
	   		topParents[i] = choices[i].getTopMappableParent();
        }


        String domainName = mappedObject.getDomainName();
        try {
        if (!domainName.equals("Html")) {
	        // check for different applications
			 for (int i=0 ; i<topParents.length && differentApps ; i++) {
				for (int j=i+1 ; j<topParents.length ; j++) {
					if (topParents[i].getProcess().equals(topParents[j].getProcess())) {
						differentApps=false;
						break;
					}
				}
			 }
			 // check for multiple top level windows..
			 //
			 for (int i=0 ; i<topParents.length ; i++) {
			   for (int j=i+1 ; j<topParents.length ; j++) {
				   if (topParents[i].equals(topParents[j])) {
					   differentWindows=false;
					   break;
				   }
			   }
			}

			if (differentWindows) {
				// The window title in the message comes from the first parent only.
				String title = getWindowTitle(topParents[0]);
				String name = getObjectName(mappedObject);

				if((name==null) || (name.equals(""))) {
					messageDescription = Message.fmt("rationaltestscript.ambiguity.looking_for_neither", role);
				}else {
					messageDescription = Message.fmt("rationaltestscript.ambiguity.looking_for_name", role, name.toString());
				}

				if (differentApps) {
					messageDescription += Message.fmt("rationaltestscript.ambiguity.multiple_apps", title);
				} else {
					messageDescription += Message.fmt("rationaltestscript.ambiguity.multiple_windows", title);
				}
				findAgain = true;
				JOptionPane.showMessageDialog(null, messageDescription, Message.fmt("rationaltestscript.ambiguity.title"),
											  JOptionPane.INFORMATION_MESSAGE);
			}

        } else {
			documents = new TestObject[topParents.length];
			try {
				// check domain specific hierarchy
				for (int i=0 ; i<topParents.length ; i++) {
					// The chosen document's slot is set to null so that unregistering the children
					// skips it. It stays in documents and is unregistered in the inner finally.
					TestObject children[] = topParents[i].getChildren();
					for (int j=0 ; documents[i]==null && j<children.length ; j++) {
						if (getObjectPropertyValue(children[j], ".class").equals("Html.HtmlDocument")) {
							documents[i] = children[j];
							children[j] = null;
							break;
						}
					}
					RationalTestScript.unregister(children);
				}

				boolean match = true;
				for (int i=0 ; i<documents.length ; i++) {
					// A parent with no HtmlDocument child ends the check, and no message is shown.
					if (documents[i] == null) {
						match = false;
						break;
					} else {
						if (i > 0) {
							// Each document must have the same title as the one before it and be a
							// different object: two distinct documents titled X, X keep match
							// true, while titles X, Y clear it.
							if ( ! ((getObjectPropertyValue(documents[i-1], ".title").equals(getObjectPropertyValue(documents[i], ".title"))) && (!documents[i-1].equals(documents[i]))) ) {
								match = false;
								break;
							}
						}
					}
				}

				if (match) {
					   if((mappedObject.getProperty(".name")==null) || (mappedObject.getProperty(".name").toString().equals(""))) {
						  messageDescription = Message.fmt("rationaltestscript.ambiguity.looking_for_neither", role);
					   }else {
						  messageDescription = Message.fmt("rationaltestscript.ambiguity.looking_for_name", role, mappedObject.getProperty(".name").toString());
					   }

					   messageDescription += Message.fmt("rationaltestscript.ambiguity.multiple_documents", documents[0].getProperty(".title").toString());

					   findAgain = true;
					   rational_ft_impl.getPlaybackMonitorDisplay().toFront();
					   JOptionPane.showMessageDialog(null, messageDescription, Message.fmt("rationaltestscript.ambiguity.title"),
													 JOptionPane.INFORMATION_MESSAGE);
				}
			} finally {
				RationalTestScript.unregister(documents);
			}
        }
        } finally {
        RationalTestScript.unregister(topParents);
        }
		// 1 only when one of the two messages was shown.
		return (findAgain? 1 : 0);
    }

    
	/**
	 * Reads a property by having the object manager invoke getProperty with the property name;
	 * used here for .class and .title.
	 */
	private Object getObjectPropertyValue(TestObject testObject, String propertyName) {
		return ObjectManager.findObjectAndInvoke(testObject,
			"getProperty", "(L.String;)", new Object [] { propertyName });
	}

}
