/*
 * Builds and evaluates a tree of filter nodes that decides whether a mapped test object passes a
 * search. Container nodes combine their children's results with AND or OR and stop at the first
 * child that settles the outcome. Property leaves test one named property for existence, null,
 * equality or numeric order, and may invert that result. The outer filter holds only the root node
 * and reports no match when there is none. Its copy constructor rebuilds the tree node by node,
 * while the container's add, insert and remove methods keep each child's parent link in step with
 * the list.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.jfc.IDisplayValueClass;

import java.util.Vector;

public class OmFindFilter {

    protected static final FtDebug debug = new FtDebug("ui");

    /**
     * Common contract for containers and leaves: every node records its parent and answers match
     * for one mapped test object, so a tree can be evaluated from its root alone.
     */
    public static interface IOmFindFilterNode {
        /**
         * Set the parent node for this node
         */
        void         setParent(IOmFindFilterNode parent);

        /**
         * Get the parent node for this node
         */
        IOmFindFilterNode getParent();

        /**
         * Does the map item match this filter node?
         */
        boolean      match(IMappedTestObject to);
    }

    public static class OmFindFilterContainer implements IOmFindFilterNode {

        /**
         * A container for OmFindFilterProperty nodes.  This container defines the
         * relationship that the OmFindFilterProperty children have.
         **/

        private boolean           theRelationship   = true;
        /**
         * Created on the first add or insert; null stands for a container with no children.
         */
        private Vector          children          = null;
        private IOmFindFilterNode parent            = null;

        public IOmFindFilterNode getParent() {
            return parent;
        }

        public void setParent(IOmFindFilterNode value) {
            parent = value;
        };

        public boolean isAndRelationship() {
            return theRelationship;
        }

        public void setAndRelationship(boolean value) {
            theRelationship = value;
        }

        /**
         * Get the children as an array
         */
        public IOmFindFilterNode[] getChildren() {
            // A container that never had children yields an empty array, not null.
            int                 size   = (children == null) ? 0 : children.size();
            IOmFindFilterNode[] result = new IOmFindFilterNode[size];
            for (int ii = 0; ii < size; ii++) result[ii] = (IOmFindFilterNode)children.elementAt(ii);
            return result;
        }

        /**
         * Get the child as a specific position
         */
        public IOmFindFilterNode getChildAt(int index) {
            // No null or range check here, so the index must lie between 0 and getChildCount()
            // minus one.
            return (IOmFindFilterNode)children.elementAt(index);
        }

        /**
         * Get number of children
         */
        public int getChildCount() {
            return (children == null) ? 0 : children.size();
        }

        /**
         * Add a child to the end of the children list.
         */
        public void addChild(IOmFindFilterNode child) {
            // The list grows past its initial room for 20 as Vector needs.
            if (children == null) children = new Vector(20);

            children.addElement(child);
            // The parent link is set only after the child is in the list, so every listed child
            // points back to this container.
            child.setParent(this);
        }

        /**
         * Insert a child into the children list.
         */
        public void insertChildAt(IOmFindFilterNode child, int pos) {
            if (children == null) children = new Vector(20);

            // pos may range from 0 to getChildCount(); Vector rejects other positions with an
            // exception.
            children.insertElementAt(child, pos);
            child.setParent(this);
        }


        /**
         * Remove the child at a particular position in the tree
         */
        public void removeChildAt(int index) {
            if (children != null) {
                IOmFindFilterNode nn = getChildAt(index);
                // The parent link is cleared before removal so the detached node no longer points
                // back to this container.
                if (nn != null) nn.setParent(null);

                children.removeElementAt(index);
            }
        }

        /**
         * Find out where in the list a particular child is.  A -1 result
         * means that the child is not a part of this container
         */
        public int indexOfChild(IOmFindFilterNode child) {
            if (children == null) return -1;
            return children.indexOf(child);
        }

        /**
         * Given a map item, does it pass this filter?
         */
        public boolean match(IMappedTestObject to) {
            // Example: an AND container whose children give true, then false returns false at the
            // second child. An OR container whose children give false, false returns false after
            // the loop. An empty AND container passes everything, and an empty OR container passes
            // nothing.
            int     size = getChildCount();
            boolean and  = isAndRelationship();
            for (int ii = 0; ii < size; ii++) {
                boolean xx = getChildAt(ii).match(to);
                if (and && !xx) {
                    // Any failure when we are anded means failure
                    return false;
                } else if (!and && xx) {
                    // Any pass when we are ored means pass
                    return true;
                }
            }

            // If we get here and we are anded, this is a pass
            //  If we get here and we are ored, this it is a fail
            return and;
        }

        public String toString() {
            return "" + ((isAndRelationship()) ? "AND" : "OR");
        }

    }

    public static class OmFindFilterProperty implements IOmFindFilterNode {

        /**
         * A leaf node that represents the value a property
         */

        public static final int EXISTS=0;
        /**
         * The codes run 0 to 4 in order; relText and relImages rely on the code equalling its
         * position.
         */
        public static final int ISNULL=EXISTS+1;
        public static final int EQUAL=ISNULL+1;
        public static final int LESSTHAN=EQUAL+1;
        public static final int GREATERTHAN=LESSTHAN+1;

        private IOmFindFilterNode parent       = null;
        private String            property     = null;
        private Object            value        = null;
        private boolean           valueSet     = false;
        /**
         * A new leaf tests only that the property exists until another relationship is set.
         */
        private int               relationship = EXISTS;
        /**
         * When set, match returns the opposite of matchValue.
         */
        private boolean           notValue     = false;

        public IOmFindFilterNode getParent() {
            return parent;
        }

        public void setParent(IOmFindFilterNode value) {
            parent = value;
        };

        public String getProperty() {
            return property;
        }

        public void setProperty(String value) {
            property = value;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public boolean isValueDefined() {
            return valueSet;
        }

        public void setValueDefined(boolean value) {
            valueSet = value;
        }

        public int getRelationship() {
            return relationship;
        }

        public void setRelationship(int value) {
            relationship = value;
        }

        public boolean isNotValue() {
            return notValue;
        }

        public void setNotValue(boolean value) {
            notValue = value;
        }

        /**
         * The missing-property check runs before the NOT flag, so a negated test other than EXISTS
         * still fails on an absent property. Example: absent property, EQUAL, NOT set gives false.
         * Absent property, EXISTS, NOT set gives true.
         */
        public boolean match(IMappedTestObject to) {
            // If it is not an existance check and there is no matching
            //  property, then fail this immediately
            if (getRelationship() != EXISTS && !to.hasProperty(property)) return false;

            // Do the match
            boolean result = matchValue(to);

            // Check for a "not" having on the match
            if (isNotValue()) return !result;

            return result;
        }

        private boolean matchValue(IMappedTestObject to) {
            switch (getRelationship()) {
            case EXISTS:
                return to.hasProperty(property);
            case ISNULL:
                return to.getProperty(property) == null;
            case EQUAL:
                // Only a doCompare result of exactly 100 counts as equal; every other result is a
                // mismatch.
                return 100 == RegisteredConverters.doCompare(value, to.getProperty(property));
            case LESSTHAN:
                // The object's property is the left operand and the filter value the right, so
                // LESSTHAN passes when the property is below the filter value.
                return compare(to.getProperty(property), value) < 0;
            case GREATERTHAN:
                return compare(to.getProperty(property), value) > 0;
            default:
                return false;
            }
        }

        /**
         * Returns -1, 0 or 1. Any null or non-Number operand gives 0, which makes both LESSTHAN
         * and GREATERTHAN fail.
         */
        private int compare(Object left, Object right) {
            // Only compare if it is valid to compare
            if (left != null && right != null && (left instanceof Number) && (right instanceof Number)) {
                // A floating-point type on either side picks floating-point comparison.
                if (left instanceof Double || left instanceof Float || right instanceof Double || right instanceof Float) {
                    double dl = ((Number)left ).doubleValue();
                    double dr = ((Number)right).doubleValue();
                    // Example: left 2.5 and right 3 give 2.5 < 3.0, so -1.
                    return (dl < dr) ? -1 : (dl > dr) ? 1 : 0;
                } else {
                    // Integral operands are compared through their long values.
                    long ll = ((Number)left ).longValue();
                    long lr = ((Number)right).longValue();
                    return (ll < lr) ? -1 : (ll > lr) ? 1 : 0;
                }
            }

            // Invalid casts are 0 compares
            return 0;
        }

        public String toString() {
            int     relv  = getRelationship();
            // EXISTS and ISNULL ignore the value, so it is left out of the text.
            boolean useV  = relv != EXISTS && relv != ISNULL; // The relationship type uses the value field
            // Example: property "#name", relationship EXISTS and NOT set gives "Admin::name NOT
            // Exists".
            return "" + getPropertyText(property) + ((isNotValue()) ? " NOT " : " ") + relText(relv) + ((useV) ? " " + valueText() : "");
        }
        
        public static String getPropertyText(String text) {
            // Example: both "#name" and "##name" display as "Admin::name"; other names are
            // returned unchanged.
            if (text.charAt(0) == '#') {
                // Properties starting with '#' are shown in the "Admin" namespace
                if (text.charAt(1) == '#') return "Admin::" + text.substring(2);
                return "Admin::" + text.substring(1);
            }
            return text;
        }

        public static String relText(int relv) {
            switch (relv) {
            case EXISTS: return "Exists";
            case ISNULL: return "IsNull";
            case EQUAL: return "Equal";
            case LESSTHAN: return "LessThan";
            case GREATERTHAN: return "GreaterThan";
            // Unknown codes still give readable text, for example 7 gives "???7".
            default: return "???"+relv;
            }
        }

        public static String[] relImages() {
            // Only the relationships up to EQUAL are offered
            String[] result = new String[EQUAL+1];
            // Each array index is passed as a relationship code, so result[2] is "Equal".
            for (int ii = 0; ii < result.length; ii++) result[ii] = relText(ii);
            return result;
        }

        public String valueText() {
            // Turn any value into printable text

            // Get a value class if there is one
            if (value == null) return "null";
            // null is handled above, so the lookup only sees real values.
            IDisplayValueClass dc = ValueClassUtilities.getValueDisplayClass(value);

            // The display value class description may be HTML formatted
            if (dc != null) return JfcUtilities.removeHtmlTag(dc.getPropertyDescription(value));

            // Final type unknown.  Use the toString()
            return value.toString();
        }

    }

    public OmFindFilter() {

    }

    public OmFindFilter(OmFindFilter copy) {
        // A null source leaves the new filter without a root, so it matches nothing.
        if (copy != null) rootNode = copy(copy.rootNode);
    }

    /**
     * Walks the tree depth first and returns new nodes with the same relationships and settings.
     * The new root's parent stays null, and children get their parents through addChild.
     */
    protected IOmFindFilterNode copy(IOmFindFilterNode node) {
        if (node == null) return null;

        if (node instanceof OmFindFilterContainer) {
            OmFindFilterContainer cNode   = (OmFindFilterContainer)node;
            OmFindFilterContainer cResult = new OmFindFilterContainer();
            cResult.setAndRelationship(cNode.isAndRelationship());

            int size = cNode.getChildCount();
            for (int ii = 0; ii < size; ii++) {
                // addChild makes the new container the parent of each copied child.
                cResult.addChild(copy(cNode.getChildAt(ii)));
            }

            return cResult;
        }

        // Any node that is not a container is cast as a property leaf.
        OmFindFilterProperty pNode   = (OmFindFilterProperty)node;
        OmFindFilterProperty pResult = new OmFindFilterProperty();

        pResult.setProperty(pNode.getProperty());
        // The value object itself is shared by reference between the source and the copy.
        pResult.setValue(pNode.getValue());
        pResult.setValueDefined(pNode.isValueDefined());
        pResult.setRelationship(pNode.getRelationship());
        pResult.setNotValue(pNode.isNotValue());

        return pResult;
    }

    public OmFindFilter(IOmFindFilterNode root) {
        // The given node is used directly and is not copied, so later changes to that tree change
        // this filter.
        rootNode = root;
    }

    private IOmFindFilterNode rootNode = null;

    public IOmFindFilterNode getRoot() {
        return rootNode;
    }

    public void setRoot(IOmFindFilterNode root) {
        rootNode = root;
    }

    /**
     * Does the mapped test object pass this filter
     */
    public boolean match(IMappedTestObject to) {
        // With no root, every object is rejected.
        return (rootNode != null) ? rootNode.match(to) : false;
    }
}
