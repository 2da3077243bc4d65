package lanneria.util;

import lanneria.util.db.IReader;

import java.util.Vector;

public class SqlVectorExecutorWrapperBillingReader implements SqlVectorExecutor
{
	private IReader m_reader ;

	public SqlVectorExecutorWrapperBillingReader( IReader reader)
	{
		m_reader = reader ;
	}

	/**
	 * Exceptions from the reader are printed and returned as null, so callers never see them.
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
