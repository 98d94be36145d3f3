package com.jalbevex.realestatebrokeragecalc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import com.jalbevex.realestatebrokeragecalc.Sprites.Sprite;
import com.jalbevex.realestatebrokeragecalc.Sprites.Widget;

/*
 * Nested helpers for dialogs, popups, text paints and connector lines.
 */
public class CalcUtil{

	public interface TouchListener{
		void onTouchEvent(ArgBundle<Object> args);
	}

	public static class DialogConfig{
		public DialogConfig(){ }

		public DialogConfig(TouchListener listener){ this.listener = listener; }

		public void clear(){
			listener = null;
			if(args != null){
				args.clear();
				args = null;
			}
		}

		/**
		 * args may be null; listeners receive it as it is.
		 */
		public void dispatch(){
			if(listener != null) listener.onTouchEvent(args);
		}

		TouchListener listener;
		ArgBundle<Object> args;
	}

	public static class TextPaintHolder{
		public Paint paint;

		public void release(){
			paint = null;
		}

		public void createPaint(int w, int h, int color, boolean boldFont){
			paint = new Paint();
			if(boldFont) paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			paint.setColor(color);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(percentOf(w, h));
		}

		/**
		 * The getters return 0 while no paint has been created, so callers can measure before
		 * createPaint.
		 */
		public float getTextSize(){
			return paint != null ? paint.getTextSize() : 0;
		}

		public int getColor(){
			return paint != null ? paint.getColor() : 0;
		}

		public void setColor2(int color){
			if(paint != null) paint.setColor(color);
		}

		public void setTextSize2(int percent){
			if(paint != null){
				AppState instance = AppState.getInstance();
				paint.setTextSize(percentOf(instance.valueA, percent));
			}
		}

		public Paint getPaint(){
			return paint;
		}

		public float measureText(String text){
			if(paint == null) return 0;
			// Null or empty text measures 0 without calling the paint.
			if(isNullOrEmpty(text)) return 0;
			return paint.measureText(text);
		}
	}

	public static class Cursor{
		int index;
	}

	public static class MyReturnException{
		boolean hasError;
		public Throwable error;
	}

	public static class DialogLayout{
		public DialogLayout(){ }

		public void setText(String msg){
			if(msg == null) return;
			String[] data = splitByNewline(msg);
			messageLines.addAll(data);
		}

		/**
		 * Buttons and the message view are removed from the handler lists they were added to
		 * before they are recycled, so the lists never keep recycled widgets.
		 */
		public void release(){
			if(buttons != null){
				Cursor cursor = new Cursor();
				Widget btn;
				while((btn = buttons.next(cursor)) != null)
				{
					if(primaryHandler != null) primaryHandler.remove(btn);
					if(secondaryHandler != null) secondaryHandler.remove(btn);
					btn.recycle();
				}
				buttons.clear();
				buttons = null;
			}
			if(messageLines != null){
				messageLines.release();
				messageLines = null;
			}
			if(messageView != null){
				if(primaryHandler != null) primaryHandler.remove(messageView);
				messageView.recycle();
				messageView = null;
			}
		}

		public Widget addButton(int bkgID, String msg, DialogConfig config){
			AppState instance = AppState.getInstance();
			// A background ID of 0 selects the standard button drawable. A null message gives the
			// default label.
			if(bkgID == 0) bkgID = R.drawable.msgbox_btn;
			Widget widget = new Widget(bkgID, percentOf(instance.valueA, 25),
					percentOf(instance.valueB, 9), 1, 1, null);
			if(msg == null) widget.textLines = new ItemList("확인");
			else widget.textLines = new ItemList(msg);
			widget.initPaint(instance.valueA, 6, Color.WHITE, true);

			if(config == null){
				widget.touchHandler = new DialogConfig();
				// The default button closes the whole dialog it belongs to.
				widget.touchHandler.listener = new TouchListener(){
					@Override
					public void onTouchEvent(ArgBundle<Object> args){
						release();
					}
				};
			}else widget.touchHandler = config;
			if(buttons == null) buttons = new ArgBundle<Widget>();
			buttons.add(widget);
			return widget;
		}

