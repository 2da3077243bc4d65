package lanneria.util.db;

import lanneria.util.log.ILogger;
import lanneria.util.log.LogType;
import lanneria.util.log.Logger;
import lanneria.util.logininfo.ExtraLoginInfo;
import lanneria.util.logininfo.LoggedInStaffInfo;
import lanneria.util.logininfo.StaffInfoProviderFactory;

/**
 * All Helper classes should extend this as base class. It provides basic and common functions of a Helper.
 * The base logger is also provided here.
 */
@SuppressWarnings("unchecked")
public abstract class AbstractBaseHelper implements IHelper
{
	protected static final LogType LOG = ILogger.LOG;
	protected static final LogType INFO = ILogger.INFO;
	protected static final LogType ERROR = ILogger.ERROR;
	protected static final LogType DEBUG = ILogger.DEBUG;
	// Criticality category constants for addToSystemAudit calls
	protected static final char CRITICAL_VERY_LOW = '0';
	protected static final char CRITICAL_LOW = '1';
	protected static final char CRITICAL_MEDIUM = '2';
	protected static final char CRITICAL_HIGH = '3';
	protected static final char CRITICAL_VERY_HIGH = '4';
	protected static final ILogger DEFAULT_DB_LOGGER = new Logger(); //used only if no logger is supplied
 	
	private ILogger m_logger;
	private LoggedInStaffInfo m_loginInfo;
	private String m_strLocationFilterAlias="locationid";
	private boolean m_bQueryLogging;
	private IDBContext m_iDBContext;
	public AbstractBaseHelper ()
	{
		this(null);
	}

	public AbstractBaseHelper (IDBContext context)
	{
		this (context, null);
	}

	/**
	 * Order matters: the subclass hook runs first, then the context supplies login info and a
	 * logger, then init applies the explicit logger (or the context's, or the shared default) and
	 * reads the query-logging flag.
	 */
	public AbstractBaseHelper (IDBContext context, ILogger logger)
	{
		
		// This runs before subclass field initializers, so an override must not rely on subclass
		// fields being set.
		initBaseHelper();
		setDBContext(context);
		if (context != null && logger == null)
			logger = context.getLogger();
		init(logger);
	}
	
	/**
	 * A positive transaction id is negated, so error entries carry a negative id, e.g. 42 becomes
	 * -42. Zero and negative ids pass through unchanged.
	 */
	protected int addErrorToSystemAudit (long transId, String msg)
	{
		if (transId > 0)
			transId = -transId;
		return addToSystemAudit(transId, msg, CRITICAL_MEDIUM, "-");
	}

	protected int addErrorToSystemAudit (long transId, String msg, char category)
	{
		if (transId > 0)
			transId = -transId;
		return addToSystemAudit(transId, msg, category, "-");
	}

	protected int addErrorToSystemAudit (long transId, String msg, char category, String addTo)
	{
		if (transId > 0)
			transId = -transId;
		return addToSystemAudit(transId, msg, category, addTo);
	}

	/**
	 * Defaults to medium criticality and "-" for addTo. All overloads end in the four-argument
	 * form.
	 */
	protected int addToSystemAudit (long transid, String msg)
	{
		return addToSystemAudit(transid, msg, CRITICAL_MEDIUM, "-");
	}
	
	protected int addToSystemAudit (long transid, String msg, char category)
	{
		return addToSystemAudit(transid, msg, category, "-");
	}

	/**
	 * Adds an entry to system audit. Subclasses must override this.
	 *
	 * @throws AbstractMethodError if not overridden by a subclass.
	 */
	protected int addToSystemAudit (long transid, String msg, char category, String addTo)
	{
		// Every audit overload reaches this, so a subclass that audits must override this
		// four-argument form.
		throw new AbstractMethodError ("Method addToSystemAudit(long,String,char,String) not implemented in base class of  "+getClass().getName());
	}


	public void debug (String msg)
	{
		print(msg,DEBUG);
	}

	public void debugStackTrace(Throwable th)
	{
		printStackTrace(th, DEBUG);		
	}
	
	public void debugThrowable (String msg, Throwable th)
	{
		printThrowable(msg, th, DEBUG);
	}


	public void debugln (String msg)
	{
		println(msg,DEBUG);
	}


	/**
	 * Ends a transaction; the parameter tells whether the work should be committed.
	 */
	protected abstract void endTransaction (boolean doCommit);
	
	/**
	 * Allows a proper ending of a transaction based on the passed in result.
	 */
	protected abstract void endTransaction (int result);

	public IDBContext getDBContext ()
	{
		return m_iDBContext;
	}
	
	/**
	 * Returns null when there is no login info or the alias has been set to null.
	 */
	protected String getLocationFilter ()
	{
		String returnValue = null;
		ExtraLoginInfo xtraInfo = this.getLoginInfo();
		String locationFilterAlias = getLocationFilterAlias();
		if (xtraInfo != null && locationFilterAlias != null)
			returnValue = xtraInfo.getWorkingDownFilterQueryString ( locationFilterAlias);
		return returnValue;
	}

	protected String getLocationFilterAlias ()
	{
		return m_strLocationFilterAlias;
	}

	/**
	 * {@inheritDoc}
	 * @see lanneria.util.db.IHelper#getLogger()
	 */
	public ILogger getLogger ()
	{
		return m_logger;
	}

