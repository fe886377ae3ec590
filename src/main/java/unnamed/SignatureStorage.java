/*
 * Stores one drawn signature image as signature.png in the app's external files directory, and
 * renders a typed signature as a bitmap. Saving, loading and deleting all lock on this class, the
 * same lock the save task holds while writing. The typed rendering reads the stored text and
 * colour index that the signature presenter writes.
 */
package unnamed;

import com.belrelix.common.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;

import com.belrelix.common.impl.application.App;

import java.io.File;

public class SignatureStorage {
    public static void saveSignature(Context context, Bitmap signature) {
        File file = new File(FileUtils.getExternalFilesDirectory(context) + File.separator + "signature.png");
        // Written before returning, so the task that places the signature always finds the new
        // image.
        SignatureSaveTask.create(file, signature).run();
    }

    public static void deleteSignature(Context context) {
        File file = new File(FileUtils.getExternalFilesDirectory(context) + File.separator + "signature.png");
        synchronized (SignatureStorage.class) {
            // Deleting a missing file is skipped; a failed delete is not reported.
            if (file.exists())
                file.delete();
        }
    }

    public static Bitmap loadSignature(Context context) {
        File file = new File(FileUtils.getExternalFilesDirectory(context) + File.separator + "signature.png");
        synchronized (SignatureStorage.class) {
            // Null when no file exists; BitmapFactory also returns null for a file it cannot
            // decode.
            return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
        }
    }

    public static Bitmap renderTypedSignature() {
        String text = App.getDefaultPreferences().getString("typedSignature", "");
        int colorIndex = App.getDefaultPreferences().getInt("signatureColor", 0);
        int color = getSignatureColor(App.get(), colorIndex);
        float scale = App.get().getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 36 density-independent units, so at density 2 the text is 72 pixels.
        paint.setTextSize(36 * scale);
        paint.setTypeface(Typeface.createFromAsset(App.get().getAssets(), "fonts/CIRPNOVA_D.ttf"));
        paint.setColor(color);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // At least 1 by 1, since an empty text has empty bounds and a bitmap cannot have zero
        // size.
        Bitmap signature = Bitmap.createBitmap(
                Math.max(1, bounds.width()),
                Math.max(1, bounds.height()),
                Bitmap.Config.ARGB_8888
        );
        // Offsets by the bounds so the text's box starts at the bitmap's corner: a top of -50 puts
        // the baseline at y 50.
        new Canvas(signature).drawText(text, -bounds.left, -bounds.top, paint);
        return signature;
    }

    public static int getSignatureColor(Context context, int selectedColor) {
        // Unknown indexes fall back to black.
        switch (selectedColor) {
            case 1:
                return ContextCompat.getColor(context, R.color.color_blue);
            case 2:
                return ContextCompat.getColor(context, R.color.color_red);
            default:
                return Color.BLACK;
        }
    }
}
