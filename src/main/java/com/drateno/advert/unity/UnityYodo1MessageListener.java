/*
 * Single callback carrying a target object name, a method name and message text.
 */
package com.drateno.advert.unity;

public interface UnityYodo1MessageListener {
    void unitySendMessage(String gameObject, String methodName, String sendMsg);
}
