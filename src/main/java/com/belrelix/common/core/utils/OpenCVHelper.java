/*
 * Static OpenCV routines for photographed pages: a camera frame or decoded image is shrunk into a
 * preview no larger than 400 by 400, the preview is searched for a page quadrilateral, and that
 * quadrilateral's corners are scaled back to the full image. Other helpers warp a full image onto
 * a given quadrilateral, rotate Mat pairs, clamp sizes to the GL texture limit and apply colour,
 * levels or clean-up filters. createMatData and preprocess both go through prepareData, which must
 * call resizeMat before detectPageCorners because the search reads the preview and scale stored in
 * the shared MatData. Corner search combines convex hulls of contours with Hough lines joined by
 * mergeSimilarLines. resizeNative, applyImagePointNative and applyImageFilterNative take raw
 * native Mat addresses and wrap them in non-owning views.
 */
package com.belrelix.common.core.utils;

import android.graphics.ImageFormat;
import android.os.Build;
import android.util.Log;

import com.belrelix.common.core.pojo.ImageProcParams;
import com.belrelix.common.core.pojo.MatData;
import com.belrelix.common.core.pojo.Page;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import unnamed.BasePageMatTask;
import org.opencv.core.CvType;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.utils.Converters;
import com.annimon.stream.Stream;
import com.annimon.stream.Optional;
import unnamed.GeometryUtils;

public class OpenCVHelper {
    private static final String TAG = OpenCVHelper.class.getSimpleName();
    /**
     * Static fields initialise in textual order, so this EGL query runs before the static block
     * below loads OpenCV and must not use OpenCV; it is computed once, at class initialisation,
     * and read by limitSize.
     */
    public static final int MAX_TEXTURE_SIZE = queryMaxTextureSize();
    private static final Scalar WHITE = new Scalar(255, 255, 255);
    /**
     * Selects 270 instead of 90 as the rotation that resizeMat passes for camera frames.
     */
    public static final boolean IS_NEXUS_5X = Build.MODEL.equals("Nexus 5X");

    static {
        // Loads the OpenCV native library when the class initialises; every Mat call below depends
        // on it.
        nu.pattern.OpenCV.loadLocally();
    }

    /**
     * Fits the input inside dstW x dstH (aspect kept) into the output. targetSize is the input's
     * format: ImageFormat.NV21 (Camera1) or YUV_420_888 (Camera2, planes as I420) is a CV_8UC1
     * frame of (h * 1.5) x w that is turned to RGB and rotated by initialRotation (90, 180 or
     * 270 clockwise) first; any other value (256, JPEG) is an already decoded image, only resized.
     */
    public static void resizeNative(long addrInput, long addrOutput, float dstW, float dstH, int targetSize, int initialRotation) {
        // Both views borrow the caller's native Mats, so writing through output changes the
        // caller's Mat, including its size.
        Mat input = new MatView(addrInput);
        Mat output = new MatView(addrOutput);
        Mat image = input;
        if (targetSize == ImageFormat.NV21 || targetSize == ImageFormat.YUV_420_888) {
            // The YUV buffer has one channel and one and a half times the image height; cvtColor
            // yields three-channel RGB with two thirds of its rows, so 1920 by 1620 becomes 1920
            // by 1080.
            Mat rgb = new Mat();
            Imgproc.cvtColor(input, rgb, targetSize == ImageFormat.NV21
                    ? Imgproc.COLOR_YUV2RGB_NV21 : Imgproc.COLOR_YUV2RGB_I420);
            image = new Mat();
            // Any rotation other than 90, 180 or 270 copies unrotated, so on this path image is
            // always a new Mat that may be released below.
            switch (initialRotation) {
                case 90:
                    Core.rotate(rgb, image, Core.ROTATE_90_CLOCKWISE);
                    break;
                case 180:
                    Core.rotate(rgb, image, Core.ROTATE_180);
                    break;
                case 270:
                    Core.rotate(rgb, image, Core.ROTATE_90_COUNTERCLOCKWISE);
                    break;
                default:
                    rgb.copyTo(image);
                    break;
            }
            rgb.release();
        }
        // Example: a frame rotated to 1080 by 1920 fitted into 400 by 400 gives scale min(0.370,
        // 0.208) = 0.208 and a 225 by 400 output.
        double scale = Math.min(dstW / image.cols(), dstH / image.rows());
        // Math.max keeps each side at least one pixel for very thin images.
        Size size = new Size(Math.max(1, Math.round(image.cols() * scale)), Math.max(1, Math.round(image.rows() * scale)));
        // INTER_AREA averages source pixels when shrinking; enlarging uses bilinear interpolation.
        Imgproc.resize(image, output, size, 0, 0, scale < 1 ? Imgproc.INTER_AREA : Imgproc.INTER_LINEAR);
        // When no conversion ran, image is the caller's input, and releasing it would free the
        // caller's pixels.
        if (image != input) {
            image.release();
        }
    }

