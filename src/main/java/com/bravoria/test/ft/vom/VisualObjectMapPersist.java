/*
 * Captures a tree of UI test objects into an ObjectMap and stores it as a file. persisitVOM sends
 * a runnable through the top parent's channel, and all proxy calls happen inside that runnable's
 * send. Send takes a narrow path only when hierarchy is considered, the domain supports the
 * optimization and the top window's size matches a recorded rectangle; it then maps just the chain
 * from the selected object up to the top parent. Otherwise it maps the top parent and its whole
 * visible subtree. Each mapped object gets a CRC-based id, a rectangle relative to the top parent
 * and optional verification-point and datapool data, and owner windows are appended last.
 */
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
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.zip.CRC32;

/**
 * Holds the inputs for one capture; nothing is read from the application until persisitVOM runs.
 */
public class VisualObjectMapPersist
{

    private ProxyTestObject topParent;
    private String VOMPath;
    private VOMOptions vomOption;
    private ProxyTestObject selectedObject;
    private static FtDebug debug = new FtDebug("vom");

    public VisualObjectMapPersist(ProxyTestObject topParent, ProxyTestObject selectedObject, String visualObjectMapPath, VOMOptions vomOption)
    {
        this.topParent = null;
        VOMPath = null;
        this.vomOption = null;
        this.selectedObject = null;
        this.topParent = topParent;
        VOMPath = visualObjectMapPath;
        this.vomOption = vomOption;
        this.selectedObject = selectedObject;
    }

    public void persisitVOM()
    {
        // With a null top parent nothing is captured and no file is written.
        if(topParent != null)
        {
            IChannel channel = topParent.getChannel();
            // The returned map is the runnable's own om, filled during send and written to the
            // path given at construction.
            ObjectMap om = (ObjectMap)channel.send(new getMappedTestObjectRunnable(topParent, selectedObject, vomOption));
            ObjectMap.store(om, new File(VOMPath), true);
        }
    }

    /**
     * Its fields are shared by all helper methods during one send: om accumulates every mapped
     * object, and topPoint shifts rectangles so they are relative to the top parent.
     */
    private static class getMappedTestObjectRunnable extends ChannelRunnable
    {

        ProxyTestObject topVisualParentProxy;
        ProxyTestObject selectedObjectProxy;
        VOMOptions vomOption;
        ObjectMap om;
        Point topPoint;
        long startTime;

        public Object send()
        {
            boolean considerObjHier = false;
            startTime = System.currentTimeMillis();
            // topPoint is the negated screen origin of the top parent. With the top at (100,50), a
            // child clipped at (130,70) is stored at (30,20); a non-graphical top leaves topPoint
            // null and rectangles untranslated.
            if(topVisualParentProxy instanceof IGraphical)
            {
                Rectangle rect = ((IGraphical)topVisualParentProxy).getScreenRectangle();
                topPoint = new Point(-1 * rect.x, -1 * rect.y);
            }
            considerObjHier = vomOption.shouldConsiderObjHierarchy();
            boolean supportFromDomain = false;
            // Without a selected object or a test domain, the optimized path is never taken.
            if(selectedObjectProxy != null && selectedObjectProxy.getTestDomain() != null)
                supportFromDomain = selectedObjectProxy.getTestDomain().supportVOMOptimization(0, selectedObjectProxy);
            boolean topLevelRectMatching = isTopLevelRectMatching();
            IMappedTestObject topVisualParentMto = null;
            if(considerObjHier && supportFromDomain && topLevelRectMatching)
            {
                // iterateChildren adds and registers the top-level object itself, so only the
                // full-tree branch does that here.
                topVisualParentMto = iterateChildren(topVisualParentProxy, selectedObjectProxy);
            } else
            {
                // If the top parent cannot be mapped the map stays empty, and assignOwnerRelations
                // then returns without adding anything.
                topVisualParentMto = getMappedTestObject(topVisualParentProxy);
                if(topVisualParentMto != null)
                {
                    om.addElement(topVisualParentMto);
                    om.registerTopLevelObject(topVisualParentMto.getId());
                    recurseChildren(topVisualParentProxy, topVisualParentMto);
                }
            }
            assignOwnerRelations(topVisualParentMto);
            return om;
        }

