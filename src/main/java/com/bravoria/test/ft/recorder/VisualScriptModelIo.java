package com.bravoria.test.ft.recorder;

import com.ibm.rational.test.ft.visualscript.RFTScript;
import com.ibm.rational.test.ft.visualscript.TestElement;
import com.ibm.rational.test.ft.visualscript.common.TestElementGroup;
import com.ibm.rational.test.ft.visualscript.util.SimplifiedScriptUtility;
import com.ibm.rational.test.ft.visualscript.util.VisualscriptModel;
import com.bravoria.test.ft.script.IScript;
import com.bravoria.test.ft.script.IScriptDefinition;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * The visual script counterpart of ScriptIo: queues test elements to insert at lines of the
 * script's model (lines as SimplifiedScriptUtility numbers them, from 1 in tree order), then
 * complete() inserts them and saves the model. Line numbers refer to the model as it was when
 * queued. Elements queued for line n go after the element at line n, or at the start of it when
 * that element is a group; line 0, or a line with no element, means the top of the script.
 */
public class VisualScriptModelIo
{
	private final IScript script;
	private Resource resource = null;
	private RFTScript model = null;
	private int pauseInsertAfter = -1;
	/** Queued insertions in order: {Integer line, TestElement element}. */
	private final List<Object[]> inserts = new ArrayList<Object[]>();

	public VisualScriptModelIo(IScript script, IScriptResolvePlaceholder resolver)
	{
		this.script = script;
	}

	private File getModelFile()
	{
		return ((IScriptDefinition) script).getModelFile();
	}

	/**
	 * Loads the script's model from its model file.
	 */
	public void initializeFromModel() throws IOException
	{
		VisualscriptModel.init();
		resource = new ResourceSetImpl().createResource(URI.createFileURI(getModelFile().getAbsolutePath()));
		resource.load(Collections.EMPTY_MAP);
		model = (RFTScript) resource.getContents().get(0);
		// The pause marker of a paused session is where recording goes on; like the marker line of
		// a text script, it is taken out.
		TestElement at;
		for (int line = 1; (at = SimplifiedScriptUtility.getTestElementFromGroup(model.getTestElements(), line)) != null; line++)
			if ("PauseComment".equals(at.getElementType())) { //$NON-NLS-1$
				pauseInsertAfter = line - 1;
				EcoreUtil.remove(at);
				break;
			}
	}

	/**
	 * @return the line after which a paused recording goes on, or -1 when the loaded model holds
	 *         no pause marker
	 */
	public int getScriptPauseInsertAfter()
	{
		return pauseInsertAfter;
	}

	public void insertBeforeLine(TestElement element, int line)
	{
		inserts.add(new Object[] { Integer.valueOf(line), element });
	}

	/**
	 * Inserts the queued elements and saves the model. A new script's model is loaded from its
	 * model file when there is one, else created.
	 */
	public void complete() throws IOException
	{
		if (inserts.isEmpty())
			return;
		if (model == null) {
			if (getModelFile().exists())
				initializeFromModel();
			else {
				VisualscriptModel.init();
				resource = new ResourceSetImpl().createResource(URI.createFileURI(getModelFile().getAbsolutePath()));
				model = new RFTScript();
				model.setName(script.getScriptName());
				model.setElementType("RFTScript"); //$NON-NLS-1$
				resource.getContents().add(model);
			}
		}
		// Every insertion point is found first, so all lines refer to the model as loaded.
		int count = inserts.size();
		TestElementGroup[] groups = new TestElementGroup[count];
		int[] indices = new int[count];
		for (int i = 0; i < count; i++) {
			int line = ((Integer) inserts.get(i)[0]).intValue();
			TestElement at = SimplifiedScriptUtility.getTestElementFromGroup(model.getTestElements(), line);
			if (at instanceof TestElementGroup) {
				groups[i] = (TestElementGroup) at;
				indices[i] = 0;
			} else if (at != null && at.eContainer() instanceof TestElementGroup) {
				groups[i] = (TestElementGroup) at.eContainer();
				indices[i] = groups[i].getTestElements().indexOf(at) + 1;
			} else {
				groups[i] = model;
				indices[i] = 0;
			}
		}
		// Each insertion moves the later points of the same group, and of the same point, one on.
		for (int i = 0; i < count; i++) {
			groups[i].getTestElements().add(indices[i], (TestElement) inserts.get(i)[1]);
			for (int j = i + 1; j < count; j++)
				if (groups[j] == groups[i] && indices[j] >= indices[i])
					indices[j]++;
		}
		inserts.clear();
		SimplifiedScriptUtility.saveResource(resource);
	}
}
