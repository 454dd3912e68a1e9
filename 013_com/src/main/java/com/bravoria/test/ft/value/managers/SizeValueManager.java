/*
 * Persists, reads back, copies and compares Size values by their width and height. persistOut
 * writes Width then Height. The positional persistIn reads them as doubles at indexes 0 and 1, and
 * the named variant reads them by the same keys, so the write order and the keys must stay in step
 * with those reads.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.Size;

public class SizeValueManager implements IManageValueClass {
   private final static com.bravoria.test.ft.util.FtDebug debug = new FtDebug("value");
   private static final String CLASSNAME = "com.bravoria.test.ft.value.Size";
   private static final String CANONICALNAME = ".Size";
   private static final String WIDTH = "Width";
   private static final String HEIGHT = "Height";

   public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
      Size size = (Size)theObject;
      persist.write("Width", size.getWidth());
      persist.write("Height", size.getHeight());
   }

   public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
      double width = persist.readDouble(0);
      double height = persist.readDouble(1);
      return new Size(width, height);
   }

   public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
      double width = persist.readDouble("Width");
      double height = persist.readDouble("Height");
      return new Size(width, height);
   }

   /**
    * Scores 100 only when both sides are non-null Size instances whose widths and heights are
    * exactly equal as doubles; for example, 10.0 by 5.0 against 10.0 by 5.0000001 scores 0.
    */
   public int compare(Object left, Object right, ICompareValueClass nested) {
      if(right != null && right instanceof Size) {
         if(left != null && left instanceof Size) {
            Size l = (Size)left;
            Size r = (Size)right;
            return l.getWidth() != r.getWidth() || l.getHeight() != r.getHeight()?0:100;
         } else {
            return 0;
         }
      } else {
         return 0;
      }
   }

   /**
    * Builds a new Size from the source's width and height rather than returning the source itself.
    */
   public Object createValue(Object sourceToCopy) {
      Size size = (Size)sourceToCopy;
      return new Size(size.getWidth(), size.getHeight());
   }
   
   public String getValueName() {
      return CANONICALNAME;
   }
   
   public String getClassName() {
      return CLASSNAME;
   }
}
