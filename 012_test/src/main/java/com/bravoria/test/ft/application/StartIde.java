/*
 * Starts the IDE client of the type given at construction and then registers it with
 * rational_ft_impl, so later commands, such as recording, can get it back through getIDEClient.
 */
package com.bravoria.test.ft.application;

/**
 * Command to start the Rational IDE
 */
public class StartIde extends ScriptBase implements ICmdLineObject {
	private String ideType;
	
	public StartIde (String ideType){
		this.ideType = ideType;
	}
	
	public void run (){
			rational_ide_client nicClass = new rational_ide_client(ideType);
			nicClass.startIDE();
			// Register only after startIDE returns, so a start that throws leaves no client
			// registered.
			rational_ft_impl.setIDEClient(nicClass);
		}
	
		public String toString (){
			return new String("StartIde("+ ideType +")");
		}
}
