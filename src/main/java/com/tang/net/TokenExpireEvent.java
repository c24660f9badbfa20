/*
 * Empty marker event that ResultConsumer posts on EventBus when the token expires.
 */
package com.tang.net;

public class TokenExpireEvent {}
