// Stand-in for the performance-test product's link to its local server
// (com.ibm.rational.test.lt.core.execution.ILiaison).
package com.ibm.rational.test.lt.core.execution;

public interface ILiaison {
	int getNonSecurePort();
}
