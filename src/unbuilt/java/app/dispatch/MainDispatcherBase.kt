package app.dispatch

import coroutine.DelaySupport
import coroutine.UiDispatcher

/**
 * Base type of the Handler-backed main dispatcher.
 */
abstract class MainDispatcherBase : UiDispatcher(), DelaySupport
