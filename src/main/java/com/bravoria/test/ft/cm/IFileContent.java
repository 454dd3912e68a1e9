package com.bravoria.test.ft.cm;

/**
 * A file whose contents name a script: update rewrites those names when the script is renamed.
 */
public interface IFileContent
{
   public void update(String oldName, String newName);
}
