package adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import iscon.dev.voicecalldialer.Fragment.AllContactFragment;
import iscon.dev.voicecalldialer.Fragment.FavouriteContactFragment;
import iscon.dev.voicecalldialer.Fragment.SearchContactFragment;
import iscon.dev.voicecalldialer.R;

/**
 * Pages: all contacts, favourites and voice search. Remembers the page shown.
 */
public class ContactsPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private Fragment currentFragment;

    public ContactsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return AllContactFragment.newInstance();
            case 1:
                return FavouriteContactFragment.newInstance();
            default:
                return SearchContactFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.tab_all);
            case 1:
                return context.getString(R.string.tab_favourites);
            default:
                return context.getString(R.string.tab_search);
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }
}
