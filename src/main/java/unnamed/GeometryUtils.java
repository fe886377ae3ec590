/*
 * Vector helpers on three-element double arrays, plus a 2D polygon area. angleBetween builds two
 * difference vectors with subtractVectors and returns the arccosine, in radians, of their dot
 * product divided by the product of their lengths.
 */
package unnamed;

public final class GeometryUtils {

    public static double vectorLength(double[] vec) {
        double len = vec[0] * vec[0] + vec[1] * vec[1] + vec[2] * vec[2];
        return Math.sqrt(len);
    }

    /**
     * Angle at {@code firstPoint} between the directions to the other two points.
     */
    public static double angleBetween(double[] firstPoint, double[] secondPoint, double[] centerPoint) {
        // Both vectors point away from firstPoint, because subtractVectors returns its second
        // argument minus its first.
        double[] v1 = subtractVectors(firstPoint, secondPoint);
        double[] v2 = subtractVectors(firstPoint, centerPoint);
        double dotProduct = dotProduct(v1, v2);
        double divider = vectorLength(v1) * vectorLength(v2);
        double angle = 0d;
        // If either vector has zero length, the cosine stays 0 and the result is acos(0) = pi/2.
        // Rounding can push the ratio just past ±1, and Math.acos then returns NaN.
        if (divider != 0d) {
            angle = dotProduct / divider;
        }
        return Math.acos(angle);
    }

    public static double dotProduct(double[] firstVector, double[] secondVector) {
        return firstVector[0] * secondVector[0] + firstVector[1] * secondVector[1] +
                firstVector[2] * secondVector[2];
    }

    public static double[] subtractVectors(double[] firstPoint, double[] secondPoint) {
        double[] vec = new double[3];
        // Gives the vector from firstPoint to secondPoint; (1,2,0) to (4,6,0) gives (3,4,0), whose
        // length is 5.
        vec[0] = secondPoint[0] - firstPoint[0];
        vec[1] = secondPoint[1] - firstPoint[1];
        vec[2] = secondPoint[2] - firstPoint[2];
        return vec;
    }

    /**
     * Signed shoelace area of a polygon given as interleaved x, y coordinates.
     */
    public static double polygonArea(final double[] points) {
        int pointsCount = points.length;
        double area = 0.0;
        // The loop adds x_i*y_(i+1) - x_(i+1)*y_i for each pair of consecutive vertices, and the
        // step after it adds the last-to-first term. The square (0,0),(1,0),(1,1),(0,1) sums to 2
        // and gives area 1; listing it the other way round gives -1.
        for (int i = 0; i < pointsCount - 2; i += 2) {
            area += points[i] * points[i + 3] - points[i + 2] * points[i + 1];
        }
        area += points[points.length - 2] * points[1] - points[0] * points[points.length - 1];
        area *= 0.5;
        return area;
    }

}
