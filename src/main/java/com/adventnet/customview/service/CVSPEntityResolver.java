/*
 * Resolves every external entity met while parsing to one DTD read from the classpath.
 */
package com.adventnet.customview.service;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * EntityResolver for resolving the DTD for customview-service-providers.xml's doc type
 */
public class CVSPEntityResolver implements EntityResolver
{

    @Override
    public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException
    {
        // The publicId and systemId arguments are ignored, so each request gets this same fixed
        // resource path.
        InputStream stream = getClass().getClassLoader().getResourceAsStream("dtd/customview-service-providers.dtd");
        BufferedInputStream bis = new BufferedInputStream(stream);
        // The stream is not closed here; the InputSource passes it on to the parser.
        return new InputSource(bis);
    }
    
}
