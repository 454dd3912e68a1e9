package com.bravoria.test.ft.script;

/**
*	This class represents an anchor for relative reference. It has a boolean variable that
* identifies whether the anchor is the boundary to indicate the position of the sub item.
* If one or list objects are used besides the sub item to locatein the GUI, this is the
* object list that locates the GUI that the anchor locates to indicate the position of the
* sub item. An anchor object which is not anchored contains an empty object list. In addition,
* an anchor is not used alone (one subword item, such as Row subword item, uses one anchor
* to locate its position). An Anchor does not represent a statement which can be executed
* individually.
*
*/
public class Anchor extends Subitem
{
        //Property array representing the anchor node
        private Property[] properties = new Property[0];
        //whether the anchor is the boundary to indicate the position of the sub item.
	private boolean anchored = false;
        
        /**
        * <p>
        * Constructs a Anchor with the anchored flag and the given Property[].
        *
        * @param anchored - whether this Anchor is anchored
        * @param properties - the properties associated with this Anchor
        */
        public Anchor(boolean anchored, Property[] properties)
                { this.anchored = anchored; this.properties = properties; }

        /**
         * <p> 
         * Gets the information that whether this Anchor is anchored
         * 
         * @return the anchored value in this Anchor.
         */
        public boolean getAnchored()
                { return this.anchored; }
        
        /**
         * <p> 
         * Gets the Property[] properties associated with this Anchor
         * 
         * @return the Property[] properties associated with this Anchor.
         */
        public Property[] getProperties()
                {return properties;}

        /**
         * <p> 
         * Gets the String representation of this Anchor.
         *
         * @return the String representation.
         */
        public String toString()
        {
                // The array is stored and returned as given, so holders of the array share changes
                // with the anchor. Arrays do not override toString, so the properties are printed
                // through Arrays.toString.
                return java.util.Arrays.toString(getProperties()) + " are anchored: " + getAnchored();
        }


}
