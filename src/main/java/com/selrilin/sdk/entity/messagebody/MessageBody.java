/*
 * Abstract Parcelable base whose one added contract, getContent, each body type implements.
 */
package com.selrilin.sdk.entity.messagebody;

import android.os.Parcelable;

/**
 * Base of every message body; getContent gives the text or the local file path of the body.
 */
public abstract class MessageBody implements Parcelable {

    public abstract String getContent();
}
