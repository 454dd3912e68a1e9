/*
 * Holds one process-wide table from string keys to service objects, reached through
 * getServiceBroker; the private constructor leaves that static instance as the only one.
 */
package com.bravoria.test.util;

import java.util.Hashtable;

/**
 * Implemenation of IServiceBroker.
 */
public class ServiceBroker implements IServiceBroker {
    private static ServiceBroker serviceBroker = new ServiceBroker();

    private Hashtable services = new Hashtable();

    public static IServiceBroker getServiceBroker() {
        return serviceBroker;
    }

    private ServiceBroker() {
    }

    public void provideService(String key, Object service) {
        // Replaces any service already under the key; Hashtable throws NullPointerException for a
        // null key or service.
        services.put(key, service);
    }

    public boolean removeService(String key) {
        // Reports whether the key was registered before the removal.
        boolean found = services.containsKey(key);
        if (found) {
            services.remove(key);
        }
        return found;
    }

    public Object findService(String key) {
        return services.get(key);
    }
}