    /**
     * Levels mapping: input 255 - brightness becomes black and input 383 - contrast (255 less the
     * contrast above mid-grey) becomes white, linear between. The defaults 191/230 map 25..192 to
     * 0..255, so a higher contrast or brightness level gives more contrast or a brighter page.
     * With isMono the result is one grey channel, otherwise the channels are mapped alike.
     */
    private static long applyImagePointNative(long addrCurMat, long addrDst, int contrast, int brightness, boolean isMono) {
        Mat src = new MatView(addrCurMat);
        Mat dst = new MatView(addrDst);
        Mat work = src;
        // Only the isMono path converts; otherwise the one-channel table below is applied to every
        // channel as it is, alpha included.
        if (isMono && src.channels() > 1) {
            work = new Mat();
            Imgproc.cvtColor(src, work, src.channels() == 4 ? Imgproc.COLOR_RGBA2GRAY : Imgproc.COLOR_RGB2GRAY);
        }
        int black = 255 - brightness;
        // Math.max keeps the divisor at least 1: brightness 0 gives black 255 and white at least
        // 256, so every input maps to 0 instead of dividing by zero.
        int white = Math.max(black + 1, 383 - contrast);
        byte[] table = new byte[256];
        for (int v = 0; v < 256; v++) {
            // Example with black 25 and white 192: input 100 gives 75 * 255 / 167 = 114.5, rounded
            // to 115; inputs below 25 clamp to 0 and inputs above 192 clamp to 255.
            table[v] = (byte) Math.max(0, Math.min(255, Math.round((v - black) * 255f / (white - black))));
        }
        // One-row table of 256 entries; Core.LUT replaces each byte value v with table[v].
        Mat lut = new Mat(1, 256, CvType.CV_8UC1);
        lut.put(0, 0, table);
        Core.LUT(work, lut, dst);
        lut.release();
        if (work != src) {
            work.release();
        }
        return addrDst;
    }

    /**
     * Document clean-up: each channel is divided by its background (the page without its strokes,
     * found on a quarter-size copy by dilating and median blurring, and at least half the
     * brightest background so large dark areas stay dark), which evens out shadows and turns the
     * paper white. With isMono the result is one grey channel; an alpha channel is dropped.
     */
    private static long applyImageFilterNative(long addrSrc, long addrDst, boolean isMono) {
        Mat src = new MatView(addrSrc);
        Mat dst = new MatView(addrDst);
        // work is always a new Mat here, so it is released unconditionally at the end.
        Mat work = new Mat();
        if (isMono && src.channels() > 1) {
            Imgproc.cvtColor(src, work, src.channels() == 4 ? Imgproc.COLOR_RGBA2GRAY : Imgproc.COLOR_RGB2GRAY);
        } else if (src.channels() == 4) {
            Imgproc.cvtColor(src, work, Imgproc.COLOR_RGBA2RGB);
        } else {
            src.copyTo(work);
        }
        List<Mat> planes = new ArrayList<>();
        Core.split(work, planes);
        Mat kernel = Mat.ones(7, 7, CvType.CV_8UC1);
        Mat small = new Mat();
        Mat background = new Mat();
        for (Mat plane : planes) {
            // Example: a 2000 by 1500 plane is processed at 500 by 375, so the 7 by 7 dilation and
            // the 21-pixel median span four times as far in the full image.
            Imgproc.resize(plane, small, new Size(Math.max(1, plane.cols() / 4), Math.max(1, plane.rows() / 4)), 0, 0, Imgproc.INTER_AREA);
            // Dilation takes each pixel's neighbourhood maximum, so dark strokes thinner than the
            // kernel are replaced by the brighter paper around them.
            Imgproc.dilate(small, small, kernel);
            Imgproc.medianBlur(small, small, 21);
            // Floor example: a brightest background of 240 lifts every lower value to at least
            // 120, so a dark region of 40 divides as 40 * 255 / 120 = 85 instead of turning white.
            Core.max(small, new Scalar(Core.minMaxLoc(small).maxVal / 2), small);
            Imgproc.resize(small, background, plane.size(), 0, 0, Imgproc.INTER_LINEAR);
            // Computes plane * 255 / background with saturation: 120 over a background of 160
            // gives 191, and any pixel at or above its background becomes 255.
            Core.divide(plane, background, plane, 255);
        }
        Core.merge(planes, dst);
        for (Mat plane : planes) {
            plane.release();
        }
        kernel.release();
        small.release();
        background.release();
        work.release();
        return addrDst;
    }

    /**
     * A Mat over a native object that another Mat owns. It never frees that object, so the
     * owner's own release or finalizer stays the only one.
     */
    private static class MatView extends Mat {
        MatView(long addr) {
            super(addr);
        }

        @Override
        protected void finalize() {
        }
    }

    /**
     * The absent native library kept key bytes here (read by XorStringDecoder and ReviewModule).
     * They are not reproduced: both give no bytes.
     */
    public static byte[] nativeGetBytes() {
        return new byte[0];
    }

    public static byte[] nativeGetBytesAlt() {
        return new byte[0];
    }

