/*
 * A Swing status strip: three read-only sunken text fields for a connection's description, URL and
 * user sit in a horizontal box in the centre, and a progress bar on the east side serves only as a
 * busy indicator. setConnectionData fills the fields and tooltips from a ConnectionData and
 * resetConnectionData empties them. setBusy and isBusy set and read the bar's indeterminate mode.
 */
package tools.dbscript2;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class StatusBar extends JPanel
   {
    private JProgressBar progressBar = new JProgressBar();
    private JTextField descriptionLabel = new JTextField(" ");
    private JTextField connectionURLLabel = new JTextField(" ");
    private JTextField userLabel = new JTextField(" ");


    public StatusBar()
       {
        super(new BorderLayout(3,3));
        JPanel centerpanel = new JPanel(new BorderLayout());

        // Non-editable text fields still let the user select and copy the text.
        descriptionLabel.setEditable(false);
        connectionURLLabel.setEditable(false);
        userLabel.setEditable(false);

        descriptionLabel.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        connectionURLLabel.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        userLabel.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));


        descriptionLabel.setPreferredSize(new Dimension(120,18));
        connectionURLLabel.setPreferredSize(new Dimension(150,18));
        userLabel.setPreferredSize(new Dimension(80,18));
        progressBar.setPreferredSize(new Dimension(200,18));


        Box box = Box.createHorizontalBox();
        box.add(descriptionLabel);
        box.add(Box.createHorizontalStrut(3));
        box.add(connectionURLLabel);
        box.add(Box.createHorizontalStrut(3));
        box.add(userLabel);

        centerpanel.add(box,BorderLayout.CENTER);

        add(centerpanel,BorderLayout.CENTER);
        add(progressBar,BorderLayout.EAST);
       }


    /**
     * The busy state lives only in the bar's indeterminate flag, so isBusy reads it back instead
     * of keeping a field.
     */
    public void setBusy(boolean busy)
       {
        progressBar.setIndeterminate(busy);
       }


    public boolean isBusy()
       {
        return progressBar.isIndeterminate();
       }


    /**
     * A null data throws NullPointerException at the first getter call.
     */
    public void setConnectionData(ConnectionData data)
       {
        descriptionLabel.setText(data.getDescription());
        descriptionLabel.setToolTipText(data.getDescription());

        connectionURLLabel.setText(data.getConnectionUrl());
        connectionURLLabel.setToolTipText(data.getConnectionUrl());

        userLabel.setText(data.getUser());
        userLabel.setToolTipText(data.getUser());

        // setText can leave the caret, and with it the view, at the end, so moving it to 0 shows
        // the start of texts longer than the field.
        descriptionLabel.setCaretPosition(0);
        connectionURLLabel.setCaretPosition(0);
        userLabel.setCaretPosition(0);
       }



    /**
     * Clears the fields and their tooltips.
     */
    public void resetConnectionData()
       {
        descriptionLabel.setText(null);
        connectionURLLabel.setText(null);
        userLabel.setText(null);
        descriptionLabel.setToolTipText(null);
        connectionURLLabel.setToolTipText(null);
        userLabel.setToolTipText(null);
       }


   }
