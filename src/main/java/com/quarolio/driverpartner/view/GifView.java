/*
 * Plays a GIF from a raw resource as an android.graphics.Movie. setGifResource decodes the stream
 * and resets the start time, then asks for a new layout and draw. onMeasure requests the movie
 * size plus padding. onDraw picks the frame from the time since its first draw, scales it to fit
 * inside the padding, centers it, and invalidates itself so drawing repeats.
 */
package com.quarolio.driverpartner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 播放 GIF 资源（android.graphics.Movie），按控件大小等比缩放居中
 */
public class GifView extends View {
	private Movie mMovie;
	private long mMovieStart;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Movie 只能画在软件层上
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void setGifResource(int resId) {
		InputStream is = getResources().openRawResource(resId);
		// A stream that doesn't decode leaves mMovie null; measuring then falls back to View's
		// default and drawing is skipped.
		mMovie = Movie.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Zero means "not started"; the next onDraw stamps the real start so playback begins at
		// frame 0.
		mMovieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// Natural size is the movie plus padding; resolveSize fits it to the parent's measure
		// spec.
		int width = mMovie.width() + getPaddingLeft() + getPaddingRight();
		int height = mMovie.height() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		int duration = mMovie.duration();
		// A movie reporting zero duration is looped over 1000 ms so the modulo below never divides
		// by zero.
		if (duration == 0) {
			duration = 1000;
		}
		// Elapsed time wraps around the duration, e.g. 2100 ms elapsed with an 800 ms movie shows
		// the frame at 500 ms.
		mMovie.setTime((int) ((now - mMovieStart) % duration));

		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		// The smaller ratio fits the whole movie: a 100x50 movie in a 300x300 area scales by
		// min(3, 6) = 3, is drawn 300x150, and is shifted down 75 to center.
		float scale = Math.min(width / mMovie.width(), height / mMovie.height());
		canvas.save();
		canvas.translate(getPaddingLeft() + (width - mMovie.width() * scale) / 2, getPaddingTop() + (height - mMovie.height() * scale) / 2);
		canvas.scale(scale, scale);
		mMovie.draw(canvas, 0, 0);
		canvas.restore();
		// 下一帧
		invalidate();
	}
}
