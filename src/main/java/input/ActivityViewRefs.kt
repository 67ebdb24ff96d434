package input

import android.app.Activity

/** The activity whose views the input watchers are given. */
class ActivityViewRefs(val activity: Activity)
