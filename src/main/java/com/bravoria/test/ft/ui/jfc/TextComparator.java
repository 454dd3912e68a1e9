/*
 * Shows two strings side by side and aligns them character by character so that differing runs can
 * be colored and stepped through. setData walks both texts one line at a time. For each line pair
 * it repeatedly cuts a bounded window from each side, fills an edit-distance table through
 * initializeBuffer and getEditDistance, and appends the space-padded alignment to two buffers plus
 * one match flag per aligned column in finalString. readTail pads whatever one side has left, and
 * buildLinkedList turns runs of false flags into (start, end) points. The navigation methods move
 * finalString's node index, and setSelection re-renders and scrolls; edit and updateText re-run
 * setData on the edited left text.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A toolbar panel above a one-row, two-column grid of scroll panes; the left pane shows the
 * expected or baseline text, which can be edited, and the right pane shows the actual text.
 */
public class TextComparator extends ComparatorToolbarPanel  implements CellEditorListener {


	private static final FtDebug debug = new FtDebug( "ui" );

    /**
     * Separators for getSubstring and findMaxTokenLength; the tokenizers return them as tokens, so
     * each separator counts as a one-character token.
     */
    private static final String delimiter = new String( ",;:&=+.#_<>*\"'*-%()/\\\n " );


    private static final Insets insets0 = new Insets(0, 0, 0, 0);

    private String leftText = null;
    private String rightText = null;
    /**
     * Wraps the left text for the edit dialog; updateText reads the edited value back from it.
     */
    private ValueObject leftValue = null;

    private ColoredTextArea leftPane = new ColoredTextArea();
    private ColoredTextArea rightPane = new ColoredTextArea();

    private JScrollPane leftScroll = null;
    private JScrollPane rightScroll = null;

    /**
     * Scrollbars and viewports stay null until setData captures them from the scroll panes;
     * ChangeHandler and setSelection depend on them.
     */
    private JScrollBar leftScrollbar = null;
    private JScrollBar rightScrollbar = null;

    private JViewport leftViewport = null;
    private JViewport rightViewport = null;

    private JPanel panel = new JPanel();

    private boolean isEditable = true;
    private boolean isBaseline = false;
    private DirtyBit dirtyBit;

    /**
     * Cached by getParentDialog once an enclosing dialog is found.
     */
    private JDialog dialog = null;

    private Object [][] cells = null;

    private RegisteredDialog editDialog = null;

    /**
     * Window lengths in characters. slide sizes the shorter candidate window and threshHold the
     * longer one, and threshHold also caps the edit distance. They are fields, so values raised or
     * capped in one setData call carry over to the next.
     */
    private int slide = 30;
    private int threshHold = 40;
    private int maxTokenLength;

    /**
     * Compared against single characters in initializeBuffer and readTail.
     */
    private char newlineChar = new Character( '\n' );

    /**
     * Result of the last setData: the aligned left and right text, one boolean per aligned column
     * (true means the characters match), and the list of difference runs with its current node
     * index.
     */
    private DifferentString finalString = null;
    /**
     * Y offset of the last position setSelection scrolled to; forward steps compare against it.
     */
    private int currentPos = 0;

    /**
     * Direction of the last navigation call; setSelection uses it to decide whether to scroll.
     */
    private boolean forward = false;
    private boolean backward = false;

    /**
     * Index of the selected difference, or -1 after a mouse click clears the selection.
     */
    private int currentDiffIndex = -1;

    /**
     * Constructor.
     *
     * @param editable boolean True to allow editing, otherwise false
     * @param dirtyBit DirtyBit
     * @param isBaseline boolean True if the value is a baseline, otherwise false for actual
     */
    public TextComparator( boolean editable, DirtyBit dirtyBit, boolean isBaseline ) {

        super( editable, isBaseline );

        isEditable = editable;
        this.dirtyBit = dirtyBit;
        this.isBaseline = isBaseline;

        // The edit button is added and the check and uncheck buttons are removed, because this
        // comparator offers only editing of the left text.
        toolBar.add(editButton);
        toolBar.remove(checkButton);
        toolBar.remove(uncheckButton);

        // Value label
        JLabel label;

        // The heading names the left side baseline or expected depending on isBaseline; the right
        // side is always the actual value.
        if (isBaseline) {
            label = new JLabel(Message.fmt("vp.ui.baselinevalue") + " <--> " + Message.fmt("vp.ui.actualvalue"));
        }
        else {
            label = new JLabel(Message.fmt("vp.ui.expectedvalue") + " <--> " + Message.fmt("vp.ui.actualvalue"));
        }
        label.setFont(new Font("Dialog", Font.BOLD, 12));
        toolBar.add(label);

    }

