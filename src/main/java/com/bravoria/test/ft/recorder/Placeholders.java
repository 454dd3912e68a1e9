package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.util.FtDebug;

import java.util.StringTokenizer;

/**
 * Manages processing for the generic script placeholders.
 * <p>
 * The syntax of a placeholder consists of a placeholder keyword 
 * immediately followed by a separator identifier and a placeholder 
 * argument, enclosed by the placeholder delimiter character.
 * For example:
 * <pre>
 * <code>
 * %system:line.separator%
 * </code>
 * </pre>
 * 
 * Text enclosed by the '^' character is conditional.  If it contains
 * placeholders and none of them produced output, the whole conditional
 * text is removed; if at least one produced output, only the opening '^'
 * is removed.  If it contains no placeholders, the text is kept as is.
 *
 * @see IResolvePlaceholder
 */
public class Placeholders {

private static final FtDebug debug  = new FtDebug("placeholder");

   /**
    * the interface for placeholder resolution
    */

   private IResolvePlaceholder resolver = null;

   /**
    * the current line number in the source being processed
    */
   private int lineNumber = 0;

   /**
    * the character which encloses placeholders
    */
   private char delimiter = '%';

   /**
    * the delimiter which separates the placeholder keyword from the argument
    */
   private char separator = ':';

   /**
    *  the placeholder which defines a conditional sub-string
    */
   private char conditional      = '^';

   /**
    * true when the remainder of a line should be discard
    */
   private boolean removeToEndOfLine =false;

   /**
    * true when NLS encoding of values is desired:
    */
   private boolean encodeCharacters =false;

   /**
    * Create an instance of this class
    */
   public Placeholders() {
      this.resolver = new DefaultResolvePlaceholder();
      this.lineNumber = 0;
      this.delimiter = resolver.placeholderDelimiter();
   }

   /**
    * Create an instance of this class with a IResolvePlaceholder
    *
    * @param resolver
    *           the IResolvePlaceholder implementation
    */
   public Placeholders(IResolvePlaceholder resolver) {
      // Unlike the three-argument constructor, this one does not replace a null resolver.
      this.resolver = resolver;
      this.lineNumber = 0;
      this.delimiter = resolver.placeholderDelimiter();
   }

   /**
    * Create an instance of this class
    *
    * @param resolver
    *           the IResolvePlaceholder implementation
    *
    * @param encodeCharacters should we workaround NLS problems?
    */
   public Placeholders(IResolvePlaceholder resolver,boolean encodeCharacters) {
      // A null resolver falls back to the default. The delimiter is then read from whichever
      // resolver is used.
      if( resolver!=null)
       this.resolver = resolver;
      else
       this.resolver = new DefaultResolvePlaceholder();
      this.lineNumber = 0;
      this.delimiter = this.resolver.placeholderDelimiter();
      this.encodeCharacters = encodeCharacters;
   }

   /**
    * Process the input text
    *
    * @param text
    *           the text to be processed
    *
    * @return <code>String</code> which is the text with its placeholders
    *         replaced
    */
public String process(String text) {
   return( process(text,""));
}

   /**
    * This flag is static, so namespace state carries across Placeholders instances and across
    * process calls.
    */
   static boolean inNamespace= false;

