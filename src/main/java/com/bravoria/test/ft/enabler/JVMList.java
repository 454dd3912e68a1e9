/*
 * Keeps an ordered Vector of JVM entries and lets callers fill, look up, enable, disable, remove
 * and label them. Entries come in two ways: setDirs turns directory names into JVMs only when
 * JVM.validateFile accepts them and adds them through appendJVM, which skips entries equal to one
 * already listed, while addJVM rejects entries whose name or expanded path is already present.
 * Lookups by name, expanded path or root dir are case-insensitive linear scans that return the
 * first match. The index-based methods all use the Vector's positions, so a removal shifts the
 * indexes of every later entry.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.Vector;

/**
* For creating lists of JVMs
* @see JVM
*/

public class JVMList
{
    private FtDebug debug = new FtDebug("rational_ft");

    /**
     * Holds only JVM objects, since every read casts to JVM; getJVMs returns this same Vector, so
     * a caller's changes to it change this list.
     */
    private Vector myJVMs;
    
    
    public JVMList()
	{
		myJVMs = new Vector();
	}


	/**
	* @return Length
	*/

	public int length()
	{
		return myJVMs.size();
	}


	/**
	* @return Vector
	*/

    public Vector getJVMs()
    {
        return myJVMs;
    }


    /**
    * setDirs
    * @param dirs
    */

    public void setDirs(String dirs [])
    {
        // A null array throws NullPointerException; names that do not exist on disk are skipped
        // before validation, and the root returned by validateFile, not the given name, becomes
        // the JVM's directory.
        for (int i = 0; i < dirs.length; i++)
        {
            File f = new File(dirs[i]);
            if (f.exists())
            {
                File root = JVM.validateFile(f);
                if (root != null)
                {
                    JVM fo = new JVM();
                    fo.setDir(root);
                    appendJVM(fo);
                }
            }
        }

    }


    /**
    * setDirs
    * @param dirs
    */

    public void setDirs(File dirs [])
    {
        // Unlike the String version there is no exists check here, so every File goes straight to
        // validateFile.
        for (int i = 0; i < dirs.length; i++)
        {
            File root = JVM.validateFile(dirs[i]);
            if (root != null)
            {
                JVM fo = new JVM();
                fo.setDir(root);
                appendJVM(fo);
            }
        }
    }


    /**
    * append
    * @param fo
    * @return Integer value
    */

    public int append(JVMList fo)
    {
        // Returns the index reported for the last entry of fo, which is the new position or the
        // position of an equal entry already present, or -1 when fo is empty.
        int iRval = -1;
        int iLimit = fo.myJVMs.size();
        for (int i = 0; i < iLimit; i++)
            iRval = appendJVM((JVM) fo.myJVMs.elementAt(i));

        return iRval;
    }


    /**
    * appendJVM
    * @param fo
    * @return Integer value
    */

    public int appendJVM(JVM fo)
    {
        // iIndex starts at the size to mean "not found"; the loop does not stop early, so with
        // several equal entries the last match wins. Example: three entries with a match at 1
        // returns 1 and adds nothing, while no match appends at 3 and returns 3.
        int iIndex = myJVMs.size();
        int iLimit = myJVMs.size();
        for (int i = 0; i < iLimit; i++)
        {
            if (((JVM) myJVMs.elementAt(i)).equals(fo))
                iIndex = i;
        }
        if (iIndex == iLimit)
        {
            myJVMs.addElement(fo);
            // setName receives this list only after the entry has been added, and only for new
            // entries.
            fo.setName(this);
        }
        return iIndex;
    }


	/**
	* @param fo
	*/

