package helo.com.durra;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import helo.com.durra.utils.SharedPerefrenceData;

/**
 * The launcher: a new install (no phone stored) goes to registration, a registered member to the
 * main screen.
 */
public class Splash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SharedPerefrenceData.getAppPhone(this).isEmpty()) {
            startActivity(new Intent(this, RegisterActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
