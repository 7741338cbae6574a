/*
 * Contract that maps one Bitmap to another, identified by a string key.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapTransformation {

    Bitmap transform(Bitmap value);

    String key();

}
