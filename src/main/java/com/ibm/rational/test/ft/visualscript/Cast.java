package com.ibm.rational.test.ft.visualscript;

/**
 * Casts an expression to a type.
 */
public class Cast extends TestElement {

	public String getType() {
		return getString("type");
	}

	public void setType(String value) {
		set("type", value);
	}

	public Expression getCastExpression() {
		return (Expression) get("castExpression");
	}

	public void setCastExpression(Expression value) {
		set("castExpression", value);
	}
}
