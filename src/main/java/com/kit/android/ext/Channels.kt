package com.kit.android.ext

import kotlinx.coroutines.channels.SendChannel

/** Sends [value] without suspending; false when the channel is full or closed. */
fun <T> SendChannel<T>.trySendValue(value: T): Boolean = trySend(value).isSuccess
