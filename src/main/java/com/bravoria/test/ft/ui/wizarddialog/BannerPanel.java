/*
 * Builds a banner strip: a bold title line above a word-wrapped, read-only message area, with an
 * optional image on the right. It shows either the normal message or an error message with an
 * error icon and a border. A pending error takes precedence, and clearing it brings back the
 * stored normal message. In dialog mode the window background, bottom border and image label are
 * left out, so the panel keeps its inherited look.
 */
package com.bravoria.test.ft.ui.wizarddialog;

import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.jfc.FixedHeightTextArea;
import com.bravoria.test.ft.util.FontPreferences;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;

public class BannerPanel extends JPanel {

  /**
   * Fixed by the constructor; when true, the constructor and the display methods skip every
   * background, border and image change.
   */
  boolean treatAsDialog = false;
  String message = null;
  String errorMessage = null;
  Icon errorIcon = null;
  /**
   * Copied into a plain Color, so it keeps the window color as it was when the panel was built.
   */
  Color normalBackground = new Color(SystemColor.window.getRGB());
  /**
   * Refreshed from the parent each time an error is shown; it keeps the last value found while the
   * panel has no parent.
   */
  Color errorBackground = null;
  Border emptyBorder = BorderFactory.createEmptyBorder();
  Border errorTextBorder = BorderFactory.createMatteBorder(1, 0, 0, 1,
                                                           new Color(SystemColor.windowBorder.getRGB()));

  JPanel headerTextPanel = new JPanel();
  JPanel titlePanel = new JPanel();
  JLabel titleLabel = new JLabel();
  JPanel msgPanel = new JPanel();
  JPanel msgPanel2 = new JPanel();
  JLabel msgLabel = new JLabel();
  FixedHeightTextArea msgTextArea = new FixedHeightTextArea();
  JLabel imageLabel = new JLabel();

  public BannerPanel() {
    this(false);
  }

