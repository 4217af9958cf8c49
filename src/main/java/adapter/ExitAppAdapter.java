package adapter;

import android.content.Context;

import item.AppItem;

import java.util.ArrayList;

/**
 * The exit screen's grid; cells work as on the splash screen.
 */
public class ExitAppAdapter extends SplashAppAdapter {
    public ExitAppAdapter(Context context, ArrayList<AppItem> apps) {
        super(context, apps);
    }
}
