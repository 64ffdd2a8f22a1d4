/*
 * Lets tests find Swing components by type and predicate, wait for windows to appear, and press
 * buttons or close windows on the event thread. This way a test thread can work dialogs that
 * another thread has opened and is waiting on.
 */
package com.velbelix.licenseclient;

import com.velbelix.licenseclient.swing.JRegistrationDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Finds and works the Swing windows that the tests open, as a user would.
 */
public class SwingDriver {

	/**
	 * Depth first: a matching child wins before its own children are searched, and null comes back
	 * when nothing in the tree matches.
	 */
	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component child : root.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	public static String labelText(Container root, String part) {
		// Gives the whole text of the first label that contains the part, or null when no label
		// does.
		JLabel label = find(root, JLabel.class, l -> l.getText().contains(part));
		return label == null ? null : label.getText();
	}

	/** Clicks later on the event thread, so that a message the click opens does not block the test. */
	public static void click(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	public static void closeWindow(Window window) {
		// Sends a closing event, as the title-bar close button would, rather than disposing the
		// window, so the window's own close handling runs.
		SwingUtilities.invokeLater(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
	}

	public static Window awaitWindow(Predicate<Window> test) throws InterruptedException {
		// Polls up to 200 times at 50 ms, about ten seconds, and gives null when no showing window
		// matches.
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && test.test(window)) {
					return window;
				}
			}
			Thread.sleep(50);
		}
		return null;
	}

	public static JRegistrationDialog awaitRegistrationDialog() throws InterruptedException {
		return (JRegistrationDialog) awaitWindow(w -> w instanceof JRegistrationDialog);
	}

	/** Waits for a message box, gives its message and presses its OK button. */
	public static String awaitMessage() throws InterruptedException {
		Window window = awaitWindow(w -> find(w, JOptionPane.class, p -> true) != null);
		if (window == null) {
			return null;
		}
		String message = String.valueOf(find(window, JOptionPane.class, p -> true).getMessage());
		click(button(window, "OK"));
		return message;
	}

	public static void disposeAll() throws Exception {
		// invokeAndWait returns only once every window is disposed, so none is left open for the
		// next test.
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
		});
	}
}
