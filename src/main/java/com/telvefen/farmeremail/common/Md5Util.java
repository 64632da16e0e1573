/*
 * Static-only helper with a private constructor that hashes strings with MD5.
 */
package com.telvefen.farmeremail.common;

import java.security.MessageDigest;

public final class Md5Util
{

    private Md5Util()
    {
    }

    /**
     * The MD5 of the text's UTF-8 bytes as 32 lowercase hex digits.
     */
    public static String md5(String text)
    {
        try
        {
            // A null text fails inside the try and comes out wrapped in a RuntimeException.
            byte digest[] = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            // & 0xff turns the signed byte into 0 to 255 so %02x prints exactly two digits, for
            // example byte -1 becomes "ff".
            for(int i = 0; i < digest.length; i++)
                hex.append(String.format("%02x", digest[i] & 0xff));
            return hex.toString();
        }
        catch(Exception exception)
        {
            // Java platforms must provide both MD5 and UTF-8, so this only turns the checked
            // exceptions into an unchecked one.
            throw new RuntimeException(exception);
        }
    }
}
