/*
 * Plain holder for one line's text and pixel width, drawn by EnFixedSizeTextView.
 */
package com.telvefen.os.view;

final class LineInfo {
    public String text;
    public int width;
}
