/*
 * Builds and evaluates a boolean filter tree over object-map entries. Container nodes combine
 * their children with AND or OR, stopping at the first child that decides the result. Property
 * leaves test one property of an IMappedTestObject for existence, null, equality or numeric order,
 * and can be negated. match on the whole filter delegates to the root and is false when there is
 * no root. The copy constructor rebuilds the tree node by node through addChild, so the copy gets
 * its own containers and parent links but shares each leaf's value object.
 */
package com.bravoria.test.ft.ui.map;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.util.Vector;

public class OmFindFilter
{
    //tracing
    protected static final FtDebug debug = new FtDebug("ui");

    /**
     * These labels are read once, when the class loads, and are used as the display text of
     * containers.
     */
    private static String FILTER_AND = Message.fmt("map.ui.find.create.and");
    private static String FILTER_OR  = Message.fmt("map.ui.find.create.or");

    private IOmFindFilterNode rootNode = null;
    public OmFindFilter()
    {
        super();
    }//public OmFindFilter()

    public OmFindFilter(OmFindFilter filter)
    {
        // A null source leaves the new filter with no root, so it matches nothing.
        if (filter != null)
            rootNode = copy(filter.rootNode);
    }//public OmFindFilter(OmFindFilter filter)

    /**
     * Copies the tree recursively. Any node that is not a container is cast to
     * OmFindFilterProperty, so other IOmFindFilterNode implementations throw ClassCastException.
     * Child parent links are set by addChild, and the returned top node has no parent.
     */
    public IOmFindFilterNode copy(IOmFindFilterNode node)
    {
        IOmFindFilterNode newNode = null;
        if (node == null)
            newNode = null;
        else if (node instanceof OmFindFilterContainer)
        {
            OmFindFilterContainer src = (OmFindFilterContainer)node;
            OmFindFilterContainer target = new OmFindFilterContainer();
            target.setAndRelationship(src.isAndRelationship());
            int count = src.getChildCount();
            for (int i = 0; i < count; i++)
                target.addChild(copy(src.getChildAt(i)));
            newNode = target;
        }//else if (node instanceof OmFindFilterContainer)
        else
        {
            OmFindFilterProperty src = (OmFindFilterProperty)node;
            OmFindFilterProperty target = new OmFindFilterProperty();
            target.setProperty(src.getProperty());
            // The value reference itself is copied, so the source and the copy hold the same value
            // object.
            target.setValue(src.getValue());
            target.setValueDefined(src.isValueDefined());
            target.setRelationship(src.getRelationship());
            target.setNotValue(src.isNotValue());
            newNode = target;
        }//else
        return newNode;
    }//public IOmFindFilterNode copy(IOmFindFilterNode node)

    public OmFindFilter(IOmFindFilterNode rootNode)
    {
        this.rootNode = rootNode;
    }//public OmFindFilter(IOmFindFilterNode rootNode)

    public IOmFindFilterNode getRoot()
    {
        return rootNode;
    }//public IOmFindFilterNode getRoot()

    public void setRoot(IOmFindFilterNode rootNode)
    {
        this.rootNode = rootNode;
    }//public void setRoot(IOmFindFilterNode rootNode)

    public boolean match(IMappedTestObject testObj)
    {
        // Without a root the filter never matches, rather than matching everything.
        return rootNode != null ? rootNode.match(testObj) : false;
    }//public boolean match(IMappedTestObject testObj)

    public interface IOmFindFilterNode
    {
        public IOmFindFilterNode getParent();
        public void setParent(IOmFindFilterNode parent);
        public boolean match(IMappedTestObject testObj);
    }//public interface IOmFindFilterNode

