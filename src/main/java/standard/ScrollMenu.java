/*
 * Holds eight calculator softkey buttons on a panel that slides vertically between a rest position
 * and a raised position. scroll starts a thread that moves the panel and every button by step
 * pixels every delay milliseconds until the end is reached, then switches the owning
 * CalculatorForm to menu-item mode when raised or display mode when lowered. Selecting an item
 * switches the form to confirm mode.
 */
package standard;

import common.control.Preferences;
import common.misc.CalculatorCommands;
import common.ui.Button;
import common.ui.ButtonPanel;
import common.ui.ScreenSize;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class ScrollMenu extends ButtonPanel {
	/**
	 * maxOffset is the smaller y, reached when scrolling up; minOffset is the larger y where the
	 * menu rests.
	 */
	private int maxOffset = 0;
	private int minOffset = 0;
	/**
	 * Read once from Preferences, so later changes there do not affect this menu.
	 */
	private int step = 0;
	private int delay = 0;

	public ScrollMenu(ScreenSize s) {
		super(s);
		step = Preferences.getInstance().getVerticalMoveDelta();
		delay = Preferences.getInstance().getVerticalMovePeriod();

		if (s == ScreenSize.SMALL) {
			width = 124;
			height = 28;

			x = 2;

			maxOffset = 87;
			minOffset = 115;

			margin = 0;
		} else if (s == ScreenSize.LARGE) {
			width = 238;
			height = 50;

			x = 4;

			maxOffset = 187;
			minOffset = 250;

			margin = 0;
		}

		y = minOffset;

		addButton(CalculatorScreen.SOFTKEY_RECIPROCAL);
		addButton(CalculatorScreen.SOFTKEY_PERCENT);
		addButton(CalculatorScreen.SOFTKEY_SQUARE);
		addButton(CalculatorScreen.SOFTKEY_SQRT);

		addButton(CalculatorScreen.SOFTKEY_TOGGLE_SIGN);
		addButton(CalculatorScreen.SOFTKEY_MS);
		addButton(CalculatorScreen.SOFTKEY_MR);
		addButton(CalculatorScreen.SOFTKEY_CLEAR);
	}

	public void paint(Graphics g) {
		super.paint(g);

		for (int i = 0; i < buttons.size(); i++) {
			Button button = (Button) buttons.elementAt(i);
			button.paint(g);
		}
	}

	public void handleCommand(Command c, Displayable d) {
		super.handleCommand(c, d);

		if (c == CalculatorCommands.selectCommand) {
			if (canvas instanceof CalculatorForm) {
				CalculatorForm calculatorForm = (CalculatorForm) canvas;
				calculatorForm.setMode(CalculatorForm.MODE_CONFIRM);
			}
		}
	}

	/**
	 * Each call starts a new thread; the synchronized method only covers starting it, so two quick
	 * calls can move the menu from two threads at once.
	 */
	public synchronized void scroll(final boolean forward) {
		Thread t = new Thread() {

			public synchronized void run() {
				while (canScroll(forward)) {
					shiftItems(forward);
					repaintCanvas();

					try {
						this.wait(delay);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				}

				if (canvas instanceof CalculatorForm) {
					CalculatorForm calculatorForm = (CalculatorForm) canvas;

					if (forward)
						calculatorForm.setMode(CalculatorForm.MODE_MENU_ITEM);
					else
						calculatorForm.setMode(CalculatorForm.MODE_DISPLAY);
				}
			}
		};

		t.start();
	}

	private void shiftItems(boolean up) {
		// the last step stops at the end position
		int shift = Math.min(step, up ? y - maxOffset : minOffset - y);

		if (up)
			y -= shift;
		else
			y += shift;

		// Buttons move by the same shift as the panel so they keep their place inside it.
		for (int i = 0; i < buttons.size(); i++) {
			Button button = (Button) buttons.elementAt(i);

			if (up)
				button.setY(button.getY() - shift);
			else
				button.setY(button.getY() + shift);
		}
	}

	/*
	 * Returns true while the menu has not yet reached its end position in the given direction.
	 */
	private boolean canScroll(boolean up) {
		if (up) {
			if (y > maxOffset)
				return true;
		} else {
			if (y < minOffset)
				return true;
		}

		return false;
	}
}
