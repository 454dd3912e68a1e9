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
Utilities used to construct datapools.
*/

public class DatapoolUtilities {
    private static final FtDebug debug = new FtDebug("datapool");


    /**
    Constructs a "degenerate" datapool from a table.<br>
    Normally users never work directly with Datapool objects (or IDatapool interfaces).<br>
    This method does not support multiple equivalence classes of differing dimensions.    
    */

    public static IDatapool constructDatapool(String[] variables, Object[][] data) {
        // Every variable is appended before the single equivalence class, so records built from
        // data find their columns. A null variables or data array gives zero columns or zero
        // records, not an error.
        Datapool dp = new Datapool();

        // construct and initialize the datapool variables

        int length;
        int varIndex;
        length = (variables != null)? variables.length: 0;
        for (varIndex = 0; varIndex < length; varIndex++) {

            IDatapoolVariable dpVar = dp.constructVariable();
            dpVar.setName(variables[varIndex]);
            dp.appendVariable(dpVar);
        }

        // care and feeding of the equivalence class

        IDatapoolEquivalenceClass dpEquivClass = dp.constructEquivalenceClass();
        dp.appendEquivalenceClass(dpEquivClass);


        length = (data != null)? data.length: 0;
        int row;
        for (row = 0; row < length; row++) {
            // A zero-length row is skipped, so it never becomes a record.
            if (data[row].length == 0) continue;
            IDatapoolRecord dpRecord = dpEquivClass.constructRecord(data[row]);

            // throw away return (unless we need to check for null) just appending populated record
            dpEquivClass.appendRecord(dpRecord);
        }

        return dp;
    }



    /**
    Loads datapool from a CSV file. The CSV file is expected to be made up of lines
    that are separated by a newline. The default separator used here is a comma (,),
    each entry is separated by a separator.
    This is not meant to be a full implementation of CSV parser, and thus the following
    restrictions have to be kept in mind when using it.
    <ul>
        <li>You need to use the CSV file specification for escapes, special characters etc. which is:
            <ul>
              <li>The value can be wrapped in double quotes (") if it contains line separators or whitespace.</li>
              <li>A quote inside a quoted value has to be escaped with another quote '"'</li>
            </ul>
        </li>
        <li>Using a tab separator, is allowed, but it does not guarantee good results.</li>
        <li>Throws a DatapoolException if file is not found.</li>
        <li>White space before and after single or double quotes is preserved, i.e. is uninterpreted. White space
        at start and end of the line is preserved.</li>
        <li>The blank lines will be added as new records.
        </li>
    </ul>
    <p>
    It also checks for the presence of a specification file with the following naming
    convention. If the file is named mydp.csv, then there should be a mydp.spc file in
    the same folder as the .csv file. Its field specifications section supplies the column
    names, and the line two lines before that section gives the separator character in hex.
    </p>
    @return The newly constructed Datapool.
    @param  csvFile the CSV file to be read and parsed
    */
    public static IDatapool  loadCSV(File csvFile)
    {
        // A null separator falls back to a comma, and the first row is kept as data.
        return loadCSV(csvFile, null, false);
    }

