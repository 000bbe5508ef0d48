/*
 * Holds one shared stack of screens and shows its top on the device display, so screens open and
 * close in last-in, first-out order. setDisplay must come first, because pushing, showing an alert
 * and popping all use the display.
 */
package common.control;

import java.util.Stack;

import common.util.NumberUtils;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class AppController {
  private static final AppController instance = new AppController();

  private Display display;

  private final Stack screenStack;

  private AppController() {
    this.display = null;
    this.screenStack = new Stack();
  }

  public static AppController getInstance() {
    return instance;
  }

  public final synchronized void setDisplay(Display display) {
    this.display = display;
  }

  public final synchronized void pushScreen(Displayable screen) {
    this.screenStack.push(screen);

    this.display.setCurrent(screen);

    NumberUtils.getInstance().collectGarbageIfDue();
  }

  public final synchronized void showAlert(Alert alert) {
    // With an empty stack the alert has no screen to return to, so it is not shown.
    if (!this.screenStack.empty()) {
      Displayable current = (Displayable) this.screenStack.peek();

      this.display.setCurrent(alert, current);

      NumberUtils.getInstance().collectGarbageIfDue();
    }
  }

  public final synchronized void popScreen() {
    if (!this.screenStack.empty()) {
      this.screenStack.pop();

      // After the last screen is popped, the display keeps showing the removed screen.
      if (!this.screenStack.empty()) {
        Displayable screen = (Displayable) this.screenStack.peek();
        this.display.setCurrent(screen);
      }

      NumberUtils.getInstance().collectGarbageIfDue();
    }
  }
}
