/*
 * Reads a delimited text file into a Datapool and writes an IDatapool back out in the same format.
 * loadCSV first reads an optional companion .spc file for column names and a hex-coded delimiter.
 * It then reads every CSV line into memory, detecting a UTF-8 byte-order mark, and hands the lines
 * to parse. parse splits each line with tokenize, converts each field through addElement, and
 * appends one record per logical row to the default equivalence class. storeCSV reverses this, and
 * header text round-trips through encodeColumn/encodeType and decodeColumn/decodeType in a shared
 * "name[description][type]" form.
 */
package com.bravoria.test.ft.datapool;

import com.bravoria.test.ft.DatapoolException;
import com.bravoria.test.ft.datapool.impl.Datapool;
import com.bravoria.test.ft.datapool.impl.DatapoolCell;
import com.bravoria.test.ft.datapool.impl.DatapoolEquivalenceClass;
import com.bravoria.test.ft.datapool.impl.DatapoolRecord;
import com.bravoria.test.ft.datapool.impl.DatapoolSuggestedType;
import com.bravoria.test.ft.datapool.impl.DatapoolVariable;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.hyades.edit.datapool.IDatapool;
import org.eclipse.hyades.edit.datapool.IDatapoolEquivalenceClass;
import org.eclipse.hyades.edit.datapool.IDatapoolRecord;
import org.eclipse.hyades.edit.datapool.IDatapoolSuggestedType;
import org.eclipse.hyades.edit.datapool.IDatapoolVariable;

/**
 *	Utilities for loading and storing IDatapool objects in CSV format.
 */
public class DatapoolUtilities
{
	/**
	 *	The debug stream for the package.
	 */
	private static final FtDebug debug = new FtDebug("datapool");

