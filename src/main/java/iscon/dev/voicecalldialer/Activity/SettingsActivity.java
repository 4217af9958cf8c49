package iscon.dev.voicecalldialer.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import iscon.dev.voicecalldialer.Fragment.SettingsFragment;
import utils.LogInitializer;

/**
 * Hosts the framework SettingsFragment.
 */
public class SettingsActivity extends AppCompatActivity {

    static {
        LogInitializer.init(SettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
