/*
 * Renders location tree cells: the text comes from a swappable displayer that picks the name,
 * alias, id or description of a node's LocationData, and the icon is one of eight preloaded images
 * chosen from the tree model's movable and allowed checks plus whether the location is a root or
 * billing location. Icons are loaded into an enabled array and a gray-filtered disabled array
 * sharing the same indices, so a private setIcon(int) can set both at once. Values handed to the
 * renderer must be LocationInfo and the tree's model a LocationTreeModel.
 */
package lanneria.util.location;

import lanneria.util.FileLoader;

import java.awt.Component;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * This is the location tree's left renderer concrete class.
 *
 */
public class DefaultLocationTreeCellRenderer extends DefaultTreeCellRenderer {

    /**
     * Codes accepted by setDisplayType; each displayer class below returns one of them.
     */
    public static final int SHOW_NAME = 0;
    public static final int SHOW_ALIAS = 1;
    public static final int SHOW_LOCATIONID = 2;
    public static final int SHOW_DESCRIPTION = 3;
    public static final String ORIGINAL_ICON = "images/parent.gif";
    /**
     * Indices into both icon arrays; ICONS_COUNT must stay one more than the largest index, here
     * 7, or loadIconImages would overrun.
     */
    private static final int HOME = 0;
    private static final int DISABLED_HOME = 1;
    private static final int BILLING_LOCATION = 2;
    private static final int DISABLED_BILLING_LOCATION = 3;
    private static final int NONMOVABLE_BILLING_LOCATION = 4;
    private static final int PROVISIONAL_LOCATION = 5;
    private static final int DISABLED_PROVISIONAL_LOCATION = 6;
    private static final int NONMOVABLE_PROVISIONAL_LOCATION = 7;
    /**
     * Both icon arrays are indexed by the constants above.
     */
    private static final int ICONS_COUNT = 8;
    /**
     * Loaded images by icon index, filled by loadIconImages; the disabled array below holds a gray
     * copy of each at the same index.
     */
    ImageIcon[] m_iaEnabledIcons;
    ImageIcon[] m_iaDisabledIcons;
    private LocationValueDisplayer m_locationValueDisplayer;

    /**
     * The method which is used to construct a locationtreecell renderer. This
     * constructor loads all the original image icons used by the left part
     * of the tree cells.
     */
    public DefaultLocationTreeCellRenderer() {
        this(SHOW_NAME);
        loadIconImages();
    }

    /**
     * The method which is used to construct a location tree cell
     * renderer for the display type passed. This constructor loads all the
     * original image icons used by the renderer and assigns them to the
     * enabled location icons and creates the disabled location icons using
     * the enabled ones.
     *
     * @see #loadIconImages
     * @see #getDisabledIconForTree
     */
    public DefaultLocationTreeCellRenderer(int iDisplayType) {
        setDisplayType(iDisplayType);
        loadIconImages();
    }

    /**
     * Builds a grayed version of the given icon with GrayFilter, shown when the cell component is
     * disabled.
     */
    private ImageIcon getDisabledIconForTree(ImageIcon icnOriginal) {
        return new ImageIcon(GrayFilter.createDisabledImage(icnOriginal.getImage()));
    }

    /**
     * Fetches the display type.
     */
    public int getDisplayType() {
        return m_locationValueDisplayer.getDisplayType();
    }

    /**
     * Calls the superclass first so it sets text, colors and its default leaf or folder icon, then
     * replaces both icons through setIcon(int); reversing the order would let the default icon
     * win.
     */
    public Component getTreeCellRendererComponent(javax.swing.JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        LocationInfo locInfo = (LocationInfo) value;
        LocationData locationData = locInfo.getLocationData();
        super.getTreeCellRendererComponent(tree, m_locationValueDisplayer.getDisplayValue(locationData), sel, expanded, leaf, row, hasFocus);
        // A movable-children check comes before the allowed check. A root is tested before the
        // billing check.
        if (((LocationTreeModel) tree.getModel()).isChildMovable(locInfo)) {
            // A root whose children are reported movable gets DISABLED_HOME, the same icon as a
            // root that allowedLocation rejects.
            if (locationData.isRootLocation()) {
                setIcon(DISABLED_HOME);
            } else if (locationData.isBillingLocation()) {
                setIcon(NONMOVABLE_BILLING_LOCATION);
            } else {
                setIcon(NONMOVABLE_PROVISIONAL_LOCATION);
            }
        } else if (((LocationTreeModel) tree.getModel()).allowedLocation(locInfo)) {
            if (locationData.isRootLocation()) {
                setIcon(HOME);
            } else if (locationData.isBillingLocation()) {
                setIcon(BILLING_LOCATION);
            } else {
                setIcon(PROVISIONAL_LOCATION);
            }
        } else if (locationData.isRootLocation()) {
            setIcon(DISABLED_HOME);
        } else if (locationData.isBillingLocation()) {
            setIcon(DISABLED_BILLING_LOCATION);
        } else {
            // Reached when both model checks fail and the location is neither a root nor a billing
            // location.
            setIcon(DISABLED_PROVISIONAL_LOCATION);
        }
        return this;
    }

