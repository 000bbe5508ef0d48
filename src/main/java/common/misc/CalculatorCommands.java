/*
 * Holds five shared LCDUI commands, built once in a static initializer with labels fetched by
 * numeric id from Resources, so screens can compare received commands by identity.
 */
package common.misc;

import com.nokia.mid.appl.calc2.Resources;

import javax.microedition.lcdui.Command;

public final class CalculatorCommands
{
    /** The Accept command. */
    public static final Command acceptCommand;

    /** The Select command. */
    public static final Command selectCommand;
    
    /** The Back command. */
    public static final Command backCommand;

    /** The Exit command. */
    public static final Command exitCommand;

    /** The Help command. */
    public static final Command helpCommand;

    /**
     * Private, so this holder of constants is never instantiated.
     */
    private CalculatorCommands()
    {
    }


    /**
     * Every priority is 0, and the command types (OK, BACK, EXIT, HELP) let the device decide
     * where each one appears.
     */
    static
    {
        acceptCommand = new Command( Resources.getString(33), Command.OK, 0);
        selectCommand = new Command( Resources.getString(34), Command.OK, 0);
        backCommand = new Command( Resources.getString(31), Command.BACK, 0);
        exitCommand = new Command( Resources.getString(32), Command.EXIT, 0);
        helpCommand = new Command( Resources.getString(20), Command.HELP, 0);
    }
}
