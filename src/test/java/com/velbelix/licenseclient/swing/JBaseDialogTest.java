/*
 * Checks JBaseDialog geometry against the real screen size from the default toolkit, and that the
 * two-argument constructor takes the static default owner frame.
 */
package com.velbelix.licenseclient.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class JBaseDialogTest {

	private final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
	private final JBaseDialog dialog = new JBaseDialog("test", false);

	@AfterEach
	void dispose() {
		dialog.dispose();
		// The default owner is static, so it is reset here; otherwise the next test's dialog field
		// would be created with a leftover frame as its owner.
		JBaseDialog.setDefaultOwnerFrame(null);
	}

	@Test
	void centerAndMaximizeUseTheScreenSize() {
		dialog.setSize(400, 300);
		dialog.centerDialog();
		// Integer halves of the free space: on a 1920x1080 screen this gives (760, 390, 400, 300).
		assertEquals(new Rectangle((screen.width - 400) / 2, (screen.height - 300) / 2, 400, 300), dialog.getBounds());

		dialog.maximize();
		assertEquals(new Rectangle(0, 0, screen.width, screen.height), dialog.getBounds());
	}

	@Test
	void insideScreenMovesFirstAndShrinksOnlyWhatStillDoesNotFit() {
		dialog.setBounds(-5, screen.height - 100, 200, 300);
		dialog.setInsideScreen(10);
		// Both edges overflow and are set to the 10-pixel margin: x from -5, and y from near the
		// bottom. The size fits the screen, so it is kept.
		assertEquals(new Rectangle(10, 10, 200, 300), dialog.getBounds());

		dialog.setBounds(screen.width - 50, 20, screen.width, 100);
		dialog.setInsideScreen(10);
		// After the move to x 10 the width still does not fit, so only the width is cut, to the
		// screen width minus both margins. The fitting y and height stay unchanged.
		assertEquals(new Rectangle(10, 20, screen.width - 20, 100), dialog.getBounds());
	}

	@Test
	void twoArgumentConstructorUsesTheDefaultOwnerFrame() {
		JFrame frame = new JFrame();
		JBaseDialog.setDefaultOwnerFrame(frame);

		JBaseDialog owned = new JBaseDialog("owned", false);
		assertSame(frame, owned.getOwner());
		owned.dispose();
		frame.dispose();
	}
}
