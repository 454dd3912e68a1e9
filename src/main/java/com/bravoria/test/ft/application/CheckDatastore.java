/*
 * Makes sure the connected IDE client has the current datastore open. If the client reports it
 * missing, the datastore is added with a null baseline; either outcome is printed to standard
 * output.
 */
package com.bravoria.test.ft.application;

public class CheckDatastore extends ScriptBase implements ICmdLineObject
{

    public void run()
    {
        IRational_ide ideClient = rational_ft_impl.getIDEClient();
        if (ideClient != null)
        {
            String ds = rational_ft_impl.getDatastore();
            // With no IDE client or no datastore set, nothing is checked or printed.
            if (ds != null)
                if (!ideClient.hasDatastore(ds))
                {
                    System.out.println((new StringBuffer()).append("hasDatastore returned false on ").append(ds).append(", adding it").toString());
                    ideClient.addDatastore(ds, null);
                } else
                {
                    System.out.println((new StringBuffer()).append("hasDatastore returned true on ").append(ds).toString());
                }
        }
    }

    public String toString()
    {
        return new String("CheckDatastore");
    }
}
