package com.bravoria.test.ft.vom;

import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.TestDomainImplementation;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.MappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vom.vp.VomData;
import com.bravoria.test.ft.vom.vp.VomVpTestData;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.zip.CRC32;

/**
 * Captures the proxy tree under topParent into an ObjectMap and stores it at VOMPath. vomOption
 * controls hierarchy mode, VP capture and datapool capture.
 */
public class VisualObjectMapPersist {
	
	private ProxyTestObject topParent = null;
	private String VOMPath = null;
	private VOMOptions vomOption = null;
	private ProxyTestObject selectedObject = null;
	
	private static FtDebug debug = new FtDebug("vom");
	
	public VisualObjectMapPersist(ProxyTestObject topParent, ProxyTestObject selectedObject, String visualObjectMapPath, VOMOptions vomOption) {
		this.topParent = topParent;
		this.VOMPath = visualObjectMapPath;
		this.vomOption = vomOption;
		this.selectedObject = selectedObject;
	}
	
	/**
	 * Does nothing when topParent is null. The map is built by a runnable sent over the top
	 * parent's channel, and only the returned map is stored here.
	 */
	public void persisitVOM() {
		if(topParent != null) {
			IChannel channel = topParent.getChannel();
			ObjectMap om = (ObjectMap) channel.send(new getMappedTestObjectRunnable(topParent, selectedObject, vomOption));
			ObjectMap.store(om, new File(VOMPath), true);
		} 
	}

	private static class getMappedTestObjectRunnable extends ChannelRunnable {
		ProxyTestObject topVisualParentProxy;
		ProxyTestObject selectedObjectProxy ;
		VOMOptions vomOption;
		
		ObjectMap om;
		Point topPoint;
		long startTime;
		
		public getMappedTestObjectRunnable(ProxyTestObject topVisualParentProxy, ProxyTestObject selectedProxy, VOMOptions vomOption) {
			this.topVisualParentProxy = topVisualParentProxy;
			this.selectedObjectProxy = selectedProxy;
			this.om = new ObjectMap();
			this.vomOption = vomOption;
		}
		
		public Object send() {
			// startTime must be set before any walk, because recurseChildren measures its
			// 50-second budget from it.
			startTime = System.currentTimeMillis();
			if(topVisualParentProxy instanceof IGraphical) {
				Rectangle rect = ((IGraphical)topVisualParentProxy).getScreenRectangle();
				// Negating the top parent's screen origin makes child rectangles relative to it. A
				// top at (100, 50) gives topPoint (-100, -50), so a child at (130, 70) is stored
				// at (30, 20). If the top parent is not IGraphical, topPoint stays null and
				// rectangles stay in screen coordinates.
				topPoint = new Point(-1 * rect.x, -1 * rect.y);
			} 
			boolean considerObjHier = vomOption.shouldConsiderObjHierarchy();
			boolean supportFromDomain = false;
			if(selectedObjectProxy != null && selectedObjectProxy.getTestDomain() != null) {
				supportFromDomain = selectedObjectProxy.getTestDomain().supportVOMOptimization(0, selectedObjectProxy);
			}
			
			IMappedTestObject topVisualParentMto = null;
			// Only the chain to the selected object is mapped, and only when both the option and
			// the selected object's domain allow it. Otherwise the whole tree is walked.
			if(considerObjHier && supportFromDomain) {
				topVisualParentMto = iterateChildren(topVisualParentProxy, selectedObjectProxy);
			} else {
				topVisualParentMto = getMappedTestObject(topVisualParentProxy);
				if(topVisualParentMto != null) {
					om.addElement(topVisualParentMto);
					om.registerTopLevelObject(topVisualParentMto.getId());
					recurseChildren(topVisualParentProxy, topVisualParentMto);
				}
			}
			// Runs in both modes. A null top object makes it a no-op.
			assignOwnerRelations(topVisualParentMto);
			return om;
		}

