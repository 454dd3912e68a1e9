package com.bravoria.test.ft.util;

import com.bravoria.test.ft.sys.OSProcessInformation;

/**
 * What starting an application gave: its process, a status (as the log's application start takes
 * it) and a description of that status, or null.
 */
public class StartAppInfo
{
    private OSProcessInformation processInformation;
    private int status;
    private String description;

    public StartAppInfo(OSProcessInformation processInformation, int status, String description)
    {
        this.processInformation = processInformation;
        this.status = status;
        this.description = description;
    }

    public OSProcessInformation getOSProcessInformation()
    {
        return processInformation;
    }

    public int getStatus()
    {
        return status;
    }

    public String getDescription()
    {
        return description;
    }
}
