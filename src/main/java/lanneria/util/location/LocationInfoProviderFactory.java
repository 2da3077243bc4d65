package lanneria.util.location;

import lanneria.util.SqlVectorExecutor;
import lanneria.util.SqlVectorExecutorWrapperBillingReader;
import lanneria.util.SqlVectorExecutorWrapperRMIReader;
import lanneria.util.db.IReader;

/**
 * Holds one lazily created provider per kind. Every later request returns that instance, whatever
 * reader or executor is passed, so the first caller's source wins.
 */
public class LocationInfoProviderFactory {

	/**
	 * The single JHotLine location info provider, created on first request.
	 */
	private static JHotLineLocationInfoProvider m_jhotlineLocationInfoProvider;

	/**
	 * The JISP provider has the same lifetime as the JHotLine one, but keeps its executor after
	 * init.
	 */
	private static JISPLocationInfoProvider m_jispLocationInfoProvider;

	/**
	 * The constructor of this class	 
	 */
	public LocationInfoProviderFactory() {
	}
	/** This method returns the JHotLine location info provider if it has already been created.
	  * 
	  * @return
	  */
	private static LocationInfoProvider getJHotLineLocationInfoProvider(){
		return m_jhotlineLocationInfoProvider; 
	}	
	/**
	 * This method returns the JHotLineLocationInfoProvider for the input as sql vector executor,
	 * @param sqlVectorExecutor Sql Vector Executor to get from,
	 * @return Location INfo Provider for the given location provider
	 */
	public static LocationInfoProvider getJHotLineLocationInfoProvider(SqlVectorExecutor sqlVectorExecutor){
		LocationInfoProvider locationInfoProvide = getJHotLineLocationInfoProvider();
		if(locationInfoProvide == null){
			m_jhotlineLocationInfoProvider = new JHotLineLocationInfoProvider();
			m_jhotlineLocationInfoProvider.setVectorExecutor(sqlVectorExecutor);
			// The provider is fully built before it is returned, so callers never see an empty
			// tree.
			m_jhotlineLocationInfoProvider.init();
			/** clear it out**/
			m_jhotlineLocationInfoProvider.setVectorExecutor(null);
			locationInfoProvide = m_jhotlineLocationInfoProvider;
		}								
		return locationInfoProvide;
	}
	
	public static LocationInfoProvider getJHotLineLocationInfoProvider(registration.server.Reader r){
		LocationInfoProvider locationInfoProvide = getJHotLineLocationInfoProvider();
		if(locationInfoProvide == null){
			// The reader is wrapped only when no provider exists yet; otherwise it is ignored.
			locationInfoProvide =  getJHotLineLocationInfoProvider(new SqlVectorExecutorWrapperRMIReader(r));
		}
		return locationInfoProvide;
	}
	
	/**
	 * This is the factory for the generic kind of things going on for the 
	 * @param r reader from which we can get the query executor etc,
	 * @return LocationInfoProvider for the connection.
	 */
	public static LocationInfoProvider getJHotLineLocationInfoProvider(IReader r){
		LocationInfoProvider locationInfoProvide = getJHotLineLocationInfoProvider();
		if(locationInfoProvide == null){
			// The reader is wrapped only when no provider exists yet; otherwise it is ignored.
			locationInfoProvide =  getJHotLineLocationInfoProvider(new SqlVectorExecutorWrapperBillingReader(r));
		}
		return locationInfoProvide;
	}
	/** This method returns the JISP location info provider if it has already been created.
	  * 
	  * @return
	  */
	private static LocationInfoProvider getJISPLocationInfoProvider(){
		return m_jispLocationInfoProvider; 
	}	
	
	/**
	 * This method returns the JISPLocationInfoProvider for the input as sql vector executor,
	 * @param sqlVectorExecutor Sql Vector Executor to get from,
	 * @return Location INfo Provider for the given location provider
	 */
	public static LocationInfoProvider getJISPLocationInfoProvider(SqlVectorExecutor sqlVectorExecutor){
		LocationInfoProvider locationInfoProvide = getJISPLocationInfoProvider();
		if(locationInfoProvide == null){
			m_jispLocationInfoProvider = new JISPLocationInfoProvider();
			m_jispLocationInfoProvider.setVectorExecutor(sqlVectorExecutor);
			m_jispLocationInfoProvider.init();
			locationInfoProvide = m_jispLocationInfoProvider;
		}								
		return locationInfoProvide;
	}
	
public static LocationInfoProvider getJISPLocationInfoProvider(registration.server.Reader r){
		LocationInfoProvider locationInfoProvide = getJISPLocationInfoProvider();
		if(locationInfoProvide == null){
			// The reader is wrapped only when no provider exists yet; otherwise it is ignored.
			locationInfoProvide =  getJISPLocationInfoProvider(new SqlVectorExecutorWrapperRMIReader(r));
		}
		return locationInfoProvide;
	}
	
	
	/**
	 * This is the factory for the generic kind of things going on for the 
	 * @param r reader from which we can get the query executor etc,
	 * @return LocationInfoProvider for the connection.
	 */
	public static LocationInfoProvider getJISPLocationInfoProvider(IReader r){
		LocationInfoProvider locationInfoProvide = getJISPLocationInfoProvider();
		if(locationInfoProvide == null){
			// The reader is wrapped only when no provider exists yet; otherwise it is ignored.
			locationInfoProvide =  getJISPLocationInfoProvider(new SqlVectorExecutorWrapperBillingReader(r));
		}
		return locationInfoProvide;
	}
	


}
