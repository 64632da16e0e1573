package com.mobile.voip.sdk.a;

/**
 * VoIP SDK callback interface under its obfuscated name; its callers implement it with no methods.
 */
public interface d {
}
