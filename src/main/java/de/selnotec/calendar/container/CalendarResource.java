/*
 * Calendar resource with an id, a description and its groups.
 */
package de.selnotec.calendar.container;

import java.util.List;

public interface CalendarResource {
    Integer getResourceId();
    String getDescription();
    List<? extends CalendarResourceGroup> getGroups();
}