		/**
		 * Box size follows the text: the longest line times v5 wide, and two v5 per line high.
		 * Five lines with a longest of 12 characters and v5 = 10 give a box 120 by 100. Nothing is
		 * built when there are no lines or every line is empty.
		 */
		public void showMessage(){
			if(messageLines == null) return;
			int MaxLength = messageLines.maxLength();
			if(MaxLength == 0) return;
			AppState instance = AppState.getInstance();
			int v5 = percentOf(instance.valueA, 5);
			if(messageView != null) messageView.recycle();
			messageView = new Widget(R.drawable.msgbox, MaxLength * v5,
					v5 * 2 * messageLines.count(), 1, 1, null);
			messageView.textLines = messageLines;
			messageView.initPaint(instance.valueA, 5, 0xFF000000, true);
		}

		/**
		 * Fixed-size variant: the box ignores the text length.
		 */
		public void showDefaultMessage(){
			if(messageLines == null) return;
			AppState instance = AppState.getInstance();
			if(messageView != null) messageView.recycle();
			messageView = new Widget(R.drawable.msgbox, percentOf(instance.valueA, 70),
					percentOf(instance.valueB, 30), 1, 1, null);
			messageView.textLines = messageLines;
			messageView.initPaint(instance.valueA, 5, 0xFF000000, true);
		}

		/**
		 * ratio sets the text size; x and y are the percentages passed for the box width and
		 * height.
		 */
		public void showSizedMessage(int ratio, int x, int y){
			if(messageLines == null) return;
			AppState instance = AppState.getInstance();
			if(messageView != null) messageView.recycle();
			messageView = new Widget(R.drawable.msgbox, percentOf(instance.valueA, x),
					percentOf(instance.valueB, y), 1, 1, null);
			messageView.textLines = messageLines;
			messageView.initPaint(instance.valueA, ratio, 0xFF000000, true);
		}

