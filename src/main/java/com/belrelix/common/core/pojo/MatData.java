/*
 * Groups the OpenCV matrices of one image (an original, a preview and a blurred copy) with its
 * draw points and a flags and scale value. The nested DrawPoint is an OpenCV Point that can travel
 * in a Parcel. It can also be saved to and restored from a JSON array of objects holding x and y.
 */
package com.belrelix.common.core.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.opencv.core.Mat;

import org.opencv.core.Point;

public class MatData {
    public Mat originalMat;
    public Mat previewMat;
    public Mat blurMat;
    public ArrayList<DrawPoint> drawPoints;
    public int flags;
    public float scale;

    public static class DrawPoint extends Point implements Parcelable {

        public DrawPoint() {}

        public DrawPoint(double x, double y) {
            this.x = x;
            this.y = y;
        }

        public static List<DrawPoint> fromJson(String json) throws JSONException {
            ArrayList<DrawPoint> drawPoints = new ArrayList<>();
            // A null or empty string gives an empty list rather than an error. Otherwise every
            // element must be an object with numeric x and y, or a JSONException is thrown.
            if (!TextUtils.isEmpty(json)) {
                JSONArray array = new JSONArray(json);
                final int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    // Array order is kept, so index i in the list matches index i in the JSON.
                    drawPoints.add(new MatData.DrawPoint(
                            obj.getDouble("x"),
                            obj.getDouble("y")));
                }
            }
            return drawPoints;
        }

        public static String toJson(ArrayList<DrawPoint> drawPoints) throws JSONException {
            String dpToSave = null;
            // A null list returns null, while an empty list gives the string "[]".
            if (drawPoints != null) {
                JSONArray array = new JSONArray();
                for (DrawPoint dp : drawPoints) {
                    JSONObject object = new JSONObject();
                    object.put("x", dp.x);
                    object.put("y", dp.y);
                    array.put(object);
                }
                dpToSave = array.toString();
            }
            return dpToSave;
        }

        public void setX(float x) {
            // The float widens to the double field inherited from Point.
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }

        protected DrawPoint(Parcel in) {
            // Reads x and then y, the same order writeToParcel writes them.
            this.x = in.readDouble();
            this.y = in.readDouble();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(this.x);
            dest.writeDouble(this.y);
        }

        public static final Creator<DrawPoint> CREATOR = new Creator<DrawPoint>() {
            @Override
            public DrawPoint createFromParcel(Parcel in) {
                return new DrawPoint(in);
            }

            @Override
            public DrawPoint[] newArray(int size) {
                return new DrawPoint[size];
            }
        };
    }
}
