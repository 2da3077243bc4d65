package lanneria.util.logininfo;

import lanneria.util.SqlVectorExecutor;
import lanneria.util.db.Reader;
import lanneria.util.db.defpool.DefaultReaderFactory;
import lanneria.util.db.RemoteReader;

import java.util.Vector;

/**
 * The class <code>StaffInfoProviderFactory</code>  creates 
 * different types of <code>StaffInfoProvider</code>s. If a 
 * distributed provider class is available it is used, otherwise 
 * the default provider of the product is returned.
 *
 */

public class StaffInfoProviderFactory {

    /**
     * Null means the distributed class has not been tried yet. TRUE means it loaded, and a new
     * instance is made by reflection on every call. FALSE means it failed once and is never tried
     * again, so the default provider is used. Only the Boolean.TRUE and Boolean.FALSE constants
     * are ever assigned, which is why comparing with == works.
     */
    private static Boolean m_bLoadedDistributedJHotLine = null;
    private static Boolean m_bLoadedDistributedJISP = null;

    /**
     * Fills the staff information from the <code>SqlVectorExecutor</code>.
     * In the core application, this provider returns an instance of
     * the <code>DefaultJHotLineStaffInfoProvider</code>. If the module
     * has distributed support, the application returns an instance of
     * the supported <code>StaffInfoProvider</code>.
     *
     * <p>
     * Here the product is JHotLine. Hence, it returns an instance of 
     * the provider specific to JHotLine.
     *
     * @return <code>StaffInfoProvider</code> the
     * staff information provider
     */
    public static StaffInfoProvider getJHotLineStaffInfoProvider(
            SqlVectorExecutor vectorExecutor) {
        StaffInfoProvider provider = null;
        if ((m_bLoadedDistributedJHotLine == null)
                || (m_bLoadedDistributedJHotLine == Boolean.TRUE)) {
            try {
                provider = (StaffInfoProvider)(Class.forName(
                        "com.elitecore.distributed.server.JHotLineStaffInfoProvider").newInstance());
                // The found message prints only on the first successful load, because the flag is
                // TRUE afterwards.
                if (m_bLoadedDistributedJHotLine == null) {
                    System.out.println("Distributed Module for JHotLine found..");
                    m_bLoadedDistributedJHotLine = Boolean.TRUE;
                }
            } catch (ClassNotFoundException cnfExp) {
                m_bLoadedDistributedJHotLine = Boolean.FALSE;
            } catch (NoClassDefFoundError ndfErr) {
                m_bLoadedDistributedJHotLine = Boolean.FALSE;
            } catch (Throwable throwable) {
                m_bLoadedDistributedJHotLine = Boolean.FALSE;
                throwable.printStackTrace();
            }
        }

        if (provider == null) {
            provider = new DefaultJHotLineStaffInfoProvider();
        }
        // The executor is set on whichever provider was chosen, so a distributed provider reads
        // from the same source as the default one would.
        provider.setSqlVectorExecutor(vectorExecutor);
        return provider;
    }



    /**
     * Fills the staff information from the <code>Reader</code>.
     * In the core application, this provider returns an instance of
     * the <code>DefaultJHotLineStaffInfoProvider</code>. If the module
     * has distributed support, the application returns an instance of
     * the supported <code>StaffInfoProvider</code>.
     *
     * <p>
     * Here the product is JHotLine. Hence, it returns an instance of 
     * the provider specific to JHotLine.
     *
     * @return <code>StaffInfoProvider</code> the
     * staff information provider
     */
    public static StaffInfoProvider getJHotLineStaffInfoProvider(
            final Reader reader) {
        // Exceptions thrown by this reader are not caught here. They reach fireSqlQuery, which
        // prints them and returns null.
        return getJHotLineStaffInfoProvider(
                new SqlVectorExecutor() {
                    public Vector executeSqlVector(String strQuery) {
                        return reader.executeSqlVector(strQuery);
                    }
        });
    }

    /**
     * Fills the staff information from the <code>RemoteReader</code>.
     * In the core application, this provider returns an instance of
     * the <code>DefaultJHotLineStaffInfoProvider</code>. If the module
     * has distributed support, the application returns an instance of
     * the supported <code>StaffInfoProvider</code>.
     *
     * <p>
     * Here the product is JHotLine. Hence, it returns an instance of 
     * the provider specific to JHotLine.
     *
     * @return <code>StaffInfoProvider</code> the
     * staff information provider
     */
    public static StaffInfoProvider getJHotLineStaffInfoProvider(
            final RemoteReader reader) {
        // Any exception from the remote reader becomes null without a trace, so getLoginInfo
        // returns an object with empty staff fields rather than failing.
        return getJHotLineStaffInfoProvider(
                new SqlVectorExecutor() {
                    public Vector executeSqlVector(String strQuery) {
                        try {
                            return reader.executeSqlVector(strQuery);
                        } catch (Exception exp) {
                            return null;
                        }
                    }
        });
    }

