package de.selnotec.util;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public enum RangeType {

    Range (1),
    Single (2);

    //--------------------------------------------------------
    // Attribute
    private final int id;

    //--------------------------------------------------------
    // Konstruktoren

    RangeType(int id) {
        this.id       = id;
    }

    //--------------------------------------------------------
    // Methoden

    public final int getId() {
        return  id;
    }

    /**
     * Ids are 1 for Range and 2 for Single; any other id throws IllegalArgumentException.
     */
    public static RangeType getType(int typeId) {
        for (RangeType t : RangeType.class.getEnumConstants()) {
            if (typeId == t.getId()) {
                return t;
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * Determines if a value is included in a given list of RangeDetail objects
     * @param allowAllValues determines if an empty list should accept all inputs
     *  or not
     * @param value value for which we want to know the inclusion
     * @param listRangeDetail list of RangeDetail objects
     * @param <E> type of the value
     * @return true if the value is included, false otherwise
     */
    public static <E> boolean isAllowed(boolean allowAllValues, E value, List<? extends RangeDetail> listRangeDetail) {
        // The value is parsed from its toString(), so a non-numeric value throws
        // NumberFormatException. With an empty list the value is never read.
        if (listRangeDetail.isEmpty()) {
            return allowAllValues;
        }

        Integer i =  value == null
                            ? null
                            : Integer.parseInt(value.toString());

        boolean allowed = false;
        for (RangeDetail dd  : listRangeDetail) {
            boolean inRange = false;
            switch (dd.getRangeType()) {
                case Range:
                    if (i == null) {
                        // a null value lies in every range that is open on one side
                        inRange = dd.getFrom() == null || dd.getTo()== null;
                    } else {
                        // Both bounds are inclusive; a missing bound sets no limit on its side.
                        inRange = (dd.getFrom() == null || (dd.getFrom() != null && i.compareTo(dd.getFrom()) >= 0))
                                && (dd.getTo() == null || i.compareTo(dd.getTo()) <= 0);
                    }
                    break;
                case Single:
                    if (i == null) {
                        inRange = dd.getFrom() == null;
                    } else {
                        inRange = dd.getFrom() != null
                                && i.compareTo(dd.getFrom()) == 0;
                    }
                    break;
            }
            // Later matches override earlier ones, so an exclusion after an inclusion rejects the
            // value. A value that matches nothing is rejected.
            if (inRange) {
                allowed = dd.isIncluded();
            }
        }
        return allowed;
    }

    /**
     * Returns a new set and leaves values as it is; an empty list with allowAllValues true keeps
     * every value.
     */
    public static <E> Set<E> getAllowedValues(boolean allowAllValues, Set<E> values, List<? extends RangeDetail> listRangeDetail) {
        return values.stream()
                .filter(s -> isAllowed(allowAllValues, s, listRangeDetail))
                .collect(Collectors.toSet());
    }

}
