package com.belrelix.common.core.utils;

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
import unnamed.dgb;
import unnamed.dgd;
import unnamed.dge;
import unnamed.dgf;
import unnamed.dgg;
import unnamed.dgi;
import unnamed.dgj;
import unnamed.dgk;
import unnamed.dgl;
import unnamed.djy;
import unnamed.doc;
import unnamed.GeometryUtils;

public class OpenCVHelper {
    private static final String TAG = OpenCVHelper.class.getSimpleName();
    /**
     * Runs during class initialisation, before the static block below loads the native library.
     * Stays 0 when no EGL config reports a value.
     */
    public static final int MAX_TEXTURE_SIZE = queryMaxTextureSize();
    private static final dgj WHITE = new dgj(255, 255, 255);
    /**
     * Exact match on Build.MODEL. Only this model gets initial rotation 270 in resizeMat; every
     * other device gets 90.
     */
    public static final boolean IS_NEXUS_5X = Build.MODEL.equals("Nexus 5X");

    static {
        System.loadLibrary("OpenCVHelper");
    }

    public static native void resizeNative(long addrInput, long addrOutput, float dstW, float dstH, int targetSize, int initialRotation);

    private static native long applyImagePointNative(long addrCurMat, long addrDst, int contrast, int brightness, boolean isMono);

    private static native long applyImageFilterNative(long addrSrc, long addrDst, boolean isMono);

    public static native byte[] a();
    public static native byte[] s();

    /**
     * corners must hold four points, two above and two below their average y, or sortCorners fails
     * on top.get(1) or bot.get(1).
     */
    public static Mat correctPerspective(Mat mat, List<MatData.DrawPoint> corners, Page.PageFormat format) throws FileNotFoundException {
        List<dgg> newPoints = new ArrayList<>();

        // sum the corners, take their centre and order the corners around it
        djy.a(corners).a(new dgg(), OpenCVHelper::offsetPoint).c().b(sum -> averagePoint(corners, sum)).a(center -> sortCorners(corners, newPoints, center));

        // newPoints is ordered tl, tr, br, bl. So 1-0 is the top edge, 2-3 the bottom, 3-0 the
        // left and 2-1 the right.
        double lenOne = Math.pow(newPoints.get(1).a - newPoints.get(0).a, 2) + Math.pow(newPoints.get(1).b - newPoints.get(0).b, 2);
        float widthA = (float) Math.sqrt(lenOne);

        double lenTwo = Math.pow(newPoints.get(2).a - newPoints.get(3).a, 2) + Math.pow(newPoints.get(2).b - newPoints.get(3).b, 2);
        float widthB = (float) Math.sqrt(lenTwo);

        double lenThree = Math.pow(newPoints.get(3).a - newPoints.get(0).a, 2) + Math.pow(newPoints.get(3).b - newPoints.get(0).b, 2);
        float heightA = (float) Math.sqrt(lenThree);

        double lenFour = Math.pow(newPoints.get(2).a - newPoints.get(1).a, 2) + Math.pow(newPoints.get(2).b - newPoints.get(1).b, 2);
        float heightB = (float) Math.sqrt(lenFour);

        int maxWidth = (int) Math.max(widthA, widthB);
        int maxHeight = (int) Math.max(heightA, heightB);
        // The output's long side becomes the shorter measured side and the aspect ratio is kept.
        // Measured 800 wide and 1000 high with ORIGINAL gives prop 0.8, so 640 by 800.
        int lineWidth = Math.min(maxHeight, maxWidth);
        if (maxHeight > maxWidth) {
            float prop = maxWidth / (float) maxHeight;
            if (format != Page.PageFormat.ORIGINAL) {
                prop = format.getWidth() / format.getHeight();
            }
            maxWidth = (int) (lineWidth * prop);
            maxHeight = lineWidth;
        } else {
            float prop = maxHeight / (float) maxWidth;
            if (format != Page.PageFormat.ORIGINAL) {
                prop = format.getHeight() / format.getWidth();
            }
            maxHeight = (int) (lineWidth * prop);
            maxWidth = lineWidth;
        }
        // A floor of 2 keeps the new Mat and the transform from ever getting a zero size.
        maxWidth = Math.max(2, maxWidth);
        maxHeight = Math.max(2, maxHeight);
        Log.i(TAG, "processImage:" + " width:" + mat.o() + "->" + maxWidth
            + " height:" + mat.n() + "->" + maxHeight);
        Mat srcMat = new Mat(maxHeight, maxWidth, mat.m());

        // The destination corners follow the same tl, tr, br, bl order as newPoints. Reordering
        // either list mirrors or twists the output.
        Mat rtm = Imgproc.a(
                dgl.a(newPoints),
                dgl.a(Arrays.asList(new dgg(0, 0), new dgg(maxWidth, 0), new dgg(maxWidth, maxHeight), new dgg(0, maxHeight)))
        );
        Imgproc.a(mat, srcMat, rtm, srcMat.j());

        return srcMat;
    }

