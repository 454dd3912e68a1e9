/*
 * Merges a script definition by calling ScriptDefinition.merge on the from and to files with null
 * as the third argument, then copies toFile to output, rethrowing copy errors unchecked.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FtDebug;

import java.io.File;
import java.io.IOException;

public  class TypeManagerScriptDefinition  implements ITypeManager{
  FtDebug debug = new FtDebug("cm");
  TypeManagerScriptDefinition(){
  }
  public void merge(String fromFile, String toFile, String originalFile, String output){
    ScriptDefinition.merge(fromFile, toFile, null);
    FileEx input = new FileEx(toFile);
    try{
      input.copyTo(new File(output));
    }
    catch (IOException ex){
      throw new RuntimeException(ex);
    }
  }
}