   /**
    * Process the input text for placeholders known to the placeholder manager.
    *
    * @param text
    *           the text to be processed
    *
    * @param leading the leading string which is to be used on each line
    *  of text.  This is typically the indentation for code generation.
    *
    * @return <code>String</code> which is the text with its placeholders
    *         replaced
    */
public String process(String text,String leading) {
   StringBuffer buffer = new StringBuffer();
   String delim = String.valueOf(this.delimiter);
   String conditional = String.valueOf(this.conditional);
   boolean candidate = false;
   int condPosition = -1;
   boolean processedPlaceholder =false;
   boolean prefixProcessed =false;
   boolean continuousEOL = false;

   // Tokens come back one at a time, with '\r', '\n', the delimiter and '^' as single-character
   // tokens. The parser is a small state machine over those tokens, and the line count restarts at
   // 1 on every call.
   lineNumber=1;
   // Scan text for placeholder delimiters:
   StringTokenizer scanner = new StringTokenizer(text,
                                                 new StringBuffer("\r\n").append(delim).append(conditional).toString(),
                                                 true );

   String potentialPlaceholder = null;

   boolean newLine= true;
   int startOfLineOffset=0;
   while (scanner.hasMoreTokens()) {
      if( newLine){
         startOfLineOffset = buffer.length();
         // Always apply the leading string:
         if( leading!= null && leading!="" )
            buffer.append( leading );
         newLine=false;
      }
      String token = scanner.nextToken();
      // A line break inside an open placeholder abandons it. The delimiter and the text gathered
      // so far are copied out literally, so a stray '%' never swallows the next line.
      if (continuousEOL || (token.equals("\n") )) {
         if( candidate){
            buffer.append( delim);
            if( potentialPlaceholder!=null){
               buffer.append( potentialPlaceholder );
            }
            potentialPlaceholder=null;
            candidate=false;
         }

         // A line break ends an open conditional.
         if( condPosition>=0){
            condPosition=-1;
         }
         lineNumber++;
         // A '\r' is written just before the token that follows it, unless the line is being
         // deleted. A "\r\n" pair therefore comes out intact.
         if (continuousEOL) {
            if (!removeToEndOfLine) {
               buffer.append("\r");
            }
            continuousEOL = false;
         }
         if (token.equals("\n")) {
            // On a deleted line the '\n' is dropped too, so the whole line disappears. The leading
            // text is also not applied, because newLine stays false.
            if( !removeToEndOfLine){
               newLine=true;
               buffer.append(token);
               if( resolver instanceof IScriptResolvePlaceholder == true ){
                   String leadingWhitespace = ((IScriptResolvePlaceholder)resolver).resolveNamespaceLeadingWhitespace();
                   // The namespace indentation is inserted at the start of the line just finished.
                   // It is only inserted when the previous line already left the flag set, so the
                   // line on which the whitespace first appears is not indented.
                   if( inNamespace==true){
                       buffer.insert( startOfLineOffset, leadingWhitespace );
                   }
                   // If this is the first line of the namespace, set NS flag:
                   if( leadingWhitespace!=null && leadingWhitespace.length()>0 ){
                       inNamespace=true;
                   }else{
                       // When we no longer have a NS, turn off the flags
                       inNamespace=false;
                   }
               }
            }
            removeToEndOfLine = false;
            continue;
         }
         removeToEndOfLine = false;


       }

      // '\r' is deferred so the next token can decide how to handle it.
      if (token.equals("\r")) {
         continuousEOL = true;
         continue;
      }

      /* if a scanner token is a potential placeholder start */
      if (token.equals( delim)) {

         if (!candidate) {
            candidate = true;
         } else {
            // prefixProcessed records whether any placeholder in the current conditional added
            // text. An unresolved placeholder counts, because it is copied back literally.
            int beforeLen = buffer.length();
            if( !removeToEndOfLine)
               processCandidate(potentialPlaceholder, buffer);
            candidate=false;
            processedPlaceholder=true;
            prefixProcessed = prefixProcessed|| beforeLen<buffer.length();
            potentialPlaceholder = null;
         }

      }else if (token.equals(conditional)) {
         if (candidate) {
            buffer.append( delim);
            if( potentialPlaceholder!=null){
               buffer.append( potentialPlaceholder );
            }
            potentialPlaceholder=null;
            candidate=false;
         }

         if( removeToEndOfLine){
             condPosition = -1;
         }else if( condPosition==-1){
            processedPlaceholder=false;
            prefixProcessed=false;
            condPosition=buffer.length();
            buffer.append(token);
          }
          else {
             // At the closing '^': with no placeholders, both carets stay. If any placeholder
             // added text, only the opening caret is removed, so "^, %x%^" with x resolving to
             // "Bob" gives ", Bob". If every placeholder gave "", everything from the opening
             // caret on is removed.
             if( !processedPlaceholder ){
                // No placeholders were found, so just copy:
                buffer.append(token);
             }else {
                if( prefixProcessed ){
                   // Remove the conditional to suggest a successful condition:
                  buffer.deleteCharAt( condPosition );
                }else{
                   // Remove all characters to clean up after a failed condition
                  buffer.delete( condPosition, buffer.length() );
                }
            }
             condPosition = -1;
          }

      } else if( candidate){
         // Only the last token before the closing delimiter is kept as the placeholder text.
         potentialPlaceholder=token;
      } else {
         if( !removeToEndOfLine)
            buffer.append(token);
      }

   }
   if (continuousEOL && !removeToEndOfLine) {
      buffer.append("\r");
   }
   return( buffer.toString());
}