		/*
		 * Builds an IMappedTestObject holding the names, properties and rectangle of the given proxy
		 */
		private IMappedTestObject getMappedTestObject(ProxyTestObject pto) {
			// Any Throwable is logged and yields null instead of an exception. This includes a
			// null objectClassName reaching lastIndexOf.
			try {
				MappedTestObject mto = new  MappedTestObject();
				
				Rectangle rect = null;
				if( pto instanceof IGraphical) {
					rect = pto.getVisualClippedRectangle();
					if(rect != null && topPoint != null)
					rect.translate(topPoint.x, topPoint.y);
				}
				
				//Giving simple name
				String name = null;
				
				// A failing descriptive name is treated like a missing one and falls back to the
				// class name.
				try {
					name = pto.getDescriptiveName();
				}catch (Exception e) {
				}
				
				String objectClassName = pto.getObjectClassName();
				if (name == null || name.equals(""))
				{
					name = objectClassName;
					
					// Keeps only the part after the last dot, e.g. "javax.swing.JButton" becomes
					// "JButton".
					int dotLoc = name.lastIndexOf((int)'.');
					if (dotLoc >= 0)
		    			name = name.substring(dotLoc+1);
				}
				// The simple name keeps the unconverted text. The descriptive name and the CRC
				// prefix below use the identifier form.
				mto.setSimpleName(name);
				
				if (name != null)
					name = ProxyUtilities.convertToIdentifier(name,128);
				
				mto.setDescriptiveName(name);
			
				//Giving roles
				mto.setRole(pto.getRole());
				
				//Giving Domain Name
				TestDomainImplementation tdi = pto.getTestDomain();
				if (tdi != null) 
					mto.setDomainName(tdi.getName());
				
				
				//Calculating and setting TestObject Class Name
				String toClassName = pto.getTestObjectClassName();
				mto.setTestObjectClassName(toClassName);
				
				//Setting Proxy Class Name
				toClassName = pto.getClass().getName();
				// The prefix is 28 characters but only 27 are cut, so the leading dot stays:
				// "com.bravoria.test.ft.domain.java.JFrameProxy" becomes ".java.JFrameProxy".
				if (toClassName.startsWith("com.bravoria.test.ft.domain."))
      			toClassName = toClassName.substring(27);
				mto.setProxyClassName(toClassName);
				
				//Setting actual class Name 
				mto.setClassName(objectClassName);
			
				//Setting first five letters of the name and calculating CRC
				StringBuffer sb = new StringBuffer(500);
				
				// The code is up to five characters of the identifier name, then '$', then the
				// decimal CRC32 of the weighted properties. A name "okButton" gives "okBut$"
				// followed by the digits. Without a name the code is the digits alone.
				if (name != null)
				{
					if (name.length() > 5)
						name = name.substring(0,5);
					sb.append(name);
					sb.append('$');
				}
				CRC32 crc = new CRC32(); 
				StringBuffer recogProp = new StringBuffer(500);
				Hashtable props = pto.getRecognitionProperties();
				
				if (props != null)
				{
					// Hashtable enumeration order is unspecified, and the CRC depends on the order
					// in which the "$key:value" pieces are appended.
					for (Enumeration keys = props.keys(); keys.hasMoreElements();)
					{
						String key = (String)keys.nextElement();
						if (key != null)
						{
							Object value = props.get(key);
		      			int weight = pto.getRecognitionPropertyWeight(key);
		      			mto.setProperty(key, value, weight);
		      			
		      			// Every property is stored with its weight, but only non-null values
		      			// weighted above 10 feed the CRC.
		      			if (value != null && weight > 10)
		      			{
		      				recogProp.append('$');
		      				recogProp.append(key);
		      				recogProp.append(':');
		      				recogProp.append(value.toString());
		      			}
		      		}
		      	}
		      }
			   
		      // getBytes uses the platform default charset, so non-ASCII values can give different
		      // codes on different platforms.
		      crc.update(recogProp.toString().getBytes());
		      sb.append(Long.toString(crc.getValue()));
		      String crcCode = sb.toString();
		      // The same code also names the VP data file in storeVP, so objects with equal codes
		      // share one file path.
		      crcCode = crcCode.replace('_','$');
		      
		      mto.setProperty("#crc", crcCode,0);
		      
		      //recognization rectangle
		      if(rect != null && !rect.isEmpty()) {
		    	  mto.setProperty("#rectangle", new VOMRectangles(rect), 0);
		    	  
		    	  //VP happening
		    	  storeVP(pto, crcCode);
		    	  
		    	  //getting Datadrive data
		    	  storeDataDriveData(pto, mto);
		      }
		      
		      
		      return mto;
			} catch(Throwable th) {
				debug.stackTrace("Error in persisting the VisualObjects From Application", th, 0);
				return null;
			}
		}
		
