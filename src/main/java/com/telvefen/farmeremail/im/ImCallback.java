/*
 * Declares an empty interface; implementing it adds no methods.
 */
package com.telvefen.farmeremail.im;

public interface ImCallback
{
}
