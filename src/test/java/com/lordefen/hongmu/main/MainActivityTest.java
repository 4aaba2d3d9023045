package com.lordefen.hongmu.main;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.chat.view.fragment.ConversationListFragment;
import com.lordefen.hongmu.main.view.activity.MainActivity;
import com.lordefen.hongmu.main.view.fragment.MyInfoFragment;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.lordefen.hongmu.web.view.fragment.WebFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Test
    public void tabsSwitchFragmentsAndTitles() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wholesale tab's title comes from the server's page titles.
        Backend.await(() -> !PreferenceManager.getInstance().getValueFromPreferences("page_title", "").isEmpty());
        TextView title = (TextView) activity.findViewById(R.id.title_name);
        assertTrue(shown(activity) instanceof WebFragment);

        activity.findViewById(R.id.messageLayout).performClick();
        Backend.await(() -> true);
        assertEquals(PreferenceManager.getInstance().getValueFromPreferences("page_title", ""), title.getText().toString());
        assertTrue(shown(activity) instanceof WebFragment);

        activity.findViewById(R.id.shoppingLayout).performClick();
        Backend.await(() -> true);
        assertEquals(activity.getString(R.string.yimeng), title.getText().toString());
        assertTrue(shown(activity) instanceof ConversationListFragment);

        activity.findViewById(R.id.myLayout).performClick();
        Backend.await(() -> true);
        assertEquals(activity.getString(R.string.my_info), title.getText().toString());
        assertTrue(shown(activity) instanceof MyInfoFragment);
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }
}
