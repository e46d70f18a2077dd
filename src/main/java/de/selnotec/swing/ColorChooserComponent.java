/*
 * Shows a chosen color as the background of an opaque label, next to a toolbar button that opens a
 * color chooser dialog; the picked color becomes the component's value. The constructors store the
 * default and selected color, load the string bundle for the dialog title and build the layout in
 * init. getValue, reset, setValue and setDefaultValue read or replace selectedColor and repaint
 * the label's background to match, with defaultColor as the fallback.
 */
package de.selnotec.swing;

import de.selnotec.resource.bundle.ResourceBundleFormatter;
import de.selnotec.smartlaf.SmartColorChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

public class ColorChooserComponent extends JComponent implements InputComponent {

    private final JLabel colorLabel = new JLabel();
    private final ToolBarButton chooserButton = new ToolBarButton();
    private Color defaultColor = Color.white;
    private Color selectedColor = null;
    
    private static final String COLOR_CHOOSER_ICON_PATH = "de/selnotec/swing/icons/colorchooser.png";
    private ResourceBundleFormatter resourceBundle;
    private static final String BUNDLE = "de.selnotec.swing.swingstrings";
    
    /**
     * Constructor for ColorChooserComponent.
     */
    public ColorChooserComponent() {
        this(Color.white, Locale.getDefault());
    }
    
    /**
     * Constructor for ColorChooserComponent.
     */
    public ColorChooserComponent(Locale locale) {
        this(Color.white, locale);
    }
    
    /**
     * Constructor for ColorChooserComponent.
     */
    public ColorChooserComponent(Color defaultcolor) {
        this(defaultcolor, Locale.getDefault());
    }
    
    /**
     * Constructor for ColorChooserComponent.
     */
    public ColorChooserComponent(Color defaultcolor, Locale locale) {
        // Any exception from loading the bundle or from init is only printed; if the bundle fails,
        // the color fields keep their initial values (white default, null selection) and no label
        // or button is added.
        try {
            resourceBundle = new ResourceBundleFormatter(BUNDLE,locale);
            defaultColor = defaultcolor;
            selectedColor = defaultColor;
            colorLabel.setBackground(selectedColor);
            // A JLabel paints its background only when opaque, so without this the color would not
            // show.
            colorLabel.setOpaque(true);
            init();
        } catch (Exception e){    
            e.printStackTrace();
        }
        
    }
    
    private void init () throws Exception{
        
        setLayout(new BorderLayout(2,2));
        chooserButton.setIcon(ImageCache.getImageIcon(COLOR_CHOOSER_ICON_PATH));
        
        chooserButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                // The dialog opens at the current selection, and a null result leaves the current
                // color unchanged.
                Color col = SmartColorChooser.showDialog(chooserButton, resourceBundle.getString("ColorTableEditor.ColorChooser.title"), selectedColor);
                if (col != null){
                    selectedColor = col;
                    colorLabel.setBackground(selectedColor);
                }
            }
        });
        

        
        // This border comes from the look and feel; updateUI replaces it again when the look and
        // feel changes.
        colorLabel.setBorder(UIManager.getBorder("TextField.border"));
         
        add(colorLabel, BorderLayout.CENTER);
        add(chooserButton, BorderLayout.EAST);
    }
    
    
    
    /***********************************************************************
     *
     * START METHODES OF THE InputComponent INTERFACE
     *
     **********************************************************************/
    
    /**
    *
    * @return current value of the field
    */ 
    public Object getValue(){ return selectedColor; }

   
    /**
     * resets the content of the field
     */ 
    public void reset(){ 
       // Returns to the default, which setDefaultValue may have changed since construction.
       selectedColor = defaultColor;
       colorLabel.setBackground(selectedColor);
          
    }
            
        /**
         * sets the default of the field
         */ 
        public void setDefaultValue(Object value){ 
            // Values that are not Colors are ignored; the current selection is untouched, and only
            // a later reset or a null setValue shows the new default.
            if (value instanceof Color)
                defaultColor = (Color)value;            
           
        }
            
        /**
         * sets the value of the field
         */ 
        public void setValue(Object value){ 
    
            // Both null and non-Color values fall back to defaultColor, e.g. setValue("red") shows
            // the default color.
            if (value == null){
                selectedColor = defaultColor;
                colorLabel.setBackground(selectedColor);
            } else if (value instanceof Color){
               selectedColor = (Color)value;
               colorLabel.setBackground(selectedColor);
            } else {
               selectedColor = defaultColor;
               colorLabel.setBackground(selectedColor);
            } 
        }
        
        /**
         * enables or disables the component and its chooser button
         */ 
        public void setEnabled(boolean b){
           // JComponent.setEnabled does not pass the state on to children, so the button is
           // switched explicitly.
           chooserButton.setEnabled(b);
           super.setEnabled(b);
        }
        
        @Override
        public void updateUI() {
            super.updateUI();
            
            // Only a border that is a UIResource is replaced, so a border set directly on the
            // label survives a look-and-feel switch.
            if (colorLabel != null && colorLabel.getBorder() instanceof UIResource){
               colorLabel.setBorder(UIManager.getBorder("TextField.border"));
            }
            
           
        }
            
         /**
       *  the name of the component
       */   
        public void setAccessableName(String name){
      	   // Stored as the client property AccessibleName; getAccessableName reads the same key.
      	   putClientProperty("AccessibleName", name);
        }
        
       /**
       *  the name of the component
       */   
        public Object getAccessableName(){
      	   return getClientProperty("AccessibleName");
        }    
            
         /**********************************************************************
         *
         * END METHODES OF THE InputComponent INTERFACE
         *
         **********************************************************************/


}
