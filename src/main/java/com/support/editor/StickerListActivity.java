package com.support.editor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.letter.my.name.dp.maker.R;
import com.support.editor.adapter.ImageListAdapter;
import com.support.editor.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Grid of the stickers that ship in assets/stickers. A tap returns the chosen sticker's file under
 * "image"; back cancels.
 */
public class StickerListActivity extends BaseActivity {
    private ArrayList<String> stickerPaths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sticker_list);
        copyStickers();
        GridView gridView = (GridView) findViewById(R.id.grid_stickers);
        ImageListAdapter adapter = new ImageListAdapter(getActivity());
        gridView.setAdapter(adapter);
        adapter.setPaths(this.stickerPaths);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                Intent data = new Intent();
                data.putExtra("image", StickerListActivity.this.stickerPaths.get(i));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        trackScreen(getLocalClassName(), null);
    }

    /**
     * Writes each sticker to a file in the cache, so that the grid and the editor read files.
     */
    private void copyStickers() {
        File folder = new File(getCacheDir(), "stickers");
        folder.mkdirs();
        byte[] buffer = new byte[8192];
        for (String name : AppUtils.getAssetList(getActivity(), "stickers")) {
            try {
                File file = new File(folder, name);
                InputStream in = getAssets().open("stickers/" + name);
                FileOutputStream out = new FileOutputStream(file);
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
                this.stickerPaths.add(file.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
