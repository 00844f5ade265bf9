/*
 * Home interface whose create method gives clients a KeepAliveRemote handle.
 */
package com.adventnet.customview.keepalive.ejb.internal;

import com.adventnet.customview.CustomViewException;

/**
 * Home interface for KeepAlive.
 */
public interface KeepAliveRemoteHome extends javax.ejb.EJBHome 
{
    /**
     * CustomViewException is declared to match the bean's ejbCreate, which wraps any lookup
     * failure in it.
     */
    public KeepAliveRemote create() throws java.rmi.RemoteException, javax.ejb.CreateException, CustomViewException;
}
