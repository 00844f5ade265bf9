/*
 * Builds, for one custom view type, the chain of server-side service providers and serves view
 * data through it. initialize reads the type's custom-view element from a validated XML file on
 * the class path and records its server and client add-on class names in the context. It then
 * loads each provider by class name and links them, so a request enters the first server add-on
 * and ends at the view data provider. getCustomViewManagerContext and getData only return what
 * initialize built, so initialize must run first.
 */
package com.adventnet.customview;

import com.adventnet.customview.service.CVSPEntityResolver;
import com.adventnet.customview.service.ServiceException;
import com.adventnet.customview.service.ServiceProvider;
import com.adventnet.customview.service.ServiceProvidersConfig;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The CustomViewManager of one custom view type. Its service providers are read from
 * customview-service-providers.xml on the class path: the server add-ons are chained
 * in the order of the file, ending in the view data provider of the type.
 */
public class CustomViewManagerImpl implements CustomViewManager
{
    private static final Logger OUT = Logger.getLogger(CustomViewManagerImpl.class.getName());

    static final String SERVICE_PROVIDERS_FILE = "customview-service-providers.xml";                    //No I18N

    // 1 = local mode, 2 = remote mode
    int mode;

    CustomViewManagerContext customViewManagerContext;

    ServiceProvider serviceProviderToInvoke;

    public CustomViewManagerImpl()
    {
    }

    public void initialize(String customViewType, int mode) throws CustomViewException
    {
        this.mode = mode;
        OUT.log(Level.FINER, "Initializing CustomViewManager of type {0} in mode {1}", new Object[]{customViewType, new Integer(mode)});

        Element customView = readCustomView(customViewType);
        ServiceProvidersConfig config = new ServiceProvidersConfig();
        config.setAddOnServiceProvidersForServer(getTexts(customView, "server-service-provider"));
        config.setAddOnServiceProvidersForClient(getTexts(customView, "client-service-provider"));
        // The context must exist before any provider is loaded, because loadServiceProvider hands
        // it to each one.
        customViewManagerContext = new CustomViewManagerContext(config);

        // Only the first view-data-provider element is used; it becomes the tail of the chain.
        ServiceProvider next = loadServiceProvider(getTexts(customView, "view-data-provider")[0]);
        String[] serverServiceProviders = config.getAddOnServiceProvidersForServer();
        // Walking the server add-ons from last to first links each one to a successor that is
        // already built. With add-ons A and B and view data provider V, i = 1 links B to V and i =
        // 0 links A to B, so A is invoked first. With no add-ons the loop does not run and V is
        // invoked directly.
        for(int i = serverServiceProviders.length - 1; i > -1; i--)
        {
            ServiceProvider sp = loadServiceProvider(serverServiceProviders[i]);
            sp.setNextServiceProvider(next);
            next = sp;
        }
        serviceProviderToInvoke = next;
    }

    public CustomViewManagerContext getCustomViewManagerContext() throws CustomViewException,RemoteException
    {
        return customViewManagerContext;
    }

    public ViewData getData(CustomViewRequest customViewRequest) throws CustomViewException,RemoteException
    {
        return serviceProviderToInvoke.process(customViewRequest);
    }

    private Element readCustomView(String customViewType) throws CustomViewException
    {
        InputStream stream = getClass().getClassLoader().getResourceAsStream(SERVICE_PROVIDERS_FILE);
        if(stream == null)
        {
            throw new CustomViewException(SERVICE_PROVIDERS_FILE + " is not in the class path");
        }
        Document document;
        // try-with-resources closes the stream whether parsing succeeds or fails, and every
        // configuration or parse failure is wrapped in one CustomViewException.
        try(InputStream in = stream)
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // DefaultHandler ignores validity errors, so the handler below rethrows them to make
            // an invalid file fail the parse.
            factory.setValidating(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setEntityResolver(new CVSPEntityResolver());
            builder.setErrorHandler(new DefaultHandler()
            {
                public void error(SAXParseException e) throws SAXException
                {
                    throw e;
                }
            });
            document = builder.parse(in);
        }
        catch(Exception e)
        {
            throw new CustomViewException("Could not read " + SERVICE_PROVIDERS_FILE, e);
        }
        // The search runs in document order, so when two custom-view elements share a type the
        // first one wins; finding none is an error that names the type.
        NodeList customViews = document.getElementsByTagName("custom-view");
        for(int i = 0; i < customViews.getLength(); i++)
        {
            Element customView = (Element)customViews.item(i);
            if(customView.getAttribute("type").equals(customViewType))
            {
                return customView;
            }
        }
        throw new CustomViewException("No service providers are configured for the custom view type " + customViewType);
    }

    private static String[] getTexts(Element parent, String tagName)
    {
        // Matches all descendants in document order and gives an empty array when there are none;
        // trimming allows whitespace around the class names in the XML.
        NodeList nodes = parent.getElementsByTagName(tagName);
        String[] texts = new String[nodes.getLength()];
        for(int i = 0; i < texts.length; i++)
        {
            texts[i] = nodes.item(i).getTextContent().trim();
        }
        return texts;
    }

    private ServiceProvider loadServiceProvider(String className) throws ServiceException
    {
        try
        {
            // Loads the class through the thread's context class loader and needs a public
            // no-argument constructor. Any failure, including a class that is not a
            // ServiceProvider, becomes a ServiceException that names the class.
            ServiceProvider sp = (ServiceProvider)Thread.currentThread().getContextClassLoader().loadClass(className).newInstance();
            sp.setCustomViewManagerContext(customViewManagerContext);
            return sp;
        }
        catch(Exception e)
        {
            throw new ServiceException("Could not load the service provider " + className, e);
        }
    }
}