		/**
		 * Needs one of the show*Message methods called first, since messageView is used without a
		 * null check. A coordinate of -1 means use the default offset computed from AppState.
		 */
		public void showLayout(final int sx, final int sy, long millTimed, int primaryIndex,
			final ArgBundle<Widget> primaryHandler,
			final ArgBundle<Widget> secondaryHandler){
			AppState state = AppState.getInstance();
			int startX = sx == -1 ? percentOf(state.valueA, 10) : sx;
			int startY = sy == -1 ? percentOf(state.valueB, 10) : sy;
			messageView.moveTo2(startX, startY);
			messageView.textX = messageView.getLeft() + percentOf(messageView.getWidth(), padding);
			messageView.textY = messageView.getTop() + 2 * (int)messageView.getTextSize();
			messageView.updateBounds();
			if(primaryHandler != null){
				this.primaryHandler = primaryHandler;
				primaryHandler.addUnique(messageView);
			}
			if(secondaryHandler != null){
				this.secondaryHandler = secondaryHandler;
				// The empty listener makes the message view take touches, so they do not reach
				// widgets behind the dialog.
				messageView.touchHandler = new DialogConfig(new TouchListener(){
					@Override
					public void onTouchEvent(ArgBundle<Object> args){
					} // consumes touches without acting on them
				});
				// A depth of 0 is raised to 1 so the buttons, placed one below, land at 0 rather
				// than -1.
				if(messageView.depth == 0) messageView.depth = 1;
				secondaryHandler.addUnique(messageView);
			}
			if(buttons != null){
				Cursor cursor = new Cursor();
				int index = 0;
				Widget widget;
				while((widget = buttons.next(cursor)) != null)
				{
					// Buttons run right to left from the message view's bottom-right corner:
					// button 0 sits flush right, minus a margin of percentOf(width, 10). Each
					// later button moves left by one button width plus percentOf(valueA, 5). With
					// width 100, margin 10 and gap 20, button 1 starts 100 + 10 + 20 = 130 left of
					// button 0's right-aligned spot.
					widget.moveTo2(
						messageView.animation.getBoundsRight() - widget.getWidth()
							- (widget.getWidth() * index + percentOf(widget.getWidth(),
							10) + percentOf(state.valueA, 5) * index),
						messageView.animation.getBoundsBottom()
							- widget.getHeight2());
					widget.textX = widget.textX - widget.getWidth() + percentOf(state.valueA, 2);
					widget.textY = (int)(widget.textY + widget.getTextSize());
					widget.updateBounds();
					if(primaryHandler != null){
						widget.index = primaryIndex;
						primaryHandler.addUnique(widget);
					}
					if(secondaryHandler != null){
						// Buttons get one less depth than the message view, so the two stay
						// ordered in the secondary list.
						widget.depth = messageView.depth - 1;
						secondaryHandler.addUnique(widget);
					}
					index++;
				}
			}else{
				Widget widget = addButton(0, null, null);
				widget.moveTo2(messageView.animation.getBoundsRight() - widget.getWidth(),
					messageView.animation.getBoundsBottom() - widget.getHeight2());
				widget.textX = widget.textX - widget.getWidth() + percentOf(state.valueA, 2);
				widget.textY = (int)(widget.textY + widget.getTextSize());
				widget.updateBounds();
				if(primaryHandler != null){
					widget.index = primaryIndex;
					primaryHandler.addUnique(widget);
				}
				if(secondaryHandler != null){
					widget.depth = messageView.depth - 1;
					secondaryHandler.addUnique(widget);
				}
			}
			// Auto-dismiss runs release() on the main thread after the delay. release() nulls each
			// field it frees, so a second call, from a button or the timer, does nothing more.
			if(millTimed > 0){
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable(){
					@Override
					public void run(){
						release();
					}
				}, millTimed);
			}
		}

