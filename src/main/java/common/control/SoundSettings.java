package common.control;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class SoundSettings {
  private static final SoundSettings instance = new SoundSettings();

  private RecordStore store;

  private int mode;

  private boolean optionOn;

  private SoundSettings() {
    this.store = null;
    this.mode = 0;
    this.optionOn = true;
  }

  public static SoundSettings getInstance() {
    return instance;
  }

  public final void loadSettings() {
    try {
      this.store = RecordStore.openRecordStore("settings", true);

      if (this.store.getNumRecords() == 0) {
        byte mode[] = { 0 };
        this.store.addRecord(mode, 0, 1);
        byte option[] = { 0 };
        this.store.addRecord(option, 0, 1);
      } else {
        byte mode[] = this.store.getRecord(1);
        if (mode[0] == 0) {
          this.mode = 0;
        } else if (mode[0] == 1) {
          this.mode = 1;
        }

        byte option[] = this.store.getRecord(2);
        if (option[0] == 0) {
          this.optionOn = true;
        } else if (option[0] == 1) {
          this.optionOn = false;
        }
      }
    } catch (RecordStoreFullException e) {
      e.printStackTrace();
    } catch (RecordStoreNotFoundException e) {
      e.printStackTrace();
    } catch (RecordStoreException e) {
      e.printStackTrace();
    }
  }

  public final void closeStore() {
    if (this.store != null) {
      try {
        this.store.closeRecordStore();
      } catch (RecordStoreNotOpenException e) {
        e.printStackTrace();
      } catch (RecordStoreException e) {
        e.printStackTrace();
      }
    }
  }

  public final void setMode(int mode) {
    this.mode = mode;

    try {
      byte modeArr[] = { (byte) this.mode };
      this.store.setRecord(1, modeArr, 0, 1);
    } catch (RecordStoreException e) {
      e.printStackTrace();
    }
  }

  public final int getMode() {
    return this.mode;
  }

  public final void setOption(boolean option) {
    this.optionOn = option;

    try {

      if (this.optionOn) {
        byte optionArr[] = { 0 };
        this.store.setRecord(2, optionArr, 0, 1);
      } else {
        byte optionArr[] = { 1 };
        this.store.setRecord(2, optionArr, 0, 1);
      }
    } catch (RecordStoreException e) {
      e.printStackTrace();
    }
  }

  public final boolean isOption() {
    return this.optionOn;
  }
}