    /**
     * Warps the quadrilateral given by four corners, in mat's pixel coordinates, onto an upright
     * rectangle and returns that as a new Mat, leaving mat unchanged.
     */
    public static Mat correctPerspective(Mat mat, List<MatData.DrawPoint> corners, Page.PageFormat format) throws FileNotFoundException {
        List<Point> newPoints = new ArrayList<>();

        // sum the corners, take their centre and order the corners around it
        Optional.of(Stream.of(corners).reduce(new Point(), OpenCVHelper::offsetPoint)).map(sum -> averagePoint(corners, sum)).ifPresent(center -> sortCorners(corners, newPoints, center));

        // newPoints is ordered tl, tr, br, bl, so widthA is the top edge, widthB the bottom,
        // heightA the left and heightB the right.
        double lenOne = Math.pow(newPoints.get(1).x - newPoints.get(0).x, 2) + Math.pow(newPoints.get(1).y - newPoints.get(0).y, 2);
        float widthA = (float) Math.sqrt(lenOne);

        double lenTwo = Math.pow(newPoints.get(2).x - newPoints.get(3).x, 2) + Math.pow(newPoints.get(2).y - newPoints.get(3).y, 2);
        float widthB = (float) Math.sqrt(lenTwo);

        double lenThree = Math.pow(newPoints.get(3).x - newPoints.get(0).x, 2) + Math.pow(newPoints.get(3).y - newPoints.get(0).y, 2);
        float heightA = (float) Math.sqrt(lenThree);

        double lenFour = Math.pow(newPoints.get(2).x - newPoints.get(1).x, 2) + Math.pow(newPoints.get(2).y - newPoints.get(1).y, 2);
        float heightB = (float) Math.sqrt(lenFour);

        // The longer edge of each pair is kept, truncated by the int cast.
        int maxWidth = (int) Math.max(widthA, widthB);
        int maxHeight = (int) Math.max(heightA, heightB);
        // The output's longer side is set to the shorter measured side: a measured 300 wide and
        // 420 high with ORIGINAL gives prop 300 / 420 = 0.714, so the output is 214 wide and 300
        // high.
        int lineWidth = Math.min(maxHeight, maxWidth);
        if (maxHeight > maxWidth) {
            float prop = maxWidth / (float) maxHeight;
            // A fixed format replaces the measured aspect with its width over height (height over
            // width in the landscape branch below), so the output follows the format's
            // proportions.
            if (format != Page.PageFormat.ORIGINAL) {
                prop = format.getWidthMm() / format.getHeightMm();
            }
            maxWidth = (int) (lineWidth * prop);
            maxHeight = lineWidth;
        } else {
            float prop = maxHeight / (float) maxWidth;
            if (format != Page.PageFormat.ORIGINAL) {
                prop = format.getHeightMm() / format.getWidthMm();
            }
            maxHeight = (int) (lineWidth * prop);
            maxWidth = lineWidth;
        }
        // At least two pixels per side, so the destination rectangle never collapses to a line or
        // point.
        maxWidth = Math.max(2, maxWidth);
        maxHeight = Math.max(2, maxHeight);
        Log.i(TAG, "processImage:" + " width:" + mat.cols() + "->" + maxWidth
            + " height:" + mat.rows() + "->" + maxHeight);
        Mat srcMat = new Mat(maxHeight, maxWidth, mat.type());

        // Destination corners follow the same tl, tr, br, bl order as newPoints, so the top-left
        // source corner lands at (0, 0).
        Mat rtm = Imgproc.getPerspectiveTransform(
                Converters.vector_Point2f_to_Mat(newPoints),
                Converters.vector_Point2f_to_Mat(Arrays.asList(new Point(0, 0), new Point(maxWidth, 0), new Point(maxWidth, maxHeight), new Point(0, maxHeight)))
        );
        Imgproc.warpPerspective(mat, srcMat, rtm, srcMat.size());

        return srcMat;
    }

    /**
     * Reducer for the corner sum; it returns a new Point on each call, so the identity Point
     * passed to reduce is never changed.
     */
    public static Point offsetPoint(Point point, MatData.DrawPoint offset) {
        return new Point(point.x + offset.x, point.y + offset.y);
    }

    /**
     * Divides a coordinate sum by the count: corners (0,0), (10,0), (10,10), (0,10) sum to (20,20)
     * and give (5,5). With an empty list both coordinates become NaN.
     */
    public static Point averagePoint(List<?> points, Point average) {
        return new Point(average.x / points.size(), average.y / points.size());
    }

    /**
     * Needs exactly two points whose y is below center.y, and at least two others. Points whose y
     * equals center.y go to bot.
     */
    public static void sortCorners(List<?> corners, List<Point> points, Point center) {
        ArrayList<Point> top = new ArrayList<>();
        ArrayList<Point> bot = new ArrayList<>();

        for (int i = 0; i < corners.size(); i++) {
            // Each element is cast, so the list must hold Point instances.
            Point pt = (Point) corners.get(i);
            if (pt.y < center.y)
                top.add(pt);
            else
                bot.add(pt);
        }

        // When both x values are equal, top.get(0) becomes tl and top.get(1) becomes tr.
        Point tl = top.get(0).x > top.get(1).x ? top.get(1) : top.get(0);
        Point tr = top.get(0).x > top.get(1).x ? top.get(0) : top.get(1);
        Point bl = bot.get(0).x > bot.get(1).x ? bot.get(1) : bot.get(0);
        Point br = bot.get(0).x > bot.get(1).x ? bot.get(0) : bot.get(1);

        // Example around (5,5): (0,0), (10,1), (10,10), (0,9) are appended as tl (0,0), tr (10,1),
        // br (10,10), bl (0,9). points is appended to, not cleared.
        points.add(tl);
        points.add(tr);
        points.add(br);
        points.add(bl);
    }

