/*
 * Reads the JISPAppServer bundle by default and gives the registry port from REGISTRY_PORT, or
 * 5099 when it is missing.
 */
package registration.server;

public class RMIServerProperties extends PropertySupport
{
    public RMIServerProperties ()
    {
        super("JISPAppServer"); //$NON-NLS-1$
    }
    
    public RMIServerProperties(String resourceName) {
    	super(resourceName);
    }
    
    public int getRegistryPort ()
    {
        return getIntResource("REGISTRY_PORT", 5099); //$NON-NLS-1$
    }
}
