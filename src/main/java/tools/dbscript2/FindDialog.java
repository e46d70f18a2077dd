/*
 * A non-modal find dialog that searches the owner's text area for the typed text, ignoring case,
 * and selects the match. Enter in the field and the Find button both reach actionPerformed with
 * the same command. The search starts at the caret and, failing that, once more from the
 * beginning, beeping when the text holds no match. Close and Escape only hide the dialog, so the
 * same instance and its field can be shown again, and clear empties the field.
 */
package tools.dbscript2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class FindDialog extends JDialog implements ActionListener 
  {
	/**
	 * Action commands shared by the field and both buttons; actionPerformed dispatches on these
	 * strings.
	 */
	private static final String FIND = "find";
  private static final String EXIT = "exit";
  
  private JButton findButton;
  private JButton exitButton;
  
  private JTextField findField = new JTextField();
  
  /**
   * Text area that is searched and given the selection; when it is null, Find does nothing.
   */
  private JTextArea findArea;

	public FindDialog(JFrame owner,JTextArea area)
	  {
  	// Passing false makes the dialog non-modal, so the owner can still be edited while it is open.
  	super(owner,"Find",false);
  	this.findArea = area;
  	init();
  	}

	public void init()
	  {
  	this.setResizable(false);
	  getContentPane().setLayout(new BorderLayout());
	  
	  JPanel main = new JPanel(new BorderLayout(5,20));
	  main.setBorder(new EmptyBorder(5,5,5,5));
	  getContentPane().add(main,BorderLayout.CENTER);
	  
    JPanel fields = new JPanel(new GridLayout(-1,1,3,3));
    // The field's width is fixed at 250 pixels while its height stays at the look and feel's
    // preferred value, read before the preferred size is overridden below.
    int height = findField.getPreferredSize().height;
    Dimension dim = new Dimension(250,height);
 	     
    JLabel label = new JLabel("Find:");
    label.setHorizontalAlignment(SwingConstants.RIGHT);
    fields.add(label);
    // Adding the label to labelPanel takes it out of fields again, since a Swing component has
    // only one parent, so fields ends up holding labelPanel alone.
    JPanel labelPanel = new JPanel(new BorderLayout(3,3));
    labelPanel.add(label,BorderLayout.WEST);
    labelPanel.add(findField,BorderLayout.CENTER);
    findField.setPreferredSize(dim);
    fields.add(labelPanel);
    
    main.add(fields,BorderLayout.CENTER);

	  findButton = new JButton("Find");
	  findButton.setActionCommand(FIND);
	  findButton.addActionListener(this);
	  // A text field fires its action on Enter, so Enter searches just like the Find button.
	  findField.setActionCommand(FIND);
	  findField.addActionListener(this);
    exitButton = new JButton("Close");
    exitButton.setActionCommand(EXIT);
    exitButton.addActionListener(this);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER,20,0));
    buttons.add(findButton);
    buttons.add(exitButton);
    main.add(buttons,BorderLayout.SOUTH);
	  
	  /*
	   * Escape schließt den Dialog
     */
    final FindDialog dlg = this;
    KeyAdapter key = new KeyAdapter()
      {
      @Override
      public void keyReleased(KeyEvent e)
      	{
      	if(e.getKeyCode()==KeyEvent.VK_ESCAPE)
      		{
      		dlg.setVisible(false);
      		}
      	}
      };
    // The listener goes on each focusable control so Escape hides the dialog whichever of them has
    // focus.
    findField.addKeyListener(key);
    findButton.addKeyListener(key);
    exitButton.addKeyListener(key);
	  }
	
	/**
	 * Empties only the search field; the text area and its selection stay as they are.
	 */
	public void clear()
	  {
  	findField.setText("");
	  }

	@Override
	public void actionPerformed(ActionEvent e)
	  {
  	String cmd = e.getActionCommand();
  	if (cmd.equals(EXIT))
  	  {
  		setVisible(false);
  	  }
  	else if (cmd.equals(FIND))
  	  {
  	  if(findArea!=null)
  	    {
  	    String text = findArea.getText();  
  			String find = findField.getText();
  			// An empty area or an empty search term does nothing, not even a beep.
  			if(text!=null && text.length()>0 && find!=null && find.length()>0)
  			  {
  			  int pos = findArea.getCaretPosition();
  			  if(pos<0)
  			    {
  			    pos=0;
  			    }
  			  // Both sides are lowercased so matching ignores case; for example the search
  			  // "SELECT" finds "Select" in the area.
  			  text=text.toLowerCase();
  			  find = find.toLowerCase();
  			  // Searching from pos starts at the caret, which sits at the end of the last selected
  			  // match, so pressing Find again moves to the next one.
  			  int index = text.indexOf(find,pos);
  			  if(index>=0)
  			    {
  			    findArea.setSelectionStart(index);
   				  findArea.setSelectionEnd(index+find.length());
  				  // Focus goes back to the area so the selection is visible and typing continues
  				  // there.
  				  findArea.requestFocus();
  			    }
  			  else
  			    {
  			    // No match after the caret: search again from the start, so with the caret past
  			    // the last match the first match is selected.
  			    index = text.indexOf(find);
    			  if(index>=0)
    			    {
    			    findArea.setSelectionStart(index);
     				  findArea.setSelectionEnd(index+find.length());
    				  findArea.requestFocus();
    			    }
    			  else
    			    {
    			    // Reached only when the term occurs nowhere in the whole text.
    			    Toolkit.getDefaultToolkit().beep();
    			    }
  			    }
  			  }
  			}
  	  }
	  
	  }

}
