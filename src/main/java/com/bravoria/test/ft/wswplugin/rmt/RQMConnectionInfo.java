package com.bravoria.test.ft.wswplugin.rmt;

/**
 * The values entered to log on to the test management server: the repository and either a user
 * name and password or the values of one other authentication type (Kerberos configuration,
 * SSL certificate, or smart card keystore alias). A null authentication type means user name and
 * password. Unset values read as "".
 */
public class RQMConnectionInfo {
	private static final String KERB_AUTH = "KERBEROS"; //$NON-NLS-1$
	private static final String SSL_AUTH = "SSLCERT"; //$NON-NLS-1$
	private static final String KEYSTORE_AUTH = "SMARTCARD"; //$NON-NLS-1$

	private String authType = null;
	private String repository = "";
	private String username = "";
	private String password = "";
	private String kerbConfigPath = "";
	private String certificatePath = "";
	private String certificatePassword = "";
	private String keystoreAlias = "";

	public String getAuthType() { return authType; }
	public void setAuthType(String authType) { this.authType = authType; }
	public String getRepository() { return repository; }
	public void setRepository(String repository) { this.repository = repository; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getKerbConfigPath() { return kerbConfigPath; }
	public void setKerbConfigPath(String kerbConfigPath) { this.kerbConfigPath = kerbConfigPath; }
	public String getCertificatePath() { return certificatePath; }
	public void setCertificatePath(String certificatePath) { this.certificatePath = certificatePath; }
	public String getCertificatePassword() { return certificatePassword; }
	public void setCertificatePassword(String certificatePassword) { this.certificatePassword = certificatePassword; }
	public String getKeystoreAlias() { return keystoreAlias; }
	public void setKeystoreAlias(String keystoreAlias) { this.keystoreAlias = keystoreAlias; }

	public boolean isUsingkerbAuth() { return KERB_AUTH.equals(authType); }
	public boolean isUsingSSLAuth() { return SSL_AUTH.equals(authType); }
	public boolean isUsingkeystoreAuth() { return KEYSTORE_AUTH.equals(authType); }

	/**
	 * True when the repository and the values the authentication type logs on with are filled in.
	 */
	public boolean validate() {
		if (repository.length() == 0)
			return false;
		if (isUsingkerbAuth())
			return kerbConfigPath.length() > 0;
		if (isUsingSSLAuth())
			return certificatePath.length() > 0;
		if (isUsingkeystoreAuth())
			return keystoreAlias.length() > 0;
		return username.length() > 0 && password.length() > 0;
	}
}
