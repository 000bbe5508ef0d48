/*
 * Draws one calculator button from a three-frame sprite sheet, choosing a text label or an icon
 * from its index and a font and inset from the screen size. The position setters keep the sprite
 * aligned with the widget, and setSelected and press switch frames: 0 normal, 1 pressed, 2
 * selected. A press shows the pressed frame for 100 ms on a separate thread, asks the owning panel
 * to repaint, and passes the index to the display area, so setPanel and setDisplay must be called
 * before presses show or do anything.
 */
package common.ui;

import com.nokia.mid.appl.calc2.Resources;
import common.util.NumberUtils;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Class that implements a button for use with a ButtonPanel.
*/
public class Button extends Widget {

    /** Button index. */
    protected final int index;
    
    /** Button panel. */
    protected ButtonPanel panel = null;

    /** Display area. */
    protected DisplayArea display = null;

    /** Sprite for background image. */
    protected Sprite sprite = null;
    
    /** Sprite for icon images. */
    protected Sprite icon = null;

    /** Inset sides of button. */
    protected int inset = 0;
    
    /**
     * Ctor.
     * 
     * @param screenSize
     * @param index
     */
    public Button(ScreenSize screenSize, int index) {
        super(screenSize);
        this.index = index;
        // The sheet holds three equal frames side by side, so each frame is a third of the image
        // width; frame 0 is the unselected look.
        image = NumberUtils.loadImage("/images/standard_button.png");
        sprite = new Sprite(image, image.getWidth() / 3, image.getHeight());
        sprite.setFrame(0);
        switch (index) {
        case 0:
            label = "+";
            break;
        case 1:
            label = "-";
            break;
        case 2:
            label = "x";
            break;
        case 3:
            label = "\u00f7";
            break;
        case 4:
            label = "=";
            break;
        case 5:
            label = "%";
            break;
        case 6:
            label = "x\u00b2";
            break;
        case 7:
            label = "\u221a";
            break;
        case 8:
            label = "1/x";
            break;
        case 9:
            label = "SIN";
            break;
        case 10:
            label = "COS";
            break;
        case 11:
            label = "TAN";
            break;
        // Indices 12, 13, 14 and 16 use frames 0 to 3 of a four-frame icon strip and leave label
        // null, so paint draws the icon instead of text.
        case 12:
            Image mathImage = NumberUtils.loadImage("/images/math.png");
            icon = new Sprite(mathImage, mathImage.getWidth() / 4, mathImage.getHeight());
            icon.setFrame(0);
            break;
        case 13:
            mathImage = NumberUtils.loadImage("/images/math.png");
            icon = new Sprite(mathImage, mathImage.getWidth() / 4, mathImage.getHeight());
            icon.setFrame(1);
            break;
        case 14:
            mathImage = NumberUtils.loadImage("/images/math.png");
            icon = new Sprite(mathImage, mathImage.getWidth() / 4, mathImage.getHeight());
            icon.setFrame(2);
            break;
        case 15:
            label = "n!";
            break;
        case 16:
            mathImage = NumberUtils.loadImage("/images/math.png");
            icon = new Sprite(mathImage, mathImage.getWidth() / 4, mathImage.getHeight());
            icon.setFrame(3);
            break;
        case 17:
            label = "LOG";
            break;
        case 18:
            label = "LN";
            break;
        case 19:
            label = "\u03c0";
            break;
        case 20:
            label = Resources.getString(27);
            break;
        case 21:
            label = "\u00b1";
            break;
        case 22:
            label = "(";
            break;
        case 23:
            label = ")";
            break;
        case 24:
            label = "C";
            break;
        case 25:
            label = "MS";
            break;
        case 26:
            label = "MR";
            break;
        // Both arrow buttons share one image; paint rotates it by 180 degrees for index 28.
        case 27:
        case 28:
        	Image arrowImage = NumberUtils.loadImage("/images/arrow_large.png");
        	icon = new Sprite(arrowImage);
        	break;
        // Any other index gets an empty label and no icon; ButtonPanel.addButton rejects indices
        // outside 0 to 28 before constructing a button.
        default:
            label = "";
            icon = null;
        }
        // Any other screen size keeps the default font and a zero inset.
        if (screenSize == ScreenSize.SMALL) {
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            inset = 1;
        } else if (screenSize == ScreenSize.LARGE) {
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
            inset = 3;
        }
        // The size is one sprite frame, so the grid layout in ButtonPanel.addButton follows the
        // image, not the label.
        width = sprite.getWidth();
        height = sprite.getHeight();
    }
    
    // Interface