    /**
     * Transposing and then mirroring around the vertical axis rotates each Mat 90 degrees
     * clockwise and swaps its width and height; both Mats of the pair get the same turn.
     */
    public static void flipHorizontal(BasePageMatTask.MatPair matData) {
        Core.flip(matData.first.t(), matData.first, 1);
        Core.flip(matData.second.t(), matData.second, 1);
    }

    public static void flipBoth(BasePageMatTask.MatPair matData) {
        // Flip code -1 mirrors both axes, which is a 180-degree rotation; sizes stay the same.
        Core.flip(matData.first, matData.first, -1);
        Core.flip(matData.second, matData.second, -1);
    }

    public static void flipVertical(BasePageMatTask.MatPair matData) {
        // Transposing and then mirroring around the horizontal axis rotates 90 degrees
        // counter-clockwise.
        Core.flip(matData.first.t(), matData.first, 0);
        Core.flip(matData.second.t(), matData.second, 0);
    }

    public static void applyRotation(BasePageMatTask.MatPair matData, int rotation) {
        // Any rotation other than 90, 180 or 270, including 0, leaves the pair unchanged.
        switch (rotation) {
            case 90:
                flipHorizontal(matData);
                break;
            case 180:
                flipBoth(matData);
                break;
            case 270:
                flipVertical(matData);
                break;
        }
    }

    /**
     * Returns the same Mat when both cols() and rows() are within the limit, so callers cannot rely on
     * getting a new Mat. With 4096 and 3072 against a limit of 2048, the scale is 0.5 and the
     * result is 2048 by 1536.
     */
    public static Mat limitSize(Mat mat) {

        if (mat.cols() > MAX_TEXTURE_SIZE || mat.rows() > MAX_TEXTURE_SIZE) {
            Mat resizeMat = new Mat(mat.rows(), mat.cols(), mat.type());

            int maxSize = Math.max(mat.cols(), mat.rows());
            float scale = MAX_TEXTURE_SIZE / (float) maxSize;
            Imgproc.resize(mat, resizeMat, new Size(mat.cols() * scale, mat.rows() * scale));
            mat = resizeMat;
        }
        return mat;
    }

    public static void applyImageFilter(Mat src, Mat dst, boolean isMono) {
        // The result goes into dst's native object, so dst is resized and overwritten in place;
        // src is only read.
        applyImageFilterNative(src.nativeObj, dst.nativeObj, isMono);
    }

    /**
     * Colour modes other than 0 to 3 leave newMatOut untouched. isMono is true only for mode 3.
     */
    public static void applyImageProc(Mat matIn, Mat newMatOut, ImageProcParams params) {
        switch (params.getColorMode()) {
            case 0:
            case 1:
                // Adds brightness to every channel with saturation, and rtype -1 keeps matIn's
                // type: brightness 40 turns 230 into 255.
                matIn.convertTo(newMatOut, -1, 1.0, params.getBrightness());
                // black and white: two levels
                if (params.getColorMode() == 1) {
                    binarize(newMatOut);
                }
                break;
            case 2:
            case 3:
                // Modes 2 and 3 use the levels table, where brightness and contrast set the black
                // and white input points rather than a plain offset.
                applyImagePointNative(matIn.nativeObj, newMatOut.nativeObj,
                        params.getContrast(), params.getBrightness(),
                        params.getColorMode() == 3
                );
                break;
        }
    }

    /**
     * Turns mat, in place, into two levels: each pixel is white when it is no darker than the mean
     * of its neighbourhood (about a sixteenth of the shorter side) less 10, black otherwise.
     */
    private static void binarize(Mat mat) {
        if (mat.channels() > 1) {
            // Converts in place first, so mat becomes one channel.
            Imgproc.cvtColor(mat, mat, mat.channels() == 4 ? Imgproc.COLOR_RGBA2GRAY : Imgproc.COLOR_RGB2GRAY);
        }
        // OR with 1 makes the block size odd and the floor of 3 keeps it above 1, as
        // adaptiveThreshold needs: a short side of 1500 gives 93, 1600 gives 100 | 1 = 101, and 30
        // gives 1, raised to 3.
        int blockSize = Math.max(3, (Math.min(mat.rows(), mat.cols()) / 16) | 1);
        Imgproc.adaptiveThreshold(mat, mat, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, blockSize, 10);
    }

    public static void preprocess(MatData matData, int colorMode) {
        // colorMode is passed on as the source image format that resizeNative decodes, not as a
        // filter mode.
        prepareData(matData, colorMode);
    }

    public static MatData createMatData(Mat mat) {
        final MatData matData = new MatData();
        matData.originalMat = mat;
        if (!mat.empty()) {
            // 256 is passed as colorMode. In resizeMat it selects the rows()-based scale and flags.
            // When mat.empty() is true, previewMat, drawPoints and scale stay unset.
            prepareData(matData, 256);
        }
        return matData;
    }

    private static MatData prepareData(MatData matData, int colorMode) {
        // resizeMat must run first, since detectPageCorners reads previewMat and the scale that it
        // stores.
        resizeMat(matData, 400, 400, colorMode);
        detectPageCorners(matData);
        return matData;
    }

