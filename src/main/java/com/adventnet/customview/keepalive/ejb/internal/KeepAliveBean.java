package com.adventnet.customview.keepalive.ejb.internal;

import com.adventnet.customview.CustomViewException;
import com.adventnet.customview.keepalive.service.internal.KeepAliveService;

import java.rmi.RemoteException;
import java.util.List;
import java.util.logging.Logger;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;

/**
 * This class is the bean class for the EJB Session Bean: KeepAlive
 *
 */
public class KeepAliveBean implements SessionBean 
{
    SessionContext sessionContext = null;
    
    /*This holds the root KeepAliveService class which provides functionality(create,delete,keepAlive)*/
    KeepAliveService keepAliveService = null;
    
    Logger logger = null;
    
    public KeepAliveBean()
    {
        logger = Logger.getLogger(this.getClass().getName());
    }
    
    /**
     * Method is called by the Server at the time of KeepAlive Session Bean instance creation.
     * We need to initialize the KeepAliveService in this method 
     */
    public void ejbCreate() throws javax.ejb.CreateException,RemoteException,CustomViewException 
    {
        try
        {
            InitialContext ic = new InitialContext();
            // The service is found by its JNDI name; a missing binding or a wrong type fails bean
            // creation through the wrapping below.
            keepAliveService = (KeepAliveService)ic.lookup("KeepAliveService");
        }
        catch(Exception e)
        {
            throw new CustomViewException(e);
        }
    }
    
    /**
     * Method is called by the server during the removal of ejb. We need to null out
     * the KeepAliveService reference here.
     */
    public void ejbRemove() 
    {
        // After removal, any business call on this instance fails with NullPointerException.
        keepAliveService = null;
    }
    
    public void ejbPassivate()
    {
        //do nothing
    }
    
    public void ejbActivate()
    {
        //do nothing
    }
    
    public void setSessionContext(SessionContext cntx)
    {
        //do nothing
    }
    
    /**
     * The method is called by the remote client to create a session ID in the server.
     * This session ID is used to maintain the keep alive between the server and the client remotely.
     * <br>
     * To release the server resources please use <code>close()</code> method after the usage of this ID.
     * @return An integer session ID for further keepalive purpose.
     */
    public int createSession() throws RemoteException
    {
        // Every business method relies on keepAliveService having been set in ejbCreate.
        return keepAliveService.createSession();
    }
    
    /**
     * This method is called by the client to make the ID alive in the server.
     * @param sessionID The session ID which has to be kept alive.
     */
    public void keepAlive(int sessionID) throws IllegalStateException,RemoteException
    {
        keepAliveService.keepAlive(sessionID);
    }
    
    /**
     * This method is called by the client to make the IDs alive in the server.
     * @param sessionIDs A list of integer objects which contain the session ID's in it.
     *
     * @exception IllegalStateException If any one of the IDs doesn't exist.
     */
    public void keepAlive(List sessionIDs) throws IllegalStateException,RemoteException
    {
        // IDs are refreshed one by one in list order; if one throws, the earlier IDs stay
        // refreshed and the later ones are skipped. An empty list does nothing.
        for(int i=0;i<sessionIDs.size();i++)
        {
            // Every element must be an Integer, or a ClassCastException stops the loop at that
            // element.
            Integer sessionID = (Integer)sessionIDs.get(i);
            keepAliveService.keepAlive(sessionID);
        }
    }
    
    /**
     * This method is called by the client to destroy the object in the server. Destroy the session ID also.
     * @param  sessionID The session ID which has to be destroyed from the server memory.
     */
    public void close(int sessionID) throws IllegalStateException,RemoteException
    {
        keepAliveService.close(sessionID);
    }
}
