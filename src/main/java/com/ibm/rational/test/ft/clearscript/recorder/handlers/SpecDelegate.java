package com.ibm.rational.test.ft.clearscript.recorder.handlers;

import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.bravoria.test.ft.sys.MethodSpecification;

import java.util.HashMap;
import java.util.Map;

/**
 * Picks the handler for a recorded method specification by its type.
 */
public class SpecDelegate {

	private static final SpecDelegate instance = new SpecDelegate();

	private final Map<Integer, IMethodSpecHandler> handlers = new HashMap<Integer, IMethodSpecHandler>();
	private final IMethodSpecHandler topLevelWindowHandler = new TopLevelWindowMethodHandler();

	private SpecDelegate() {
		handlers.put(MethodSpecification.TYPE_COMMENT, new CommentHandler());
		handlers.put(MethodSpecification.TYPE_PROXY_METHOD, new ProxyMethodHandler());
		handlers.put(MethodSpecification.TYPE_PROXY_OBJECT, new ProxyObjectHandler());
		handlers.put(MethodSpecification.TYPE_OBJECT_METHOD, new ObjectMethodHandler());
		handlers.put(MethodSpecification.TYPE_VALUE_CONSTRUCTOR, new ValueConstructorHandler());
		handlers.put(MethodSpecification.TYPE_ARRAY_CONSTRUCTOR, new ArrayConstructorMethodHandler());
		handlers.put(MethodSpecification.TYPE_SCRIPT_METHOD, new ScriptMethodHandler());
		handlers.put(MethodSpecification.TYPE_SCRIPT_CONSTANT, new ScriptConstantMethodHandler());
		handlers.put(MethodSpecification.TYPE_IGNORE, new IgnoreHandler());
	}

	public static SpecDelegate getSpecDelegate() {
		return instance;
	}

	/**
	 * @return the command for the specification, or null when none is made
	 */
	public Command getCommandFromSpec(MethodSpecification mSpec) {
		if (mSpec == null) {
			return null;
		}
		if (mSpec.getSpecificationType() == MethodSpecification.TYPE_PROXY_METHOD
				&& "activate".equals(mSpec.getMethod())) {
			return topLevelWindowHandler.getCommandForMethodSpec(mSpec);
		}
		IMethodSpecHandler h = handlers.get(mSpec.getSpecificationType());
		return h == null ? null : h.getCommandForMethodSpec(mSpec);
	}
}
