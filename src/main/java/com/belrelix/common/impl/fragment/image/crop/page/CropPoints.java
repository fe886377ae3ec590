/*
 * Keeps one page's crop corners as three lists: the points detected for the page, a backup of
 * points the user set, and the points currently applied. Every change goes through updateState,
 * which derives a state from which list the current points equal and posts it with an option count
 * on the default EventBus. toggleCrop switches between no crop and a stored set, while setPoints
 * replaces the user's set. Parceling writes and reads the lists and state in one fixed order, and
 * restoring from a parcel posts nothing.
 */
package com.belrelix.common.impl.fragment.image.crop.page;

import org.greenrobot.eventbus.EventBus;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrelix.common.core.pojo.MatData;
import com.belrelix.common.core.pojo.Page;

import java.util.ArrayList;

import unnamed.IntSize;

public class CropPoints implements Parcelable {

    public static final Parcelable.Creator<CropPoints> CREATOR = new Parcelable.Creator<CropPoints>() {
        @Override
        public CropPoints createFromParcel(Parcel source) {
            return new CropPoints(source);
        }

        @Override
        public CropPoints[] newArray(int size) {
            return new CropPoints[size];
        }
    };

    private int state;

    private final ArrayList<MatData.DrawPoint> originalPoints;
    private final ArrayList<MatData.DrawPoint> backupPoints;
    private final ArrayList<MatData.DrawPoint> currentPoints;

    public CropPoints(final Page page, ArrayList<MatData.DrawPoint> detectedPoints) {
        this.originalPoints = new ArrayList<>(4);
        this.backupPoints = new ArrayList<>(4);
        this.currentPoints = new ArrayList<>(4);

        // Current points come from the page
        currentPoints.addAll(page.drawPoints);
        if (detectedPoints != null) originalPoints.addAll(detectedPoints);

        // If current points aren't the same as original - use it as backup too
        if (currentPoints.size() != 0 && !currentPoints.equals(originalPoints)) backupPoints.addAll(currentPoints);

        updateState();
    }

    private void updateState() {
        this.state = computeState();
        // Counts the choices: no crop always, plus one for each non-empty stored set. Detected
        // points with no backup give 2, and both sets give 3.
        int pointAmount = (originalPoints.size() == 0 ? 0 : 1) + 1 + (backupPoints.size() == 0 ? 0 : 1);
        EventBus.getDefault().post(new IntSize(state, pointAmount));
    }

    // 0 - no crop, 2 - backup points applied, 1 - original points applied
    private int computeState() {
        // Non-empty current points that equal neither stored set throw, so every mutator must copy
        // one of them in. Backup is checked first, so current points equal to both sets report 2.
        if (currentPoints.size() == 0) return 0;
        else if (backupPoints.size() != 0 && currentPoints.equals(backupPoints)) return 2;
        else if (originalPoints.size() != 0 && currentPoints.equals(originalPoints)) return 1;
        else throw new IllegalStateException("Unknown crop state");
    }

    public void setPoints(ArrayList<MatData.DrawPoint> points) {
        backupPoints.clear();
        // Replacing the backup means that turning the crop off and on again restores these points,
        // not the detected ones.
        backupPoints.addAll(points);

        currentPoints.clear();
        currentPoints.addAll(points);
        updateState();
    }

    public void toggleCrop() {
        if (currentPoints.size() == 0) { // No crop points, then crop it
            // Backup points win over detected ones. With neither stored, currentPoints stays empty
            // and the state stays 0.
            if (backupPoints.size() != 0) {
                currentPoints.addAll(backupPoints);
            } else if (originalPoints.size() != 0) {
                currentPoints.addAll(originalPoints);
            }
        } else { // have some crop points, then clear it
            currentPoints.clear();
        }
        updateState();
    }

    /**
     * Announces the current state again, for example when this page becomes the shown one.
     */
    public void postState() {
        updateState();
    }

    public ArrayList<MatData.DrawPoint> getCurrentPoints() {
        // Returns the internal list itself, so edits made through it change the crop without a new
        // state post.
        return currentPoints;
    }

    protected CropPoints(Parcel in) {
        // Must read in the same order writeToParcel writes: detected, backup, current, then state.
        this.originalPoints = in.createTypedArrayList(MatData.DrawPoint.CREATOR);
        this.backupPoints = in.createTypedArrayList(MatData.DrawPoint.CREATOR);
        this.currentPoints = in.createTypedArrayList(MatData.DrawPoint.CREATOR);
        this.state = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.originalPoints);
        dest.writeTypedList(this.backupPoints);
        dest.writeTypedList(this.currentPoints);
        dest.writeInt(this.state);
    }
}
