/*
 * Mouse listener that, on each click, turns off the owner's button content-area fill and then
 * calls the owner's submit.
 */
package app.experiment;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ButtonClickListener extends MouseAdapter {
    final uploadFile panel;

    ButtonClickListener(uploadFile owner) {
        super();
        panel = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        panel.button.setContentAreaFilled(false);
        panel.submit();
    }
}