    /**
     * Constructor.
     *
     * @param leftText java.lang.String
     * @param rightText java.lang.String
     * @param editable boolean True to allow editing, false otherwise
     * @param dirtyBit DirtyBit
     * @param isBaseline boolean True if the value is a baseline, otherwise false for actual
     */
    public TextComparator( String leftText, String rightText, boolean editable,
            DirtyBit dirtyBit, boolean isBaseline ) {

        // The scroll panes must exist before setData runs, because setData installs the panes as
        // their viewport views and reads their scrollbars.
        this( editable, dirtyBit, isBaseline );

        this.leftText = leftText;
        this.rightText = rightText;

        leftValue = new ValueObject( this.leftText );

        leftScroll = new JScrollPane();
        leftScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        rightScroll = new JScrollPane();
        rightScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        panel.setLayout(new GridLayout(1, 2));

        panel.add(leftScroll);
        panel.add(rightScroll);

        this.add((Component) panel, "Center");

        setData( this.leftText, this.rightText );

        // Clicking either pane clears the current difference selection.
        leftPane.addMouseListener( new MouseListener() );
        rightPane.addMouseListener( new MouseListener() );

    }


    public void addNotify() {

        super.addNotify();

        int height;
        // Preferred height allows font size plus 10 pixels per line of the left pane, plus the
        // toolbar, and is never less than 100. Example: a 12-point font with 5 lines gives 22 × 5
        // = 110, plus a 30-pixel toolbar, for 140 pixels. The width is fixed at 400.
        int lineCount = leftPane.getLineCount();
        height = (((leftPane.getFont()).getSize()) + 10) * lineCount;
        int toolbarHeight = JfcUtilities.getToolbarHeight(toolBar);

        setPreferredSize(new Dimension(400, Math.max(height + toolbarHeight, 100)));

    }

    /**
     * Gets the parent dialog
     * @return javax.swing.JDialog
     */
    protected JDialog getParentDialog() {

        if (dialog != null) {
            return dialog;
        }

        // Walks up the parent chain to the first RegisteredDialog or JDialog and casts it to
        // JDialog. If none is found, the field stays null and the next call searches again.
        Component current = getParent();

        while (current != null) {
            if (current instanceof RegisteredDialog || current  instanceof JDialog) {
                break;
            }
            current = current.getParent();
        }

        dialog = (JDialog) current;
        return dialog;

    }

    /**
     * Gets the left text.
     * @return java.lang.String
     */
    public String getLeftData() {
        return leftText;
    }

