/*
 * Forwards each SWT key press to the ScriptAssetPart it was built with; key releases fall through
 * to KeyAdapter's empty default.
 */
package com.bravoria.test.ft.wswplugin.assets;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class ScriptAssetPartKeyListener extends KeyAdapter {
  private final ScriptAssetPart part;
  
  ScriptAssetPartKeyListener(ScriptAssetPart part) {
    this.part = part;
  }
  
  public void keyPressed(KeyEvent e) {
    this.part.handleKeyPressed(e);
  }
}