	public static IDatapool loadCSV(File file)
	{
		// Uses a comma as the delimiter and treats no row as a header row.
		return loadCSV(file, null, false);
	}
	public static IDatapool loadCSV(File file, String delim, boolean columnHeaders)
	{
		// The null test comes first so that exists() is never called on a null file.
		if (file == null || !file.exists())
		{
			throw new DatapoolException(Message.fmt("datapool.csv.filenotfound", file));
		}
		try
		{
			Datapool result = new Datapool();
			// A null or empty delimiter falls back to a comma, and a delimiter found in the spec
			// file can still replace it below.
			if (delim == null || delim.equals(""))
			{
				delim = ",";
			}
			
			// The spec file path is the CSV path with its suffix stripped by FileManager and
			// ".spc" appended.
			File specFile = new File(FileManager.stripFileSuffix(file.getPath())+ ".spc"); 
			if (specFile.exists())
			{
				FileInputStream specFileStream = new FileInputStream(specFile);
				BufferedReader specReader = new BufferedReader(new InputStreamReader(specFileStream));
				try
				{
				// previousLine and lineA trail the loop by one and two lines, so when the begin
				// marker is met, lineA holds the line two before it.
				String previousLine = null;
				String lineA = null;
				int numFields = 0;
				String line;
				
				// The states are: before the begin marker, reading field lines, and past the
				// closing marker.
				final int SF_BEGIN = 0;
				final int SF_FIELDS = 1;
				final int SF_END = 2;
				
				int specFileState = SF_BEGIN;
				while ( (line = specReader.readLine()) != null)
				{
					if (specFileState == SF_END)
					{
						break;
					}
					switch(specFileState)
					{
					case SF_BEGIN:
						if (line.startsWith("*** BEGIN FIELD SPECIFICATIONS ***"))
						{
							specFileState = SF_FIELDS;
							// The line two before the field specifications holds the delimiter in hex
							if (lineA != null)
							{
								try
								{
									// The line is read as hex; for example "2C" parses to 44,
									// which casts to ','. If the line is not valid hex, the catch
									// keeps the current delimiter.
									int delimInt = Integer.parseInt(lineA,16);
									char delimChar = (char)delimInt;
									delim = new String(new char[]{delimChar});
								}
								catch (Throwable t) {}
							}
						}
						break;
					case SF_FIELDS:
						// Any line starting with "***" closes the field list, and the next loop
						// pass breaks, so nothing after it is read.
						if (line.startsWith("***"))
						{
							specFileState = SF_END;
						}
						else
						{
							// Each field line has the form "number,name", with the number counted
							// from 1.
							setColumnName(line, result);
						}
						break;
					case SF_END:
						break;
					}
					lineA = previousLine;
					previousLine = line;
				}
				}
				finally
				{
					specReader.close();
				}
				// When a spec file supplies the column names, the first CSV row is treated as data
				// whatever the caller asked.
				columnHeaders = false;
			}
			
			FileInputStream fis = new FileInputStream(file);
			boolean utf8 = false;
			PushbackInputStream pis = null;
			try
			{
			    // The pushback buffer lets bytes that turn out not to be a BOM be returned, so the
			    // reader still sees them.
			    pis = new PushbackInputStream(fis, 3); //the byte-order marks are three bytes at the most
			    byte[] bom = new byte[3];
			    //check byte order mark of the file
			    int lengthReturned = pis.read(bom,0,3);
			    if (lengthReturned != -1)
			    {
				    // Only the full EF BB BF sequence selects UTF-8. Otherwise the bytes read,
				    // which may be fewer than three for a short file, are pushed back. An empty
				    // file returns -1, and nothing is unread.
				    if (lengthReturned == 3 && bom[0] == (byte)0xEF && bom[1] == (byte)0xBB && bom[2] == (byte)0xBF)
				       utf8 = true;
				    else
			        pis.unread(bom,0,lengthReturned);
			    }   			    
			}
			catch(IOException ioe)
			{
				//assume that it is utf8 if IOException is thrown
				utf8 = true;
			}
			InputStreamReader isr = null;
			if (utf8)
			    isr = new InputStreamReader(pis, "UTF-8");
			else
				isr = new InputStreamReader(pis);
			
			BufferedReader reader = new BufferedReader(isr);
			try
			{

			String line;
			Vector lineVector = null;
			
			// All lines are collected before parsing because parse may pull in following lines
			// when a quoted field spans line breaks.
			lineVector = new Vector(100,100);
			while ( (line = reader.readLine()) != null)
			{
				lineVector.addElement(line);
			}
			parse(lineVector, delim, result);
			
			}
			finally
			{
				reader.close();
			}
			if (columnHeaders)
			{
				DatapoolEquivalenceClass ec = (DatapoolEquivalenceClass)result.getEquivalenceClass(result.getDefaultEquivalenceClassIndex());
				// The first record's cells hold the header strings. Variables already exist for
				// each of its cells because parse appends one per field.
				DatapoolRecord record = (DatapoolRecord)ec.getRecord(0);
				if (record != null)
				{
					int num = record.getCellCount();
                    for (int i = 0; i < num; i++)
                    {
                        DatapoolVariable v = (DatapoolVariable)result.getVariable(i);
                        String string = record.getCell(i).getStringValue();
                        decodeColumn(v, string);
                        IDatapoolSuggestedType dst = (IDatapoolSuggestedType)v.getSuggestedType();
                        int type = dst.getSuggestedType();
                        // Only suggested types 1 and 2 lead to converting the stored strings, and
                        // updateColumnCells narrows this further by class name.
                        if (type == 1 || type == 2)
                        {
                            updateColumnCells(i, result, dst);
                        }
                    }
					// The header record is removed only after conversion, so updateColumnCells
					// also tries to convert the header cell; any failure there is caught and
					// ignored.
					ec.removeRecord(0);// Remove the column headers from the data
				}
			}
			return result;
		}
		catch (IOException e)
		{
			debug.stackTrace("Exception parsing Datapool", e, 0);
			// I/O failures are logged to the debug stream and rethrown as a DatapoolException.
			throw new DatapoolException(Message.fmt("datapool.csv.filereaderror", e));
		}
	}
	private static void setColumnName(String line, IDatapool dp)
	{
		// Only the first two comma-separated tokens are used.
		StringTokenizer st = new StringTokenizer(line, ",", false);
		
		String columnNumberString = st.nextToken();
		String columnNameString = st.nextToken();
		
		int columnNumber = Integer.parseInt(columnNumberString) - 1;// Column numbering starts with 1, not 0
		
		int columns = dp.getVariableCount();
		// A column number beyond the existing variables fills the gap with default names. For
		// example, with one variable and the line "4,Total", columnNumber is 3: variables named
		// "2" and "3" are appended, then a fourth named "Total".
		if (columns <= columnNumber)
		{
			IDatapoolVariable v = null;
			for (int i = columns; i < columnNumber; i++)
			{
				v = dp.constructVariable();
				String columnName = getDefaultColumnName(i, dp);
				v.setName(columnName);
				dp.appendVariable(v);
			}
			v = dp.constructVariable();
			v.setName(columnNameString);
			dp.appendVariable(v);
		}
		else
		{
			DatapoolVariable v = (DatapoolVariable)dp.getVariable(columnNumber);
			v.setName(columnNameString);
		}
	}
	private static String getDefaultColumnName(int originalIndex, IDatapool result)
	{
		// Returns the 1-based column number as text, so index 0 gives "1".
		return Integer.toString(originalIndex + 1);
	}
	/**
	 * Builds one record per logical row with a state machine over tokenize output, where
	 * delimiters and quote characters are separate tokens. State 0 collects plain text, state 1
	 * flushes a field at a delimiter, state 2 is inside quotes, and state 3 follows a quote inside
	 * a quoted field. In state 3 the quote is either a closing quote or the first half of a
	 * doubled quote.
	 */
	private static void parse(Vector vector, String delim, IDatapool result)
	{
		int i = 0;
		int s = vector.size();

		String s1, s2;

		XmlPersist	xmlPersist = new XmlPersist();

		while (i < s)
		{
			Vector v = tokenize((String)vector.elementAt(i++), delim, true);
			int vs = v.size();
			
			Vector fields = new Vector(vs);
			
			// atFieldStart ensures that a quote opens a quoted field only when it is the field's
			// first token.
			int state = 0;
			int j = 0;
			boolean atFieldStart = true;
			int jSize = v.size();
			int foo;
			s1 = "";
			while (j < jSize)
			{
				s2 = (String)v.elementAt(j);
				switch (state)
				{
				case 0 :
					// Entering state 1 does not advance j, so the next pass, in state 1, consumes
					// the delimiter token.
					if (s2.equals(delim))
					{
						state = 1; // delimiter
					}
					else if (s2.equals("\"") && atFieldStart)
					{
						state = 2; // leading "
						j++;
					}
					else
					{
						s1 = s1 + s2;
						++j;
					}
					atFieldStart = false;
					break;

				case 1 : // delimiter
					addElement(fields, s1, xmlPersist);
					s1 = "";
					atFieldStart = true;
					state = 0;
					++j;
					break;

				case 2 : // leading "
					// A quote that is the last token of the line ends the field. j then reaches
					// jSize, the loop exits, and the field is flushed after the loop.
					if (s2.equals("\""))
					{
						if (j == (jSize - 1))
						{
							state = 1; // delimiter
						}
						else
						{
							state = 3; // possible trailing "
						}
					}
					else
					{
						s1 = s1 + s2;
					}
					j++;

					// If a line ends inside quotes and more lines remain, the next line continues
					// the same field after an inserted line break: CRLF on Windows, LF elsewhere.
					// Empty lines add further breaks, and i advances so that consumed lines are
					// not parsed again.
					if ((state != 1) && (j == jSize) && (i < s))
					{
						foo = 0;
						while (foo == 0)
						{
							v = tokenize((String)vector.elementAt(i++), delim, true);
							j = 0;
							jSize = v.size();
							s1 = s1 + (OperatingSystem.isWindows() ? "\r\n" : "\n"); // end of line in middle quotes
							if ((jSize == 0) && (i != s))
							{
								foo = 0;
							}
							else
							{
								foo = 1;
							}
						}
					}
					break;

				case 3 : // possible trailing "
					// Trace of `"a""b",c`: the leading quote enters state 2, and a is added. The
					// next quote gives state 3, the following quote appends a literal quote and
					// returns to state 2, and b is added. The closing quote gives state 3 again,
					// and the comma flushes `a"b`.
					if (s2.equals(delim))
					{
						state = 1; // delimiter
					}
					else if (s2.equals("\""))
					{
						s1 = s1 + "\"";
						state = 2; // leading "
						j++;
					}
					else
					{
						// Any other token after a closing quote drops back to plain text without
						// being consumed, so `"ab"cd` yields abcd.
						atFieldStart = false;
						state = 0;
					}
					break;
				}
			}
			// The last field is always flushed. An empty line therefore yields one empty field,
			// and a trailing delimiter yields an empty last field.
			addElement(fields, s1, xmlPersist);
			
			int fieldCount = fields.size();
			int dpCount = result.getVariableCount();
			// Variables grow to the widest row seen so far, and a narrower row sets only its first
			// fieldCount cells.
			if (dpCount < fieldCount)
			{
				for (int k = dpCount; k < fieldCount; k++)
				{
					DatapoolVariable v1 = (DatapoolVariable)result.constructVariable();
					String columnName = getDefaultColumnName(k, result);
					v1.setName(columnName);
					result.appendVariable(v1);
				}
			}

			int ecCount = result.getEquivalenceClassCount();
			// The default equivalence class is created on the first record.
			if (ecCount == 0)
			{
				result.appendEquivalenceClass(result.constructEquivalenceClass());
				result.setDefaultEquivalenceClassIndex(0);
			}
			DatapoolEquivalenceClass ec = (DatapoolEquivalenceClass)result.getEquivalenceClass(result.getDefaultEquivalenceClassIndex());
			
			DatapoolRecord record = (DatapoolRecord)ec.constructRecord(null);
			for(int k = 0; k < fieldCount; k++)	{
				DatapoolCell c = (DatapoolCell)(record.getCell(k));
				c.setRawValue(fields.elementAt(k));
			}
			ec.appendRecord(record);
		}
	}
	private static void addElement(Vector fields, String s1, XmlPersist xmlPersist)
	{
		Object o;
		o = (Object)s1;
		// A value longer than two characters that is wrapped in angle brackets is tried as an
		// XML-persisted object. "<NULL>", which storeCSV writes for null cells, becomes null. If
		// persistence throws, the text is kept, and "<>" stays a string because of its length.
		int s1Size = s1 != null ? s1.length() : 0;
		if (s1Size <= 2 || (s1.charAt(0) != '<') || (s1.charAt(s1Size - 1) != '>'))
		{
			// Not an object, leave as string.
		}
		else
		{
			if (s1.equals("<NULL>"))
			{
				o = null;
			}
			else
			{
				try
				{
					Object	fromPersist = xmlPersist.persistFromString(s1);
					o = fromPersist;
				}
				catch (Throwable th)
				{
					// leave as string
				}
			}
		}
		fields.addElement(o);
	}
	private static Vector tokenize(String s, String delim, boolean returnDelims)
	{

		Vector	vector = new Vector(64);
	
		// A delimiter is matched by its first character and then by the full substring, and every
		// quote becomes its own token. Empty fields give adjacent delimiter tokens with no empty
		// string between them, so `a,,"b"` yields a , , " b ".
		char delim0 = delim.charAt(0);
		int	delimSize = delim.length();
		int tokenStart = 0;
		int i = 0;
		int size = s != null ? s.length() : 0;

		while (i < size)
		{
			char ch = s.charAt(i);
			if (ch == delim0 && (delimSize == 1 || s.substring(i, i + delimSize).equals(delim)))
			{
				if (tokenStart < i)
				{
					vector.addElement(s.substring(tokenStart, i));
				}

				if (returnDelims)
				{
					vector.addElement(delim);
				}				
				tokenStart = i + delimSize;
				// Sets i so that the ++i below lands on the first character after the delimiter.
				i = tokenStart - 1;
			}
			else if (ch == '"')
			{
				if (tokenStart < i)
				{
					vector.addElement(s.substring(tokenStart, i));
				}
				vector.addElement("\"");
				tokenStart = i + 1;
			}
			++i;
		}
		if (tokenStart < i)
		{
			vector.addElement(s.substring(tokenStart, i));
		}
		return vector;
	}
	
