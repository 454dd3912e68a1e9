package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.cm.IFileContent;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.io.File;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;

/**
 * Explicitly registered CM type for Java files.
 */
public class FileJava implements IFileContent
{
   IResource m_resource;

   public FileJava(String sLocation)
   {
      m_resource = RftUIPlugin.getFileResource(sLocation);
   }

   public FileJava(String sLocation, String sFile)
   {
      String sFullLocation = sLocation + File.separator + sFile;
      m_resource = RftUIPlugin.getFileResource(sFullLocation);
   }

   public void update(String s1, String s2)
   {
      // Fixup the class name in the file
      try
      {
         fixupClassName(s1, s2);
      }
      catch(CoreException ce)
      {
         // Report the failure to the caller
         throw new ClearCaseException(ce.getMessage());
      }
   }

   private String name2ClassName(String sFileName)
   {
       // For example, "Script1.java" gives "Script1", "a.b.java" gives "a.b", and a name with no
       // dot is returned unchanged.
       int loc = sFileName.lastIndexOf('.');
       if (loc != -1)
       {
           // strip the extension leaving only the classname
           return sFileName.substring(0, loc);
       }
       else
       {
           return sFileName;
       }
   }

   private void fixupClassName(String s1, String s2)
      throws CoreException
   {
      ICompilationUnit icu = (ICompilationUnit)JavaCore.create(m_resource);

      // Get the type(s)
      IType[] types = icu.getAllTypes();
      IType typeFound = null;
      boolean bDone = false;
      String s1Class = name2ClassName(s1);
     
      for(int i = 0; !bDone  &&  i < types.length; i++)
      {
         StringBuffer sb = new StringBuffer(types[i].getSource());

         // Get the name
         String sType = types[i].getElementName();

         if (sType.equals(s1Class))
         {
            String s2Class = name2ClassName(s2);
            // Replaces the first occurrence of the old name after the first "class" in the type's
            // source. For example, "public class Script1 extends X" becomes "public class Script2
            // extends X".
            int iIndex = sb.toString().indexOf("class");
            int iClassIndex = sb.toString().indexOf(s1Class, iIndex + 1);
            sb.replace(iClassIndex, iClassIndex + s1Class.length(), s2Class);

            // Create a new source unit with the new class name
            icu.createType(sb.toString(), types[i], true, null);

            // Remove the old source unit
            types[i].delete(true, null);

            bDone = true;
         }
      }
   }
}
