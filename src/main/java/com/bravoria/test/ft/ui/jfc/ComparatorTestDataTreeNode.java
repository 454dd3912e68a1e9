/*
 * Pairs a left and a right test data tree node and derives a display string and a mnemonic from
 * them. The constructor wraps the getNode values of both nodes in a ValueComparatorObject. It
 * builds description from a prefix chosen by flag plus the string form of the object held in the
 * node's ObjectReference, taken from the left node or, when flag is 3, the right node. toString
 * returns that description, and setFlag does not rebuild it.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.ITestDataTreeNode;
import com.bravoria.test.ft.vp.impl.ObjectReference;
import com.bravoria.test.ft.vp.impl.TestDataMenu;
import com.bravoria.test.ft.vp.impl.TestDataTreeNode;

public class ComparatorTestDataTreeNode
{
	/** Debug for the class */
	public static FtDebug debug = new FtDebug("ui");

	private ValueComparatorObject comparator;
	private ITestDataTreeNode left;
	private ITestDataTreeNode right;
	// 1. "<<>>" prefix, described by the left node
	// 2. "<<" prefix, described by the left node
	// 3. ">>" prefix, described by the right node
	// otherwise -- no prefix, described by the left node
	private int flag;
	public String description;

	public ComparatorTestDataTreeNode(ITestDataTreeNode left, ITestDataTreeNode right, int flag)
	{
		this.flag = flag;
		this.left = left;
		this.right = right;
		this.comparator = new ValueComparatorObject(null,
												new ValueObject((left != null) ? left.getNode() : null),
												new ValueObject((right != null) ? right.getNode() : null));
		// The node read here must be a TestDataTreeNode whose getNode is an ObjectReference, so
		// left may be null only with flag 3, and right only with other flags.
		switch (flag)
		{
			case 1:
				String prefix = new String("<<>>");
				description = prefix + ((ObjectReference)((TestDataTreeNode)left).getNode()).getObject().toString();
				break;
			case 2:
				prefix = new String("<<  ");
				description = prefix + ((ObjectReference)((TestDataTreeNode)left).getNode()).getObject().toString();
				break;
			case 3:
				prefix = new String(">>  ");
				description = prefix + ((ObjectReference)((TestDataTreeNode)right).getNode()).getObject().toString();
				break;
			default:
				description = ((ObjectReference)((TestDataTreeNode)left).getNode()).getObject().toString();
				break;
		}
	}

	public ValueComparatorObject getValueComparatorObject()
	{
		return comparator;
	}

	public ITestDataTreeNode getLeftNode()
	{
		return left;
	}

	public ITestDataTreeNode getRightNode()
	{
		return right;
	}

	public int getFlag()
	{
		return flag;
	}

	public void setFlag(int f)
	{
		flag = f;
	}

	public void setDescription(String s)
	{
		description = s;
	}

	public String getDescription()
	{
		return description;
	}

	public String toString()
	{
		return description;
	}

	/**
	 * Reads the left node, or the right one if left is null, and only a TestDataMenu inside an
	 * ObjectReference yields a value. An empty mnemonic string gives -1; any other string is
	 * parsed as a decimal integer, and a non-numeric one throws NumberFormatException.
	 */
	public int getMnemonic()
	{
		int intMnemonic = -1;
		Object object = null;

		if (left != null)
			object = left.getNode();
		else if (right != null)
			object = right.getNode();

		if (object != null)
		{
			if (object instanceof ObjectReference)
			{
				Object obj = ((ObjectReference)object).getObject();
				if (obj instanceof TestDataMenu)
				{
					String mnemonic = ((TestDataMenu)obj).getMnemonic();
					if (mnemonic.equals(""))
						intMnemonic = new Integer(-1).intValue();
					else
						intMnemonic = new Integer(mnemonic).intValue();
				}
			}
		}
		return intMnemonic;
	}
}
