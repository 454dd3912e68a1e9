/*
 * Pairs a left and a right test object descriptor with an int flag and an optional display
 * component, and builds its tree label in toString. The label is a flag-dependent prefix followed
 * by ComparatorTestObjectTree.defaultDescription with its placeholders filled in from the mapped
 * test object of one descriptor. Flag 3 describes the right descriptor, and every other flag
 * describes the left one.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.recorder.MtoResolvePlaceholder;
import com.bravoria.test.ft.recorder.Placeholders;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.ITestObjectDescriptor;
import com.bravoria.test.ft.vp.impl.TestObjectProperties;

import java.awt.Component;

public class ComparatorTreeNode {

	public static FtDebug debug = new FtDebug("vp");
	/**
	 * Both are created together on the first toString call and reused after that.
	 */
	private transient Placeholders placeHolders = null;
     private transient MtoResolvePlaceholder mapResolver = null;

	private ITestObjectDescriptor	left;
	private ITestObjectDescriptor	right;
	private Component rightDisplay = null;
	private int flag;

	public ComparatorTreeNode(ITestObjectDescriptor l, ITestObjectDescriptor r, int flag) {
		this.left = l;
		this.right = r;
		this.flag = flag;
		rightDisplay = null;
	}

	public void setRightDisplay(Component comp) {
		rightDisplay = comp;
	}

	public Component getRightDisplay() {
		return rightDisplay;
	}

	public ITestObjectDescriptor getLeftNode() {
		return left;
	}

	public void setLeftNode(ITestObjectDescriptor desc) {
		left = desc;
	}
	
	public ITestObjectDescriptor getRightNode() {
		return right;
	}

	public void setRightNode(ITestObjectDescriptor desc) {
		right = desc;
	}
	
	public int getFlag() {
		return flag;
	}
	
	public void setFlag(int _flag) {
		flag = _flag;
	}
	
	/**
	 * The prefix is "<<>>" for flag 1, "<<  " for flag 2, ">>  " for flag 3 and empty otherwise;
	 * for example, flag 2 with description "button" gives "<<  button". The descriptor used must
	 * be a TestObjectProperties, or the cast throws ClassCastException.
	 */
	public String toString() {
          if(placeHolders == null) {
               mapResolver = new MtoResolvePlaceholder();
               placeHolders = new Placeholders(mapResolver);
          }

		String str = null;
		String prefix  = null;

		if(flag!=3) { //regular nodes
			prefix = new String("");
			if(flag==1) {
				prefix = new String("<<>>");
			} else if(flag==2) {
				prefix = new String("<<  ");
			}

			TestObjectProperties leftProps = (TestObjectProperties)left;
			IMappedTestObject mto = leftProps.getMappedTestObject();
               // The shared resolver is rebound to this node's object before processing, so the
               // placeholders resolve against this node and not the previous one.
               mapResolver.updateMappedTestObject(mto);
               //defaultDescription is attribute in ComparatorTestObjectTree
			String description = placeHolders.process(ComparatorTestObjectTree.defaultDescription);  
			str = prefix + description;
		} else {
			prefix = new String(">>  ");
			TestObjectProperties rightProps = (TestObjectProperties)right;
			IMappedTestObject mto = rightProps.getMappedTestObject();
               mapResolver.updateMappedTestObject(mto);
               //defaultDescription is attribute in ComparatorTestObjectTree
			String description = placeHolders.process(ComparatorTestObjectTree.defaultDescription);   
			str = prefix + description;
		}
		
		return str;
	}
}
