package com.bravoria.test.ft.domain;

/**
 * Watches the top-level windows a self-registered test domain holds. The class is named by the
 * install option rational.test.ft.windowlistener; start runs on the first registration.
 */
public interface IProxyMonitor
{
	public void start();

	public void addWindow(Object topLevelObject);

	public void removeWindow(Object topLevelObject);
}
