/*
 * Shows the assets of the active functional test script in a workbench view: a tree whose
 * top-level items are the script's object map, verification points and test objects, read from the
 * script's definition. createPartControl builds the tree, its context menu, its double-click and
 * key handlers and the toolbar. It then registers a part listener, so activating or closing any
 * editor calls updateView, which reloads the tree for whatever script the plugin reports as
 * active. update(IFile) rebuilds the assets array through setTestAssetInput and gives it to the
 * viewer while keeping expansion and selection. The static update methods let other code refresh
 * every open copy of the view in the test perspective.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RecordIntoAction;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.SaveScriptAsAction;

import java.util.ArrayList;
import java.util.Enumeration;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.help.ViewContextComputer;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Also listens to its own context menu, so menuAboutToShow fills that menu each time it opens.
 */
public class ScriptAssetPart extends ViewPart implements IMenuListener
{

   /**
    * Stays null until createPartControl runs; when a script is given, update(IFile) checks for
    * null before touching it.
    */
   private TreeViewer            viewer;

   /**
    * Context menu widget built by the MenuManager; dispose frees it if it still exists.
    */
   private Menu                  fContextMenu;

   /**
    * The six selection actions are built in makeActions against the viewer. openMapAction,
    * updateHelperAction, recordIntoAction and saveScriptAsAction sit on the toolbar, and
    * update(IFile) enables them only while a script is active.
    */
   private InsertAssetAction     insertAssetAction;

   private OpenAssetAction       openAssetAction;

   private OpenMapAction         openMapAction;
   
   private UpdateHelperAction    updateHelperAction;

   private RenameAssetAction     renameAssetAction;

   private DeleteAssetAction     deleteAssetAction;
   
   private RecordIntoAction      recordIntoAction;
   
   private SaveScriptAsAction    saveScriptAsAction;

   private AddTestObjectAction   addTestObjectsAction;

   private HighlightTestObjectAction highlightTestObjectAction;

   /**
    * Top-level input of the tree, replaced by each setTestAssetInput call and handed to the viewer
    * in update(IFile); holds ITestAsset nodes in the order map, verification points, test objects.
    */
   private Object                assets[];

   /**
    * Refreshes the view whenever an editor is activated or closed; views and the other part events
    * are ignored. It is added to the page in createPartControl and removed in dispose, so it does
    * not outlive the view.
    */
   private IPartListener         partListener = new IPartListener() {

                                                  /*
                                                   * (non-Javadoc)
                                                   * 
                                                   * @see org.eclipse.ui.IPartListener#partActivated(org.eclipse.ui.IWorkbenchPart)
                                                   */
                                                  public void partActivated( IWorkbenchPart part )
                                                  {
                                                     if( part instanceof IEditorPart )
                                                     {
                                                        updateView();
                                                     }
                                                  }

                                                  /*
                                                   * (non-Javadoc)
                                                   * 
                                                   * @see org.eclipse.ui.IPartListener#partBroughtToTop(org.eclipse.ui.IWorkbenchPart)
                                                   */
                                                  public void partBroughtToTop( IWorkbenchPart part )
                                                  {
                                                  }

                                                  /*
                                                   * (non-Javadoc)
                                                   * 
                                                   * @see org.eclipse.ui.IPartListener#partClosed(org.eclipse.ui.IWorkbenchPart)
                                                   */
                                                  public void partClosed( IWorkbenchPart part )
                                                  {
                                                     if( part instanceof IEditorPart )
                                                     {
                                                        updateView();
                                                     }
                                                  }

                                                  /*
                                                   * (non-Javadoc)
                                                   * 
                                                   * @see org.eclipse.ui.IPartListener#partDeactivated(org.eclipse.ui.IWorkbenchPart)
                                                   */
                                                  public void partDeactivated( IWorkbenchPart part )
                                                  {
                                                  }

                                                  /*
                                                   * (non-Javadoc)
                                                   * 
                                                   * @see org.eclipse.ui.IPartListener#partOpened(org.eclipse.ui.IWorkbenchPart)
                                                   */
                                                  public void partOpened( IWorkbenchPart part )
                                                  {
                                                  }
                                               };

   /**
    * Cached ISelectionProvider class, shared by all instances and filled on the first getAdapter
    * call.
    */
   static Class                  iSelectionProviderClass;

   public ScriptAssetPart()
   {
      super();

   }

