/*
 * Toggle-button model that always reports itself armed.
 */
package alrevex;

import javax.swing.JToggleButton;

final class mercawareToggleButtonModel extends JToggleButton.ToggleButtonModel {

    @Override
    public boolean isArmed() {
        return true;
    }
}