    public static class OmFindFilterContainer
        implements IOmFindFilterNode
    {
        /**
         * true combines children with AND, and false combines them with OR.
         */
        private boolean theRelationship = true; // true AND, false OR
        /**
         * The vector is created on the first add or insert. getChildCount and getChildren treat
         * null as empty, but getChildAt and indexOfChild need it to exist already.
         */
        private Vector children     = null;
        private IOmFindFilterNode parent = null;

        public IOmFindFilterNode getParent()
        {
            return parent;
        }//public IOmFindFilterNode getParent()

        public void setParent(IOmFindFilterNode parent)
        {
            this.parent = parent;
        }//public void setParent(IOmFindFilterNode parent)

        public boolean isAndRelationship()
        {
            return theRelationship;
        }//public boolean isAndRelationship()

        public void setAndRelationship(boolean andRel)
        {
            theRelationship = andRel;
        }//public void setAndRelationship(boolean andRel)

        public IOmFindFilterNode[] getChildren()
        {
            // Returns a new array each time, so changing the array does not change the children.
            int len = children != null ? children.size() : 0;
            IOmFindFilterNode[] nodes = new IOmFindFilterNode[len];
            for (int i = 0; i < len; i++)
                nodes[i] = (IOmFindFilterNode)children.elementAt(i);
            return nodes;
        }//public IOmFindFilterNode[] getChildren()

        public IOmFindFilterNode getChildAt(int idx)
        {
            return (IOmFindFilterNode)children.elementAt(idx);
        }//public IOmFindFilterNode getChildAt(int idx)

        public int getChildCount()
        {
            return children != null ? children.size() : 0;
        }//public int getChildCount()

        public void addChild(IOmFindFilterNode node)
        {
            // addChild sets the parent but does not detach the node from any previous container,
            // which stays holding it as well.
            if (children == null)
                children = new Vector(20);
            children.addElement(node);
            node.setParent(this);
        }//public void addChild(IOmFindFilterNode node)

        public void insertChildAt(IOmFindFilterNode node, int index)
        {
            if (children == null)
                children = new Vector(20);
            children.insertElementAt(node, index);
            node.setParent(this);
        }//public void insertChildAt(IOmFindFilterNode node, int index)

        public void removeChildAt(int index)
        {
            if (children != null)
            {
                // getChildAt runs before the removal, so a bad index throws before anything
                // changes.
                IOmFindFilterNode node = getChildAt(index);
                if (node != null)
                    node.setParent(null);
                children.removeElementAt(index);
            }//if (children != null)
        }//public void removeChildAt(int index)

        public int indexOfChild(IOmFindFilterNode node)
        {
            return children.indexOf(node);
        }//public int indexOfChild(IOmFindFilterNode node)

        /**
         * The loop stops at the first child that decides the result. For example, OR over false,
         * true, false returns true at the second child, and AND over true, false returns false
         * there. An empty container yields its own relationship: true for AND and false for OR.
         */
        public boolean match(IMappedTestObject testObj)
        {
            int len = getChildCount();
            boolean andRelationship = isAndRelationship();
            for (int i = 0; i < len; i++)
            {
                IOmFindFilterNode node = getChildAt(i);
                boolean value = node.match(testObj);
                if (andRelationship && !value)
                    return false;
                else if (!andRelationship && value)
                    return true;
            }//for (int i = 0; i < len; i++)
            return andRelationship;
        }//public boolean match(IMappedTestObject testObj)

        public String toString()
        {
            return isAndRelationship() ? FILTER_AND : FILTER_OR;
        }//public String toString()
    }//public static class OmFindFilterContainer implements IOmFindFilterNode

