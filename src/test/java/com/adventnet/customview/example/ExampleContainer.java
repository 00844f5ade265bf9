package com.adventnet.customview.example;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.ejb.SessionBean;

import org.jboss.invocation.Invocation;
import org.jboss.invocation.InvocationContext;
import org.jboss.invocation.Invoker;
import org.jboss.invocation.InvokerInterceptor;
import org.jboss.proxy.ClientContainer;
import org.jboss.proxy.Interceptor;

/**
 * Plays JBoss's EJB container for one stateless session bean of the example. It makes the
 * home and bean proxies as JBoss does, a java.lang.reflect.Proxy over a ClientContainer whose
 * client interceptors end in InvokerInterceptor, and, as their Invoker, runs each call:
 * the home's create() makes a bean, a bean proxy's call runs on its bean, remove() ends it.
 */
public class ExampleContainer implements Invoker, Serializable
{
    static final String BEAN = "bean";                   // the bean of a bean proxy, in its InvocationContext

    final Class beanClass, homeInterface, remoteInterface;

    /* the client interceptors that come before InvokerInterceptor; null for none */
    final Class homeInterceptor, beanInterceptor;

    public ExampleContainer(Class beanClass, Class homeInterface, Class remoteInterface,
                            Class homeInterceptor, Class beanInterceptor)
    {
        this.beanClass = beanClass;
        this.homeInterface = homeInterface;
        this.remoteInterface = remoteInterface;
        this.homeInterceptor = homeInterceptor;
        this.beanInterceptor = beanInterceptor;
    }

    public Object createHome() throws Exception
    {
        return createProxy(homeInterface, homeInterceptor, null);
    }

    Object createProxy(Class proxyInterface, Class interceptor, Object bean) throws Exception
    {
        InvocationContext context = new InvocationContext();
        // Every proxy of this container reaches invoke below through InvokerInterceptor.
        context.setInvoker(this);
        // Null for the home proxy; invoke tells home calls from bean calls by this value.
        context.setValue(BEAN, bean);
        ClientContainer container = new ClientContainer(context);
        Interceptor first = new InvokerInterceptor();
        // The optional interceptor goes in front, so it sees each call before the invoker does.
        if(interceptor != null)
        {
            Interceptor before = (Interceptor)interceptor.newInstance();
            before.setNext(first);
            first = before;
        }
        container.setNext(first);
        // The proxy implements only proxyInterface, so callers cast it to that interface.
        return Proxy.newProxyInstance(proxyInterface.getClassLoader(), new Class[]{proxyInterface}, container);
    }

    public Object invoke(Invocation invocation) throws Exception
    {
        Object bean = invocation.getInvocationContext().getValue(BEAN);
        Method method = invocation.getMethod();
        try
        {
            // Matched by name alone, so every remove overload, on a home or a bean, ends up here.
            if(method.getName().equals("remove"))   // a bean's remove() ends it; a home's finds no bean here
            {
                if(bean != null)
                {
                    ((SessionBean)bean).ejbRemove();
                }
                return null;
            }
            // Any other home call creates a bean: a new instance, a null SessionContext, then
            // ejbCreate, then a bean proxy over it.
            if(bean == null)    // the example's homes are otherwise only asked to create()
            {
                SessionBean newBean = (SessionBean)beanClass.newInstance();
                newBean.setSessionContext(null);
                beanClass.getMethod("ejbCreate").invoke(newBean);
                return createProxy(remoteInterface, beanInterceptor, newBean);
            }
            // Finds the bean class method with the interface method's name and parameter types.
            return beanClass.getMethod(method.getName(), method.getParameterTypes()).invoke(bean, invocation.getArguments());
        }
        catch(InvocationTargetException e)
        {
            // Unwraps what the bean threw, so callers see the bean's own exception or error.
            if(e.getCause() instanceof Exception)
            {
                throw (Exception)e.getCause();
            }
            throw (Error)e.getCause();
        }
    }

    public String getServerHostName()
    {
        return "localhost";
    }
}
