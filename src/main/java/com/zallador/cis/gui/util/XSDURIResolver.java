/*
 * Resolves schema references for Castor. References without a system id go to the schema directory
 * given at construction, and all others go to Castor's default URIResolverImpl.
 */
package com.zallador.cis.gui.util;

import org.exolab.castor.net.URIException;
import org.exolab.castor.net.URILocation;
import org.exolab.castor.net.URIResolver;
import org.exolab.castor.net.util.URIResolverImpl;

public class XSDURIResolver implements URIResolver {

    URIResolverImpl resolver;
    private String schemaLocation;
    
    public XSDURIResolver(String absolutePath) 
    {
        resolver = new URIResolverImpl();
        schemaLocation = absolutePath;
    }

    public URILocation resolve(String relativePath, String systemId) 
    throws URIException 
    {
        URILocation uriLocation = null;
        
        try 
        {
            // With no system id the path is taken as relative to the stored directory, so path
            // types.xsd with directory /s makes XSDSchemaLocation read /s/types.xsd.
            if (systemId == null)
            {
                uriLocation =  new XSDSchemaLocation(relativePath, schemaLocation);
            }
            else
            {
                uriLocation =  resolver.resolve(relativePath, systemId);
            }       
        }
        catch(XSDURIResolverException xxURIRE)
        {
            ; // do nothing. Object is initialized to null.
        }
        
        return(uriLocation);
    }

    public URILocation resolveURN(String filepath) 
    throws URIException 
    {

        URILocation uriLoc = null;
        
        try 
        {
            // URN lookups are not handled here and go straight to the default resolver.
            uriLoc = resolver.resolveURN(filepath);
        }
        catch(XSDURIResolverException xxURIRE)
        {
            ; // do nothing. Value is initialized to null.
        }

        return(uriLoc);
    }                             
}
