package com.ibm.rational.test.ft.visualscript.util;

import com.ibm.rational.test.ft.visualscript.Action;
import com.ibm.rational.test.ft.visualscript.Argument;
import com.ibm.rational.test.ft.visualscript.Assignment;
import com.ibm.rational.test.ft.visualscript.Comment;
import com.ibm.rational.test.ft.visualscript.DataPool;
import com.ibm.rational.test.ft.visualscript.ProxyMethod;
import com.ibm.rational.test.ft.visualscript.RFTScript;
import com.ibm.rational.test.ft.visualscript.ScriptMethod;
import com.ibm.rational.test.ft.visualscript.TestElement;
import com.ibm.rational.test.ft.visualscript.VPMethod;
import com.ibm.rational.test.ft.visualscript.VPPerformTest;
import com.ibm.rational.test.ft.visualscript.Value;
import com.ibm.rational.test.ft.visualscript.common.DP;
import com.ibm.rational.test.ft.visualscript.common.Group;
import com.ibm.rational.test.ft.visualscript.common.IfCondition;
import com.ibm.rational.test.ft.visualscript.common.TestElementGroup;
import com.ibm.rational.test.ft.visualscript.common.TopLevelWindowGroup;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jet.JET2Platform;

/**
 * Works on the test element tree of a simplified script. Lines are numbered from 1 over the
 * elements in tree order: each element, then the elements it holds (for a condition, its then
 * group and else group).
 */
public class SimplifiedScriptUtility {

	private static FtDebug debug = new FtDebug("simplified"); //$NON-NLS-1$

	/** The value found by the last isValueElement call. */
	private static Value valueObject = null;

	static {
		VisualscriptModel.init();
	}

	private static List<TestElement> children(TestElement e) {
		List<TestElement> list = new ArrayList<TestElement>();
		if (e instanceof IfCondition) {
			IfCondition ic = (IfCondition) e;
			if (ic.getThen() != null)
				list.add(ic.getThen());
			if (ic.getElse() != null)
				list.add(ic.getElse());
		} else if (e instanceof TestElementGroup) {
			list.addAll(((TestElementGroup) e).getTestElements());
		}
		return list;
	}

