/*
 * One wrapped line from EnWrapContentTextView: its text, its summed character width and the view
 * that made it.
 */
package com.telvefen.os.view;

final class WrappedLine {
    final EnWrapContentTextView owner;
    public String text;
    public int width;

    public WrappedLine(EnWrapContentTextView owner, String text, int width) {
        this.owner = owner;
        this.text = text;
        this.width = width;
    }
}
