/*
 * Group listed by CalendarResource.getGroups, with id and description.
 */
package de.selnotec.calendar.container;

public interface CalendarResourceGroup {
    Integer getGroupId();
    String getGroupDescription();
}
