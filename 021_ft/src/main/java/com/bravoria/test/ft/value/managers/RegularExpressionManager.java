package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.RegularExpression;
import com.bravoria.test.util.regex.Regex;
import com.bravoria.test.util.regex.RegexSyntaxException;

/**
 * Direct-impl of ValueClassManager for Regular Expressions. This
 * will allow a Regular expression to be matched against another
 * input.
 */
public class RegularExpressionManager implements IManageValueClass, IReplace
{
   private static final String      CLASSNAME       = "com.bravoria.test.ft.value.RegularExpression";
   private static final String      CANONICALNAME   = ".RegExp";

   /**
    * Element names for the named persistIn; persistOut writes all three.
    */
   private static final String      PATTERN         = "Pattern",
                                    CASESENSITIVE   = "CaseSensitive",
                                    ORIGINAL        = "Original";

    private static FtDebug debug = new FtDebug("value");
   /**
    * Create object in storeable form.
    *    
    * @param theObject object to save. The ValueClass that is provided with this
    *          object is determined by the CanonicalForm given for the manager 
    *          when the manager was registered.
    * @param persist the handle to use to perform the serialization
    * @param auxData the object used to aid in serialization.
    */
   public void persistOut( Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData )
   {
      RegularExpression obj = (RegularExpression)theObject;
      persist.write( PATTERN, obj.getPattern() );
      persist.write( CASESENSITIVE, obj.isCaseSensitiveComparison() );
      persist.write( ORIGINAL, obj.getOriginalValue(), true );
   }

   /**
    * Create the Object from storeable form. knows how to reconstruct 
    * the Object given the provided input (persisted) data.
    *    
    * @return the object based on the current position in the stream
    * @param persist the handle to allow access to the current object 
    *           in the stream.
    * @param auxData the object used to aid in de-serialization.
    * @precondition the object data contains Regular expressions.
    */
   public Object persistIn( IPersistIn persist, IAuxiliaryDataManager auxData )
   {
      String pattern = (String)persist.read( 0 );
      if( FtDebug.DEBUG )
      {
          debug.verbose( "persistin: " + pattern );
      }
      // Position 1 holds the flag written second by persistOut.
      boolean casesen = persist.readBoolean( 1 );
      Object orig = persist.read( 2 );
      return new RegularExpression( pattern,
                                    casesen,
                                    orig );
   }

   /**
    * Create the Object from storeable form. knows how to reconstruct
    * the Object given the provided input (persisted) data.
    *
    * @return the object based on the current position in the stream
    * @param persistNamed - the name handle to allow access to the current object  in the stream
    * @param auxData the object used to aid in de-serialization.
    *
    */
   public Object persistIn( IPersistInNamed persistNamed, IAuxiliaryDataManager auxData )
   {
      String pattern = (String) persistNamed.read( PATTERN );
      if( FtDebug.DEBUG )
        debug.verbose( "persistinNamed: " + pattern );
      // Stored data holding only pattern and original value (2 items) has no flag, so it reads
      // back as case-sensitive.
      boolean casesen = true;   // default
      if (persistNamed.getItemCount() == 3)
      {
         casesen = persistNamed.readBoolean(CASESENSITIVE);
      }
      // The original value is read by name whatever the item count.
      Object orig = persistNamed.read(ORIGINAL);
      return new RegularExpression( pattern,
                                    casesen,
                                    orig );
   }

   /**
    * Determine if the two objects are "the same" for the specific object.
    * This is based on an understanding of the ValueClass and the data.
    *    
    * If right is a Regular Expression, the two patterns are compared
    *    using the nested compare.
    * otherwise 
    *    the pattern of left is matched against the string form of right.
    *    
    * @param left the object for comparison
    * @param right the object to compare to.
    * @param nested a compare object for nested comparisons (ONLY)
    * @return the the result of the comparison as a ratio of 100 for
    *           complete match to 0 for complete mismatch.
    */
   public int compare( Object left, Object right, ICompareValueClass nested )
   {
      // left is cast unchecked and must be a RegularExpression.
      RegularExpression exp1 = (RegularExpression)left;
      // Against a non-regex or null right, left's pattern is matched against right's string form
      // rather than compared.
      if ( right == null || !( right instanceof RegularExpression ) )
      {
         try
         {
            int regopts = 0;
            // flag 1 requests case-insensitive matching
            if( !exp1.isCaseSensitiveComparison() )
              regopts = regopts | 1;
            // The pattern is compiled on every call; nothing is cached.
            Regex lig = new Regex( exp1.getPattern(), regopts );
             if( FtDebug.DEBUG )
               debug.verbose( "compare(" + exp1.getPattern() + ") to: " + right );
            boolean result = lig.matches( right == null ? null : RegularExpression.toString( right ));
            return result ? 100 : 0;
         }
         catch ( RegexSyntaxException ex )
         {
            // Syntax errors are rethrown as RationalTestException with a formatted message, so
            // callers never see RegexSyntaxException.
            String msg = Message.fmt( "regularexpressionmanager.resyntaxerror",ex.getMessage() );
             if( FtDebug.DEBUG )
               debug.debug(msg);
           throw new RationalTestException( msg );
         }
      }
      // Two expressions are compared on their patterns only; the case flag and the original values
      // do not affect the score.
      RegularExpression exp2 = (RegularExpression)right;
      return nested.compare( exp1.getPattern(), exp2.getPattern() );
   }

   /**
    * Create a copy of the given value.
    */
   public Object createValue( Object srcToDup )
   {
      RegularExpression r = (RegularExpression)srcToDup;
      return new RegularExpression( r.getPattern(), r.isCaseSensitiveComparison(), r.getOriginalValue() );
   }

   /**
    * Return canonical name for value manager.
    */
   public String getCanonicalName()
   {
      return CANONICALNAME;
   }

   /**
    * Return fully qualified class name.
    */
   public String getClassName()
   {
      return CLASSNAME;
   }

    /** Will replace the original value of a regular expression with the given
     * value, provided that the given value is not a regular expression, in which case
     * it will assume the regular expression's original value.
     *
     * @param left the regular expression
     * @param right the data for the original value of the expression
     * @param nested not used.
     * @return the left
     */
    public Object replace( Object left, Object right, IReplaceValueClass nested )
    {
       // left is changed in place and returned. Only its original value is replaced; pattern and
       // case flag stay as they were, and nested is not used.
       debug.debug("regExpValue replace......");
       RegularExpression reL = (RegularExpression) left;
       if( right instanceof RegularExpression )
       {
         RegularExpression reR = (RegularExpression) right;
         // A regex on the right gives up its original value, not the expression itself.
         reL.setOriginalValue( reR.getOriginalValue() );
       }
       else
         reL.setOriginalValue( right );
       return reL;
    }
}
