/*
 * A WebView that, after drawing its page, strokes a small yellow ring at the canvas center and
 * does not consume touch events.
 */
package com.zalnelix.pdradar2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class PaintWebView extends WebView{

	private final static int StrokeWidth = 10;
	int r = 250;
	int size = 1;
	int zure = 0;
	Paint paint = new Paint();
	/**カスタムビューを生成します。**/
	public PaintWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**大きさの設定をします**/
	public void setSize(int size){ this.size = size;}

	/**描画時に呼び出されます**/
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 円を描画

		final float left = canvas.getWidth()/2;
		final float top = canvas.getHeight()/2;

		Paint paint = new Paint();
		paint.setColor(Color.YELLOW);	// 色の設定
		paint.setStrokeWidth(PaintWebView.StrokeWidth);	// 線の太さの設定
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);	// 塗りつぶし無し
		// A radius of 5 with a 10-pixel stroke reaches out to radius 10, so it looks like a dot
		// about 20 px wide; zure shifts it down, e.g. a 1080×1920 canvas gives (540, 960+zure).
		canvas.drawCircle(left, top+zure, 5, paint);

	}

	/** タッチイベント **/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false without calling super skips WebView's own touch handling and leaves the
		// event unconsumed for the parent.
		return false;
	}
}
