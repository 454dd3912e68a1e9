package com.bravoria.test.ft.script;

/**
 * A button is named either by a String or by a Subitem. If null was passed, both isName and
 * isSubitem are false.
 */
public class Button extends Subitem
{
    // NOTE: the button data type is either a subitem or
    //       a string. This is the 'smart' portion of
    //       the button data type.
    private Object buttonInfo;

    public Button(String name)
    {
        buttonInfo = name;
    }

    public Button(Subitem info)
    {
        buttonInfo = info;
    }

    public boolean isSubitem()
    {
        return (buttonInfo instanceof Subitem);
    }

    public Subitem getSubitem()
    {
        Subitem info = null;

        if (isSubitem())
            info = (Subitem) buttonInfo;

        return info;
    }

    public boolean isName()
    {
        return (buttonInfo instanceof String);
    }

    public String getName()
    {
        String name = null;

        if (isName())
            name = (String) buttonInfo;

        return name;
    }

    public String toString()
    {
        String result = null;

        if (buttonInfo != null)
            result = "Button(" + buttonInfo.toString() + ")";
        else
            result = "Button(null)";

        return result;
    }

    public boolean equals(Object obj)
    {
        boolean result = false;

        if (!(obj instanceof Button))
            return false;

        Button button = (Button) obj;

        // Buttons are equal only when they use the same form and have equal content. Two buttons
        // built from null fall to the last branch and are equal to each other.
        if (button.isSubitem() != isSubitem())
            result = false;
        else if (isSubitem())
            result = buttonInfo.equals(button.getSubitem());
        else if (isName())
            result = buttonInfo.equals(button.getName());
        else
            result = (button.buttonInfo == null);

        return result;
    }

}
