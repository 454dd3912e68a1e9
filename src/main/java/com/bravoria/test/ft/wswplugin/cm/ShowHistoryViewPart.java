/*
 * Shows the version history of one selected workspace resource in a six-column table whose rows
 * can be sorted by clicking a header. The static showHistory opens or finds this view and passes
 * it the selection. showHistoryInternal then loads the history array from ClearCase.getInstance()
 * into m_showHistoryList and makes that array the viewer input. The same array is written to the
 * memento by saveState and rebuilt by restoreState during init, which the workbench calls before
 * createPartControl, so restored rows become the initial input. Selection changes enable the
 * properties action for exactly one row and the compare action for more than one, on both the
 * toolbar and the context menu.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.HistoryElement;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.util.Iterator;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows the history of files selected.
 *
 */

public class ShowHistoryViewPart extends ViewPart implements IMenuListener
{

    /**
     * The wait cursor is created from the plugin shell's display when the view is constructed;
     * this view owns it, and dispose releases it.
     */
    public ShowHistoryViewPart()
    {   Display d = RftUIPlugin.getShell().getDisplay();
        m_waitCursor = new Cursor( d, SWT.CURSOR_WAIT );
    }

    String buildStatusString( Iterator i )
    {   return " ";
    }

    /**
     * Builds the SWT table with multi-row selection and whole-row highlighting; the header
     * listener turns the index of each column (0 to 5) into the column number it passes to
     * ShowHistorySorter.
     */
    void createTable( Composite parent, SelectionListener headerListener )
    {   m_table = new Table( parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION );
        m_table.setLinesVisible( true );
        TableLayout lay = new TableLayout();
        // The weights add up to 108, so the first column gets 8/108 (about 7%) of the width and
        // each of the other five gets 20/108 (about 19%).
        lay.addColumnData( new ColumnWeightData( 8 ) );
        lay.addColumnData( new ColumnWeightData( 20 ) );
        lay.addColumnData( new ColumnWeightData( 20 ) );
        lay.addColumnData( new ColumnWeightData( 20 ) );
        lay.addColumnData( new ColumnWeightData( 20 ) );
        lay.addColumnData( new ColumnWeightData( 20 ) );
        m_table.setLayout( lay );
        m_table.setHeaderVisible( true );

        // Every header gets the same listener; the listener finds the clicked column by its index
        // in the table, so the order in which columns are inserted sets the sort numbers.
        TableColumn tc = new TableColumn( m_table, SWT.NONE, 0 );
        tc.setText( Message.fmt( "wsw.cm.show_history_view_part.icon_title" ) );
        tc.addSelectionListener( headerListener );
        tc.setResizable( true );

        tc = new TableColumn( m_table, SWT.NONE, 1 );
        tc.setText( Message.fmt( "wsw.cm.show_history_view_part.name" ) );
        tc.addSelectionListener( headerListener );
        tc.setResizable( true );

        tc = new TableColumn( m_table, SWT.NONE, 2 );
        tc.setText( Message.fmt( "wsw.cm.show_history_view_part.date" ) );
        tc.addSelectionListener( headerListener );

        tc = new TableColumn( m_table, SWT.NONE, 3 );
        tc.setText( Message.fmt( "wsw.cm.show_history_view_part.comment" ) );
        tc.addSelectionListener( headerListener );

        tc = new TableColumn( m_table, SWT.NONE, 4 );
        tc.setText( Message.fmt( "wsw.cm.show_history_view_part.user_name" ) );
        tc.addSelectionListener( headerListener );

        tc = new TableColumn( m_table, SWT.NONE, 5 );
        tc.setText( Message.fmt( "wsw.cm.show_history_view_part.event" ) );
        tc.addSelectionListener( headerListener );
    }

    /**
     * Zero selected rows disable both actions; with 3 rows, compare is enabled and properties is
     * disabled; with 1 row, only properties is enabled.
     */
    public void handleSelectionChanged( SelectionChangedEvent event )
    {   IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        updateStatusLine( selection );
        int nCount = getSelectionCount( selection );
        
        m_propertiesAction.setEnabled( nCount == 1 );
        m_compareAction.setEnabled( nCount > 1 );
    }