    private static void resizeMat(MatData matData, float computedWidth, float computedHeight, int colorMode) {
        // previewMat is reused between calls; resizeNative writes into its native object.
        if (matData.previewMat == null) {
            matData.previewMat = new Mat();
        }
        resizeNative(matData.originalMat.nativeObj, matData.previewMat.nativeObj, computedWidth, computedHeight,
                colorMode,
                IS_NEXUS_5X ? 270 : 90
        );
        // 256 marks an already decoded image, which is not rotated, so preview rows match original
        // rows. Camera frames are rotated by 90 or 270, so preview rows match original columns: a
        // 1920-column NV21 frame with a 400-row preview gives scale 4.8.
        if (colorMode == 256) {
            matData.scale = ((float) matData.originalMat.rows()) / matData.previewMat.rows();
            // flags holds the original side length that corresponds to the preview's height.
            matData.flags = matData.originalMat.rows();
        } else {
            matData.scale = ((float) matData.originalMat.cols()) / matData.previewMat.rows();
            matData.flags = matData.originalMat.cols();
        }
    }

    /**
     * Searches previewMat for a page quadrilateral and stores its corners, scaled to the original
     * image, in matData.drawPoints. When a candidate passes, it also draws the merged lines into
     * previewMat.
     */
    private static void detectPageCorners(MatData matData) {
        int width = matData.previewMat.cols();
        int height = matData.previewMat.rows();
        if (matData.blurMat == null) {
            matData.blurMat = new Mat();
        }
        // The median blur with aperture 9 smooths small detail so that Canny reacts mostly to
        // larger edges.
        Imgproc.medianBlur(matData.previewMat, matData.blurMat, 9);

        // Reused single-channel buffer that each colour channel is copied into in turn.
        Mat sober = new Mat(matData.blurMat.size(), CvType.CV_8UC1);

        Mat edges = new Mat();
        List<Mat> splitted = Collections.singletonList(matData.blurMat);
        List<Mat> channelged = Collections.singletonList(sober);

        ArrayList<MatOfPoint> bgContours = new ArrayList<>();

        // candidate contours, largest area first
        TreeMap<Double, MatOfPoint> contours = new TreeMap<>(OpenCVHelper::compareDescending);

        for (int i = 0; i < matData.previewMat.channels(); ++i) {
            // copy channel i into sober
            Core.mixChannels(splitted, channelged, new MatOfInt(i, 0));
            double contArea = Core.mean(sober).val[0];
            // Channels whose mean is 5 or less are skipped as nearly black; the negated test also
            // skips a NaN mean.
            if (!(contArea > 5)) continue;
            // Canny uses thresholds 60 and 255, Sobel aperture 3 and the L2 gradient norm; the 3
            // by 3 dilation after it closes small gaps in the edge chains.
            Imgproc.Canny(sober, edges, 60.0, 255.0, 3, true);
            Imgproc.dilate(edges, edges, Mat.ones(3, 3, CvType.CV_8UC1));
            // RETR_EXTERNAL keeps only outermost contours.
            Imgproc.findContours(edges, bgContours, new Mat(), Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_SIMPLE);

            for (int k = 0; k < bgContours.size(); k++) {
                MatOfPoint cntour = bgContours.get(k);
                Rect rect = Imgproc.boundingRect(cntour);
                double area = Imgproc.contourArea((Mat) cntour);
                // Integer halves of the bounding box give its centre. For a 225 by 400 preview the
                // window is 67 < x < 157 and 120 < y < 280, and the area must exceed 1000 square
                // pixels.
                double centerX = rect.x + rect.width / 2;
                double centerY = rect.height / 2 + rect.y;
                // keep only large contours centred in the preview
                if (area > 1000 && centerX > width / 2 - width * 0.2 && centerX < width / 2 + width * 0.2
                        && centerY > height / 2 - height * 0.2 && centerY < height / 2 + height * 0.2) {
                    // Contours of equal area share a key, so a later one replaces an earlier one.
                    contours.put(area, cntour);
                }
            }
        }

        ArrayList<MatOfPoint> candidates = new ArrayList<>(contours.values());
        for (int i = 0; i < candidates.size(); i++) {
            MatOfPoint cntour = candidates.get(i);
            MatOfInt hull = new MatOfInt();
            // convexHull returns indices into cntour; the loop copies those points into a float
            // Mat because approxPolyDP takes MatOfPoint2f.
            Imgproc.convexHull(cntour, hull, true);
            MatOfPoint2f newHull = new MatOfPoint2f();
            newHull.create((int) hull.size().height, 1, CvType.CV_32FC2);
            for (int i1 = 0; i1 < hull.size().height; i1++) {
                int hInt = (int) (hull.get(i1, 0)[0]);
                newHull.put(i1, 0, new double[] {cntour.get(hInt, 0)[0], cntour.get(hInt, 0)[1]});
            }

            MatOfPoint2f approxCurve = new MatOfPoint2f();

            // The tolerance is 10% of the hull's perimeter, so only a coarse outline survives, and
            // only one with exactly four vertices continues.
            double approxDistance = Imgproc.arcLength(newHull, true) * 0.1;
            Imgproc.approxPolyDP(newHull, approxCurve, approxDistance, true);

            int approxFound = (int) approxCurve.total();

            if (approxFound == 4) {
                ArrayList<Point> points = new ArrayList<>(Arrays.asList(approxCurve.toArray()));

                double maxCosine = Double.MIN_VALUE;
                // j runs from 1 to 4, so the angle is measured at vertex j % 4 between its
                // neighbours (j + 1) % 4 and j - 1, covering all four vertices.
                for (int j = 1; j < approxFound + 1; j++) {
                    double cosine = cosineAngle(
                        points.get((j + 1) % approxFound),
                        points.get(j - 1),
                        points.get(j % approxFound));
                    maxCosine = Math.max(maxCosine, cosine);
                }

                // A cosine below 0.3 means every corner angle exceeds about 72.5 degrees; obtuse
                // corners have negative cosines and pass.
                if (maxCosine < 0.3) {
                    Mat cimg = Mat.zeros(matData.previewMat.size(), CvType.CV_8UC1);
                    Imgproc.drawContours(cimg, candidates, i, WHITE, 1);
                    // This second call draws the same contour shifted one pixel right and down,
                    // doubling the stroke that HoughLinesP reads.
                    Imgproc.drawContours(cimg, candidates, i, WHITE, 1, 8, new Mat(), 255, new Point(1.0, 1.0));
                    Mat lines = new Mat();
                    // Hough settings: 1-pixel and 1-degree resolution, 75 votes, segments at least
                    // 60 pixels long, and gaps of up to 10 pixels bridged.
                    Imgproc.HoughLinesP(cimg, lines, 1.0, Math.PI / 180, 75, 60.0, 10.0);

                    ArrayList<Line> hrzLines = new ArrayList<>(), vrtLines = new ArrayList<>();
                    for (int x = 0; x < lines.rows(); x++) {
                        double[] vec = lines.get(x, 0);
                        double x1 = vec[0];
                        double x2 = vec[2];
                        double y1 = vec[1];
                        double y2 = vec[3];
                        double dx = x1 - x2;
                        double dy = y1 - y2;
                        Line pt = new Line(new Point(x1, y1), new Point(x2, y2));
                        // A segment wider than it is tall is horizontal; a 45-degree tie counts as
                        // vertical.
                        if (Math.abs(dx) > Math.abs(dy)) {
                            hrzLines.add(pt);
                        } else {
                            vrtLines.add(pt);
                        }
                    }

                    // Before merging, horizontal segments are ordered left to right and vertical
                    // ones top to bottom by their start points.
                    Collections.sort(hrzLines, OpenCVHelper::compareStartX);
                    Collections.sort(vrtLines, OpenCVHelper::compareStartY);

                    mergeSimilarLines(hrzLines, true);
                    mergeSimilarLines(vrtLines, false);

                    // The merged lines are drawn into previewMat itself, so the preview shows them
                    // afterwards.
                    for (Line pt: hrzLines) {
                        Imgproc.line(matData.previewMat, pt.start, pt.end, new Scalar(0, 0, 255), 2);
                    }
                    for (Line pt: vrtLines) {
                        Imgproc.line(matData.previewMat, pt.start, pt.end, new Scalar(0, 255, 0), 2);
                    }

                    ArrayList<Point> corners = new ArrayList<>();

                    // Reordered by midpoint, horizontal lines run top to bottom and vertical lines
                    // left to right, so index 0 and the last index are the outermost on each side.
                    Collections.sort(hrzLines, OpenCVHelper::compareEndY);
                    Collections.sort(vrtLines, OpenCVHelper::compareEndX);
                    // Corners are added as top-left, bottom-left, bottom-right and top-right; any
                    // outside the preview are skipped, which leaves fewer than four.
                    if (hrzLines.size() >= 2 && vrtLines.size() >= 2) {
                        // intersect the outermost horizontal and vertical lines
                        addIntersection(corners, hrzLines.get(0), vrtLines.get(0), width, height);
                        addIntersection(corners, hrzLines.get(hrzLines.size() - 1), vrtLines.get(0), width, height);
                        addIntersection(corners, hrzLines.get(hrzLines.size() - 1), vrtLines.get(vrtLines.size() - 1), width, height);
                        addIntersection(corners, hrzLines.get(0), vrtLines.get(vrtLines.size() - 1), width, height);
                    }

                    if (corners.size() == 4) {
                        // Sorted into tl, tr, br, bl before the area is taken.
                        sortQuadCorners(corners);

                        double area = GeometryUtils.polygonArea(new double[] { corners.get(0).x, corners.get(0).y, corners.get(1).x, corners.get(1).y, corners.get(2).x, corners.get(2).y, corners.get(3).x, corners.get(3).y});
                        // too small: fall back to the approximated contour
                        if (!(area > 1000)) {
                            sortQuadCorners(points);
                            corners = points;
                        }
                    } else {
                        sortQuadCorners(points);
                        corners = points;
                    }

                    matData.drawPoints = new ArrayList<>();

                    // Preview coordinates are scaled back to the original image: (100, 50) with
                    // scale 4.8 becomes (480, 240).
                    for (Point point: corners) {
                        Point imp = point;
                        MatData.DrawPoint act = new MatData.DrawPoint();
                        act.setX((float) (imp.x * matData.scale));
                        act.setY((float) (imp.y * matData.scale));
                        matData.drawPoints.add(act);
                    }

                    // The first candidate that passes wins, in descending area order. If none
                    // passes, matData.drawPoints keeps whatever it held before.
                    return;
                }
            }
        }
    }

