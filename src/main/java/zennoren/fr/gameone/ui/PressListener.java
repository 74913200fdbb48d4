/*
 * Told the buttonId whenever a Button or ToggleButton fires on touch.
 */
package zennoren.fr.gameone.ui;

public interface PressListener {
    void onPressed(int id);
}
