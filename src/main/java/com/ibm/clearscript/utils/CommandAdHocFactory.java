package com.ibm.clearscript.utils;

import com.ibm.rational.test.ft.clearscript.model.clearscript.Color;
import com.ibm.rational.test.ft.clearscript.model.clearscript.Parameter;
import com.ibm.rational.test.ft.clearscript.model.clearscript.Point;
import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.ClickCommand;
import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.CollapseNodeCommand;
import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.CommentCommand;
import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.ContainerSelectionCommand;
import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.DecrementCommand;
import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.ExpandNodeCommand;
import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.IncrementCommand;
import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.SelectColorCommand;
import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.VerifyCommand;
import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.WaitCommand;
import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.PathSubSpec;
import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.TargetSpec;

/**
 * Creates the clearscript commands, one per recorded user action.
 */
public class CommandAdHocFactory {

	public ClickCommand createClickCommand(TargetSpec target) {
		return new ClickCommand(target, 1);
	}

	public ClickCommand createClickCommand(TargetSpec target, int count) {
		return new ClickCommand(target, count);
	}

	public ClickCommand createDoubleClickCommand(TargetSpec target) {
		return new ClickCommand(target, 2);
	}

	public Command createTurnOnOffCommand(TargetSpec target, boolean on) {
		return new Command(on ? "Turn on" : "Turn off", target);
	}

	public Command createCloseCommand(TargetSpec target) {
		return new Command("Close", target);
	}

	public Command createOpenCommand(TargetSpec target) {
		return new Command("Open", target);
	}

	public Command createOpenMenuCommand(TargetSpec target) {
		return new Command("Open menu", target);
	}

	public Command createMaximizeCommand(TargetSpec target) {
		return new Command("Maximize", target);
	}

	public Command createMinimizeCommand(TargetSpec target) {
		return new Command("Minimize", target);
	}

	public Command createRestoreCommand(TargetSpec target) {
		return new Command("Restore", target);
	}

	public Command createHoverCommand(TargetSpec target) {
		return new Command("Hover", target);
	}

	public Command createResizeCommand(TargetSpec target, int width, int height) {
		return new Command("Resize", target, width + "x" + height);
	}

	public Command createDragCommand(TargetSpec target, Point from, Point to) {
		return new Command("Drag", target, from == null ? null : "from " + from, to == null ? null : "to " + to);
	}

	public Command createEnterCommand(TargetSpec target, Parameter keys) {
		return new Command("Enter", target, keys);
	}

	public Command createSetTextCommand(TargetSpec target, Parameter text) {
		return new Command("Set text", target, text);
	}

	public Command createWindowSelectionCommand(String windowName) {
		return new Command("Select window", new TargetSpec(windowName));
	}

	public Command createAppCommand(boolean start, Parameter application) {
		return new Command(start ? "Start application" : "Close application", null, application);
	}

	public CollapseNodeCommand createCollapseNodeCommand(TargetSpec target, PathSubSpec path) {
		return new CollapseNodeCommand(target, path);
	}

	public ExpandNodeCommand createExpandNodeCommand(TargetSpec target, PathSubSpec path) {
		return new ExpandNodeCommand(target, path);
	}

	public CommentCommand createCommentCommand(String comment) {
		return new CommentCommand(comment);
	}

	public ContainerSelectionCommand createContainerSelectionCommand(TargetSpec target) {
		return new ContainerSelectionCommand(target);
	}

	public IncrementCommand createIncrementCommand(TargetSpec target) {
		return new IncrementCommand(target);
	}

	public DecrementCommand createDecrementCommand(TargetSpec target) {
		return new DecrementCommand(target);
	}

	public SelectColorCommand createSelectColorCommand(Color color, TargetSpec target) {
		return new SelectColorCommand(color, target);
	}

	public VerifyCommand createVerifyCommand(TargetSpec target) {
		return new VerifyCommand(target);
	}

	public WaitCommand createWaitCommand(TargetSpec target) {
		return new WaitCommand(target);
	}
}
