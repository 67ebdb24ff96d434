/*
 * Builds an asynchronous Handler for a Looper, choosing the method by platform level. Before API
 * 28 it calls Handler's (Looper, Callback, boolean) constructor through reflection and falls back
 * to a plain Handler when that constructor is absent. From API 28 it calls Handler.createAsync.
 * The object's init wraps the main looper's handler in HandlerWrapper, and runCatching turns any
 * exception into null.
 */
package handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException

object MainThreadHandler{
    @Volatile
    private var choreographer: Choreographer? = null

    init {
        val tryHandler: HandlerWrapper? = kotlin.runCatching { HandlerWrapper(Looper.getMainLooper().asApiVersion()) }
            .getOrNull()
    }

    @JvmStatic
    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun Looper.asApiVersion(): Handler {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            val constructor: Constructor<Handler> = try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                )
            } catch (e: NoSuchMethodException) {
                // no async constructor available: fall back to a plain handler
                return Handler(this)
            }
            // The true argument requests an asynchronous handler, matching what createAsync
            // returns on newer levels.
            constructor.newInstance(
                this,
                null,
                true
            )
        } else Handler::class.java.getDeclaredMethod(
            "createAsync",
            Looper::class.java
        ).invoke(
            null,
            this
        ) as Handler
    }
}