    public void createPartControl( Composite parent )
    {
        // Clicking the column that is already sorted reverses the existing sorter in place, so
        // refresh is needed to re-sort; clicking any other column installs a new sorter, and
        // setSorter re-sorts the viewer by itself.
        SelectionListener headerListener = new SelectionAdapter()
        {   public void widgetSelected( SelectionEvent e )
            {   int nColumn = m_table.indexOf( (TableColumn) e.widget );
                ShowHistorySorter oldSorter = (ShowHistorySorter) m_showHistoryViewer.getSorter();
                if ( oldSorter != null && nColumn == oldSorter.getColumnNumber() )
                {   oldSorter.toggleReversed();
                    m_showHistoryViewer.refresh();
                }
                else
                    m_showHistoryViewer.setSorter( new ShowHistorySorter( nColumn ) );
            }
        };
        createTable( parent, headerListener );
        m_showHistoryViewer = new TableViewer( m_table );
        m_showHistoryViewer.setContentProvider( new ShowHistoryContentProvider() );
        m_showHistoryViewer.setLabelProvider( new ShowHistoryLabelProvider() );
        // sort by the date column initially
        int nCol = 2;
        m_showHistoryViewer.setSorter( new ShowHistorySorter( nCol ) );
        // m_showHistoryList may already hold entries restored in init; it is null when nothing was
        // saved.
        m_showHistoryViewer.setInput( m_showHistoryList );

        MenuManager menuMgr = new MenuManager( "#ShowHistoryViewPart" );
        // With remove-all-when-shown, the menu is emptied before each display, which is why
        // menuAboutToShow adds the group and actions again every time.
        menuMgr.setRemoveAllWhenShown( true );
        menuMgr.addMenuListener( this );
        m_contextMenu = menuMgr.createContextMenu( m_table );
        m_table.setMenu( m_contextMenu );
        // Other workbench parts receive the selected history rows through this provider;
        // makeActions must run after the viewer exists because it reads the viewer's selection.
        getSite().setSelectionProvider( m_showHistoryViewer );
        makeActions();
        // Registered after makeActions so that both action fields are non-null by the time
        // handleSelectionChanged runs.
        m_showHistoryViewer.addSelectionChangedListener(new ISelectionChangedListener(){
            public void selectionChanged(SelectionChangedEvent event) {
                ShowHistoryViewPart.this.handleSelectionChanged(event);
            }
        });
        RftUIPlugin.getHelpSystem().setHelp(m_showHistoryViewer.getControl(), "com.bravoria.test.ft.wswplugin.showhistoryviewpart");
    }

    /**
     * The menu and the cursor were created by this view, so it disposes them; the isDisposed
     * checks stop a resource that was already released from being disposed a second time.
     */
    public void dispose()
    {   if ( m_contextMenu != null && !m_contextMenu.isDisposed() )
            m_contextMenu.dispose();
        if ( m_waitCursor != null && !m_waitCursor.isDisposed() )
            m_waitCursor.dispose();
        super.dispose();
    }

    /**
     * restoreState runs here, before any controls exist, so it only fills m_showHistoryList;
     * createPartControl later sets that array as the viewer input.
     */
    public void init( IViewSite site, IMemento memento ) throws PartInitException
    {   super.init( site, memento );
        restoreState( memento );
    }

    private ISelectionProvider getSelectionProvider()
    {   return m_showHistoryViewer;
    }

    /**
     * Counts the elements by walking the iterator, so an empty selection returns 0; the cast
     * requires a structured selection.
     */
    protected int getSelectionCount( ISelection selection )
    {   IStructuredSelection sselection = (IStructuredSelection) selection;
        Iterator elements = sselection.iterator();
        int i=0;
        while ( elements.hasNext() )
        {   elements.next();
            i++;
        }
        return i;
    }

