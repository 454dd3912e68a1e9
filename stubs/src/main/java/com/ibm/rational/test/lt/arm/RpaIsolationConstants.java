// Stand-in for the performance-test product's ARM API: com.ibm.rational.test.lt.arm.RpaIsolationConstants,
// the application name under which ARM transactions are reported.
package com.ibm.rational.test.lt.arm;

public class RpaIsolationConstants {
	public static String ApplicationName = "";
}
