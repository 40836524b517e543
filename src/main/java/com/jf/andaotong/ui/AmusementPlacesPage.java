/*
 * Hosts an AmusementPlacesFragment and gives it the place name from the launching intent's
 * SpecAmusement extra, plus a listener for its return results. On first creation it builds the
 * fragment and places it in the container. On recreation it looks up the fragment the framework
 * restored in that container and sets the name and a listener on it again, because the fragment
 * keeps its listener only in a field that its saved state does not hold. Any exception during
 * setup is logged and shown in a toast instead of being thrown.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jf.andaotong.R;

//显示娱乐场所的Activity
public class AmusementPlacesPage extends FragmentActivity {
    private AmusementPlacesFragment fragment = null;

    private Toast toast = null;

    /**
     * Reuses one Toast, so a new message replaces the text already on screen instead of queueing a
     * second toast.
     */
    private void showToast(final String content) {
        if (toast == null)
            toast = Toast.makeText(this, content, Toast.LENGTH_LONG);
        else
            toast.setText(content);

        toast.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.amusement_places);

            RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.amusement_places_back_layout);

            backLayout.setOnClickListener(new AmusementPlacesBackListener(this));

            FragmentManager fragmentManager = getSupportFragmentManager();

            if (savedInstanceState == null) {
                String amusement = null;

                fragment = new AmusementPlacesFragment();

                Intent intent = getIntent();
                Bundle bundle = null;

                if (intent != null)
                    bundle = intent.getExtras();

                if (bundle != null) {
                    amusement = bundle.getString("SpecAmusement");

                    fragment.setSpecAmusement(amusement);
                }

                fragment.setOnReturnListener(new AmusementPlacesReturnListener(this));

                FragmentTransaction transaction = fragmentManager.beginTransaction();

                // replace removes whatever fragment the container already holds before adding this
                // one.
                transaction.replace(R.id.amusement_places_fragment_layout, fragment);
                transaction.commit();
            } else {
                String amusement = null;

                fragment = (AmusementPlacesFragment) fragmentManager.findFragmentById(R.id.amusement_places_fragment_layout);

                Intent intent = getIntent();
                // 没有Intent时从保存的状态中读取
                Bundle bundle = savedInstanceState;

                // When an intent exists, its extras replace the saved state here, so the saved
                // state is read only if getIntent returns null.
                if (intent != null)
                    bundle = intent.getExtras();

                if (bundle != null) {
                    amusement = bundle.getString("SpecAmusement");

                    fragment.setSpecAmusement(amusement);
                }

                // This branch registers AmusementPlacesCloseListener, while first creation
                // registers AmusementPlacesReturnListener.
                fragment.setOnReturnListener(new AmusementPlacesCloseListener(this));
            }
        } catch (Exception e) {
            final String content = "创建AmusementPlacesPage失败，" + e.getMessage();

            Log.e("AmusementPlacesPage", content);
            showToast(content);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled so that a toast still on screen does not outlive the activity.
        if (toast != null)
            toast.cancel();

        super.onDestroy();
    }
}