    /**
     * Set data.
     *
     * @param left String
     * @param right String
     */
    public void setData( String left, String right ) {

        // A null string counts as length 0, so the line loop never runs and only readTail handles
        // the other side.
        int llen = (left != null) ? left.length() : 0;
        int rlen = (right != null) ? right.length() : 0;

        // Both windows are raised to at least the longest token in either text and capped at the
        // longer text's length. Example: "abc" against "abd" with the defaults gives max(30, 3) =
        // 30, capped to 3; threshHold likewise becomes 3. Because both values go through the same
        // max and min steps and start at 30 ≤ 40, slide never exceeds threshHold. Every window
        // also holds at least its first token, so it is never empty while text remains.
        maxTokenLength = Math.max( findMaxTokenLength( left ), findMaxTokenLength( right ) );
        slide =  Math.max( slide, maxTokenLength );
        slide = (slide > Math.max( llen, rlen )) ? Math.max( llen, rlen ) : slide;

        threshHold =  Math.max( threshHold, maxTokenLength );
        threshHold = (threshHold > Math.max( llen, rlen )) ? Math.max( llen, rlen ) : threshHold;

        StringBuffer leftBuffer = new StringBuffer();
        StringBuffer rightBuffer = new StringBuffer();
        int leftPos = 0;
        int rightPos = 0;

        // A fresh result per call, so any earlier selection and difference list are discarded.
        finalString = new DifferentString();

        // Each pass takes the next token from each remainder with newline as the only delimiter,
        // so a token is either a whole line or a single "\n".
        while ( (leftPos < llen) && (rightPos < rlen) ) {

            String leftToken = left.substring( leftPos );
            String rightToken = right.substring( rightPos );

            // get the next token up to the newline
            // therefore make the delimiter be exclusively newline
            StringTokenizer sLeftTok = new StringTokenizer( leftToken, "\n", true );
            StringTokenizer sRightTok = new StringTokenizer( rightToken, "\n", true );

            String lxx = null;
            String rxx = null;

            if ( sLeftTok.hasMoreTokens() ) {
                lxx = sLeftTok.nextToken();
            }

            if ( sRightTok.hasMoreTokens() ) {
                rxx = sRightTok.nextToken();
            }

            if ( (lxx == null) || (rxx == null) ) {
                break;
            }

            // When only one side is at a newline, that newline goes into both buffers and only
            // that side advances, with one differing column recorded. An extra line break on one
            // side therefore shows up as a difference while the other side's line waits for the
            // next pass. When both sides are at a newline, it is a matching column.
            if ( lxx.equals("\n") || rxx.equals("\n") ) { // is it a newline

                if ( lxx.equals("\n" ) && !rxx.equals("\n") ) {	// is left a newline
                    leftBuffer.append( lxx );		// left the same
                    rightBuffer.append( lxx );		// right changed -- same as left

                    // skip one 'newline' character
                    leftPos++;

                    finalString.addColArray( finalString.colArray, false );
                }
                else if ( !lxx.equals("\n") && rxx.equals("\n") ){ // is right a newline
                    leftBuffer.append( rxx );		// left the same -- same as right
                    rightBuffer.append( rxx );		// right changed

                    // skip one 'newline' character
                    rightPos++;

                    finalString.addColArray( finalString.colArray, false );
                }
                else {
                    leftBuffer.append( lxx );
                    rightBuffer.append( rxx );

                    // skip one 'newline' character on each side
                    leftPos++;
                    rightPos++;

                    finalString.addColArray( finalString.colArray, true );
                }

                continue;

            }

            // x and y are offsets inside the current line pair; each inner pass consumes one
            // aligned window, until either line runs out.
            int x = 0;
            int y = 0;

            while ( (x < lxx.length()) && (y < rxx.length()) ) {

                // getSubstring cuts each remainder at a token boundary, giving a long window
                // bounded by threshHold and a short one bounded by slide.
                String lsTemp_thresh = getSubstring(lxx.substring( x ), threshHold );
                String rsTemp_thresh = getSubstring(rxx.substring( y ), threshHold );

                String lsTemp_slide = getSubstring(lxx.substring( x ), slide );
                String rsTemp_slide = getSubstring(rxx.substring( y ), slide );

                // compare the two substrings
                int[][] array = new int[ lsTemp_thresh.length() ][ rsTemp_thresh.length() ];

                DifferentString[][] dstrArray = new DifferentString[ lsTemp_thresh.length() ][ rsTemp_thresh.length() ];

                initializeBuffer( lsTemp_thresh, rsTemp_thresh, array, dstrArray );

                // Two candidates are tried, short left against long right and long left against
                // short right. The smaller distance wins, with ties going to the first. leftIndex
                // and rightIndex are the last consumed positions, so the offsets advance by index
                // + 1; for example, indexes 4 and 5 move x by 5 and y by 6.
                DifferentString tempDstr = getEditDistance( array, dstrArray, lsTemp_slide.length(), rsTemp_thresh.length() );
                DifferentString tempDstr1 = getEditDistance( array, dstrArray, lsTemp_thresh.length(), rsTemp_slide.length() );

                if ( tempDstr.editDistance <= tempDstr1.editDistance ) {

                    leftBuffer.append( tempDstr.left );
                    rightBuffer.append( tempDstr.right );

                    finalString.addColArray( tempDstr.colArray );


                    x += tempDstr.leftIndex + 1;
                    y += tempDstr.rightIndex + 1;
                }
                else {

                    leftBuffer.append( tempDstr1.left );
                    rightBuffer.append( tempDstr1.right );

                    finalString.addColArray( tempDstr1.colArray );

                    x += tempDstr1.leftIndex + 1;
                    y += tempDstr1.rightIndex + 1;
                }

            }		// end of loop comparing the tokens

            // read the tails of the strings
            readTail( x, y, lxx, rxx, leftBuffer, rightBuffer, finalString );

            // Both positions skip the whole line, because the inner loop and readTail have already
            // emitted all of it.
            leftPos += lxx.length();
            rightPos += rxx.length();

        }



        // read the tails of the strings
        readTail( leftPos, rightPos, left, right, leftBuffer, rightBuffer, finalString );

        finalString.left = leftBuffer.toString();
        finalString.right = rightBuffer.toString();

        // Both panes render the same result object, one for each side.
        leftPane.setDifferentString( finalString, true );
        rightPane.setDifferentString( finalString, false );
        // Fills finalString's difference list, which the navigation methods walk.
        buildLinkedList( finalString );

        leftScroll.setViewportView( leftPane );
        rightScroll.setViewportView( rightPane );

        leftScrollbar = leftScroll.getVerticalScrollBar();
        rightScrollbar = rightScroll.getVerticalScrollBar();

        // both scrollbars share one model so they scroll together
        DefaultBoundedRangeModel model = new DefaultBoundedRangeModel();

        // Each call creates a new model, so the listener below is attached fresh every time.
        leftScrollbar.setModel( model );
        rightScrollbar.setModel( model );

        leftViewport = leftScroll.getViewport();
        rightViewport = rightScroll.getViewport();

        // Listening on the left model alone is enough, because the model is shared and either
        // scrollbar changes it.
        leftScrollbar.getModel().addChangeListener( new ChangeHandler() );

        this.revalidate();

        // Refreshes the toolbar's difference navigation state now that a new list exists.
        super.setDifferenceEnabled();

    }