        /**
         * True only when options carry recorded rectangles, the top parent has a clipped
         * rectangle, and one recorded rectangle is close in size; position is ignored.
         */
        private boolean isTopLevelRectMatching()
        {
            VOMRectangles vomRect = vomOption.getTopLevelRectangleInfo();
            if(vomRect == null)
                return false;
            if(topVisualParentProxy == null)
                return false;
            Rectangle topLevelRect = topVisualParentProxy.getVisualClippedRectangle();
            if(topLevelRect == null)
                return false;
            ArrayList rectangles = vomRect.getVomRectangles();
            if(rectangles != null)
            {
                int count = rectangles.size();
                for(int i = 0; i < count; i++)
                {
                    Rectangle rect = (Rectangle)rectangles.get(i);
                    int diffWid = Math.abs(topLevelRect.width - rect.width);
                    int difHeight = Math.abs(topLevelRect.height - rect.height);
                    int maxDiff = Math.max(Math.max(topLevelRect.width, rect.width), Math.max(topLevelRect.height, rect.height));
                    // Width and height must each differ by less than 10% of the largest dimension.
                    // Example: a 1000x800 top against 950x780 gives differences 50 and 20, a limit
                    // of 100, so it matches.
                    if((double)Math.max(diffWid, difHeight) < 0.10000000000000001D * (double)maxDiff)
                    {
                        if(FtDebug.DEBUG)
                            VisualObjectMapPersist.debug.debug((new StringBuilder()).append("Returning true: actualRect ").append(topLevelRect).append(" rect ").append(rect).toString());
                        return true;
                    }
                }

            }
            if(FtDebug.DEBUG)
                VisualObjectMapPersist.debug.debug(" return false");
            return false;
        }

