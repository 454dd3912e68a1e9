/*
 * Expands delimiter-bounded placeholders in a text by asking an IResolvePlaceholder for each
 * value. It also handles caret-bounded conditional blocks and a resolver request to drop the
 * current line. process splits the input on line breaks, the delimiter and the caret, and walks
 * the tokens as a small state machine that appends to one output buffer; processCandidate resolves
 * a single placeholder into that same buffer. The two share lineNumber, which is passed to the
 * resolver, and removeToEndOfLine, which processCandidate sets and process clears at the next line
 * break. Because this per-call state lives in fields, one instance should not run two process
 * calls at once.
 */
package com.bravoria.test.ft.recorder;

import java.util.StringTokenizer;

/**
 * Processes a string, finding and translating each placeholder within it.
 */
public class Placeholders
{
	private IResolvePlaceholder resolver = null;
	/**
	 * Current line number while processing; set to 1 at the start of each call to process.
	 */
	private int lineNumber = 0;
	/**
	 * Both constructors overwrite this with the resolver's own delimiter, so this initial value is
	 * never what process uses.
	 */
	private char delimiter = '%';
	/**
	 * Splits a placeholder body at its first occurrence into the name passed to the resolver and
	 * the parameter after it.
	 */
	private char separator = ':';
	private char conditional = '^';
	/**
	 * Set when the resolver asks for the current line to be deleted; while set, plain text tokens
	 * are not written and carets open no block, and the next line break clears it.
	 */
	private boolean removeToEndOfLine = false;

	/**
	 * Constructs the class with a default resolver.
	 */
	public Placeholders ()
	{
		resolver = new DefaultResolvePlaceholder ();
		lineNumber = 0;
		delimiter = resolver.placeholderDelimiter ();
	}

	/**
	 * Constructs the class with a specified resolver to resolve
	 * placeholders.
	 * @param resolver The resolver used to resolve the placeholders.
	 */
	public Placeholders (IResolvePlaceholder resolver)
	{
		this.resolver = resolver;
		lineNumber = 0;
		delimiter = resolver.placeholderDelimiter ();
	}

