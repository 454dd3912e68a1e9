/*
 * Resolves environment variables, currently only the install-directory one, through getenv. A
 * lookup tries System.getenv first. If that gives null or empty, it runs the platform's
 * environment-listing command and parses its KEY=VALUE lines into a lowercase-keyed cache. Once
 * the cache exists, every later lookup reads only from it.
 */
package com.bravoria.test.ft.adapter.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class JavaUtilities
{
	public final static String	INSTALL_DIR		= "IBM_RATIONAL_RFT_INSTALL_DIR";

	public static String getInstallDir() {
		return getenv(INSTALL_DIR);
	}
	/**
	 * Stays null until the command fallback runs, so System.getenv is skipped afterwards.
	 */
	private static Hashtable localEnvironment = null;
	private static String getenv(String var) {
		String result = null;
		if (localEnvironment != null) {
			result = (String) localEnvironment.get(var.toLowerCase());

		} else {
			try {
				result = System.getenv(var);
			} catch (Throwable e) {
			}
			if ((result == null) || result.equals("")) {
				// JDK did not work.. try from env var ... no expansion is performed
				try {
					String command = null;
					if (System.getProperty("os.name").indexOf("Windows") >= 0)
						command = "cmd.exe /C set";
					else
						command = "printenv";
					Process process = Runtime.getRuntime().exec(command);
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(process.getInputStream()));
					String line = reader.readLine();
					int separator;
					localEnvironment = new Hashtable(128);
					if (System.getProperty("os.name").indexOf("Windows") < 0)
						setRFTVariables(localEnvironment); //to get any previously set RFT specific vars
					while (line != null) {
						separator = line.indexOf('=');
						// Skips lines without '=' or starting with it. For example, "Path=C:\x"
						// stores key "path" with value "C:\x".
						if (separator > 0) {
							String key = line.substring(0, separator).trim().toLowerCase();
							String val = line.substring(separator + 1).trim();

							localEnvironment.put(key, val);
						}
						line = reader.readLine();
					}
					reader.close();
					result = (String) localEnvironment.get(var.toLowerCase());
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	private static void setRFTVariables(Hashtable ht) {
		BufferedReader br = null;
		// Any exception stops reading, but entries already put remain.
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(
					"/etc/profile.d/rft.sh")));
			String line = null;
			while ((line = br.readLine()) != null) {
				int positionOfAssignment = line.indexOf('=');
				int positionOfSpace = line.indexOf(' ');
				// Takes the text between the first space and '='. For example, export A="/opt"
				// gives name A and value /opt once the quotes are stripped.
				String name = line.substring(positionOfSpace, positionOfAssignment).trim();
				String value = line.substring(positionOfAssignment + 1).trim();
				if (value.charAt(0) == '"') {
					int lengthOfVal = value.length();
					value = value.substring(1, lengthOfVal - 1);
				}
				ht.put(name.toLowerCase(), value);
			}
		} catch (Exception e) {
			// ignore any exception some throws... pass
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