    /**
     * Returns the current strategy; setDisplayType replaces it with a new object, so a reference
     * kept from here does not follow later changes.
     */
    public LocationValueDisplayer getValueDisplayer() {
        return m_locationValueDisplayer;
    }

    /**
     * Used to load all the locations icons used by the renderer.
     */
    private void loadIconImages() {
        // New arrays are created on each call, so any earlier icons are dropped rather than
        // reused.
        m_iaEnabledIcons = new ImageIcon[ICONS_COUNT];
        m_iaDisabledIcons = new ImageIcon[ICONS_COUNT];
        m_iaEnabledIcons[HOME] = FileLoader.loadImage("images/home.gif");
        m_iaEnabledIcons[DISABLED_HOME] = FileLoader.loadImage("images/disabledhome.gif");
        m_iaEnabledIcons[BILLING_LOCATION] = FileLoader.loadImage("images/billinglocation.gif");
        m_iaEnabledIcons[DISABLED_BILLING_LOCATION] = FileLoader.loadImage("images/disabledbillinglocation.gif");
        m_iaEnabledIcons[NONMOVABLE_BILLING_LOCATION] = FileLoader.loadImage("images/nonmovablebillinglocation.gif");
        m_iaEnabledIcons[PROVISIONAL_LOCATION] = FileLoader.loadImage("images/provisionallocation.gif");
        m_iaEnabledIcons[DISABLED_PROVISIONAL_LOCATION] = FileLoader.loadImage("images/disabledprovisionallocation.gif");
        m_iaEnabledIcons[NONMOVABLE_PROVISIONAL_LOCATION] = FileLoader.loadImage("images/nonmovableprovisionallocation.gif");
        // Runs after all eight enabled images are set so that each disabled icon is derived from
        // the image at the same index.
        for (int i = 0; i < m_iaEnabledIcons.length; i++) {
            m_iaDisabledIcons[i] = getDisabledIconForTree(m_iaEnabledIcons[i]);
        }
    }

    /**
     * Unknown codes fall back to the name displayer, so setDisplayType(9) makes getDisplayType
     * return SHOW_NAME.
     */
    public void setDisplayType(int iDisplayType) {
        switch (iDisplayType) {
            case SHOW_ALIAS:
                m_locationValueDisplayer = new AliasDisplayer();
                break;

            case SHOW_LOCATIONID:
                m_locationValueDisplayer = new LocationIdDisplayer();
                break;

            case SHOW_DESCRIPTION:
                m_locationValueDisplayer = new DescDisplayer();
                break;

            default:
                m_locationValueDisplayer = new NameDisplayer();
                break;
        }
    }

    /**
     * Takes an index constant, not an Icon, and sets the enabled and matching grayed icon together
     * so the cell looks right whether or not it is enabled.
     */
    private void setIcon(int icon) {
        super.setIcon(m_iaEnabledIcons[icon]);
        super.setDisabledIcon(m_iaDisabledIcons[icon]);
    }

    /**
     * Strategy turning LocationData into the cell text value; getDisplayType reports which field
     * it uses.
     */
    interface LocationValueDisplayer {

        public abstract int getDisplayType();

        public abstract Object getDisplayValue(LocationData locationData);
    }

    class NameDisplayer implements LocationValueDisplayer {

        public int getDisplayType() {
            return SHOW_NAME;
        }

        public Object getDisplayValue(LocationData locationData) {
            return locationData.getLocationName();
        }
    }

    class AliasDisplayer implements LocationValueDisplayer {

        public int getDisplayType() {
            return SHOW_ALIAS;
        }

        public Object getDisplayValue(LocationData locationData) {
            return locationData.getAlias();
        }
    }

    class LocationIdDisplayer implements LocationValueDisplayer {

        public int getDisplayType() {
            return SHOW_LOCATIONID;
        }

        public Object getDisplayValue(LocationData locationData) {
            return locationData.getLocationId();
        }
    }

    class DescDisplayer implements LocationValueDisplayer {

        public int getDisplayType() {
            return SHOW_DESCRIPTION;
        }

        public Object getDisplayValue(LocationData locationData) {
            return locationData.getDescription();
        }
    }
}
