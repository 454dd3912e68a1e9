package com.bravoria.test.ft.object.manager;

/**
 * Second chance for a mapped class name that the registered comparison did not match: names
 * that differ only in the numbers of anonymous classes ($1, $2...) name the same class, since
 * those numbers change whenever the application is rebuilt.
 */
class CompareClassNames
{
	static boolean compareClassNames(Object className, String proxyClassName)
	{
		if (!(className instanceof String) || proxyClassName == null)
			return false;
		return stripAnonymous((String)className).equals(stripAnonymous(proxyClassName));
	}

	private static String stripAnonymous(String name)
	{
		return name.replaceAll("\\$[0-9]+", "\\$");
	}
}
