/*
 * Swing component that shows a panel context in its center and keeps one toggle button for each
 * registered PanelLoader. Registering a loader makes it the button's action, adds the context as
 * the loader's panel-load listener and this component as its property listener. Renamed or
 * re-iconed loaders then update their buttons. The buttons share a ButtonGroup, so at most one is
 * selected, and loadPanel, removePanel and the property methods pass through to the context.
 */
package de.selnotec.calendar;

import de.selnotec.calendar.interfaces.CalendarPanelContext;
import de.selnotec.calendar.interfaces.PanelLoader;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

public class CalendarComponent extends JComponent implements PropertyChangeListener {

	public CalendarComponent() {
		setLayout(new BorderLayout());
		// Field initializers run before this body, so panelContext already holds a
		// DefaultCalendarPanelContext here.
		add(panelContext,BorderLayout.CENTER);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String name = evt.getPropertyName();
		// Copies a loader's new Action name or small icon onto its button; events from loaders
		// that are not registered are ignored.
		if (name.equals(Action.NAME)) {
			if (panelButtonsMap.containsKey(evt.getSource())) {
				JToggleButton button = panelButtonsMap.get(evt.getSource());
				button.setText((String)evt.getNewValue());	
			}
		} else if (name.equals(Action.SMALL_ICON)) {
			if (panelButtonsMap.containsKey(evt.getSource())) {
				JToggleButton button = panelButtonsMap.get(evt.getSource());
				button.setIcon((Icon)evt.getNewValue());		
			}
		}
	}
	
	/**
	 * Holds each registered loader with its button and doubles as the duplicate check and as the
	 * set of loaders that setEnabled reaches.
	 */
	private final Map<PanelLoader,JToggleButton> panelButtonsMap = new HashMap<>();
	private final ButtonGroup panelButtonGroup = new ButtonGroup();
	private CalendarPanelContext panelContext = new DefaultCalendarPanelContext();
	private boolean enabled = true;


	public void registerPanelButton(PanelLoader loader) {
		// Registering the same loader twice does nothing, so it never gets a second button or
		// duplicate listeners.
		if (!panelButtonsMap.containsKey(loader)) {
			JToggleButton button = new JToggleButton();
			button.setAction(loader);
			// The listener and button go to the context present now, so setPanelContext should be
			// called before loaders are registered.
			loader.addPanelLoadListener(panelContext);
			loader.addPropertyChangeListener(this);
			panelButtonsMap.put(loader, button);
			panelContext.addPanelButton(button);
			panelButtonGroup.add(button);
		}
	}

	public void unregisterPanelButton(PanelLoader loader) {
		// Undoes each registration step; an unknown loader is ignored.
		if (panelButtonsMap.containsKey(loader)) {
			loader.removePanelLoadListener(panelContext);
			loader.removePropertyChangeListener(this);
			JToggleButton button = panelButtonsMap.get(loader); 
			panelButtonsMap.remove(loader);
			panelContext.removePanelButton(button);
			panelButtonGroup.remove(button);
		}
	}

	public void setPanelContext(CalendarPanelContext panelContext) {
		this.remove(this.panelContext);
		this.panelContext = panelContext;
		this.add(this.panelContext,BorderLayout.CENTER);
	}

	public CalendarPanelContext getPanelContext() {
		return this.panelContext;
	}
	
	public PanelLoader getActivePanelLoader() {
		if (panelContext != null) return panelContext.getActivePanelLoader();
		return null;
	}
	
	/**
	 * Loads through the context, then selects the loader's button so the group clears the others;
	 * a loader without a button is still loaded.
	 */
	public void loadPanel(PanelLoader panelLoader) {
		if (panelContext != null && panelLoader != null) {
			panelContext.loadPanel(panelLoader);
			JToggleButton button = panelButtonsMap.get(panelLoader);
			if (button != null) button.setSelected(true);
		}
	}

	@Override
	public void setEnabled(boolean b) {
		this.enabled = b;
		for (PanelLoader loader:panelButtonsMap.keySet()) {
			loader.setEnabled(enabled);
		}
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Busy-marking codes run from 0 for free to 3 for out of office.
	 */
	public static final int BUSYMARKING_FREE = 0;
	public static final int BUSYMARKING_BUSY = 1;
	public static final int BUSYMARKING_TENTATIVE = 2;
	public static final int BUSYMARKING_OUT_OF_OFFICE = 3;

	/**
	 * Does nothing when no context or no active loader exists.
	 */
	public void removePanel() {
		if (panelContext != null) {
			PanelLoader panelloader = panelContext.getActivePanelLoader();
			if (panelloader != null) {
				panelloader.removePanel();
			}
		}
	}

	/**
	 * Null without a context; DefaultCalendarPanelContext itself always returns null.
	 */
	public String getPanelContextProperties() {
		if (panelContext != null) {
			return panelContext.getPanelContextProperties();
		}
		return null;
	}

	public void setPanelContextProperties(String properties) {
		if (panelContext != null) {
			panelContext.setPanelContextProperties(properties);
		}

	}

}
