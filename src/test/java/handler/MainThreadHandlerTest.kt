/*
 * Checks that asApiVersion, called on the main Looper, returns a Handler bound to that very Looper
 * instance.
 */
package handler

import android.os.Looper
import handler.MainThreadHandler.asApiVersion
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainThreadHandlerTest {

	@Test
	fun givesAHandlerOnTheMainLooper() {
		assertSame(Looper.getMainLooper(), Looper.getMainLooper().asApiVersion().looper)
	}
}
