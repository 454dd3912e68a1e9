package com.bravoria.test.ft.script;

public class DPosition extends Subitem {
	protected double position = 0;
	
	/**
	 * Constructs a position from a double value.
	 */
	 public DPosition (double position){
	 	this.position = position;
	 }
	 /**
	 * Constructs a position from the value of a {@link Position}.
	 */
	 public DPosition (Position pos){
	 	// pos must not be null. Its value is read once, here.
	 	this.position = pos.getPosition();
	 }
	 
	 public double getPosition(){
	 	return this.position;
	 }
	 
	 /**
	  * Capital-T ToString does not override Object.toString, so string concatenation never calls
	  * it.
	  */
	 public String ToString(){
	 	return Double.toString(this.position);
	 }
}
