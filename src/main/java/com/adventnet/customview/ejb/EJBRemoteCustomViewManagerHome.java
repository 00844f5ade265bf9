/*
 * The home interface clients use to get the remote manager. create can fail with CreateException,
 * RemoteException or CustomViewException.
 */
package com.adventnet.customview.ejb;

import com.adventnet.customview.CustomViewException;
import com.adventnet.customview.CustomViewManager;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface EJBRemoteCustomViewManagerHome extends EJBHome 
{
	public CustomViewManager create () throws CreateException,RemoteException,CustomViewException;
}