    /**
     * Swaps the arguments of Double.compare, so 5000 sorts before 1200 and the TreeMap yields the
     * largest area first.
     */
    public static int compareDescending(Double o1, Double o2) {
        return Double.compare(o2, o1);
    }

        public static int compareStartX(Line p1, Line p2) {
            return Double.compare(p1.start.x, p2.start.x);
        }

        public static int compareStartY(Line p1, Line p2) {
            return Double.compare(p1.start.y, p2.start.y);
        }

        /**
         * midpoint is recomputed only by updateMidpoint; code that moves start or end in place
         * must call it, as mergeSimilarLines does after each merge.
         */
        public static class Line {
            Point start;
            Point end;
            Point midpoint;

            Line(Point start, Point end) {
                this.start = start;
                this.end = end;
                midpoint = new Point();
                updateMidpoint();
            }

            void updateMidpoint() {
                midpoint.x = (start.x + end.x) / 2;
                midpoint.y = (start.y + end.y) / 2;
            }
        }

        /**
         * Orders by midpoint y, which is current only as long as updateMidpoint has been called
         * after the last change.
         */
        public static int compareEndY(Line p1, Line p2) {
            return Double.compare(p1.midpoint.y, p2.midpoint.y);
        }

        public static int compareEndX(Line p1, Line p2) {
            return Double.compare(p1.midpoint.x, p2.midpoint.x);
        }

