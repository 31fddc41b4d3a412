/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (the push service is not served here): the
 * type that PushListener.onMessageReceived receives. No call reads a member of it.
 */
package com.google.firebase.messaging;

public class RemoteMessage {
}
