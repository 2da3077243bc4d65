/*
 * Holds the SqlVectorExecutor that staff info providers share and runs queries through it, while
 * subclasses supply getLoginInfo. The executor must be set, either directly or wrapped from a
 * reader, before fireSqlQuery is called, because without one every query returns null.
 */
package lanneria.util.logininfo;

import lanneria.util.SqlVectorExecutor;
import lanneria.util.SqlVectorExecutorWrapperBillingReader;
import lanneria.util.SqlVectorExecutorWrapperRMIReader;
import lanneria.util.db.Reader;

import java.util.Vector;

public abstract class AbstractStaffInfoProvider
implements StaffInfoProvider {

    protected SqlVectorExecutor m_vectorExecutor;

    public Vector fireSqlQuery(String strQuery) {
        Vector vcVector = null;
        try {
            if (m_vectorExecutor != null) {
                vcVector = m_vectorExecutor.executeSqlVector(strQuery);
            }
        } catch (Exception exp) {
            // A failed query is printed rather than thrown, so callers get null and must treat it
            // the same as no rows.
            exp.printStackTrace();
        }
        return vcVector;
    }

    abstract public LoggedInStaffInfo getLoginInfo(String loginName);

    public SqlVectorExecutor getSqlVectorExecutor() {
        return m_vectorExecutor;
    }

    public void setSqlVectorExecutor(SqlVectorExecutor vectorExecutor) {
        m_vectorExecutor = vectorExecutor;
    }

    /**
     * Each reader overload replaces any executor set earlier.
     */
    public void setSqlVectorExecutor(Reader reader) {
        m_vectorExecutor = new SqlVectorExecutorWrapperBillingReader(reader);
    }

    public void setSqlVectorExecutor(registration.server.Reader reader) {
        m_vectorExecutor = new SqlVectorExecutorWrapperRMIReader(reader);
    }
}