    /*
     * @see javax.swing.event.CellEditorListener#editingStopped(ChangeEvent)
     */
    public void editingStopped(ChangeEvent e) {

    }

    /*
     * @see javax.swing.event.CellEditorListener#editingCanceled(ChangeEvent)
     */
    public void editingCanceled(ChangeEvent e) {
        editingStopped(e);
    }


    private DifferentString getEditDistance( int [][] array, DifferentString[][] dstrArray, int llen, int rlen ) {
        DifferentString temp = null;
        DifferentString dstr = new DifferentString();
        dstr.setEditDistance( threshHold );

        // Precondition: llen and rlen are at least 1. A target cell that is already known is
        // returned directly, which also stops the recursion below.
        temp = dstrArray[ llen-1 ][ rlen-1 ];

        if ( temp.editDistance >= 0 ) {
            return temp;
        }

        // By this point both lengths are at least 2, and these are the window prefixes of length
        // llen and rlen. They were set by initializeBuffer, or by the caller just before a
        // recursive call.
        String lxx = temp.left;
        String rxx = temp.right;

        // Cells are filled row by row. The best candidate starts at threshHold, so a result whose
        // distance is above the threshold is never chosen.
        for ( int i=1; i<llen; i++ ) {
            for ( int j=1; j<rlen; j++ ) {

                boolean isUpChange = true;
                boolean isLeftChange = true;
                boolean isDiagonalChange = true;

                // A neighbour can still be unknown if an earlier row stopped at the threshold
                // break below. It is then filled from a recursive call on a smaller range, after
                // its prefixes are set.
                if ( array[i-1][j] < 0 ) {
                    dstrArray[i-1][j].setLeft( lxx.substring(0, i ) );
                    dstrArray[i-1][j].setRight( rxx.substring(0, j+1) );
                    temp = getEditDistance( array, dstrArray, i-1, j);
                    array[i-1][j] = temp.editDistance;
                }

                if ( array[i][j-1] < 0 ) {
                    dstrArray[i][j-1].setLeft( lxx.substring(0, i+1) );
                    dstrArray[i][j-1].setRight( rxx.substring(0, j) );
                    temp = getEditDistance( array, dstrArray, i, j-1);
                    array[i][j-1] = temp.editDistance;
                }


                if ( array[i-1][j-1] < 0 ) {
                    dstrArray[i-1][j-1].setLeft( lxx.substring(0, i ) );
                    dstrArray[i-1][j-1].setRight( rxx.substring(0, j ) );
                    temp = getEditDistance( array, dstrArray, i-1, j-1);
                    array[i-1][j-1] = temp.editDistance;
                }

                // Diagonal keeps both characters in one column and costs 0 if they match, 1
                // otherwise. Up places the left character against a space, and left places the
                // right character against a space; each costs 1.
                int diagResult = array[i-1][j-1];
                int upResult = array[i-1][j] + 1;
                int leftResult = array[i][j-1] + 1;

                if ( lxx.charAt(i) != rxx.charAt(j) ) {
                    diagResult += 1;
                }

                // Diagonal is kept unless another move is strictly cheaper. Between the other two,
                // up wins only when strictly cheaper. Example: diagonal 2, up 1, left 1 picks the
                // left move.
                if ( (upResult < diagResult) || (leftResult < diagResult) ) {
                    isDiagonalChange = false;
                }

                if ( !isDiagonalChange ) {
                    if ( upResult < leftResult ) {
                        isLeftChange = false;
                    }
                    else {
                        isUpChange = false;
                    }
                }

                StringBuffer sbLeft = new StringBuffer();
                StringBuffer sbRight = new StringBuffer();

                int offSetLeft = i;
                int offSetRight = j;

                // Builds on the diagonal cell. A match is appended after the longer string. A
                // mismatch is inserted just past the positions recorded in the previous cell; for
                // example, a previous leftPos of 2 inserts at offset 3.
                if (isDiagonalChange) {

                    sbLeft = new StringBuffer( dstrArray[i-1][j-1].left );
                    sbRight = new StringBuffer( dstrArray[i-1][j-1].right );

                    if ( lxx.charAt(i) == rxx.charAt(j) ) {
                        offSetLeft = offSetRight =	Math.max( sbLeft.length(), sbRight.length() );
                    }
                    else {
                        offSetLeft =  dstrArray[i-1][j-1].leftPos + 1;
                        offSetRight =  dstrArray[i-1][j-1].rightPos + 1;
                    }


                    // An offset at or beyond the end appends; otherwise the character is inserted
                    // inside the string.
                    if ( offSetLeft >= sbLeft.length() ) {
                        sbLeft.append( lxx.charAt(i) );
                    }
                    else {
                        sbLeft.insert( offSetLeft, lxx.charAt(i) );
                    }

                    if ( offSetRight >= sbRight.length() ) {
                        sbRight.append( rxx.charAt(j) );
                    }
                    else {
                        sbRight.insert( offSetRight, rxx.charAt(j) );
                    }

                    array[i][j] = diagResult;

                    // The cell's column flags extend the diagonal cell's flags by one column,
                    // which is true only when the two characters are equal.
                    boolean[] temparr = dstrArray[i-1][j-1].colArray;

                    if ( lxx.charAt(i) == rxx.charAt(j) ) {
                        dstrArray[i][j].addColArray( temparr, true );
                    }
                    else {
                        dstrArray[i][j].addColArray( temparr, false );
                    }
                }
                else if ( isLeftChange ) {

                    // Left move: a space on the left against the right character; the left
                    // insertion position stays where it was.
                    sbLeft = new StringBuffer( dstrArray[i][j-1].left );
                    sbLeft.append( ' ' );
                    offSetLeft = dstrArray[i][j-1].leftPos;

                    sbRight = new StringBuffer( dstrArray[i][j-1].right );
                    sbRight.append( rxx.charAt(j) );
                    offSetRight = dstrArray[i][j-1].rightPos + 1;

                    array[i][j] = leftResult;

                    boolean[] temparr = dstrArray[i][j-1].colArray;
                    dstrArray[i][j].addColArray( temparr, false );

                }
                else if ( isUpChange ){

                    // Up move, the mirror case: the left character against a space on the right.
                    sbLeft = new StringBuffer( dstrArray[i-1][j].left );
                    sbLeft.append( lxx.charAt(i) );
                    offSetLeft = dstrArray[i-1][j].leftPos + 1;

                    sbRight = new StringBuffer( dstrArray[i-1][j].right );
                    sbRight.append( ' ' );
                    offSetRight = dstrArray[i-1][j].rightPos;

                    array[i][j] = upResult;

                    boolean[] temparr = dstrArray[i-1][j].colArray;
                    dstrArray[i][j].addColArray( temparr, false );


                }

                // leftPos and rightPos record where the next mismatched character will be
                // inserted.
                dstrArray[i][j].setLeft( sbLeft.toString() );
                dstrArray[i][j].setRight( sbRight.toString() );
                dstrArray[i][j].setEditDistance( array[i][j] );
                dstrArray[i][j].setLeftIndex( i );
                dstrArray[i][j].setRightIndex( j );
                dstrArray[i][j].setLeftPos( offSetLeft );
                dstrArray[i][j].setRightPos( offSetRight );

                // Only cells where the shorter side is fully consumed count as candidates. With
                // llen = 3 and rlen = 5, these are [2][2], [2][3] and [2][4]. Because the test
                // uses <=, a later cell with an equal distance replaces an earlier one, which
                // favours consuming more of the longer side.
                if ( (llen<=rlen && i==llen-1 && j>=i) || (llen>=rlen && j==rlen-1 && i>=j) ) {

                    if ( array[i][j] <= dstr.editDistance ) {

                        dstr.setLeft( dstrArray[i][j].left );
                        dstr.setRight( dstrArray[i][j].right );
                        dstr.setEditDistance( dstrArray[i][j].editDistance );
                        dstr.setLeftIndex( i );
                        dstr.setRightIndex( j );
                        dstr.setLeftPos( offSetLeft );
                        dstr.setRightPos( offSetRight );
                        dstr.setColArray( dstrArray[i][j].colArray );

                    }

                }

                // Once a cell exceeds the threshold, the rest of the row is skipped and its
                // distances stay -1.
                if ( array[i][j] > threshHold ) {
                    break;

                }
            }

        }

        return dstr;

    }

