package com.bravoria.test.util.regex.internal;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * A compiled regular expression and the groups of its last match. match finds the expression
 * anywhere in the text; paren 0 is the whole match.
 */
public class RE {

   public static final int MATCH_NORMAL = 0;
   public static final int MATCH_CASEINDEPENDENT = 1;
   public static final int MATCH_MULTILINE = 2;
   public static final int MATCH_SINGLELINE = 4;

   private final Pattern pattern;
   private final int matchFlags;
   private Matcher matcher = null;

   public RE(String expression) throws RESyntaxException {
      this(expression, MATCH_NORMAL);
   }

   public RE(String expression, int matchFlags) throws RESyntaxException {
      this.matchFlags = matchFlags;
      int flags = 0;
      if ((matchFlags & MATCH_CASEINDEPENDENT) != 0)
         flags |= Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
      if ((matchFlags & MATCH_MULTILINE) != 0)
         flags |= Pattern.MULTILINE;
      if ((matchFlags & MATCH_SINGLELINE) != 0)
         flags |= Pattern.DOTALL;
      try {
         pattern = Pattern.compile(expression, flags);
      } catch (PatternSyntaxException e) {
         throw new RESyntaxException(e.getDescription());
      }
   }

   public int getMatchFlags() {
      return matchFlags;
   }

   public boolean match(String search) {
      matcher = pattern.matcher(search);
      if (matcher.find())
         return true;
      matcher = null;
      return false;
   }

   /**
    * The number of parens of the last match, the whole match counted; 0 with no match.
    */
   public int getParenCount() {
      return matcher == null ? 0 : matcher.groupCount() + 1;
   }

   public String getParen(int which) {
      if (matcher == null || which > matcher.groupCount())
         return null;
      return matcher.group(which);
   }

   /**
    * Turns a simple pattern, where * stands for any run of characters and ? for any one
    * character, into a full regular expression matching the whole text.
    */
   public static String simplePatternToFullRegularExpression(String pattern) {
      StringBuffer buf = new StringBuffer("^");
      int start = 0;
      for (int i = 0; i < pattern.length(); i++) {
         char c = pattern.charAt(i);
         if (c == '*' || c == '?') {
            if (i > start)
               buf.append(Pattern.quote(pattern.substring(start, i)));
            buf.append(c == '*' ? ".*" : ".");
            start = i + 1;
         }
      }
      if (start < pattern.length())
         buf.append(Pattern.quote(pattern.substring(start)));
      return buf.append('$').toString();
   }
}
