/*
 * Keeps the playback monitor window's saved settings in the user preference store under a single
 * key: the always-on-top and visible flags, plus the window rectangle handled by
 * WindowUIPreferences. getPlaybackMonitorPreferences is the entry point. It returns the shared
 * registered instance, creating and seeding it on first use, puts the rectangle back on screen
 * when needed, and saves. The flags sit in the inherited preferences table, and getters fall back
 * to static defaults when a key is absent.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.ui.WindowUIPreferences;
import com.bravoria.test.ft.util.UsersPreferences;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;

public class PlaybackMonitorPreferences extends WindowUIPreferences
{

    private static final String PLAYBACK_MONITOR = "playbackMonitor";

    private static final String ALWAYS_ON_TOP = "alwaysOnTop";
    private static final String VISIBLE = "visible";

    private static final int DEFAULT_WIDTH = 250;
    private static final int DEFAULT_HEIGHT = 130;
    private static final int DEFAULT_TOP = 50;

    public static PlaybackMonitorPreferences getPlaybackMonitorPreferences()
    {
        // Whatever is stored under this key must be a PlaybackMonitorPreferences, or the cast
        // throws.
        PlaybackMonitorPreferences pbPrefs = (PlaybackMonitorPreferences)UsersPreferences.getPreferences(PLAYBACK_MONITOR);

        if (pbPrefs == null)
        {
            pbPrefs = new PlaybackMonitorPreferences();

            // It is registered before the setters run, so the defaults land on the instance the
            // store already holds.
            UsersPreferences.setPreferences(PLAYBACK_MONITOR, pbPrefs);

            pbPrefs.setIconified(false);
            pbPrefs.setAlwaysOnTop(getAlwaysOnTopDefault());
            pbPrefs.setVisible(getVisibleDefault());
        }

        Rectangle rect = pbPrefs.getRectangle();

        if (rect == null)
        {
            pbPrefs.setRectangle(getRectangleDefault());

        } else {

            // On a 1920x1080 screen, an x below -10 or above 1870, or a y below -10 or above 1030,
            // resets the rectangle to the default.
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

            // Make sure at least 50x50 pixels of the panel is visible on the screen.
            if (rect.x < -10 || rect.x > screenSize.width - 50 || rect.y < -10
                || rect.y > screenSize.height - 50)
            {
                pbPrefs.setRectangle(getRectangleDefault());
            }
        }

        // Save in case the rectangle was reset above.
        pbPrefs.save();
        return pbPrefs; 
    }

    /**
     * Only the factory above uses this, so new instances always pass through registration and
     * default seeding.
     */
    private PlaybackMonitorPreferences()
    {
        super(PLAYBACK_MONITOR);
    }

    /**
     * Rebuilds an instance from a previously persisted table, as
     * PlaybackMonitorPreferencesValue.persistIn does.
     */
    public PlaybackMonitorPreferences(HashtableEx persistedPrefs)
    {
        super(PLAYBACK_MONITOR, persistedPrefs);
    } 

    public void setAlwaysOnTop(boolean alwaysOnTop)
    {
        preferences.put(ALWAYS_ON_TOP, new Boolean(alwaysOnTop));
    }

    public boolean isAlwaysOnTop()
    {
        // A missing key yields the static default rather than false.
        Boolean b = (Boolean)getProperty(ALWAYS_ON_TOP);

        return b != null ? b.booleanValue() : getAlwaysOnTopDefault();
    }

    public static boolean getAlwaysOnTopDefault()
    {
        return false;
    }

    public void setVisible(boolean visible)
    {
        preferences.put(VISIBLE, new Boolean(visible));
    }

    public boolean isVisible()
    {
        Boolean b = (Boolean)getProperty(VISIBLE);

        return b != null ? b.booleanValue() : getVisibleDefault();
    }

    public static boolean getVisibleDefault()
    {
        return true;
    }

    private static Rectangle getRectangleDefault()
    {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // The window is anchored to the top-right: a 1920-wide screen gives Rectangle(1670, 50,
        // 250, 130).
        return new Rectangle(screenSize.width - DEFAULT_WIDTH, DEFAULT_TOP, DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append(super.toString());
        // Prints effective values, so unset flags show their defaults.
        buffer.append(ALWAYS_ON_TOP + " = " + isAlwaysOnTop() + "\n");
        buffer.append(VISIBLE + " = " + isVisible() + "\n");

        return buffer.toString();
    }


}