    private void initializeBuffer( String lxx, String rxx, int[][] array, DifferentString[][] dstrArray ) {

        // Interior cells are marked unknown, and every cell gets its own prefixes and positions.
        // The first column and first row are then filled unless the other window starts with a
        // newline, in which case they keep the int array's default of 0.
        int llen = lxx.length();
        int rlen = rxx.length();

        for ( int i=1; i<llen; i++ ) {

            for ( int j=1; j<rlen; j++ ) {

                array[i][j] = -1;		// -1 means the number is unknown yet

            }
        }

        array[0][0] = (lxx.charAt(0) == rxx.charAt(0)) ? 0 : 1;

        for ( int i=0; i<llen; i++ ) {

            for ( int j=0; j<rlen; j++ ) {

                dstrArray[i][j] = new DifferentString();

                dstrArray[i][j].editDistance = array[i][j];

                dstrArray[i][j].left = lxx.substring( 0, i+1 );
                dstrArray[i][j].right = rxx.substring( 0, j+1 );
                dstrArray[i][j].leftPos = i;
                dstrArray[i][j].rightPos = j;

                dstrArray[i][j].setLeftIndex( i );
                dstrArray[i][j].setRightIndex( j );

            }
        }

        boolean [] temparr = new boolean[ 1 ];
        temparr[0] = (lxx.charAt(0) == rxx.charAt(0));
        dstrArray[0][0].colArray = temparr;

        // First column: each left prefix against right's first character. The first left character
        // that matches it, when no earlier one did (array[i-1][0] > i-1), costs i and moves that
        // character under position i. Example: "xab" against "a" gives " a" with distance 1 at i =
        // 1, then " a " with distance 2.
        if ( rxx.charAt(0) != newlineChar ) {

            for ( int i=1; i<llen; i++ ) {

                StringBuffer sb = new StringBuffer( dstrArray[i-1][0].right );
                temparr = new boolean[ i+1 ];
                temparr[0] = (lxx.charAt(0) == rxx.charAt(0));

                for ( int n=1; n<i+1; n++ ) {
                    temparr[n] = false;
                }

                if ( (lxx.charAt(i) == rxx.charAt(0)) && (array[i-1][0] > (i-1)) ) {
                    array[i][0] = i;
                    temparr[i] = true;
                    sb = new StringBuffer(sb.toString().trim());
                    for ( int n=0; n<i; n++ ) {
                        sb.insert( 0, ' ' );
                    }
                    dstrArray[i][0].setRightPos( i );
                }
                else {
                    array[i][0] = array[i-1][0] + 1;
                    sb.append( ' ' );
                    dstrArray[i][0].setRightPos( dstrArray[i-1][0].rightPos );

                }
                dstrArray[i][0].setEditDistance( array[i][0] );
                dstrArray[i][0].setRight( sb.toString() );
                dstrArray[i][0].setColArray( temparr );
            }



        }

        // First row, the mirror case: each right prefix against left's first character.
        if ( lxx.charAt(0) != newlineChar ) {

            for ( int j=1; j<rlen; j++ ) {

                StringBuffer sb = new StringBuffer( dstrArray[0][j-1].left );
                temparr = new boolean[ j+1 ];
                temparr[0] = (lxx.charAt(0) == rxx.charAt(0));

                for ( int n=1; n<j+1; n++ ) {
                    temparr[n] = false;

                }

                if ( (rxx.charAt(j) == lxx.charAt(0)) && (array[0][j-1] > (j-1)) ) {
                    array[0][j] = j;
                    temparr[j] = true;
                    sb = new StringBuffer(sb.toString().trim());
                    for ( int n=0; n<j; n++ ) {
                        sb.insert( 0, ' ' );
                    }
                    dstrArray[0][j].setLeftPos( j );
                }
                else {
                    array[0][j] = array[0][j-1] + 1;
                    sb.append( ' ' );
                    dstrArray[0][j].setLeftPos( dstrArray[0][j-1].leftPos );
                }

                dstrArray[0][j].setEditDistance( array[0][j] );
                dstrArray[0][j].setLeft( sb.toString() );
                dstrArray[0][j].setColArray( temparr );
            }

        }
    }

