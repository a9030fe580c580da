/*
 * Stores text as given and, on each setText at least 111 ms after construction or after the last
 * counted call, adds 8 to revealCount, capped at 99.
 */
package app.experiment;

class TimedText {
    int revealCount = 0;

    String text = "";

    long now = System.currentTimeMillis();
    long lastTime = now;

    public TimedText() {
    }

    public void setText(String text) {
        now = System.currentTimeMillis();
        this.text = text;

        int charMax = 99;

        if (now - lastTime >= 111) {
            lastTime = now;
            revealCount += 8;
            if (revealCount > charMax)
                revealCount = charMax;
        }
    }

    public String getText() {
        return this.text;
    }

}