    /**
     * Fills the staff information from the 
     * <code>registration.server.Reader</code>.
     * In the core application, this provider returns an instance of
     * the <code>DefaultJHotLineStaffInfoProvider</code>. If the module
     * has distributed support, the application returns an instance of
     * the supported <code>StaffInfoProvider</code>.
     *
     * <p>
     * Here the product is JHotLine. Hence, it returns an instance of 
     * the provider specific to JHotLine.
     *
     * @return <code>StaffInfoProvider</code> the
     * staff information provider
     */
    public static StaffInfoProvider getJHotLineStaffInfoProvider(
            final registration.server.Reader reader) {
        // Same as the RemoteReader variant: failures become null results, with nothing printed.
        return getJHotLineStaffInfoProvider(
                new SqlVectorExecutor() {
                    public Vector executeSqlVector(String strQuery) {
                        try {
                            return reader.executeSqlVector(strQuery);
                        } catch (Exception e) {
                            return null;
                        }
                    }
        });
    }

    /**
     * Fills the staff information from the <code>SqlVectorExecutor</code>.
     * In the core application, this provider returns an instance of
     * the <code>DefaultJISPStaffInfoProvider</code>. If the module
     * has distributed support, the application returns an instance of
     * the supported <code>StaffInfoProvider</code>.
     *
     * <p>
     * Here the product is JISP. Hence, it returns an instance of the 
     * provider specific to JISP.
     *
     * @return <code>StaffInfoProvider</code> the
     * staff information provider
     */
    public static StaffInfoProvider getJISPStaffInfoProvider(
            SqlVectorExecutor vectorExecutor) {
        // Same caching rules as the JHotLine lookup, kept in a separate flag, so each product is
        // probed independently.
        StaffInfoProvider provider = null;
        if ((m_bLoadedDistributedJISP == null)
                || (m_bLoadedDistributedJISP == Boolean.TRUE)) {
            try {
                provider = (StaffInfoProvider)(Class.forName(
                        "com.elitecore.distributed.server.JISPStaffInfoProvider").newInstance());
                if (m_bLoadedDistributedJISP == null) {
                    System.out.println("Distributed Module for JISP found..");
                    m_bLoadedDistributedJISP = Boolean.TRUE;
                }
            } catch (ClassNotFoundException cnfExp) {
                m_bLoadedDistributedJISP = Boolean.FALSE;
            } catch (NoClassDefFoundError ndfErr) {
                m_bLoadedDistributedJISP = Boolean.FALSE;
            } catch (Throwable throwable) {
                m_bLoadedDistributedJISP = Boolean.FALSE;
                throwable.printStackTrace();
            }
        }

        if (provider == null) {
            provider = new DefaultJISPStaffInfoProvider();
        }
        provider.setSqlVectorExecutor(vectorExecutor);
        return provider;
    }

    /**
     * Fills the staff information from the <code>RemoteReader</code>.
     * In the core application, this provider returns an instance of
     * the <code>DefaultJISPStaffInfoProvider</code>. If the module
     * has distributed support, the application returns an instance of
     * the supported <code>StaffInfoProvider</code>.
     *
     * <p>
     * Here the product is JISP. Hence, it returns an instance of the 
     * provider specific to JISP.
     *
     * @return <code>StaffInfoProvider</code> the
     * staff information provider
     */
    public static StaffInfoProvider getJISPStaffInfoProvider(
            final RemoteReader reader) {
        // Failures from the remote reader become null results, with nothing printed.
        return getJISPStaffInfoProvider(
                new SqlVectorExecutor() {
                    public Vector executeSqlVector(String strQuery) {
                        try {
                            return reader.executeSqlVector(strQuery);
                        } catch (Exception e) {
                            return null;
                        }
                    }
        });
    }

    /**
     * Indicates whether distributed support for JHotLine module is 
     * included in the current application.
     *
     * @return <code>Boolean.TRUE</code> if the distributed support
     * for the JHotLine is added to the core module.
     */
    public static Boolean isDistributedJHotLineLoaded() {
        // Runs one lookup with a null executor only to set the flag, and the provider made is
        // discarded. After that lookup the flag is never null, since every path sets it.
        if (m_bLoadedDistributedJHotLine == null) {
            getJHotLineStaffInfoProvider((SqlVectorExecutor)null);
        }
        return m_bLoadedDistributedJHotLine;
    }

    /**
     * Indicates whether distributed support for JISP module is 
     * included in the current application.
     *
     * @return <code>Boolean.TRUE</code> if the distributed support
     * for the JISP is added to the core module.
     */
    public static Boolean isDistributedJISPLoaded() {
        // Probes the JISP class once in the same way. The returned provider is discarded.
        if (m_bLoadedDistributedJISP == null) {
            getJISPStaffInfoProvider((SqlVectorExecutor)null);
        }
        return m_bLoadedDistributedJISP;
    } 


    /**
     * Looks up the login admin through the JISP provider and prints the provider class and the
     * result. It exits with status 0 even when an exception was printed.
     */
    public static void main(String[] args)
    {
        try{
        final Reader reader = new DefaultReaderFactory().getBillingReader();
        StaffInfoProvider provider = StaffInfoProviderFactory.getJISPStaffInfoProvider(
                new SqlVectorExecutor() {
                    public Vector executeSqlVector(String strQuery) {
                        return reader.executeSqlVector(strQuery);
                    }
        });
        System.out.println("provider class: " + provider.getClass().getName());
        LoggedInStaffInfo info = provider.getLoginInfo("admin");
        System.out.println("info: " + info);
        } catch (Exception exp){
            exp.printStackTrace();
        }
        System.exit(0);
    }
}
