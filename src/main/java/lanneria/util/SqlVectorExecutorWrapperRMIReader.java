package lanneria.util;

import java.util.Vector;

import registration.server.Reader;

public class SqlVectorExecutorWrapperRMIReader implements SqlVectorExecutor
{
	private Reader m_reader ;

	public SqlVectorExecutorWrapperRMIReader( Reader reader)
	{
		m_reader = reader ;
	}

	/**
	 * Exceptions from the reader are printed and reported as a null result instead.
	 */
	public Vector executeSqlVector( String sql )
	{
		Vector result = null ;
		try
		{
			result = m_reader.executeSqlVector( sql ) ;
		}catch( Exception ex )
		{
			ex.printStackTrace() ;
		}
		return result ;
	}
}