		private void storeDataDriveData(ProxyTestObject pto, IMappedTestObject mto) {
			// Datapool data is captured only outside hierarchy mode.
			if(vomOption.shouldCaptureDatapool() && !vomOption.shouldConsiderObjHierarchy() && 
					pto != null && mto != null) {
				MethodSpecification mSpec = pto.getDataDrivableCommand();
				if(mSpec != null) {
					VOMDataDrive vomDp = VOMDataDrive.getVOMDataDrive(mSpec);
					mto.setProperty("#datadrive", vomDp, 0);
				} 
			}
		}

		private void storeVP(ProxyTestObject pto, String uniqueId) {
			if(vomOption != null && !vomOption.shouldConsiderObjHierarchy()) {
				// Image VP alone reaches this block but adds nothing to data, so no file is
				// written for it.
				if(vomOption.isImageVP() || vomOption.isPropertyVPSet() ||
						vomOption.isTestDataVPSet()) {
					if(!pto.canTakeVP()) {
						return;
					}
					//VPs are stored into a data File with name of the uniqueId
					File vpDir = new File(vomOption.getVpDirFullPath());
					if(!vpDir.exists()) {
						vpDir.mkdirs();
					}
					File crcVPFile = new File(vpDir, uniqueId + ".rftvdata");
					VomData data  = new VomData();
					//set test data VP 
					if(vomOption.isTestDataVPSet()) {
						Hashtable testDataType = pto.getTestDataTypes();
						if(testDataType != null) {
							Enumeration keyEnum = testDataType.keys();
							String key = null;
							Object value = null;
							while(keyEnum.hasMoreElements()) {
								key = (String)keyEnum.nextElement();
								value = pto.getTestData(key);
								if(key == null || value == null) {
									continue;
								}
								VomVpTestData testData = new VomVpTestData(key, (String) testDataType.get(key), value);
								data.addVPTestData(testData);
							}
						}
						
					}
					if(vomOption.isPropertyVPSet()) {
						data.setVPPropData(pto.getProperties());
					}
					try {
						// A file is written only when at least one test-data or property entry was
						// collected. Persistence errors are logged and not rethrown.
						if(data.getTestDatas().size() > 0 || data.getPropDatas().size() > 0) {
							XmlPersist out = new XmlPersist();
							out.persistOut(data, crcVPFile.getAbsolutePath(), null);
						}
					} catch(Exception e) {
						debug.stackTrace("Exception in persisting data vp", e, 0);
					}
				}
			}
		}

		/*
		 * @param pto is the parent proxy object
		 * @param parent is Mapped Test Object for the pto parent
		 * @desc function makes child list for pto and if it's greater than zero adds them to OM and again repeats for the children
		 * 		 This function make children for all proxy object and add them as a children to parent object */
		public void recurseChildren(ProxyTestObject pto, IMappedTestObject parent) 
		{
			//stop once 50 seconds have passed since send() started
			if(System.currentTimeMillis() - startTime > 50000) {
				// The time check runs only on entry. After the deadline, the remaining siblings at
				// each open level are still mapped, just not descended into.
				return;
			}
			if (pto == null)
				return;
			
			// A hidden object has already been mapped by its caller; only its children are left
			// out.
			if (pto instanceof IGraphical && !((IGraphical)pto).isShowing())
				return;
						
			//skip children of described object references
			if (pto instanceof DescribedObjectReference)
				return;
			
			ProxyTestObject[] children = pto.getVisualMappableChildren();
			
			if (children == null || children.length <= 0)
				return;
			
			int cLen = children.length;
			IMappedTestObject temp = null;
			// Depth first: each child is added before its own descendants, with the caller's
			// mapped object as its parent.
			for (int i=0;i<cLen;i++) {
				temp = getMappedTestObject(children[i]);
				if (temp == null)
					continue;
				temp.setParent(parent);
				om.addElement(temp);
				recurseChildren(children[i],temp);
			}
		}
		