        /**
         * Builds the mapped form of one proxy. Any Throwable is logged and turns the result into
         * null, which every caller treats as "skip this object".
         */
        private IMappedTestObject getMappedTestObject(ProxyTestObject pto)
        {
            MappedTestObject mto = null;
            try
            {
                Rectangle rect = null;
                if(pto instanceof IGraphical)
                {
                    Rectangle controlRect = pto.getVisualClippedRectangle();
                    if(controlRect != null)
                    {
                        // Cloning keeps the translation from altering the rectangle held by the
                        // proxy; non-graphical objects get no rectangle, so no #rectangle,
                        // verification point or datapool data.
                        rect = (Rectangle)controlRect.clone();
                        if(rect != null && topPoint != null)
                            rect.translate(topPoint.x, topPoint.y);
                    }
                }
                Object prop = pto.getVOMSpecificProperty(".vomTopId");
                mto = new MappedTestObject();
                if(prop != null)
                    mto.setProperty(".vomTopId", prop.toString(), 0);
                String name = null;
                try
                {
                    // A failing descriptive-name lookup is ignored and falls back to the class
                    // name below.
                    name = pto.getDescriptiveName();
                }
                catch(Exception e) { }
                String objectClassName = pto.getObjectClassName();
                // The fallback keeps only the last segment of the class name, so
                // "javax.swing.JButton" gives "JButton".
                if(name == null || name.equals(""))
                {
                    name = objectClassName;
                    int dotLoc = name.lastIndexOf('.');
                    if(dotLoc >= 0)
                        name = name.substring(dotLoc + 1);
                }
                // The simple name keeps the raw text, while the descriptive name is converted to
                // an identifier of at most 128 characters.
                mto.setSimpleName(name);
                if(name != null)
                    name = ProxyUtilities.convertToIdentifier(name, 128);
                mto.setDescriptiveName(name);
                mto.setRole(pto.getRole());
                TestDomainImplementation tdi = pto.getTestDomain();
                if(tdi != null)
                    mto.setDomainName(tdi.getName());
                String toClassName = pto.getTestObjectClassName();
                mto.setTestObjectClassName(toClassName);
                toClassName = pto.getClass().getName();
                // The prefix is 28 characters long, so cutting at 27 keeps its trailing dot:
                // "com.bravoria.test.ft.domain.X" becomes ".X".
                if(toClassName.startsWith("com.bravoria.test.ft.domain."))
                    toClassName = toClassName.substring(27);
                mto.setProxyClassName(toClassName);
                mto.setClassName(objectClassName);
                StringBuffer sb = new StringBuffer(500);
                if(name != null)
                {
                    // Only the CRC prefix is truncated to 64 characters; the descriptive name set
                    // above keeps its full converted length.
                    if(name.length() > 64)
                        name = name.substring(0, 64);
                    sb.append(name);
                    sb.append('$');
                }
                CRC32 crc = new CRC32();
                StringBuffer recogProp = new StringBuffer(500);
                Hashtable props = pto.getRecognitionProperties();
                if(props != null)
                {
                    // Every non-null key is copied with its weight, but only non-null values
                    // weighted above 10 feed the CRC, as "$key:value" segments in Hashtable
                    // enumeration order.
                    Enumeration keys = props.keys();
                    do
                    {
                        if(!keys.hasMoreElements())
                            break;
                        String key = (String)keys.nextElement();
                        if(key != null)
                        {
                            Object value = props.get(key);
                            int weight = pto.getRecognitionPropertyWeight(key);
                            mto.setProperty(key, value, weight);
                            if(value != null && weight > 10)
                            {
                                recogProp.append('$');
                                recogProp.append(key);
                                recogProp.append(':');
                                recogProp.append(value.toString());
                            }
                        }
                    } while(true);
                }
                // getBytes uses the platform default charset, so the checksum of non-ASCII values
                // depends on that charset.
                crc.update(recogProp.toString().getBytes());
                // The id is the name prefix plus the checksum in decimal, for example "OK$"
                // followed by the digits; with an empty name it is just the digits, and any
                // underscore becomes '$'.
                sb.append(Long.toString(crc.getValue()));
                String crcCode = sb.toString();
                crcCode = crcCode.replace('_', '$');
                mto.setProperty("#crc", crcCode, 0);
                // Verification points and datapool data are stored only for objects with a
                // non-empty rectangle, and the CRC id doubles as the verification-point file name.
                if(rect != null && !rect.isEmpty())
                {
                    mto.setProperty("#rectangle", new VOMRectangles(rect), 0);
                    storeVP(pto, crcCode);
                    storeDataDriveData(pto, mto);
                }
            }
            catch(Throwable th)
            {
                VisualObjectMapPersist.debug.stackTrace("Error in persisting the VisualObjects From Application", th, 0);
                mto = null;
            }
            return mto;
        }

        /**
         * Records the proxy's data-drivable command only when datapool capture is on and hierarchy
         * mode is off.
         */
        private void storeDataDriveData(ProxyTestObject pto, IMappedTestObject mto)
        {
            if(!vomOption.shouldCaptureDatapool())
                return;
            if(vomOption.shouldConsiderObjHierarchy())
                return;
            if(pto == null || mto == null)
                return;
            MethodSpecification mSpec = pto.getDataDrivableCommand();
            if(mSpec == null)
            {
                return;
            } else
            {
                VOMDataDrive vomDp = VOMDataDrive.getVOMDataDrive(mSpec);
                mto.setProperty("#datadrive", vomDp, 0);
                return;
            }
        }

