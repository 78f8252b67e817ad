package com.drarebex.modernchef;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start, the tabs and the settings tab, run as the phone runs them (see Start). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void helpShowsThePageOfTheLanguageAndUpdateTheVersion() throws Exception {
        Start.phone(true);
        HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
        assertEquals("http://www.vendor.example/SoftwareDownload4.html",
                shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
        RuntimeEnvironment.setQualifiers("zh");
        help = Robolectric.setupActivity(HelpActivity.class);
        assertEquals("http://www.vendor.example/SoftwareDownload3.html",
                shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());

        UpdateActivity update = Robolectric.setupActivity(UpdateActivity.class);
        assertEquals("1.9", ((TextView) update.findViewById(R.id.versionNum)).getText().toString());
    }
}
