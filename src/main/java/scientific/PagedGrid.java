package scientific;

import common.ui.Button;
import common.ui.ButtonPanel;
import common.ui.ScreenSize;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * This class extends the {@link common.ui.ButtonPanel}, 
 * which acts as general grid of buttons, 
 * by showing the buttons on several pages of 16 buttons each, 
 * which are scrolled into or out of the screen as the user navigates.
 * A scroll bar on the right hand side shows the current page.
 */
public final class PagedGrid extends ButtonPanel {

    /** size of a single button */
    private final int cellSize;

    /**
     * Vertical shift of the button page, 0 for the first page and minus one page height (4 rows)
     * for each later page.
     */
    private int scrollOffset = 0;
    
    /** geometry of the scroll bar on the right hand side */
    private int trackWidth = 0;  // = 2 or 4
    private int trackHeight = 0;  // = 56 or 120
    private int trackX = 0;  // = 125 or 234
    private int trackY = 0;  // = 57 or 126
    private int  thumbWidth = 0;  // = 2 or 4
    private int thumbX = 0;  // = 125 or 234
    private int borderWidth = 0;  // = 2 or 4
    private int borderThickness = 0;  // = 1 or 2
    private int borderX = 0;  // = 125 or 234

    private int pageCount = 0;
    private int pageIndex = 0;


	/**
	 * Constructor
	 * @param size Actual LCD size (width x height)
	 */
	public PagedGrid(ScreenSize size) {
        super(size);

        // Any other ScreenSize leaves all the scroll bar geometry at 0.
        if (size == ScreenSize.SMALL) {
	    	  this.width = 124;
	      	  this.height = 56;
	      	  this.x = 1;
	      	  this.y = 57;
	      	  this.margin = 0;
	      	  this.trackWidth = 2;
	      	  this.trackHeight = 56;
	      	  this.trackX = 125;
	      	  this.trackY = 57;
	      	  this.thumbWidth = 2;
	      	  this.thumbX = 125;
	      	  this.borderWidth = 2;
	      	  this.borderThickness = 1;
	      	  this.borderX = 125;
        } else if (size == ScreenSize.LARGE) {
	    	  this.width = 238;	
	    	  this.height = 120;
	      	  this.x = 2;	
	      	  this.y = 126; 
	      	  this.margin = 0;
	      	  this.trackWidth = 4;
	      	  this.trackHeight = 120;
	      	  this.trackX = 234;
	      	  this.trackY = 126;
	      	  this.thumbWidth = 4;
	      	  this.thumbX = 234;
	      	  this.borderWidth = 4;
	      	  this.borderThickness = 2;
	      	  this.borderX = 234;
    	}
        
      // 32 buttons make two full pages of 16; ids 4, 27 and 28 are added on both pages.
      addButton(0);
      addButton(1);
      addButton(2);
      addButton(3);
      addButton(20);
      addButton(21);
      addButton(24);
      addButton(4);
      addButton(8);
      addButton(5);
      addButton(25);
      addButton(27);
      addButton(6);
      addButton(7);
      addButton(26);
      addButton(28);
      addButton(22);
      addButton(23);
      addButton(16);
      addButton(19);
      addButton(9);
      addButton(10);
      addButton(11);
      addButton(4);
      addButton(12);
      addButton(13);
      addButton(14);
      addButton(27);
      addButton(18);
      addButton(17);
      addButton(15);
      addButton(28);
      
      // One page step is four of these heights, so all buttons are taken to share the first one's
      // height.
      this.cellSize = ((Button)this.buttons.firstElement()).getHeight();
      // Rounds up, e.g. 32 buttons give 2 pages and 33 would give 3.
      this.pageCount = this.buttons.size() / 16;

      if ( (this.buttons.size() % 16) != 0 ) {
        this.pageCount++;
      }
    }

    /* (non-Javadoc)
     * @see common.ui.ButtonPanel#paint(javax.microedition.lcdui.Graphics)
     */
    public final void paint(Graphics g) {
  	  
      super.paint(g);
      // paint actual page of buttons:
      
      int firstIdx = this.pageIndex * 16;
      int lastIdx = ((this.pageIndex+1) * 16) - 1;

      // Shifting by the offset moves the current page's buttons into the panel area. The loop
      // reads 16 indices per page, so the button count must be a full multiple of 16.
      g.translate(0, this.scrollOffset);
      
      // just paint current page of buttons:
      for (int i = firstIdx; i <= lastIdx; i++) {
          Button b = (Button) this.buttons.elementAt(i);
          b.paint(g);
      }
      
      // The shift is undone so the scroll bar is drawn in fixed screen position.
      g.translate(0, -this.scrollOffset);

      // paint scroll-bar
      drawScrollbar(g);
    }

    /**
     * Handle key events and move current selection, if necessary.
     */
    public final void handleKey(int keyCode, int gameAction) {
        super.handleKey(keyCode, gameAction);
        
        // Use the star key '*' to turn a page
        if (keyCode == Canvas.KEY_STAR) {
            // The star key also moves the selection to the same slot on the next page.
            pageDown(true);
        }
    }

