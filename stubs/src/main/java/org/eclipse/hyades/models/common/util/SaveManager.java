// Stands in for the TPTP test platform's SaveManager: saves the registered resources at a
// fixed interval, on a background timer.
package org.eclipse.hyades.models.common.util;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.emf.ecore.resource.Resource;

public class SaveManager {
    private static final SaveManager INSTANCE = new SaveManager();
    private final Set<Resource> resources = Collections.synchronizedSet(new LinkedHashSet<Resource>());
    private Timer timer;

    public static SaveManager getInstance() { return INSTANCE; }

    public void addResource(Resource resource) { resources.add(resource); }
    public void removeResource(Resource resource) { resources.remove(resource); }

    public synchronized void start(long interval) {
        if (timer != null || interval <= 0) return;
        timer = new Timer("TPTP SaveManager", true);
        timer.schedule(new TimerTask() {
            public void run() { saveAll(); }
        }, interval, interval);
    }

    private void saveAll() {
        Resource[] all;
        synchronized (resources) { all = resources.toArray(new Resource[0]); }
        for (Resource r : all) {
            try {
                r.save(Collections.emptyMap());
            } catch (Exception e) {
                System.err.println("SaveManager: " + r.getURI() + ": " + e);
            }
        }
    }
}
