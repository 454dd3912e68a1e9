package com.ibm.rational.test.ft.visualscript.util;

import com.ibm.rational.test.ft.visualscript.*;
import com.ibm.rational.test.ft.visualscript.common.*;
import com.ibm.rational.test.ft.visualscript.defaultvptype.DefaultVpType;
import com.ibm.rational.test.ft.visualscript.defaultvptype.Role;
import com.ibm.rational.test.ft.visualscript.exception.ExceptionAction;
import com.ibm.rational.test.ft.visualscript.exception.ExceptionHandler;
import com.ibm.rational.test.ft.visualscript.exception.ExceptionObject;
import com.ibm.rational.test.ft.visualscript.links.TopLevelWindow;
import com.ibm.rational.test.ft.visualscript.simplifiedaction.SimpleAction;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.ETypedElement;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

/**
 * Defines the visual script models: the EMF packages and classes of a simplified script (its tree
 * of test elements), of the exception handling of a step, of the default verification point types
 * of each role and of the simple actions offered per role. Each model class is a Java class under
 * com.ibm.rational.test.ft.visualscript; loading a model file creates those classes.
 * <p>
 * A feature is written "name" (a string), "name:boolean", "name:int", "name:long", "name*Class"
 * (contained list), "name+Class" (one contained object).
 */
public class VisualscriptModel {

	/** Extensions of the model files: simplified scripts and default verification point types. */
	public static final String[] FILE_EXTENSIONS = { "rftss", "rftssvp" }; //$NON-NLS-1$ //$NON-NLS-2$

	private static final Map<Class<?>, EClass> eClasses = new HashMap<Class<?>, EClass>();
	private static final Map<EClass, Class<?>> javaClasses = new HashMap<EClass, Class<?>>();
	private static final Map<String, EClass> byName = new HashMap<String, EClass>();
	private static final Map<EReference, String> pendingTypes = new HashMap<EReference, String>();

	static {
		EPackage vs = newPackage("visualscript"); //$NON-NLS-1$
		EPackage common = newPackage("common"); //$NON-NLS-1$
		EPackage exception = newPackage("exception"); //$NON-NLS-1$
		EPackage links = newPackage("links"); //$NON-NLS-1$
		EPackage vpType = newPackage("defaultvptype"); //$NON-NLS-1$
		EPackage simple = newPackage("simplifiedaction"); //$NON-NLS-1$

		define(vs, TestElement.class, null, "name", "elementType");
		define(common, TestElementGroup.class, TestElement.class, "testElements*TestElement");
		define(vs, RFTScript.class, TestElementGroup.class);
		define(common, Group.class, TestElementGroup.class, "groupName");
		define(common, DP.class, TestElement.class, "datapoolName");
		define(links, TopLevelWindow.class, TestElement.class);
		define(common, TopLevelWindowGroup.class, Group.class, "topLevelWindow+TopLevelWindow", "dp*DP");
		define(common, IfCondition.class, TestElementGroup.class, "then+TestElementGroup", "else+TestElementGroup");
		define(vs, Argument.class, TestElement.class, "testelement+TestElement");
		define(vs, Anchor.class, TestElement.class, "testelement+TestElement");
		define(vs, Expression.class, TestElement.class, "testelement+TestElement");
		define(vs, ReferencedObject.class, TestElement.class, "testelement+TestElement");
		define(vs, Action.class, TestElement.class, "argument*Argument");
		define(vs, Value.class, TestElement.class, "value", "valueType", "isValueDataDrivable:boolean");
		define(vs, Comment.class, TestElement.class, "value");
		define(vs, ScriptConstant.class, TestElement.class);
		define(vs, ScriptMethod.class, TestElement.class, "argument*Argument");
		define(vs, ArrayConstructor.class, TestElement.class, "classname", "argument*Argument");
		define(vs, ValueConstructor.class, TestElement.class, "className", "argument*Argument");
		define(vs, Assignment.class, TestElement.class, "target", "type", "initialValue", "array:boolean",
				"argument*Argument");
		define(vs, Cast.class, TestElement.class, "type", "castExpression+Expression");
		define(vs, DataPool.class, TestElement.class, "dpName", "initialValue");
		define(vs, ObjectMethod.class, TestElement.class, "methodName", "referencedobject+ReferencedObject",
				"argument*Argument");
		define(vs, PredefinedObject.class, TestElement.class, "methodName", "action+Action");
		define(vs, Log.class, TestElement.class, "type:int", "message");
		define(exception, ExceptionHandler.class, TestElement.class);
		define(exception, ExceptionAction.class, ExceptionHandler.class, "actionType");
		define(vs, CustomModule.class, ExceptionHandler.class, "moduleName");
		define(exception, ExceptionObject.class, TestElement.class, "exceptionName", "handler+ExceptionHandler");
		define(vs, ProxyMethod.class, TestElement.class, "controlName", "domain", "role", "type", "flags",
				"delay:long", "waitForExistence:long", "takeObjectSnapshot:boolean", "takeScreenSnapShot:boolean",
				"action*Action", "objectAnchor+Anchor", "log+Log", "exceptionobject*ExceptionObject");
		define(vs, VPMethod.class, TestElement.class, "vpname", "type", "vpDescription", "objectAnchor+Anchor");
		define(vs, VPPerformTest.class, TestElement.class, "vpName", "objectAnchor+Anchor", "argument*Argument");
		define(vpType, Role.class, null, "roleName", "vpType1", "vpType2");
		define(vpType, DefaultVpType.class, null, "role*Role");
		define(simple, SimpleAction.class, null, "actionName");

		for (Map.Entry<Class<?>, EClass> e : eClasses.entrySet()) {
			resolveReferences(e.getValue());
		}
		for (String ext : FILE_EXTENSIONS) {
			Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put(ext, new XMIResourceFactoryImpl());
		}
	}

