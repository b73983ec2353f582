/*
 * Collects a name and hands it on. The go button hides the keyboard, then sends a non-empty name,
 * trimmed, to TextActivity under the "letter" extra with IsActivityForResult set to false; an
 * empty field only produces a toast. A standard banner is added to a layout container that is
 * hidden when offline, and its AdView follows the activity's resume, pause and destroy.
 */
package com.support.editor;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.letter.my.name.dp.maker.R;
import com.support.editor.utils.AppUtils;

public class LetterActivity extends BaseActivity {
    private TextView goButton;
    private EditText nameInput;
    private AdView adView;

    private void initViews() {
        this.nameInput = (EditText) findViewById(R.id.edt_name);
        this.goButton = (TextView) findViewById(R.id.btn_go);
        this.goButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                try {
                    AppUtils.hideKeyboard(LetterActivity.this.getActivity());
                    // The emptiness check uses the raw field, while the extra is trimmed
                    // afterwards. For example, "  Ann " is checked as entered and sent as "Ann".
                    if (AppUtils.isNotEmpty(LetterActivity.this.nameInput)) {
                        Intent intent = new Intent(LetterActivity.this.getActivity(), TextActivity.class);
                        intent.putExtra("letter", LetterActivity.this.nameInput.getText().toString().trim());
                        // The screen is started with startActivity, and the IsActivityForResult
                        // extra is set to false to match.
                        intent.putExtra("IsActivityForResult", false);
                        LetterActivity.this.startActivity(intent);
                    } else {
                        AppUtils.showToast(LetterActivity.this.getActivity(), "Please enter your name.");
                    }
                } catch (Exception e) {
                    // Any exception in this handler is printed, and the click then does nothing
                    // more.
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadBannerAd() {
        try {
            final LinearLayout adlayout = (LinearLayout) findViewById(R.id.layout);
            this.adView = new AdView(this);
            this.adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            this.adView.setAdSize(AdSize.BANNER);
            // The request is made even when offline; only the container's visibility depends on
            // connectivity.
            this.adView.loadAd(buildAdRequest(getActivity()));
            // The AdView is placed in the container immediately, before any ad has loaded.
            adlayout.addView(this.adView);
            // This offline visibility is undone only by the listener's onAdLoaded, which makes the
            // container visible again.
            if (!AppUtils.isOnline(getActivity())) {
                adlayout.setVisibility(View.GONE);
            }
            // The listener only reacts to a successful load; a failed load leaves the container as
            // it was.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter);
        // initViews runs after setContentView because its lookups by id need the inflated layout.
        initViews();
        trackScreen(getLocalClassName(), null);
        loadBannerAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The null check covers the case where no AdView was created.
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
                // The banner is paused before super.onPause and destroyed before super.onDestroy.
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