	/**
	 * Attempts to resolve the placeholders found in the input string. A placeholder is
	 * a word that starts and stops with the resolver's delimiter (by default a percent sign).
	 * Text after a colon within the placeholder is passed to the resolver as a parameter.
	 * If the resolver returns a value, it is substituted at that point; otherwise the
	 * placeholder is left in the output unchanged. A delimiter that is not closed on the
	 * same line is left in the output as it was.
	 *<P>
	 * This method also processes conditional blocks. Conditional blocks are specified by
	 * surrounding text with two carets (^). If the block contains placeholders and none of them
	 * added any text to the output, the whole block is removed; otherwise only the carets are removed.
	 * A block without placeholders is left unchanged, carets included.
	 * <P>
	 * A special value that may be returned by an object implementing IResolvePlaceholder is
	 * the String "*** DELETE LINE CONTAINING THIS PLACEHOLDER ***". The line containing the
	 * placeholder is then removed from the output.
	 * @param inputStr The string containing the placeholders to resolve.
	 * @return A string with any recognized placeholders replaced with their resolved values.
	 */
	public String process (String inputStr)
	{
		StringBuffer outputStr = new StringBuffer ();
		String placeholder = String.valueOf (delimiter);
		String condPlaceholder = String.valueOf (conditional);
		boolean foundPlaceholder = false;

		String token;

		lineNumber = 1;

		// Returning the delimiters as tokens lets the loop see every line break, delimiter and
		// caret on its own; for example "Hi %user%\n" yields "Hi ", "%", "user", "%", "\n".
		StringTokenizer tokens = new StringTokenizer (inputStr, "\r\n" + placeholder + condPlaceholder, true);

		/* Conditional block state:
		 * condBracketIdx is the position of the opening caret in outputStr, or -1 outside a block;
		 * condBracketVarResolved is set when a placeholder in the block added text to the output;
		 * condBracketHasPlaceholder is set when the block contains a placeholder.
		 */
		int condBracketIdx = -1;
		boolean condBracketVarResolved = false;
		boolean condBracketHasPlaceholder = false;

		// Process added for cr/lf handling
		boolean cr = false;
		// Holds the single text token between an opening delimiter and the next delimiter; it
		// stays null when two delimiters are adjacent.
		String saveLastPlaceholder = null;

		// Process each token in the string
		while (tokens.hasMoreTokens ())
		{
			// Get the next token in the input string
			token = tokens.nextToken ();

			// If come to a newline ...
			if (token.equals ("\n") || cr)
			{
				// A delimiter still open at a line break is not a placeholder, so it and its saved
				// text are written back; "50% off\n" is copied unchanged.
				if (foundPlaceholder)
				{
					outputStr.append (placeholder);
					if (saveLastPlaceholder != null)
						outputStr.append (saveLastPlaceholder);
					saveLastPlaceholder = null;
					foundPlaceholder = false;
				}

				// A conditional block does not span lines: an unclosed block is abandoned, and its
				// opening caret stays in the output as plain text.
				if (condBracketIdx >= 0)
					condBracketIdx = -1;

				// Keep track of various counts when entering a new line
				lineNumber++;
				removeToEndOfLine = false;
				// A held carriage return is written only now, so "\r\n" counts as one line, and a
				// lone "\r" also counts as one.
				if (cr)
					outputStr.append ("\r");
				cr = false;

				// Only a line feed is consumed here; any other token that follows a lone "\r"
				// falls through and is handled normally.
				if (token.equals ("\n"))
				{
					// Place the line feed in the output string, then continue on.
					outputStr.append (token);
					continue;
				}
			}

			// If come to a carriage return, hold it until the next token
			if (token.equals ("\r"))
			{
				cr = true;
				continue;
			}

			// If we see a place holder delimiter(%)...
			if (token.equals (placeholder))
			{
				// If we were looking for the second delimiter of a pair.
				if (foundPlaceholder)
				{
					// Process the string between the delimiters
					int lastLen = outputStr.length ();
					// processCandidate appends either the resolved value or the original
					// placeholder text, so comparing lengths shows whether anything was added.
					if (!removeToEndOfLine)
						processCandidate (saveLastPlaceholder, outputStr);
					foundPlaceholder = false;

					condBracketHasPlaceholder = true;
					// An unresolved placeholder is written back verbatim and so counts as added
					// text, which keeps its block. An empty pair "%%" writes nothing, yet still
					// marks the block as having a placeholder.
					condBracketVarResolved = condBracketVarResolved || lastLen < outputStr.length ();
					saveLastPlaceholder = null;
				}

				// Otherwise we are starting - quoted text processing
				else
				{
					// Set where were looking for the second delimiter
					foundPlaceholder = true;
				}
			}
			else if (token.equals (condPlaceholder))
			{
				// A caret ends an open placeholder, writing it back as literal text, because a
				// caret token cannot be part of a placeholder body.
				if (foundPlaceholder)
				{
					outputStr.append (placeholder);
					if (saveLastPlaceholder != null)
						outputStr.append (saveLastPlaceholder);
					saveLastPlaceholder = null;
					foundPlaceholder = false;
				}

				if (!removeToEndOfLine)
					// Make sure we are not ignoring the line
				{
					// For "^Hi %n%!^": if n resolves to "Bo", the opening caret is deleted and the
					// closing one is never written, giving "Hi Bo!"; if n resolves to "",
					// everything from the opening caret on is deleted.
					if (condBracketIdx == -1)
						// Opening bracket: mark its position in outputStr and
						{
							// reset the states for the milestones for conditional text
							condBracketHasPlaceholder = false;
							condBracketVarResolved = false;
							condBracketIdx = outputStr.length ();
							// Adds the conditional symbol as well.
							outputStr.append (token);
						}
					else
						// Closing bracket
					{
						// No placeholders in the block; keep it as it is, closing bracket included
						if (!condBracketHasPlaceholder)
							outputStr.append (token);
						// No placeholder added text; remove all chars from the index pointed to by condBracketIdx
						else if (!condBracketVarResolved)
							outputStr.delete (condBracketIdx, outputStr.length ());
						else
							// Delete the opening bracket, keeping rest of string as it is
							outputStr.deleteCharAt (condBracketIdx);
						// Every closing caret ends the block, so the next caret opens a new one.
						condBracketIdx = -1;
					}
				}
				else
				{
					// Ignore all open conditional brackets while ignoring a line
					condBracketIdx = -1;
				}
			}
			else
			{
				if (foundPlaceholder)
				{
					// Text after an opening delimiter is held rather than written, because only
					// the next token shows whether it was a placeholder.
					saveLastPlaceholder = token;
				}

				else
				{
					if (!removeToEndOfLine)
						outputStr.append (token);
				}
			}
		}

		if (cr)
			outputStr.append ("\r");

		return outputStr.toString ();
	}

