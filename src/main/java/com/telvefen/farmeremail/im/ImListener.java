package com.telvefen.farmeremail.im;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
public interface ImListener
{
}
