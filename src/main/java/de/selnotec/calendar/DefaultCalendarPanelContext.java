/*
 * Default panel context: the active loader's toolbar runs along the top, and below it a horizontal
 * split. The split's left side shows the loader's plugin panel above a column of panel buttons,
 * and its right side shows the loader's main panel. Loads arrive through loadPanel or, via
 * loadRequested, from a loader's event. Each swap installs the new loader's components before the
 * previous loader removes its panel. Context properties are not stored.
 */
package de.selnotec.calendar;

import de.selnotec.calendar.event.PanelLoadEvent;
import de.selnotec.calendar.interfaces.CalendarPanelContext;
import de.selnotec.calendar.interfaces.PanelLoader;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class DefaultCalendarPanelContext extends CalendarPanelContext {

	
	private final JSplitPane hsplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	private final JPanel leftPanel = new JPanel ( new BorderLayout() );
	private final JPanel pluginPanel = new JPanel ( new BorderLayout() );
	private final JPanel panelButtonBox = new JPanel();
	/**
	 * The loader whose components are shown; null until the first load gets through.
	 */
	private PanelLoader currentPanelLoader = null;
	private JComponent currentToolbar = null;
	private JComponent currentLeftPanel = null;
	private JComponent currentMainPanel = null;
	private boolean enabled = true;

	public DefaultCalendarPanelContext() {
		super();
		// An exception from init is only printed, leaving the panel partly built.
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() throws Exception {
		this.setLayout(new BorderLayout());
		// A negative row count with one column lets GridLayout add rows as needed, stacking every
		// button vertically.
		this.panelButtonBox.setLayout(new GridLayout(-1,1));
		this.add(hsplit, BorderLayout.CENTER);
		
		this.hsplit.setLeftComponent(this.leftPanel);
		// Empty placeholder until a loader supplies its main panel.
		this.hsplit.setRightComponent(new JPanel());
		
		leftPanel.add(pluginPanel,BorderLayout.CENTER);
		leftPanel.add(panelButtonBox,BorderLayout.SOUTH);
	}

	@Override
	public String getPanelContextProperties() {
		return null;
	}

	@Override
	public void setPanelContextProperties(String properties) {
	}

	@Override
	public void panelChanged(PanelLoadEvent e) {
	}

	@Override
	public void loadPanel(PanelLoader loader) {
		if (loader != null) {
			// Loading the loader that is already active is skipped, so pressing its selected
			// button again does nothing.
			if (currentPanelLoader == null || !loader.equals(this.currentPanelLoader)) {
				try {
					// loadPanel runs first so the getters below return the new components. If any
					// step throws, the exception is printed and currentPanelLoader keeps the
					// previous loader, although components already swapped stay in place.
					loader.loadPanel();
					setToolbar(loader.getToolbar());
					setLeftPanel(loader.getPluginPanel());
					setMainPanel(loader.getMainPanel());
					// The old loader removes its panel only after the new components are placed;
					// then the new one becomes current and is shown.
					if (this.currentPanelLoader != null) {
						this.currentPanelLoader.removePanel();
					}
					this.currentPanelLoader = loader;
					loader.showPanel();
					this.revalidate();
					this.repaint();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void setToolbar(JComponent toolbar) {
		if (this.currentToolbar != null) {
			this.remove(this.currentToolbar);
		}
		// A null toolbar only removes the current one, leaving the top empty.
		if (toolbar != null) {
			this.currentToolbar = toolbar;
			this.add(this.currentToolbar,BorderLayout.NORTH);
		}
	}

	private void setLeftPanel(JComponent leftpanel) {
		if (this.currentLeftPanel != null) {
			this.pluginPanel.remove(this.currentLeftPanel);
		}
		if (leftpanel != null) {
			this.currentLeftPanel = leftpanel;
			this.pluginPanel.add(this.currentLeftPanel,BorderLayout.CENTER);
		}
	}

	private void setMainPanel(JComponent mainpanel) {
		// The right side is cleared first, so a loader without a main panel leaves it empty.
		this.hsplit.setRightComponent(null);
		if (mainpanel != null) {
			this.currentMainPanel = mainpanel;
			this.hsplit.setRightComponent(this.currentMainPanel);
		}
	}

	// Adds the button; the box is only shown with more than one button
	@Override
	public void addPanelButton(AbstractButton button) {
		if (button != null) {
			this.panelButtonBox.add(button);
		}
		// With one button the count is 1 and the box stays hidden; a second button makes it 2 and
		// shows it.
		this.panelButtonBox.setVisible(this.panelButtonBox.getComponentCount() > 1);
	}

	// Removes the button; the box is only shown with more than one button
	@Override
	public void removePanelButton(AbstractButton button) {
		if (button != null) {
			this.panelButtonBox.remove(button);
		}
		this.panelButtonBox.setVisible(this.panelButtonBox.getComponentCount() > 1);
	}


	@Override
	public void loadRequested(PanelLoadEvent e) {
		// The event's source is the loader that asked, so a load request takes the same path as
		// loadPanel.
		this.loadPanel(e.getSource());
	}

	@Override
	public PanelLoader getActivePanelLoader() {
		return this.currentPanelLoader;
	}

	@Override
	public boolean isEnabled() {
		return this.enabled;
	}

	@Override
	public void setEnabled(boolean b) {
		this.enabled = b;
		// Only the active loader is switched; other loaders keep their state.
		if (this.currentPanelLoader != null) {
			this.currentPanelLoader.setEnabled(this.enabled);
		}
	}

}