    public static dgg offsetPoint(dgg point, MatData.DrawPoint offset) {
        return new dgg(point.a + offset.a, point.b + offset.b);
    }

    public static dgg averagePoint(List<?> points, dgg average) {
        return new dgg(average.a / points.size(), average.b / points.size());
    }

    /**
     * Needs exactly two points whose b is below center.b, and at least two others. Points whose b
     * equals center.b go to bot.
     */
    public static void sortCorners(List<?> corners, List<dgg> points, dgg center) {
        ArrayList<dgg> top = new ArrayList<>();
        ArrayList<dgg> bot = new ArrayList<>();

        for (int i = 0; i < corners.size(); i++) {
            dgg pt = (dgg) corners.get(i);
            if (pt.b < center.b)
                top.add(pt);
            else
                bot.add(pt);
        }

        // When both a values are equal, top.get(0) becomes tl and top.get(1) becomes tr.
        dgg tl = top.get(0).a > top.get(1).a ? top.get(1) : top.get(0);
        dgg tr = top.get(0).a > top.get(1).a ? top.get(0) : top.get(1);
        dgg bl = bot.get(0).a > bot.get(1).a ? bot.get(1) : bot.get(0);
        dgg br = bot.get(0).a > bot.get(1).a ? bot.get(0) : bot.get(1);

        // This order (tl, tr, br, bl) is the order correctPerspective's destination list relies
        // on.
        points.add(tl);
        points.add(tr);
        points.add(br);
        points.add(bl);
    }

    public static void flipHorizontal(BasePageMatTask.MatPair matData) {
        Core.a(matData.first.k(), matData.first, 1);
        Core.a(matData.second.k(), matData.second, 1);
    }

    public static void flipBoth(BasePageMatTask.MatPair matData) {
        Core.a(matData.first, matData.first, -1);
        Core.a(matData.second, matData.second, -1);
    }

    public static void flipVertical(BasePageMatTask.MatPair matData) {
        Core.a(matData.first.k(), matData.first, 0);
        Core.a(matData.second.k(), matData.second, 0);
    }

