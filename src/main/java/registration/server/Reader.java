/*
 * Server-side name for RemoteReader; it declares no members of its own.
 */
package registration.server;

import lanneria.util.db.RemoteReader;

public interface Reader extends RemoteReader {}
