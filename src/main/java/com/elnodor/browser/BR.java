package com.elnodor.browser;

/**
 * Ids of the binding variables the item layouts declare; DataBinderMapperImpl.BrNames names them.
 */
public class BR {
    public static final int _all = 0;

    public static final int album = 1;

    public static final int music = 2;

    public static final int video = 3;
}
