/*
 * Adapts a Swing UndoManager to the transaction interface: a flag tracks the open transaction,
 * commit discards recorded edits so they stay applied, and rollback undoes every edit it can.
 */
package lanneria.util.db;

import javax.swing.undo.UndoManager;

class UndoTransactionManager extends AbstractTransactionManager
{
    UndoManager m_undoManager;
    boolean bTransactionFlag;
    
    UndoTransactionManager( UndoManager manager )
    {
	super( "UndoTransManager" );
	bTransactionFlag = false;
	m_undoManager = manager;
    }
	
    public void beginTransaction()
    {
	bTransactionFlag = true;
    }
    
    /**
     * A negative state rolls back, anything else commits; the result is always 1.
     */
    public int endTransaction( int state )
    {
	if( state < 0 )
	    endTransaction( false );
	else
	    endTransaction( true);
	
	return 1;
    }
    
    public int endTransaction(boolean commit)
    {
	if( !commit )
	{
	    // When nothing can be undone, the edits are discarded instead.
	    if( m_undoManager.canUndo())
	    {
		while( m_undoManager.canUndo() )
		    m_undoManager.undo();
	    }
	    else
		m_undoManager.discardAllEdits();
	} else
	    m_undoManager.discardAllEdits();
	
	bTransactionFlag = false;
	return 1;
    }
    
    public void finishTransaction(boolean commit)
    {
	endTransaction( commit );
    }
    
    public boolean isInTransaction()
    {
	return bTransactionFlag;
    }
    
    
    public void postEndTransaction()
    {
    }
    
    public void preBeginTransaction()
    {
    }
}