  /**
   * Nests the title and message rows in a vertical header column, then lays that column and the
   * image label side by side, all aligned to the top.
   */
  public BannerPanel(boolean asDialog) {
    this.treatAsDialog = asDialog;
    setFonts(titleLabel, msgTextArea);

    titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.X_AXIS));
    if (!treatAsDialog) {
      titlePanel.setBackground(normalBackground);
    }
    titlePanel.add(Box.createHorizontalStrut(5));
    titlePanel.add(titleLabel);

    msgLabel.setVerticalAlignment(JLabel.TOP);
    msgTextArea.setLineWrap(true);
    msgTextArea.setWrapStyleWord(true);
    msgTextArea.setEditable(false);
    msgTextArea.setOpaque(false);

    msgPanel2.setLayout(new BoxLayout(msgPanel2, BoxLayout.X_AXIS));
    msgPanel2.add(Box.createHorizontalStrut(8));
    msgPanel2.add(msgLabel);
    msgPanel2.add(msgTextArea);

    msgPanel.setLayout(new BoxLayout(msgPanel, BoxLayout.Y_AXIS));
    msgPanel.add(msgPanel2);
    // Keeps about one text line of extra height below the message row, even when the message is
    // empty.
    msgPanel.add(Box.createVerticalStrut(getMsgPanelHeight()));
    msgPanel.add(Box.createGlue());
    msgPanel2.setAlignmentX(Component.LEFT_ALIGNMENT);

    headerTextPanel.setLayout(new BoxLayout(headerTextPanel, BoxLayout.Y_AXIS));
    if (!treatAsDialog) {
      headerTextPanel.setBackground(normalBackground);
    }
    headerTextPanel.add(Box.createVerticalStrut(5));
    headerTextPanel.add(titlePanel);
    headerTextPanel.add(Box.createVerticalStrut(2));
    headerTextPanel.add(msgPanel);
    titlePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    msgPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

    if (!treatAsDialog) {
      // The border color is taken from the default background before the next line replaces it, so
      // it is a darkened default color, not a darkened window color.
      setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0,
                                                getBackground().darker()));
      setBackground(normalBackground);
    }
    setAlignmentY(TOP_ALIGNMENT);
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    add(headerTextPanel);
    // In dialog mode the image label is never added, which is why setImage ignores its argument
    // then.
    if (!treatAsDialog) {
      add(imageLabel);
    }
    headerTextPanel.setAlignmentY(TOP_ALIGNMENT);
    imageLabel.setAlignmentY(TOP_ALIGNMENT);
  }

  /**
   * Measures the preferred height of msgLabel holding one character in its current font, then
   * empties the label again.
   */
  private int getMsgPanelHeight() {
    msgLabel.setText("X");
    Dimension d = msgLabel.getPreferredSize();
    msgLabel.setText("");
    return d.height;
  }

  public void setTitle(String title) {
    this.titleLabel.setText(title);
    // Pinning the minimum to the preferred size stops the horizontal BoxLayout from squeezing the
    // title narrower than its text.
    titleLabel.setMinimumSize(titleLabel.getPreferredSize());
  }

  public void setMessage(String message) {
    this.message = message==null? null : new String(message);
    // While an error is showing, the new message is only stored; setErrorMessage shows it once the
    // error is cleared.
    if (null==errorMessage || 0==errorMessage.length()) {
      displayMessage();
    }
  }

  private void displayMessage() {
    msgTextArea.setText(message);
    msgLabel.setIcon(null);
    if (!treatAsDialog) {
      msgPanel.setBackground(normalBackground);
      msgPanel2.setBackground(normalBackground);
      msgPanel.setBorder(emptyBorder);
    }
    msgPanel.repaint();
  }

  public void setErrorMessage(String errorMessage) {
    // only update if there was a change from the previous message
    if (this.errorMessage == null ? errorMessage == null
        : this.errorMessage.equals(errorMessage)) {
      return;
    }

    // Null and empty both clear the error; for example, an empty string while null is stored
    // passes the equality check above, stores null again and redisplays the normal message.
    if (errorMessage == null || errorMessage.length() == 0) {
      this.errorMessage = null;
      displayMessage();
    } else {
      this.errorMessage = new String(errorMessage);
      displayErrorMessage();
    }
  }

  private void displayErrorMessage() {
    msgTextArea.setText(errorMessage);
    msgLabel.setIcon(getErrorIcon());
    if (!treatAsDialog) {
      msgPanel.setBorder(errorTextBorder);
      // When no background is known yet because no parent has been seen, the panel colors are left
      // as they were.
      Color c = getErrorBackground();
      if (c != null) {
        msgPanel.setBackground(c);
        msgPanel2.setBackground(c);
        msgPanel.repaint();
      }
    }
  }

  private Color getErrorBackground() {
    Container p = getParent();
    if (p != null) {
      errorBackground = p.getBackground();
    }
    return errorBackground;
  }

  private Icon getErrorIcon() {
    // Loaded once and cached; if loading throws, the field stays null, the label shows no icon and
    // the next error tries again.
    if (errorIcon == null) {
      try {
        errorIcon = UiUtil.createImageIcon("error_8");
      } catch (Exception e) {
      }
    }
    return errorIcon;
  }

  public void setImageVisible(boolean trueorfalse) {
    imageLabel.setVisible(trueorfalse);
  }

  public void setImage(ImageIcon img) {
    if (!treatAsDialog) {
      if (img == null) {
        imageLabel.setVisible(false);
      } else {
        imageLabel.setIcon(img);
        imageLabel.setVisible(true);
      }
    }
  }

  private void setFonts(JLabel dftJLabel, JTextArea dftJTextArea) {
    FontPreferences fontPref = FontPreferences.getBannerFontPreferences();
    // OR-ing in Font.BOLD forces the title bold whatever style the banner preferences give; the
    // message area takes the dialog preferences unchanged.
    dftJLabel.setFont(new Font(fontPref.getName(),
                               fontPref.getStyle() | Font.BOLD,
                               fontPref.getSize()));
    fontPref = FontPreferences.getDialogFontPreferences();
    dftJTextArea.setFont(new Font(fontPref.getName(), fontPref.getStyle(),
                                  fontPref.getSize()));
  }

}
