/*
 * Treats a Swing panel as a tab page once added recognition properties identify it, and otherwise
 * as an unmapped panel.
 */
package com.bravoria.test.ft.domain.java.jfc;

/**
 * javax.swing.JPanel proxy class
 */
public class JPanelProxy extends JComponentProxy
{
    /**
     * construct a JPanelProxy on the specified component
     * @param container is the JComponent to wrap
     */
    public JPanelProxy(Object container)
    {
        super(container);
    }

    /**
     * @return the role of this proxy
     */
    public String getRole()
    {
        // if we recognize it by name, it's tabbed page
        if (getAddedRecognitionPropertyValue(".tabText") == null &&
            getAddedRecognitionPropertyValue(".tabIndex") == null)
            return "Panel";
        // Either a .tabText or a .tabIndex value makes the panel a tab page.
        return "TabbedPage";
    }

    /**
     * JPanelProxy components, like all other JComponentProxies are by default not mapped - yet
     * 
     * since each page of a tabbed pane is a JPanel, if added recognition identifies them, we will
     * map them
     * 
     * @return whether this object should be mapped
     */
    public boolean shouldBeMapped()
    {
        // Without added recognition properties the panel is not mapped, so only recognized pages
        // become mapped objects.
        return hasAddedRecognitionProperties();
    }
}
