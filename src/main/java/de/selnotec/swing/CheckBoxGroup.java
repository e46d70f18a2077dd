/*
 * Makes the registered check boxes behave like radio buttons that may all be off: selecting one
 * deselects every other box in the group, while deselecting a box leaves the others untouched.
 */
package de.selnotec.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JCheckBox;

public class CheckBoxGroup implements ActionListener {

    protected Set<JCheckBox> boxes = new HashSet<JCheckBox>();


    public CheckBoxGroup() {
    }

    public CheckBoxGroup(JCheckBox... list){
        if (list!=null && list.length > 0){
            for (JCheckBox box : list){
                add(box);
            }
        }
    }

    public void add(JCheckBox box){
        // The set's add result keeps the listener from being attached twice when the same box is
        // added again.
        if (boxes.add(box)){
            box.addActionListener(this);
        }
    }

    public void remove(JCheckBox box){
        if (boxes.remove(box)){
            box.removeActionListener(this);
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() != null){
            JCheckBox box = (JCheckBox)e.getSource();
            if (box.isSelected()){
                for (JCheckBox other : boxes){
                    if (other!=box){
                        other.setSelected(false);
                    }
                }
            }
        }
    }

}
