/*
 * Immutable row for the text list dialog: display text plus an int index, both fixed at
 * construction.
 */
package com.galrolia.ui.base.model;

public class BaseTextListinfo {
    private String text;
    private int index;

    public BaseTextListinfo(String text, int index) {
        this.text = text;
        this.index = index;
    }

    public String getText() {
        return text;
    }

    public int getIndex() {
        return index;
    }
}