    /**
    Method similar to above, except an addition parameter is provided where the user can
    specify a separator.
    <p>
    The checking of the <code>.spc</code> file overrides the <code>separator</code> argument passed to this method.
    <p>
    The separators and entries are used in the same way as in the previous method.
    @return The newly constructed Datapool.
    @param csvFile        the CSV file to be read and parsed
    @param separator      the separator (if applicable) to be used to decode the entries.
    @param firstRowIsHeaders
    whether the first row of data is really column headers.
    */
    public static IDatapool    loadCSV(File csvFile, String separator, boolean firstRowIsHeaders)
    {
        // A null or missing file fails here, before any stream is opened.
        if (csvFile == null || ! csvFile.exists()) {
            throw new DatapoolException(Message.fmt("datapool.csv.filenotfound", csvFile));
        }
        IDatapool datapool = null;
        try {
            datapool = new Datapool();

            // An empty separator would make tokenize fail on separator.charAt(0), so it is
            // replaced by a comma as well.
            if (separator == null || separator.equals("")) {  // if null or ""
                separator = ",";
            }

            // check for the presence of a <file-name>.spc file
            String path = csvFile.getPath();
            // The spec file shares the CSV path with its suffix replaced by ".spc". When that file
            // exists, its separator overrides the argument.
            File spcFile = new File(FileManager.stripFileSuffix(path) + ".spc");
            if (spcFile.exists()) {
                FileInputStream spcInput = new FileInputStream(spcFile);
                BufferedReader spcReader = new BufferedReader(new InputStreamReader(spcInput));
                String line = null;
                String back1 = null;
                String back2 = null;

                // The states are 0 = looking for the begin marker, 1 = reading field lines, and 2
                // = finished. State 2 stops the loop on the next line read.
                int state = 0;

                try {
                while ((line = spcReader.readLine()) != null) {
                    if (state == 2) break;
                    switch (state) {
                        case 0 :
                            if (line.startsWith("*** BEGIN FIELD SPECIFICATIONS ***")) {
                                state = 1;
                                // the separator should be back2 and is hex.
                                if (back2 != null) {
                                    try {
                                        // back2 is the line two lines above the marker, read as
                                        // hex. For example "2C" is 44, which gives ','. If parsing
                                        // fails, the separator chosen so far is kept.
                                        int val = Integer.parseInt(back2, 16);
                                        separator = new String(new char[]{(char)val});
                                    }
                                    catch (Throwable t) {}
                                }
                            }
                            break;
                        case 1:
                            // Any line starting with "***" ends the field section. Every other
                            // line must be "index,name".
                            if (line.startsWith("***")) {
                                state = 2;
                            }
                            else setColumnName(line, datapool);
                            break;
                        case 2: break;
                    } // switch
                    // The history shifts after the switch, so back2 is two lines above the current
                    // line when the marker is tested.
                    back2 = back1;
                    back1 = line;
                } // while
                } finally {
                    spcReader.close();
                }
                // Column names came from the spec file, so the first CSV row is always data,
                // whatever the caller passed.
                firstRowIsHeaders = false;
            } // if

			/*
			 * Loading of CSV checks for a UTF-8 byte order mark; otherwise the
			 * platform default encoding is used.
			 */
			FileInputStream input = new FileInputStream(csvFile);
			InputStreamReader isr = null;

			// Check the Byte Order Marker (BOM) to see if this is UTF-8
			PushbackInputStream pbis = null;
			boolean useUTF = false;
			try {
				// The buffer holds three bytes, so all sniffed bytes can be pushed back and the
				// reader starts at the file's first byte.
				pbis = new PushbackInputStream(input, 3);
				byte[] bom = new byte[3];
				int nRead = pbis.read(bom, 0, 3);
				if (nRead != -1) {
					if ((nRead == 3) && (bom[0] == (byte) 0xEF) && (bom[1] == (byte) 0xBB) && (bom[2] == (byte) 0xBF)) {
						useUTF = true;	// the mark itself is not data
					} else {
						// "Unread" only the bytes actually read
						pbis.unread(bom, 0, nRead);
					}
				}
			} catch (IOException e) {
				// Something went wrong, assume the file is UTF
				useUTF = true;
			}

			// A stream error while sniffing also selects UTF-8. Without a BOM, the platform
			// default charset is used.
			if (useUTF) {
				isr = new InputStreamReader(pbis, "UTF-8");
			} else {
                isr = new InputStreamReader(pbis);
			}

  			BufferedReader reader = new BufferedReader( isr );
            String line = null;

            // We should parse all of them at once because of the pesky '"' confusing us.
            Vector lines = new Vector(100, 100);

            // All lines are buffered first, because a quoted value may continue onto later lines
            // and parse has to look ahead.
            try {
                while((line = reader.readLine()) != null)
                    lines.addElement(line);
            } finally {
                reader.close();
            }

            parse(lines, separator, datapool);

            // then look for column headers. If there are none, they will be defaults anyways
            if (firstRowIsHeaders) {
                // Headers are handled after parse, so a variable exists for every cell of row 0.
                // The row's text sets names, descriptions and types, and then the row is removed.
                DatapoolEquivalenceClass eqClass = (DatapoolEquivalenceClass)datapool.getEquivalenceClass(datapool.getDefaultEquivalenceClassIndex());
                DatapoolRecord record = (DatapoolRecord)eqClass.getRecord(0);
                if (record != null) {
                    int len = record.getCellCount();
                    for (int i = 0; i < len; i++) {
                        DatapoolVariable variable = (DatapoolVariable)datapool.getVariable(i);
                        decodeColumn(variable, record.getCell(i).getStringValue());
                    }
                    // the header row is not data
                    eqClass.removeRecord(0);
                }
            }
        }
        catch (IOException ioExc) {
            debug.stackTrace("Exception parsing Datapool", ioExc, 0);
            throw new DatapoolException(Message.fmt("datapool.csv.filereaderror", ioExc));
        }
        return datapool;
    }