		final int padding = 5;
		Widget messageView;
		ArgBundle<Widget> buttons;
		ArgBundle<Widget> primaryHandler, secondaryHandler;
		ItemList messageLines = new ItemList();
	}

	/**
	 * The bubble must be built by showBubble before showTimed, which uses it without a null check.
	 */
	public static class TimedPopup{
		public void showTimed(int x, int y, long duration, ArgBundle<Widget> primary,
			ArgBundle<Widget> secondary){
			bubble.moveTo2(x, y);
			bubble.textX = bubble.getLeft() + percentOf(bubble.getWidth(), 5);
			bubble.textY = bubble.getTop() + (int)bubble.getTextSize();
			bubble.updateBounds();
			if(primary != null) primary.addUnique(bubble);
			if(secondary != null) secondary.addUnique(bubble);
			if(duration > 0){
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable(){
					@Override
					public void run(){
						release();
					}
				}, duration);
			}
		}

		public void release(){
			if(bubbleLines != null){
				bubbleLines.release();
				bubbleLines = null;
			}
			if(bubble != null){
				bubble.recycle();
				bubble = null;
			}
		}

		public void setText(String text){
			if(text == null) return;
			String[] data = splitByNewline(text);
			bubbleLines.addAll(data);
		}

		/**
		 * Sized like DialogLayout.showMessage, but with a caller-chosen size percent, color and
		 * weight.
		 */
		public void showBubble(int sizePercent, int color, boolean bold){
			if(bubbleLines == null) return;
			int MaxLength = bubbleLines.maxLength();
			if(MaxLength == 0) return;
			AppState instance = AppState.getInstance();
			final int v5 = percentOf(instance.valueA, sizePercent);
			if(bubble != null) bubble.recycle();
			bubble = new Widget(R.drawable.speechbubble, MaxLength * v5,
					v5 * 2 * bubbleLines.count(), 1, 1, null);
			bubble.textLines = bubbleLines;
			bubble.initPaint(instance.valueA, sizePercent, color, bold);
		}

		ItemList bubbleLines = new ItemList();
		Widget bubble;
	}

	interface ResultCallback{
		void onResult(ArgBundle<Object> args);
	}

	public static class ConnectorLine extends Sprite{
		public ConnectorLine(int fromX, int fromY, int toX, int toY, int touchPaddingV,
			MyReturnException ex){
			super(fromX, fromY, toX, toY, touchPaddingV, ex);
			initPaints();
		}

		public ConnectorLine(Bitmap bitmap, int depth){
			super(bitmap, depth);
			initPaints();
		}

		private void initPaints(){
			linePath = new Path();
			linePaint = new Paint();
			linePaint.setColor(Color.BLACK);
			linePaint.setStrokeWidth(3);
			linePaint.setStyle(Paint.Style.STROKE);
		}

		/**
		 * The line is drawn from paths, not a bitmap, so it is never reported as recycled.
		 */
		@Override
		public boolean isBitmapRecycled(){
			return false;
		}

		@Override
		public void recycle(){
			linePaint = null;
			if(linePath != null){
				linePath.close();
				linePath = null;
			}
			if(secondArm != null){
				secondArm.close();
				secondArm = null;
			}
			if(firstArm != null){
				firstArm.close();
				firstArm = null;
			}
			super.recycle();
		}

		public void setLineColor(int color){
			linePaint.setColor(color);
		}

		@Override
		public void drawBitmapAndText(Canvas canvas){
			canvas.drawPath(linePath, linePaint);
			if(secondArm != null) canvas.drawPath(secondArm, linePaint);
			if(firstArm != null) canvas.drawPath(firstArm, linePaint);
		}

		/**
		 * The integer endpoints are kept for buildArms, which picks arm directions from them.
		 */
		public void startLine(float x, float y){
			linePath.moveTo(x, y);
			startX = (int)x;
			startY = (int)y;
		}

		public void extendLine(float x, float y){
			linePath.lineTo(x, y);
			endX = (int)x;
			endY = (int)y;
		}

		// Adds two short arm strokes at the line's end point, oriented by the line's direction
		public void buildArms(){
			AppState instance = AppState.getInstance();
			int v2 = percentOf(instance.valueA, 2);
			int y2 = percentOf(instance.valueB, 2);
			if(startX < endX){
				if(startY > endY){
					secondArm = new Path();
					firstArm = new Path();
					firstArm.moveTo(endX, endY);
					firstArm.lineTo(endX, endY + y2);
					secondArm.moveTo(endX, endY);
					secondArm.lineTo(endX - v2 * 2, endY);
				}else if(startY < endY){
					secondArm = new Path();
					firstArm = new Path();
					firstArm.moveTo(endX, endY);
					firstArm.lineTo(endX, endY - y2);
					secondArm.moveTo(endX, endY);
					secondArm.lineTo(endX - v2 * 2, endY);
				}
			}else if(startX > endX){
				secondArm = new Path();
				firstArm = new Path();
				if(startY > endY){
					firstArm.moveTo(endX, endY);
					firstArm.lineTo(endX + v2, endY);
					secondArm.moveTo(endX, endY);
					secondArm.lineTo(endX, endY + y2);
				}else if(startY < endY){
					firstArm.moveTo(endX, endY);
					firstArm.lineTo(endX + v2, endY);
					secondArm.moveTo(endX, endY);
					secondArm.lineTo(endX, endY - y2);
				}else{
					// Leftward horizontal line: the two arms fan out up and down to the right of
					// the end point, forming an arrowhead.
					firstArm.moveTo(endX, endY);
					firstArm.lineTo(endX + v2, endY - y2);
					secondArm.moveTo(endX, endY);
					secondArm.lineTo(endX + v2, endY + y2);
				}
			}
		}

		Path linePath, secondArm, firstArm;
		int startX;
		int startY;
		int endX;
		int endY;
		Paint linePaint;
	}

}
