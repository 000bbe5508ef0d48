/*
 * Draws and animates one of three keypad controls, chosen by the index passed to the constructor:
 * 29 shows "*" with two arrow icons, 30 shows "#" with a resource string, and 31 is a multi-part
 * button whose sprite frames and glyph positions are set per screen size. onKey records which key
 * is pressed, repaints through the listener, and starts a thread that clears the highlight after
 * about 100 ms. The pressed and pressedKey fields are shared between that thread and paint,
 * guarded by this object's monitor. animatePress flips the inherited sprite to frame 1 and back in
 * the same way.
 */
package standard;

import com.nokia.mid.appl.calc2.Resources;

import common.ui.BaseCanvas;
import common.ui.Button;
import common.ui.ScreenSize;
import common.util.NumberUtils;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class CalcKeyPad extends Button {
	/**
	 * Canvas repainted by refresh; while it is null, refresh does nothing.
	 */
	private BaseCanvas listener = null;

	/**
	 * Absolute screen coordinates of the operator glyphs drawn by the index 31 variant; they are
	 * not offsets from x and y.
	 */
	private int plusX = 0;
	private int plusY = 0;

	private int equalsX = 0;
	private int equalsY = 0;

	private int minusX = 0;
	private int minusY = 0;

	private int timesX = 0;
	private int timesY = 0;

	private int divideX = 0;
	private int divideY = 0;

	/**
	 * Horizontal gap between the button edges and its label or icon: 7 on small screens, 12 on
	 * large.
	 */
	private int margin = 0;

	private int upArrowY = 0;
	private int downArrowY = 0;

	private int minusSignOffset = 0;

	/**
	 * Holds three equal-width frames side by side; paint uses frame 0 as the base, frame 1 for key
	 * 4 and frame 2, transformed, for keys 0 to 3.
	 */
	private Sprite buttonSprite = null;

	/**
	 * Shared with the timer thread from startPress and read in paint; pressedKey is -1 when no key
	 * is highlighted.
	 */
	private boolean pressed = false;
	private int pressedKey = -1;

	private int pressShift = 0;

	/**
	 * For any index other than 29, 30 or 31 only the superclass setup applies, and screen sizes
	 * other than SMALL and LARGE leave position and offsets at zero.
	 */
	public CalcKeyPad(ScreenSize s, int ind) {
		super(s, ind);

		switch (ind) {
		case 29:
			label = "*";

			Image arrow = NumberUtils.loadImage("/images/arrow_small.png");
			icon = new Sprite(arrow, arrow.getWidth(), arrow.getHeight());

			if (s == ScreenSize.SMALL) {
				x = 3;
				y = 85;

				margin = 7;

				upArrowY = 2;
				downArrowY = 7;
			} else if (s == ScreenSize.LARGE) {
				x = 2;
				y = 170;

				margin = 12;

				upArrowY = 5;
				downArrowY = 14;
			}

			sprite.setPosition(x, y);
			break;

		case 30:
			label = "#";

			if (s == ScreenSize.SMALL) {
				x = 94;
				y = 85;

				margin = 7;

				minusSignOffset = -1;
			} else if (s == ScreenSize.LARGE) {
				x = 180;
				y = 170;

				margin = 12;

				minusSignOffset = -3;
			}
			sprite.setPosition(x, y);
			break;

		case 31:
			image = null;

			Image middleButton = NumberUtils.loadImage("/images/middle_button.png");
			// One frame is a third of the image width, so a 90 px wide image gives 30 px frames.
			buttonSprite = new Sprite(middleButton, middleButton.getWidth() / 3, middleButton.getHeight());

			// Size comes from one frame, because the image field was cleared just above.
			width = buttonSprite.getWidth();
			height = buttonSprite.getHeight();

			if (s == ScreenSize.SMALL) {
				x = 42;
				y = 69;

				plusX = 61;
				minusX = 61;
				equalsX = 61;

				plusY = 73;
				minusY = 98;
				equalsY = 85;

				timesX = 47;
				timesY = 85;

				divideX = 73;
				divideY = 84;

				pressShift = 2;
			} else if (s == ScreenSize.LARGE) {
				x = 70;
				y = 136;

				plusX = 112;
				minusX = 114;
				equalsX = 112;

				plusY = 145;
				minusY = 200;
				equalsY = 172;

				timesX = 84;
				timesY = 170;

				divideX = 140;
				divideY = 170;

				pressShift = 5;
			}

			break;

		}
	}

	public void paint(Graphics g) {
		g.setFont(font);
		g.setColor(0xffffff);

		if (index == 29) {
			if (sprite != null)
				sprite.paint(g);

			g.drawString(label, x + margin, y + labelOffsetY(), Graphics.LEFT | Graphics.TOP);

			icon.setTransform(Sprite.TRANS_NONE);
			// Both arrows share this right-aligned x (x + width - inset - margin - icon width);
			// the second is rotated 180 degrees and placed at downArrowY.
			icon.setPosition(x + width - inset - margin - icon.getWidth(), y + upArrowY);
			icon.paint(g);

			icon.setTransform(Sprite.TRANS_ROT180);
			icon.setPosition(x + width - inset - margin - icon.getWidth(), y + downArrowY);
			icon.paint(g);

		} else if (index == 30) {
			if (sprite != null)
				sprite.paint(g);

			g.drawString(label, x + margin, y + labelOffsetY(), Graphics.LEFT | Graphics.TOP);

			// The larger bold font is only for the string below; restoring it keeps later paints
			// on the button's own font.
			Font oldFont = this.font;

			if (screenSize == ScreenSize.SMALL)
				font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
			else if (screenSize == ScreenSize.LARGE)
				font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

			g.setFont(font);

			g.drawString(Resources.getString(27), x + width - inset - margin - 1, y + minusSignOffset, Graphics.RIGHT | Graphics.TOP);

			font = oldFont;
			g.setFont(font);

		} else if (index == 31) {
			buttonSprite.setFrame(0);
			buttonSprite.setTransform(Sprite.TRANS_NONE);
			buttonSprite.setPosition(x, y);

			buttonSprite.paint(g);

			// overlay the highlighted part of the button for the key being pressed
			synchronized (this) {
				// Reading pressed and pressedKey under the lock keeps them consistent with the
				// reset done by the timer thread.
				if (pressed) {
					// Keys 1 and 3 also move the overlay up or left by pressShift so the
					// transformed frame lines up with the base image.
					switch (pressedKey) {
					case 0:
						buttonSprite.setFrame(2);
						buttonSprite.setTransform(Sprite.TRANS_NONE);
						buttonSprite.setPosition(x, y);

						buttonSprite.paint(g);
						break;
					case 1:
						buttonSprite.setFrame(2);
						buttonSprite.setTransform(Sprite.TRANS_MIRROR_ROT180);
						buttonSprite.setPosition(x, y - pressShift);

						buttonSprite.paint(g);
						break;
					case 2:
						buttonSprite.setFrame(2);
						buttonSprite.setTransform(Sprite.TRANS_MIRROR_ROT270);
						buttonSprite.setPosition(x, y);

						buttonSprite.paint(g);
						break;
					case 3:
						buttonSprite.setFrame(2);
						buttonSprite.setTransform(Sprite.TRANS_ROT90);
						buttonSprite.setPosition(x - pressShift, y);

						buttonSprite.paint(g);
						break;
					case 4:
						buttonSprite.setFrame(1);
						buttonSprite.setTransform(Sprite.TRANS_NONE);
						buttonSprite.setPosition(x, y);

						buttonSprite.paint(g);
						break;
					}
				}
			}

			// Drawn after the overlay so the glyphs stay visible over a highlighted part.
			g.drawString("+", plusX, plusY, Graphics.LEFT | Graphics.TOP);
			g.drawString("=", equalsX, equalsY, Graphics.LEFT | Graphics.TOP);
			g.drawString("-", minusX, minusY, Graphics.LEFT | Graphics.TOP);
			g.drawString("x", timesX, timesY, Graphics.LEFT | Graphics.TOP);

			Font oldFont = this.font;

			if (screenSize == ScreenSize.SMALL)
				font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			else if (screenSize == ScreenSize.LARGE)
				font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);

			g.setFont(font);

			g.drawString("\u00f7", divideX, divideY, Graphics.LEFT | Graphics.TOP);

			font = oldFont;
			g.setFont(font);
		}
	}

	public void refresh() {
		if (listener != null)
			listener.repaint();
	}

	/**
	 * Keys are ignored while display is null; the highlight is set before display handles the key,
	 * so it is already in place when that call returns.
	 */
	public synchronized void onKey(int keyCode) {
		if (display != null) {
			startPress(keyCode);
			display.onPress(keyCode);
		}
	}

	public void setListener(BaseCanvas c) {
		this.listener = c;
	}

	protected int labelOffsetX() {
		return 0;
	}

	protected int labelOffsetY() {
		if (screenSize == ScreenSize.SMALL) {
			switch (index) {
			case 29:
				return 1;

			case 30:
				return 2;

			default:
				return 0;
			}
		} else if (screenSize == ScreenSize.LARGE) {
			switch (index) {
			case 29:
				return 4;

			case 30:
				return 1;

			default:
				return 0;
			}
		}

		return 0;
	}

	private void startPress(final int keyCode) {
		this.pressed = true;
		this.pressedKey = keyCode;
		refresh();

		Thread t = new Thread() {

			public synchronized void run() {
				try {
					// wait needs the thread object's monitor, which the synchronized run provides;
					// waiting with a timeout acts as a 100 ms delay.
					this.wait(100);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}

				synchronized (CalcKeyPad.this) {
					// a later press keeps its highlight
					if (pressedKey == keyCode) {
						pressed = false;
						pressedKey = -1;
					}
				}
				// Called after leaving the lock, so the repaint never runs while the state is
				// held.
				refresh();
			}
		};
		t.start();
	}

	/**
	 * No press state is kept here; a second call within 100 ms starts another thread, and the
	 * first one to finish resets the frame to 0.
	 */
	protected void animatePress() {
		sprite.setFrame(1);
		refresh();

		Thread t = new Thread() {

			public synchronized void run() {
				try {
					this.wait(100);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}

				sprite.setFrame(0);
				refresh();
			}
		};
		t.start();
	}
}
