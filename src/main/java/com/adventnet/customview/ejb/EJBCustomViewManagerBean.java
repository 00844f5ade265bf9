/*
 * A session bean built on CustomViewManagerImpl. At creation it reads CustomViewType from the
 * bean's JNDI environment and picks a mode from HomeProxyInterceptor.isLocal. It then calls
 * initialize with both values. The other lifecycle callbacks are empty, apart from keeping the
 * session context.
 */
package com.adventnet.customview.ejb;

import com.adventnet.customview.CustomViewException;
import com.adventnet.customview.CustomViewManagerImpl;
import com.adventnet.customview.ejb.interceptor.HomeProxyInterceptor;

import java.rmi.RemoteException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;

public class EJBCustomViewManagerBean extends CustomViewManagerImpl implements SessionBean
{
        SessionContext sessionContext = null;
	private static final Logger OUT = Logger.getLogger(EJBCustomViewManagerBean.class.getName());

        /**
         * Left empty because setup waits until ejbCreate, when the container has supplied the
         * environment.
         */
        public EJBCustomViewManagerBean () throws CustomViewException
        {

        }

        public void ejbCreate () throws CreateException,RemoteException,CustomViewException
        {
                String customViewType = null;
                
                try
                {
                
                        Context ctx = (Context) new InitialContext ().lookup ("java:/comp/env/");                                //No i18n
                        // The cast requires the entry to be a String; a missing entry or a value
                        // of another type falls to the catch below.
                        customViewType =(String)ctx.lookup("CustomViewType");
			OUT.log(Level.FINER, "EJB Create invoked :{0}", customViewType);
                        
                }
                catch(Exception e)
                {
                        // Any failure in either lookup or in the cast ends here, so ejbCreate
                        // never calls initialize with an unread type.
                        throw new CustomViewException("CustomViewType is not set as environmentable variable");
                }

		// 1 = local mode, 2 = remote mode
		int mode;
		// isLocal true gives mode 1 and false gives mode 2, as the comment above states.
		if(HomeProxyInterceptor.isLocal()){

                        mode =  1;
                }
                else{
                        mode = 2;
                }

                // customViewType is non-null or a String value here, since every failure to read
                // it has already thrown.
                initialize(customViewType,mode);
        }


        public void ejbRemove()
        {
                
        }

        public void ejbActivate()
        {

        }

        public void ejbPassivate()
        {

        }


        public void setSessionContext(SessionContext sessionContext)
        {
                this.sessionContext = sessionContext;  
        }
}
