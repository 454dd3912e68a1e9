/*
 * Hosts one child component in a JDialog owned by a frame, and reports the parent dialog (or else
 * the frame) as its parent so nested dialogs form a tree. When it gets a peer it sizes itself from
 * the child's preferred size, limited by the parent's size. It then places itself offset from the
 * parent using class-wide static counters, so each new dialog lands on a cascade. Hiding or
 * closing it pushes edits back through its ValueObject or ValueComparatorObject; closing also
 * hides its descendant dialogs and refreshes the owning tree or text component.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.util.FtDebug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.CellEditorListener;

//
// A dialog owned by a parent frame and optionally attached to a
// parent dialog. Child dialogs are tracked through the parent frame's
// owned windows so that they can be closed together, and their
// values are pushed back into the owning component when closed.
//

public class RegisteredDialog extends JDialog {



    private static final FtDebug debug = new FtDebug("ui");

    // Degree of window bias when showing successive dialogs
    private static final int WINDOWBIAS = 20;
    /**
     * Cascade state shared by all dialogs: biasY counts steps down, biasX counts steps right, and
     * biasXbase is the column a row restarts from after wrapping.
     */
    private static int biasY = 0;
    private static int biasX = 0;
    private static int biasXbase = 0;

    private JDesktopPane desktop = null;
    private JFrame parentFrame = null;
    private JDialog parentDialog = null;
    /**
     * The value getParent returns, which is the parent dialog if one was given, else the frame.
     */
    private Container parentContainer = null;

    private Component child = null;
    /**
     * The component that windowClosing refreshes once edits are pushed back.
     */
    private Component dialogOwner = null;

    /**
     * Refreshed through updateValueObject whenever the dialog is hidden or closed.
     */
    private ValueObject valueObject = null;
    private ValueComparatorObject comparatorObject = null;

    public RegisteredDialog( JFrame parent,
                JDialog parentDialog,
                String name,
                Component child ) {

        // The frame is the real owner, so this dialog shows up in parentFrame.getOwnedWindows,
        // which closeChildren scans.
        super( parent, name );

        parentFrame = parent;
        this.parentDialog  = parentDialog;

        if ( parentDialog != null ) {
            parentContainer = parentDialog;
        }
        else {
            parentContainer = parent;
        }

        this.child = child;

        getContentPane().setLayout( new BorderLayout() );
        // The child is the only component of the content pane, which updateDialogSize relies on.
        getContentPane().add( BorderLayout.CENTER, child );

        setVisible( false );
        // Closing only hides the dialog so it can be shown again; that hide also fires
        // componentHidden, so updateValueObject runs from both listeners when the dialog is
        // closed.
        setDefaultCloseOperation( WindowConstants.HIDE_ON_CLOSE );

        addWindowListener( new WindowListener( this ) );
        addComponentListener( new ComponentListener( this ) );
    }

    public RegisteredDialog( JFrame parent,
                JDialog parentDialog,
                String name,
                Component child,
                Component dialogOwner ) {

        this( parent, parentDialog, name, child );
        // Without an owner, windowClosing refreshes no tree or text component.
        this.dialogOwner = dialogOwner;

    }

    public RegisteredDialog( JFrame parent,
                             JDialog parentDialog,
                             String name,
                             Component child,
                             Component dialogOwner,
                             ValueObject vo ) {

        this( parent, parentDialog, name, child, dialogOwner );
        this.valueObject = vo;

    }

    public RegisteredDialog( JFrame parent,
                             JDialog parentDialog,
                             String name,
                             Component child,
                             Component dialogOwner,
                             ValueComparatorObject vco ) {

        this( parent, parentDialog, name, child, dialogOwner );
        this.comparatorObject = vco;

    }

    //
    // Overridden methods
    //

    public void addNotify() {
        super.addNotify();
        // Sizing and placement happen each time a peer is created, and each time advance the
        // shared cascade counters.
        updateDialogSize();
    }

    //
    // Report the parent dialog (or the parent frame) as our parent
    //

    public Container getParent() {
        // Overrides the real container parent; PropertySheet.getParentDialog and the recursion in
        // closeChildren both depend on this value.
        return parentContainer;
    }

    //
    // Accessor methods
    //

    public Component getChild() {
        return child;
    }

    //
    // Hide all registered dialogs of the parent frame whose parent is
    // the given dialog, recursively, and then the given dialog itself
    //

    public void closeChildren( RegisteredDialog current ) {

        // Depth-first: for each owned RegisteredDialog whose reported parent is current, it
        // recurses before hiding current. If A is the parent of B and B of C, closeChildren(A)
        // hides C, then B, then A.
        if ( parentFrame != null ) {

            Window[] children = parentFrame.getOwnedWindows();

            if ( children != null ) {
                for ( int ii = 0; ii < children.length; ii++ ) {
                    Window w = children[ii];
                    if ( w instanceof com.bravoria.test.ft.ui.jfc.RegisteredDialog ) {
                        RegisteredDialog nw = (RegisteredDialog)w;
                        // Descend into the dialogs whose parent
                        // is the current dialog

                        if ( nw.getParent() == current ) {
                            closeChildren( nw );
                        }
                    }
                }
            }

        }

        // We close ourselves regardless
        current.setVisible( false );

    }

    //
    // Smart determination of decent size for the dialog based upon its
    // default components preferred size
    //

    public void updateDialogSize() {

        Container contents = getContentPane();
        // Sizes only when the content pane holds exactly one component, the child.
        if ( contents.getComponentCount() == 1 ) {


            Component c = contents.getComponent( 0 );
            if ( c instanceof JTextField ) {
                JTextField tf = (JTextField)c;
                // A bare text field is given a fixed 100 by 60 preferred size.
                tf.setPreferredSize( new Dimension( 100, 60 ) );
            }

            Dimension d = c.getPreferredSize();

            //
            // Initialize the position of the child
            //

            int parentX = 0;
            int parentY = 0;
            if ( parentContainer != null ) {
                parentX = (int)((parentContainer.getLocation()).getX());
                parentY = (int)((parentContainer.getLocation()).getY());
            }

            int xx, yy;
            xx = 0;
            yy = 0;

            int maxx = 0, maxy = 0;

            // The frame's size limits the dialog; the parent dialog is used only when there is no
            // frame.
            if ( parentFrame != null ) {
                maxx = parentFrame.getWidth();
                maxy = parentFrame.getHeight();
            }
            else if ( parentDialog != null ) {
                maxx = parentDialog.getWidth();
                maxy = parentDialog.getHeight();
            }

            // A parent with no size yet is treated as 2000 by 1000.
            if ( maxx <= 0 ) maxx = 2000;
            if ( maxy <= 0 ) maxy = 1000;

            // A height of zero or less, or one within 20 of the limit, becomes min(maxy - 20,
            // 400); with a 600-pixel frame a child wanting 900 gets 400. Width is limited the same
            // way with a 250 cap.
            if ( d.height <= 0 || d.height > (maxy - WINDOWBIAS) ) {
                d.height = Math.min( maxy - WINDOWBIAS, 400 );
            }
            if ( d.width <= 0 || d.width > (maxx - WINDOWBIAS) ) {
                d.width = Math.min( maxx - WINDOWBIAS, 250 );
            }


            setSize( d );

            //
            // Obviously, if we have no parent, we simply stay set
            // to 0,0 - the origin of our imaginary portal frame
            //

            if ( parentContainer == null ) {
                setLocation( 0, 0 );
            }
            else {
                // Here we handle the bias of displaying successive
                // dialogs 'tooo' close to each other

                int xBias = 0;
                int yBias = 0;

                // Each dialog moves 20 pixels lower than the last; if it would reach past maxy,
                // the row restarts at the top and the base column moves right.
                biasY++;
                yBias = biasY*WINDOWBIAS;
                if ( (yBias+d.height) > maxy ) {
                    biasY = 0;
                    yBias = 0;
                    biasXbase++;
                }

                // Each dialog also moves 20 pixels right. With maxx 800 and width 250, step 28
                // gives 560 + 250 = 810, which is too wide, so x falls back to biasXbase*20, or to
                // 0 if even that column does not fit.
                biasX++;
                xBias = biasX*WINDOWBIAS;
                if ( (xBias+d.width) > maxx ) {
                    if ( ((biasXbase*WINDOWBIAS) + d.width) > maxx ) {
                        biasXbase = 0;
                    }
                    biasX = biasXbase;
                    xBias = biasX*WINDOWBIAS;
                }

                // Offsets are added to the parent container's location.
                setLocation( (parentX+xBias), (parentY+yBias) );
            }

        }

    }

    //
    // Deal with edit boxes which appear on literal dialogs - this is
    // here as a safety net for those cases where the user have
    // chosen to close the dialog from a window-system menu
    //

    public void updateValueObject() {

        // Either bound object may be absent, and both are refreshed when present.
        if ( valueObject != null ) {
            valueObject.updateObject();
        }

        if ( comparatorObject != null ) {
            comparatorObject.updateLeftObject();
        }

    }

    //
    // As updateValueObject, and the given dialog is retitled from the updated value
    //

    public void updateValueObject( RegisteredDialog dialog ) {

        if ( valueObject != null ) {
            valueObject.updateDialog( dialog );
        }

        if ( comparatorObject != null ) {
            comparatorObject.updateLeftObject();
        }

    }

    //
    // Event handlers descriptions
    //

    static class WindowListener extends WindowAdapter {

        private final RegisteredDialog owner;

        WindowListener( RegisteredDialog owner ) {
            this.owner = owner;
        }

        public void windowClosing( WindowEvent e ) {

            // Edits are pulled in before descendants are hidden and before the owner is refreshed.
            owner.updateValueObject();

            // Descendants are closed only for events raised by this dialog itself.
            if ( e.getSource() == owner ) {
                owner.closeChildren( owner );
            }

            // Refresh the owning component with the edited values
            if ( owner.dialogOwner != null &&
                 owner.dialogOwner instanceof ComparatorTestDataTree ) {
                if ( owner.child instanceof TextComparator ) {
                    ComparatorTestDataTree tree = (ComparatorTestDataTree)owner.dialogOwner;
                    tree.updateNodeValue();
                }
                if ( owner.child instanceof MaskedPropertyComparatorTreeTableSheet ) {
                    MaskedPropertyComparatorTreeTableSheet sheet = (MaskedPropertyComparatorTreeTableSheet)owner.child;
                    sheet.getLeftData();
                }
                ComparatorTestDataTree tree = (ComparatorTestDataTree)owner.dialogOwner;
                tree.updateTree();
            }

            if ( owner.dialogOwner != null &&
                 owner.dialogOwner instanceof TestDataTree ) {
                TestDataTree tree = (TestDataTree)owner.dialogOwner;
                tree.updateTree();
            }

            if ( owner.dialogOwner != null &&
                 owner.dialogOwner instanceof TextComparator ) {
                 TextComparator textComparator = (TextComparator)owner.dialogOwner;
                 textComparator.updateText();
            }

            // A JTable child has its open editor removed; any other child that listens to cell
            // editing, such as a PropertySheet, gets editingStopped with a null event.
            if ( owner.child instanceof JTable ) {
                JTable t = (JTable)owner.child;
                t.removeEditor();
            }
            else if ( owner.child instanceof CellEditorListener ) {
                ((CellEditorListener)owner.child).editingStopped(null);
            }

        }

    }

    static class ComponentListener extends ComponentAdapter {

        private final RegisteredDialog owner;

        ComponentListener( RegisteredDialog owner ) {
            this.owner = owner;
        }

        public void componentHidden( ComponentEvent e ) {
            // Runs on every hide, including the one that HIDE_ON_CLOSE performs after
            // windowClosing.
            owner.updateValueObject();
        }

    }

}
