/*
 * Gives PDF objects their own view of the visual hierarchy. The nearest ancestor whose proxy class
 * name ends with "PageProxy" counts as the visual top, in place of the map's top parent. A
 * top-level subitem object is listed together with its page children. When the visual top is a
 * page, a synthetic top-level window mapped object can be built above it.
 */
package com.bravoria.test.ft.vom;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.MappedTestObject;
import com.bravoria.test.ft.script.ProcessName;

import java.util.ArrayList;

public class VisualPdfTestDomain extends VisualTestDomain {

	public IMappedTestObject getTopVisualParent(IMappedTestObject mto) {
		IMappedTestObject topVisualParent = mto;
		// Starts at mto itself and climbs parents, so the first page found wins. For button, then
		// page, then window, the page is returned; with no page ancestor, the top parent is used.
		while(topVisualParent != null && !isPageProxy(topVisualParent)) {
			topVisualParent = topVisualParent.getParent();
		}
		if(topVisualParent != null) {
			return topVisualParent;
		}
		return mto.getTopParent();
	}
	
	private static boolean isPageProxy(IMappedTestObject mto) {
		if(mto != null && mto.getProxyClassName().endsWith("PageProxy")) {
			return true;
		}
		return false;
	}
	
	public IMappedTestObject[] getTopVisualParentForTopObjects(IMappedTestObject topObj) {
		// Only objects whose test object class name ends with "TopLevelSubitemTestObject" are
		// expanded; the result holds topObj first, then its direct page children in child order.
		if(topObj != null && topObj.getTestObjectClassName().endsWith("TopLevelSubitemTestObject")) {
			ArrayList topObject = new ArrayList();
			topObject.add(topObj);
			IMappedTestObject children[] = topObj.getChildren();
			if(children != null && children.length > 0) {
				int childLen = children.length;
				for(int j=0; j<childLen; j++) {
					if(isPageProxy(children[j])) {
						topObject.add(children[j]);
					}
				}
			}
			return (IMappedTestObject[]) topObject.toArray(new IMappedTestObject[0]);
		}
		return new IMappedTestObject[] {topObj};
	}

	public IMappedTestObject getTopAUTParent(IMappedTestObject newMto) {
		IMappedTestObject topVisualParent = getTopVisualParent(newMto);
		if(topVisualParent != null && isPageProxy(topVisualParent)) {
			// A new object is built on each call and is not added to any map; the process name
			// gets weight 100 and the title weight 30.
			IMappedTestObject topAUTParent = new MappedTestObject();
			topAUTParent.setClassName("PdfTopLevelWindow");
			topAUTParent.setTestObjectClassName("TopLevelSubitemTestObject");
			topAUTParent.setDomainName("Pdf");
			topAUTParent.setSimpleName("PdfReader");
			topAUTParent.setRole("Window");
			topAUTParent.setProxyClassName(".Pdf.TopLevelWindowProxy");
			topAUTParent.setDescriptiveName("PdfReader");
			ProcessName pn = new ProcessName("AcroRd32.exe");
			topAUTParent.setProperty(".processName", pn, 100);
			
			Object titleId = newMto.getTopParent().getProperty(VisualObjectMapUtil.PROPERTY_TOP_ID_FOR_VOM);
			// The title is set only when the top parent carries the VOM top id property.
			if(titleId != null) {
				topAUTParent.setProperty(".title", titleId.toString(), 30);
			}
			return topAUTParent;
		}
		return null;
	}
}
