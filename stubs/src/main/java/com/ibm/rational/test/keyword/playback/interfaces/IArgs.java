// Stand-in for the keyword playback engine's script arguments
// (com.ibm.rational.test.keyword.playback.interfaces.IArgs): named argument values.
package com.ibm.rational.test.keyword.playback.interfaces;

public interface IArgs {
	String[] getArgNames();

	String getArgValue(String name);
}
