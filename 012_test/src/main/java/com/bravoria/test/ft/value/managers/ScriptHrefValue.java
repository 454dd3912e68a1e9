/*
 * Converts a script Href, which holds a reference string, to and from persisted form, rates how
 * closely two references match, and describes the atHref script call that rebuilds one.
 * Persistence stores only the string, either under one name or in slot 0. The match score is built
 * up from the URL's host, path and fragment, so two references can score partly alike rather than
 * only 0 or 100.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Href;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;

import java.net.MalformedURLException;
import java.net.URL;

public class ScriptHrefValue implements IManageValueClass, IValueFactoryProvider
{
    private static final String CLASSNAME     = "com.bravoria.test.ft.script.Href";
    private static final String CANONICALNAME = ".script.Href";

    private static final String HREF = "Href";

    private static FtDebug debug      = new FtDebug("script");
    /**
     * Read once from an install option when the class loads, and true unless the option is set
     * otherwise. When true, compare drops the query part of each URL path and adds a host bonus.
     */
    private static boolean ignore_cgi = FtInstallOptions.getBooleanOption("rational.test.ft.href.ignore_cgi", true);

    public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
    {
        Href href = (Href)theObject;
        persist.write(ScriptHrefValue.HREF, href.getHref());
    }

    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
    {
        String href = (String)persist.read(0);
        return new Href(href);
    }

    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
    {
        String href = (String)persist.read(ScriptHrefValue.HREF);
        return new Href(href);
    }

    public int compare(Object left, Object right, ICompareValueClass nested)
    {
        if(left == right)
        {
            return 100;
        }
        if(left == null || right == null)
        {
            return 0;
        }
        // A plain equals match scores 100 and skips the URL weighing, which runs only when equals
        // fails.
        int value = left.equals(right) ? 100 : 0;
        if(value == 0)
        {
            URL url1 = null;
            URL url2 = null;
            // Each side may be an Href or a String. A String that does not parse as a URL, or a
            // value of any other type, leaves that side's URL null.
            if(left instanceof Href)
            {
                url1 = ((Href)left).getUrl();
            }
            else
            if(left instanceof String)
            {
                try
                {
                    url1 = new URL((String)left);
                }
                catch(MalformedURLException e)
                {
                    url1 = null;
                }
            }
            if(right instanceof Href)
            {
                url2 = ((Href)right).getUrl();
            }
            else
            if(right instanceof String)
            {
                try
                {
                    url2 = new URL((String)right);
                }
                catch(MalformedURLException e)
                {
                    url2 = null;
                }
            }
            if(url1 != null && url2 != null)
            {
                String file1 = url1.getFile();
                String file2 = url2.getFile();
                if(ScriptHrefValue.ignore_cgi)
                {
                    int indexQuery1 = file1.indexOf('?');
                    if(indexQuery1 != -1)
                    {
                        file1 = file1.substring(0, indexQuery1);
                    }
                    int indexQuery2 = file2.indexOf('?');
                    if(indexQuery2 != -1)
                    {
                        file2 = file2.substring(0, indexQuery2);
                    }
                    String host1 = url1.getHost();
                    String host2 = url2.getHost();
                    if(((host1 == null) ? host2 == null : host1.equals(host2)))
                    {
                        value += 20;
                    }
                }
                if(file1.equals(file2))
                {
                    String ref1 = url1.getRef();
                    String ref2 = url2.getRef();
                    // Both fragments absent counts as equal here, and so earns the full 80.
                    if(((ref1 == null && ref2 == null) || ((ref1 != null) && ref1.equals(ref2))))
                    {
                        value += 80;
                    }
                    else
                    {
                        value += 10;
                    }
                }
            }
            else
            if(url1 == null && url2 == null && ((left instanceof Href) && (right instanceof Href)))
            {
                String leftBlank = ((Href)left).getHref();
                String rightBlank = ((Href)right).getHref();
                if((leftBlank != null) && (rightBlank != null))
                {
                    value = (leftBlank.toLowerCase().equals(rightBlank.toLowerCase())) ? 100 : 0; // return 100 if both match ignoring case
                }
            }
        }
        return value;
    }

    public Object createValue(Object sourceToCopy)
    {
        return null;
    }

    public String getCanonicalName()
    {
        return ".script.Href";
    }

    public String getClassName()
    {
        return "com.bravoria.test.ft.script.Href";
    }

    public MethodSpecification getValueFactory(Object o)
    {
        Href href = (Href)o;
        Object[] args = {href.getHref()};
        // The raw reference string is the single argument of the atHref call.
        return MethodSpecification.scriptMethod("atHref", args);
    }
}