    // Reads one specification line of the form "index,name" and names that column.
    private static void setColumnName(String line, IDatapool datapool) {
        // Indexes in the spec file start at 1. For example, "3,Price" on a datapool with no
        // columns adds columns "1" and "2" and then "Price". A line with fewer than two tokens or
        // a non-numeric index throws, and loadCSV does not catch that.
        StringTokenizer tok = new StringTokenizer(line, ",", false);
        String indexText = tok.nextToken();
        String headerText = tok.nextToken();
        int index = Integer.parseInt(indexText) - 1;
        int columnCount = datapool.getVariableCount();
        if (columnCount <= index) {
            IDatapoolVariable dpVar = null;
            for (int i = columnCount; i < index; i++) {
                dpVar = datapool.constructVariable();
                dpVar.setName(getDefaultColumnName(i, datapool));
                datapool.appendVariable(dpVar);
            }
            dpVar = datapool.constructVariable();
            dpVar.setName(headerText);
            datapool.appendVariable(dpVar);
        }
        else  ((DatapoolVariable)datapool.getVariable(index)).setName(headerText);
    }

    // returns "1", etc.
    private static String getDefaultColumnName(int colIndex, IDatapool datapool) {
        // The 0-based index becomes a 1-based name, so 0 gives "1".
        return Integer.toString(colIndex + 1);
    }

