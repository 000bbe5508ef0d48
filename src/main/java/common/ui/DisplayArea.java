package common.ui;

import common.util.NumberUtils;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Base class for calculator display areas.
 */
public abstract class DisplayArea extends Widget {

    /** The Canvas sub class. */
    protected BaseCanvas canvas = null;
    
    /** <code>true</code> if memory icon is to be shown in display. */
    protected boolean showMemory = false;
    
    /** Value held in memory. */
    protected String memory = null;
    
    /** Icon sprite for memory icon. */
    protected Sprite iconSprite = null;
    
    /** Font for the memory indicator. */
    protected final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    /** X offset of memory icon. */
    protected int iconX = 0;
    
    /** Y offset of memory icon. */
    protected int iconY = 0;
    
    /** Small divider line y position. */
    protected int lineY = 0;
    
    /** State of the display. */
    protected int state = -1;
    
    /**
     * Default ctor.
     * 
     * @param screenSize
     */
    public DisplayArea(ScreenSize screenSize) {
        super(screenSize);
        
        // Only SMALL loads the four-frame status image. LARGE draws a text "M" instead, so
        // iconSprite stays null there.
        if (screenSize == ScreenSize.SMALL) {
            iconY = 4;
            lineY = 10;
            Image statusImage = NumberUtils.loadImage("/images/status_images.png");
            iconSprite = new Sprite(statusImage, statusImage.getWidth() / 4, statusImage.getHeight());
        } else if (screenSize == ScreenSize.LARGE) {
            iconY = -1;
            lineY = 21;
        }
    }

    // Interface

    /*
     * (non-Javadoc)
     * @see common.ui.Widget#paint(javax.microedition.lcdui.Graphics)
     */
    public void paint(Graphics graphics) {
        // The area is always filled white. The border uses width-1 and height-1 because drawRect
        // covers one pixel more than its size.
        super.paint(graphics);

        graphics.setColor(0xFFFFFF);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(0x000000);
        graphics.drawRect(x, y, width - 1, height - 1);
        graphics.setStrokeStyle(Graphics.DOTTED);
        // The divider is dotted, and the solid stroke is restored so later drawing is not dotted.
        graphics.drawLine(x, lineY, width, lineY);
        graphics.setStrokeStyle(Graphics.SOLID);

        if (showMemory) {
            // paint memory icon
            if (screenSize == ScreenSize.SMALL) {
                // Frame 2 of the status image is the memory icon.
                iconSprite.setFrame(2);
                iconSprite.setPosition(iconX, iconY);
                iconSprite.paint(graphics);
            } else if (screenSize == ScreenSize.LARGE) {
                // The smaller font is used only for the "M" marker; the widget font is restored
                // afterwards.
                graphics.setFont(smallFont);
                graphics.drawString("M", iconX, iconY + 1, Graphics.TOP | Graphics.LEFT);
                graphics.setFont(font);
            }
        }
    }

    /**
     * Perform button behaviour.
     */
    public abstract void onPress(int buttonIndex);

    /**
     * Clear the last entry.
     */
    public abstract void clear();

    /**
     * Notify canvas that area needs to be repainted.
     */
    public final void repaintCanvas() {
        // Does nothing until setCanvas has been called.
        if (canvas != null) {
            canvas.repaint();
        }
    }

    /**
     * Set the canvas reference.
     * 
     * @param canvas
     */
    public final void setCanvas(BaseCanvas canvas) {
        this.canvas = canvas;
    }
}
