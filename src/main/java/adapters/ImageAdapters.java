/*
 * Supplies the picture grids for textures and backgrounds. Each factory wraps one of the two
 * drawable id arrays in an ImageAdapter, which shows every id as a square, cropped ImageView. The
 * arrays are public and shared, and a cell's position is the index into them, so callers can read
 * the chosen id straight from the same array.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.cyvirel.calligraphy.R;

/**
 * The pictures of the texture and background grids. A grid position indexes its array directly.
 * Backgrounds 0 and 1 are the gallery and "none" cells; 8, 12 and 20 are the dark ones.
 */
public class ImageAdapters {

    public static final int[] TEXTURES = {
            R.drawable.texture0, R.drawable.texture1, R.drawable.texture2,
            R.drawable.texture3, R.drawable.texture4, R.drawable.texture5
    };

    public static final int[] BACKGROUNDS = {
            R.drawable.background0, R.drawable.background1, R.drawable.background2, R.drawable.background3,
            R.drawable.background4, R.drawable.background5, R.drawable.background6, R.drawable.background7,
            R.drawable.background8, R.drawable.background9, R.drawable.background10, R.drawable.background11,
            R.drawable.background12, R.drawable.background13, R.drawable.background14, R.drawable.background15,
            R.drawable.background16, R.drawable.background17, R.drawable.background18, R.drawable.background19,
            R.drawable.background20
    };

    public static ListAdapter textureAdapter(Context context) {
        return new ImageAdapter(context, TEXTURES);
    }

    public static ListAdapter backgroundAdapter(Context context) {
        return new ImageAdapter(context, BACKGROUNDS);
    }

    /**
     * Adapter over a fixed id array. It keeps the array it is given, so it lists exactly what the
     * static arrays hold, in the same order.
     */
    private static class ImageAdapter extends BaseAdapter {
        private final Context context;
        private final int[] images;

        ImageAdapter(Context context, int[] images) {
            this.context = context;
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the drawable id boxed as an Integer, not a Drawable.
            return images[position];
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, which stays stable because the arrays never change.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused as is and only its picture changes. The cast assumes the
            // grid hands back only views this adapter made.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(context);
                // Cells are 64 density-independent pixels square. At density 2.0 a cell is 128 x
                // 128 pixels, and at 1.5 it is 96 x 96.
                int size = (int) (64 * context.getResources().getDisplayMetrics().density);
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            imageView.setImageResource(images[position]);
            return imageView;
        }
    }
}
