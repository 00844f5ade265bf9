package com.adventnet.customview.keepalive.ejb.internal;

import java.util.List;

/**
 * Remote interface for KeepAlive.
 */
public interface KeepAliveRemote extends javax.ejb.EJBObject 
{
    /**
     * This method is called by the remote client to create a session. This session ID is used to
     * maintain the keep alive between the server and the client remotely.
     * <br>
     * To release the server resources please use <code>close()</code> method
     * <br>
     * 
     * @return An integer session ID for further keepalive purpose.
     */
    public int createSession() throws java.rmi.RemoteException;
    
    /**
     * This method is called by the client to make the ID alive in the server.
     * @param sessionID The session ID which has to be kept alive.
     */
    public void keepAlive(int sessionID) throws java.lang.IllegalStateException,java.rmi.RemoteException;
    
    /**
     * This method is called by the client to make the IDs alive in the server.
     * @param listOfIDs A list of Integer objects which contains the session IDs.
     */
    public void keepAlive(List listOfIDs) throws java.lang.IllegalStateException,java.rmi.RemoteException;
    
    /**
     * This method is called by the client to remove the object in the server and to destroy the session ID.
     * @param  sessionID The session ID which has to be destroyed from the server memory.
     */
    public void close(int sessionID) throws java.lang.IllegalStateException,java.rmi.RemoteException;
    
}