	private static void updateColumnCells(int index, Datapool result, IDatapoolSuggestedType dst)
    {
        // Only the seven listed wrapper class names lead to conversion; any other name returns
        // with no changes.
        String scn = dst.getSuggestedClassName();
		final int TO_INT = 1, TO_LONG = 2, TO_SHORT = 3, TO_BYTE = 4, TO_FLOAT = 5, TO_DOUBLE = 6, TO_BOOLEAN = 7;
        int type = 0;
        if(scn.equals("java.lang.Integer"))
			type = TO_INT;
		else if(scn.equals("java.lang.Long"))
			type = TO_LONG;
		else if(scn.equals("java.lang.Short"))
			type = TO_SHORT;
		else if(scn.equals("java.lang.Byte"))
			type = TO_BYTE;
		else if(scn.equals("java.lang.Float"))
			type = TO_FLOAT;
		else if(scn.equals("java.lang.Double"))
			type = TO_DOUBLE;
		else if(scn.equals("java.lang.Boolean"))
			type = TO_BOOLEAN;
		else
			return;
		int eCount = result.getEquivalenceClassCount();
		// In every equivalence class, the cell at index in each record is read through the
		// matching typed getter and replaced by the wrapper object.
		for (int j = 0; j < eCount; j++)
		{
			IDatapoolEquivalenceClass ec = (IDatapoolEquivalenceClass)result.getEquivalenceClass(j);
			int rCount = ec.getRecordCount();
			for (int k = 0; k < rCount; k++)
			{
				DatapoolRecord r = (DatapoolRecord)ec.getRecord(k);
				DatapoolCell c = (DatapoolCell)(r.getCell(index));
				try
				{
                    Object obj = null;
                    switch(type)
					{
						case TO_INT :
							obj = new Integer(c.getIntValue());
							break;
						case TO_LONG :
							obj = new Long(c.getLongValue());
							break;
						case TO_SHORT :
							obj = new Short(c.getShortValue());
							break;
						case TO_BYTE :
							obj = new Byte(c.getByteValue());
							break;
						case TO_FLOAT :
							obj = new Float(c.getFloatValue());
							break;
						case TO_DOUBLE :
							obj = new Double(c.getDoubleValue());
							break;
						case TO_BOOLEAN :
							obj = new Boolean(c.getBooleanValue());
							break;
					}
					if(obj != null)
					{
						c.setRawValue(obj);
					}
				}
				catch (Throwable t)
				{
					// Do not let a single unconvertible cell fail the whole conversion
					if (FtDebug.DEBUG)
					{
						debug.debug("CSV Conversion: unable to convert cell: " + t);
					}
				}
			}
		}
    }
	public static void storeCSV(IDatapool dp, File file, String delim, boolean columnHeaders)
	{
		try
		{
			// FileWriter uses the platform default encoding, and no byte-order mark is written.
			FileWriter writer = new FileWriter(file);
			try
			{
			int columnCount = dp.getVariableCount();
			// The header row is built by encodeColumn and quoted by clean.
			if (columnHeaders)
			{
				for (int i = 0; i < columnCount; i++)
				{
					if (i != 0)
					{
						writer.write(delim);
					}
					String string = encodeColumn(dp, i);
					String newString = clean(string,delim);
					writer.write(newString);
				}
				// Rows always end in CRLF, whatever the platform.
				writer.write("\r\n");
			}
			int eCount = dp.getEquivalenceClassCount();
			// Records from every equivalence class are written one after another with no boundary
			// between them, so loading puts them all into one class.
			for (int j = 0; j < eCount; j++)
			{
				DatapoolEquivalenceClass ec = (DatapoolEquivalenceClass)dp.getEquivalenceClass(j);
				int rCount = ec.getRecordCount();
				XmlPersist persist = new XmlPersist();
				for (int k = 0; k < rCount; k++)
				{
					IDatapoolRecord r = (IDatapoolRecord)ec.getRecord(k);
					for (int i = 0; i < columnCount; i++)
					{
						if (i != 0)
						{
							writer.write(delim);
						}
						Object obj = r.getCell(i).getCellValue();
						// A null cell becomes "<NULL>", which addElement reads back as null.
						// Primitives, as judged by FtReflection, are written with toString, other
						// objects go through XmlPersist, and if persisting throws, the object's
						// own toString is used.
						if (obj == null)
						{
							obj = "<NULL>";
						}
						else if (FtReflection.isPrimitive(obj.getClass()))
						{
							//do nothing
						}
						else
						{
							try
							{
								obj = persist.persistToString(obj);
							}
							catch (Throwable t)
							{
								// Do not let a single unpersistable item fail the whole write
							}
						}
					    String newString = clean(obj.toString(),delim);		
						writer.write(newString);
					}
					writer.write("\r\n");
				}
			}
			writer.flush();
			}
			finally
			{
				writer.close();
			}
		}
		catch (IOException e)
		{
			debug.stackTrace("IO Error persisting datapool in CSV format", e, 0);
			// A FileNotFoundException gets the file-not-found message with the path instead of the
			// generic I/O message.
			if (e instanceof FileNotFoundException)
			{
				throw new DatapoolException(Message.fmt("datapool.csv.filenotfound", file.getPath()));
			}
			throw new DatapoolException(Message.fmt("datapool.csv.io_error", e));
		}
	}
	/**
	 * Quotes a value that starts with a quote, contains the delimiter, or contains whitespace
	 * other than a plain space, and doubles any inner quotes. For example, `x,y` with delimiter
	 * "," becomes `"x,y"`, and a value with a tab is quoted too.
	 */
	private static String clean(String strValue,String delim)
	{
		boolean needQuotes = false;
		if (strValue == null)
		{
			return strValue;
		}
		int size = strValue.length();
		if (size > 0 && ( strValue.charAt(0)=='"' || strValue.indexOf(delim)>=0))
		{
			needQuotes=true;
		}
		else
        {
			for(int i=0;i < size ;i++)
			{
				char ch = strValue.charAt(i);
				if(ch != ' ' && Character.isWhitespace(ch))
				{
					needQuotes = true;
					break;
				}
			}
        }
		if(needQuotes )
		{
			strValue = '"'+strValue.replace("\"", "\"\"")+'"';
		}
		return strValue;
	}
	/**
	 * Builds header text as the name, then [description] if one is set. If only a suggested type
	 * is set, an empty [] placeholder is added so the type stays in the second bracket pair. For
	 * example, "Qty" with no description and type text T gives "Qty[][T]".
	 */
	private static String encodeColumn(IDatapool dp, int index)
	{
		String columnName = dp.getVariable(index).getName();
		if (columnName == null)
		{
			columnName = "";
		}
		DatapoolVariable variable = (DatapoolVariable)dp.getVariable(index);
		String description = variable.getDescription();
		DatapoolSuggestedType suggestedType = (DatapoolSuggestedType)variable.getSuggestedType();
		
		if (description != null)
		{
			columnName += "[" + description + "]";
		}
		else if (suggestedType != null)
		{
			columnName += "[]";
		}
		
		if (suggestedType != null)
		{
			columnName += encodeType(suggestedType);
		}
		return columnName;
	}
	/**
	 * Splits header text into a name, a description between the first "[" and "][", and a type
	 * between "][" and the last "]". Trace of "Qty[Count][T]": "[" is at 3 and "][" at 9, so the
	 * description is "Count", the name is "Qty", and the type text is "T".
	 */
	private static void decodeColumn(DatapoolVariable v, String string)
	{
		if (string == null)
		{
			return;
		}
		String name = string;
		String description = null;
		int firstOpenBracket = string.indexOf("[");
		DatapoolSuggestedType suggestedType = null;
		
		if (firstOpenBracket < 0)
		{
			// Nothing beyond name field.
		}
		else
		{
			int firstCloseBracket = string.lastIndexOf("]");
			int typeOpenBracket = -1;
			int typeCloseBracket = -1;
			
			int typeOpenBracket0 = string.indexOf("][", firstOpenBracket);
		
			if (typeOpenBracket0 > 0)
			{
				typeOpenBracket = typeOpenBracket0 + 2;
				typeCloseBracket = firstCloseBracket;
				firstCloseBracket = typeOpenBracket0;
			}
		
			description = "";
			
			// When "[" is the first character, the name stays the whole string. Whenever any "["
			// appears, the description is set, and it is empty if none is found.
			if ((firstOpenBracket > 0))
			{
				name = string.substring(0, firstOpenBracket);
				
				if ((firstCloseBracket > 1) && (firstOpenBracket < firstCloseBracket))
				{
					description = string.substring(firstOpenBracket + 1, firstCloseBracket);
				}
			}
			
			v.setDescription(description);
			
			if ((typeOpenBracket > 0) && (typeCloseBracket > 0))
			{
				IDatapoolSuggestedType decodedType = decodeType(string.substring(typeOpenBracket, typeCloseBracket));
				v.setSuggestedType(decodedType);
			}
		}
		
		v.setName(name);
	}

