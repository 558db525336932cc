/*
 * Checks MagnetJava's per-type loaded and dismissed flags as its features are shown in Robolectric
 * dialogs and closed. states packs the flags of types 1 to 4 into a string of 0s and 1s, type 1
 * first, so one comparison covers each step's effect on every type. The assertions tie urgent news
 * to type 1, web news to type 2 and the info badge to type 3. Type 4 is never loaded.
 */
package org.calranor.geea.spark2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.calranor.smurfs.SparkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MagnetJavaTest {
	/** The dismissed (or loaded) states of types 1 to 4. */
	private static String states(boolean dismissed) {
		String states = "";
		for (int type = 1; type <= 4; type++)
			states += (dismissed ? MagnetJava.GetMagnetDismissedState(type) : MagnetJava.GetMagnetLoadedState(type)) ? "1" : "0";
		return states;
	}

	/** Shows a feature, checks which URL it shows, then closes it as the user would. */
	private static void showAndClose(Runnable show, String url) {
		show.run();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog shown = ShadowDialog.getLatestDialog();
		// The dialog's title is expected to be the URL shown: the SD variant of each pair passed
		// to MagnetInitialize.
		assertEquals(url, shadowOf(shown).getTitle());
		shown.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void featuresShowCloseAndResetPerType() {
		Robolectric.buildActivity(SparkActivity.class).setup();
		MagnetJava.MagnetInitialize("web-sd", "web-hd", "urgent-sd", "urgent-hd", "badge-sd", "badge-hd");
		assertEquals("1110", states(false));
		assertTrue(MagnetJava.HaveWebNews());
		assertTrue(MagnetJava.CheckWebNews());

		showAndClose(MagnetJava::ShowUrgentNews, "urgent-sd");
		assertEquals("1000", states(true));
		showAndClose(MagnetJava::ShowWebNews, "web-sd");
		assertEquals("1100", states(true));
		assertTrue(MagnetJava.HaveWebNews());
		// Once dismissed, web news is still present, but CheckWebNews reports false.
		assertFalse(MagnetJava.CheckWebNews());
		MagnetJava.ShowInfoBadge();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("badge-sd", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		MagnetJava.HideInfoBadge();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1110", states(true));

		// Stepping by 3 visits only types 1 and 4.
		for (int type = 1; type <= 4; type += 3)
			MagnetJava.ResetMagnetDismissedState(type);
		MagnetJava.ResetMagnetLoadedState(2);
		// Resetting type 1 clears its dismissed flag, while type 4 was never set. Resetting the
		// loaded state of type 2 clears only its loaded flag.
		assertEquals("0110", states(true));
		assertEquals("1010", states(false));
	}
}