	public void addJVM(JVM fo)
	{
		String name = fo.getName();
		String rootDir = fo.getExpandedPath();

        JVM foByName = getJVM(name);
        JVM foByPath = (rootDir == null) ? null : getJVMByPath(rootDir);

        // An entry is considered only when neither its name nor its expanded path is already
        // listed; otherwise it is silently dropped.
        if (foByName == null && foByPath == null)
        {
    		// fixup the path
    
    		String path = fo.getPath();
    		String expPath = fo.getExpandedPath();
    		// Entries with no expanded path, or whose expanded path fails validation, are also
    		// dropped without notice.
    		if (expPath != null)
    		{
    			File f = JVM.validateFile(new File(expPath));
    			if (f != null)
    			{
    				if ((JVM.relative_path != null) && (JVM.relative_path.length() > 0))
    				{
    					// Appends the shared static JVM.relative_path to the stored path; for
    					// example, path "C:\jdk" and relative_path "jre" become "C:\jdk\jre" on
    					// Windows.
    					String newPath = path+File.separator+JVM.relative_path;
    					fo.setPath(newPath);
    				}
    				// Add it only if no JVM with the fixed-up path is listed yet
    				if (getJVMByPath(fo.getExpandedPath())==null)
    					myJVMs.addElement(fo);
    			}
    		}
        }
	}


    /**
    * remove
    * @param n
    */

    public void remove(int n)
    {
        // An index outside 0 to size-1 throws ArrayIndexOutOfBoundsException.
        myJVMs.removeElementAt(n);
    }


    /**
    * remove
    * @param n
    */

    public void remove(int n [])
    {
        // Indexes refer to positions before any removal; after each removal every later index
        // greater than the removed one is decremented so that it still names the same element.
        // Example: {1, 3} on five entries removes entry 1, turns 3 into 2, then removes what was
        // entry 3. The caller's array is modified, and a repeated index such as {2, 2} is not
        // decremented, so it removes two different entries.
        for (int i = 0; i < n.length; i++)
        {
            myJVMs.removeElementAt(n[i]);
            for (int j = i + 1; j < n.length; j++)
                if (n[j] > n[i])
                    n[j]--;
        }

    }


    /**
    * getJVM
    * @param name
    * @return Java Virtual Machine
    */

    public JVM getJVM(String name)
    {
        // Stops at the first case-insensitive name match and returns null when none is found.
        JVM fo = null;
        Vector jvms = getJVMs();
        if (jvms != null)
        {
            int iLimit = jvms.size();
            for (int i = 0; i < iLimit && fo == null; i++)
                if (name.equalsIgnoreCase(((JVM) jvms.elementAt(i)).getName()))
                    fo = (JVM) jvms.elementAt(i);
        }
        return fo;
    }


    /**
    * getJVMByPath
    * @param path
    * @return Java Virtual Machine
    */

    public JVM getJVMByPath(String path)
    {
        // Same scan as getJVM(String), but against each entry's expanded path.
        JVM fo = null;
        Vector jvms = getJVMs();
        if (jvms != null)
        {
            int iLimit = jvms.size();
            for (int i = 0; i < iLimit && fo == null; i++)
                if (path.equalsIgnoreCase(((JVM) jvms.elementAt(i)).getExpandedPath()))
                    fo = (JVM) jvms.elementAt(i);
        }
        return fo;
    }


    /**
    * getJVMByRootDir
    * @param jvmDir
    * @return Java Virtual Machine
    */

    public JVM getJVMByRootDir(String jvmDir)
    {
        // Same scan against each entry's root directory.
        JVM fo = null;
        Vector jvms = getJVMs();
        if (jvms != null)
        {
            int iLimit = jvms.size();
            for (int i = 0; i < iLimit && fo == null; i++)
            {
                if (jvmDir.equalsIgnoreCase(((JVM) jvms.elementAt(i)).getRootDir()))
                    fo = (JVM) jvms.elementAt(i);
            }
        }
        return fo;
    }


    /**
    * getJVM
    * @param n
    * @return Java Virtual Machine
    */

    public JVM getJVM(int n)
    {
        // Out-of-range indexes return null instead of throwing.
        if (n >= 0 && n < myJVMs.size())
            return (JVM) myJVMs.elementAt(n);
        else
            return null;
    }


    /**
    * enable
    */

    public void enable()
    {
        int iLimit = myJVMs.size();
        for (int i = 0; i < iLimit; i++)
            ((JVM) myJVMs.elementAt(i)).enable();
    }