    /**
     * Handles roll_up key events by updating current selection.
     */
    protected final void moveUp() {
		super.moveUp();
        
        // A page has four rows, so row % 4 is the row within a page; landing on row 0 of a page
        // scrolls up.
        if ( (this.selectedRow % 4) == 0 ) {
          pageUp();
        }
    }

    /**
     * Handles roll_right key events by updating current selection.
     */
    protected final void moveRight() {
		super.moveRight();
        
        // The last cell of a page is row 3, column 3.
        if ( (this.selectedRow % 4) == 3 && this.selectedColumn == 3) {
          pageDown(false);
        }
    }

    /**
     * Handles roll_down key events by updating current selection.
     */
    protected final void moveDown() {
    	super.moveDown();
        
        if ( (this.selectedRow % 4) == 3 ) {
          pageDown(false);
        }
    }

    /**
     * Handles roll_left key events by updating current selection.
     */
    protected final void moveLeft() {
    	super.moveLeft();
        
        if ( (this.selectedRow % 4) == 0 && this.selectedColumn == 0 ) {
          pageUp();
        }
      }

    /**
     * When turnPage is false the selection has already been moved by the caller and only the view
     * scrolls.
     */
    private void pageDown(boolean turnPage) {
        
        if (this.pageIndex < (this.pageCount - 1)) {
          // Page down
          this.pageIndex++;
    	  // Scrolls by one page height, 4 cells plus 4 margins.
    	  this.scrollOffset = this.scrollOffset - ((4 * this.cellSize) + (4 * this.margin));
          if (!turnPage){
            return;
          }
          this.selectedButton.setSelected(false);
          this.selectedIndex += 16;
	      this.selectedButton = (Button) this.buttons.elementAt(this.selectedIndex);
	      this.selectedButton.setSelected(true);
        } else if (this.pageIndex == (this.pageCount - 1)) {
          // Page down but at the end:
          this.pageIndex = 0;
          this.scrollOffset = 0;
          if (!turnPage) return;
	      this.selectedButton.setSelected(false);
	      this.selectedIndex = this.selectedIndex + 16;
          // From the last page the selection wraps to the same slot on page 0, e.g. index 20 gives
          // (20 + 16) % 16 = 4.
          this.selectedIndex = this.selectedIndex % 16;
	      this.selectedButton = (Button) this.buttons.elementAt(this.selectedIndex);
	      this.selectedButton.setSelected(true);
        }
    }

    private void pageUp() {
    	
    // Page up
		if (this.pageIndex > 0) {
			this.pageIndex--;
			this.scrollOffset = this.scrollOffset + ((4 * this.cellSize) + (4 * this.margin));
        }
		// Page up but at the top
		else if (this.pageIndex == 0) {
			// Wrapping from the first page goes to the last, at an offset of minus (pageCount - 1)
			// page heights; the selection is not moved here.
			this.pageIndex = this.pageCount - 1;
			this.scrollOffset = -this.pageIndex * ((4 * this.cellSize) + (4 * this.margin));
		}
    }

  /**
   * drawScrollbar: Utility function which draws a simple scroll bar
   * on the right hand side of the screen.
   */
  private void drawScrollbar(Graphics g) {

		// Fill sbTrack area with white 
		// to erase it from a previous paint
		g.setColor(0xFFFFFF);
		// The white fill erases the thumb from the previous paint before the new one is drawn.
		g.fillRect(this.trackX,  this.trackY, this.trackWidth, this.trackHeight);
      
		// Draw Scroller
		int totalHeight = (this.rows * this.cellSize)+ ((this.rows - 1) * this.margin);
		// For example, with 8 rows of 14 pixels on the 56-pixel track, totalHeight is 112 and the
		// thumb is 56 / 3 + 2 = 20 high. On the second page (offset -56) ofs is 36 * 56 / 56 = 36,
		// so the thumb ends at the bottom of the track.
		int sbHeight = (this.trackHeight / (1 + (totalHeight / this.trackHeight))) + (2 * this.borderThickness);
		// totalHeight must exceed trackHeight; equal values divide by zero.
		int ofs = ((this.trackHeight - sbHeight) * (-this.scrollOffset)) / (totalHeight - this.trackHeight);
      			
		g.setColor(0x000000);
		// The thumb is drawn as a top border line, a body and a bottom border line, with the
		// borders inside sbHeight.
		g.fillRect(this.borderX, this.trackY + ofs, this.borderWidth, this.borderThickness);
		g.fillRect(this.thumbX, this.trackY + ofs + this.borderThickness, this.thumbWidth, sbHeight - (2 * this.borderThickness));
      	g.fillRect(this.borderX, this.trackY + ofs + sbHeight - this.borderThickness, this.borderWidth, this.borderThickness);
	}
}