	/**
	 * The text comes from getTypeText. Codes 4 and 1 add the simple class name from XmlPersist,
	 * code 3 adds the comma-joined literals in brackets, and the whole result is wrapped in one
	 * more pair of brackets.
	 */
	private static String encodeType(DatapoolSuggestedType type)
	{
		int code = type.getSuggestedType();
		String typeText = DatapoolSuggestedType.getTypeText(code);
		// Types 4 and 1 carry a class name, type 3 carries enumeration literals
		if (code == 4 || code == 1)
		{
			String clsName = type.getSuggestedClassName();
			String decodedClsName = XmlPersist.getSimpleName(clsName);
			if (decodedClsName == null)
			{
				decodedClsName = clsName;
			}
			typeText += "[" + decodedClsName + "]";
		}
		else if (code == 3)
		{
			StringBuffer sb = new StringBuffer("[");
			String[] literals = type.getEnumerationLiterals();
			int size = literals != null ? literals.length : 0;
			for (int i = 0; i < size; i++)
			{
				if (i != 0)
				{
					sb.append(",");
				}
				sb.append(literals[i]);
			}
			sb.append("]");
			typeText += sb.toString();
		}
		return '[' + typeText + ']';
	}
	/**
	 * Reverses encodeType. The text before the first "[" is resolved by getTypeCode, class names
	 * are mapped back through getFullName, and literals are split on commas by tokenize. Returns
	 * null for an unknown code without brackets, or when the bracket content matches none of the
	 * shapes encodeType produces.
	 */
	private static IDatapoolSuggestedType decodeType(String stuff)
	{
		debug.debug("+++ decodeType: " + stuff);
		if (stuff == null)
		{
			return null;
		}
		int openBracket = stuff.indexOf("[");
		int code = 0;

		debug.debug("+++ decodeType: code: " + code);
		
		if (openBracket < 0)
		{
			code = DatapoolSuggestedType.getTypeCode(stuff.trim());
			if (code >= 0)
			{
				DatapoolSuggestedType suggestedType = new DatapoolSuggestedType(code);
				return suggestedType;
			}
		}
		else
		{
			code = DatapoolSuggestedType.getTypeCode(stuff.substring(0, openBracket));
			int closeBracket = stuff.lastIndexOf("]");
			if (FtDebug.DEBUG)
			{
				debug.debug("+++ decodeType: closeBracket: " + closeBracket);
				debug.debug("+++ decodeType: type: " + stuff.substring(openBracket + 1, closeBracket));
			}
			if ((closeBracket > 0) && (openBracket < closeBracket))
			{
				if (code == 4 || code == 1)
				{
					String clsName = stuff.substring(openBracket + 1, closeBracket);
					String fullName = (clsName != null ? XmlPersist.getFullName(clsName) : null);
					if (fullName == null)
					{
						fullName = clsName;
					}
					DatapoolSuggestedType suggestedType = new DatapoolSuggestedType(code, fullName);
					return suggestedType;
				}
				else if (code == 3)
				{
					Vector v = tokenize(stuff.substring(openBracket + 1, closeBracket), ",", false);
					int size = v.size();
					String[] literals = new String[size];
					for (int i = 0; i < size; i++)
					{
						literals[i] = (String)v.elementAt(i);
					}
					DatapoolSuggestedType suggestedType = new DatapoolSuggestedType(code, literals);
					return suggestedType;
				}
			}
		}
		return null;
	}
}
