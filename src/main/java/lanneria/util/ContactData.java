package lanneria.util;

import java.io.Serializable;

/**
 * Base class of the data objects that hold contact details.
 */
public class ContactData implements Serializable
{
}
