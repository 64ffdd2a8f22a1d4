package com.velbelix.licenseclient.swing;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;

public class JBaseDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so one value serves every dialog built with the two-argument constructor; changing
	 * it affects only dialogs constructed afterwards.
	 */
	private static Frame defaultOwnerFrame;
	
	public JBaseDialog(String title, boolean modal) {
		// Uses whatever default owner was set last; if none was set, the owner is null.
		super(defaultOwnerFrame, title, modal);
		init();
	}

	public JBaseDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		init();
	}

	public JBaseDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		init();
	}

	private void init() {
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
				}
			}
		});
	}
	
	public void centerDialog() {
		// Find the size of the screen and the size of this dialog
		// so that we can center the dialog
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		int w = this.getSize().width;
		int h = this.getSize().height;

		// Uses the current size, so call this after pack() or setSize(). Example: screen
		// 1920x1080, dialog 600x400 gives x 660, y 340.
		int x = (dim.width - w) / 2;
		int y = (dim.height - h) / 2;

		// Move the window
		this.setBounds(x, y, w, h);
		this.validate();
	}

	public void maximize() {
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds(0, 0, dim.width, dim.height);
	}

	public static void setDefaultOwnerFrame(Frame frame) {
		defaultOwnerFrame = frame;
	}

	public static Frame getDefaultOwnerFrame() {
		return defaultOwnerFrame;
	}

	/**
	 * Make sure that the bounds of this dialog fit inside the boundaries of the
	 * current screen device.
	 */
	public void setInsideScreen() {
		setInsideScreen(0);
	}

	/**
	 * Make sure that this dialog is still visible after the specified inset
	 * from the screen margins.
	 * 
	 * @param screenBorder
	 *            the desired distance from the screen border.
	 */
	public void setInsideScreen(int screenBorder) {
		// Bounds are checked against the default toolkit's screen size, whose origin is 0,0.
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle bounds = getBounds();

		if (bounds.x < screenBorder)
			bounds.x = screenBorder;

		// If the right edge plus twice the border runs past the screen width, the dialog first
		// moves to the left border, and its width shrinks only if it still does not fit. Example:
		// screen 1024, border 10, x 500, width 600 gives 1120 > 1024, so x becomes 10; 10 + 600 +
		// 20 = 630 fits and the width is kept.
		if (bounds.x + bounds.width + 2 * screenBorder > dim.width) {
			bounds.x = screenBorder;
			if (bounds.x + bounds.width + 2 * screenBorder > dim.width) {
				bounds.width = dim.width - 2 * screenBorder;
			}
		}

		if (bounds.y < screenBorder)
			bounds.y = screenBorder;

		// Same rule as for x: move to the top border first, and shrink the height only if that is
		// not enough.
		if (bounds.y + bounds.height + 2 * screenBorder > dim.height) {
			bounds.y = screenBorder;
			if (bounds.y + bounds.height + 2 * screenBorder > dim.height) {
				bounds.height = dim.height - 2 * screenBorder;
			}
		}
		setBounds(bounds);
	}
}
