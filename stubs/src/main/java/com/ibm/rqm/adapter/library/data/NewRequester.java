// Stand-in for the test-management adapter library's requester
// (com.ibm.rqm.adapter.library.data.NewRequester): lists the aliases of the user's key store, the
// one the javax.net.ssl.keyStore properties name (none named: no aliases).
package com.ibm.rqm.adapter.library.data;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewRequester {
	public static List<String> getKeystoreAliases() throws Exception {
		String file = System.getProperty("javax.net.ssl.keyStore");
		if (file == null)
			return new ArrayList<String>();
		KeyStore store = KeyStore.getInstance(System.getProperty("javax.net.ssl.keyStoreType", KeyStore.getDefaultType()));
		String password = System.getProperty("javax.net.ssl.keyStorePassword");
		try (InputStream in = new FileInputStream(file)) {
			store.load(in, password != null ? password.toCharArray() : null);
		}
		return Collections.list(store.aliases());
	}
}
