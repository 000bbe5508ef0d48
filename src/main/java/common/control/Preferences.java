/*
 * Holds display and editing preferences read once from the MIDlet's application properties. When a
 * property is absent or empty, the default set in the constructor stays in place.
 */
package common.control;

public final class Preferences {
  private static final Preferences instance = new Preferences();

  private int backgroundColor;

  private int verticalMoveDelta;

  private int verticalMovePeriod;

  private boolean inlineEditingSupported;

  private Preferences() {
    this.backgroundColor = -1;
    this.verticalMoveDelta = 3;
    this.verticalMovePeriod = 15;
    this.inlineEditingSupported = true;
  }

  public static Preferences getInstance() {
    return instance;
  }

  public final void loadAppProperties(CalculatorMIDlet app) {
    // A null MIDlet leaves all defaults in place.
    if (app == null) {
      return;
    }

    String backgroundColorText = app.getAppProperty("Background-Color");
    // Only a value of exactly six characters is parsed, as hexadecimal: FF8000 gives 16744448, and
    // other lengths keep -1. Text that is not a number makes parseInt throw NumberFormatException,
    // which is not caught here.
    if ((backgroundColorText != null) && (backgroundColorText.length() == 6))
      this.backgroundColor = Integer.parseInt(backgroundColorText, 16);
    String slideDeltaText = app.getAppProperty("Vertical-Move-Delta");
    if ((slideDeltaText != null) && (slideDeltaText.length() > 0))
      this.verticalMoveDelta = Integer.parseInt(slideDeltaText);
    String slidePeriodText = app.getAppProperty("Vertical-Move-Period");
    if ((slidePeriodText != null) && (slidePeriodText.length() > 0))
      this.verticalMovePeriod = Integer.parseInt(slidePeriodText);
    String inlineEditingSupportedText = app.getAppProperty("Inline-Editing-Supported");
    // Only the exact texts true and false change the flag; any other value keeps the current one.
    if ((inlineEditingSupportedText != null) && (inlineEditingSupportedText.length() > 0)) {
      if (inlineEditingSupportedText.equals("false")) {
        this.inlineEditingSupported = false;
      } else if (inlineEditingSupportedText.equals("true")) {
        this.inlineEditingSupported = true;
      }
    }
  }

  public final int getBackgroundColor() {
    return this.backgroundColor;
  }

  public final int getVerticalMoveDelta() {
    return this.verticalMoveDelta;
  }

  public final int getVerticalMovePeriod() {
    return this.verticalMovePeriod;
  }

  public final boolean isInlineEditingSupported() {
    return this.inlineEditingSupported;
  }
}
