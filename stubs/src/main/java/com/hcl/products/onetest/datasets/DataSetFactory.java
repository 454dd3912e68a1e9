// Stand-in for the datasets library (com.hcl.products.onetest.datasets.DataSetFactory): opens a
// dataset from its CSV file. The shared instance of a file is the same for every caller, so its
// metadata is one object.
package com.hcl.products.onetest.datasets;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DataSetFactory {
	private static final Map<String, DataSet> SHARED = new HashMap<String, DataSet>();

	public static DataSet getDataSet(String path) {
		return getDataSet(path, true);
	}

	public static synchronized DataSet getDataSet(String path, boolean shared) {
		File file = new File(path).getAbsoluteFile();
		if (!shared)
			return new DataSet(file);
		return SHARED.computeIfAbsent(file.getPath(), p -> new DataSet(file));
	}
}
