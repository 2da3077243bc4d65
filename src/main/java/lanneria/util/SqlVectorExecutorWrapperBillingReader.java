package lanneria.util;

import lanneria.util.db.IReader;

import java.sql.SQLException;
import java.util.Vector;

public class SqlVectorExecutorWrapperBillingReader implements SqlVectorExecutor
{
	private IReader m_reader ;

	public SqlVectorExecutorWrapperBillingReader( IReader reader)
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
