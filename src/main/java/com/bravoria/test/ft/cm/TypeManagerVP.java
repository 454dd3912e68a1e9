/*
 * Merges a verification point by choosing one whole file rather than combining contents: fromFile
 * is copied to output when ClearCase.getInstance() reports its version different, otherwise toFile
 * is.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.util.FtDebug;

import java.io.File;
import java.io.IOException;

public class TypeManagerVP implements ITypeManager {

  FtDebug debug = new FtDebug("cm");

  TypeManagerVP(){
  }

  public void merge(String fromFile, String toFile, String originalFile, String output) {
    //if the from version differs, it replaces the output
    //otherwise the to file is copied to the output
    try{
      if( (ClearCase.getInstance().isVersionDifferent(fromFile))){
          FileEx input = new FileEx(fromFile);
          input.copyTo(new File(output));
      }
      else{
          FileEx inOut = new FileEx(new File(toFile));
          inOut.copyTo(new File(output));
      }
    }
    catch (IOException ex){
      throw new RuntimeException(ex);
    }
  }
}
