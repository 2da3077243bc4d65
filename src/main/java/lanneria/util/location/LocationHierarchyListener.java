/*
 * Listener callbacks for a child location being added under, or deleted from, a parent location;
 * each call gets both the child and the parent.
 */
package lanneria.util.location;

import java.util.EventListener;

public interface LocationHierarchyListener extends EventListener {
    public void locationAdded(
        LocationInfo child,
        LocationInfo parent
    );

    public void locationDeleted(
        LocationInfo child,
        LocationInfo parent
    );
}