    /**
     * Does nothing unless exactly one element is selected; because the early return is inside the
     * try, the finally block still resets the cursor. If the resource is not under CM,
     * m_showHistoryList keeps its earlier value and that value becomes the input again. Any
     * exception sets the list to null without calling setInput.
     */
    public void showHistoryInternal( IStructuredSelection selection )
    {   try
        {   int nCount = getSelectionCount( selection );
            if (nCount != 1) return;
                setDisplayCursor( m_waitCursor );
                Iterator elements = selection.iterator();
                while ( elements.hasNext() )
                {   IResource r = (IResource) elements.next();
                    // getLocation gives the resource's file system location, and toOSString turns
                    // it into the path string that ClearCase is queried with.
                    String sPath = r.getLocation().toOSString();
                    if ( ClearCase.getInstance().getState(sPath).isUnderCM())
                    { m_showHistoryList = ClearCase.getInstance().findHistory( sPath );
                    }
                }
                m_showHistoryViewer.setInput( m_showHistoryList );
        }
        catch ( Exception e )
        {   m_showHistoryList = null;
        }
        finally
        {   setDisplayCursor( null );
        }
    }

    /**
     * Applies the cursor to every shell of the display; passing null restores the default cursor.
     */
    protected void setDisplayCursor( Cursor c )
    {   Shell[] shells = RftUIPlugin.getShell().getDisplay().getShells();
        for ( int i = 0; i < shells.length; i++)
            shells[i].setCursor( c );
    }

    /**
     * Static entry point: returns quietly if there is no active page, or if the view cannot be
     * found or is not of this class. activateHistoryResultView opens or brings forward the view
     * first, so that findView can return it.
     */
    public static void showHistory( ISelection selection )
    {   IWorkbenchPage page = RftUIPlugin.getActivePage();
        if ( page == null )
            return;
        activateHistoryResultView();

        IViewPart view = page.findView("com.bravoria.test.ft.wswplugin.cm.ShowHistoryViewPart");
        if ( view == null )
            return;
        if ( !(view instanceof ShowHistoryViewPart) )
            return;
        ShowHistoryViewPart showHistoryViewPart = (ShowHistoryViewPart) view;
        showHistoryViewPart.showHistoryInternal( (IStructuredSelection) selection );
    }

    /**
     * Both actions take the viewer as their selection provider. Their first enabled state comes
     * from the current selection, which is empty right after the viewer is created, so both start
     * disabled; update(false) then shows them on the view toolbar.
     */
    private void makeActions()
    {   ISelectionProvider provider = getSelectionProvider();
        IStructuredSelection selection = (IStructuredSelection) m_showHistoryViewer.getSelection();
        m_compareAction = new CompareAction( provider );
        m_propertiesAction = new PropertiesAction( provider );
        int nCount = getSelectionCount( selection );
        m_compareAction.aboutToShow( nCount > 1 );
        m_propertiesAction.aboutToShow( nCount == 1 );
        
        IToolBarManager tbm = getViewSite().getActionBars().getToolBarManager();
        tbm.add( m_compareAction );
        tbm.add( m_propertiesAction );
        tbm.update( false );
    }

    /**
     * Resets the viewer input to the stored list so the table reloads; unlike showHistory, it does
     * not open the view when the view is absent.
     */
    public static void refresh()
    {   IWorkbenchPage page = RftUIPlugin.getActivePage();
        if ( page == null )
            return;
        IViewPart view = page.findView("com.bravoria.test.ft.wswplugin.cm.ShowHistoryViewPart");
        if ( view == null )
            return;
        ShowHistoryViewPart showHistoryView = (ShowHistoryViewPart) view;
        showHistoryView.m_showHistoryViewer.setInput( showHistoryView.m_showHistoryList );
    }

    /**
     * Returns true when showView hands back a part, and false when it returns null or throws
     * PartInitException.
     */
    public static boolean activateHistoryResultView()
    {   try
        {   if ( RftUIPlugin.getActivePage().showView( "com.bravoria.test.ft.wswplugin.cm.ShowHistoryViewPart") != null )
                return true;
            else
                return false;
        }
        catch ( PartInitException e )
        {   return false;
        }
    }

