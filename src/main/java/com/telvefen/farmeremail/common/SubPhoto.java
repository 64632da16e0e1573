/*
 * Holds one picture's fields as public mutable values with no logic; callers fill and read the
 * instance directly.
 */
package com.telvefen.farmeremail.common;

/**
 * One image of the media store, as PhotoFinder reads it; selected marks it picked in a grid.
 */
public final class SubPhoto
{
    public int id;
    public String path;
    public String displayName;
    public int bucketId;
    public String bucketName;
    public int size;
    public boolean selected;
}