	/**
	 * Makes sure the model is defined and its packages and file types are registered, so that
	 * model files load.
	 */
	public static void init() {
	}

	static EClass eClassOf(Class<?> javaClass) {
		EClass c = eClasses.get(javaClass);
		if (c == null) {
			throw new IllegalArgumentException(javaClass.getName());
		}
		return c;
	}

	private static EPackage newPackage(String name) {
		EPackage p = EcoreFactory.eINSTANCE.createEPackage();
		p.setName(name);
		p.setNsPrefix(name);
		p.setNsURI("http:///com/ibm/rational/test/ft/visualscript/" + name + ".ecore"); //$NON-NLS-1$ //$NON-NLS-2$
		p.setEFactoryInstance(new EFactoryImpl() {
			public EObject create(EClass eClass) {
				try {
					return (EObject) javaClasses.get(eClass).getDeclaredConstructor().newInstance();
				} catch (Exception e) {
					throw new IllegalArgumentException(eClass.getName(), e);
				}
			}
		});
		EPackage.Registry.INSTANCE.put(p.getNsURI(), p);
		return p;
	}

	private static void define(EPackage p, Class<?> javaClass, Class<?> superClass, String... features) {
		EClass c = EcoreFactory.eINSTANCE.createEClass();
		c.setName(javaClass.getSimpleName());
		if (superClass != null) {
			c.getESuperTypes().add(eClasses.get(superClass));
		}
		for (String f : features) {
			int ref = Math.max(f.indexOf('*'), f.indexOf('+'));
			if (ref > 0) {
				EReference r = EcoreFactory.eINSTANCE.createEReference();
				r.setName(f.substring(0, ref));
				r.setContainment(true);
				r.setUpperBound(f.charAt(ref) == '*' ? ETypedElement.UNBOUNDED_MULTIPLICITY : 1);
				// the type is set once every class is defined
				pendingTypes.put(r, f.substring(ref + 1));
				c.getEStructuralFeatures().add(r);
			} else {
				String[] nt = f.split(":"); //$NON-NLS-1$
				EAttribute a = EcoreFactory.eINSTANCE.createEAttribute();
				a.setName(nt[0]);
				a.setEType(attributeType(nt.length > 1 ? nt[1] : "String")); //$NON-NLS-1$
				c.getEStructuralFeatures().add(a);
			}
		}
		p.getEClassifiers().add(c);
		eClasses.put(javaClass, c);
		javaClasses.put(c, javaClass);
		byName.put(c.getName(), c);
	}

	private static void resolveReferences(EClass c) {
		for (EReference r : c.getEReferences()) {
			String type = pendingTypes.get(r);
			if (type != null) {
				r.setEType(byName.get(type));
			}
		}
	}

	private static EClassifier attributeType(String type) {
		if ("boolean".equals(type)) { //$NON-NLS-1$
			return EcorePackage.eINSTANCE.getEBoolean();
		} else if ("int".equals(type)) { //$NON-NLS-1$
			return EcorePackage.eINSTANCE.getEInt();
		} else if ("long".equals(type)) { //$NON-NLS-1$
			return EcorePackage.eINSTANCE.getELong();
		}
		return EcorePackage.eINSTANCE.getEString();
	}
}