    /**
     * Runs each time the context menu opens: enablement is recomputed from the live selection,
     * properties then compare are appended to the CM group, and an "additions" marker is added
     * after them as a slot for other contributions.
     */
    public void menuAboutToShow( IMenuManager imenuMgr )
    {   MenuManager menuMgr = (MenuManager) imenuMgr;
        IStructuredSelection selection = (IStructuredSelection) m_showHistoryViewer.getSelection();
        int nCount = getSelectionCount( selection );
        m_compareAction.aboutToShow( nCount > 1 );
        m_propertiesAction.aboutToShow( nCount == 1 );      
        menuMgr.add( new Separator( "com.bravoria.test.ft.showhistorypart.menu.group.cm" ) );
        menuMgr.appendToGroup( "com.bravoria.test.ft.showhistorypart.menu.group.cm", m_propertiesAction );
        menuMgr.appendToGroup( "com.bravoria.test.ft.showhistorypart.menu.group.cm", m_compareAction );
        menuMgr.add( new GroupMarker( "additions" ) );
    }

    /**
     * Shows m_sStatusString on this view's status line.
     */
    private void updateStatusLine( IStructuredSelection selection )
    {   getViewSite().getActionBars().getStatusLineManager().setMessage( m_sStatusString );
    }

    /**
     * Expects one "item" child holding one "element" child per history entry, and rebuilds the
     * entries in saved order. With no item child the list stays null; an item with no elements
     * gives a zero-length array.
     */
    private void restoreState( IMemento memento )
    {   if ( memento == null )
            return;
        IMemento childMem = memento.getChild( TAG_ITEM );
        if ( childMem != null )
        {   IMemento[] elementMem = childMem.getChildren( TAG_ELEMENT );
            m_showHistoryList = new HistoryElement[ elementMem.length ];
            for ( int i = 0; i < elementMem.length; i++)
            {   String sPath = elementMem[i].getString( TAG_PATH );
                String sComment = elementMem[i].getString( TAG_COMMENT );
                String sEvent = elementMem[i].getString( TAG_EVENT );
                String sUserName = elementMem[i].getString( TAG_USERNAME );
                String sDate = elementMem[i].getString( TAG_DATE );
                // getInteger returns null when the attribute is absent, so nDate may be null.
                Integer nDate = elementMem[i].getInteger( TAG_NDATE );
                m_showHistoryList[i] = new HistoryElement( sEvent, sComment, sUserName, sPath, sDate, nDate );
            }
        }
    }

    /**
     * The item child is created before the null check, so a view with no history still saves an
     * empty item, which restores as a zero-length array. Three entries become three element
     * children, each with six attributes.
     */
    public void saveState( IMemento memento )
    {   IMemento itemMem = memento.createChild( TAG_ITEM );
        if ( m_showHistoryList == null )
            return;
        for (int i = 0; i < m_showHistoryList.length; i++)
        {   HistoryElement historyElement = m_showHistoryList[i];
            IMemento elementMem = itemMem.createChild( TAG_ELEMENT );
            elementMem.putString( TAG_PATH, historyElement.getPath() );
            elementMem.putString( TAG_DATE, historyElement.getDate() );
            elementMem.putString( TAG_EVENT, historyElement.getEvent() );
            elementMem.putString( TAG_COMMENT, historyElement.getComment() );
            elementMem.putString( TAG_USERNAME, historyElement.getUserName() );
            elementMem.putInteger( TAG_NDATE, historyElement.getDateOrdinal() );
        }
    }

    /**
     * true asks the viewer to scroll the selected rows into view.
     */
    public void selectReveal( ISelection selection )
    {   m_showHistoryViewer.setSelection( selection, true );
    }

    public void setFocus()
    {   m_showHistoryViewer.getTable().setFocus();
    }

    protected Cursor m_waitCursor = null;
    private Menu m_contextMenu;
    /**
     * Package-visible and null until history is loaded or restored; showHistoryInternal, refresh,
     * saveState and the viewer input all share this array.
     */
    HistoryElement[] m_showHistoryList;
    protected TableViewer m_showHistoryViewer = null;
    private String m_sStatusString;
    private CompareAction m_compareAction;
    private PropertiesAction m_propertiesAction;
    private Table m_table;
    /**
     * Memento keys shared by saveState and restoreState; renaming one stops previously saved state
     * from being read back.
     */
    private static final String TAG_ITEM = "item";
    private static final String TAG_ELEMENT = "element";
    private static final String TAG_PATH = "path";
    private static final String TAG_COMMENT = "comment";
    private static final String TAG_DATE = "date";
    private static final String TAG_USERNAME = "username";
    private static final String TAG_EVENT = "event";
    private static final String TAG_NDATE = "ndate";
}