		/*
		 * @param selectedObject is the current object for which we have to find all the parents in the hierarachy
		 * @return the parent mto, null if not calculated
		 * @desc from selected obj till the mapableparents calculate the hierarachy and store it in the OM
		 */
		public IMappedTestObject iterateChildren(ProxyTestObject topParent, ProxyTestObject selectedObject) {
			// Maps only the chain of mappable parents from selectedObject up to topParent, with no
			// siblings. If topParent is never met, the highest ancestor reached before null or a
			// DescribedObjectReference becomes the top-level object.
			if(topParent == null || selectedObject == null) {
				return null;
			} 
			
			if (selectedObject instanceof DescribedObjectReference)
				return null;
			
			// The stack reverses the upward walk, so the root is added first with a null parent
			// and registered as the only top-level object.
			Stack proxyHierarchy = new Stack();
			/*
			 * start from the selected object to top level parent
			 * store the mapable parents in a stack and retiev them in remaining order
			 */
			while(selectedObject != null && !(selectedObject instanceof DescribedObjectReference)) {
				proxyHierarchy.push(selectedObject);
				if(selectedObject.equals(topParent)) {
					break;
				}
				selectedObject = selectedObject.getMappableParent();
			}
			if(proxyHierarchy.size() > 0) {
				ProxyTestObject temp = null;
				IMappedTestObject tempMto = null;
				IMappedTestObject parentMto = null;
				
				IMappedTestObject topVisualParentMto = null;
				while(!proxyHierarchy.isEmpty()) {
					temp = (ProxyTestObject) proxyHierarchy.pop();
					tempMto = getMappedTestObject(temp);
					if(tempMto == null) {
						continue;
					}
					tempMto.setParent(parentMto);
					om.addElement(tempMto);
					if(parentMto == null) {
						topVisualParentMto = tempMto;
						om.registerTopLevelObject(tempMto.getId());
					}
					parentMto = tempMto;
				}
				return topVisualParentMto;
			}
			return null;
		}
		
		/*
		 * This function calculates and sets the actual owners of the recorded window
		 */
		private void assignOwnerRelations(IMappedTestObject topVisualParentMto) {
			// The owner is mapped and set as owner of the top object. Its mappable ancestors are
			// then added as a parent chain, root first; none of them is registered as top-level.
			if(topVisualParentProxy == null || topVisualParentMto == null) {
				return;
			} 
			ProxyTestObject ownerProxy = topVisualParentProxy.getOwner();
			if(ownerProxy == null) {
				return;
			}
			IMappedTestObject ownerMto = getMappedTestObject(ownerProxy);
			if(ownerMto == null) {
				return;
			}
			topVisualParentMto.setOwner(ownerMto);
			om.addElement(ownerMto);
			Stack proxyHierarchy = new Stack();
			ProxyTestObject parent = ownerProxy.getMappableParent();
			/*
			 * start from the owner's parent to top level parent
			 * store the mapable parents in a stack and retiev them in remaining order
			 */
			while(parent != null && !(parent instanceof DescribedObjectReference)) {
				proxyHierarchy.push(parent);
				//note parent will not be compared with topVisualParent since topVisualParentMto is root of the child list
				parent = parent.getMappableParent();
			}
			if(proxyHierarchy.size() > 0) {
				ProxyTestObject temp = null;
				IMappedTestObject tempMto = null;
				IMappedTestObject parentMto = null;
				while(!proxyHierarchy.isEmpty()) {
					temp = (ProxyTestObject) proxyHierarchy.pop();
					tempMto = getMappedTestObject(temp);
					if(tempMto == null) {
						continue;
					}
					tempMto.setParent(parentMto);
					om.addElement(tempMto);
					parentMto = tempMto;
				}
				ownerMto.setParent(parentMto);
			}
		}
	}

}
