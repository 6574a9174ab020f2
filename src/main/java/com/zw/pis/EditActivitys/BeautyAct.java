/*
 * Displays beforeBitmap and then afterBitmap in one PhotoView through Glide, and fails onCreate
 * with IllegalStateException when the device reports less than OpenGL ES 2.0. Both bitmaps are
 * static and read here, so they must be set before launch.
 */
package com.zw.pis.EditActivitys;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import com.github.chrisbanes.photoview.PhotoView;
import com.zw.pis.Activitys.BaseActivity;
import com.zw.pis.MyView.TitleBar;
import com.zw.pis.R;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class BeautyAct extends BaseActivity{

	@BindView(R.id.titlebar_picture_beauty)
	public TitleBar titlebarPictureBeauty;
	@BindView(R.id.img_beauty)
	public PhotoView imgBeauty;

	public static Bitmap beforeBitmap;
	public static Bitmap afterBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beauty);
		// Must follow setContentView, since ButterKnife looks up the annotated views in the
		// inflated layout.
		ButterKnife.bind(this);

		Glide.with(this).asBitmap().load(beforeBitmap).into(imgBeauty);

		jp.co.cyberagent.android.gpuimage.GPUImage.ScaleType scaleType = jp.co.cyberagent.android.gpuimage.GPUImage.ScaleType.CENTER_CROP;
		// 0x20000 is OpenGL ES 2.0
		if (((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getDeviceConfigurationInfo().reqGlEsVersion < 0x20000) {
			throw new IllegalStateException("OpenGL ES 2.0 is not supported on this phone.");
		}

		GPUImageFilter filter = new GPUImageFilter();
		new GPUImageRenderer(filter);

		// Targets the same view as the first load, so Glide cancels that request and the view ends
		// on afterBitmap.
		Glide.with(this).asBitmap().load(afterBitmap).into(imgBeauty);
	}

}
