/*
 * Single-method callback implemented by the sign-in callbacks; HttpPostTask calls it once from
 * onPostExecute.
 */
package com.telvefen.farmeremail.common;

/**
 * Receives the reply of an HttpPostTask (a third-party sign-in or profile call): the body, or null
 * when the call failed.
 */
public interface AuthListener
{

    public abstract void onComplete(String result);
}
