/*
 * Follows the privacy link from AboutInfo into PublicWebView and checks the page's title, the URL
 * it loads, and that a WebViewClient is set so links open inside the view. The back arrow must
 * then finish the screen.
 */
package com.lorvitra.zhly.activity;

import android.webkit.WebView;
import android.widget.TextView;

import com.lorvitra.zhly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublicWebViewTest {

	@Test
	public void aboutPageOpensTitledAndKeepsLinksInside() {
		AboutInfo about = Robolectric.buildActivity(AboutInfo.class).setup().get();
		about.findViewById(R.id.tv_privacy).performClick();
		// The page is built from the intent AboutInfo started, so that intent's extras decide both
		// the title and the URL.
		PublicWebView page = Robolectric.buildActivity(PublicWebView.class,
				shadowOf(about).getNextStartedActivity()).setup().get();

		assertEquals("隐私政策", ((TextView) page.findViewById(R.id.title_tx)).getText().toString());
		ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webView1));
		assertEquals("http://app.portal.example:9100/managesite/IMetro/Privacy.html", web.getLastLoadedUrl());
		assertNotNull(web.getWebViewClient());
		page.findViewById(R.id.iv_back).performClick();
		assertTrue(page.isFinishing());
	}
}
