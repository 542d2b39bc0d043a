package com.ixvitra.zdshsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.beanu.arad.Arad;
import com.ixvitra.zdshsh.common.AppHolder;
import com.ixvitra.zdshsh.ui.tuangou.TuanGouCheckActivity;
import com.ixvitra.zdshsh.ui.waimai.WaiMaiHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartLoginTest extends JobTestBase {

	@Test
	public void startLoadsInitInfoAndOpensLogin() {
		Activity next = next(Robolectric.setupActivity(StartActivity.class));
		assertTrue(next instanceof LoginActivity);
		assertEquals("400-800-1234", AppHolder.getInstance().getInitInfo().getPhone());
	}
}