    /**
     * Only 90, 180 and 270 change the pair. Any other value, including 0, leaves it untouched.
     */
    public static void applyRotation(BasePageMatTask.MatPair matData, int rotation) {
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
     * Returns the same Mat when both o() and n() are within the limit, so callers cannot rely on
     * getting a new Mat. With 4096 and 3072 against a limit of 2048, the scale is 0.5 and the
     * result is 2048 by 1536.
     */
    public static Mat limitSize(Mat mat) {

        if (mat.o() > MAX_TEXTURE_SIZE || mat.n() > MAX_TEXTURE_SIZE) {
            Mat resizeMat = new Mat(mat.i(), mat.c(), mat.m());

            int maxSize = Math.max(mat.o(), mat.n());
            float scale = MAX_TEXTURE_SIZE / (float) maxSize;
            Imgproc.a(mat, resizeMat, new dgk(mat.o() * scale, mat.n() * scale));
            mat = resizeMat;
        }
        return mat;
    }

    public static void applyImageFilter(Mat src, Mat dst, boolean isMono) {
        applyImageFilterNative(src.a, dst.a, isMono);
    }

    /**
     * Colour modes other than 0 to 3 leave newMatOut untouched. isMono is true only for mode 2.
     */
    public static void applyImageProc(Mat matIn, Mat newMatOut, ImageProcParams params) {
        switch (params.getColorMode()) {
            case 0:
            case 1:
                matIn.a(newMatOut, -1, 1.0, params.getBrightness());
                break;
            case 2:
            case 3:
                applyImagePointNative(matIn.a, newMatOut.a,
                        params.getContrast(), params.getBrightness(),
                        params.getColorMode() == 2
                );
                break;
        }
    }

    public static void preprocess(MatData matData, int colorMode) {
        prepareData(matData, colorMode);
    }

    public static MatData createMatData(Mat mat) {
        final MatData matData = new MatData();
        matData.srcMat = mat;
        if (!mat.e()) {
            // 256 is passed as colorMode. In resizeMat it selects the n()-based scale and srcSize.
            // When mat.e() is true, previewMat, points and scale stay unset.
            prepareData(matData, 256);
        }
        return matData;
    }

    private static MatData prepareData(MatData matData, int colorMode) {
        resizeMat(matData, 400, 400, colorMode);
        detectPageCorners(matData);
        return matData;
    }

    private static void resizeMat(MatData matData, float computedWidth, float computedHeight, int colorMode) {
        // previewMat is created once and reused by later preprocess calls on the same MatData.
        if (matData.previewMat == null) {
            matData.previewMat = new Mat();
        }
        resizeNative(matData.srcMat.a, matData.previewMat.a, computedWidth, computedHeight,
                colorMode,
                IS_NEXUS_5X ? 270 : 90
        );
        // Scale maps preview coordinates back to the source. detectPageCorners multiplies every
        // found corner by it.
        if (colorMode == 256) {
            matData.scale = ((float) matData.srcMat.n()) / matData.previewMat.n();
            matData.srcSize = matData.srcMat.n();
        } else {
            matData.scale = ((float) matData.srcMat.o()) / matData.previewMat.n();
            matData.srcSize = matData.srcMat.o();
        }
    }

    private static void detectPageCorners(MatData matData) {
        int width = matData.previewMat.o();
        int height = matData.previewMat.n();
        if (matData.blurMat == null) {
            matData.blurMat = new Mat();
        }
        Imgproc.b(matData.previewMat, matData.blurMat, 9);

        Mat sober = new Mat(matData.blurMat.j(), 0);

        Mat edges = new Mat();
        List<Mat> splitted = Collections.singletonList(matData.blurMat);
        List<Mat> channelged = Collections.singletonList(sober);

        ArrayList<dge> bgContours = new ArrayList<>();

        // candidate contours, largest area first
        TreeMap<Double, dge> contours = new TreeMap<>(OpenCVHelper::compareDescending);

        for (int i = 0; i < matData.previewMat.a(); ++i) {
            // copy channel i into sober
            Core.a(splitted, channelged, new dgd(i, 0));
            double contArea = Core.a(sober).a[0];
            // The negated test also skips the channel when the value is NaN.
            if (!(contArea > 5)) continue;
            Imgproc.a(sober, edges, 60.0, 255.0, 3, true);
            Imgproc.a(edges, edges, Mat.b(3, 3, dgb.a));
            Imgproc.a(edges, bgContours, new Mat(), 0, 2);

            for (int k = 0; k < bgContours.size(); k++) {
                dge cntour = bgContours.get(k);
                dgi rect = Imgproc.a(cntour);
                double area = Imgproc.a((Mat) cntour);
                double centerX = rect.a + rect.c / 2;
                double centerY = rect.d / 2 + rect.b;
                // keep only large contours centred in the preview
                if (area > 1000 && centerX > width / 2 - width * 0.2 && centerX < width / 2 + width * 0.2
                        && centerY > height / 2 - height * 0.2 && centerY < height / 2 + height * 0.2) {
                    contours.put(area, cntour);
                }
            }
        }

        ArrayList<dge> candidates = new ArrayList<>(contours.values());
        for (int i = 0; i < candidates.size(); i++) {
            dge cntour = candidates.get(i);
            dgd hull = new dgd();
            Imgproc.a(cntour, hull, true);
            dgf newHull = new dgf();
            newHull.a((int) hull.j().b, 1, dgb.v);
            for (int i1 = 0; i1 < hull.j().b; i1++) {
                int hInt = (int) (hull.b(i1, 0)[0]);
                newHull.a(i1, 0, new double[] {cntour.b(hInt, 0)[0], cntour.b(hInt, 0)[1]});
            }

            dgf approxCurve = new dgf();

            double approxDistance = Imgproc.a(newHull, true) * 0.1;
            Imgproc.a(newHull, approxCurve, approxDistance, true);

            int approxFound = (int) approxCurve.l();

            // Only hulls that approximate to exactly four points are tested further. Others fall
            // through to the next candidate.
            if (approxFound == 4) {
                ArrayList<dgg> points = new ArrayList<>(Arrays.asList(approxCurve.p()));

                double maxCosine = Double.MIN_VALUE;
                // j runs 1..4, so the vertex (j % 4) visits 1, 2, 3 and 0, each with its two
                // neighbours.
                for (int j = 1; j < approxFound + 1; j++) {
                    double cosine = cosineAngle(
                        points.get((j + 1) % approxFound),
                        points.get(j - 1),
                        points.get(j % approxFound));
                    maxCosine = Math.max(maxCosine, cosine);
                }

                // A cosine under 0.3 means every corner exceeds about 72.5 degrees. Since the four
                // angles sum to 360, each is then under about 142.5 degrees.
                if (maxCosine < 0.3) {
                    Mat cimg = Mat.a(matData.previewMat.j(), dgb.a);
                    Imgproc.a(cimg, candidates, i, WHITE, 1);
                    Imgproc.a(cimg, candidates, i, WHITE, 1, 8, new Mat(), 255, new dgg(1.0, 1.0));
                    Mat lines = new Mat();
                    Imgproc.a(cimg, lines, 1.0, Math.PI / 180, 75, 60.0, 10.0);

                    ArrayList<Line> hrzLines = new ArrayList<>(), vrtLines = new ArrayList<>();
                    for (int x = 0; x < lines.i(); x++) {
                        double[] vec = lines.b(x, 0);
                        double x1 = vec[0];
                        double x2 = vec[2];
                        double y1 = vec[1];
                        double y2 = vec[3];
                        double dx = x1 - x2;
                        double dy = y1 - y2;
                        Line pt = new Line(new dgg(x1, y1), new dgg(x2, y2));
                        // A segment at exactly 45 degrees has equal |dx| and |dy| and is counted
                        // as vertical.
                        if (Math.abs(dx) > Math.abs(dy)) {
                            hrzLines.add(pt);
                        } else {
                            vrtLines.add(pt);
                        }
                    }

                    Collections.sort(hrzLines, OpenCVHelper::compareStartX);
                    Collections.sort(vrtLines, OpenCVHelper::compareStartY);

                    mergeSimilarLines(hrzLines, true);
                    mergeSimilarLines(vrtLines, false);

                    // These lines are drawn into previewMat itself, so the preview is changed in
                    // place.
                    for (Line pt: hrzLines) {
                        Imgproc.a(matData.previewMat, pt.start, pt.end, new dgj(0, 0, 255), 2);
                    }
                    for (Line pt: vrtLines) {
                        Imgproc.a(matData.previewMat, pt.start, pt.end, new dgj(0, 255, 0), 2);
                    }

                    ArrayList<dgg> corners = new ArrayList<>();

                    // Re-sorted by midpoint, so get(0) and the last element are the outermost
                    // lines on each axis.
                    Collections.sort(hrzLines, OpenCVHelper::compareEndY);
                    Collections.sort(vrtLines, OpenCVHelper::compareEndX);
                    // The four intersections are taken in the order (first, first), (last, first),
                    // (last, last), (first, last). Any that land outside the preview are dropped.
                    if (hrzLines.size() >= 2 && vrtLines.size() >= 2) {
                        // intersect the outermost horizontal and vertical lines
                        addIntersection(corners, hrzLines.get(0), vrtLines.get(0), width, height);
                        addIntersection(corners, hrzLines.get(hrzLines.size() - 1), vrtLines.get(0), width, height);
                        addIntersection(corners, hrzLines.get(hrzLines.size() - 1), vrtLines.get(vrtLines.size() - 1), width, height);
                        addIntersection(corners, hrzLines.get(0), vrtLines.get(vrtLines.size() - 1), width, height);
                    }

                    // Fewer than four in-bounds intersections means the approximated contour
                    // points are used instead.
                    if (corners.size() == 4) {
                        sortQuadCorners(corners);

                        double area = GeometryUtils.polygonArea(new double[] { corners.get(0).a, corners.get(0).b, corners.get(1).a, corners.get(1).b, corners.get(2).a, corners.get(2).b, corners.get(3).a, corners.get(3).b});
                        // too small: fall back to the approximated contour
                        if (!(area > 1000)) {
                            corners = points;
                        }
                    } else {
                        sortQuadCorners(points);
                        corners = points;
                    }

                    matData.points = new ArrayList<>();

                    // Preview coordinates are scaled back to the source. With scale 7.5, preview
                    // point (100, 50) becomes (750, 375).
                    for (dgg point: corners) {
                        dgg imp = point;
                        MatData.DrawPoint act = new MatData.DrawPoint();
                        act.setX((float) (imp.a * matData.scale));
                        act.setY((float) (imp.b * matData.scale));
                        matData.points.add(act);
                    }

                    // The first candidate that passes wins, in descending area order. If none
                    // passes, matData.points keeps whatever it held before.
                    return;
                }
            }
        }
    }

    public static int compareDescending(Double o1, Double o2) {
        return Double.compare(o2, o1);
    }

        public static int compareStartX(Line p1, Line p2) {
            return Double.compare(p1.start.a, p2.start.a);
        }

        public static int compareStartY(Line p1, Line p2) {
            return Double.compare(p1.start.b, p2.start.b);
        }

        /**
         * midpoint is cached. Call updateMidpoint after changing start or end, because compareEndY
         * and compareEndX read only midpoint.
         */
        public static class Line {
            dgg start;
            dgg end;
            dgg midpoint;

            Line(dgg start, dgg end) {
                this.start = start;
                this.end = end;
                midpoint = new dgg();
                updateMidpoint();
            }

            void updateMidpoint() {
                midpoint.a = (start.a + end.a) / 2;
                midpoint.b = (start.b + end.b) / 2;
            }
        }

        public static int compareEndY(Line p1, Line p2) {
            return Double.compare(p1.midpoint.b, p2.midpoint.b);
        }

        public static int compareEndX(Line p1, Line p2) {
            return Double.compare(p1.midpoint.a, p2.midpoint.a);
        }

    // cosine of the angle at pt0
    private static double cosineAngle(dgg pt1, dgg pt2, dgg pt0) {
        double dx1 = pt1.a - pt0.a;
        double dy1 = pt1.b - pt0.b;
        double dx2 = pt2.a - pt0.a;
        double dy2 = pt2.b - pt0.b;
        // The 1e-10 keeps the division finite when a neighbour coincides with pt0.
        return (dx1 * dx2 + dy1 * dy2) / Math.sqrt((dx1 * dx1 + dy1 * dy1) * (dx2 * dx2 + dy2 * dy2) + 1e-10);
    }

    // sort by y, then order the top pair left to right and the bottom pair right to left
    private static <P extends dgg> void sortQuadCorners(ArrayList<P> corners) {
        // Needs at least four points. The result order is tl, tr, br, bl, matching sortCorners.
        Collections.sort(corners, OpenCVHelper::compareY);
        if (corners.get(0).a > corners.get(1).a) {
            //should swap
            P pt = corners.get(0);
            corners.set(0, corners.get(1));
            corners.set(1, pt);
        }
        if (corners.get(2).a < corners.get(3).a) {
            P pt = corners.get(2);
            corners.set(2, corners.get(3));
            corners.set(3, pt);
        }
    }

    public static int compareX(dgg p1, dgg p2) {
        return Double.compare(p1.a, p2.a);
    }

    public static int compareY(dgg p1, dgg p2) {
        return Double.compare(p1.b, p2.b);
    }

    public static int compareYAlt(dgg p1, dgg p2) {
        return Double.compare(p1.b, p2.b);
    }

    public static int compareYOther(dgg p1, dgg p2) {
        return Double.compare(p1.b, p2.b);
    }

    public static int compareXSecond(dgg p1, dgg p2) {
        return Double.compare(p1.a, p2.a);
    }

    public static void setEndPoint(Line line, dgg newPt) {
        line.end.a = newPt.a;
        line.end.b = newPt.b;
    }

    public static void updateStartPoint(Line line, Line appPoint, dgg newPt) {
        line.start.a = newPt.a;
        line.start.b = newPt.b;
        doc.a(djy.a(line.start, line.end, appPoint.start, appPoint.end)).a(OpenCVHelper::compareYOther).b(point -> updateStartPointBackward(line, point));
    }

    public static void updateStartPointBackward(Line line, dgg newPt) {
        line.end.a = newPt.a;
        line.end.b = newPt.b;
    }

    public static void setEndPointAlt(Line line, Line appPoint, dgg newPt) {
        line.start.a = newPt.a;
        line.start.b = newPt.b;
        doc.a(djy.a(line.start, line.end, appPoint.start, appPoint.end)).a(OpenCVHelper::compareXSecond).b(point -> setEndPoint(line, point));
    }

    // joins lines with the same slope that continue each other
    private static void mergeSimilarLines(ArrayList<Line> lines, boolean equalY) {
        // The same three arrays are overwritten for every angle computed below.
        double[] p1 = new double[3], p2 = new double[3], p3 = new double[3];
        for (int j = 0; j < lines.size(); j++) {

            Line current = lines.get(j);

            p1[0] = current.start.a;
            p1[1] = current.start.b;

            p2[0] = current.end.a;
            p2[1] = current.end.b;

            p3[0] = current.end.a;
            p3[1] = current.start.b;

            double currentAngle = Math.toDegrees(GeometryUtils.angleBetween(p1, p2, p3));

            for (int i = 0; i < lines.size(); i++) {
                Line prev = lines.get(i);
                if (current == prev) continue;

                p1[0] = prev.start.a;
                p1[1] = prev.start.b;

                p2[0] = prev.end.a;
                p2[1] = prev.end.b;

                p3[0] = prev.end.a;
                p3[1] = prev.start.b;

                double prevAngle = Math.toDegrees(GeometryUtils.angleBetween(p1, p2, p3));
                // Lines whose angles differ by less than 3.5 degrees are candidates for merging.
                if (Math.abs(currentAngle - prevAngle) < 3.5) {
                    // the gap from the end of current to the start of prev must have the same slope
                    p1[0] = current.end.a;
                    p1[1] = current.end.b;

                    p2[0] = prev.start.a;
                    p2[1] = prev.start.b;

                    p3[0] = prev.start.a;
                    p3[1] = current.end.b;

                    double dp = Math.toDegrees(GeometryUtils.angleBetween(p1, p2, p3));
                    if (Math.abs(currentAngle - dp) < 3.5) {

                        if (equalY) {
                            doc.a(djy.a(current.start, current.end, prev.start, prev.end)).b(OpenCVHelper::compareX).b(point -> setEndPointAlt(current, prev, point));
                        } else {
                            doc.a(djy.a(current.start, current.end, prev.start, prev.end)).b(OpenCVHelper::compareYAlt).b(point -> updateStartPoint(current, prev, point));
                        }
                        // Merging moved current's ends, so its cached midpoint is refreshed before
                        // later comparisons.
                        current.updateMidpoint();
                        // After removal the next line shifts into slot i. Stepping i back keeps it
                        // from being skipped.
                        lines.remove(prev);
                        i--;
                    }
                }
            }
        }
    }

    private static void addIntersection(ArrayList<dgg> corners, Line l1, Line l2, int width, int height) {
        dgg pt = computeIntersection(l1, l2);
        // Bounds are inclusive, and the (-1, -1) returned for parallel lines always fails them, so
        // no corner is added.
        if (pt.a >= 0 && pt.a <= width && pt.b >= 0 && pt.b <= height) {
            corners.add(pt);
        }
    }

    // intersection of the two infinite lines, (-1, -1) when parallel
    private static dgg computeIntersection(Line l1, Line l2) {
        dgg intersection;
        double x1 = l1.start.a;
        double x2 = l1.end.a;
        double y1 = l1.start.b;
        double y2 = l1.end.b;
        double x3 = l2.start.a;
        double x4 = l2.end.a;
        double y3 = l2.start.b;
        double y4 = l2.end.b;
        double d = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4);
        // d is zero for parallel or coincident lines, and when either line has zero length.
        if (d != 0) {
            intersection = new dgg();
            intersection.a = ((x1 * y2 - y1 * x2) * (x3 - x4) - (x1 - x2) * (x3 * y4 - y3 * x4)) / d;
            intersection.b = ((x1 * y2 - x2 * y1) * (y3 - y4) - (y1 - y2) * (x3 * y4 - y3 * x4)) / d;
        } else {
            intersection = new dgg(-1, -1);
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
        // The first call passes null only to learn the count. The second fills the array of that
        // size.
        egl.eglGetConfigs(display, null, 0, configsCount);

        EGLConfig configs[] = new EGLConfig[configsCount[0]];
        egl.eglGetConfigs(display, configs, configsCount[0], configsCount);

        int[] value = new int[1];
        // The result is the largest EGL_MAX_PBUFFER_WIDTH over all configs.
        for (int i = 0; i < configsCount[0]; i++) {
            egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_MAX_PBUFFER_WIDTH, value);
            if (maxSize[0] < value[0])
                maxSize[0] = value[0];
        }
        // The display is terminated here, so nothing else from this query is kept.
        egl.eglTerminate(display);
        Log.i(TAG, "Maximum GL texture size: " + Integer.toString(maxSize[0]));
        return maxSize[0];
    }

}
