package com.support.editor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.letter.my.name.dp.maker.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows the picture at "Imagepath"; a drag chooses the part to keep (the whole picture until then).
 * Done writes that part to a new file and returns its path under "imageUri"; back cancels.
 */
public class CropActivity extends BaseActivity {
    private Bitmap bitmap;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_crop);
        String path = getIntent().getStringExtra("Imagepath");
        this.bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (this.bitmap == null) {
            finish();
            return;
        }
        this.cropView = new CropView(this, this.bitmap);
        ((FrameLayout) findViewById(R.id.crop_frame)).addView(this.cropView);
        findViewById(R.id.btn_crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCrop();
            }
        });
        trackScreen(getLocalClassName(), null);
    }

    private void saveCrop() {
        try {
            Rect rect = this.cropView.getCropRect();
            Bitmap part = Bitmap.createBitmap(this.bitmap, rect.left, rect.top, rect.width(), rect.height());
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "crop_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            part.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            Intent data = new Intent();
            data.putExtra("imageUri", file.getAbsolutePath());
            setResult(RESULT_OK, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Draws the picture fitted to the view and the chosen part as a frame over it.
     */
    static class CropView extends View {
        private final Bitmap bitmap;
        private final Matrix matrix = new Matrix();
        private final Matrix inverse = new Matrix();
        private final Paint framePaint = new Paint();
        /**
         * The chosen part, in the picture's pixels.
         */
        private final RectF selection = new RectF();
        private float startX;
        private float startY;

        CropView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            this.selection.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            this.framePaint.setStyle(Paint.Style.STROKE);
            this.framePaint.setStrokeWidth(4);
            this.framePaint.setColor(Color.YELLOW);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            this.matrix.setRectToRect(new RectF(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            this.matrix.invert(this.inverse);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(this.bitmap, this.matrix, null);
            RectF shown = new RectF();
            this.matrix.mapRect(shown, this.selection);
            canvas.drawRect(shown, this.framePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float[] point = {event.getX(), event.getY()};
            this.inverse.mapPoints(point);
            float x = Math.max(0, Math.min(this.bitmap.getWidth(), point[0]));
            float y = Math.max(0, Math.min(this.bitmap.getHeight(), point[1]));
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                this.startX = x;
                this.startY = y;
            } else {
                this.selection.set(Math.min(this.startX, x), Math.min(this.startY, y),
                        Math.max(this.startX, x), Math.max(this.startY, y));
                invalidate();
            }
            return true;
        }

        /**
         * The chosen part, or the whole picture while none is chosen.
         */
        Rect getCropRect() {
            Rect rect = new Rect();
            this.selection.round(rect);
            if (rect.width() < 1 || rect.height() < 1) {
                rect.set(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
            }
            return rect;
        }
    }
}
