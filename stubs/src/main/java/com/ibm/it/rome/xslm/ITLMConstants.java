// Stand-in for the ITLM licence toolkit's constants (com.ibm.it.rome.xslm.ITLMConstants).
package com.ibm.it.rome.xslm;

public interface ITLMConstants {
	String IBM_PUBLISHER_UUID = "IBM";
}
