package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.object.library.ObjectLibrary;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.MappedTestObjectProperty;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

/**
 * 
 * Processes %MAP:<i>property</i>% placeholders by looking up <i>property</i> for
 * a MappedTestObject.
 * <p>
 * The following placeholders are processed:
 * <dl>
 * <dt>%MAP:<i>property</i>% <dd> - returns the value of <i>property</i> for
 * a MappedTestObject
 * </dl>
 */
public class MtoResolvePlaceholder extends DefaultResolvePlaceholder {

   /**
    * This field hides the superclass's private logger of the same name.
    */
   protected static FtDebug debug = new FtDebug("record");

   private static final String MAP = "map";

   private static final String NEW = Message.fmt("placeholder.test_object.state.new");

   private IMappedTestObject mto = null;

   /**
    * Set the MappedTestObject in context
    * 
    * @param mto the MappedTestObject in context
    */
   public void updateMappedTestObject(IMappedTestObject mto) {
      this.mto = mto;
   }

   /**
    * Resolve a placeholder for the MappedTestObject.
    * 
    * @param placeholder
    *                the placeholder
    * @param argument
    *                the argument of the placeholder
    * @param lineNumber
    *                the line on which the placeholder occurs
    * 
    */
   public String resolve(String placeholder, String argument, int lineNumber) {

      if (FtDebug.DEBUG) {
         debug.debug("MAP: Resolve: " + argument + ": " + (mto != null ? mto.getSimpleDescription() : null));
      }

      String type = placeholder.toLowerCase();

      if (type.equals(MAP)) {
         String property = argument.trim();
         int len = property != null ? property.length() : 0;
         // A property name in braces names a property whose value is the property to look up
         if ((len > 2) && (property.charAt(0) == '{') && (property.charAt(len - 1) == '}')) {
            // "{name}" means: look up property name, then use its value as the property to read.
            // len > 2 means "{}" is not treated this way and is taken literally. If the indirect
            // value is null or empty, the result is "".
            property = property.substring(1, len - 1);
            property = getProperty(property);
            len = (property != null) ? property.length() : 0;
         }
         // An empty property name yields "" without a lookup. adjustCase is applied to every MAP
         // result.
         return (adjustCase((len > 0) ? getProperty(property) : ""));
      } else {
         // Non-MAP placeholders go to the default resolver, and their results get the same case
         // adjustment.
         return (adjustCase(super.resolve(placeholder, argument, lineNumber)));
      }
   }

   /**
    * Get a property for the MappedTestObject
    * 
    * @param property
    *                the property
    */
   private String getProperty(String property) {

      // Without a mapped test object, every property resolves to "".
      if (mto == null) {
         return ("");
      }

      Object data = null;

      String prop = property.toLowerCase();

      // Lookup order: the four context keywords first, then the property exactly as given, then
      // the state, description and role keywords, then the name with a '#' prefix, then with a '.'
      // prefix. A real property named "state" therefore wins over the keyword. Keywords compare
      // lower-cased; property lookups use the original case.
      if (prop.equals("context")) {
         IMappedTestObject parent = mto.getParent();
         while (parent != null) {
            if (getObjectLibrary().isContextTestObject(parent)) {
               data = parent.getSimpleDescription();
               break;
            }
            parent = parent.getParent();
         }

      } else if (prop.equals("contextcomment")) {
         // Unlike "context", which starts at the parent, this search starts at the object itself.
         IMappedTestObject parent = mto;
         while (parent != null) {
            data = getObjectLibrary().contextTestObjectDescription(parent);
            if (data != null)
               break;
            parent = parent.getParent();
         }

      } else if (prop.equals("topcontext")) {
         // An object with no parent has no top context, and the result becomes "".
         if (mto.getParent() != null) {
            data = mto.getTopParent().getSimpleDescription();
         }

      } else if (prop.equals("topcontextcomment")) {
         data = getObjectLibrary().contextTestObjectDescription(mto.getTopParent());

      } else if (mto.hasProperty(property)) {
         data = mto.getPropertyData(property);

      } else if (prop.equals("state") || prop.equals("#state")) {
         data = mto.isNew() ? NEW : "";

      } else if (prop.equals("description") || prop.equals("#description")) {
         data = mto.getSimpleDescription();

      } else if (prop.equals("role") || prop.equals("#role")) {
         data = mto.getRole();
         // An empty or null role falls back to the domain name.
         if (data == null || data.equals("")) {
            data = mto.getDomainName();
         }

      } else if (mto.hasProperty('#' + property)) {
         data = mto.getPropertyData('#' + property);

      } else if (mto.hasProperty('.' + property)) {
         data = mto.getPropertyData('.' + property);
      }

      if (FtDebug.DEBUG) {
         debug.debug("MAP: " + property + ": " + data);
      }

      // If the script expects a string, but a non-string value is "natural"
      // to the object property, fall back to using the toString() representation

      if (data == null) {
         return ("");
      }

      // Property wrappers are unwrapped to their value; a null value yields "".
      Object value = (data instanceof MappedTestObjectProperty) ? ((MappedTestObjectProperty) data).getValue() : data;

      return ((value != null) ? value.toString() : "");
   }

   private ObjectLibrary library = null;

   private ObjectLibrary getObjectLibrary() {
      // The library is fetched once and cached for this instance.
      if (library == null) {
         library = ObjectLibrary.getObjectLibrary();
      }
      return library;
   }
}