    private void readTail( int leftPos, int rightPos, String left, String right, StringBuffer leftBuffer, StringBuffer rightBuffer, DifferentString dstr ) {

        // Callers reach this once at least one side is exhausted, so at most one branch applies.
        // The remaining text is copied, the other buffer gets a space per character but keeps each
        // newline so lines stay aligned, and one false column is recorded per character. Example:
        // remaining "ab\ncd" pads the other side with "  \n  ".
        int llen = ( left != null ) ? left.length() : 0;
        int rlen = ( right != null ) ? right.length() : 0;

        if ( (leftPos < llen) && (rightPos >= rlen) ) {

            String tempString = left.substring( leftPos );
            leftBuffer.append( tempString );
            for ( int n=0; n<tempString.length(); n++ ) {
                if ( tempString.charAt(n) == newlineChar ) {
                    rightBuffer.append( "\n" );
                }
                else {
                    rightBuffer.append( ' ' );
                }
                dstr.addColArray( dstr.colArray, false );
            }

        }
        else if ( (leftPos >= llen) && (rightPos < rlen) ) {

            String tempString = right.substring( rightPos );
            rightBuffer.append( tempString );
            for ( int n=0; n<tempString.length(); n++ ) {
                if ( tempString.charAt(n) == newlineChar ) {
                    leftBuffer.append( "\n" );
                }
                else {
                    leftBuffer.append( ' ' );
                }
                dstr.addColArray( dstr.colArray, false );
            }

        }
    }


