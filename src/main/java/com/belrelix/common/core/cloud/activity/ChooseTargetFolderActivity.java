/*
 * Screen that hosts a target-folder picker chosen by the integer cloudType extra; only type 1 is
 * mapped, to the notebook picker.
 */
package com.belrelix.common.core.cloud.activity;

import com.belrelix.common.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.core.cloud.fragment.evernote.ChooseNotebookFragment;

public class ChooseTargetFolderActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_target_folder);

        int cloudType = getIntent().getIntExtra("cloudType", -1);

        // A missing extra reads as -1 and is rejected; any other unmapped type leaves the
        // container empty.
        if (cloudType == -1) {
            throw new IllegalArgumentException("Wrong cloud type!");
        }

        // Skipped when the container already holds a fragment, as after recreation, so the
        // restored picker is not added a second time.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Fragment fragment = null;
            switch (cloudType) {
                case 1:
                    fragment = new ChooseNotebookFragment();
                    break;
            }
            if (fragment != null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.container, fragment)
                        .commit();
            }
        }
    }

}
