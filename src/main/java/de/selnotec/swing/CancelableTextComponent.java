package de.selnotec.swing;

import de.selnotec.resource.bundle.ResourceBundleFormatter;
import de.selnotec.smartlaf.SmartLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * JTextComponent für die gefilterte Eingabe von Text.
 */
public class CancelableTextComponent extends FormattedTextComponent {
	
	private static final String BUNDLE = "de.selnotec.swing.swingstrings";
	
	/** Pfad zum Abbruchbild */
	private static final String CANCEL_ICON_PATH = "de/selnotec/swing/icons/cancel16.png";
	private static final String CANCEL_ICON_INV_PATH = "de/selnotec/swing/icons/cancel16_inv.png";
	
	/** Abbruchschaltfläche */
	private final ExtendedButton cancel;
	
	/**
	 * Erzeugt ein neues Textfeld mit einer Schaltfläche zum Leeren des Inhalts.
	 */
	public CancelableTextComponent() {
		super(new FormattedTextField());
		ResourceBundleFormatter resourceBundle = new ResourceBundleFormatter(BUNDLE);
		
		this.cancel = new ExtendedButton(SmartLookAndFeel.isActive() ? 
				ImageCache.getImageIcon(CANCEL_ICON_INV_PATH, true) : 
		        ImageCache.getImageIcon(CANCEL_ICON_PATH, true));
		
		this.cancel.setForeground(this.textField.getForeground());
		this.cancel.setFocusable(false);
		this.cancel.setToolTipText(resourceBundle.getString("CancelableTextComponent.Button.toolTip"));
		this.cancel.putClientProperty("SMART_LAF_BUTTON_ROUND_CORNERS", "93");
		if(SmartLookAndFeel.isActive()) {
			if(SmartLookAndFeel.isSlim()) {
				this.cancel.setMargin(new Insets(3, 3, 3 ,3));
			} else if(SmartLookAndFeel.isCondensed()) {
				this.cancel.setMargin(new Insets(1, 0, 0 ,1));
			} else {
				this.cancel.setMargin(new Insets(6, 6, 6 ,6));
			}
		} else {
			this.cancel.setMargin(new Insets(1, 1, 1 ,1));
		}
		
		this.add(this.cancel, BorderLayout.EAST);
		
		this.textField.putClientProperty("SMART_LAF_FIELD_RIGHT_OPENED", Boolean.TRUE);
		
		//Anfangs kann nicht gecleared werden, da das Feld leer ist
		this.cancel.setEnabled(false);
		
		//Aktion, die bei Drücken der Löschschaltfläche ausgeführt wird
		this.cancel.addActionListener(e -> {
			int delay = this.textField.getDelayedChangeDelay();
			this.textField.setDelayedChangeDelay(0);
			this.textField.setText("");
			this.textField.setDelayedChangeDelay(delay);
		});
	
		//Bei Mouse over wird der Schriftzug heller
		this.cancel.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
				cancel.setForeground(textField.getForeground());
			}

			@Override
			public void mousePressed(MouseEvent e) {
				cancel.setForeground(textField.getForeground());
			}

			@Override
			public void mouseExited(MouseEvent e) {
				cancel.setForeground(textField.getForeground());
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				cancel.setForeground(textField.getForeground().brighter());
			}

			@Override
			public void mouseClicked(MouseEvent e) {}
		});
		
		this.textField.getDocument().addDocumentListener(new DocumentListener(){
			
			@Override
			public void removeUpdate(DocumentEvent e) {
				updateButton();
			}
			  
			@Override
			public void insertUpdate(DocumentEvent e) {
				updateButton();
			}
			  
			@Override
			public void changedUpdate(DocumentEvent e) {
				updateButton();
			}
		});
	}
	
	/**
	 * Testet ob die Abbruchschaltfläche aktiv geschaltet werden muss
	 */
	private void updateButton() {
		this.cancel.setEnabled(this.isEditable() & this.isEnabled() && this.textField.getText().length() > 0);
	}
	
	/**
	 * Setzt ob diese Komponente bearbeitet werden kann.
	 * @param flag		<code>true</code> bedeutet das die Benutzereingeben akzeptiert werden
	 */
	@Override
	public void setEditable(boolean flag){
		super.setEditable(flag);
		this.updateButton();
	}
	
	/**
	 * Setzt ob diese Komponente aktiviert ist.
	 * @param flag		<code>true</code> bedeutet das die Komponente aktiviert ist
	 */
	@Override
	public void setEnabled(boolean flag){
		super.setEnabled(flag);
		this.updateButton();
	}

}
