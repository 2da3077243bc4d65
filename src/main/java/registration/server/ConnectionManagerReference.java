/*
 * Holds one object reference set at construction and returns it unchanged.
 */
package registration.server;

public class ConnectionManagerReference {

	private Object m_object;

	public ConnectionManagerReference(Object pObject) {
        m_object = pObject;
    }

	public Object get() {
        return m_object;
    }
}
