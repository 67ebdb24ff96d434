package handler

import android.os.Handler

/** Holds the asynchronous main-thread Handler that MainThreadHandler makes. */
class HandlerWrapper(val handler: Handler)
