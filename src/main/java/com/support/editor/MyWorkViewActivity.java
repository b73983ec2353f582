/*
 * Shows saved images full screen in a pager, one image per page. Their paths arrive from
 * MyWorkActivity as the "img_path" string array and a "position" index. readIntentExtras fills
 * imagePaths and currentPath, initViews builds the pager on that list, and page changes keep
 * currentPath on the visible item, which the delete, share, set-as and wallpaper actions act on.
 * Alongside a banner, an interstitial is kept loaded and shown on every fifth counted page change
 * through the class-wide AdCounter. A successful delete triggers a media scan and finishes the
 * screen, so the grid reloads on return.
 */
package com.support.editor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.letter.my.name.dp.maker.R;
import com.support.editor.utils.AdCounter;
import com.support.editor.utils.AppUtils;
import com.support.editor.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MyWorkViewActivity extends BaseActivity {
    private AdView adView;
    private ProgressDialog progressDialog;
    private ImageView deleteButton;
    private LinearLayout shareButton;
    private LinearLayout setWallButton;
    private LinearLayout setAsButton;
    private ViewPager viewPager;
    private ArrayList<String> imagePaths;
    private InterstitialAd interstitialAd;
    private String tag = getClass().getSimpleName();
    /**
     * The page index starts at 0 and is replaced by the "position" extra when one is present.
     */
    int position = 0;
    /**
     * The path starts empty and is set from the extras, then again on each page selection; all
     * four actions read it.
     */
    private String currentPath = "";

    private void readIntentExtras() {
        try {
            // Without any extras the activity is finished. finish only schedules the close, so
            // onCreate still makes its remaining calls.
            if (getIntent().getExtras() == null) {
                finish();
                return;
            }
            if (getIntent().getExtras().containsKey("img_path")) {
                // Wrapping Arrays.asList in a new ArrayList gives a resizable list that is
                // separate from the extra's array.
                this.imagePaths = new ArrayList<>(Arrays.asList(getIntent().getStringArrayExtra("img_path")));
            }
            if (getIntent().getExtras().containsKey("position")) {
                this.position = getIntent().getIntExtra("position", 0);
                // The index is used directly on the list. An out-of-range value throws
                // IndexOutOfBoundsException, which the catch prints, leaving currentPath empty.
                this.currentPath = this.imagePaths.get(this.position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        this.deleteButton = (ImageView) findViewById(R.id.img_delete);
        this.shareButton = (LinearLayout) findViewById(R.id.txt_share);
        this.setWallButton = (LinearLayout) findViewById(R.id.txt_setwall);
        this.setAsButton = (LinearLayout) findViewById(R.id.txt_setas);
        this.deleteButton.setOnClickListener(this.actionListener);
        this.shareButton.setOnClickListener(this.actionListener);
        this.setWallButton.setOnClickListener(this.actionListener);
        this.setAsButton.setOnClickListener(this.actionListener);
        // The adapter's page count follows imagePaths.size(), so imagePaths must be filled before
        // this point.
        PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        this.viewPager.setAdapter(photoPagerAdapter);
        // The page-change listener is attached only after this call, so opening at the initial
        // position does not count toward the interstitial. currentPath for that first page comes
        // from readIntentExtras.
        this.viewPager.setCurrentItem(this.position);
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override // android.support.v4.view.ViewPager.OnPageChangeListener
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override // android.support.v4.view.ViewPager.OnPageChangeListener
            public void onPageSelected(int position) {
                // Every call moves currentPath to the page's item and counts toward the
                // interstitial.
                MyWorkViewActivity.this.currentPath = MyWorkViewActivity.this.imagePaths.get(position);
                MyWorkViewActivity.this.showInterstitial();
            }

            @Override // android.support.v4.view.ViewPager.OnPageChangeListener
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initAds() {
        try {
            final LinearLayout adlayout = (LinearLayout) findViewById(R.id.layout);
            this.adView = new AdView(this);
            this.adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            this.adView.setAdSize(AdSize.BANNER);
            // The banner is requested even when offline; the container simply stays hidden until
            // onAdLoaded.
            this.adView.loadAd(buildAdRequest(getActivity()));
            adlayout.addView(this.adView);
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
            // This listener is separate from the banner's. Its onAdClosed calls loadInterstitial, so
            // a new request follows that callback.
            this.interstitialAd = new InterstitialAd(getActivity());
            this.interstitialAd.setAdUnitId(getResources().getString(R.string.int_ad_unit_id));
            this.interstitialAd.setAdListener(new AdListener() {
                @Override // com.google.android.gms.ads.AdListener
                public void onAdClosed() {
                    MyWorkViewActivity.this.loadInterstitial();
                }
            });
            // The first interstitial is requested straight away so that it can be ready by the
            // time a page change is counted.
            loadInterstitial();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * AdCounter.count is read through the class, so it carries over between visits to this screen.
     * It grows only when isLoaded() is true; otherwise a load is requested and the count stays
     * where it is. Example: 4 becomes 5, 5 % 5 == 0, and the ad is shown; 6 to 9 show nothing.
     */
    private void showInterstitial() {
        try {
            if ((this.interstitialAd != null) && this.interstitialAd.isLoaded()) {
                AdCounter.count++;
                // Only every fifth call shows the loaded interstitial
                if (AdCounter.count % 5 == 0) {
                    this.progressDialog.show();
                    // The Handler is created on the main thread here, so the Runnable runs there
                    // 500 ms later, dismissing the progress dialog and then showing the ad.
                    new Handler().postDelayed(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            MyWorkViewActivity.this.progressDialog.dismiss();
                            MyWorkViewActivity.this.interstitialAd.show();
                        }
                    }, 500L);
                    return;
                }
                // A count that is not a multiple of 5 shows nothing, and the loaded ad is kept for
                // a later call.
                return;
            }
            // This is reached when no interstitial is loaded yet; loadInterstitial itself prevents
            // duplicate requests.
            loadInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadInterstitial() {
        try {
            // A request is made only when the ad is neither loading nor loaded, so frequent page
            // changes never stack requests.
            if ((!this.interstitialAd.isLoading()) && !this.interstitialAd.isLoaded()) {
                this.interstitialAd.loadAd(buildAdRequest(getActivity()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work_view);
        // The progress dialog is built before initViews and initAds, because showInterstitial uses
        // it once pages start changing.
        this.progressDialog = new ProgressDialog(getActivity());
        this.progressDialog.setTitle("Loading Ad");
        this.progressDialog.setMessage("Please wait while loading advt.");
        readIntentExtras();
        initViews();
        initAds();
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

    public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override // android.support.v4.app.FragmentStatePagerAdapter
        public Fragment getItem(int position) {
            // A temporary fragment is created only to call newInstance, which returns a separate
            // fragment carrying the position in its arguments.
            return new PhotoPageFragment().newInstance(position);
        }

        @Override
        public int getCount() {
            // The count follows the list's current size.
            return MyWorkViewActivity.this.imagePaths.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // The pager calls this on notifyDataSetChanged with a page object, and a result of -1
            // from indexOf maps to POSITION_NONE.
            int index = MyWorkViewActivity.this.imagePaths.indexOf(object);
            // The item is no longer in the list
            if (index == -1) {
                return POSITION_NONE;
            }
            return index;
        }
    }

    /**
     * The class is static so the framework can recreate the fragment by itself, with the position
     * restored from its arguments.
     */
    public static class PhotoPageFragment extends Fragment {
        private String tag = getClass().getSimpleName();

        @Override // android.support.v4.app.Fragment
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override // android.support.v4.app.Fragment
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.item_full_mage_view, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.img_full_photo);
            // The path is read from the host activity's list by the argument index, so the
            // fragment must be attached to a MyWorkViewActivity; the cast fails under any other
            // host.
            String path = ((MyWorkViewActivity) getActivity()).imagePaths.get(getArguments().getInt("position"));
            try {
                Logger.logInfo("My View", "path=> " + path);
                File file = new File(path);
                // A missing file leaves the ImageView empty. decodeFile loads the bitmap at its
                // full stored size.
                if (file.exists()) {
                    imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        /**
         * The index is stored in the arguments bundle rather than in a field, because arguments
         * survive the fragment being recreated.
         */
        public PhotoPageFragment newInstance(int position) {
            PhotoPageFragment photoPageFragment = new PhotoPageFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            photoPageFragment.setArguments(bundle);
            return photoPageFragment;
        }
    }

    /**
     * Dispatches by view id. All four actions first require a non-empty list and an existing file
     * at currentPath, and otherwise show a toast.
     */
    public View.OnClickListener actionListener = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_delete:
                    Logger.logInfo("Delete File Path", MyWorkViewActivity.this.currentPath);
                    if (MyWorkViewActivity.this.imagePaths.size() > 0 && AppUtils.fileExists(MyWorkViewActivity.this.currentPath)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MyWorkViewActivity.this.getActivity());
                        builder.setTitle("Delete");
                        builder.setMessage("Are you sure you want to remove this image?");
                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            File file;

                            {
                                // The File is built from currentPath when the dialog is created,
                                // so YES deletes the image that was showing when delete was
                                // tapped.
                                this.file = new File(MyWorkViewActivity.this.currentPath);
                            }

                            @Override // android.content.DialogInterface.OnClickListener
                            public void onClick(DialogInterface dialog, int which) {
                                if (this.file.exists() && this.file.delete()) {
                                    // Scanning the now-deleted path lets the media store drop its
                                    // entry. The completion callback is empty and finish does not
                                    // wait for it; MyWorkActivity reloads its list in onResume.
                                    MediaScannerConnection.scanFile(MyWorkViewActivity.this.getApplicationContext(), new String[]{this.file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override // android.media.MediaScannerConnection.OnScanCompletedListener
                                        public void onScanCompleted(String path, Uri uri) {
                                        }
                                    });
                                    MyWorkViewActivity.this.finish();
                                    return;
                                }
                                // Reached when the file disappears after the dialog was opened,
                                // or when it cannot be deleted.
                                Toast.makeText(MyWorkViewActivity.this.getApplicationContext(), "file not Deleted ", Toast.LENGTH_SHORT).show();
                            }
                        });
                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override // android.content.DialogInterface.OnClickListener
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling closes the dialog without touching the file.
                                dialog.cancel();
                            }
                        });
                        builder.show();
                        return;
                    }
                    Toast.makeText(MyWorkViewActivity.this.getApplicationContext(), "File not Found ", Toast.LENGTH_SHORT).show();
                    return;
                case R.id.txt_share:
                    Logger.logInfo("Share File Path", MyWorkViewActivity.this.currentPath);
                    if (MyWorkViewActivity.this.imagePaths.size() > 0 && AppUtils.fileExists(MyWorkViewActivity.this.currentPath)) {
                        // The same existence check guards the share, set-as and wallpaper actions,
                        // so none of them receives a path that is missing on disk.
                        AppUtils.shareImage(MyWorkViewActivity.this.getActivity(), MyWorkViewActivity.this.currentPath);
                        return;
                    }
                    Toast.makeText(MyWorkViewActivity.this.getApplicationContext(), "Image file not Found ", Toast.LENGTH_SHORT).show();
                    return;
                case R.id.txt_setas:
                    if (MyWorkViewActivity.this.imagePaths.size() > 0 && AppUtils.fileExists(MyWorkViewActivity.this.currentPath)) {
                        AppUtils.setAsImage(MyWorkViewActivity.this.getActivity(), MyWorkViewActivity.this.currentPath);
                        return;
                    }
                    Toast.makeText(MyWorkViewActivity.this.getApplicationContext(), "Image file not Found ", Toast.LENGTH_SHORT).show();
                    return;
                case R.id.txt_setwall:
                    if (MyWorkViewActivity.this.imagePaths.size() > 0 && AppUtils.fileExists(MyWorkViewActivity.this.currentPath)) {
                        AppUtils.setWallpaper(MyWorkViewActivity.this.getActivity(), MyWorkViewActivity.this.currentPath);
                        // Makes the next call show the interstitial
                        AdCounter.count = 4;
                        // If the interstitial is loaded, the count becomes 5 and the ad appears
                        // after the 500 ms delay. If not, the count stays at 4 and a load is
                        // requested, so the next page change after the ad loads shows it.
                        MyWorkViewActivity.this.showInterstitial();
                        return;
                    }
                    Toast.makeText(MyWorkViewActivity.this.getApplicationContext(), "Image file not Found ", Toast.LENGTH_SHORT).show();
                    return;
                // Any other view id is ignored.
                default:
                    return;
            }
        }
    };
}
