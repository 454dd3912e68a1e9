package com.bravoria.test.ft.object.library;

import com.bravoria.test.ft.sys.DomainImplementation;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The value manager of RecognitionAttributesManager2 (the RecognitionProperties section of a
 * customization file such as ObjRecProp.rftop): one DomainImplementation entry a domain, holding
 * that domain's RecognitionAttributes.
 */
public class RecognitionAttributesManager2Value implements IManageValueClass
{
	private static final String CLASSNAME = "com.bravoria.test.ft.object.library.RecognitionAttributesManager2";
	private static final String CANONICALNAME = ".RecognitionAttributesManager";
	private static final String DOMAIN_IMPLEMENTATION = "DomainImplementation";

	public int compare(Object compare1, Object compare2, ICompareValueClass persistMgr)
	{
		return 0;
	}

	public Object createValue(Object sourceToCopy)
	{
		return null;
	}

	public String getCanonicalName()
	{
		return CANONICALNAME;
	}

	public String getClassName()
	{
		return CLASSNAME;
	}

	public void persistOut(Object objectToWrite, IPersistOut streamOut, IAuxiliaryDataManager persistMgr)
	{
		RecognitionAttributesManager2 ram2 = (RecognitionAttributesManager2)objectToWrite;
		if (ram2 == null) {
			return;
		}
		Enumeration domains = ram2.getControlClassObjects();
		while (domains.hasMoreElements()) {
			streamOut.write(DOMAIN_IMPLEMENTATION, domains.nextElement());
		}
	}

	public Object persistIn(IPersistIn streamIn, IAuxiliaryDataManager persistMgr)
	{
		RecognitionAttributesManager2 ram2 = new RecognitionAttributesManager2();
		int count = streamIn.getItemCount();
		for (int ix = 0; ix < count; ix++) {
			add(ram2, (DomainImplementation)streamIn.read(ix));
		}
		return ram2;
	}

	public Object persistIn(IPersistInNamed streamIn, IAuxiliaryDataManager persistMgr)
	{
		RecognitionAttributesManager2 ram2 = new RecognitionAttributesManager2();
		int count = streamIn.getItemCount();
		for (int ix = 0; ix < count; ix++) {
			if (streamIn.getName(ix).equals(DOMAIN_IMPLEMENTATION)) {
				add(ram2, (DomainImplementation)streamIn.read(ix));
			}
		}
		return ram2;
	}

	private static void add(RecognitionAttributesManager2 ram2, DomainImplementation domain)
	{
		Vector attributes = domain.getObjects();
		int size = (attributes == null) ? 0 : attributes.size();
		for (int ix = 0; ix < size; ix++) {
			ram2.add(domain.getName(), (RecognitionAttributes)attributes.elementAt(ix));
		}
	}
}