    // Note that each row will use the same number of columns as the maximum (matrix form).
    // This will only occur if we are using the default equivalence class.
    private static void parse(Vector lines, String separator, IDatapool datapool) {
        // Each line becomes one record in the default equivalence class. The column count grows to
        // the widest line seen so far. Quoted values may span lines, and a quoted line break is
        // written as the host OS line separator.
        int next = 0;
        int length = lines.size();
        XmlPersist xmlParser = new XmlPersist();

        while (next < length) {
            String line = (String)lines.elementAt(next++);
            Vector tokens = tokenize(line, separator, true);
            Vector elements = new Vector(tokens.size());
            // State 0 is plain text, 1 means a separator ends the element, 2 means inside quotes,
            // and 3 means a quote was just seen inside quotes.
            int state = 0;
            int index = 0;
            boolean first = true;   // whether this the very first token we are seeing
            int tokensLen = tokens.size();
            String element = "";
            while (index < tokensLen) {
                String token = (String)tokens.elementAt(index);
                switch (state) {
                    case 0:     // regular state, "first == true" means we just added a separator as token. "element" contains the partial string yet
                        // The separator token is not consumed here. State 1 consumes it.
                        if (token.equals(separator)) state = 1;
                        else if (token.equals("\"") && first) {
                            // A quote opens a quoted value only as the element's first token.
                            // Anywhere else it is kept as literal text.
                            state = 2;
                            index++;
                        }
                        else {
                            element += token;
                            index++;
                        }
                        first = false;
                        break;

                    case 1: // found a separator, end the element, start a new one
                        addElement(elements, element, xmlParser);
                        element = "";
                        state = 0;
                        first = true;   // starting a momentarily first token "separator now", i.e. if "element" not appended then it is "first"
                        index++;
                        break;

                    case 2:     // found a ", must be begin of the quoted string
                        // A quote that is the line's last token closes the value. Any other quote
                        // goes to state 3, which decides between a closing quote and a doubled
                        // one.
                        if (token.equals("\"")) {
                            if (index == tokensLen - 1)
                                state = 1;
                            else state = 3;
                        }
                        else element += token;
                        index++;
                        // More lines are pulled in only when a quoted value is still open at the
                        // end of a line and lines remain. For example, the lines "\"a" and "b\""
                        // give "a\nb" ("a\r\nb" on Windows).
                        if (state == 1 || index != tokensLen || next >= length) break;
                        // load the other lines until we finish the quoted element with another quote
                        boolean complete = false;
                        // Each blank line inside an open quoted value adds one more line break and
                        // is otherwise skipped. Reading stops at the last line.
                        while (! complete) {
                            line = (String)lines.elementAt(next++);
                            tokens = tokenize(line, separator, true);
                            index = 0;
                            tokensLen = tokens.size();
                            // tokensLen should not be 0
                            // but if it is, then we are loading the last element, so exit
                            element += OperatingSystem.isWindows() ? "\r\n" : "\n";
                            complete = tokensLen != 0 || next == length;
                        }
                        break;

                    case 3:         // found complete sequences of literal quotes ""
                        // Inside quotes, the separator is plain text. Only after a quote does it
                        // end the element, and it is left for state 1 to consume.
                        if (token.equals(separator)) {
                            // found ", separator. elements contains the element without latest + current. separator
                            state = 1;
                        }
                        else if (token.equals("\"")) {
                            // A doubled quote yields one literal quote, so "\"a\"\"b\"" gives a"b.
                            element += "\"";    // if token .equals ("\"")
                            state = 2;
                            index++;
                        }
                        else {
                            // something is amiss, we probably have [" data $], so we treat
                            // it as if we just started the quoted element. this should have worked
                            first = false;
                            // Text after a closing quote joins the same element unquoted, so
                            // "\"ab\"cd" gives abcd.
                            state = 0;
                        }
                        break;
                }
            }
            // The last element is always added. So "a," gives ["a", ""], and a blank line gives
            // one empty cell, which still makes a record.
            addElement(elements, element, xmlParser);
            int len = elements.size();
            int variableCnt = datapool.getVariableCount();
            if (variableCnt < len) {
                // add more columns
                for (int i = variableCnt; i < len; i++) {
                    DatapoolVariable dpVar = (DatapoolVariable)datapool.constructVariable();
                    String name = getDefaultColumnName(i, datapool);
                    dpVar.setName(name);
                    datapool.appendVariable(dpVar);
                }
            }
            // The equivalence class is created lazily by the first line. An empty file leaves the
            // datapool with none.
            if (datapool.getEquivalenceClassCount() == 0) {
                datapool.appendEquivalenceClass(datapool.constructEquivalenceClass());
                datapool.setDefaultEquivalenceClassIndex(0);
            }
            DatapoolEquivalenceClass equivClass = (DatapoolEquivalenceClass)datapool.getEquivalenceClass(datapool.getDefaultEquivalenceClassIndex());
            DatapoolRecord record = (DatapoolRecord)equivClass.constructRecord(null);    // cells created automatically
            for (int i = 0; i < len; i++) {
                DatapoolCell cell = (DatapoolCell)record.getCell(i);
                // The value may be null or a persisted object, as decided by addElement.
                cell.setRawValue(elements.elementAt(i));
            }
            equivClass.appendRecord(record);
        }
    }

    private static void addElement(Vector elements, String element, XmlPersist xmlParser) {
        Object value = element;
        if (element != null) {
            int length = element.length();
            // Only text wrapped in angle brackets and longer than two characters is treated as
            // XML, so "<>" stays a string. "<NULL>" maps to null, which matches what storeCSV
            // writes. If persisting fails, the original string is kept.
            if (length > 2 && element.charAt(0) == '<' && element.charAt(length - 1) == '>') {
                if (element.equals("<NULL>")) value = null;
                else try {
                    value = xmlParser.persistFromString(element);
                }
                catch (Throwable t) {}
            }
        }
        elements.addElement(value);
    }

