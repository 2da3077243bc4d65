/*
 * Gives a tree combo a location tree. createTree is overridden to return an EliteLocationTree for
 * this popup.
 */
package lanneria.util.location;

import com.elitecore.gui.EliteTree;
import com.elitecore.gui.EliteTreeCombo;
import com.elitecore.gui.TreeComboPopup;

public class LocationComboTreePopup extends TreeComboPopup {
    public LocationComboTreePopup(EliteTreeCombo combo) {
        super(combo);
    }

    protected EliteTree createTree() {
        return new EliteLocationTree();
    }
}
