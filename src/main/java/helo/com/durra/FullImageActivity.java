/*
 * Fills the screen with one image: Picasso loads the value of the extra "imagePath" into the
 * fullImage view, fetching it in the background and showing it once loaded.
 */
package helo.com.durra;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shows the image of the extra "imagePath" whole.
 */
public class FullImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        Picasso.with(this).load(getIntent().getStringExtra("imagePath")).into((ImageView) findViewById(R.id.fullImage));
    }
}