	/** Walks the elements in tree order; returns the element at the line, or null, and counts in count[0]. */
	private static TestElement walk(List<?> elements, int line, TestElement wanted, int[] count) {
		for (Object o : elements) {
			TestElement e = (TestElement) o;
			count[0]++;
			if (e == wanted || (wanted == null && count[0] == line))
				return e;
			TestElement found = walk(children(e), line, wanted, count);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * @return the element at the line of the tree the list begins, or null
	 */
	public static TestElement getTestElementFromGroup(List<?> testElements, int line) {
		if (testElements == null || line <= 0)
			return null;
		return walk(testElements, line, null, new int[1]);
	}

	/**
	 * @return the line of the element in its script, or 0 when it is in none
	 */
	public static int getCumilativeCount(TestElement element) {
		if (element == null)
			return 0;
		EObject root = element;
		while (root.eContainer() instanceof TestElement)
			root = root.eContainer();
		if (root == element || !(root instanceof TestElement))
			return 0;
		int[] count = new int[1];
		return walk(children((TestElement) root), 0, element, count) != null ? count[0] : 0;
	}

	/**
	 * @return the group holding the element at the line and the element's index in it, or a null
	 *         group and index 0 when no element of a group stands at that line
	 */
	public static Object[] getGroupAndIndexForInsertion(RFTScript script, int line) {
		TestElement e = getTestElementFromGroup(script.getTestElements(), line);
		if (e != null && e.eContainer() instanceof TestElementGroup) {
			TestElementGroup g = (TestElementGroup) e.eContainer();
			int index = g.getTestElements().indexOf(e);
			if (index >= 0)
				return new Object[] { g, Integer.valueOf(index) };
		}
		return new Object[] { null, Integer.valueOf(0) };
	}

	/**
	 * @return the datapool of the nearest top-level window group holding the element, or null
	 */
	public static String getDatapoolName(TestElement element) {
		for (EObject o = element; o != null; o = o.eContainer()) {
			if (o instanceof TopLevelWindowGroup && !((TopLevelWindowGroup) o).getDp().isEmpty())
				return ((TopLevelWindowGroup) o).getDp().get(0).getDatapoolName();
		}
		return null;
	}

	/**
	 * @return the variable an assignment sets, or "" for any other element
	 */
	public static String getSimplifiedScriptAssignVariable(TestElement element) {
		if (element instanceof Assignment && ((Assignment) element).getTarget() != null)
			return ((Assignment) element).getTarget();
		return ""; //$NON-NLS-1$
	}

	/**
	 * @return the line the simplified script shows for the element
	 */
	public static String generateSimplifiedScriptLine(TestElement element) {
		if (element == null)
			return ""; //$NON-NLS-1$
		if (element instanceof Comment)
			return text(((Comment) element).getValue());
		if (element instanceof Value)
			return text(((Value) element).getValue());
		if (element instanceof DataPool)
			return text(((DataPool) element).getDpName());
		if (element instanceof ProxyMethod) {
			ProxyMethod pm = (ProxyMethod) element;
			String object = pm.getControlName() != null ? pm.getControlName() : text(pm.getName());
			StringBuilder sb = new StringBuilder();
			for (Action a : pm.getAction()) {
				if (sb.length() > 0)
					sb.append(", "); //$NON-NLS-1$
				sb.append(text(a.getName())).append(arguments(a.getArgument()));
			}
			return sb.length() == 0 ? object : sb.append(' ').append(object).toString();
		}
		if (element instanceof ScriptMethod)
			return text(element.getName()) + arguments(((ScriptMethod) element).getArgument());
		if (element instanceof Assignment) {
			Assignment as = (Assignment) element;
			return text(as.getTarget()) + " = " + arguments(as.getArgument()).trim(); //$NON-NLS-1$
		}
		if (element instanceof VPMethod)
			return "Verify " + text(((VPMethod) element).getVpname()); //$NON-NLS-1$
		if (element instanceof VPPerformTest)
			return "Verify " + text(((VPPerformTest) element).getVpName()); //$NON-NLS-1$
		if (element instanceof TopLevelWindowGroup && ((TopLevelWindowGroup) element).getGroupName() == null
				&& ((TopLevelWindowGroup) element).getTopLevelWindow() != null)
			return text(((TopLevelWindowGroup) element).getTopLevelWindow().getName());
		if (element instanceof Group)
			return text(((Group) element).getGroupName());
		return element.getName() != null ? element.getName() : text(element.getElementType());
	}

	private static String arguments(List<Argument> args) {
		if (args.isEmpty())
			return ""; //$NON-NLS-1$
		StringBuilder sb = new StringBuilder(" "); //$NON-NLS-1$
		for (int i = 0; i < args.size(); i++) {
			if (i > 0)
				sb.append(", "); //$NON-NLS-1$
			sb.append(generateSimplifiedScriptLine(args.get(i).getTestelement()));
		}
		return sb.toString();
	}

	private static String text(String s) {
		return s == null ? "" : s; //$NON-NLS-1$
	}

	/** @return the value a user input step types, or the element itself when it is a value */
	private static Value findValue(TestElement element) {
		if (element instanceof Value)
			return (Value) element;
		if (element instanceof ProxyMethod) {
			for (Action a : ((ProxyMethod) element).getAction()) {
				for (Argument arg : a.getArgument()) {
					if (arg.getTestelement() instanceof Value)
						return (Value) arg.getTestelement();
				}
			}
		}
		return null;
	}

	/**
	 * @return true when the element gives a value (a user input step); getValueObject then returns it
	 */
	public static boolean isValueElement(TestElement element) {
		valueObject = findValue(element);
		return valueObject != null;
	}

	/**
	 * @return true when the element's value may be replaced by a datapool reference
	 */
	public static boolean isValueDataDrivable(TestElement element) {
		Value v = findValue(element);
		return v != null && v.isIsValueDataDrivable();
	}

	/**
	 * @return the value found by the last isValueElement call
	 */
	public static Value getValueObject() {
		return valueObject;
	}

	public static void saveResource(Resource res) {
		if (res == null)
			return;
		try {
			res.save(Collections.EMPTY_MAP);
		} catch (Exception e) {
			debug.stackTrace("saveResource", e, 0); //$NON-NLS-1$
		}
	}

	public static void saveScript(RFTScript script) {
		saveResource(script.eResource());
	}

	/**
	 * Generates the Java source of a script from its simplified script model, the model file beside
	 * it, through the script generation transform.
	 */
	public static void generateJETJaveCode(IFile scriptFile) {
		if (scriptFile == null || scriptFile.getLocation() == null)
			return;
		String javaPath = scriptFile.getLocation().toOSString();
		int end = javaPath.lastIndexOf(FileManager.getFileSuffix(FileManager.SCRIPT_JAVA));
		if (end < 0)
			return;
		String modelPath = javaPath.substring(0, end) + FileManager.getFileSuffix(FileManager.VISUAL_SCRIPT_MODEL);
		Resource res = new ResourceSetImpl().createResource(URI.createFileURI(modelPath));
		try {
			res.load(Collections.EMPTY_MAP);
		} catch (Exception e) {
			debug.debug(e.getMessage());
			return;
		}
		if (res.getContents().isEmpty())
			return;
		HashMap<String, String> jetVariable = new HashMap<String, String>();
		jetVariable.put("org.eclipse.jet.resource.project.name", scriptFile.getProject().getName()); //$NON-NLS-1$
		jetVariable.put("rftfilename", scriptFile.getName()); //$NON-NLS-1$
		jetVariable.put("filepath", javaPath); //$NON-NLS-1$
		JET2Platform.runTransformOnObject("com.ibm.rational.test.ft.jet", res.getContents().get(0), jetVariable, //$NON-NLS-1$
				new NullProgressMonitor());
	}
}