    public static class OmFindFilterProperty
        implements IOmFindFilterNode
    {
        /**
         * Relationship codes, which also index the array that relImages returns.
         */
        public static final int EXISTS  = 0;
        public static final int ISNULL  = 1;
        public static final int EQUAL   = 2;
        public static final int LESSTHAN = 3;
        public static final int GREATERTHAN = 4;
        private IOmFindFilterNode parent = null;
        private String property = null;
        private Object value    = null;
        /**
         * This flag is only stored, copied and exposed; match never reads it.
         */
        private boolean valueSet = false;
        private int relationship = EXISTS;
        private boolean notValue = false;

        public IOmFindFilterNode getParent()
        {
            return parent;
        }//public IOmFindFilterNode getParent()

        public void setParent(IOmFindFilterNode parent)
        {
            this.parent = parent;
        }//public void setParent(IOmFindFilterNode parent)

        public String getProperty()
        {
            return property;
        }//public String getProperty()

        public void setProperty(String property)
        {
            this.property = property;
        }//public void setProperty(String property)

        public Object getValue()
        {
            return value;
        }//public Object getValue()

        public void setValue(Object value)
        {
            this.value = value;
        }//public void setValue(Object value)

        public boolean isValueDefined()
        {
            return valueSet;
        }//public boolean isValueDefined()

        public void setValueDefined(boolean valueSet)
        {
            this.valueSet = valueSet;
        }//public void setValueDefined(boolean valueSet)

        public int getRelationship()
        {
            return relationship;
        }//public int getRelationship()

        public void setRelationship(int rel)
        {
            relationship = rel;
        }//public void setRelationship(int rel)

        public boolean isNotValue()
        {
            return notValue;
        }//public boolean isNotValue()

        public void setNotValue(boolean notValue)
        {
            this.notValue = notValue;
        }//public void setNotValue(boolean notValue)

        public boolean match(IMappedTestObject testObj)
        {
            // A missing property fails every test except EXISTS before negation is applied. So NOT
            // Equal on an absent property is false, while NOT Exists on an absent property is
            // true.
            if (getRelationship() != EXISTS && !testObj.hasProperty(property))
                return false;
            boolean match = matchValue(testObj);
            boolean not = isNotValue();
            return not ? !match : match;
        }//public boolean match(IMappedTestObject testObj)

        private boolean matchValue(IMappedTestObject testObj)
        {
            if (FtDebug.DEBUG)
                debug.debug("OM: compare: " + value + " : " + testObj.getProperty(property));
            switch (getRelationship())
            {
                case EXISTS:    return testObj.hasProperty(property);
                case ISNULL:    return testObj.getProperty(property) == null;
                // Equality holds only when doCompare returns exactly 100, with the filter value
                // passed first.
                case EQUAL:     return RegisteredConverters.doCompare(value, testObj.getProperty(property)) == 100;
                // The object's property is the left operand, so LessThan means the property is
                // smaller than the filter value.
                case LESSTHAN:  return compare(testObj.getProperty(property), value) < 0;
                case GREATERTHAN:
                    return compare(testObj.getProperty(property), value) > 0;
            }
            return false;
        }//private boolean matchValue(IMappedTestObject testObj)

        private int compare(Object objA, Object objB)
        {
            if (FtDebug.DEBUG)
                debug.debug("OM: compare: " + objA + " : " + objB);
            // Nulls and non-numbers compare as 0, so LessThan and GreaterThan are both false for
            // them.
            if (objA == null || objB == null || !(objA instanceof Number) || !(objB instanceof Number))
                return 0;
            // Floating-point math is used when either operand is a Double or Float. For example,
            // Integer 3 against Double 3.7 compares the doubles 3.0 and 3.7 and gives -1, while Double
            // 3.0 against Integer 4 gives -1.
            if (objA instanceof Double || objA instanceof Float
                || objB instanceof Double || objB instanceof Float)
            {
                double a = ((Number)objA).doubleValue();
                double b = ((Number)objB).doubleValue();
                return a < b ? -1 : (a > b ? 1 : 0);
            }
            long a = ((Number)objA).longValue();
            long b = ((Number)objB).longValue();
            return a < b ? -1 : (a > b ? 1 : 0);
        }//private int compare(Object objA, Object objB)

        public String toString()
        {
            int rel = getRelationship();
            // For example, a negated Equal on property name with value x renders as "name NOT
            // Equal x", and Exists or IsNull omit the value.
            boolean showValue = !(rel == EXISTS || rel == ISNULL);
            return getPropertyText(property) + (isNotValue() ? " NOT " : " ") +
                   relText(rel) + (showValue ? " " + valueText() : "");
        }//public String toString()

        public static String getPropertyText(String prop)
        {
            // A leading '#' or '##' is replaced by "Admin::", so "#x" and "##x" both become
            // "Admin::x". The string must be non-empty, and must have at least two characters when
            // it starts with '#'.
            if (prop.charAt(0) == '#')
            {
                if (prop.charAt(1) == '#')
                    return "Admin::" + prop.substring(2);
                else
                    return "Admin::" + prop.substring(1);
            }
            else
                return prop;
        }//public static String getPropertyText(String prop)

        public static String relText(int rel)
        {
            switch (rel)
            {
                case EXISTS: return "Exists";
                case ISNULL: return "IsNull";
                case EQUAL:  return "Equal";
                case LESSTHAN: return "LessThan";
                case GREATERTHAN: return "GreaterThan";
            }
            // An unknown code renders as its number after "???", for example "???7".
            return "???" + rel;
        }//public static String relText(int rel)

        public static String[] relImages()
        {
            // Only the codes EXISTS through EQUAL are included, indexed by code, so LessThan and
            // GreaterThan never appear in this list.
            String[] rels = new String[EQUAL + 1];
            for (int i = EXISTS; i <= EQUAL; i++)
                rels[i] = relText(i);
            return rels;
        }//public static String[] relImages()

        public String valueText()
        {
            // A null value renders as the text "null", not as an empty string.
            if (value == null) return "null";
            else return value.toString();
        }//public String valueText()
    }//public static class OmFindFilterProperty implements IOmFindFilterNode
}//public class OmFindFilter
