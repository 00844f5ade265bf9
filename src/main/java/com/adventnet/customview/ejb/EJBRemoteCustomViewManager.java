package com.adventnet.customview.ejb;

import com.adventnet.customview.CustomViewManager;

import javax.ejb.EJBObject;

/**
 * A remote EJB view that joins the CustomViewManager operations with EJBObject.
 */
public interface EJBRemoteCustomViewManager extends CustomViewManager, EJBObject 
{  
}
