package common.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base class for on-screen widgets.
 */
public abstract class Widget {
    /** Widget width. */
    protected int width = 0;
    
    /** Widget height. */
    protected int height = 0;
    
    /** X coordinate of widget. */
    protected int x = 0;    

    /** Y coordinate of widget. */
    protected int y = 0;    

    /** Widget label. */
    protected String label = null;    
    
    /** Widget font. */
    protected Font font = Font.getDefaultFont();
    
    /** Widget background color. */
    protected int backgroundColor = 0xFFFFFFFF;
    
    /** Widget background image. */    
    protected Image image = null;    
    
    /** <code>true</code>if widget is currently selected. */
    protected boolean selected = false;

    /** Current ScreenSize value. */
    protected final ScreenSize screenSize;
    
    /**
     * Ctor.
     * 
     * @param screenSize
     */
    public Widget(ScreenSize screenSize) {
        this.screenSize = screenSize;
    }
    
    // Interface

    /**
     * Paint widget.
     * 
     * @param graphics
     */
    public void paint(Graphics graphics) {
        // The font is set on every paint so that subclasses drawing after super.paint use this
        // widget's font.
        graphics.setFont(font);
        // 0xFFFFFFFF is the "no background" marker and the default, so nothing is filled. setColor
        // uses only the low 24 bits, so without this check the marker would paint white.
        if (backgroundColor != 0xFFFFFFFF) {
            graphics.setColor(backgroundColor);
            graphics.fillRect(x, y, width, height);
        }
    }
    
    /**
     * Get widget width.
     * 
     * @return width.
     */
    public final int getWidth() {
        return width;
    }

    /**
     * Get widget height.
     * 
     * @return height.
     */
    public final int getHeight() {
        return height;
    }
    
    /**
     * Set widget x coordinate.
     * 
     * @param x
     */
    public void setX(int x) {
        // Button overrides the setters to move its sprite; here they only store the value.
        this.x = x;
    }

    /**
     * Set widget y coordinate.
     * 
     * @param y
     */
    public void setY(int y) {
        this.y = y;
    }

    /**
     * Get widget y coordinate.
     * 
     * @return y.
     */
    public final int getY() {
        return y;
    }
    
    /**
     * Set selected state for this widget.
     * 
     * @param selected
     */
    public void setSelected(boolean selected) {
        // Button overrides this to switch its sprite frame.
        this.selected = selected;
    }
    
    /**
     * Handle a key press.
     * 
     * @param keyCode The code of the key.
     * @param gameAction The action of the key.
     */
    public void handleKey(int keyCode, int gameAction) {
    }
}
