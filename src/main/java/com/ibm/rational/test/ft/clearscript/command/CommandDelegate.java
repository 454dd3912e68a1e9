package com.ibm.rational.test.ft.clearscript.command;

import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.bravoria.test.ft.sys.MethodSpecification;

import java.util.HashMap;
import java.util.Map;

/**
 * Picks the handler for a recorded test object method by the method's name.
 */
public class CommandDelegate {

	private static final Map<String, AbstractMethodTypeHandler> handlers = new HashMap<String, AbstractMethodTypeHandler>();
	static {
		handlers.put("click", new ClickMethodTypeHandler());
		handlers.put("doubleClick", new DoubleClickMethodTypeHandler());
		handlers.put("nClick", new NClickMethodTypeHandler());
		handlers.put("clickToState", new ClickToStateMethodTypeHandler());
		handlers.put("setState", new ClickToStateMethodTypeHandler());
		handlers.put("scrollClick", new ScrollClickMethodHandler());
		handlers.put("close", new CloseMethodHandler());
		handlers.put("collapse", new CollapseNodeHandler());
		handlers.put("expand", new ExpandNodeHandler());
		handlers.put("drag", new DragMethodHandler());
		handlers.put("dragToScreenPoint", new DragMethodHandler());
		handlers.put("hover", new HoverMethodHandler());
		handlers.put("increment", new IncrementMethodHandler());
		handlers.put("decrement", new DecrementMethodHandler());
		handlers.put("inputKeys", new InputKeyCharsMethodHandler());
		handlers.put("inputChars", new InputKeyCharsMethodHandler());
		handlers.put("setText", new SetTextMethodHandler());
		handlers.put("maximize", new MaximiseMethodHandler());
		handlers.put("minimize", new MinimiseMethodHandler());
		handlers.put("restore", new RestoreMethodHandler());
		handlers.put("resize", new ResizeMethodHandler());
		handlers.put("open", new OpenMethodHandler());
		handlers.put("openMenu", new OpenMenuCommanHandler());
		handlers.put("select", new SelectMethodHandler());
		handlers.put("setColor", new SeclectColorMethodHandler());
		handlers.put("pressKey", new PressKeyMethodHandler());
		handlers.put("performTest", new VerificationPointCommandHandler());
		handlers.put("waitForExistence", new WaitMethodTypeHandler());
		handlers.put("sleep", new SleepMethodTypeHandler());
		handlers.put("if", new IfMethodTypeHandler());
		handlers.put("startApp", new StartAppMethodTypeHandler());
	}

	/**
	 * @return the command for the method, or null when no handler knows the method
	 */
	public static Command getCommandClass(MethodSpecification mSpec) {
		if (mSpec == null || mSpec.getMethod() == null) {
			return null;
		}
		AbstractMethodTypeHandler h = handlers.get(mSpec.getMethod());
		return h == null ? null : h.getCommand(mSpec);
	}
}