    private static Vector tokenize(String line, String separator, boolean includeSeperator) {
        // The line is split into text runs, separator tokens (when includeSeperator is set) and
        // single quote tokens. Empty runs are never emitted. For example, a,"b" with "," gives [a,
        // ",", "\"", b, "\""]. A null line gives an empty Vector.
        Vector result = new Vector(64);
        char sep = separator.charAt(0);
        int sepLen = separator.length();
        int next = 0, first = 0;
        int length = (line != null)? line.length(): 0;
        while (next < length) {
            char ch = line.charAt(next);
            // The full separator is compared only when its first character matches.
            if (ch == sep && (sepLen == 1 || line.substring(next, next + sepLen).equals(separator))) {
                if (first < next) result.addElement(line.substring(first, next));
                if (includeSeperator) result.addElement(separator);
                first = next + sepLen;
                next = first - 1;   // -1 since at the end of the loop we add 1
            }
            else if (ch == '"') {
                if (first < next) result.addElement(line.substring(first, next));
                result.addElement("\"");
                first = next + 1;
            }
            next++;
        }
        if (first < next) result.addElement(line.substring(first, next));
        return result;
    }

    // the column already has cells set, and now we have to coerce them to the converted types
    private static void updateColumnCells(int column, Datapool datapool, IDatapoolSuggestedType type) {
        // Only these seven wrapper class names are converted. Any other suggested class leaves the
        // column untouched.
        int code = 0;
        String className = type.getSuggestedClassName();
        if (className.equals("java.lang.Integer")) code = 1;
        else if (className.equals("java.lang.Long")) code = 2;
        else if (className.equals("java.lang.Short")) code = 3;
        else if (className.equals("java.lang.Byte")) code = 4;
        else if (className.equals("java.lang.Float")) code = 5;
        else if (className.equals("java.lang.Double")) code = 6;
        else if (className.equals("java.lang.Boolean")) code = 7;
        else return;

        int ecCount = datapool.getEquivalenceClassCount();
        for (int i = 0; i < ecCount; i++) {
            IDatapoolEquivalenceClass ec = (IDatapoolEquivalenceClass)datapool.getEquivalenceClass(i);
            int recordCount = ec.getRecordCount();
            for (int j = 0; j < recordCount; j++) {
                DatapoolRecord record = (DatapoolRecord)ec.getRecord(j);
                DatapoolCell cell = (DatapoolCell)record.getCell(column);
                // A cell that fails to convert keeps its previous value, and the rest of the
                // column still converts.
                try {
                    Object value = null;
                    switch (code) {
                        case 1: value = new Integer(cell.getIntValue()); break;
                        case 2: value = new Long(cell.getLongValue()); break;
                        case 3: value = new Short(cell.getShortValue()); break;
                        case 4: value = new Byte(cell.getByteValue()); break;
                        case 5: value = new Float(cell.getFloatValue()); break;
                        case 6: value = new Double(cell.getDoubleValue()); break;
                        case 7: value = new Boolean(cell.getBooleanValue()); break;
                    }
                    if (value != null) cell.setRawValue(value);
                }
                catch (Throwable exc) {
                    if (FtDebug.DEBUG) debug.debug("CSV Conversion: unable to convert cell: " + exc);
                }
            }
        }
    }

    /**
    Stores the datapool contents in a CSV file using the specified separator
    and with or without column headers as indicated.
    The values in the cells are stored using the method <code>getCellValue().</code>
    The strings returned are handled using the following rules.
    <ul>
        <li><code>getCellValue()</code> returns the value in the cell in a primitive
        form (based on its type) or an object instance (based on the declared type).</li>
        <li>If the cellValue is <code>null</code>, "&lt;<code>NULL</code>&gt;" is stored in the CVS file.</li>
        <li>If the cellValue is a primitive (byte, short, int, long, float, double, char, string, null)
        the value of the primitive is stored. (Null is handles as previous rule)</li>
        <li>Otherwise, the cell value is expected to be a Java bean. The accessible
        fields of this object are stored in their primary form,
        and are encoded in XML. Strings are stored as is.
        The entire object is enclosed in angle brackets "&lt;&gt;" to indicate an object
        stored in an XML format.</li>
        <li>Every value is stored in a CVS format and wrapped in quotes as necessary.</li>
        <li>All other values are converted to strings using the default output convert and stored as is.</LI>
    </ul>
    <p>The resulting CSV file can contain multiple equivalence classes.
    </p>
    @param  datapool              the datapool to be stored.
    @param  csvFile               the file to which the CSV data is written
    @param  separator             the separator to use, PROPERLY ESCAPED.
    @param  firstRowIsHeaders     whether the first row contains column headers or not.
    */

