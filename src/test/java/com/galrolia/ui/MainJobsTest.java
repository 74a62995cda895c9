package com.galrolia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galrolia.JobTestBase;
import com.galrolia.R;
import com.galrolia.ui.welcome.GuidePageActivity;
import com.galrolia.utils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainJobsTest extends JobTestBase {

    @Test
    public void j01GuideOncePerVersionThenMain() {
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        assertTrue(screenText(guide), guide.findViewById(R.id.goto_main).getVisibility() != android.view.View.VISIBLE);
        ((android.support.v4.view.ViewPager) guide.findViewById(R.id.guide_page)).setCurrentItem(2);
        idle();
        click(guide.findViewById(R.id.goto_main));
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Constant.getVersionCode(guide), app().getIntFromSp("GUIDE_PAGE"));

        GuidePageActivity again = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j03AutoLogin() {
        MainActivity main = startMain();
        assertEquals(server.tokenOf(PHONE), app().getStringFromSp("AUTH_TOKEN"));
        System.out.println(screenText(main));
    }
}
