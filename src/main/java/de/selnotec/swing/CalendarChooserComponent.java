package de.selnotec.swing;

import de.selnotec.smartlaf.SmartLookAndFeel;
import de.selnotec.util.NormalizedDate;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * JTextComponent für die gefilterte Eingabe von Datumsangaben mit garantiert gültigem Kalendar-Wert.<br>
 *
 */
public class CalendarChooserComponent extends FormattedTextComponent {
	
	/** Pfad zum Kalendarbild */
	private static final String CALENDAR_ICON_PATH = "de/selnotec/swing/icons/calendar.png";
	private static final String CALENDAR_ICON_INV_PATH = "de/selnotec/swing/icons/calendar_inv.png";
	
	/** Kalendarschaltfläche */
	private final JButton chooserButton = new JButton(SmartLookAndFeel.isActive() ? 
			                                                     ImageCache.getImageIcon(CALENDAR_ICON_INV_PATH) : 
			                                                     ImageCache.getImageIcon(CALENDAR_ICON_PATH));
	
	/**
	 * Erzeugt ein neues Feld für die Eingabe von Datumsangaben mit Kalenderauswahl.
	 */
	public CalendarChooserComponent() {
		super(new CalendarTextField());

		this.chooserButton.setFocusable(false);
		this.chooserButton.putClientProperty("SMART_LAF_BUTTON_ROUND_CORNERS", "93");

		this.add(this.chooserButton, BorderLayout.EAST);
		
		if(!SmartLookAndFeel.isActive()) {
			this.chooserButton.setMargin(new Insets(1, 1, 1 ,1));
		}
		
		this.textField.putClientProperty("SMART_LAF_FIELD_RIGHT_OPENED", Boolean.TRUE);
		
		this.chooserButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				final DateChooser chooser = new DateChooser();
				JPopupMenu popup = new JPopupMenu() {
					@Override
					public void setVisible(boolean b) {
						Boolean isCanceled = (Boolean) getClientProperty("JPopupMenu.firePopupMenuCanceled");
						if ((b == true) || // Always allow to show
						    (b == false && chooser.isDateSelected()) ||   // Allow to hide after a date was selected
						    (isCanceled != null && !b && isCanceled == true) // Allow to hide after cancel
						) {
							super.setVisible(b);
						}
					}
				};
				popup.add(chooser);
				popup.pack();
				chooser.addChangeListener(new ChangeListener() {
					@Override
					public void stateChanged(ChangeEvent e) {
						popup.setVisible(false);
						textField.setValue(chooser.getSelectedNormalizedDate().getCalendar());
						textField.requestFocus();
					}
				});
				Calendar value = (Calendar)textField.getValue();
				if(value != null){
					chooser.setNormalizedDate(NormalizedDate.getInstance(value));
				}
				SwingUtils.showPopup(popup,chooserButton);
			}
		});
	}
	
	/**
	 * Setzt ob diese Komponente bearbeitet werden kann.
	 * @param flag		<code>true</code> bedeutet das die Benutzereingeben akzeptiert werden
	 */
	@Override
	public void setEnabled(boolean flag){
		super.setEnabled(flag);
		this.chooserButton.setEnabled(flag);
	}
	
	@Override
	public boolean isEnabled(){
		// the super constructor calls this before chooserButton is assigned
		return chooserButton == null || chooserButton.isEnabled();
	}
}