   /*
    * (non-Javadoc)
    * 
    * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
    */
   public void createPartControl( Composite parent )
   {

      // SWT.MULTI allows several assets to be selected at once, though the context menu and
      // double-click act on the first selected element only.
      Tree tree = new Tree( parent, SWT.MULTI );

      viewer = new TreeViewer( tree );

      viewer.setContentProvider( new ScriptAssetContentProvider() );
      viewer.setLabelProvider( new ScriptAssetLabelProvider() );
      viewer.setUseHashlookup( true );

      MenuManager menuManager = new MenuManager( "ScriptAssetMenu" ); //$NON-NLS-1$
      // The menu is emptied before every showing and refilled by menuAboutToShow, so its items
      // always match the current selection.
      menuManager.setRemoveAllWhenShown( true );
      menuManager.addMenuListener( this );
      fContextMenu = menuManager.createContextMenu( tree );

      viewer.getTree().setMenu( fContextMenu );

      // Must run before the double-click and key listeners can fire, since those call
      // openAssetAction and deleteAssetAction.
      makeActions();

      viewer.addDoubleClickListener( new IDoubleClickListener() {

         public void doubleClick( DoubleClickEvent event )
         {
            handleDoubleClick( event );
         }
      } );

      viewer.getControl().addKeyListener( new KeyAdapter() {

         public void keyPressed( KeyEvent e )
         {
            handleKeyPressed( e );
         }
      } );

      // Publishes the tree's selection to the workbench, so other parts and actions see which
      // asset is selected.
      getSite().setSelectionProvider( viewer );

      // action bar view section
      openMapAction = new OpenMapAction( viewer );
      updateHelperAction = new UpdateHelperAction( viewer );
      recordIntoAction = new RecordIntoAction();
      saveScriptAsAction = new SaveScriptAsAction();
      
      IToolBarManager toolBarManager = getViewSite().getActionBars()
            .getToolBarManager();
      toolBarManager.add( openMapAction );
      toolBarManager.add( updateHelperAction );
      toolBarManager.add( recordIntoAction );
      toolBarManager.add( saveScriptAsAction );
      toolBarManager.update( false );

      // Added before the first updateView, so every later editor activation or close keeps the
      // view current.
      getSite().getPage().addPartListener( partListener );

      // Called before the first updateView, so the server is in place when the view first loads
      // script data.
      RftUIPlugin.ensureIDEServer();

      // Fills the tree from the active script at once. This needs the toolbar actions created
      // above, because update(IFile) enables or disables them on both branches.
      updateView();

      // Use the help system to associate the viewer with a help context id
      WorkbenchHelp.setHelp( viewer.getControl(),
            new ViewContextComputer( this, IRftUIConstants.PLUGIN_ID
                  + ".scriptexplorer" ) ); //$NON-NLS-1$
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.eclipse.ui.part.WorkbenchPart#dispose()
    */
   public void dispose()
   {
      // The menu may already have been disposed together with its tree, so it is freed only while
      // still alive.
      if( fContextMenu != null && !fContextMenu.isDisposed() )
      {
         fContextMenu.dispose();
      }
      getSite().getPage().removePartListener( partListener );
      super.dispose();
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.eclipse.ui.part.WorkbenchPart#getAdapter(java.lang.Class)
    */
   public Object getAdapter( Class key )
   {
      // Resolves ISelectionProvider once and caches it in the static field. For that key the tree
      // viewer itself is returned, the same object set as the site's selection provider; all other
      // keys go to ViewPart.
      Class iSelectionProvider = iSelectionProviderClass == null
            ? ( iSelectionProviderClass = classForName( "org.eclipse.jface.viewers.ISelectionProvider" ) )
            : iSelectionProviderClass;
      if( key.equals( iSelectionProvider ) )
         return viewer;

      return super.getAdapter( key );
   }

   private void updateView()
   {
      // A null result from getScript makes update(IFile) hide the tree and disable the toolbar
      // actions.
      update( RftUIPlugin.getScript() );
   }

   public void update( IFile script )
   {
      // The plugin's datastore is switched to the script even when the control does not exist yet;
      // only the tree work below needs the viewer. The null-script branch assumes the viewer and
      // the toolbar actions already exist.
      if( script != null )
      {
         RftUIPlugin.setDatastore( script );
         if( viewer == null )
            return;

         // Saved before setInput, which discards the tree's current items and with them their
         // expansion and selection state.
         Object[] expanded = viewer.getExpandedElements();
         Object[] selections = ( (IStructuredSelection) viewer.getSelection() )
               .toArray();

         setTestAssetInput( script );

         viewer.setInput( getTestAssetInput() );

         setTitle( Message
               .fmt( "wsw.scriptassetpart.activetitle", RftUIPlugin.getScriptName( script ) ) ); //$NON-NLS-1$

         // Reapplied after the new input is set, so a refresh does not collapse the tree; saved
         // elements with no match in the new input are not restored.
         viewer.setExpandedElements( expanded );
         viewer.setSelection( new StructuredSelection( selections ) );

         viewer.getTree().setVisible( true );
         openMapAction.setEnabled( true );
         recordIntoAction.setEnabled( true );
         saveScriptAsAction.setEnabled( true );
         updateHelperAction.setEnabled( true );
      }
      else
      {
         viewer.getTree().setVisible( false );
         setTitle( Message.fmt( "wsw.scriptassetpart.title" ) ); //$NON-NLS-1$
         openMapAction.setEnabled( false );
         recordIntoAction.setEnabled( false );
         saveScriptAsAction.setEnabled( false );
         updateHelperAction.setEnabled( false );
      }
   }

   /**
    * Refreshes the script assets view on every page in every workbench window whose perspective is
    * the test perspective; pages in other perspectives are left alone even if they show the view.
    */
   public static void update()
   {
      IWorkbench workbench = RftUIPlugin.getDefault().getWorkbench();
      IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();
      for( int i = 0; i < windows.length; i++ )
      {
         IWorkbenchPage[] pages = windows[i].getPages();
         for( int j = 0; j < pages.length; j++ )
         {
            // go look for the script assets view
            if( pages[j].getPerspective().getId().equals(
                  IRftUIConstants.ID_TEST_PERSPECTIVE ) )
            {
               update( pages[j] );
            }
         }
      }
   }

   public static void update( IWorkbenchPage page )
   {
      // Nothing changes unless the view is open on this page and the active editor is a text
      // editor on a workspace file that PluginUtil.isScript accepts. A non-script editor leaves
      // the view showing the previous script rather than clearing it.
      IViewPart part = page.findView( IRftUIConstants.ID_SCRIPT_ASSETS );
      if( part != null )
      {
         IEditorPart editor = page.getActiveEditor();
         if( editor instanceof ITextEditor )
         {
            IEditorInput editorInput = editor.getEditorInput();
            if( editorInput instanceof IFileEditorInput )
            {
               IFile script = ( (IFileEditorInput) editorInput ).getFile();
               if( PluginUtil.isScript( script ) )
               {
                  ( (ScriptAssetPart) part ).update( script );
               }
            }
         }
      }
   }

   /**
    * Returns the selection.
    */
   private ISelection getSelection()
   {
      return viewer.getSelection();
   }

   /**
    * Returns the selection provider.
    */
   private ISelectionProvider getSelectionProvider()
   {
      return viewer;
   }

   /**
    * Returns the shell.
    */
   private Shell getShell()
   {
      return viewer.getTree().getShell();
   }

   void handleDoubleClick( DoubleClickEvent event )
   {
      // A double-click on a topic toggles its expansion, and one on an asset runs openAssetAction
      // against the current viewer selection; other elements are ignored. Only the first selected
      // element decides which branch runs.
      IStructuredSelection selection = (IStructuredSelection) event
            .getSelection();
      Object element = selection.getFirstElement();

      if( element instanceof ITestAssetTopic )
      {
         viewer.setExpandedState( element, !viewer.getExpandedState( element ) );
      }
      else
      {
         if( element instanceof ITestAsset )
         {
            openAssetAction.run();
         }
      }
   }

   final void handleKeyPressed( KeyEvent event )
   {
      // The Delete key with no modifier held runs deleteAssetAction, and only while that action is
      // enabled for the current selection.
      if( event.character == SWT.DEL && event.stateMask == 0
            && deleteAssetAction.isEnabled() )
         deleteAssetAction.run();
   }

   /**
    * Creates the actions that act on the viewer's selection.
    */
   private void makeActions()
   {
      // All six actions share the viewer as selection provider, so each receives the tree's
      // selection changes directly.
      ISelectionProvider provider = getSelectionProvider();

      openAssetAction = new OpenAssetAction( provider );
      insertAssetAction = new InsertAssetAction( provider );
      renameAssetAction = new RenameAssetAction( provider );
      deleteAssetAction = new DeleteAssetAction( provider );
      addTestObjectsAction = new AddTestObjectAction( provider );
      highlightTestObjectAction = new HighlightTestObjectAction( provider );
   }

   /**
    * @see IMenuListener#menuAboutToShow
    */
   public void menuAboutToShow( IMenuManager menu )
   {
      // An empty selection leaves the menu empty. An object map offers only Open. Other assets
      // offer open, insert and rename, highlight for a test object, then a named separator and
      // delete. A TestObjectTopic offers adding test objects.
      IStructuredSelection selection = (IStructuredSelection) viewer
            .getSelection();
      if( selection.isEmpty() )
         return;
      Object element = selection.getFirstElement();
      if( element instanceof ITestAsset )
      {
         if( element instanceof ObjectMap )
         {
            menu.add( openAssetAction );
         }
         else
         {
            menu.add( openAssetAction );
            menu.add( insertAssetAction );
            menu.add( renameAssetAction );
            if( element instanceof TestObject )
            {
               menu.add( highlightTestObjectAction );
            }
            menu.add( new Separator( IRftUIConstants.ID_SCRIPT_ASSET_MENU_GROUP1 ) );
            menu.add( deleteAssetAction );
         }
      }

      if( element instanceof TestObjectTopic )
      {
         menu.add( addTestObjectsAction );
      }
   }

   public void setFocus()
   {
      viewer.getTree().setFocus();
   }

   private Object[] getTestAssetInput()
   {
      return ( assets );
   }

   /**
    * Reads the Test Script's datastore and creates this Part's input nodes.
    * 
    * @param script
    *           the test script datastore file responsible for the input to this
    *           Part.
    */
   private void setTestAssetInput( IFile script )
   {
      // Builds the input in a fixed order: the object map if the definition names one, then one
      // node per verification point, then one per test object. For example, a definition with map
      // M, verification points A and B and test object T yields four nodes: M, A, B, T.
      ArrayList args = new ArrayList();

      // Construct objects for each aspect of the test script. For instance,
      // ObjectMap, Verification Points, and Test Objects.
      ScriptDefinition scriptDef = RftUIPlugin.getScriptDef( script );
      if( scriptDef != null )
      {
         String mapName = scriptDef.getMapName();
         // If there's a map, add it as an argument for the view.
         if( mapName != null && !mapName.equals( "" ) ) //$NON-NLS-1$
         {
            // The map's label and name both take the map name, and the script is attached so the
            // node adapts to that script's resource.
            ObjectMap map = new ObjectMap( mapName );
            map.setName( mapName );
            map.setScript( script );

            args.add( map );
         }

         Enumeration names = scriptDef.getVpNames();
         while( names.hasMoreElements() )
         {
            String vpName = (String) names.nextElement();
            // The label is the verification point's name, while the name field holds its file name
            // from the definition.
            VerificationPoint vp = new VerificationPoint( vpName );
            vp.setName( scriptDef.getVpFileName( vpName ) );
            vp.setScript( script );
            args.add( vp );
         }

         // Add test object assets
         names = scriptDef.getTestObjectNames();
         while( names.hasMoreElements() )
         {
            String name = names.nextElement().toString();
            String role = null;
            String id = null;
            // Test objects removed from the map get the deleted role and a null id, since neither
            // is read for them; all others take role and map id from the definition.
            if( scriptDef.isDeletedFromMap( name ) )
            {
               role = "testobject_deleted"; //$NON-NLS-1$
            }
            else
            {
               role = scriptDef.getRole( name );
               id = scriptDef.getMapId( name );
            }
            TestObject testObject = new TestObject( name, role );
            // A test object's name field holds the script's map name, which may be null or empty
            // when the script has no map; the object's own name is its label.
            testObject.setName( mapName );
            testObject.setId( id );
            testObject.setScript( script );
            args.add( testObject );
         }
      }
      else
      {
         // Three placeholder nodes, one map, one verification point and one test object with an
         // empty role, all labelled with the nodef message and with no script attached.
         args.add( new ObjectMap( Message.fmt( "wsw.scriptassetpart.nodef" ) ) ); //$NON-NLS-1$
         args
               .add( new VerificationPoint( Message
                     .fmt( "wsw.scriptassetpart.nodef" ) ) ); //$NON-NLS-1$
         args.add( new TestObject( Message.fmt( "wsw.scriptassetpart.nodef" ), //$NON-NLS-1$
               "" ) ); //$NON-NLS-1$
         assets = convertArrayListToArrayOfAssets( args );
      }

      // Runs on both paths and replaces the previous input array.
      assets = convertArrayListToArrayOfAssets( args );
   }

   /**
    * Since the Tree object is expecting a set of Objects, this convenience
    * method allows us to pass in an ArrayList for processing.
    * 
    * @param args
    *           the set of ITestAssets to be added to the Tree.
    * @return the assets as an array for viewer display.
    */
   private ITestAsset[] convertArrayListToArrayOfAssets( ArrayList args )
   {
      // Every element must be an ITestAsset or the cast throws ClassCastException; an empty list
      // gives an empty array and so an empty tree.
      ITestAsset[] array = new ITestAsset[args.size()];
      for( int i = 0; i < args.size(); i++ )
      {
         array[i] = (ITestAsset) args.get( i );
      }

      return array;
   }

   /**
    * Turns the checked ClassNotFoundException into NoClassDefFoundError, so getAdapter can resolve
    * a class by name without declaring exceptions.
    */
   static Class classForName( String className )
   {
      try
      {
         return Class.forName( className );
      }
      catch( ClassNotFoundException exc )
      {
         throw new NoClassDefFoundError( exc.getMessage() );
      }
   }
}