	/**
	 * The name is never null, so getQueryLoggingFlagFromResource always reads
	 * QueryLoggingInitializer.
	 */
	private String getLoggerResourceName ()
	{
		return "Global";
	}

	/**
	 * {@inheritDoc}
	 * @see lanneria.util.db.IHelper#getLoginInfo()
	 */
	public LoggedInStaffInfo getLoginInfo ()
	{
		return m_loginInfo;
	}

	/**
	 * {@inheritDoc}
	 * @see lanneria.util.db.IHelper#getQueryLogging()
	 */
	public boolean getQueryLogging ()
	{
		return this.m_bQueryLogging;
	}

	/** This is called by init() only. Override here if the value is to be obtained from somewhere else.
	 * @return the value of query logging flag to be used by this helper.
	 */
	protected boolean getQueryLoggingFlagFromResource ()
	{
		// The true default applies only if getLoggerResourceName returns null.
		boolean value = true;
		String resourcePropName = getLoggerResourceName();
		if (resourcePropName != null)
			value = QueryLoggingInitializer.getQueryLogging();
		return value;
	}

	/**
	 * Returns the update location of the login info, else the given default, else "L00000".
	 */
	protected String getUpdateLocationId (String defaultValue)
	{
		// Precedence: the login info's update location, then defaultValue, then "L00000". A null
		// defaultValue never replaces the fixed fallback.
		String value = "L00000";
		if (getLoginInfo() == null)
		{
			if (defaultValue != null)
				value = defaultValue;
		}
		else if (getLoginInfo().getUpdateLocationId() != null)
		{
			value = getLoginInfo().getUpdateLocationId();
		}
		else if (defaultValue != null)
		{
			value = defaultValue;
		}
			
		return value;
	}

	private void init (ILogger logger)
	{
		if (logger != null)
			this.m_logger = logger;
		else
		{
			// DEFAULT_DB_LOGGER is one static instance, so enabling DEBUG here applies to every
			// helper that falls back to it.
			this.m_logger = DEFAULT_DB_LOGGER;
			this.m_logger.setLoggingOption(DEBUG);
		}
		// This is called from the constructor, so an override of getQueryLoggingFlagFromResource
		// runs before subclass fields are initialised.
		this.m_bQueryLogging = this.getQueryLoggingFlagFromResource();
	}

	/** This is called by the AbstractBaseHelper first thing in the constructor
	 */
	protected void initBaseHelper ()
	{
	}

	protected boolean isDistributedLoaded ()
	{
		boolean returnValue = false;
		// A null answer from the factory is treated as false.
		Boolean retValue = StaffInfoProviderFactory.isDistributedJISPLoaded();
		if (retValue != null)
			returnValue = retValue;
		
		return returnValue;
	}

	public void print (String msg)
	{
		print(msg, LOG);
	}

	public void print (String msg, LogType line)
	{
		// After construction m_logger is never null through init or setLogger, since both fall
		// back to the shared default.
		if (this.m_logger != null)
			this.m_logger.print (msg, line);
	}

	public void printStackTrace(Throwable th)
	{
		printStackTrace(th, LOG);		
	}
	
	public void printStackTrace (Throwable th, LogType line)
	{
		if (this.m_logger != null)
			this.m_logger.printStackTrace ( th, line);
	}
	
	public void printThrowable (String msg, Throwable th)
	{
		printThrowable(msg, th, LOG);
	}


	public void printThrowable (String msg, Throwable th, LogType line)
	{
		if (this.m_logger != null)
			this.m_logger.printThrowable (msg, th, line);
	}

	public void println (String msg)
	{
		println(msg, LOG);
	}

	public void println (String msg, LogType line)
	{
		if (this.m_logger != null)
			this.m_logger.println (msg, line);
	}
		
	public void setDBContext (IDBContext context)
	{
		this.m_iDBContext = context;
		// A null context is stored, but the current login info and logger are left as they were.
		if (m_iDBContext !=null)
		{
			this.setLoginInfo ( context.getServerLoginInfo());
			setLogger(context.getLogger());
		}
	}


	/**
	 * To set the alias of the key field to be used while creating filters for adhoc queries.
	 * The parameter should not be null.
	 */
	protected void setLocationFilterAlias (String string)
	{
		m_strLocationFilterAlias = string;
	}

	/**
	 * {@inheritDoc}
	 * @see lanneria.util.db.IHelper#setLogger(ILogger)
	 */
	public void setLogger (ILogger logger)
	{
		this.m_logger = logger;
		if (this.m_logger == null)
		{
			// Unlike init, this fallback does not switch the logging option to DEBUG.
			this.m_logger = DEFAULT_DB_LOGGER;
		}
	}

	/**
	 * {@inheritDoc}
	 * @see lanneria.util.db.IHelper#setLoginInfo(lanneria.util.logininfo.LoggedInStaffInfo)
	 */
	public void setLoginInfo (LoggedInStaffInfo info)
	{
		this.m_loginInfo = info;
	}
	

	public void setLoginInfoIntoNewHelper (IHelper helper )
	{
		// The new helper receives the same login info reference, not a separate instance.
		helper.setLoginInfo(this.getLoginInfo());
	}
	

	/**
	 * {@inheritDoc}
	 * @see lanneria.util.db.IHelper#setQueryLogging(boolean)
	 */
	public void setQueryLogging (boolean queryLogging)
	{
		this.m_bQueryLogging = queryLogging;
	}
	
}
