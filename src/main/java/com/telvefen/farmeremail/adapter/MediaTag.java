/*
 * Describes what a chat row's content container holds, stored as its view tag so the shared click
 * listener can read it.
 */
package com.telvefen.farmeremail.adapter;

public final class MediaTag
{

    public String content;
    public int clickable;
    public int iconType;
    /**
     * Set by ChatMessageAdapter to the folder value, 0 to 3, of the message on the row.
     */
    public int kind;
    public String path;
    public int number;
    final ChatMessageAdapter owner;

    public MediaTag(ChatMessageAdapter chatmessageadapter)
    {
        owner = chatmessageadapter;
        iconType = 0;
    }
}
