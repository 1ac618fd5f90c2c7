/*
 * Single-method callback that the listeners invoke with each event they publish.
 */
package com.fenrorex.asmack.listener;

import java.io.Serializable;

public interface MessageObserver<T> extends Serializable
{
     void onEvent(T tEvent);
}
