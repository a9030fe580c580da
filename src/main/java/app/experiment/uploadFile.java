package app.experiment;

import javax.swing.JButton;

class uploadFile {
    JButton button = new JButton();

    void submit() {
    }
}
