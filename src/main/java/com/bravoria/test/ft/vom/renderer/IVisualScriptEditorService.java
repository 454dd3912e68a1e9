package com.bravoria.test.ft.vom.renderer;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.vom.VOMDataDrive;
import com.ibm.rational.test.ft.visualscript.simplifiedaction.SimpleAction;

import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The service (found through the service broker under this interface's name) of the visual
 * script editor that the visual object map screens insert commands into.
 */
public interface IVisualScriptEditorService
{
	public void insertTestObject(IMappedTestObject mto, SimpleAction action);

	/** Inserts a data verification point of the object's test data. */
	public void insertVerificationPoint(IMappedTestObject mto, Vector testDatas);

	/** Inserts a properties verification point of the object's properties. */
	public void insertVerificationPoint(IMappedTestObject mto, Hashtable propDatas);

	/** Inserts an image verification point of the object's image. */
	public void insertVerificationPoint(IMappedTestObject mto, BufferedImage image);

	/** Inserts one verification point for the objects of a top-level window. */
	public void insertTopLevelWindowVerificationPoint(Hashtable mtoVpData);

	public void insertDatapool(IMappedTestObject mto, VOMDataDrive dataDrive);

	public void insertTestObjectComment(IMappedTestObject mto, String omFilePath);

	public void setIDEVisible(boolean visible);

	/** Whether a visual script is open in the editor to insert into. */
	public boolean isScriptActive();
}