        /**
         * Writes one verification-point file named after the CRC id, for example
         * "OK$123.rftvdata", in the options' directory, which is created when absent.
         */
        private void storeVP(ProxyTestObject pto, String uniqueId)
        {
            if(vomOption == null)
                return;
            if(vomOption.shouldConsiderObjHierarchy())
                return;
            // At least one of image, property or test-data capture must be on; hierarchy mode
            // disables all of them here.
            if(!vomOption.isImageVP() && !vomOption.isPropertyVPSet() && !vomOption.isTestDataVPSet())
                return;
            if(!pto.canTakeVP())
                return;
            File vpDir = new File(vomOption.getVpDirFullPath());
            if(!vpDir.exists())
                vpDir.mkdirs();
            File crcVPFile = new File(vpDir, (new StringBuilder()).append(uniqueId).append(".rftvdata").toString());
            VomData data = new VomData();
            if(vomOption.isTestDataVPSet())
            {
                Hashtable testDataType = pto.getTestDataTypes();
                String key = null;
                Object value = null;
                if(testDataType != null)
                {
                    Enumeration keyEnum = testDataType.keys();
                    key = null;
                    value = null;
                    do
                    {
                        if(!keyEnum.hasMoreElements())
                            break;
                        key = (String)keyEnum.nextElement();
                        value = pto.getTestData(key);
                        // Test data is kept only when both key and value are non-null, with its
                        // type taken from the same table as a String.
                        if(key != null && value != null)
                        {
                            VomVpTestData testData = new VomVpTestData(key, (String)testDataType.get(key), value);
                            data.addVPTestData(testData);
                        }
                    } while(true);
                }
            }
            if(vomOption.isPropertyVPSet())
                data.setVPPropData(pto.getProperties());
            try
            {
                // Nothing is written when neither test data nor property data was gathered, so an
                // image-only option produces no file here; failures are logged, not thrown.
                if(data.getTestDatas().size() > 0 || data.getPropDatas().size() > 0)
                    (new XmlPersist()).persistOut(data, crcVPFile.getAbsolutePath(), null);
            }
            catch(Exception e)
            {
                VisualObjectMapPersist.debug.stackTrace("Exception in persisting data vp", e, 0);
            }
        }

        /**
         * Depth first: each child is added to the map before its own descendants. Hidden graphical
         * objects and described references are not entered, and the walk stops as soon as
         * isRevoked reports true.
         */
        public void recurseChildren(ProxyTestObject pto, IMappedTestObject parent)
        {
            IMappedTestObject temp = null;
            if(isRevoked())
            {
                if(FtDebug.DEBUG)
                    VisualObjectMapPersist.debug.debug("Stopping recurseChildren as we are timedout");
                return;
            }
            if(pto == null)
                return;
            if((pto instanceof IGraphical) && !((IGraphical)pto).isShowing())
                return;
            if((Object)pto instanceof DescribedObjectReference)
                return;
            ProxyTestObject children[] = pto.getVisualMappableChildren();
            if(children != null && children.length > 0)
            {
                for(int i = 0; i < children.length; i++)
                {
                    // A child that cannot be mapped is skipped along with its whole subtree.
                    temp = getMappedTestObject(children[i]);
                    if(temp == null)
                        continue;
                    // The parent link is set before the broken-rectangle check, and the child is
                    // added before its own children so the map lists ancestors first.
                    temp.setParent(parent);
                    setBrokenFlagInParentMto(parent, temp);
                    om.addElement(temp);
                    recurseChildren(children[i], temp);
                }

            }
        }

        /**
         * Maps only the path from the selected object up to topParent. With the chain T > A > S,
         * S, A and T are pushed and T pops first, becoming top-level; A then gets parent T and S
         * gets parent A.
         */
        public IMappedTestObject iterateChildren(ProxyTestObject topParent, ProxyTestObject selectedObject)
        {
            if(topParent == null || selectedObject == null)
                return null;
            if((Object)selectedObject instanceof DescribedObjectReference)
                return null;
            Stack proxyHierarchy = new Stack();
            // If the walk never reaches topParent it stops at a null or described parent, and the
            // highest object reached becomes the top level.
            while(selectedObject != null && !((Object)selectedObject instanceof DescribedObjectReference)) 
            {
                proxyHierarchy.push(selectedObject);
                if(selectedObject.equals(topParent))
                    break;
                selectedObject = selectedObject.getMappableParent();
            }
            // level counts how many objects, starting from the top of the chain, also get their
            // full subtree mapped; with 1, only the top's children are walked.
            int level = vomOption.getNumProxyParentsForVOMDump();
            if(proxyHierarchy.size() > 0)
            {
                ProxyTestObject temp = null;
                IMappedTestObject tempMto = null;
                IMappedTestObject parentMto = null;
                IMappedTestObject topVisualParentMto = null;
                do
                {
                    if(proxyHierarchy.isEmpty())
                        break;
                    temp = (ProxyTestObject)proxyHierarchy.pop();
                    tempMto = getMappedTestObject(temp);
                    // An unmappable link is skipped and the next one attaches to the previous
                    // mapped parent; if the first fails, the next mapped object becomes top-level.
                    if(tempMto == null)
                        continue;
                    tempMto.setParent(parentMto);
                    setBrokenFlagInParentMto(parentMto, tempMto);
                    om.addElement(tempMto);
                    if(level > 0)
                    {
                        if(FtDebug.DEBUG)
                            VisualObjectMapPersist.debug.verbose((new StringBuilder()).append("The level to recurse Children ").append(level).toString());
                        recurseChildren(temp, tempMto);
                        level--;
                    }
                    if(parentMto == null)
                    {
                        topVisualParentMto = tempMto;
                        om.registerTopLevelObject(tempMto.getId());
                    }
                    parentMto = tempMto;
                } while(true);
                return topVisualParentMto;
            } else
            {
                return null;
            }
        }

