/*
 * A tree node for one masked property that keeps the property, its value wrapped in a ValueObject,
 * and a check box. It builds one child per sub-property the value reports, and this recurses
 * because each child's constructor does the same.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.MaskedProperty;
import com.bravoria.test.ft.vp.impl.Property;
import com.bravoria.test.ft.vp.impl.PropertySet;

import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.tree.DefaultMutableTreeNode;

/** treeNode */
class TreeTableNode extends DefaultMutableTreeNode
{
    private static final FtDebug debug = new FtDebug("ui"); 
          
    Object property; 
    ValueObject value;
    JCheckBox check;
    Vector children;

    public TreeTableNode() {
    }

    public TreeTableNode(MaskedProperty prop) {
        if(prop != null){
            this.property = prop.getProperty();
            value = new ValueObject(prop.getValue());
            // The box is selected when the property is not masked.
            check = new JCheckBox("", !prop.getMasked());
            getChildren();
        }
    }

    public Object getProperty() {
        return property;
    }

    public void setProperty(Object property){
        this.property = property;
    }

    public ValueObject getValueObject(){
        return value;
    }

    public void setValueObject(ValueObject v){
        value = v;
        // Children are derived from the value, so the old ones are dropped before rebuilding from
        // the new one.
        removeAllChildren();
        getChildren();
    }

    public boolean getCheck() {
        return check.isSelected();
    }

    public void setCheck(boolean isChecked) {
        // check is created only by the MaskedProperty constructor, so this needs a node built that
        // way.
        check.setSelected(isChecked);
    }

    public String toString() {
        return property != null ? property.toString() : null;
    }

     // adds a child node for each sub-property of the value
     protected void getChildren() {
        if(value == null){
            return;
        }

        PropertySet props = value.getChildren();
        if(props == null){
            return;
        }

        int num = props.getPropertyCount();

        for (int i=0, length=num; i < length; i++) {
            Property prop = (Property)props.getProperty(i);
            // Sub-properties are always created masked, so their boxes start unselected whatever
            // the parent's state.
            add(new TreeTableNode(new MaskedProperty(prop.getProperty(), prop.getValue(), true)));
        }

    }
}
