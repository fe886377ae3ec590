/*
 * Unlocks a list of FmFile items passed in the "files" extra by asking, through a dialog fragment,
 * for the PIN of each protected item in turn, then returns the accepted items in "files" together
 * with the unchanged "action". The fragment walks the list with index: an item without a password
 * is added directly, and an item with a password shows its title and waits for onPinEntered.
 * skipSameGroup moves index past items whose parentId matches a given id, and recursively past the
 * contents of folders among them. Back calls skipLocked, which adds the remaining unprotected
 * items outside protected groups and returns the result. index and the accepted list survive
 * recreation.
 */
package com.belrelix.common.impl.activity.pincode.file;

import com.belrelix.common.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;

import com.belrelix.common.core.pojo.FmFile;

import java.util.ArrayList;

import unnamed.ViewUtils;

public class CheckFilePinCodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment manager restores the dialog on recreation, so a new one is shown only if
        // none exists under the tag.
        if (getSupportFragmentManager().findFragmentByTag("FilePinCodeFragment") == null) {
            FilePinCodeFragment.newInstance(getIntent()).show(getSupportFragmentManager(), "FilePinCodeFragment");
        }
        // Touches outside the dialog do not finish the activity.
        setFinishOnTouchOutside(false);
    }
    
    @Override
    public void onBackPressed() {
        FilePinCodeFragment dialog = (FilePinCodeFragment) getSupportFragmentManager()
                .findFragmentByTag("FilePinCodeFragment");
        // With the dialog present, back does not just close the screen; it returns whatever can be
        // unlocked without PINs.
        if (dialog != null) {
            dialog.skipLocked();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        ViewUtils.hideKeyboard(findViewById(android.R.id.content));
        super.onDestroy();
    }

    public static class FilePinCodeFragment extends BaseFilePinCodeFragment {

        public static FilePinCodeFragment newInstance(Intent intent) {
            FilePinCodeFragment fragment = new FilePinCodeFragment();
            Bundle args = new Bundle();
            args.putInt("action", intent.getIntExtra("action", -1));
            args.putParcelableArrayList("files", intent.getParcelableArrayListExtra("files"));
            fragment.setArguments(args);
            return fragment;
        }

        private int action;
        private ArrayList<FmFile> files;
        private ArrayList<FmFile> unlockedFiles;
        /**
         * Position of the next item to examine; items before it have been either accepted or
         * skipped.
         */
        private int index;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // action is not used here beyond being copied into the result.
            action = getArguments().getInt("action");
            files = getArguments().getParcelableArrayList("files");
            // A missing or empty list is rejected before any state is set up.
            if (files == null || files.size() == 0) {
                throw new IllegalArgumentException("Wrong income data");
            }
            if (savedInstanceState == null) {
                unlockedFiles = new ArrayList<>(files.size());
            } else {
                index = savedInstanceState.getInt("index");
                unlockedFiles = savedInstanceState.getParcelableArrayList("unLockedFiles");
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            // Runs on every start, so a recreated fragment resumes from the saved index; earlier
            // items are not added twice because index has already passed them.
            proceed();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt("index", index);
            outState.putParcelableArrayList("unLockedFiles", unlockedFiles);
        }

        @Override
        public void onPinEntered(String pin) {
            // A correct PIN accepts the current item and continues the walk from the next one; the
            // entry is cleared in both cases.
            if (pin.equals(files.get(index).password)) {
                unlockedFiles.add(files.get(index));
                index++;
                proceed();
            } else {
                pinView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake));

                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(300);
            }
            pinView.clearText();
        }

        public void skipLocked() {
            finishUnlocked();
        }

        private void proceed() {
            processFiles(-1);
        }

        /**
         * Each loop pass either ends the walk by returning the result, stops at a protected item
         * to show its title, or accepts one unprotected item and moves on.
         */
        private void processFiles(long parentId) {
            while (true) {
                if (index >= files.size() || index == files.size()) {
                    returnResult();
                    break;
                }
                skipSameGroup(parentId);
                // skipping the group may have reached the end of the list
                if (index == files.size()) {
                    returnResult();
                    break;
                }
                if (!TextUtils.isEmpty(files.get(index).password)) {
                    showFileName();
                    break;
                }
                unlockedFiles.add(files.get(index));
                index++;
            }
        }

        private void returnResult() {
            Intent data = new Intent();
            data.putExtra("action", action);
            data.putExtra("files", unlockedFiles);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }

        /**
         * Example: with parentId 5 and items [B parent 5, C parent 9], B is passed and the loop
         * stops at C; if B were a folder, items directly after it with parentId equal to B's
         * fileId would be passed first.
         */
        private void skipSameGroup(long parentId) {
            while (files.size() != index) {
                if (parentId != files.get(index).parentId) {
                    return;
                }

                index++;
                if (files.get(index - 1).isFolder) {
                    skipSameGroup(files.get(index - 1).fileId);
                }
            }
        }

        private void showFileName() {
            FmFile fmFile = files.get(index);
            titleView.setText(getString(R.string.enter_pin_for, fmFile.title));
        }

        private void finishUnlocked() {
            skipRemaining();
            returnResult();
        }

        private void skipRemaining() {
            while (index < files.size()) {
                // Example: [A protected folder id 5, B parent 5, C parent 9 without password]
                // gives A passed, B skipped as A's content, C added, so the result is [C].
                if (TextUtils.isEmpty(files.get(index).password)) {
                    unlockedFiles.add(files.get(index));
                } else {
                    index++;
                    if (index == files.size()) {
                        break;
                    }
                    skipSameGroup(files.get(index - 1).fileId);
                    // skipSameGroup already stopped on the item after the group
                    continue;
                }
                index++;
            }
        }
    }
}