    public static void storeCSV(IDatapool datapool, File csvFile, String separator, boolean firstRowIsHeaders) {
        // The header row comes first, then the records of every equivalence class with no marker
        // between classes. Lines always end with "\r\n", whatever the host OS.
        try {
            FileWriter writer = new FileWriter(csvFile);
            try {
            int colCnt = datapool.getVariableCount();
            if (firstRowIsHeaders) {
                for (int i = 0; i < colCnt; i++) {
                    if (i != 0) writer.write(separator);
                    writer.write(clean(encodeColumn(datapool, i), separator));
                }
                writer.write("\r\n");   // explicit
            }

            int ecCnt = datapool.getEquivalenceClassCount();
            for (int ec = 0; ec < ecCnt; ec++) {
                DatapoolEquivalenceClass equivClass = (DatapoolEquivalenceClass)datapool.getEquivalenceClass(ec);
                int rowCnt = equivClass.getRecordCount();
                XmlPersist xmlFormatter = new XmlPersist();

                for (int r = 0; r < rowCnt; r++) {
                    IDatapoolRecord record = (IDatapoolRecord)equivClass.getRecord(r);
                    for (int c = 0; c < colCnt; c++) {
                        if (c != 0) writer.write(separator);
                        Object val = record.getCell(c).getCellValue();
                        // A null cell is written as "<NULL>", which addElement reads back as null.
                        // Non-primitive values are persisted to XML, and if that throws, their
                        // toString is used.
                        if (val == null) val = "<NULL>";
                        else if (! (FtReflection.isPrimitive(val.getClass())))
                            try {val = xmlFormatter.persistToString(val);}
                            catch (Throwable t) {}
                        writer.write(clean(val.toString(), separator));
                    }
                    writer.write("\r\n");
                }
            }
            writer.flush();
            } finally {
                writer.close();
            }
        }
        catch (IOException ioExc) {
            debug.stackTrace("IO Error persisting datapool in CSV format", ioExc, 0);
            // A missing or unwritable file surfaces as FileNotFoundException and is reported with
            // its own message.
            if (ioExc instanceof FileNotFoundException) throw new DatapoolException(Message.fmt("datapoool.csv.filenotfound", csvFile.getPath()));
            throw new DatapoolException(Message.fmt("datapool.csv.io_error", ioExc));
        }
    }

    private static String clean(String value, String separator) {
        // A value is quoted if it starts with a quote, contains the separator, or contains
        // whitespace other than a plain space, such as a tab or line break. An empty value is
        // written with nothing between separators.
        if (value == null) return value;
        int length = value.length();
        boolean addQuotes = false;

        if (length > 0 && (value.charAt(0) == '\"' || value.indexOf(separator) >= 0)) {
            addQuotes = true;
        }
        else for (int i = 0; i < length; i++) {
            char ch = value.charAt(i);
            if (ch == ' ') continue;    // regular white space (otherwise whitespace is space as well)
            if (Character.isWhitespace(ch)) {
                addQuotes = true;
                break;
            }
        }
        if (addQuotes) value = '\"' + value.replace("\"", "\"\"") + '\"';
        return value;
    }

    // the type is added on the header row as well, using the format
    // ColumnName[description][type]
    private static String encodeColumn(IDatapool datapool, int column) {
        // Headers take the form Name[description][type]. For example, a variable with a type but
        // no description becomes "Name[]" followed by the bracketed type, so decodeColumn still
        // finds "][".
        String name = datapool.getVariable(column).getName();    // primitive name. auto generated names are the column numbers
        if (name == null) name = "";

        DatapoolVariable variable = (DatapoolVariable)datapool.getVariable(column);
        String description = variable.getDescription();
        DatapoolSuggestedType type = (DatapoolSuggestedType)variable.getSuggestedType();

        if (description != null) name += "[" + description + "]";
        else if (type != null) name += "[]";    // we don't have one, so just use the place-holder
        if (type != null) name += encodeType(type);
        return name;
    }

