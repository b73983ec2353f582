/*
 * Shows the files saved in the "MyName Pics" folder on external storage as a grid, and opens
 * MyWorkViewActivity at the tapped position with the full path array. The list is rebuilt on every
 * onResume through refreshList, which reloads the paths and hands them to the adapter, so
 * deletions made in the viewer appear on return. updateEmptyState switches between the grid and an
 * empty-state text. A standard banner is added as on the other screens and follows the activity's
 * lifecycle.
 */
package com.support.editor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.letter.my.name.dp.maker.R;
import com.support.editor.adapter.ImageListAdapter;
import com.support.editor.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class MyWorkActivity extends BaseActivity {
    private GridView gridView;
    private TextView emptyView;
    private AdView adView;
    private File[] files;
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ImageListAdapter adapter;
    private ProgressDialog progressDialog;

    /**
     * The viewer receives the paths plus an index; for example, a tap on the third cell sends
     * position 2, and the viewer reads its current path from the array at that index.
     */
    private void openViewer(int position) {
        try {
            Intent intent = new Intent(getActivity(), MyWorkViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            // toArray fills a new array, so later reloads of imagePaths here do not change what
            // the viewer holds.
            intent.putExtra("img_path", this.imagePaths.toArray(new String[this.imagePaths.size()]));
            intent.putExtra("position", position);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshList() {
        loadImages();
        // The paths are reloaded before the adapter gets them, so the grid reflects the folder's
        // current contents; the same list object is passed each time.
        this.adapter.setPaths(this.imagePaths);
    }

    private void initGrid() {
        this.progressDialog = new ProgressDialog(getActivity());
        this.progressDialog.setTitle("Loading Ad");
        this.progressDialog.setMessage("Please wait while loading advt.");
        this.emptyView = (TextView) findViewById(R.id.txt_no_item);
        this.gridView = (GridView) findViewById(R.id.listView);
        // The adapter starts with no paths and is filled only by refreshList.
        this.adapter = new ImageListAdapter(getActivity());
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override // android.widget.AdapterView.OnItemClickListener
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyWorkActivity.this.openViewer(position);
            }
        });
    }

    private void loadBannerAd() {
        try {
            final LinearLayout adlayout = (LinearLayout) findViewById(R.id.layout);
            this.adView = new AdView(this);
            this.adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            this.adView.setAdSize(AdSize.BANNER);
            this.adView.loadAd(buildAdRequest(getActivity()));
            adlayout.addView(this.adView);
            // The ad request is made even when offline; connectivity only decides whether the
            // container starts hidden until onAdLoaded.
            if (!AppUtils.isOnline(getActivity())) {
                adlayout.setVisibility(View.GONE);
            }
            this.adView.setAdListener(new AdListener() {
                @Override // com.google.android.gms.ads.AdListener
                public void onAdLoaded() {
                    adlayout.setVisibility(View.VISIBLE);
                }

                @Override // com.google.android.gms.ads.AdListener
                public void onAdOpened() {
                }

                @Override // com.google.android.gms.ads.AdListener
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override // com.google.android.gms.ads.AdListener
                public void onAdClosed() {
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public void loadImages() {
        try {
            // Clearing first means a missing folder, or a path that is not a directory, leaves an
            // empty list and so shows the empty state.
            this.imagePaths.clear();
            File file = new File(Environment.getExternalStorageDirectory(), "MyName Pics");
            if (file.isDirectory()) {
                // listFiles returns every entry in the folder, not only images, in no guaranteed
                // order. If an exception occurs here, it is printed and the paths added so far are
                // kept.
                this.files = file.listFiles();
                for (int i = 0; i < this.files.length; i++) {
                    this.imagePaths.add(this.files[i].getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even after an exception, so the visibility always matches the list.
        updateEmptyState();
        // Since loadImages runs on each onResume, a screen view is recorded on every resume, in
        // addition to the one in onCreate.
        trackScreen(getLocalClassName(), null);
    }

    /**
     * The grid and the empty-state text always get opposite visibility values; the grid is visible
     * only when there is at least one path.
     */
    public void updateEmptyState() {
        // Example: 3 paths make the grid visible and hide the text, while 0 paths do the reverse.
        if ((this.imagePaths != null) & (this.imagePaths.size() > 0)) {
            this.gridView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
            return;
        }
        this.gridView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work);
        // initGrid must run here, because the onResume that follows calls refreshList, which uses
        // the adapter and views it creates.
        initGrid();
        loadBannerAd();
        trackScreen(getLocalClassName(), null);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (this.adView != null) {
                this.adView.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // refreshList runs on every resume, including the first one right after onCreate, so the
        // initial list is loaded here rather than in onCreate.
        refreshList();
    }

    @Override
    public void onPause() {
        try {
            if (this.adView != null) {
                this.adView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        try {
            if (this.adView != null) {
                this.adView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
