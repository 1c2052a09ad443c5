package ada.Addons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.widget.RelativeLayout;

import app.ResourceLookup;
import app.WeatherApp;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class WallpaperHelper {
    /**
     * The request code must match the one used in pickImage. Other codes, and results other than
     * RESULT_OK, are ignored. Only FileNotFoundException, and an IOException from closing the
     * stream, are caught here.
     */
    public static void onPickResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        switch (requestCode) {
            case 6436551:
                if (resultCode == Activity.RESULT_OK){
                    try {
                        final Uri imageUri = imageReturnedIntent.getData();
                        final InputStream imageStream = WeatherApp.activity().
                                getContentResolver().openInputStream(imageUri);
                        final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                        try {
                            imageStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        RelativeLayout container =  WeatherApp.activity().findViewById(
                                ResourceLookup.getViewId(WeatherApp.activity(),"container"));
                        // The background is set only if the current activity has a view named
                        // "container".
                        if (container != null) {
                            Bitmap newImage = blurBitmap(selectedImage, WeatherApp.activity());
                            BitmapDrawable drawable = new BitmapDrawable(
                                    WeatherApp.activity().getResources(), newImage);
                            container.setBackground(drawable);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }


                }
                break;
        }
    }
    public static void pickImage(Activity activity) {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Same request code that onPickResult checks.
        activity.startActivityForResult(photoPickerIntent,  6436551);

    }
    /**
     * A null input, for example an image that could not be decoded, returns null.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, Context context) {
        if (bitmap == null) return null;
        //Bitmap that receives the blurred result
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                bitmap.getConfig());

        //Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(context);

        ScriptIntrinsicBlur blurScript = null;

        //Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        // Element U8_4 means 4 bytes per pixel, the layout of ARGB_8888, which is BitmapFactory's
        // default output.
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);

        int BLUR_COEF = 25;

        //Blur intrinsics need API 17; older devices get the bitmap unchanged
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //Create an Intrinsic Blur Script using the Renderscript
            blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            //Set the radius of the blur: 0 < radius <= 25
            blurScript.setRadius(BLUR_COEF);

        //Perform the Renderscript
            blurScript.setInput(allIn);
            blurScript.forEach(allOut);

        //Copy the final bitmap created by the out Allocation to the outBitmap
            allOut.copyTo(outBitmap);
        }
        else {
            allIn.destroy();
            allOut.destroy();
            rs.destroy();
            return bitmap;
        }
        allIn.destroy();
        allOut.destroy();
        blurScript.destroy();
        rs.destroy();
        return outBitmap;
    }
}