    /**
     * The type text runs from just after the first "][" to the last ']'. For example,
     * "Qty[count][T[C]]" gives name Qty, description count and type text "T[C]". If the field
     * starts with '[', the whole field stays the name.
     */
    private static void decodeColumn(DatapoolVariable variable, String field) {
        if (field == null) return;
        String name = field;
        int i = field.indexOf("[");
        if (i >= 0) {
            int j = field.lastIndexOf("]");
            // try to separate out the description and the type
            int typeStart = -1, typeEnd = -1;
            int k = field.indexOf("][", i);
            if (k > 0) {
                typeEnd = j;
                j = k;
                typeStart = k + 2;
            }

            String description = "";
            if (i > 0)  {
                // ColName[descr] pattern. so now we can read the description
                name = field.substring(0, i);
                if (j > 1 && i < j) description = field.substring(i + 1, j);
            }
            // Any field containing '[' resets the description, to "" when none is given.
            variable.setDescription(description);
            if (typeStart > 0 && typeEnd > 0) variable.setSuggestedType(decodeType(field.substring(typeStart, typeEnd)));
        }
        // here, if no description was found, the name is unchanged
        variable.setName(name);
    }

    // simplified format. [Type[Class]] or [Type[literal,...]]
    private static String encodeType(DatapoolSuggestedType type) {
        // For codes 1 and 4 a class name is appended, and for code 3 a comma-joined literal list,
        // all wrapped in one more pair of brackets. Literals are not escaped, and decodeType
        // splits them on commas.
        int code = type.getSuggestedType();
        String result = DatapoolSuggestedType.getTypeText(code);
        if (code == 4 || code == 1) {
            String className = type.getSuggestedClassName();
            String simpleClassName = XmlPersist.getSimpleName(className);
            // The simple name is used when XmlPersist knows one. decodeType maps it back through
            // getFullName.
            if (simpleClassName == null) simpleClassName = className;
            result += "[" + simpleClassName + "]";
        }
        else if (code == 3) {
            StringBuffer lits = new StringBuffer("[");
            String[] literals = type.getEnumerationLiterals();
            int len = (literals != null)? literals.length: 0;
            for (int i = 0; i < len; i++) {
                if (i != 0) lits.append(",");
                lits.append(literals[i]);
            }
            lits.append("]");
            result += lits.toString();
        }
        return '[' + result + ']';
    }

    // parses a type written by encodeType
    private static IDatapoolSuggestedType decodeType(String field) {
        debug.debug("+++ decodeType: " + field);
        // With no bracket, the whole trimmed text is the type name, and an unknown name gives
        // null. With a bracket, the name is the prefix and the argument lies between the first '['
        // and the last ']'.
        if (field == null) return null;
        int openBracket = field.indexOf("[");
        int code = 0;
        debug.debug("+++ decodeType: code: " + code);
        if (openBracket < 0) {
            code = DatapoolSuggestedType.getTypeCode(field.trim());
            if (code >= 0) return new DatapoolSuggestedType(code);
        }
        else {
            code = DatapoolSuggestedType.getTypeCode(field.substring(0, openBracket));
            int closeBracket = field.lastIndexOf("]");
            if (FtDebug.DEBUG) {
                debug.debug("+++ decodeType: closeBracket: " + closeBracket);
                debug.debug("+++ decodeType: type: " + field.substring(openBracket + 1, closeBracket));
            }
            if (closeBracket > 0 && openBracket < closeBracket) {
                if (code == 4 || code == 1) {
                    String className = field.substring(openBracket + 1, closeBracket);
                    String fullClassName = (className != null)? XmlPersist.getFullName(className): null;
                    if (fullClassName == null) fullClassName = className;
                    return new DatapoolSuggestedType(code, fullClassName);
                }
                else if (code == 3) {
                    Vector lits = tokenize(field.substring(openBracket + 1, closeBracket), ",", false);
                    int len = lits.size();
                    String[] literals = new String[len];
                    for (int i = 0; i < len; i++) {
                        literals[i] = (String)lits.elementAt(i);
                    }
                    return new DatapoolSuggestedType(code, literals);
                }
            }
        }
        return null;
    }

}
