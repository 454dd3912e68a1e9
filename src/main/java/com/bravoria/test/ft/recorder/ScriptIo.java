/*
 * Queues text to insert before one-based line numbers of a script file, then rewrites the file
 * with those insertions in place. It also creates or refreshes the script by running a template
 * through placeholder processing. Insertions collect in code_table through insertBeforeLine,
 * insertAfterLine and insertTemplateBeforeLine. Nothing touches the file until complete() reads
 * the whole script, sorts the keys and writes it back with each queued group after the line
 * terminator that precedes its line. Line numbers refer to the script as it was when queued, since
 * every insertion is applied in one pass over the original text.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ScriptIo
{
	/**
	 * The file that initialize writes and complete rewrites in place.
	 */
	private File script_file = null;
	/**
	 * Maps an Integer one-based line number to a Vector of Strings to insert before that line, in
	 * the order they were queued; complete() reads it but never clears it.
	 */
	private Hashtable code_table = null;

	public ScriptIo(String filename)
	{
		script_file = new File(filename);
		code_table = new Hashtable(20);
	}

	public ScriptIo(File file)
	{
		script_file = file;
		code_table = new Hashtable(20);
	}

	public void initializeFromTemplate(File template_file, IResolvePlaceholder user_defined_placeholders) throws IOException
	{
		initialize(template_file, script_file, user_defined_placeholders);
	}

	public void initializeFromScript(IResolvePlaceholder user_defined_placeholders) throws IOException
	{
		// Runs the script's own current text through placeholder processing and writes the result
		// back to the same file.
		initialize(script_file, script_file, user_defined_placeholders);
	}

	/**
	 * Only checks that the script exists and can be written; it neither reads nor changes the
	 * file.
	 */
	public void initializeFromScript() throws IOException
	{
		if (!script_file.exists())
			throw new FileNotFoundException("Script file["+script_file.getName()+"] not found");

		if (!script_file.canWrite())
			throw new IOException("Script file["+script_file.getName()+"] not writable");
	}

	public boolean complete() throws IOException
	{
		int insert_count = code_table.size();
		// Nothing queued, so the file is left untouched.
		if (insert_count <= 0)
			return true;

		// sort the keys in ascending order (so we can insert in the same order)
		Integer[] insert_indices = new Integer[insert_count];
		Enumeration e = code_table.keys();
		for (int i = 0; i < insert_count; i++)
			insert_indices[i] = (Integer) e.nextElement();
		// Hashtable keys come out in no set order; sorting them lets one forward scan of the text
		// place every group.
		if (insert_count > 1)
			sort(insert_indices);

		// read the entire script
		File file = script_file;
		// The whole script must be in memory before the FileOutputStream below is opened, because
		// opening it truncates the file.
		FileInputStream inStream = new FileInputStream(file);
		byte[] buffer = new byte[(int) file.length()];
		inStream.read(buffer, 0, buffer.length);
		inStream.close();

		// write it back out, adding lines wherever needed
		FileOutputStream outStream = new FileOutputStream(file);
		int k = 0; // index of the next insertion to write
		if (insert_indices[k].intValue() == 1)
		{
			insertIntoStream(outStream, (Vector) code_table.get(insert_indices[k++]));
		}
		if (k < insert_indices.length) // check k in case insert was the only thing
		{
			String script = new String(buffer);
			int script_length = script.length();
			char c;
			int i, j = 0, line_no = 1, insert_at_line = insert_indices[k];

			for (i = 0; i < script_length; ++i)
			{
				c = script.charAt(i);
				// A line ends at '\n', or at a lone '\r' that is neither followed by '\n' nor the
				// last character; a "\r\n" pair is counted once, at its '\n'.
				if ((c == '\n') ||
				    ((c == '\r') && (i < (script_length-1)) && (script.charAt(i+1) != '\n')))
				{
					if (++line_no == insert_at_line)
					{
						// write up to this point
						insertIntoStream(outStream, script.substring(j, i+1));
						j = i+1; // get ready for next loop
						insertIntoStream(outStream, (Vector) code_table.get(insert_indices[k]));
						// Scanning stops once the last insertion is placed; the remaining text is
						// copied below, starting from j.
						if (++k < insert_count)
							insert_at_line = insert_indices[k];
						else
							break;
					}
				}
			}
			// Copies everything after the last insertion point, or all of the text if no line
			// matched.
			insertIntoStream(outStream, script.substring(j));

			// Some insertions were never reached, for example one whose line number is past the
			// end of the script. They are appended after a block of comment lines built from
			// message texts.
			if (k < insert_count)
			{
				insertIntoStream(outStream, "\r\n\t\t// "+Message.fmt("script.insertion_failure.1")+"\r\n");
				insertIntoStream(outStream, "\t\t// "+Message.fmt("script.insertion_failure.2")+"\r\n");
				insertIntoStream(outStream, "\t\t// "+Message.fmt("script.insertion_failure.3")+"\r\n");
				insertIntoStream(outStream, "\t\t// "+Message.fmt("script.insertion_failure.4")+"\r\n");
				// append the insertions that could not be placed, starting at the first one left over
				for (; k < insert_indices.length; k++)
				{
					insertIntoStream(outStream, (Vector) code_table.get(insert_indices[k]));
				}
			}
		}
		else // only an insert before the first line: still write the script back
			insertIntoStream(outStream, new String(buffer));
		outStream.flush();
		outStream.close();

		return true;
	}

	/**
	 * Processes the template's placeholders and queues the result for insertion
	 * before the given (one-based) line of the script.
	 */
	public void insertTemplateBeforeLine(byte[] template, IResolvePlaceholder user_defined_placeholders, int curr_line) throws Exception
	{
		String text = null;
		Placeholders placeholders = null;
		if (user_defined_placeholders != null)
			placeholders = new Placeholders(user_defined_placeholders);
		else
			placeholders = new Placeholders();
		text = placeholders.process(new String(template));
		insertBeforeLine(text, curr_line);
	}

	// line_number is one-based
	public void insertBeforeLine(String template, int line_number)
	{
		// Several insertions at the same line share one Vector and are written in the order they
		// were queued.
		Integer index_int = new Integer(line_number);
		Vector template_vector = (Vector) code_table.get(index_int);
		if (template_vector == null)
		{
			template_vector = new Vector();
			code_table.put(index_int, template_vector);
		}
		template_vector.addElement(template);
	}

	// line_number is one-based
	public void insertAfterLine(String template, int line_number)
	{
	 	insertBeforeLine(template, line_number + 1);
	}

	// INTERNALS

	/**
	 * Replaces in the script each text that is a key of the table by its value, as datapool
	 * references are renamed: dpString("old") becomes dpString("new").
	 */
	public void updateDpRef(Hashtable replacements) throws IOException
	{
		String script = readScript();
		String text = script;
		for (Enumeration e = replacements.keys(); e.hasMoreElements();)
		{
			String key = (String) e.nextElement();
			text = text.replace(key, (String) replacements.get(key));
		}
		if (!text.equals(script))
			writeScript(text);
	}

	/**
	 * Renames the calls of the test objects in the script: each key of the table is a test object
	 * name, and its value the name that replaces it where the name is called, as in name().
	 */
	public void renewTestObjectNames(Hashtable renamed) throws IOException
	{
		String script = readScript();
		String text = script;
		for (Enumeration e = renamed.keys(); e.hasMoreElements();)
		{
			String name = (String) e.nextElement();
			text = java.util.regex.Pattern.compile("(?<![\\w$.])" + java.util.regex.Pattern.quote(name) + "(?=\\s*\\()")
				.matcher(text).replaceAll(java.util.regex.Matcher.quoteReplacement((String) renamed.get(name)));
		}
		if (!text.equals(script))
			writeScript(text);
	}

	private String readScript() throws IOException
	{
		FileInputStream inStream = new FileInputStream(script_file);
		byte[] buffer = new byte[(int) script_file.length()];
		inStream.read(buffer, 0, buffer.length);
		inStream.close();
		return new String(buffer);
	}

	private void writeScript(String text) throws IOException
	{
		FileOutputStream outStream = new FileOutputStream(script_file);
		outStream.write(text.getBytes());
		outStream.flush();
		outStream.close();
	}

	private void initialize(File template_file, File result_file, IResolvePlaceholder user_defined_placeholders) throws IOException
	{
		// template_file and result_file may be the same file, as in initializeFromScript; the read
		// finishes before the output stream truncates it.
		if (!template_file.exists())
			throw new FileNotFoundException("Script format file["+template_file.getName()+"] not found");

		FileInputStream inStream = new FileInputStream(template_file);
		byte[] buffer = new byte[(int) template_file.length()];
		inStream.read(buffer, 0, buffer.length);
		inStream.close();
		String text = null;
		Placeholders placeholders = null;
		if (user_defined_placeholders != null)
			placeholders = new Placeholders(user_defined_placeholders);
		else
			placeholders = new Placeholders();
		text = placeholders.process(new String(buffer));

		FileOutputStream outStream = new FileOutputStream(result_file);
		outStream.write(text.getBytes());
		outStream.flush();
		outStream.close();
	}

	/**
	 * Bubble sort into ascending order: it repeats full passes, swapping adjacent out-of-order
	 * pairs, until a pass makes no swap.
	 */
	private void sort(Integer[] array)
	{
		boolean sorted = true;
		do
		{
			sorted = true;
			for (int i = 1; i < array.length; ++i) // start at 1 (not 0) to compare with the left neighbour
			{
				if (array[i-1].intValue() > array[i].intValue()) // if a number before this one is higher swap
				{
					Integer temp = array[i]; // swap
					array[i] = array[i-1];
					array[i-1] = temp;
					sorted = false; // there is no order so try again
				}
			}
		} while (!sorted);
	}

	private void insertIntoStream(FileOutputStream outStream, String text) throws IOException
	{
		// Null strings are skipped. Text is encoded with the platform default charset, the same
		// one used when the script bytes were turned into a String.
		if (text != null)
			outStream.write(text.getBytes());
	}

	private void insertIntoStream(FileOutputStream outStream, Vector vector) throws IOException
	{
		if (vector == null)
			return;
		for (int i = 0, length = vector.size(); i < length; ++i)
			insertIntoStream(outStream, (String) vector.elementAt(i));
	}
}