    private String getSubstring( String string, int len ) {

        String returnedString = null;
        StringBuffer sb = new StringBuffer();
        int totallen = 0;

        // Returns the longest prefix made of whole tokens whose total length stays within len,
        // stopping at the first token that would overflow. Example: "foo bar" with len 5 gives
        // "foo " (3, then 4, then 10 > 5).
        StringTokenizer sTok = new StringTokenizer( string, delimiter, true );

        while ( sTok.hasMoreTokens() ) {

            String tok = null;
            tok = sTok.nextToken();

            totallen += tok.length();

            if ( totallen > len ) {
                break;
            }

            sb.append( tok );

        }

        returnedString = sb.toString();
        return returnedString;
    }

    private int findMaxTokenLength( String string ) {

        // Longest token in the string, with separators counting as 1 and null giving 0. Example:
        // "ab,cdef" gives 4.
        if ( string == null ) {
            return 0;
        }

        int maxlen = 0;
        StringTokenizer sTok = new StringTokenizer( string, delimiter, true );

        while ( sTok.hasMoreTokens() ) {

            String token = sTok.nextToken();
            maxlen = Math.max( maxlen, token.length() );

        }

        return maxlen;
    }

    private void buildLinkedList( DifferentString dstr ) {

        if ( dstr == null ) {
            return;
        }

        boolean[] arr = dstr.colArray;

        if ( arr == null ){
            return;
        }

        // record each run of differing characters as a (start, end) point
        for ( int i=0; i<arr.length; i++ ) {

            // Each run of false flags is recorded as (first index, index of the next true) or, for
            // a run that reaches the end, (first index, array length). Example: [T,F,F,T,F] gives
            // (1,3) and (4,5). Setting i to j skips the true entry, which never starts a run.
            if ( arr[i] == false ){
                int j = i;
                for ( ; j<arr.length; j++ ) {
                    if ( arr[j] == true ) {
                        dstr.addLinkedListItem( new Point( i, j ) );
                        i = j;
                        break;
                    }
                }

                if ( j == arr.length ) {
                    dstr.addLinkedListItem( new Point( i, j ) );
                    i = j;
                    break;
                }
            }
        }

    }



    public void jumpToFirst() {

        // The direction is recorded before the empty check so that setSelection scrolls the right
        // way.
        forward = true;
        backward = false;

        if ( this.noDifference() ) {
            return;
        }

        finalString.setNodeIndex( 0 );
        setSelection();
    }

    public void jumpToLast() {

        forward = false;
        backward = true;

        if ( this.noDifference() ) {
            return;
        }

        finalString.setNodeIndex( finalString.list.size()-1 );
        setSelection();
    }

