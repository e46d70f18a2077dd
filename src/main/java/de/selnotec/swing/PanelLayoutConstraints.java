/*
 * Stacks components in a single column of a GridBagLayout that it installs on the given container.
 * Logical row n goes to grid row 2n, and the odd grid row 2n+1 may hold a vertical strut of the
 * configured spacing. The strut below a row is added only once a higher row is added, so the last
 * row gets no trailing gap. Adding to a row that is not above the highest so far adds a strut
 * below it straight away.
 */
package de.selnotec.swing;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.Box;

public final class PanelLayoutConstraints {
  /**
   * Defaults to 8 pixels and is replaced only by a non-negative value passed to getInstance.
   */
  private int panelVerticalSpace = 8;
  private final Container root;
  /**
   * Maps each logical row that started a new maximum to whether its strut has been added yet.
   */
  private final Map<Integer, Boolean> spaceAdded = new TreeMap<Integer, Boolean>();
  /**
   * Starts at -1 so that the first add, at any row of 0 or more, counts as a new highest row.
   */
  private int maxRow = -1;

  private PanelLayoutConstraints(final Container root, final int verticalspace) {
    this.root = root;
    // The container's existing layout is replaced here, so components must be added only through
    // this object.
    root.setLayout(new GridBagLayout());
    if (verticalspace >= 0) {
        panelVerticalSpace = verticalspace;
    }
  }

  public static PanelLayoutConstraints getInstance(final Container root) {
    return new PanelLayoutConstraints(root, -1);
  }

  public static PanelLayoutConstraints getInstance(final Container root, final int verticalspace) {
    return new PanelLayoutConstraints(root, verticalspace);
  }

  public final void add(final java.awt.Component comp, final int row) {
    add(comp, row, false);
  }

  public final void addAndFillVertical(final java.awt.Component comp, final int row) {
    add(comp, row, true);
  }

  public final void add(final java.awt.Component comp, final int row, final boolean fillVertical) {
    final GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    // Example: logical row 3 uses grid row 6, and its strut goes to grid row 7.
    constraints.gridy = 2 * row;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    // With fillVertical the component fills both directions and gets weighty 1, so it takes the
    // extra height; otherwise it only stretches horizontally.
    constraints.fill = (fillVertical) ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.weightx = 1;
    constraints.weighty = (fillVertical) ? 1.0 : 0.0;
    constraints.insets = new Insets(0, 0, 0, 0);
    root.add(comp, constraints);
    // Trace: adding rows 0, 1 and 2 in turn puts a strut under row 0 when row 1 arrives and under
    // row 1 when row 2 arrives, while row 2 stays without one.
    if (row > maxRow) {
      maxRow = row;
      spaceAdded.put(row, false);
      final Set<Integer> lower = new HashSet<Integer>();
      // Collects only earlier rows whose strut is still missing, so each strut is added once on
      // this path.
      for (Map.Entry<Integer, Boolean> entry : spaceAdded.entrySet()) {
        if (entry.getKey() != null && entry.getKey().intValue() < row) {
          if (entry.getValue() != null) {
            if (!entry.getValue().booleanValue()) {
              lower.add(entry.getKey());
            }
          }
        }
      }
      for (Integer i : lower) {
        spaceAdded.put(i, true);
        addSpace(i);
      }
    } else {
      // Each call on this path adds another strut at grid row 2*row+1, even when that row already
      // has one.
      spaceAdded.put(row, true);
      addSpace(row);
    }
  }

  private void addSpace(final int row) {
    final GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 1 + 2 * row;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.weightx = 1;
    constraints.weighty = 0;
    constraints.insets = new Insets(0, 0, 0, 0);
    root.add(Box.createVerticalStrut(panelVerticalSpace), constraints);
  }
}
