/*
 * Starts the calculator on the screen for the saved mode, standard (0) or scientific (1), then
 * builds the other calculator and the loan form on a background thread. The getters wait on the
 * MIDlet's monitor while initialized is false. The background thread sets it and calls notify when
 * it is done. Settings are loaded at start and closed in destroyApp, which brackets the life of
 * the record store.
 */
package common.control;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import common.util.NumberUtils;
import loan.LoanForm;
import scientific.CalculatorScreen2;
import standard.CalculatorForm;

public final class CalculatorMIDlet extends MIDlet {
  private CalculatorForm standardCalculator;

  private CalculatorScreen2 scientificCalculator;

  private LoanForm loanCalculator;

  private boolean initialized;

  public CalculatorMIDlet() {
    this.standardCalculator = null;
    this.scientificCalculator = null;
    this.loanCalculator = null;
    this.initialized = false;
  }

  /**
   * destroyApp is called here because notifyDestroyed does not invoke it, and that call is what
   * closes the record store.
   */
  public final void quit() {
    destroyApp(true);
    notifyDestroyed();
  }

  // Ends the MIDlet on a canvas size that the screens do not support.
  public final void onUnsupportedResolution() {
    quit();
  }

  public final synchronized CalculatorForm getStandardCalculator() {
    // Before initialized is set, the returned screen may still be null. wait releases the monitor
    // so the builder thread can take it to notify.
    if (!this.initialized) {
      try {
        wait();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }

    return this.standardCalculator;
  }

  public final synchronized CalculatorScreen2 getScientificCalculator() {
    if (!this.initialized) {
      try {
        wait();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }

    return this.scientificCalculator;
  }

  public final synchronized LoanForm getLoanCalculator() {
    if (!this.initialized) {
      try {
        wait();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }

    return this.loanCalculator;
  }

  protected final void startApp() {
    if ((this.standardCalculator != null) || (this.scientificCalculator != null)) {
      // resumed after pauseApp: the screens and the record store are still there
      return;
    }

    // The display must be set before the first pushScreen below.
    AppController.getInstance().setDisplay(Display.getDisplay(this));

    Preferences.getInstance().loadAppProperties(this);

    Settings.getInstance().loadSettings();

    // Settings only reads 0 or 1 from the store, so one of these branches runs. Mode 0 shows the
    // standard form and builds the scientific screen in the background, and mode 1 does the
    // reverse.
    if (Settings.getInstance().getMode() == 0) {
      this.standardCalculator = new CalculatorForm(this);

      AppController.getInstance().pushScreen(this.standardCalculator);

      Settings.getInstance().setMode(0);

      buildRemainingScreens(1);
    } else if (Settings.getInstance().getMode() == 1) {
      this.scientificCalculator = new CalculatorScreen2(this);

      AppController.getInstance().pushScreen(this.scientificCalculator);

      Settings.getInstance().setMode(1);

      buildRemainingScreens(0);
    }
  }

  protected final void pauseApp() {
  }

  protected final void destroyApp(boolean unconditional) {
    Settings.getInstance().closeStore();
  }

  // Builds the remaining screens in the background and wakes any waiting getters.
  private synchronized void buildRemainingScreens(final int mode) {
    new Thread() {
      public final synchronized void run() {
        // mode names the calculator that is still to be built; the loan form is built in every
        // case.
        if (mode == 0) {
          CalculatorMIDlet.this.standardCalculator = new CalculatorForm(CalculatorMIDlet.this);
        } else if (mode == 1) {
          CalculatorMIDlet.this.scientificCalculator = new CalculatorScreen2(CalculatorMIDlet.this);
        }

        CalculatorMIDlet.this.loanCalculator = new LoanForm(CalculatorMIDlet.this);

        CalculatorMIDlet.this.initialized = true;

        // notify needs the MIDlet's monitor, which run does not hold, since its synchronized locks
        // the thread object.
        synchronized (CalculatorMIDlet.this) {
          CalculatorMIDlet.this.notify();
        }

        NumberUtils.getInstance().collectGarbageIfDue();
      }
    }
    .start();
  }
}
