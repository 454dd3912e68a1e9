/*
 * Builds its page through BaseDataDrivenPreferencePage with "General" and an empty string.
 */
package com.bravoria.test.ft.wswplugin.options;

public class GeneralPreferencePage extends BaseDataDrivenPreferencePage {
  public GeneralPreferencePage() {
    super("General", "");
  }
}
