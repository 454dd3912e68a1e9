/*
 * Rewrites an XML log in one SAX pass. Each element and text chunk of the source goes to listeners
 * chosen by element name, which write through a serializer into a second file. endDocument then
 * moves that file over the source. Most elements are copied with their attributes and text. An
 * IterId element's text is swapped for the stored verdict keyed by that text, and the
 * PreExecutionInfo, PostExecutionInfo and ApplicationsInfo elements get fresh content from the log
 * structure as they open. Construct first, then call parse(); the handler holds one output and one
 * input stream, so each instance serves a single run.
 */
package com.ibm.rational.test.ft.log;

import com.bravoria.test.ft.sys.XmlUtfSerializer;
import com.bravoria.test.ft.util.FtDebug;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class LogParser extends DefaultHandler
{
	/**
	 * Shared by all instances and created when the class loads, so the constructor's setup branch
	 * runs only if this field has been set to null.
	 */
	static SAXParserFactory parserFactory = SAXParserFactory.newInstance();
  final FtDebug debug = new FtDebug("log");
  XMLReader xmlReader;
  XmlUtfSerializer serializer;
  BufferedOutputStream output;
  FileInputStream fis;
  /**
   * Maps a qualified element name to the listeners that handle it; names with no entry fall back
   * to defaultListener.
   */
  HashMap<String,ArrayList<FragmentListener>> fragsListeners;  
  ArrayList<FragmentListener> defaultListener;
  /**
   * Listeners of the most recent start tag; text events are sent to these.
   */
  ArrayList<FragmentListener> currentListeners;  
  /**
   * Keyed by the trimmed text of an IterId element.
   */
  HashMap<String,IterationVerdict> allVerdictMap;
  File xmlLog;
  /**
   * Temporary target of the rewrite, moved over xmlLog when the document ends.
   */
  File destLog; 
  NewXmlLog logStruct;  
  
  public LogParser(File srcLog, File outputFile, HashMap<String, IterationVerdict > verdictMap, NewXmlLog xmlLogStruct)
  {  	
  	try {
  		this.xmlLog = srcLog;
  		allVerdictMap = verdictMap;   
  		logStruct = xmlLogStruct;
  		this.destLog = outputFile;  
  		// Creates or truncates the destination right away, even if parse() is never called. A
  		// failure here is only logged and leaves serializer null, which makes parse() do nothing.
  		FileOutputStream outStream = new FileOutputStream(destLog);
  		output = new BufferedOutputStream(outStream);
  		if(output != null)
  			serializer = new XmlUtfSerializer(output, true);
    }
    catch (IOException exc) {
      debug.stackTrace("Error in LogParser", exc, 0);
    }  		
    try {
      if(parserFactory == null)
      {
      	parserFactory = SAXParserFactory.newInstance();
      	parserFactory.setNamespaceAware(true);
      	parserFactory.setValidating(false);
      }
      SAXParser parser = parserFactory.newSAXParser(); 
      xmlReader = parser.getXMLReader();
      // Keep external entities out of the parsed log
      try {
        // If the reader rejects either feature, the error is logged and construction goes on with
        // the reader as it is.
        xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      } catch (SAXException e) {
        debug.stackTrace("Error in obtaining SAXParser", e, 0);
      }
      xmlReader.setContentHandler (this);
      // The map must be filled before parsing, since every start tag looks it up.
      registerFragmentListeners();
    }    
    catch (ParserConfigurationException e)
    {
      debug.stackTrace("Error in obtaining SAXParser", e, 0);        
    }
    catch (SAXException e)
    {
      debug.stackTrace("Error in obtaining SAXParser", e, 0);
    }
  }
  
  public void parse()
  {
  	// Any setup failure or a missing source file turns the call into a silent no-op.
  	if(xmlReader != null && serializer != null && xmlLog != null && xmlLog.exists())
  	{
  		try {
  			this.fis = new FileInputStream(xmlLog);
  			xmlReader.parse(new InputSource(fis));
  		}
  		catch ( FileNotFoundException e)
  		{
  			debug.stackTrace("Error in parsing log file", e, 0);
  		} catch (IOException e) {
  			debug.stackTrace("Error in parsing log file", e, 0);
      } catch (SAXException e) {
  			debug.stackTrace("Error in parsing log file", e, 0);
  		} finally {
  			try {
  				if(fis != null)
  					fis.close();
  				output.close();
  			} catch (IOException e) {
  				debug.stackTrace("Error in parsing log file", e, 0);
  			}
  		}
  	}  	
  }  
  
  public void characters(char[] ch, int start, int length)throws SAXException
  { 	
  	// Whitespace-only chunks are dropped and the rest trimmed, so indentation between tags never
  	// reaches the output. A run of text the parser splits into several calls reaches the listeners
  	// as several trimmed pieces.
  	String data = new String(ch, start, length).trim();
  	if(data.length() > 0)
  	{
  		if(currentListeners != null)
  		{
  			for (FragmentListener fragLis : currentListeners) {
					fragLis.run(data);				}
  			return;
  		}
  	}
  }  
  /**
   * Order matters: the serializer is ended and the output flushed and closed before the rename,
   * and the input stream is closed before the source is replaced, so neither file is still held
   * open. The rename then puts the rewritten log at the source path.
   */
  public void endDocument() throws SAXException	{  	
  	try {
			serializer.endDocument();
			output.flush();
			output.close();
			// The input stream is opened in parse() and closed here, after the whole document
			// has been read, or in parse() if parsing fails.
			fis.close();
			String xmlLogPath = xmlLog.getAbsolutePath();
			// REPLACE_EXISTING is needed because the source still exists here. Without it the move
			// fails, the error is only logged, and the rewritten copy stays at destLog. Only a
			// parse that reaches this point rewrites the source.
			Files.move(destLog.toPath(), new File(xmlLogPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			debug.stackTrace("Error in endDocument", e, 0);
		}
	}
	
  public void startDocument() throws SAXException {  
  	try {
  		serializer.startDocument();
		} catch (IOException e) {
			debug.stackTrace("Error in startDocument", e, 0);
		}
  	super.startDocument();
  }
  
  /**
   * Dispatches to the listeners registered for the closing element's name.
   */
  public void endElement(String uri, String localName, String name)throws SAXException
  { 
  	if(currentListeners != null)
  	{
  	  // Looks the listeners up again by the closing tag's name instead of using currentListeners,
  	  // which may by now belong to a nested child. This way each element is closed by the same
  	  // listeners that opened it.
  	  for (FragmentListener fragLis : getFragListeners(name)) 
  	  	fragLis.endElement(uri, localName, name);
  	}
  }  
  public void startElement(String uri, String localName, String name, Attributes attributes)throws SAXException
  { 
  	// Listeners are picked by the qualified element name, and the choice stays in effect for text
  	// until the next start tag.
  	currentListeners = getFragListeners(name);
  	if(currentListeners != null)
  	{
  	  for (FragmentListener fragLis : currentListeners) 
  	  	fragLis.startElement(uri, localName, name, attributes);
  	}
  }

  /**
   * Registers one listener per special element name, each in a one-element list. The default list
   * is kept outside the map and is reached only through the fallback in getFragListeners.
   */
  private void registerFragmentListeners()
  {
  	fragsListeners = new HashMap<String,ArrayList<FragmentListener> >();
  	FragmentListener genericFragLis = new IterationVerdictListener();
  	ArrayList<FragmentListener> fListeners = new ArrayList<FragmentListener>(1);
  	fListeners.add(genericFragLis);
  	fragsListeners.put(genericFragLis.getFragmentName(), fListeners); 
  	
  	genericFragLis = new PreExecutionEventFragmentListener();
  	fListeners = new ArrayList<FragmentListener>(1);
  	fListeners.add(genericFragLis);
  	fragsListeners.put(genericFragLis.getFragmentName(), fListeners); 
  	
  	genericFragLis = new PostExecutionEventFragmentListener();
  	fListeners = new ArrayList<FragmentListener>(1);
  	fListeners.add(genericFragLis);
  	fragsListeners.put(genericFragLis.getFragmentName(), fListeners);
  	
  	genericFragLis = new ApplicationInfoFragmentListener();
  	fListeners = new ArrayList<FragmentListener>(1);
  	fListeners.add(genericFragLis);
  	fragsListeners.put(genericFragLis.getFragmentName(), fListeners);
  	
  	defaultListener = new ArrayList<FragmentListener>(1);
  	defaultListener.add(new DefaultFragmentListener());
  }
  
  private ArrayList<FragmentListener> getFragListeners(String fragName)
  {
  	// Never returns null once registerFragmentListeners has run.
  	ArrayList<FragmentListener> retVal = fragsListeners.get(fragName);
  	if(retVal != null) return retVal;
  	else return defaultListener;
  }
 
  /**
   * Callbacks for one element name: startElement and endElement at its tags, and run with each
   * trimmed text chunk while it is the latest opened element.
   */
  private interface FragmentListener
  {
  	public void startElement(String uri, String localName, String name, Attributes attributes);
  	
  	public void run(String data);  	
  	
  	public void endElement(String uri, String localName, String name);
    
    public String getFragmentName();
  }

  /**
   * Writes nothing for the IterId tags themselves. Its text is replaced by the persisted verdict,
   * or dropped when the map has no entry for it.
   */
  private class IterationVerdictListener implements FragmentListener
  {
  	public void run(String data)
  	{
  		IterationVerdict iterVerdict = allVerdictMap.get(data);
  		if(iterVerdict != null)
  			XmlFragmentUtility.persistVerdict(iterVerdict, serializer);
  	}  
  	
  	public void endElement(String uri, String localName, String name){ }

    public void startElement(String uri, String localName, String name, Attributes attributes) { }

    public String getFragmentName() { return "IterId"; }
  }

  /**
   * Opens the element without its source attributes and writes the pre-execution summary event
   * first. Direct text is dropped, while child elements still go through the default listener and
   * land after the new event.
   */
  private class PreExecutionEventFragmentListener implements FragmentListener
  {
  	public void run(String data) { }

    public String getFragmentName() { return "PreExecutionInfo"; }

    public void endElement(String uri, String localName, String name) {
      try {
  			serializer.endElement(name);
  		} catch (IOException e) {
  			debug.stackTrace("Error in endElement", e, 0);
  		}
      
    }

    public void startElement(String uri, String localName, String name, Attributes attributes) {
      try {
        serializer.startElement(name, null, true);        
        XmlFragmentUtility.persistEvent(logStruct.getSummaryEvent("key_pre_execution_start"), serializer, true);
      } catch (IOException e) {
        debug.stackTrace("Error in PreExecutionEventFragmentListener", e, 0);
      }
    }
  }

  /**
   * Same pattern as the pre-execution listener, using the post-execution summary event.
   */
  private class PostExecutionEventFragmentListener implements FragmentListener
  {
  	public void run(String data) { }

    public String getFragmentName() { return "PostExecutionInfo"; }

    public void endElement(String uri, String localName, String name) {
      try {
  			serializer.endElement(name);
  		} catch (IOException e) {
  			debug.stackTrace("Error in PostExecutionEventFragmentListener endElement", e, 0);
  		}
    }

    public void startElement(String uri, String localName, String name, Attributes attributes) {
      try {
        serializer.startElement(name, null, true);        
        XmlFragmentUtility.persistEvent(logStruct.getSummaryEvent("key_post_execution_end"), serializer, true);
      } catch (IOException e) {
        debug.stackTrace("Error in PostExecutionEventFragmentListener startElement", e, 0);
      }
    }
  }

  private class ApplicationInfoFragmentListener implements FragmentListener
  {
  	public void run(String data) { }

    public String getFragmentName() { return "ApplicationsInfo"; }

    public void endElement(String uri, String localName, String name) {
      try {
  			serializer.endElement(name);
  		} catch (IOException e) {
  			debug.stackTrace("Error in ApplicatoinInfoFragmentListener endElement", e, 0);
  		}
    }

    public void startElement(String uri, String localName, String name, Attributes attributes) {
      try
      {
        serializer.startElement(name, null, true);
        // One application entry is written per stack element, in the stack's iteration order from
        // bottom to top.
        Stack<ApplicationInfo> appInfoStack = logStruct.getApplicationsInfo() ;
        for (ApplicationInfo app : appInfoStack) {
          XmlFragmentUtility.persistApplication(app.getConfiguredName(), app.getDesc(), app.getDomain(), app.getArgs(), app.getExec(), app.getWorkDir(), serializer);
        }
      }
      catch (IOException e)
      {
        debug.stackTrace("Error in ApplicationInfoFragmentListener startElement", e, 0);
      }
    }
  }

  /**
   * Copies any element it receives unchanged, apart from the trimming of text.
   */
  private class DefaultFragmentListener implements FragmentListener
  {
    public void endElement(String uri, String localName, String name) {
      try {
  			serializer.endElement(name);
  		} catch (IOException e) {
  			debug.stackTrace("Error in endElement", e, 0);
  		}
    }

    public void run(String data) {
    	try {
        serializer.writeUTF(data);
      } catch (IOException e) {
        debug.stackTrace("Error in FragmentListener run", e, 0);
      }
    }

    public void startElement(String uri, String localName, String name, Attributes attributes) {
      try {
        // Attributes are flattened into name/value pairs: two attributes a=1 and b=2 give [a, 1,
        // b, 2].
        String[] attrs = new String[attributes.getLength() * 2];
        for (int i = 0; i < attributes.getLength(); i++) {
          attrs[2 * i] = attributes.getQName(i);
          attrs[2 * i + 1] = attributes.getValue(i);
        }
        serializer.startElement(name, attrs, true);
      } catch (IOException e) {
        debug.stackTrace("Error in startElement", e, 0);
      }
    }

    public String getFragmentName() { return ".*"; }
  }
}
