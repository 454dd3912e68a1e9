/*
 * Converts script Href objects to and from a persisted form as one string under the key "Href",
 * and scores how close two links are. compare accepts an Href or a plain string on either side.
 * Equal objects score 100. Otherwise each side is turned into a java.net.URL, from Href.getUrl or
 * by parsing the string, and the two URLs are graded by their file part and anchor. A value of
 * neither type, or a string that does not parse as a URL, yields no URL and ends with a score of
 * 0.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Href;
import com.bravoria.test.ft.util.FtDebug;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * This class handles persisting a com.bravoria.test.ft.script.Href object
 * 
 */
public class ScriptHrefValue
    implements IManageValueClass
{
    // names we give to written data elements
    private static final String CLASSNAME       = "com.bravoria.test.ft.script.Href";

    // the name to use for the value container in a persisted form
    private static final String VALUECLASSNAME  = ".script.Href";

    // values used in persistent form
    private static final String HREF            = "Href";

    private static FtDebug debug = new FtDebug("script");

    /**
     * Construct a new marshaller object
     */
    public ScriptHrefValue ()
    {

    }

    /**
     * Write out the object state to the given persistence object
     * 
     * @param obj Object to persist
     * @param pOut the abstract destination that the data will be written to
     */
    public void persistOut(Object obj, IPersistOut pOut, IAuxiliaryDataManager parentManager)
    {
        Href href = (Href) obj;
        // Only the string form of the link is written.
        pOut.write(HREF, href.getHref());
    }

    /**
     * Read the object state from the given persistence object
     * 
     * @param pIn abstract data source to read from
     * return a reconstructed object graph built from the persistence data
     */
    public Object persistIn(IPersistIn pIn, IAuxiliaryDataManager parentManager)
    {
        // Position 0 must hold a String or null. Both readers rebuild the Href from that string.
        String s = (String) pIn.read(0);
        return new Href(s);
    }

    /**
     * @copy persistIn
     */
    public Object persistIn(IPersistInNamed pIn, IAuxiliaryDataManager parentManager)
    {
        String s = (String) pIn.read(HREF);
        return new Href(s);
    }

    /**
     * Inspect an object graph and compare to the last persisted object graph.
     * Return a number that indicates the degree that the first object matches the second object.
     * <p>
     * Equal objects score 100. Otherwise both values are turned into URLs: if the file names
     * and anchors match the score is 80, if only the file names match the score is 10.
     * <p>
     * Any other case results in no match.
     * 
     * @param first an object to inspect
     * @param second the previously persisted object graph to compare against
     * @param cv if the object being verified contains objects that also implement IVerificationEngine
     *           then the 2 object graphs shall be inspected via the 'cv' callback in order to compare
     *           the embedded object graphs
     * return an integer value in the range 0..100 
     */
    public int compare(Object first, Object second, ICompareValueClass cv)
    {
        // Href objects supply their underlying URL's, String values are parsed as URL's
        // else dont match

        if( first == second)
        {
            // The same reference, or both being null, scores 100.
            return 100;
        }

        if( first == null || second == null )
        {
            // A single null scores 0.
            return 0;
        }

        // equals is tried first, so two equal strings, or an Href equal by its own equals, score
        // 100 without any URL parsing.
        int score = first.equals(second) ? 100 : 0;
        if( score != 100 )
        {
            // Each URL stays null unless its side is an Href or a string that parses, and a null
            // URL on either side leaves the score at 0.
            URL url1 = null;
            URL url2 = null;
            if( first instanceof Href )
            {
                Href href1 = (Href) first;
                url1 = href1.getUrl();
            }
            else if( first instanceof String )
            {
                String s = (String) first;
                try
                {
                    // new URL needs a recognised protocol, so a bare "page.html" throws
                    // MalformedURLException and leaves url1 null.
                    url1 = new URL(s);
                }
                catch(MalformedURLException ex)
                {
                    // reset url to null since not a valid URL
                    url1 = null;
                }
            }
            if( second instanceof Href )
            {
                Href href2 = (Href) second;
                url2 = href2.getUrl();
            }
            else if( second instanceof String )
            {
                String s = (String) second;
                try
                {
                    // The second side is parsed the same way, and a string that does not parse
                    // leaves url2 null.
                    url2 = new URL(s);
                }
                catch(MalformedURLException ex)
                {
                    // reset url to null since not a valid URL
                    url2 = null;
                }
            }

            // work with url's if they exist
            if( url1 != null && url2 != null )
            {
                // check that there is a similarity between URL file names

                String file = url1.getFile();
                // getFile gives the path plus any query but not the host or protocol, so links on
                // different hosts with the same path and query still reach the anchor check.
                if( file.equals(url2.getFile()))
                {
                    // check anchors
                    String ref1 = url1.getRef();
                    String ref2 = url2.getRef();
                    // Anchors match when both are absent or when they are equal. The same file
                    // with the same anchor scores 80, and the same file with different anchors
                    // scores 10. A different file keeps the score at 0.
                    if( ( ref1 == null && ref2 == null ) || ( ref1 != null && ref1.equals(ref2) ) )
                    {
                        // 80 rather than 100, so a full score is kept for values that are equal
                        // outright.
                        score = 80;
                    }
                    else
                    {
                        // give 10 points for having the same filename
                        score = 10;
                    }
                }
            }
        }

        // The result is always one of 100, 80, 10 or 0.
        return score;
    }

    /**
     * Create a value object out of a non value object 
     */
    public Object createValue(Object obj)
    {
        return null;
    }

    /**
     * @return name of the value class
     */
    public String getCanonicalName()
    {
        return VALUECLASSNAME;
    }

    /**
     * @return name of the real class this marshaller represents
     */
    public String getClassName()
    {
        return CLASSNAME;
    }
}
