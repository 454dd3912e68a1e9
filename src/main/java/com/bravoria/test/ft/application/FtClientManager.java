/*
 * Keeps one rational_ft_client per session name in a table, creating, replacing and terminating
 * clients on request. The public constructor stores the install directory, classpath, mailslot and
 * IDE type used for every new client, and records itself as the static instance behind the static
 * methods. getClient returns the session's client, starting a new one when none exists, the
 * existing one is invalid, or termination was requested. close terminates every client and empties
 * the table.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.util.FtDebug;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class tracks FtClient objects by session.  A FT client represents
 * the role played playing the client part of the client/server architecture.
 */

public class FtClientManager {

  static private FtDebug debug = new FtDebug("FtClientManager");
  
  /** 
   * This static member should be the only one of this class to exist
   * within a program. It provides access to the methods in this class. 
   */
  private static FtClientManager clientManager;
  
  /** Installation dir for local session management (may be empty) **/
  private String installDir;
  
  /** Classpath needed to run the server **/
  private String classpath;

  /** mailslot for communication back to caller**/  
  private String mailslot;
  
  /** the type of the IDE **/  
  private String ideType;
  
  /** storage for client references for one or more sessions **/
  private Hashtable h = new Hashtable();

  /**
   * Not for general use.
   */
  private FtClientManager() { }
  
  /**
   * Constructor initializes the client manager. This constructor is
   * not for general use.
   */
  public FtClientManager(String installDir, 
                         String classpath,
                         String mailslot, 
                         String ideType) {
    this.installDir = installDir;
    this.classpath = classpath;
    this.mailslot = mailslot;
    this.ideType = ideType;
    
    // Each construction replaces the static instance. getClient and getAllClients use it without a
    // null check, so a manager must be constructed before either is called; only close handles its
    // absence.
    clientManager = this;
  }
  
  public static rational_ft_client getClient(String session,
                                             boolean terminateExisting) {
    return clientManager.getFtClient(session, terminateExisting);
  }
    
  /**
   * gets the client associated with the specified session. A new one 
   * is created for the session if needed
   */
  private rational_ft_client getFtClient(String session,
                                         boolean terminateExisting) {
    rational_ft_client client = null;
    
    // Sessions are keyed by string, so a null session is stored under the same key as an empty
    // session name.
    if (session == null)
      session = ""; // an empty string stands for a null session
      
    // close the existing client on this session if requested
    if (terminateExisting)
      closeFtClient(session);

    // A stored client that is no longer valid is terminated and removed before a replacement is
    // made. For example, with terminateExisting true the old client has already been closed, so
    // this lookup finds nothing and a new client is started.
    client = (rational_ft_client)h.get(session);
    if (client != null && client.isValid() == false) {
      closeFtClient(session, client);
      client = null;
    }

    if (client == null) {
      // start a new connection to the rational_ft_impl for the session
      client = new rational_ft_client(installDir, classpath, mailslot, ideType);
      
      // initSession runs before the client is stored, so if it throws, the table keeps no entry
      // for the session.
      client.initSession(session);

      // track this session-client coordinate
      h.put(session, client);
    }
    return client;
  }
  
  /**
   * Call this method to get array of rational_ft_client references for
   * every session currently managed
   * @return array of rational_ft_clients currently open
   */
  public static rational_ft_client[] getAllClients() {
    return clientManager.getAllFtClients();
  }

  /**
   * private implementation of getAllClients
   * @see FtClientManager#getAllClients
   */
  private rational_ft_client[] getAllFtClients() {
    int i = 0;
    // The array is sized from the table and filled in Hashtable enumeration order, which follows
    // neither session name nor creation order.
    rational_ft_client[] value = new rational_ft_client[h.size()];
    Enumeration enumeration = h.elements();
    while (enumeration.hasMoreElements() ) {
      value[i++] = (rational_ft_client)enumeration.nextElement();
    }
    return value;
  }
  
  /**
   * Constructs the manager that the static methods use.
   */
  public static FtClientManager createFtClientManager(String installDir, String classpath,
                                                      String mailslot, String ideType) {
    return new FtClientManager(installDir, classpath, mailslot, ideType);
  }

  /**
   * Terminates the session's client, if it has one, and forgets it.
   */
  public static void closeClient(String session) {
    if (clientManager != null)
      clientManager.closeFtClient(session == null ? "" : session);
  }

  /**
   * This method handles the details of closing a session.
   */
  private void closeFtClient(String session) {
    closeFtClient(session, (rational_ft_client)h.get(session));
  }
  
  /**
   * This method handles the details of closing the session.
   */
  private void closeFtClient(String session, rational_ft_client client) {
    // A null client, as when the session has no entry, leaves the table unchanged.
    if (client != null) {
      client.terminateSession();
      h.remove(session);  // clean up the coordinate set
    }
  }
  
  /**
   * This method terminates all clients and cleans up client bookeeping data
   */
  public static void close() {
    // Returning here lets close be called before any manager has been constructed without error.
    if (clientManager == null)
      return;
    
    clientManager.closeAll();
  }

  /**
   * Private implementation of close() 
   * @see #close
   */
  private void closeAll() {
    Enumeration enumeration = h.elements();
    while (enumeration.hasMoreElements() ) {
      rational_ft_client fc = (rational_ft_client)enumeration.nextElement();
      
      // Clients are terminated but not removed during the loop; the whole table is replaced
      // afterwards instead.
      fc.terminateSession();
    }
    h = new Hashtable();
  }
  
}
