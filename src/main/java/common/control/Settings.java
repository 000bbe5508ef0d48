/*
 * Persists the calculator mode and the loan notice flag as two one-byte records in the record
 * store named settings. Record 1 holds the mode, and record 2 holds 0 for notice on and 1 for off.
 * loadSettings opens the store and must run before the setters, which write through to it.
 */
package common.control;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class Settings {
  private static final Settings instance = new Settings();

  private RecordStore store;

  private int mode;

  private boolean loanNoticeOn;

  private Settings() {
    this.store = null;
    this.mode = 0;
    this.loanNoticeOn = true;
  }

  public static Settings getInstance() {
    return instance;
  }

  public final void loadSettings() {
    try {
      this.store = RecordStore.openRecordStore("settings", true);

      // A new store gets the default records. Record IDs start at 1, so the two adds become
      // records 1 and 2, which getRecord and setRecord address.
      if (this.store.getNumRecords() == 0) {
        byte mode[] = { 0 };
        this.store.addRecord(mode, 0, 1);
        byte loanNotice[] = { 0 };
        this.store.addRecord(loanNotice, 0, 1);
      } else {
        byte mode[] = this.store.getRecord(1);
        // A byte other than 0 or 1 leaves the constructor default in place.
        if (mode[0] == 0) {
          this.mode = 0;
        } else if (mode[0] == 1) {
          this.mode = 1;
        }

        byte loanNotice[] = this.store.getRecord(2);
        if (loanNotice[0] == 0) {
          this.loanNoticeOn = true;
        } else if (loanNotice[0] == 1) {
          this.loanNoticeOn = false;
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

  public final void setLoanNoticeOn(boolean on) {
    this.loanNoticeOn = on;

    try {

      if (this.loanNoticeOn) {
        byte loanNoticeArr[] = { 0 };
        this.store.setRecord(2, loanNoticeArr, 0, 1);
      } else {
        byte loanNoticeArr[] = { 1 };
        this.store.setRecord(2, loanNoticeArr, 0, 1);
      }
    } catch (RecordStoreException e) {
      e.printStackTrace();
    }
  }

  public final boolean isLoanNoticeOn() {
    return this.loanNoticeOn;
  }
}