    // cosine of the angle at pt0
    private static double cosineAngle(Point pt1, Point pt2, Point pt0) {
        // Dot product over the product of the two lengths, so a right angle gives 0. The 1e-10
        // keeps the divisor non-zero when a neighbour coincides with pt0, and the result is then
        // 0.
        double dx1 = pt1.x - pt0.x;
        double dy1 = pt1.y - pt0.y;
        double dx2 = pt2.x - pt0.x;
        double dy2 = pt2.y - pt0.y;
        return (dx1 * dx2 + dy1 * dy2) / Math.sqrt((dx1 * dx1 + dy1 * dy1) * (dx2 * dx2 + dy2 * dy2) + 1e-10);
    }

    // sort by y, then order the top pair left to right and the bottom pair right to left
    private static <P extends Point> void sortQuadCorners(ArrayList<P> corners) {
        // Assumes the two smallest y values form the top edge and needs at least four points.
        // Example: (10,1), (0,0), (10,10), (0,9) becomes (0,0), (10,1), (10,10), (0,9).
        Collections.sort(corners, OpenCVHelper::compareY);
        if (corners.get(0).x > corners.get(1).x) {
            //should swap
            P pt = corners.get(0);
            corners.set(0, corners.get(1));
            corners.set(1, pt);
        }
        if (corners.get(2).x < corners.get(3).x) {
            P pt = corners.get(2);
            corners.set(2, corners.get(3));
            corners.set(3, pt);
        }
    }

    public static int compareX(Point p1, Point p2) {
        return Double.compare(p1.x, p2.x);
    }

    public static int compareY(Point p1, Point p2) {
        return Double.compare(p1.y, p2.y);
    }

    /**
     * Same ascending y order as compareY; mergeSimilarLines uses it to find the topmost endpoint
     * when joining vertical lines.
     */
    public static int compareYAlt(Point p1, Point p2) {
        return Double.compare(p1.y, p2.y);
    }

    /**
     * Also ascending y; updateStartPoint takes the maximum with it.
     */
    public static int compareYOther(Point p1, Point p2) {
        return Double.compare(p1.y, p2.y);
    }

    /**
     * Same order as compareX; setEndPointAlt takes the maximum with it.
     */
    public static int compareXSecond(Point p1, Point p2) {
        return Double.compare(p1.x, p2.x);
    }

    public static void setEndPoint(Line line, Point newPt) {
        // Copies coordinates into the existing end Point instead of replacing it, so the Line
        // keeps its own Point objects.
        line.end.x = newPt.x;
        line.end.y = newPt.y;
    }

    public static void updateStartPoint(Line line, Line appPoint, Point newPt) {
        // Vertical merge: start first takes the coordinates of newPt, and then end takes the
        // largest y among the updated start, the end and appPoint's two endpoints.
        line.start.x = newPt.x;
        line.start.y = newPt.y;
        Stream.of(line.start, line.end, appPoint.start, appPoint.end).max(OpenCVHelper::compareYOther).ifPresent(point -> updateStartPointBackward(line, point));
    }

    public static void updateStartPointBackward(Line line, Point newPt) {
        // Sets line.end in place, in the same way as setEndPoint.
        line.end.x = newPt.x;
        line.end.y = newPt.y;
    }

    public static void setEndPointAlt(Line line, Line appPoint, Point newPt) {
        // Horizontal merge: start takes newPt, and then end takes the largest x among the updated
        // start, the end and appPoint's endpoints.
        line.start.x = newPt.x;
        line.start.y = newPt.y;
        Stream.of(line.start, line.end, appPoint.start, appPoint.end).max(OpenCVHelper::compareXSecond).ifPresent(point -> setEndPoint(line, point));
    }

