package lanneria.util;

import java.sql.SQLException;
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
	 * Exceptions from the reader reach the caller as an SQLException, so a failed query is not
	 * taken for an empty result.
	 */
	public Vector executeSqlVector( String sql ) throws SQLException
	{
		Vector result = null ;
		try
		{
			result = m_reader.executeSqlVector( sql ) ;
		}catch( Exception ex )
		{
			throw new SQLException( ex ) ;
		}
		return result ;
	}
}
