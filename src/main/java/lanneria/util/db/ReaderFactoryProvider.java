/*
 * Picks a concrete ReaderFactory from a type string: old, RemoteRMI, DirectJDBC, or local RMI for
 * anything else. getReaderFactoryFromProperty reads the type from a resource bundle, and for
 * RemoteRMI also a URL. It falls back to LocalRMI when values are missing or not recognised, then
 * passes either the URL or the bundle name on as the argument.
 */
package lanneria.util.db;

import lanneria.util.db.defpool.DefaultReaderFactory;
import lanneria.util.db.jdbc.JDBCReaderFactory;
import lanneria.util.db.localrmi.RMIReaderFactory;
import lanneria.util.db.remotermi.RemoteReaderFactory;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ReaderFactoryProvider 
{
	public static ReaderFactory getReaderFactory(String strFactoryType, Object objArg)
	{
		ReaderFactory readerFactory = null;
		// strFactoryType must be non-null, and case is ignored, so remotermi picks the same
		// factory as RemoteRMI.
		if (strFactoryType.equalsIgnoreCase("old"))
		{
			readerFactory = new DefaultReaderFactory();			
		}
		else if (strFactoryType.equalsIgnoreCase("RemoteRMI"))
		{
			// objArg is cast to String only here and in the local RMI branch; the old and
			// DirectJDBC factories ignore it.
			readerFactory = new RemoteReaderFactory((String) objArg);	
		}
		else if (strFactoryType.equalsIgnoreCase("DirectJDBC"))
		{
			readerFactory = new JDBCReaderFactory();
		}
		else// local rmi by default
		{
			// init runs before construction; getReaderFactoryFromProperty passes the bundle name
			// here as objArg.
			RMIReaderFactory.init((String) objArg); // to set the property name
			readerFactory = new RMIReaderFactory();			
		}
		return readerFactory;
	}
	
	public static ReaderFactory getReaderFactoryFromProperty(String propName)
	{
		String strReaderFactType = "LocalRMI";
		String strURL = null;
		ResourceBundle bundle = null;
		try
		{
			bundle = ResourceBundle.getBundle(propName);
			strReaderFactType = bundle.getString("ReaderFactory");
		}
		catch (MissingResourceException mre)
		{
			if (mre.getKey() == null)
			{
				System.out.println("Couldn't find the property file: " + propName + ".properties");
			}
			else
			{
				System.out.println("Couldn't find the property: ReaderFactory in " + propName + ".properties");
			}
			System.out.println("Taking default value to: " + strReaderFactType);
		}
		
		// If the bundle is missing, the type is still LocalRMI, so the URL lookup is skipped.
		if (bundle!=null)
		{
			if(strReaderFactType.equalsIgnoreCase("RemoteRMI"))
			{
				try
				{
					strURL = bundle.getString("RemoteRMIURL");
				}
				catch(Exception ex)
				{
					System.out.println("Couldn't find the property RemoteRMIURL when the ReaderFactory = RemoteRMI");
					System.out.println("Changing the ReaderFactory to LocalRMI");
					strReaderFactType = "LocalRMI";
				}
			}
		}

		if (strReaderFactType.equalsIgnoreCase("old"))
		{
			System.out.println("Using 'old' version of ReaderFactory, it is recommended to use the LocalRMI");
		}
		else if (!"LocalRMI".equalsIgnoreCase(strReaderFactType) &&
				 !"RemoteRMI".equalsIgnoreCase(strReaderFactType) &&
				 !"DirectJDBC".equalsIgnoreCase(strReaderFactType))
		{
			System.out.println("Invalid value for the property ReaderFactory in " + propName);
			System.out.println("Changing the ReaderFactory to LocalRMI");
			strReaderFactType = "LocalRMI";			
		}
		// For example, ReaderFactory=RemoteRMI with RemoteRMIURL set sends the URL, while any
		// other type sends propName itself.
		Object objArg = propName;
		if (strReaderFactType.equalsIgnoreCase("RemoteRMI"))
			objArg = strURL;
		return getReaderFactory(strReaderFactType, objArg);
	}
}
