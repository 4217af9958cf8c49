/*
 * Shows the settings screen from an XML preference resource and keeps the summaries of the
 * delay-before-call and search-tolerance list preferences in step with the stored values. onCreate
 * fills both summaries once. onResume registers this fragment for shared preference changes and
 * onPause unregisters it, so a change refreshes the summaries only while the screen is in the
 * foreground. Each refresh reads the value through PreferenceUtils and writes it into a template
 * string.
 */
package iscon.dev.voicecalldialer.Fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import iscon.dev.voicecalldialer.R;

import utils.PreferenceUtils;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    // Pref for delay
    private ListPreference delayBeforeCallPref;

    // Pref for search tolerance
    private ListPreference searchTolerancePref;

    // For updating delay and tolerance
    private String searchToleranceValue;
    /**
     * Both fields hold the raw value read from PreferenceUtils; the tolerance one keeps the
     * number, not the mapped label.
     */
    private String delayBeforeCallValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set xml file for fragment
        addPreferencesFromResource(R.xml.settings);

        // Find the preference elements
        delayBeforeCallPref = (ListPreference) findPreference(getString(R.string.key_time_before_call));
        searchTolerancePref = (ListPreference) findPreference(getString(R.string.key_search_tolerance));

        // Replace the ui for pref
        replaceDelayBeforeCall();
        replaceSearchTolerance();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregister shared pref listener
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Register the listener
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * The changed key is not checked, so any preference change rebuilds both summaries.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // We will recreate the values of changed pref(s) here with modification
        replaceDelayBeforeCall();
        replaceSearchTolerance();
    }

    private void replaceDelayBeforeCall() {
        // The value comes from PreferenceUtils, not from the ListPreference, so the summary shows
        // whatever that read returns.
        delayBeforeCallValue = String.valueOf(PreferenceUtils.getDelayBeforeCall(getActivity()));
        replaceStringPrefs(delayBeforeCallPref, delayBeforeCallValue, getString(R.string.delay));
    }

    private void replaceSearchTolerance() {
        searchToleranceValue = String.valueOf(PreferenceUtils.getSearchTolerance(getActivity()));
        replaceStringPrefs(searchTolerancePref, mapToleranceValueToSummary(searchToleranceValue), getString(R.string.tolerance));
    }

    // Private method for readjusting string pref
    private void replaceStringPrefs(Preference preference, String value, String pref) {

        String current = getString(R.string.current_value);
        // The "$" placeholders are replaced first with the value, then the text of R.string.value
        // is replaced with the label; with value "3", every "$" becomes "3".
        current = current.replace("$", value).replace(getString(R.string.value), pref);

        preference.setSummary(current);
    }

    // Map the Tolerance Value to Summary
    private String mapToleranceValueToSummary(String tolerance) {
        String value = "";

        // Only the exact strings "0.7", "0.6" and "0.5" match; any other text, such as "0.65",
        // falls to default.
        switch (tolerance) {
            case "0.7":
                value = getActivity().getString(R.string.high_tolerance);
                break;
            case "0.6":
                value = getActivity().getString(R.string.normal_tolerance);
                break;
            case "0.5":
                value = getActivity().getString(R.string.low_tolerance);
                break;
            default:
                break;

        }

        // Unmatched tolerances return "", so the summary shows an empty value.
        return value;
    }
}
