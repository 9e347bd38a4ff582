/*
 * Base for the app's screens. On create, each activity adds itself to a static list shared by all
 * screens and registers on the default EventBus. It then sets the layout id that its subclass
 * returns from setLayout and calls initView. On destroy it undoes both registrations, and
 * closeAllActivities finishes every activity still in the list.
 */
package com.kz.newbox.base;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public abstract class BaseActivity extends AppCompatActivity implements MvpView {
    private static final ArrayList<BaseActivity> activities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.add(this);
        EventBus.getDefault().register(this);
        setContentView(setLayout());
        initView();
    }

    public abstract int setLayout();

    public abstract void initView();

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public String getVerName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty string, not an exception.
            return "";
        }
    }

    public void closeAllActivities() {
        // Loops over a copy so that onDestroy removing entries cannot break the iteration.
        for (BaseActivity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        activities.remove(this);
        super.onDestroy();
    }
}
