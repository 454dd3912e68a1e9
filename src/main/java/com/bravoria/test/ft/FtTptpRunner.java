package com.bravoria.test.ft;

import java.io.File;

public class FtTptpRunner
{
    /**
     * Rewrites the first "project=" argument so its path separators match the platform, then runs
     * playback. A null args array is treated as empty but still passed on as null.
     */
    public static void main(String[] args)
    {
        // count the args
        int argsLength = 0;
        if (args != null)
        {
            argsLength = args.length;
        }

        // process the "project=" option
        for (int x = 0; x < argsLength; x ++)
        {
            if (args[x] == null || !args[x].startsWith("project="))
            {
                // it isn't the "project=" option.
                continue;
            }
            
            // ok, it is the "project=" option so we need to fix
            // the separators in the path
            if (File.separatorChar != '/')
            {
                // turn all '/' to '\'
                args[x] = args[x].replace('/', '\\');
            }
            else
            {
                // turn all '\' to '/'
                args[x] = args[x].replace('\\', '/');
            }
            
            // only the first "project=" arg is fixed; stop processing args.
            break;
        }
        // Any later "project=" arguments are passed on with their separators unchanged.
        rational_ft.main(args, "com.bravoria.test.ft.execution.runner.FtHyadesRunner");

    }
}
