/*
 * Marks a RemoteReaderWrapper as a Reader without adding any behaviour.
 */
package lanneria.util.db;

public class RemoteOldReaderWrapper extends RemoteReaderWrapper implements Reader
{
	public RemoteOldReaderWrapper(RemoteReader remoteReader)
	{
		super(remoteReader);
	}
}