    /**
    * enable
    * @param n
    */

    public void enable(int n [])
    {
        // Selected indexes that fall outside the list are ignored because the loop only walks
        // existing positions; isIn makes each pass a scan of n.
        int iLimit = myJVMs.size();
        for (int i = 0; i < iLimit; i++)
            if (isIn(i, n))
                ((JVM) myJVMs.elementAt(i)).enable();
    }


    /**
    * deenable
    */

    public void deenable()
    {
        int iLimit = myJVMs.size();
        for (int i = 0; i < iLimit; i++)
            ((JVM) myJVMs.elementAt(i)).deenable();
    }


    /**
    * deenable
    * @param n
    */

    public void deenable(int n [])
    {
        int iLimit = myJVMs.size();
        for (int i = 0; i < iLimit; i++)
            if (isIn(i, n))
                ((JVM) myJVMs.elementAt(i)).deenable();
    }


    /**
    * anyNeedEnabling
    * @param n
    * @return Boolean value
    */

    public boolean anyNeedEnabling(int n [])
    {
        // Returns true as soon as a selected entry is not enabled; an empty selection gives false.
        int iLimit = myJVMs.size();
        for (int i = 0; i < iLimit; i++)
        {
            if (isIn(i, n))
                if (!((JVM) myJVMs.elementAt(i)).isEnabled())
                    return true;
        }
        return false;
    }


    /**
    * anyEnabled
    * @param n
    * @return Boolean value
    */

    public boolean anyEnabled(int n [])
    {
        // Returns true as soon as a selected entry is enabled; an empty selection gives false.
        int iLimit = myJVMs.size();
        for (int i = 0; i < iLimit; i++)
        {
            if (isIn(i, n))
                if (((JVM) myJVMs.elementAt(i)).isEnabled())
                    return true;
        }
        return false;
    }


    /**
    * getDirList
    * @param defaultName
    * @return Array of String values
    */

    public String[] getDirList(String defaultName)
    {
        // Builds one label per entry at the same index, adding localized suffixes for enabled
        // and/or default; a null defaultName never matches, because equalsIgnoreCase(null) is
        // false.
        int iLimit = myJVMs.size();
        String dirs[] = new String[iLimit];
        for (int i = 0; i < iLimit; i++)
        {
            JVM fo = (JVM) myJVMs.elementAt(i);
            if (fo.isEnabled())
                if (fo.getName().equalsIgnoreCase(defaultName))
                    dirs[i] = fo.getName() + " " + Message.fmt("enabler.enabled_and_default");
                else
                    dirs[i] = fo.getName() + " " + Message.fmt("enabler.enabled");
            else if (fo.getName().equalsIgnoreCase(defaultName))
                dirs[i] = fo.getName() + " " + Message.fmt("enabler.default");
            else
                dirs[i] = fo.getName();
        }

        return dirs;
    }


    /**
    * isIn
    * @param n
    * @param m
    * @return Boolean value
    */

    private boolean isIn(int n, int m [])
    {
        // Linear membership test used by the selection-based methods.
        for (int i = 0; i < m.length; i++)
            if (m[i] == n)
                return true;
        return false;
    }


    /**
    * toString
    * @return String
    */

    public String toString()
    {
        StringBuffer sb = null;
        Vector jvms = getJVMs();
        
        // Output is a header line, then one line per entry indented two spaces, all ending in
        // CRLF; null entries print as "<null>".
        sb = new StringBuffer("JVMList\r\n"); // $NON-NLS-1$
        if (jvms != null)
        {
            JVM jvm = null;
            for(int ii=0; ii < jvms.size(); ii++)
            {
                jvm = (JVM) jvms.elementAt(ii);
                if (jvm == null)
                    sb.append("  <null>");                //$NON-NLS-1$
                else
                {
                    sb.append("  ");    // $NON-NLS-1$
                    sb.append(jvm.toString());
                }
                sb.append("\r\n");      //$NON-NLS-1$
            }
        }
        else
            sb.append("  <null>\r\n");
            
        return sb.toString();
   	}

}