	/**
	 * Given a section of code with a possibly unresolved placeholder, process it.
	 * Resolve the placeholder if possible.
	 * @param section a section of code bounded by unquoted placeholder symbols
	 * @param code the code buffer to insert the resolved code to
	 * @return true if the section processed ended with a valid placeholder
	 */
	private boolean processCandidate (String section, StringBuffer code)
	{
		// An empty pair of delimiters arrives here as null and adds nothing to the output.
		if (section == null)
			return false;

		// split into name and parameter
		int sep = section.indexOf (separator);
		String data = null;
		String parm = null;

		// Because sep must be above zero, a body that starts with the separator stays whole: ":x"
		// is passed as name ":x" with a null parameter, while "date:short" becomes name "date" and
		// parameter "short".
		if (sep > 0)
		{
			data = section.substring (0, sep);
			parm = section.substring (sep + 1);
		}
		else
		{
			data = section;
			parm = null;
		}

		String newValue = null;

		try
		{
			// Any exception from the resolver is treated like a null result, so the placeholder is
			// written back unchanged.
			newValue = resolver.resolve (data, parm, lineNumber);

		}
		catch (Exception ex)
		{
			newValue = null;
		}

		if (newValue != null)
			if (newValue.equals ("*** DELETE LINE CONTAINING THIS PLACEHOLDER ***"))
			{
				// delete the contents of this output line then ignore the rest
				int len = code.length ();
				len--; // index of the last character
				len = Math.max (0, len); // never negative
				int last = len;

				// Walks back from the last character to the latest line break; for the buffer
				// "abc\nxy" it stops at index 3, and setLength(3) leaves "abc". That drops the
				// break too, and process later writes the deleted line's own break in its place.
				// With no break in the buffer, everything is cleared.
				while (last > 0)
				{
					if (code.charAt (last) != '\n' && code.charAt (last) != '\r')
						last--;
					else
						break;
				}
				code.setLength (last);
				// The removed line is still counted at its closing break, so it is uncounted here.
				lineNumber--;
				removeToEndOfLine = true;
			}
			else
		  {
			// Line breaks inside the inserted value advance lineNumber, so later resolver calls
			// see the line their text lands on.
			updateLineNumber(newValue);
			code.append(newValue);
		  }
		else 
      {
        // unresolved, so put the placeholder back as it was
        code.append(delimiter);
        code.append(section);
        code.append(delimiter);
      }
		// True when the resolver produced a value, including the delete-line request.
		return newValue != null;
	}

	/**
	 * Adds one for each line feed in inserted text; for "a\r\nb" the '\r' is skipped because a
	 * '\n' follows it, giving one.
	 */
	private void updateLineNumber(String str)
	{
		// advance the line count past the line breaks in the inserted text
		if (str==null)
			return;

		int len = str.length();
		for(int i=0;i<len;i++)
		{
			char c = str.charAt(i);
			if (c == '\n' || (c == '\r' && i<len-1 && str.charAt(i+1) != '\n'))
			{
				lineNumber++;
			}
		}
	}
}