    // joins lines with the same slope that continue each other
    private static void mergeSimilarLines(ArrayList<Line> lines, boolean equalY) {
        // Scratch arrays reused for every angle; only the first two slots of each are written.
        double[] p1 = new double[3], p2 = new double[3], p3 = new double[3];
        for (int j = 0; j < lines.size(); j++) {

            Line current = lines.get(j);

            p1[0] = current.start.x;
            p1[1] = current.start.y;

            p2[0] = current.end.x;
            p2[1] = current.end.y;

            // (end.x, start.y) forms a right-angled corner with start and end, and
            // GeometryUtils.angleBetween receives these three points; the result is converted to
            // degrees.
            p3[0] = current.end.x;
            p3[1] = current.start.y;

            double currentAngle = Math.toDegrees(GeometryUtils.angleBetween(p1, p2, p3));

            for (int i = 0; i < lines.size(); i++) {
                Line prev = lines.get(i);
                // Identity test, so a line is never compared with itself.
                if (current == prev) continue;

                p1[0] = prev.start.x;
                p1[1] = prev.start.y;

                p2[0] = prev.end.x;
                p2[1] = prev.end.y;

                p3[0] = prev.end.x;
                p3[1] = prev.start.y;

                double prevAngle = Math.toDegrees(GeometryUtils.angleBetween(p1, p2, p3));
                // Two lines count as having the same direction when their angles differ by less
                // than 3.5 degrees.
                if (Math.abs(currentAngle - prevAngle) < 3.5) {
                    // the gap from the end of current to the start of prev must have the same slope
                    p1[0] = current.end.x;
                    p1[1] = current.end.y;

                    p2[0] = prev.start.x;
                    p2[1] = prev.start.y;

                    p3[0] = prev.start.x;
                    p3[1] = current.end.y;

                    double dp = Math.toDegrees(GeometryUtils.angleBetween(p1, p2, p3));
                    if (Math.abs(currentAngle - dp) < 3.5) {

                        // Horizontal lines are rebuilt from the smallest x among the four
                        // endpoints, and vertical lines from the smallest y.
                        if (equalY) {
                            Stream.of(current.start, current.end, prev.start, prev.end).min(OpenCVHelper::compareX).ifPresent(point -> setEndPointAlt(current, prev, point));
                        } else {
                            Stream.of(current.start, current.end, prev.start, prev.end).min(OpenCVHelper::compareYAlt).ifPresent(point -> updateStartPoint(current, prev, point));
                        }
                        current.updateMidpoint();
                        // Line keeps Object's identity equals, so remove drops exactly prev, and
                        // i-- revisits the index that the next line has moved into.
                        lines.remove(prev);
                        i--;
                    }
                }
            }
        }
    }

    private static void addIntersection(ArrayList<Point> corners, Line l1, Line l2, int width, int height) {
        Point pt = computeIntersection(l1, l2);
        // Keeps the point only inside the preview, edges included; the (-1, -1) returned for
        // parallel lines always fails this test.
        if (pt.x >= 0 && pt.x <= width && pt.y >= 0 && pt.y <= height) {
            corners.add(pt);
        }
    }

    // intersection of the two infinite lines, (-1, -1) when parallel
    private static Point computeIntersection(Line l1, Line l2) {
        Point intersection;
        double x1 = l1.start.x;
        double x2 = l1.end.x;
        double y1 = l1.start.y;
        double y2 = l1.end.y;
        double x3 = l2.start.x;
        double x4 = l2.end.x;
        double y3 = l2.start.y;
        double y4 = l2.end.y;
        // d is the cross product of the two direction vectors; zero means parallel or collinear.
        // Example: (0,0)-(10,0) and (5,-5)-(5,5) give d = 100 and the point (5, 0).
        double d = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4);
        if (d != 0) {
            intersection = new Point();
            intersection.x = ((x1 * y2 - y1 * x2) * (x3 - x4) - (x1 - x2) * (x3 * y4 - y3 * x4)) / d;
            intersection.y = ((x1 * y2 - x2 * y1) * (y3 - y4) - (y1 - y2) * (x3 * y4 - y3 * x4)) / d;
        } else {
            intersection = new Point(-1, -1);
        }
        return intersection;
    }

    // largest pbuffer width over all EGL configs
    private static int queryMaxTextureSize() {
        final String TAG = "GLHelper";
        int[] maxSize = new int[1];
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        int[] arr = new int[2];
        egl.eglInitialize(display, arr);

        int configsCount[] = new int[1];
        // The first call, with a null array, only fills configsCount; the second call fills the
        // array.
        egl.eglGetConfigs(display, null, 0, configsCount);

        EGLConfig configs[] = new EGLConfig[configsCount[0]];
        egl.eglGetConfigs(display, configs, configsCount[0], configsCount);

        int[] value = new int[1];
        for (int i = 0; i < configsCount[0]; i++) {
            // EGL_MAX_PBUFFER_WIDTH is read for each config and the largest is kept; with no
            // configs the result stays 0.
            egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_MAX_PBUFFER_WIDTH, value);
            if (maxSize[0] < value[0])
                maxSize[0] = value[0];
        }
        // Releases the display initialised above once the values are read.
        egl.eglTerminate(display);
        Log.i(TAG, "Maximum GL texture size: " + Integer.toString(maxSize[0]));
        return maxSize[0];
    }

}
