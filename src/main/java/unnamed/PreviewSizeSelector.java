/*
 * Picks a camera preview size for a requested view size, and then a picture size that fits that
 * preview. Either constructor converts the camera's reported sizes into PreviewSize objects, sorts
 * them with PreviewSizeComparator and stores them. choosePreview has to run before choosePicture,
 * which takes the chosen preview as input. Each chooser splits the candidates into four buckets,
 * by whether they cover the target and whether their height-to-width ratio matches. It then takes
 * the min or max of the first non-empty bucket by PreviewSize's own ordering, and keeps the result
 * for the getters.
 */
package unnamed;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;
import android.util.Size;

import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreviewSizeSelector {
    private static final String TAG = PreviewSizeSelector.class.getSimpleName();

    private final ArrayList<PreviewSize> previewSizes = new ArrayList<PreviewSize>();
    private final ArrayList<PreviewSize> pictureSizes = new ArrayList<PreviewSize>();

    /**
     * Both start at 0x0, so hasPreview reports false until choosePreview stores a real size.
     */
    private PreviewSize bestPreview = new PreviewSize(0, 0);
    private PreviewSize bestPicture = new PreviewSize(0, 0);

    public PreviewSizeSelector(List<Camera.Size> previewSizes, List<Camera.Size> pictureSizes) {
        Stream.of(previewSizes)
                .map(CameraSizeMapper.getInstance())
                .sorted((a, b) -> (Integer) PreviewSizeComparator.getInstance().apply(a, b))
                .forEach(PreviewListCollector.create(this.previewSizes));

        Stream.of(pictureSizes)
                .map(CameraSizeListMapper.getInstance())
                .sorted((a, b) -> (Integer) PreviewSizeComparator.getInstance().apply(a, b))
                .forEach(PreviewListCollector.create(this.pictureSizes));
    }

    /**
     * Same pipeline for camera2 android.util.Size arrays, a class available from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PreviewSizeSelector(Size[] previewSizes, Size[] pictureSizes) {
        Stream.of(previewSizes)
                .map(SizeListMapper.getInstance())
                .sorted((a, b) -> (Integer) PreviewSizeComparator.getInstance().apply(a, b))
                .forEach(PreviewListCollector.create(this.previewSizes));

        Stream.of(pictureSizes)
                .map(SizeMapper.getInstance())
                .sorted((a, b) -> (Integer) PreviewSizeComparator.getInstance().apply(a, b))
                .forEach(PreviewListCollector.create(this.pictureSizes));
    }

    /**
     * isLand swaps the requested dimensions before matching. Example: isLand false with 1280x720
     * gives ratio 0.5625. A 1280x720 size matches exactly and goes to listBigger, 1440x1080 (ratio
     * 0.75, off by 0.1875) goes to listBiggerEx, and 640x480 lands in listSmallerEq.
     */
    public PreviewSize choosePreview(boolean isLand, int pickWidth, int pickHeight) {
        int width = isLand ? pickHeight : pickWidth;
        int height = isLand ? pickWidth : pickHeight;

        final ArrayList<PreviewSize> listBigger = new ArrayList<PreviewSize>();
        final ArrayList<PreviewSize> listBiggerEx = new ArrayList<PreviewSize>();
        final ArrayList<PreviewSize> listSmaller = new ArrayList<PreviewSize>();
        final ArrayList<PreviewSize> listSmallerEq = new ArrayList<PreviewSize>();

        float ratio = 1f * height / width;
        for (PreviewSize previewSize : previewSizes) {
            // A size larger than 1920x1080 in both dimensions, or exactly 1808x1080, is never
            // offered.
            if (previewSize.getWidth() > 1920 && previewSize.getHeight() > 1080 || previewSize.getWidth() == 1808 && previewSize.getHeight() == 1080) continue;
            if (previewSize.getWidth() >= width && previewSize.getHeight() >= height) {
                addToBucket(ratio, previewSize, listBigger, listBiggerEx);
            } else {
                addToBucket(ratio, previewSize, listSmaller, listSmallerEq);
            }
        }
        // Priority runs: the smallest ratio-matching size that covers the target, then the
        // smallest covering size of any ratio, then the largest ratio-matching smaller size, then
        // the largest of the rest. If every size was skipped, Collections.max throws
        // NoSuchElementException on the empty list.
        if (listBigger.size() > 0) {
            bestPreview = Collections.min(listBigger);
        } else if (listBiggerEx.size() > 0) {
            bestPreview = Collections.min(listBiggerEx);
        } else if (listSmaller.size() > 0) {
            bestPreview = Collections.max(listSmaller);
        } else {
            bestPreview = Collections.max(listSmallerEq);
        }
        return bestPreview;
    }

    /**
     * The first list argument receives the size when its height/width equals the ratio or is
     * within 3/32 (0.09375) of it, whatever that parameter is named. Otherwise the size goes to
     * the second list. Example: 16:9 (0.5625) against 5:3 (0.6) differs by 0.0375 and matches, but
     * against 4:3 (0.75) it does not.
     */
    private void addToBucket(float pictureRatio, PreviewSize previewSize, List<PreviewSize> listBiggerEx, List<PreviewSize> listBigger) {
        if (previewSize.getHeight() == previewSize.getWidth() * pictureRatio ||
                (Math.abs((float) previewSize.getHeight() / (float) previewSize.getWidth() - pictureRatio) < 3f / 32f)) {
            listBiggerEx.add(previewSize);
        } else {
            listBigger.add(previewSize);
        }
    }

    /**
     * The ratio comes from the chosen preview, while width and height only set the minimum a
     * picture must cover. A zero-width preview makes the ratio NaN, so no size counts as matching
     * and the 4:3 skip below never applies.
     */
    public PreviewSize choosePicture(PreviewSize bestPreview, int width, int height) {
        int previewWidth = bestPreview.getWidth();
        int previewHeight = bestPreview.getHeight();

        final ArrayList<PreviewSize> listBiggerEx = new ArrayList<PreviewSize>();
        final ArrayList<PreviewSize> listBigger = new ArrayList<PreviewSize>();
        final ArrayList<PreviewSize> listBiggerEqSmallerEx = new ArrayList<PreviewSize>();
        final ArrayList<PreviewSize> listBiggerEqSmaller = new ArrayList<PreviewSize>();

        float previewRatio = 1f * previewHeight / previewWidth;
        for (PreviewSize previewSize : pictureSizes) {
            // 1920x1088, 1808x1080 and any height above 1920 are never offered.
            if (previewSize.getWidth() == 1920 && previewSize.getHeight() == 1088 || previewSize.getWidth() == 1808 && previewSize.getHeight() == 1080 || previewSize.getHeight() > 1920)
                continue;
            // Covering the target is not enough on its own: the height must also exceed 1080, or
            // the size falls to the second pair of buckets.
            if (previewSize.getWidth() >= width && previewSize.getHeight() >= height &&
                    previewSize.getHeight() > 1080) {
                // a picture at 4:3 or taller is skipped when the preview is wider than 4:3
                if (previewRatio < 0.75f && (float) previewSize.getHeight() / previewSize.getWidth() >= 0.75f)
                    continue;
                addToBucket(previewRatio, previewSize, listBiggerEx, listBigger);
            } else {
                addToBucket(previewRatio, previewSize, listBiggerEqSmallerEx, listBiggerEqSmaller);
            }
        }
        // Priority runs: the largest covering ratio-matching picture, then the smallest covering
        // picture of another ratio, then the largest ratio-matching remainder, then the largest of
        // everything else. If all buckets are empty, Collections.max throws
        // NoSuchElementException.
        if (listBiggerEx.size() > 0) {
            bestPicture = Collections.max(listBiggerEx);
        } else if (listBigger.size() > 0) {
            bestPicture = Collections.min(listBigger);
        } else if (listBiggerEqSmallerEx.size() > 0) {
            bestPicture = Collections.max(listBiggerEqSmallerEx);
        } else {
            bestPicture = Collections.max(listBiggerEqSmaller);
        }
        return bestPicture;
    }

    public int getPreviewWidth() {
        return bestPreview.getWidth();
    }

    public int getPreviewHeight() {
        return bestPreview.getHeight();
    }

    public int getPictureWidth() {
        return bestPicture.getWidth();
    }

    public int getPictureHeight() {
        return bestPicture.getHeight();
    }

    /**
     * Drops the current preview from the candidates, so a later choosePreview picks another one.
     * After choosePreview, bestPreview is an element of that list, so remove finds it, but
     * bestPreview itself is not reset.
     */
    public void removePreview() {
        previewSizes.remove(bestPreview);
    }

    public int getPreviewCount() {
        return previewSizes.size();
    }

    /**
     * False while either dimension is 0, as with the initial 0x0.
     */
    public boolean hasPreview() {
        return bestPreview.getWidth() != 0 && bestPreview.getHeight() != 0;
    }

    public PreviewSize getPreview() {
        return bestPreview;
    }

    public PreviewSize getPicture() {
        return bestPicture;
    }
}