        /**
         * Sets #brokenRectInfo on the parent at most once, when a child's default rectangle is not
         * fully inside the parent's. Example: parent (0,0,100,100) and child (90,90,20,20) mark
         * the parent.
         */
        private void setBrokenFlagInParentMto(IMappedTestObject parent, IMappedTestObject child)
        {
            if(parent == null)
                return;
            if(parent.getProperty("#brokenRectInfo") != null)
                return;
            if(child == null)
                return;
            Object cVomRect = child.getProperty("#rectangle");
            if(cVomRect == null)
                return;
            Object pVomRect = parent.getProperty("#rectangle");
            if(pVomRect == null)
                return;
            Rectangle cRect = ((VOMRectangles)cVomRect).getDefaultVomRectangle();
            if(cRect == null || cRect.isEmpty())
                return;
            Rectangle pRect = ((VOMRectangles)pVomRect).getDefaultVomRectangle();
            if(pRect == null || pRect.isEmpty())
                return;
            if(!pRect.contains(cRect))
                parent.setProperty("#brokenRectInfo", true, 0);
        }

        /**
         * Maps the top parent's owner and links it as owner, then maps the owner's own ancestor
         * chain outermost first so each becomes the parent of the next. The owner's parent is the
         * nearest ancestor that mapped; without mappable ancestors it has none.
         */
        private void assignOwnerRelations(IMappedTestObject topVisualParentMto)
        {
            if(topVisualParentProxy == null)
                return;
            if(topVisualParentMto == null)
                return;
            ProxyTestObject ownerProxy = topVisualParentProxy.getOwner();
            if(ownerProxy == null)
                return;
            // The owner goes through the same mapping, so its rectangle is also relative to the
            // top parent via topPoint.
            IMappedTestObject ownerMto = getMappedTestObject(ownerProxy);
            if(ownerMto == null)
                return;
            topVisualParentMto.setOwner(ownerMto);
            om.addElement(ownerMto);
            Stack proxyHierarchy = new Stack();
            for(ProxyTestObject parent = ownerProxy.getMappableParent(); parent != null && !((Object)parent instanceof DescribedObjectReference); parent = parent.getMappableParent())
                proxyHierarchy.push(parent);

            if(proxyHierarchy.size() > 0)
            {
                ProxyTestObject temp = null;
                IMappedTestObject tempMto = null;
                IMappedTestObject parentMto = null;
                do
                {
                    if(proxyHierarchy.isEmpty())
                        break;
                    temp = (ProxyTestObject)proxyHierarchy.pop();
                    tempMto = getMappedTestObject(temp);
                    if(tempMto == null)
                        continue;
                    tempMto.setParent(parentMto);
                    om.addElement(tempMto);
                    parentMto = tempMto;
                } while(true);
                ownerMto.setParent(parentMto);
            }
        }

        /**
         * Each runnable starts with a fresh ObjectMap, and topPoint stays null until send sets it
         * for a graphical top parent.
         */
        public getMappedTestObjectRunnable(ProxyTestObject topVisualParentProxy, ProxyTestObject selectedProxy, VOMOptions vomOption)
        {
            topPoint = null;
            startTime = 0L;
            this.topVisualParentProxy = topVisualParentProxy;
            selectedObjectProxy = selectedProxy;
            om = new ObjectMap();
            this.vomOption = vomOption;
        }
    }

}