    /*
     * (non-Javadoc)
     * @see common.ui.Widget#paint(javax.microedition.lcdui.Graphics)
     */
    public synchronized void paint(Graphics graphics) {
        super.paint(graphics);
        if (sprite != null) {
            sprite.paint(graphics);
        }
        if (label != null) {
            graphics.setColor(0xFFFFFF);
            // Indices 3 and 20 draw in a larger bold font; the field itself is swapped so
            // labelOffsetX centres using the bold width, and the saved font is restored
            // afterwards.
            Font tempFont = font;
            if (index == 20 || index == 3) {
                if (screenSize == ScreenSize.SMALL) {
                    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
                    graphics.setFont(font);
                } else if (screenSize == ScreenSize.LARGE) {
                    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
                    graphics.setFont(font);
                }
            }
            // While the pressed frame shows, the label moves 2 px right and 1 px down so it sinks
            // with the button.
            if (sprite.getFrame() == 1) {
                graphics.drawString(label, x + labelOffsetX() + 2, y
                        + labelOffsetY() + 1, Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.drawString(label, x + labelOffsetX(), y
                        + labelOffsetY(), Graphics.TOP | Graphics.LEFT);
            }
            font = tempFont;
            graphics.setFont(font);
        }
        if (icon != null) {
            // The transform is set on every paint because the sprite keeps whatever transform it
            // was last given.
            if (index == 28) {
                icon.setTransform(Sprite.TRANS_ROT180);
            } else {
                icon.setTransform(Sprite.TRANS_NONE);
            }
            if (sprite.getFrame() == 1) {
                icon.setPosition(x + labelOffsetX() + 2, y + labelOffsetY() + 1);
            } else {
                icon.setPosition(x + labelOffsetX(), y + labelOffsetY());
            }
            icon.paint(graphics);
        }
    }
    
    /**
     * Request a repaint through the owning panel.
     */
    public void refresh() {
        // Without a panel nothing is repainted, so frame changes stay invisible until something
        // else repaints the canvas.
        if (panel != null) {
            panel.repaintCanvas();
        }
    }

    /*
     * (non-Javadoc)
     * @see common.ui.Widget#setX(int)
     */
    public final void setX(int x) {
        // The sprite draws at its own position, so it is moved together with the widget, using the
        // current y.
        super.setX(x);
        sprite.setPosition(x, y);
    }

    /*
     * (non-Javadoc)
     * @see common.ui.Widget#setY(int)
     */
    public final void setY(int y) {
        super.setY(y);
        sprite.setPosition(x, y);
    }

    /**
     * Perform button press behaviour.
     */
    public final synchronized void press() {
        // Without a display area the press does nothing, not even the animation.
        if (display != null) {
            animatePress();
            display.onPress(index);
        }
    }

    /**
     * Set panel for this button.
     * 
     * @param panel
     */
    public final void setPanel(ButtonPanel panel) {
        this.panel = panel;
    }

    /**
     * Set display area for this button.
     * 
     * @param display
     */
    public final void setDisplay(DisplayArea display) {
        this.display = display;
    }

    // Implementation
    
    /**
     * Play button animation.
     */
    protected void animatePress() {
        // Shows the pressed frame at once; a short-lived thread then waits 100 ms on its own
        // monitor (run is synchronized, so wait is allowed) and restores frame 2 or 0 from the
        // selection at that moment.
        sprite.setFrame(1);
        refresh();
        Thread thread = new Thread() {
            public final synchronized void run() {
                try {
                    wait(100);
                } catch (InterruptedException e) {
                    // An interrupt only cuts the delay short; the frame is still restored below.
                    e.printStackTrace();
                }
                sprite.setFrame(selected ? 2 : 0);
                refresh();
            }
        }; 
        thread.start();
    }
    
    /**
     * Get x offset for label/icon in button.
     * 
     * @return x offset.
     */
    protected int labelOffsetX() {
        // Centres within the width minus the inset; for example, width 40, inset 3 and a label 11
        // px wide give (40 - 3 - 11) / 2 = 13.
        if (label != null) {
            return (width - inset - font.stringWidth(label)) / 2;
        } else if (icon != null) {
            return (width - inset - icon.getWidth()) / 2;
        } else {
            return 0;
        }
    }

    /**
     * Get y offset for label/icon in button.
     * 
     * @return y offset.
     */
    protected int labelOffsetY() {
        // On the small screen labels are centred vertically, except indices 3 and 20, which draw
        // in a bigger bold font and use fixed offsets.
        if (screenSize == ScreenSize.SMALL) {
            if (label != null) {
                if (index == 3) {
                    return 1;
                }
                if (index == 20) {
                    return -1;
                }
                return (height - inset - font.getHeight()) / 2;
            } else if (icon != null) {
                return (height - inset - icon.getHeight()) / 2;
            } else {
                return 0;
            }
        } else if (screenSize == ScreenSize.LARGE) {
            // On the large screen labels use fixed offsets per index instead of centring, while
            // icons are still centred after removing the inset.
            if (label != null) {                
                switch (index) {
                case 0:
                    return 2;
                case 1:
                case 4:
                case 5:
                case 6:
                case 9:
                case 10:
                case 11:
                case 15:
                case 17:
                case 18:
                case 21:
                case 24:
                case 25:
                case 26:
                    return 1;
                case 7:
                    return 3;
                case 20:
                    return -3;
                default:
                    return 0;
                }
            } else if (icon != null) {
                return (height - inset - icon.getHeight()) / 2;
            } else {
                return 0;
            }
        } else {
            // For any other screen size, content sits at the button's top edge.
            return 0;
        }
    }

    /*
     * (non-Javadoc)
     * @see common.ui.Widget#setSelected(boolean)
     */
    public final void setSelected(boolean selected) {
        super.setSelected(selected);
        // A call during the press animation replaces the pressed frame at once, and the animation
        // thread later sets the same frame again.
        sprite.setFrame(selected ? 2 : 0);
    }
}
