/*
 * Renders list cells for locations: plain strings are shown as they are, while other values are
 * read as LocationInfo and shown through a swappable displayer object that picks the name, alias,
 * id or description of their LocationData. setDisplayType chooses the displayer and getDisplayType
 * reports its code back, so the two always agree.
 */
package lanneria.util.location;

import lanneria.util.FileLoader;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

/**
 * This is the location list's left renderer concrete class.
 *
 */
public class DefaultLocationListCellRenderer extends DefaultListCellRenderer {

    /**
     * Codes accepted by setDisplayType; each displayer class below returns one of them from
     * getDisplayType.
     */
    public static final int SHOW_NAME = 0;
    public static final int SHOW_ALIAS = 1;
    public static final int SHOW_LOCATIONID = 2;
    public static final int SHOW_DESCRIPTION = 3;
    /**
     * Shared by every instance because it is static; assigned by the no-argument constructor.
     */
    protected static ImageIcon m_icoOriginal;
    /**
     * Current display strategy; not null after construction since both constructors go through
     * setDisplayType.
     */
    private LocationValueDisplayer m_locationValueDisplayer;

    /**
     * The constructor of this class.
     */
    public DefaultLocationListCellRenderer() {
        this(SHOW_NAME);
        m_icoOriginal = FileLoader.loadImage("images/parent.gif");
    }

    public DefaultLocationListCellRenderer(int iDisplayType) {
        setDisplayType(iDisplayType);
    }

    public int getDisplayType() {
        return m_locationValueDisplayer.getDisplayType();
    }

    /**
     * A value that is neither a String nor a LocationInfo fails the cast with a
     * ClassCastException.
     */
    public Component getListCellRendererComponent(javax.swing.JList jList, Object objValue, int index, boolean isSelected, boolean cellHasFocus) {
        Object objDisplay = null;
        LocationData locationData = null;
        if (objValue instanceof String) {
            objDisplay = objValue;
        } else {
            locationData = ((LocationInfo) objValue).getLocationData();
            objDisplay = m_locationValueDisplayer.getDisplayValue(locationData);
        }
        setIcon(m_icoOriginal);
        return super.getListCellRendererComponent(jList, objDisplay, index, isSelected, cellHasFocus);
    }

    /**
     * Unknown codes fall back to the name displayer: setDisplayType(7) installs NameDisplayer,
     * after which getDisplayType returns SHOW_NAME (0).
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
     * Strategy that turns LocationData into the object shown in the cell; its getDisplayType lets
     * the renderer report which field is used.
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
