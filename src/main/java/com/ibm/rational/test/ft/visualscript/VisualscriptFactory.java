package com.ibm.rational.test.ft.visualscript;

/**
 * Creates the elements of a simplified script, each by the name of its class.
 */
public class VisualscriptFactory {

	public static final VisualscriptFactory eINSTANCE = new VisualscriptFactory();

	public Action createAction() {
		return new Action();
	}

	public Anchor createAnchor() {
		return new Anchor();
	}

	public Argument createArgument() {
		return new Argument();
	}

	public ArrayConstructor createArrayConstructor() {
		return new ArrayConstructor();
	}

	public Assignment createAssignment() {
		return new Assignment();
	}

	public Cast createCast() {
		return new Cast();
	}

	public Comment createComment() {
		return new Comment();
	}

	public DataPool createDataPool() {
		return new DataPool();
	}

	public Expression createExpression() {
		return new Expression();
	}

	public ObjectMethod createObjectMethod() {
		return new ObjectMethod();
	}

	public PredefinedObject createPredefinedObject() {
		return new PredefinedObject();
	}

	public ProxyMethod createProxyMethod() {
		return new ProxyMethod();
	}

	public ReferencedObject createReferencedObject() {
		return new ReferencedObject();
	}

	public ScriptConstant createScriptConstant() {
		return new ScriptConstant();
	}

	public ScriptMethod createScriptMethod() {
		return new ScriptMethod();
	}

	public VPMethod createVPMethod() {
		return new VPMethod();
	}

	public VPPerformTest createVPPerformTest() {
		return new VPPerformTest();
	}

	public Value createValue() {
		return new Value();
	}

	public ValueConstructor createValueConstructor() {
		return new ValueConstructor();
	}
}
