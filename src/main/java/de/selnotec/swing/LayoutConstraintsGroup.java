/*
 * Gives the labels of several LayoutConstraints one common width, so fields line up across panels.
 * Constraints are registered with add and remove, and null arrays and elements are skipped.
 * calculateSizes reads the labels present at the time it is called.
 */
package de.selnotec.swing;

import java.awt.Dimension;
import java.util.LinkedList;
import java.util.List;

import javax.swing.plaf.LabelUI;

public final class LayoutConstraintsGroup
{
    private final List<LayoutConstraints> constraintsList = new LinkedList<>();

    public void add(LayoutConstraints[] constraints)
    {
        if(constraints != null) {
            for(LayoutConstraints constraint : constraints) {
                if(constraint != null) {
                    constraintsList.add(constraint);
                }
            }
        }
    }

    public void add(LayoutConstraints constraints)
    {
        if(constraints != null) {
            constraintsList.add(constraints);
        }
    }

    public void remove(LayoutConstraints[] constraints)
    {
        if(constraints != null) {
            for(LayoutConstraints constraint : constraints) {
                if(constraint != null) {
                    constraintsList.remove(constraint);
                }
            }
        }
    }

    public void remove(LayoutConstraints constraints)
    {
        if(constraints != null) {
            constraintsList.remove(constraints);
        }
    }

    public void calculateSizes()
    {
        List<ExtendedLabel> labels = new LinkedList<>();
        constraintsList.forEach((lc) -> {
            labels.addAll(lc.getLabels());
        });
        // Each label's width comes from its UI's preferred size when a UI exists, otherwise from
        // the label's own preferred size. The widest label wins, and the width is 0 when there are
        // no labels.
        int preferredwidth = labels.stream().mapToInt((lb) -> {
            LabelUI ui = lb.getUI();
            Dimension d = (ui != null ? ui.getPreferredSize(lb) : null);
            return (d != null ? d.width : lb.getPreferredSize().width);
        }).max().orElse(0);
        labels.forEach((lb) -> {
            lb.setPreferredWidth(preferredwidth);
        });
    }
}
