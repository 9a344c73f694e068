package com.ralvatia.android.models;

/**
 * One selectable row: a day name (RepeatActivity) or a duration (AddDurationActivity).
 */
public class RepeatDaysBean {
    String text;
    boolean selected;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
