/*
 * Builds a compact property field showing a text label and, unless it is a test case file chooser,
 * a bold "..." button on the right that opens an associated popup component. Pressing the button
 * shows the popup when it is a JDialog or a JInternalFrame. An internal frame that has no desktop
 * is first attached to the editor's own desktop pane. Enter, Escape or space pressed without Alt,
 * Ctrl or Meta also makes the popup visible. The label, the panel and the button share one key
 * handler and one mouse handler, both bound to the editor.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.util.FtDebug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GenericPropertyEditor extends JPanel
{
  private static final FtDebug debug = new FtDebug("ui");
  protected Component popup;
  protected Component description;
  protected JButton button;
  protected KeyListener keyListener;
  protected MouseListener popupMouseListener;
  protected MouseMotionListener popupMouseMotionListener;

  /**
   * In test case file chooser mode the button stays null, and installListeners and the layout code
   * check for that.
   */
  public GenericPropertyEditor(String text, Component comp, boolean isTestcaseFileChooser) {
    super();
    description = new JLabel(text);
    popup = comp;
    setLayout(new BorderLayout());
    add(description, BorderLayout.WEST);

    if (!isTestcaseFileChooser) {
      button = new JButton("...");
      // Zero margins keep the button no larger than its text.
      button.setMargin(new Insets(0, 0, 0, 0));

       // Set the button text to bold
       Font f = button.getFont();
      button.setFont(new Font(f.getName(),Font.BOLD, f.getSize()));
      add(button, BorderLayout.EAST);
    }
    installListeners(isTestcaseFileChooser);

  }

  /**
   * Normally this just changes the label text; a repaint is requested in either case.
   */
  public void updateDescription(String s)
  {
      if(description != null)
      {
        ((JLabel)description).setText(s);
      }else
      {
        description = new JLabel(s);
        remove(1);
        add(description);
      }
      repaint();
  }

  protected void installListeners(boolean isTestcaseFileChooser)
  {
    // One handler of each kind serves the label, the panel and, when present, the button; the
    // mouse handler ignores every source except the button.
    KeyHandler kh = new KeyHandler(this);
    description.addKeyListener(kh);
    this.addKeyListener(kh);
    MouseHandler mh = new MouseHandler(this);
    description.addMouseListener(mh);
    this.addMouseListener(mh);

    if (!isTestcaseFileChooser) {
      button.addKeyListener(kh);
      button.addMouseListener(mh);
    }

  }

  public static class KeyHandler extends KeyAdapter
  {
    final GenericPropertyEditor owner;

    public KeyHandler(GenericPropertyEditor theOwner)
    {
      super();
      owner = theOwner;
    }

    /**
     * Acts only while the editor is enabled, and consumes the key so it does not reach other
     * listeners.
     */
    public void keyPressed(KeyEvent evt)
    {
      if (owner.isEnabled()) {
        if (isTypeAheadKey(evt)) {
          if ((evt.getKeyChar() == '\n')
          || (evt.getKeyChar() == KeyEvent.VK_ESCAPE)
          || (evt.getKeyChar() == ' ')) {
            owner.popup.setVisible(true);
            evt.consume();
          }
        }
      }
    }


    /**
     * Only plain keys count: any Alt, Control or Meta modifier disqualifies the key.
     */
    boolean isTypeAheadKey(KeyEvent evt) {
      if (evt.isAltDown() || evt.isControlDown() || evt.isMetaDown()) {
        return false;
      } else {
        return true;
      }
    }
  }

  public static class MouseHandler extends MouseAdapter
  {
    final GenericPropertyEditor owner;

    public MouseHandler(GenericPropertyEditor theOwner)
    {
      super();
      owner = theOwner;
    }

    public void mousePressed(MouseEvent e) {
      Object obj = e.getSource();

      if(obj != owner.button) return;

      if(owner.isEnabled()  && owner.popup instanceof JInternalFrame) {
        JInternalFrame jdDialog = (JInternalFrame)owner.popup;
        // An internal frame not yet on a desktop is removed from and re-added to the desktop pane
        // found above the editor; if none is found, the frame is shown as it is.
        if(jdDialog.getDesktopPane() == null) {
          JDesktopPane jdp = owner.getDesktopPane();
          if(jdp != null) {
            jdp.remove(jdDialog);
            jdp.add(jdDialog);
          }
        }
        jdDialog.show();
        // setClosed(false) reopens a closed frame, and any exception it throws, including a veto,
        // is ignored.
        try {
          jdDialog.setClosed(false);
        } catch (Throwable t) {
        }

      }

      // A dialog popup is simply made visible; popups of other types are not shown by the mouse
      // handler.
      if(owner.isEnabled()  && owner.popup instanceof JDialog) {
        JDialog jdDialog = (JDialog)owner.popup;
        jdDialog.setVisible(true);
      }


      return;
    }
  }

  public class PropertyEditorLayoutManager implements LayoutManager
  {

    public void addLayoutComponent(String name, Component comp) {}

    public void removeLayoutComponent(Component comp) {}

    public Dimension preferredLayoutSize(Container parent)
    {
      return parent.getPreferredSize();
    }

    public Dimension minimumLayoutSize(Container parent)
    {
      return parent.getMinimumSize();
    }

    /**
     * Places the button as a square, whose side is the inner height, at the right edge, and gives
     * the label the remaining width. Example: a 100 by 20 panel with 2-pixel insets gets a
     * 16-pixel button at x 82.
     */
    public void layoutContainer(Container parent)
    {
      JPanel panel = (JPanel)parent;
      int width = panel.getWidth();
      int height = panel.getHeight();
      Insets insets = GenericPropertyEditor.this.getInsets();
      int length = height - (insets.top + insets.bottom);
      if (button != null) {
        button.setBounds(width - (insets.right + length),
                         insets.top,
                         length,
                         length);
      }
      if (description != null) {
        description.setBounds(rectangleForCurrentValue());
      }
    }
  }

    /**
     * Width is the panel width minus both side insets and the button width, or minus an
     * inner-height square when there is no button. Height is the label's current height minus the
     * vertical insets.
     */
    protected Rectangle rectangleForCurrentValue() {
        int width = getWidth();
        int height = description.getSize().height;
        Insets insets = getInsets();
        int length = height - (insets.top + insets.bottom);
        if (button != null)
            length = button.getWidth();
        return new Rectangle(insets.left,
                             insets.top,
                             width - (insets.left + insets.right + length),
                             height - (insets.top + insets.bottom));
    }

    public JButton getBrowseButton() {
        return button;
    }

    /**
     * Walks up the parent chain: the first enclosing internal frame supplies its desktop pane;
     * otherwise the first JDesktopPane ancestor is returned, or null when there is none.
     */
    private JDesktopPane getDesktopPane() {
          Container parent = getParent();
          while(parent != null && !(parent instanceof JDesktopPane)) {
              if(parent instanceof JInternalFrame) {
                  return ((JInternalFrame)parent).getDesktopPane();
              }
              parent = parent.getParent();
          }

          return (JDesktopPane)parent;
    }

}
