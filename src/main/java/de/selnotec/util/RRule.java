/*
 * Mutable bean holding a recurrence end day, a recurrence ID and four Integer values for action,
 * type, interval and identifier. It applies no validation, and every field starts as null until
 * set. The class itself gives the Integer codes no meaning and checks no relation between the end
 * day and the other values.
 */
package de.selnotec.util;

import java.util.Calendar;

public class RRule {

    /**
     * The end is a day-only NormalizedDate, while recurrenceID is a full Calendar that also
     * carries time of day and zone.
     */
    private NormalizedDate recurrenceEnd;
    private Calendar recurrenceID;
    private Integer recurrenceAction;
    private Integer recurrenceType;
    private Integer recurrenceInterval;
    private Integer identifier;

    public NormalizedDate getRecurrenceEnd() {
        return recurrenceEnd;
    }

    public void setRecurrenceEnd(NormalizedDate recurrenceEnd) {
        this.recurrenceEnd = recurrenceEnd;
    }

    public Calendar getRecurrenceID() {
        return recurrenceID;
    }

    public void setRecurrenceID(Calendar recurrenceID) {
        this.recurrenceID = recurrenceID;
    }

    public Integer getRecurrenceAction() {
        return recurrenceAction;
    }

    public void setRecurrenceAction(Integer recurrenceAction) {
        this.recurrenceAction = recurrenceAction;
    }

    public Integer getRecurrenceType() {
        return recurrenceType;
    }

    public void setRecurrenceType(Integer recurrenceType) {
        this.recurrenceType = recurrenceType;
    }

    public Integer getRecurrenceInterval() {
        return recurrenceInterval;
    }

    public void setRecurrenceInterval(Integer recurrenceInterval) {
        this.recurrenceInterval = recurrenceInterval;
    }

    public Integer getIdentifier() {
        return identifier;
    }

    public void setIdentifier(Integer identifier) {
        this.identifier = identifier;
    }

}
