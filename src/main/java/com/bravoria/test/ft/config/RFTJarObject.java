/*
 * Groups names under a display label for the import view. RFTJarObject holds the label and the raw
 * child names, and each call to getChildren wraps them in fresh RFTJarFile objects linked back to
 * it. An RFTJarFile identifies itself by its full path: the parent's lowercased label, a
 * backslash, then its own name.
 */
package com.bravoria.test.ft.config;

public class RFTJarObject {
    private String name;
    private Object[] children;
    
    public RFTJarObject(String name, Object[] children) {
        this.name = name;
        this.children = children;
    }
    
    /**
     * Each call builds new wrappers rather than reusing earlier ones. Every child must be a
     * String, since each is cast.
     */
    public Object[] getChildren() {
          if(children == null)
            return null;
          Object[] obj = new Object[children.length];
          
          for(int i = 0; i < children.length; i++) {
            obj[i] = new RFTJarFile((String)children[i], this);
          }
          return obj;
          
    }
    
    public boolean hasChildren() {
      if(children.length > 0) 
        return true;
      return false;
    }
    
    public String toString() {
      return name;
    }
    
    public String getName() {
        return name.toLowerCase();
      
    }
    
	/**
	 * Hashes on the display label returned by toString, not on the lowercased getName.
	 */
	public int hashCode() {
	  return toString().hashCode();
  	}

    public class RFTJarFile {
      private String name;
      private RFTJarObject parent;
      
      public RFTJarFile(String name, RFTJarObject parent) {
        this.name = name;
        this.parent = parent;
      }
      
      public RFTJarObject getParent() {
        return parent;
      }
      
      public String toString() {
        return name;
      }
      
      public String getName() {
        return name;
      }
      public String getFullPath() {
        return parent.getName() + "\\" + name;
      }
      public int hashCode() {
         return getName().hashCode();
      }
      
      /**
       * Two files are equal when their full paths match, so the same name under different groups
       * is not equal.
       */
      public boolean equals(Object target) {
        if(this == target) {
          return true;  
        }
        
        if (!(target instanceof RFTJarFile)) {
            return false;
        }
        
        RFTJarFile targetFile = (RFTJarFile) target;
        // compares the name of the 2 files and their path name.
        return (targetFile.getFullPath().equals(getFullPath()));
      }
      
    } 
}