    public void stepBackward() {

        forward = false;
        backward = true;

        if ( this.noDifference() ) {
            return;
        }

        // Stepping below index 0 leaves the selection unchanged.
        int prev = finalString.listNodeIndex;
        prev--;

        if ( prev >= 0 ) {
            finalString.setNodeIndex( prev );
            setSelection();
        }

    }

    public void stepForward() {

        forward = true;
        backward = false;

        if ( this.noDifference() ) {
            return;
        }

        int next = finalString.listNodeIndex;
        next++;

        // Stepping past the last difference leaves the selection unchanged.
        if ( next < finalString.list.size() ) {
            finalString.setNodeIndex( next );
            setSelection();
        }
    }

    private void setSelection() {

        currentDiffIndex = finalString.listNodeIndex;

        // Re-rendering both panes moves the highlight to the new node index.
        leftPane.setDifferentString( finalString, true );
        rightPane.setDifferentString( finalString, false );

        Dimension d = leftScroll.getSize();
        Rectangle r = leftPane.getDifferenceRect();

        if ( r != null ) {
            // Going forward, the view scrolls when the difference lies at least one viewport
            // height from the last scrolled position. Going backward, it scrolls when the
            // difference lies below the first screen. The difference's position comes from the
            // left pane.
            if ( (forward && ((Math.abs(r.y - currentPos) >= d.height)) || (backward && (r.y > d.height)))){

                leftViewport.setViewPosition( new Point( 0, r.y ) );
                leftViewport.setViewPosition( new Point( 0, r.y ) );

                currentPos = r.y;
            }
        }

        this.repaint();

        super.setDifferenceEnabled();

    }


    public void edit() {

        // The dialog gets this panel as its owner along with the editable flag and dirty bit; it
        // is shown only if one was created.
        Component dialogContentPane = leftValue.getDialog("Editor", getFrame(),
                getParentDialog(), isEditable, dirtyBit, this);

        //If a dialog was created, display it...
        if (dialogContentPane != null)
        {
            dialogContentPane.setVisible(true);
        }
    }

    public void updateText() {
        // The edited value replaces the left text, and the whole alignment is rebuilt against the
        // unchanged right text.
        leftText = (String) leftValue.updateObject();
        setData(leftText, rightText);
        Component current = getParent();
        while (current != null)  {
            if (current instanceof VerificationPointComparatorWindow) {
                break;
            }
            current = current.getParent();
        }
    }

    private boolean noDifference() {

        // True only when no comparison or no difference list exists yet.
        if ( this.finalString == null ) {
            return true;
        }
        else if ( this.finalString.list == null ) {
            return true;
        }
        else {
            return false;
        }

    }

    protected boolean hasSelectedFirst() {

        if ( this.noDifference() ) {
            return false;
        }

        // Returns true whenever the selection is not the first difference, including -1 with
        // nothing selected.
        return ( currentDiffIndex != 0 );

    }

    protected boolean hasSelectedLast() {

        if ( this.noDifference() ) {
            return false;
        }

		// Returns true whenever the selection is not the last difference.
		return ( currentDiffIndex != finalString.list.size()-1 );

    }

    protected boolean hasSelectedPrev() {

        if ( this.noDifference() ) {
            return false;
        }

        // Uses the list's node index rather than currentDiffIndex; returns true only from index 1
        // upward.
        int tempIndex = finalString.listNodeIndex;
        tempIndex--;

        if ( tempIndex >= 0 ) {
            return true;
        }
        else {
            return false;
        }

    }

    protected boolean hasSelectedNext() {

        if ( this.noDifference() ) {
            return false;
        }

        // After a click resets the index to -1, this returns true for any non-empty list.
        int tempIndex = finalString.listNodeIndex;
        tempIndex++;

        if ( tempIndex < finalString.list.size() ) {
            return true;
        }
        else {
            return false;
        }

    }

    private class MouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            // Resets both the selection index and the list's node index, then refreshes the
            // toolbar without re-rendering the panes.
            currentDiffIndex = -1;
            finalString.setNodeIndex( currentDiffIndex );
            setDifferenceEnabled();
        }
    }

    public class ChangeHandler implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            // The shared scrollbar value sets the vertical offset of both viewports, so the panes
            // stay aligned line for line.
            int value = leftScrollbar.getModel().getValue();
            leftViewport.setViewPosition( new Point( 0, value ));
            rightViewport.setViewPosition( new Point( 0, value ));
        }
    }
}
