/*
 * Routes pointer and text input to the registered panels from the most recently added down, using
 * the mouse position stored by setMousePosition, so that call must come before the hit and pick
 * methods. The pressing and peeking methods record in dragging whether they hit, pickTag records
 * its result in clicked, and isActive reports either flag. dispatchMove and dispatchScroll reach
 * every enabled panel, while the hit, pick and text methods can stop before reaching the lower
 * panels.
 */
package app.experiment;

import java.util.Stack;

class UiStack {
    /**
     * A raw Stack used as a list; iteration runs from the last index down, so later additions act
     * as the topmost panels.
     */
    Stack widgets = new Stack();
    Stack history = new Stack();

    /**
     * Both stay at -999 until setMousePosition is called.
     */
    int mouseX = -999, mouseY = -999;

    boolean clicked = false;
    boolean dragging = false;

    public UiStack() {
    }

    public boolean getClicked() {
        return this.clicked;
    }

    public boolean getDragging() {
        return this.dragging;
    }

    public boolean isActive() {
        return this.dragging || this.clicked;
    }

    public void setClicked(boolean value) {
        this.clicked = value;
    }

    public void setDragging(boolean value) {
        this.dragging = value;
    }

    public void add(ButtonPanel panel) {
        this.widgets.add(panel);
    }

    public void removeWidget(ButtonPanel panel) {
        // Removes only the first matching entry, so a panel that was added twice stays registered
        // once more.
        this.widgets.remove(panel);
    }

    public void setMousePosition(int x, int y) {
        this.mouseX = x;
        this.mouseY = y;
    }
    

    public void dispatchMove(int x, int y) {
        for (int i = widgets.size() - 1; i >= 0; i--) {
            Object item = widgets.get(i);
            // The instanceof test skips null and non-panel entries in the raw stack.
            if (item != null && (item instanceof ButtonPanel)) {
                ButtonPanel panel = (ButtonPanel) item;
                if (panel.enabled)
                    panel.onResize(x, y);
            }
        }
    }

    public MenuItemView hitTest() {
        MenuItemView result = null;
        // the topmost enabled collapsed panel takes the press, even when it misses
        for (int i = widgets.size() - 1; i >= 0; i--) {
            Object item = widgets.get(i);
            if (item != null && (item instanceof ButtonPanel)) {
                ButtonPanel panel = (ButtonPanel) item;
                if (panel.enabled && panel.collapsed) {
                    MenuItemView pressed = panel.pressItemAt(this.mouseX, this.mouseY);
                    if (pressed != null) {
                        result = pressed;
                        setDragging(true);
                        return result;
                    }
                    setDragging(false);
                    return null;
                }
            }
        }
        // Reached only when no enabled panel is collapsed; pressItemAt is called on each enabled
        // panel from the top until one returns an item, and panels below the hit are never called.
        for (int i = widgets.size() - 1; i >= 0; i--) {
            Object item = widgets.get(i);
            if (item != null && (item instanceof ButtonPanel)) {
                ButtonPanel panel = (ButtonPanel) item;
                if (panel.enabled) {
                    MenuItemView pressed = panel.pressItemAt(this.mouseX, this.mouseY);
                    if (pressed != null) {
                        result = pressed;
                        setDragging(true);
                        break;
                    }
                }
            }
        }

        if (result == null)
            setDragging(false);

        return result;
    }

    /**
     * Works like the second pass of hitTest but uses peekItemAt, setting dragging to true on a hit
     * and to false otherwise.
     */
    public MenuItemView releaseHit() {
        MenuItemView result = null;
        for (int i = widgets.size() - 1; i >= 0; i--) {
            Object item = widgets.get(i);
            if (item != null && (item instanceof ButtonPanel)) {
                ButtonPanel panel = (ButtonPanel) item;
                if (panel.enabled) {
                    MenuItemView found = panel.peekItemAt(this.mouseX, this.mouseY);
                    if (found != null) {
                        result = found;
                        setDragging(true);
                        return result;
                    }
                }
            }
        }
        setDragging(false);
        return null;
    }

    /**
     * Stops at the first enabled panel, counting from the top, whose selectAt accepts the text;
     * panels below it never receive the text.
     */
    public void dispatchText(String text) {
        for (int i = widgets.size() - 1; i >= 0; i--) {
            Object item = widgets.get(i);
            if (item != null && (item instanceof ButtonPanel)) {
                ButtonPanel panel = (ButtonPanel) item;
                if (panel.enabled)
                    if (panel.selectAt(this.mouseX, this.mouseY, text))
                        break;
            }
        }
    }

    /**
     * Returns the first non-null text found under the mouse, counting from the top, and sets
     * clicked to whether one was found.
     */
    public String pickTag() {
        String result = null;
        for (int i = widgets.size() - 1; i >= 0; i--) {
            Object item = widgets.get(i);
            if (item != null && (item instanceof ButtonPanel)) {
                ButtonPanel panel = (ButtonPanel) item;
                if (panel.enabled) {
                    String tag = panel.getTextAt(this.mouseX, this.mouseY);
                    if (tag != null) {
                        result = tag;
                        setClicked(true);
                        break;
                    }
                }
            }
        }
        if (result == null)
            setClicked(false);
        return result;
    }

    /**
     * Calls pickItemAt at the stored mouse position on each enabled panel, without stopping at a
     * hit.
     */
    public void dispatchScroll(long elapsed, float delta) {
        for (int i = widgets.size() - 1; i >= 0; i--) {
            Object item = widgets.get(i);
            if (item != null && (item instanceof ButtonPanel)) {
                ButtonPanel panel = (ButtonPanel) item;
                if (panel.enabled)
                    panel.pickItemAt(this.mouseX, this.mouseY);
            }
        }
    }

}