   /*
    * Helper method for process():
    *  Process an individual token/placeholder, and return true if it was
    *  resolved or empty
    */
private boolean processCandidate(String candidate, StringBuffer buffer){

   // "%%" yields a single literal delimiter.
   if( candidate==null ){
      buffer.append(delimiter);
      return( true );
   }
   int sepIndex = candidate.indexOf(separator);
   String type = null;
   String arg  = "";

   // The split happens at the first ':', so further colons stay in the argument. A leading ':' is
   // not a separator: ":x" is the type and the argument is "".
   if( sepIndex > 0){
      type=candidate.substring(0,sepIndex);
      arg =candidate.substring(sepIndex+1);
   }else
      type=candidate;

   String replacement = null;

   try {
      replacement = resolver.resolve(type, arg, lineNumber
            );
      if(encodeCharacters){
         replacement = ScriptEncodingManager.getEncodingManager().getEncodedString(replacement);
      }
   } catch (Exception e) {
      // A resolver exception is treated as unresolved, and the placeholder text is copied back
      // with its delimiters.
      replacement = null;
   }

   if (replacement != null) {
      // This marker truncates the output to just after the last line break. It then suppresses
      // everything up to the next '\n'. The line count is lowered so the deleted line is not
      // counted.
      if( replacement.equals("*** DELETE LINE CONTAINING THIS PLACEHOLDER ***") ){
         int index = buffer.length();
         index--;
         index = Math.max( -1, index );
         // Search for the line-delimiter directly
         while(index >=0){
            if(buffer.charAt( index )=='\n' || buffer.charAt(index)=='\r' ){
               break;
            }
            --index;
         }
         buffer.setLength(index+1);
         lineNumber--;
         removeToEndOfLine=true;
      } else{
        updateLineNumber(replacement);
        // The argument is compared ignoring case. Every line of the comment after the first is
        // prefixed with the output built so far on the current line.
        if(arg.equalsIgnoreCase("topcontextcomment")){
            if( FtDebug.DEBUG )
                debug.debug("process before multiine result:" + replacement.toString());
            String current = buffer.toString();
            int lineStart = Math.max(current.lastIndexOf('\n'), current.lastIndexOf('\r')) + 1;
            replacement = updateResultForMultilineComment(replacement, current.substring(lineStart));
            if( FtDebug.DEBUG )
                debug.debug("process  after multiine result:" + replacement.toString());
        }
        buffer.append(replacement);
      }

   }
   else{
      buffer.append( delimiter);
      buffer.append( candidate  );
      buffer.append( delimiter);
   }
   if( replacement != null)
     return( true );
   return( false );
}

   // Method handles the code generation of multi-line comments:
   // every line after the first is prefixed with the given text.
private String updateResultForMultilineComment(String result, String buffer){
        if( result == null ){
            return (result);
        }
        StringBuffer comment = new StringBuffer();
        // Line breaks are returned as tokens and copied as they are.
        // For example, "one\r\ntwo" with prefix "  // " becomes "one\r\n  // two".
        StringTokenizer rt = new StringTokenizer(result, "\r\n", true);
        boolean bFirstRow=true;
        while( rt.hasMoreTokens() ){
           String curToken = rt.nextToken();
           if( FtDebug.DEBUG ) debug.debug("updateResultForMultilineComment  token:" + curToken );
           if( curToken.equals("\r") || curToken.equals("\n") ){
                comment.append( curToken );
                bFirstRow=false;
           }else if( bFirstRow){
                comment.append( curToken );
                bFirstRow=false;
           }else{
                // Append the same prefix to each line of source:
                comment.append(buffer);
                comment.append( curToken );
           }
        }
        return (comment.toString());
 }

   /*
    * Helper method for process():
    *  update the current line number after adding a value for a placeholder
    *
    * @param value the value added to the text buffer
    */
private void updateLineNumber(String value){

   if( value==null )
      return;

   int len = value.length();
   char c;
   for(int i=0;i<len;i++){
      c=value.charAt(i);
      // A "\r\n" pair counts once, through its '\n'. A trailing '\r' is not counted.
      if( c=='\n' ||                               // If Unix/Mac
          (
            c=='\r' &&                             // If Windows (or Mac)
            i<len-1 &&                             // and if there are characters remaining, and
            value.charAt(i+1)!='\n' )              // if Mac format
      ){
         lineNumber++;
      }
   }
}

}
