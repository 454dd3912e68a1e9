/*
 * Copies an OptionDefinition into a new OptionDefinitionJava and adds an optional override of its
 * default. getDefaultValue returns the override while one is set, and the inherited default
 * otherwise. overrideDefaultValue and restoreDefaultValue also record or remove the override by
 * name in MergedOptions, so the shared table must be kept in step through these two methods.
 */
package com.bravoria.test.ft.util;

import java.util.Vector;

/**
 *
 * An option definition whose default value may be overridden.
 * 
 */
public class MergedOption extends OptionDefinitionJava
{
   private Object  defaultOverride          = null;    //  The default value override.
   /**
    * This flag, not a null check on defaultOverride, decides which default getDefaultValue
    * returns.
    */
   private boolean defaultValueOverridden   = false;


   /**
    * Constructor.
    *
    */
   public MergedOption( OptionDefinition newOdo, Object newValue )
   { 
       super(newOdo.getName());
       
       // Now transfer all other fields from the definition.
       setType(newOdo.getType());
       setReadOnly(newOdo.isReadOnly());
       
       // Set default value.
       Object defVal = newOdo.getDefaultValue();       
       if( defVal != null ) {
           // The default passes through toString and setDefaultValue, so it is rebuilt from its
           // text form rather than shared with the definition.
           setDefaultValue( defVal.toString() );
       }                
       
       // Optional values
       setDescription(newOdo.getRawDescription());  
       setLabel(newOdo.getRawLabel());                
       setCategory( newOdo.getCategory() );
       
       // Set other type dependent values.
       switch( getType() ) {
           // Only type code 1 copies legal values, and only when the definition has some.
           case 1:
           {
               // Copy the legal values.
               Vector legalValues = newOdo.getLegalValuesAsVector(); 
               if ( legalValues != null ) {
                   setLegalValues( legalValues );
               } 
               
               break;
               } // case
           // Codes 3 through 6 copy a minimum and a maximum, each only when present, through the
           // same toString conversion used for the default.
           case 3:
           case 4:
           case 5:
           case 6:
           {
              Object minNumber = newOdo.getMinimumValue();
              if( minNumber != null )
                 setMinimumValue( minNumber.toString() );
              Object maxNumber = newOdo.getMaximumValue();
              if( maxNumber != null )
                 setMaximumValue( maxNumber.toString() ); 
              
              break;
              } // case
           } // switch
        
        
        // Default override.
        if (newValue == null) {
            // A null newValue means no override. Unlike overrideDefaultValue, the constructor
            // never touches MergedOptions.
            defaultOverride = null;
           defaultValueOverridden = false;
        } else {
            defaultOverride = newValue;
           defaultValueOverridden = true;
        } // if - else
    } // constructor

    //==========================================================
    //  overrideDefaultValue()
    //==========================================================

    public void overrideDefaultValue(Object overRide) {
       // A null is ignored rather than clearing the override. restoreDefaultValue is the way to
       // remove one.
       if (overRide == null)
          return;

       defaultOverride = overRide;
       defaultValueOverridden = true;

       // The shared MergedOptions table is updated under this option's name, so other lookups see
       // the new default as well.
       MergedOptions.setDefault(name, overRide);
    }

    //==========================================================
    //  restoreDefaultValue()
    //==========================================================

    public void restoreDefaultValue() {

       defaultOverride = null;
       defaultValueOverridden = false;

       // This clears both the local override and the shared entry, after which getDefaultValue
       // falls back to the inherited default.
       MergedOptions.removeDefault(name);
    }

    //==========================================================
    //  getDefaultValue()
    //==========================================================

    public Object getDefaultValue() {
       return defaultValueOverridden ? defaultOverride : defaultValue;
    }

    public boolean isDefaultValueOverridden() {
       return defaultValueOverridden;
    }

    public int getOptionType() {
       return getType();
    }

    /**
     * The option's own default, whether or not an override is set.
     */
    public Object getDefault() {
       return defaultValue;
    }

    /**
     * Parses the text by the option's type, as setDefaultValue does. A number outside the minimum
     * and maximum, or a string not among the legal values, raises ValueOutOfBoundsException; text
     * that is no number raises NumberFormatException.
     */
    public Object validate(String text) {
       Object value;
       switch (getType()) {
          case BOOLEAN: value = Boolean.valueOf(text.trim()); break;
          case INTEGER: value = Integer.valueOf(text.trim()); break;
          case LONG:    value = Long.valueOf(text.trim()); break;
          case FLOAT:   value = Float.valueOf(text.trim()); break;
          case DOUBLE:  value = Double.valueOf(text.trim()); break;
          default:      value = text;
       }
       if (getType() == STRING) {
          if (legalValues != null && !legalValues.contains(value))
             throw new ValueOutOfBoundsException(Message.fmt("optiondefinition.defaultvalue_out_of_bounds_string", name));
       } else if (getType() != BOOLEAN
             && (min != null && ((Comparable) value).compareTo(min) < 0
                || max != null && ((Comparable) value).compareTo(max) > 0)) {
          throw new ValueOutOfBoundsException(Message.fmt("optiondefinition.defaultvalue_out_of_bounds_number", name));
       }
       return value;
    }

}
