package com.belrelix.common.impl.activity;

import android.support.v4.app.Fragment;

import com.belrelix.common.R;
import com.belrelix.common.core.WorkServiceConnection;
import com.belrelix.common.impl.fragment.fm.FmFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The launcher's start: the root file manager. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheRootFileManager() {
        WorkServiceConnection.install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.main_fram);
        assertTrue(String.valueOf(fragment), fragment instanceof FmFragment);
    }
}
