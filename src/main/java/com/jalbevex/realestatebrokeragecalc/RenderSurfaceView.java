/*
 * Runs the main screen of a Korean real-estate brokerage fee calculator as a SurfaceView. A
 * RenderThread draws the TreeSprites in primaryItems on its own thread, while onTouchEvent
 * hit-tests secondaryItems on the UI thread; both take the SurfaceHolder's lock, so sprites are
 * not removed from the lists while a touch scans them. The constructor stores the screen size in
 * the shared AppState and builds the background sprite. initButtons must run next: it adds the
 * buttons, sorts both lists and creates the render thread, which surfaceCreated or startThread
 * then starts. The 월세, 전세 and 매매 buttons pass through an ad step, a property-type pager, a region
 * board, an amount dialog, computeFeeRates and showFeeDialog, and end in showBrokerageInfo, whose
 * text can be copied or saved under storagePath/result/.
 */
package com.jalbevex.realestatebrokeragecalc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.text.InputType;
import android.text.util.Linkify;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.storage.StorageReference;
import com.jalbevex.realestatebrokeragecalc.CalcUtil.ArgBundle;
import com.jalbevex.realestatebrokeragecalc.CalcUtil.ButtonHolder;
import com.jalbevex.realestatebrokeragecalc.CalcUtil.ClickBinding;
import com.jalbevex.realestatebrokeragecalc.CalcUtil.DelayedTask;
import com.jalbevex.realestatebrokeragecalc.CalcUtil.InputDialog;
import com.jalbevex.realestatebrokeragecalc.CalcUtil.ItemList;
import com.jalbevex.realestatebrokeragecalc.CalcUtil.ListCellHolder;
import com.jalbevex.realestatebrokeragecalc.CalcUtil.PageNavigator;
import com.jalbevex.realestatebrokeragecalc.CalcUtil.ResultCallback;
import com.jalbevex.realestatebrokeragecalc.CalcUtil.TextPaintHolder;
import com.jalbevex.realestatebrokeragecalc.CalcUtil.TouchListener;
import com.jalbevex.realestatebrokeragecalc.SpriteLib.TreeSprite;

import java.math.BigDecimal;

//부동산중개수수료계산기
// Surface view that draws sprites on a background thread, with sprite-ordering helpers and check box and text helper classes.
public class RenderSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Sale (매매) button. Like the other button fields, it is built in initButtons, attached as a
     * child of buttonGroup and added to both sprite lists.
     */
    SpriteLib.TreeSprite saleButton;
    SpriteLib.TreeSprite logoSprite;
    /**
     * Built unstarted by initButtons, startThread and surfaceDestroyed. surfaceCreated or
     * startThread starts it, and stopThread joins it and sets the field to null so a fresh one can
     * be built later.
     */
    public RenderThread renderThread;
    /**
     * Dialog with the contract-form button and the saved results. reloadList closes and replaces
     * it on every call, and clearDialogs dismisses it.
     */
    AdPopup listDialog;
    int currentState;
    SpriteLib.TreeSprite jeonseButton;
    /**
     * Digits of the first line of the downloaded css.phn file. While it is null or empty,
     * showContactDialog shows its fixed fallback number instead.
     */
    String contactPhone;
    SpriteLib.TreeSprite wolseToJeonseButton;
    /**
     * True only on the launch that creates firstrun.dat. shouldShowAd clears it on its first call,
     * so that call never shows an ad.
     */
    boolean firstRun;
    /**
     * Lines of the downloaded REBSLD.txt, or null until the download succeeds. Index 0 is parsed
     * as the base rate, index 1 is shown as the date note in getRateNotice, and indexes 2 to 4
     * replace the title's reference-date line.
     */
    String[] infoLines;
    SpriteLib.TreeSprite wolseButton;
    /**
     * Base rate in percent, cached from infoLines[0] the first time a conversion flow parses it as
     * a positive number. Zero means no rate is known, so defaultRate is used.
     */
    float customRate;
    SpriteLib.TreeSprite soundButton;
    AdPopup messageDialog;
    SpriteLib.TreeSprite jeonseToWolseButton;
    /**
     * Shared slot for one dialog at a time: the contract-loading notice and every step of the two
     * conversion flows. Each step dismisses whatever the slot holds before it stores its own
     * dialog, and the step's button handler reads its input back through this field.
     */
    AdPopup loadingDialog;
    /**
     * Loop flag of RenderThread. requestStop clears it, and startThread and surfaceDestroyed set
     * it again before a new thread is built.
     */
    boolean running = true;
    int frameCount = 0;
    long lastEventTime = 0L;
    long eventInterval = 200L;
    /**
     * Base rate in percent, used when customRate is not positive. The conversion flows add 3.5 to
     * it for the suggested annual rate, so 1.5 becomes 5.0.
     */
    float defaultRate = 1.5f;
    /**
     * Owning activity. Besides serving as the Android context for new views, it supplies the ad
     * manager, the keyboard helpers, web search and URL opening, and the hidePhoneNumber and
     * isGooglePlayBuild flags.
     */
    MainActivity context;
    /**
     * Surface holder. Its monitor is held by RenderThread while it draws and by onTouchEvent while
     * it scans, so the two threads never work on the sprite lists at the same time.
     */
    private SurfaceHolder holder;
    AppState appState;
    int screenWidth;
    int screenHeight;
    /**
     * Iteration cursor owned by drawFrame. touchCursor below belongs to onTouchEvent, so the
     * render thread and the UI thread each keep their own position in the lists.
     */
    CalcUtil.ScanCursor drawCursor;
    CalcUtil.ScanCursor touchCursor;
    Animator soundPlayer;
    /**
     * Sprites drawn each frame, in the order set by sortPrimaryByIndex. drawFrame removes any
     * sprite whose bitmap has been recycled.
     */
    CalcUtil.ArgBundle<SpriteLib.TreeSprite> primaryItems;
    /**
     * Touchable sprites, tested in the order set by sortSecondaryByDepth. The first one that
     * contains the touch point takes the touch.
     */
    CalcUtil.ArgBundle<SpriteLib.TreeSprite> secondaryItems;
    /**
     * Permission-request helper. See FrameTimer.requestIfNeeded.
     */
    FrameTimer frameTimer;
    ViewFactory viewFactory;
    float lastTouchY;
    /**
     * Full-screen background sprite that carries the title, version and reference-date text. Every
     * button is attached to it as a child.
     */
    SpriteLib.TreeSprite buttonGroup;
    /**
     * Counts ad decisions since the last ad. shouldShowAd shows an ad and resets the count when it
     * is above 0, so outside the first launch every second decision shows one.
     */
    int adCounter;
	/**
	 * Ad notice opened by shouldShowAd. The delayed scene task or dialog task closes it in a
	 * finally block, so it disappears even when that step fails.
	 */
	AdPopup progressDialog;
	/**
	 * Jeonse in won after the chosen percent is applied, set in step 2 of the jeonse-to-monthly
	 * flow. Both the deposit warning and the final deposit clamp compare against it.
	 */
	long appliedJeonseWon=0;
	/**
	 * Delay in milliseconds between a button tap and the ad step. The scene or first dialog opens
	 * 2000 ms after the ad step.
	 */
	long animDelayMillis = 200;


    /**
     * Sets up the surface, the shared app state and the title sprite.
     * @param context The context used for resources and the window manager.
     * @param activity The owning activity.
     */
    public RenderSurfaceView(Context context, MainActivity activity) {
        // Everything after super sits in one try block, so if a step throws, the fields after it
        // stay null and the exception is only printed.
        super(context);
        try {
            this.context = activity;

            holder = getHolder();

            // Registers this view for surface callbacks, so surfaceCreated and surfaceDestroyed
            // start and stop the render thread as the surface comes and goes.
            holder.addCallback(this);

            // Single instance of app settings
            appState = AppState.getInstance();

            // AppState is a singleton, so the context, resources and screen size stored here are
            // visible to every class that calls getInstance.
            appState.context = context;

            appState.resources = context.getResources();

            // Set device dimensions once for whole application
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Point realSize = new Point();
            // getSize reports the area available to the app, which can be smaller than the
            // physical screen when system bars take space. All layout in this class is derived
            // from it.
            display.getSize(realSize);

            // The view's own fields and AppState keep the same size. Every percentOf position and
            // size below is computed from these two values.
            appState.screenWidth = screenWidth = realSize.x;
            appState.screenHeight = screenHeight = realSize.y;

            appState.screenSizeSet = true;

            // Two separate cursors, one for drawing and one for touch, so neither thread moves the
            // other's position in the lists.
            drawCursor = new CalcUtil.ScanCursor();

            touchCursor = new CalcUtil.ScanCursor();

            soundPlayer = Animator.getInstance();

            // Empty list for tracking and drawing sprites
            primaryItems = new CalcUtil.ArgBundle<>();
            secondaryItems = new CalcUtil.ArgBundle<>();

            frameTimer = new FrameTimer();

            // Builds the text, edit, check box and image views used by every dialog in this class.
            viewFactory = new ViewFactory(this.context);

            lastTouchY = -1;

            // Full-screen background sprite with title, version and reference date
        buttonGroup = new SpriteLib.TreeSprite(R.drawable.back, screenWidth, screenHeight, 1, 1, null);

        // Stretched over the whole surface from the top-left corner. Its text is drawn at 4 times
        // scale in black.
        buttonGroup.moveTo(0, 0);
        buttonGroup.initPaintScaled(4.0f, Color.BLACK);

        buttonGroup.textLines = new CalcUtil.ItemList();

        buttonGroup.textLines.setAt(0, appState.titleText);
        buttonGroup.textLines.setAt(1, "Ver" + appState.appVersion);
        buttonGroup.textLines.setAt(2, "기준일: 2024년 8월 13일");

            // Text origin at 5% of the width and 11% of the height, so on a 1080 by 1920 screen it
            // is at 54, 211.
            buttonGroup.textX = percentOf(screenWidth, 5);
            buttonGroup.textY = percentOf(screenHeight, 11);

        // Only primaryItems gets the background, so it is drawn but never hit-tested by
        // onTouchEvent.
        buttonGroup.setOwnerLists(primaryItems, secondaryItems);
        primaryItems.add(buttonGroup);

        buttonGroup.depth = 10;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads one element of an ArgBundle by index. A null list gives null, and any exception from
     * get is printed and also gives null, so callers that cast the result must expect null.
     */
    Object getListItem(CalcUtil.ArgBundle<Object> list, int idx) {
        if (list == null)
            return null;

        Object listItem = null;

        try {
            // Get the list item
            listItem = list.get(idx);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return listItem;
    }

    /**
     * Keeps only digits, '-' and '.', in their order, so "1,234.5원" becomes "1234.5". Null or
     * empty input gives null. If an exception occurs, a fail dialog is shown and null is returned.
     */
    String sanitizeNumber(String inputText) {
        // Handle null strings
        if (inputText == null)
            return null;

        try {
            // Handle empty strings
            int textLength = inputText.length();
            if (textLength <= 0)
                return null;

            StringBuilder filteredText = new StringBuilder();

            // Loop through each character in the input string
            for (int i = 0; i < textLength; i++) {
                char currentChar = inputText.charAt(i);

                // Keep only digits, minus signs and periods
                if (CalcUtil.isDigit(currentChar)) {
                    filteredText.append(currentChar);
                } else if (currentChar == '-') {
                    filteredText.append(currentChar);
                } else if (currentChar == '.') {
                    filteredText.append(currentChar);
                }
            }

            return filteredText.toString();
        } catch (Exception e) {
            e.printStackTrace();
            appState.showFailDialog(e.getMessage());
        }

        return null;
    }


    /**
     * True only when every character is a digit, '-' or '.', and at least one digit and one '.'
     * appear. "12.5" gives true, "125" gives false and "1,2.5" gives false because of the comma.
     */
    boolean hasDigitsAndDecimal(String amount) {
        boolean hasDigit = false;
        boolean hasDecimal = false;

        try {
            // Handle null or empty strings
            if (amount == null)
                return false;

            int length = amount.length();
            if (length <= 0)
                return false;

            // Iterate through each character in the amount string
            for (int index = 0; index < length; index++) {
                char currentChar = amount.charAt(index);

                // Check for digits
                if (CalcUtil.isDigit(currentChar)) {
                    hasDigit = true;
                } else if (currentChar == '-') {
                } else if (currentChar == '.') {
                    hasDecimal = true;
                } else
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // If the string contains both digits and a period, return true
        return hasDigit && hasDecimal;
    }


    /**
     * Builds a Korean unit reading of an integer amount from its decimal digits, from 10^3 up to
     * 10^11; the count of 조 above that is written as a plain number.
     */
    String toKoreanAmount(String inputText) {
        // Handle null strings
        if (inputText == null)
            return null;

        CalcUtil.CharStack koreanAmount = null;

        try {
            // Separators are removed first, so "1,500,000" is read as 1500000. A null result from
            // sanitizeNumber falls into the length check below.
            inputText = sanitizeNumber(inputText);

            // Handle null or empty strings
            int length = (inputText != null) ? inputText.length() : 0;
            if (length <= 0)
                return inputText; // 빈 문자열은 처리 안함.

            if (hasDigitsAndDecimal(inputText)) {
                return null; // 소수점이 있는 값은 변환하지 않는다.
            }

            // Convert the input text to a long integer
            long totalAmount = CalcUtil.parseLongSafe(inputText);

            // For 35,000 the 천 digit is 5 and the 만 digit is 3, so the fragments "천5" and then
            // "만3" are pushed.
            if (totalAmount >= 1000) {
                // 천 단위 계산
                int thousands = (int) (totalAmount / 1000 % 10);
                if (thousands > 0) {
                    if (koreanAmount == null)
                        koreanAmount = new CalcUtil.CharStack();
                    koreanAmount.push("천" + thousands);
                }
            }

            // 10,000 이상의 금액 처리
            if (totalAmount >= 10000) {
                // 만 단위 계산
                int tenThousands = (int) (totalAmount / 10000 % 10);
                if (tenThousands > 0) {
                    if (koreanAmount == null)
                        koreanAmount = new CalcUtil.CharStack();
                    koreanAmount.push("만" + tenThousands);
                }
            }

            // 100,000 이상의 금액 처리
            if (totalAmount >= 100000) {
                // 십만 단위 계산
                int hundredThousands = (int) (totalAmount / 100000 % 10);
                if (hundredThousands > 0) {
                    // When the 만 digit is zero, the 만 marker is attached here so the tens
                    // digit still reads as part of the 만 group. For 100,000 the result is "만십".
                    if (totalAmount / 10000 % 10 == 0) {
                        if (koreanAmount == null)
                            koreanAmount = new CalcUtil.CharStack();
                        if (hundredThousands == 1)
                            koreanAmount.push("만십");
                        else
                            koreanAmount.push("만십" + hundredThousands);
                    } else {
                        // 금액을 추가
                        if (hundredThousands == 1)
                            koreanAmount.push("십");
                        else
                            koreanAmount.push("십" + hundredThousands);
                    }
                }
            }

            // 1,000,000 이상의 금액 처리
            if (totalAmount >= 1000000) {
                // 백만 단위 계산
                int millions = (int) (totalAmount / 1000000 % 10);
                if (millions > 0) {
                    // Same rule one digit higher. When the 만 and 십만 digits are both zero, the 만
                    // marker goes on the 백만 fragment, so 1,000,000 pushes only "만백".
                    if (totalAmount / 10000 % 100 == 0) {
                        if (koreanAmount == null)
                            koreanAmount = new CalcUtil.CharStack();
                        if (millions == 1)
                            koreanAmount.push("만백");
                        else
                            koreanAmount.push("만백" + millions);
                    } else {
                        // 금액을 추가
                        if (millions == 1)
                            koreanAmount.push("백");
                        else
                            koreanAmount.push("백" + millions);
                    }
                }
            }

            // 10,000,000 이상의 금액 처리
            if (totalAmount >= 10000000) {
                // 천만 단위 계산
                int tenMillions = (int) (totalAmount / 10000000 % 10);
                if (tenMillions > 0) {
                    // When the three lower 만-group digits are all zero, the 만 marker goes on the
                    // 천만 fragment, so 10,000,000 pushes only "만천".
                    if (totalAmount / 10000 % 1000 == 0) {
                        if (koreanAmount == null)
                            koreanAmount = new CalcUtil.CharStack();
                        if (tenMillions == 1)
                            koreanAmount.push("만천");
                        else
                            koreanAmount.push("만천" + tenMillions);
                    } else {
                        // 금액을 추가
                        if (tenMillions == 1)
                            koreanAmount.push("천");
                        else
                            koreanAmount.push("천" + tenMillions);
                    }
                }
            }

            // 100,000,000 이상의 금액 처리
            if (totalAmount >= 100000000) {
                // 억 단위 계산
                int hundredMillions = (int) (totalAmount / 100000000 % 10);
                // The 억 digit always carries its own marker, because it opens the next four-digit
                // group.
                if (hundredMillions > 0) {
                    if (koreanAmount == null)
                        koreanAmount = new CalcUtil.CharStack();
                    koreanAmount.push("억" + hundredMillions);
                }
            }

            // 1,000,000,000 이상의 금액 처리
            if (totalAmount >= 1000000000) {
                // 십억 단위 계산
                int billions = (int) (totalAmount / 1000000000 % 10);
                if (billions > 0) {
                    // The 억 marker moves onto the 십억 fragment when the 억 digit is zero, like the 만
                    // rule, so 1,000,000,000 pushes "억십".
                    if (totalAmount / 100000000 % 10 == 0) {
                        if (koreanAmount == null)
                            koreanAmount = new CalcUtil.CharStack();
                        if (billions == 1)
                            koreanAmount.push("억십");
                        else
                            koreanAmount.push("억십" + billions);
                    } else {
                        // 금액을 추가
                        if (billions == 1)
                            koreanAmount.push("십");
                        else
                            koreanAmount.push("십" + billions);
                    }
                }
            }

            // 10,000,000,000 이상의 금액 처리
            if (totalAmount >= 10000000000L) {
                // 백억 단위 계산
                int tenBillions = (int) (totalAmount / 10000000000L % 10);
                if (tenBillions > 0) {
                    // When both the 억 and 십억 digits are zero, the 억 marker goes on the 백억
                    // fragment, so 10,000,000,000 pushes "억백".
                    if (totalAmount / 100000000 % 100 == 0) {
                        if (koreanAmount == null)
                            koreanAmount = new CalcUtil.CharStack();
                        if (tenBillions == 1)
                            koreanAmount.push("억백");
                        else
                            koreanAmount.push("억백" + tenBillions);
                    } else {
                        // 금액을 추가
                        if (tenBillions == 1)
                            koreanAmount.push("백");
                        else
                            koreanAmount.push("백" + tenBillions);
                    }
                }
            }

            // 100,000,000,000 이상의 금액 처리
            if (totalAmount >= 100000000000L) {
                // 천억 단위 계산
                int hundredBillions = (int) (totalAmount / 100000000000L % 10);
                if (hundredBillions > 0) {
                    if (totalAmount / 100000000 % 1000 == 0) {
                        if (koreanAmount == null)
                            koreanAmount = new CalcUtil.CharStack();
                        if (hundredBillions == 1)
                            koreanAmount.push("억천");
                        else
                            koreanAmount.push("억천" + hundredBillions);
                    } else {
                        // 금액을 추가
                        if (hundredBillions == 1)
                            koreanAmount.push("천");
                        else
                            koreanAmount.push("천" + hundredBillions);
                    }
                }
            }

            // 1,000,000,000,000 이상의 금액 처리
            if (totalAmount >= 1000000000000L) {
                // 조 단위 계산: 조의 수는 숫자 그대로 쓴다 (스택이 뒤집으므로 거꾸로 넣는다)
                if (koreanAmount == null)
                    koreanAmount = new CalcUtil.CharStack();
                koreanAmount.push("조" + new StringBuilder("" + totalAmount / 1000000000000L).reverse());
            }

            // getString builds the text from every pushed fragment, and release frees the stack.
            // An empty string falls through to returning the sanitized input.
            if (koreanAmount != null) {
                String result = koreanAmount.getString();
                koreanAmount.release();

                if (CalcUtil.isNotEmpty(result))
                    return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is reached when every inspected digit was zero, for example 500, or when an
        // exception was thrown after sanitizing.
        return inputText; // Return the sanitized value (or null)
    }


    /**
     * Dismisses the given dialog if there is one and always returns a new AdPopup. Callers write
     * dialog = replaceDialog(dialog), so the field never holds two instances.
     */
    AdPopup replaceDialog(AdPopup currentDialog) {
        try {
            // Clear previous if it exists
            if (currentDialog != null)
                currentDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new AdPopup(context);
    }


    /**
     * Shows the exception message in AppState's fail dialog, or "undefined" when it has none, and
     * prints the stack trace. A null exception does nothing.
     */
    void showError(Exception e) {
        if (e == null)
            return;

        try {
            String message = e.getMessage();

            if (message != null)
                appState.showFailDialog(message);
            else
                appState.showFailDialog("undefined");

            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Counterpart of replaceDialog that returns null, so dialog = dismissDialog(dialog) both
     * closes the dialog and clears the field.
     */
    AdPopup dismissDialog(AdPopup currentDialog) {
        try {
            // Clear previous if it exists
            if (currentDialog != null)
                currentDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Null and zero-length arrays both count as empty.
     */
    boolean isEmptyBytes(byte[] fileData) {
        if (fileData == null)
            return true;

        try {
            if (fileData.length < 1)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Runs two BackgroundTasks in order. The first shows the "계약서 로딩 중" notice in loadingDialog.
     * The second writes the bundled stdrent raw resource as stdrentdoc.zip under storagePath,
     * unzips it, checks that stdrent.hwp came out and hands it to
     * FileTransferHelper.moveAsNewFile.
     */
    void loadDocuments() throws Exception {
        CalcUtil.BackgroundTask task = new CalcUtil.BackgroundTask(null);

        task.binding.listener = new CalcUtil.TouchListener() {
            @Override
            public void onTouchEvent(CalcUtil.ArgBundle<Object> group) {
                try {
                    loadingDialog = replaceDialog(loadingDialog);

                    View text = viewFactory.createTextView("계약서 로딩 중...\n");

                    loadingDialog.showDialog(
                            false,
                            0,
                            null,
                            null,
                            null,
                            null,
                            new View[] { text });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The notice task runs before the file task is even built, so the notice is up before the
        // copying starts.
        task.run();

        task = new CalcUtil.BackgroundTask(null);

        task.binding.listener = new CalcUtil.TouchListener() {
            @Override
            public void onTouchEvent(CalcUtil.ArgBundle<Object> group) {
                try {
                    byte[] fileData = CalcUtil.readRawResourceBytes(R.raw.stdrent);
                    if (isEmptyBytes(fileData))
                        throw new Exception("fail to load document 1");

                    // The check below reads a result that starts with '_' as success. Any other
                    // text is thrown as the error message and shown by showError.
                    String error = CalcUtil.writeRecordPadded(
                            true,
                            fileData, appState.storagePath,
                            "stdrentdoc.zip", 0L);

                    if (CalcUtil.doesNotStartWithUnderscore(error))
                        throw new Exception(error);

                    String hwpPath = appState.storagePath + "stdrent.hwp";

                    // Remove any previous copy before extracting
                    if (CalcUtil.fileExists(hwpPath))
                        CalcUtil.deleteFile(hwpPath);

                    new ZipUtils().unzipFiles(appState.storagePath + "stdrentdoc.zip", appState.storagePath);

                    if (CalcUtil.isFileMissing(hwpPath))
                        throw new Exception("fail to load document 2");

                    // The transfer helper is created lazily and then kept on the shared AppState.
                    if (appState.config == null)
                        appState.config = new FileTransferHelper(context);

                    appState.config.moveAsNewFile(appState.storagePath, "stdrent.hwp");

                } catch (Exception e) {
                    // Failures from reading, writing, unzipping or moving are all shown to the
                    // user, and the finally block closes the loading notice on every path.
                    showError(e);
                } finally {
                    loadingDialog = dismissDialog(loadingDialog);
                }

            }
        };

        task.run();
    }


    // Rebuilds the dialog with the contract form button and the list of saved results;
    // each saved result opens a dialog to view, copy, rename or delete it.
    void reloadList() {
        try {
            // The old dialog is closed first. This matters because delete and rename call
            // reloadList again while the old list is still open.
            if (listDialog != null) {
                listDialog.dismiss();
                listDialog = null;
            }
            listDialog = new AdPopup(context);
            // Slot 0 holds the contract-form button and slot 1 holds either the saved-results list
            // or a hint text.
            View[] controls = new View[2];

            ButtonHolder contractButton = new ButtonHolder(context, "법무부 공식\n주택임대차표준계약서.hwp");
            contractButton.setClickListener();
            contractButton.binding = new ClickBinding();
            contractButton.binding.listener = new TouchListener() {
                @Override
                public void onTouchEvent(ArgBundle<Object> args) {
                    try {
                        // Tapping the contract button extracts and delivers the standard lease
                        // contract through loadDocuments.
                        loadDocuments();
                    } catch (Exception e) {
                        showError(e);
                    }
                }
            };
            controls[0] = contractButton.button;

            // Names of the .txt files in storagePath/result/. The names are used below with ".txt"
            // appended again, so they are names without the extension.
            String[] documents = CalcUtil.listFilesByExtension(appState.storagePath + "result/", "txt", true);
            if (documents == null || documents.length <= 0)
                controls[1] = viewFactory.createTextView("사용자 저장 데이터가 있을 경우 이곳에 표시됩니다");
            else {
                // The list cell is 70% by 50% of the screen. Its tap handler reads the tapped row
                // from args index 0 and the name array stored at index 1.
                ListCellHolder listCell = new ListCellHolder(null, null,
                        percentOf(screenWidth, 70),
                        percentOf(screenHeight, 50));
                listCell.clickBinding = new ClickBinding();
                listCell.clickBinding.args = new ArgBundle<>();
                listCell.clickBinding.args.setAt(1, documents);
                listCell.clickBinding.listener = new TouchListener() {
                    @Override
                    public void onTouchEvent(ArgBundle<Object> args) {
                        try {
                            // Index 0 is read as the tapped row, and index 1 is the array stored
                            // when the list was built.
                            int index = (Integer) getListItem(args, 0);
                            String[] documents = (String[]) getListItem(args, 1);

                            AdPopup viewerDialog = new AdPopup(context);
                            View[] viewerControls = new View[3];

                            // The full path is rebuilt from the name, so a rename or delete
                            // elsewhere shows up as a missing file here.
                            String fullFilename = appState.storagePath + "result/" + documents[index] + ".txt";

                            // When the file is missing, the viewer shows a Korean "read failed,
                            // file does not exist" message instead of the content.
                            String content = CalcUtil.fileExists(fullFilename)
                                    ? CalcUtil.utf8BytesToString(CalcUtil.readFileRange(fullFilename, 0, 0))
                                    : "읽기 실패: 파일이 존재하지 않습니다.";

                            viewerControls[0] = viewFactory.createTextView(content);

                            LinearLayout actionRow = new LinearLayout(context);
                            ButtonHolder deleteButton = new ButtonHolder(context, "삭 제");
                            deleteButton.setClickListener();
                            deleteButton.binding = new ClickBinding();
                            deleteButton.binding.args = new ArgBundle<>();
                            // The delete handler receives the file name and the viewer dialog, so
                            // after a delete it can close the viewer it was opened from.
                            deleteButton.binding.args.setAt(0, documents[index]);
                            deleteButton.binding.args.setAt(1, viewerDialog);
                            deleteButton.binding.listener = new TouchListener() {
                                @Override
                                public void onTouchEvent(ArgBundle<Object> args) {
                                    try {
                                        String fileName = (String) getListItem(args, 0);
                                        AdPopup viewer = (AdPopup) getListItem(args, 1);
                                        AdPopup confirmDialog = new AdPopup(context);
                                        View[] confirmControls = new View[] {
                                                viewFactory.createTextView(fileName + " 파일을 삭제합니다"),
                                                viewFactory.createCheckBox("삭제 확인")
                                        };
                                        // The delete runs on the confirm dialog's negative button,
                                        // which carries the "[ 삭 제 ]" label in showDialog below.
                                        // Index 0 of its args is read as the confirmation check
                                        // box, and indexes 1 and 2 hold the name and the viewer.
                                        confirmDialog.negativeCallback = new ClickBinding();
                                        confirmDialog.negativeCallback.args = new ArgBundle<>();
                                        confirmDialog.negativeCallback.args.setAt(1, fileName);
                                        confirmDialog.negativeCallback.args.setAt(2, viewer);
                                        confirmDialog.negativeCallback.listener = new TouchListener() {
                                            @Override
                                            public void onTouchEvent(ArgBundle<Object> args) {
                                                try {
                                                    CheckBox cb = (CheckBox) getListItem(args, 0);
                                                    String item = (String) getListItem(args, 1);
                                                    // The file is deleted only when the "삭제 확인" box is
                                                    // ticked. Otherwise a cancel message is shown and
                                                    // nothing changes.
                                                    if (cb.isChecked()) {
                                                        if (CalcUtil.deleteFile(
                                                                appState.storagePath + "result/" + item + ".txt")) {
                                                            appState.showMessage("성공: 삭제했습니다");

                                                            // The list is rebuilt before the viewer closes, so
                                                            // the deleted name is gone from the list at once.
                                                            reloadList();

                                                            AdPopup viewer = (AdPopup) getListItem(args,
                                                                    2);
                                                            if (viewer != null) {
                                                                viewer.dismiss();
                                                            }
                                                        } else
                                                            appState.showDialog("삭제 실패\n정의되지 않은 오류");
                                                    } else
                                                        appState.showMessage("취소: 삭제 확인이 되지 않아 삭제가 취소되었습니다");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        };
                                        confirmDialog.showDialog(false, 0,
                                                "삭제", "[ 취 소 ]", "[ 삭 제 ]", null,
                                                confirmControls);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            actionRow.addView(deleteButton.button);

                            ButtonHolder copyButton = new ButtonHolder(context, "↑복 사");
                            copyButton.setClickListener();
                            copyButton.binding = new ClickBinding();
                            copyButton.binding.args = new ArgBundle<>();
                            // The copy button captures the file text as it was read when the
                            // viewer opened.
                            copyButton.binding.args.setAt(0, content);
                            copyButton.binding.listener = new TouchListener() {
                                @Override
                                public void onTouchEvent(ArgBundle<Object> args) {
                                    try {
                                        String copiedText = (String) getListItem(args, 0);
                                        new ClipboardHelper(context).copyToClipboard(copiedText);
                                        appState.showDialog("성공 !\n복사했습니다.\n\n* 복사된 내용:\n\n" + copiedText);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            actionRow.addView(copyButton.button);

                            viewerControls[1] = actionRow;

                            LinearLayout renameRow = new LinearLayout(context);
                            EditText editText = viewFactory.createEditText(" [ 새로운 이름 입력 ]");
                            ButtonHolder renameButton = new ButtonHolder(context, "이름변경\u2192");
                            renameButton.setClickListener();
                            renameButton.binding = new ClickBinding();
                            renameButton.binding.args = new ArgBundle<>();
                            renameButton.binding.args.setAt(0, editText);
                            renameButton.binding.args.setAt(1, documents[index]);
                            renameButton.binding.args.setAt(2, viewerDialog);
                            renameButton.binding.listener = new TouchListener() {
                                @Override
                                public void onTouchEvent(ArgBundle<Object> args) {
                                    try {
                                        // An empty name cancels the rename and an existing target
                                        // name is refused. Otherwise the file is moved, and
                                        // moveFile reports success with a result starting with
                                        // '_'.
                                        String newName = CalcUtil.getEditTextString((EditText) getListItem(args, 0));
                                        if (CalcUtil.isNullOrEmpty(newName)) {
                                            appState.showMessage("취소: 새로운 이름이 입력되지 않았습니다");
                                        } else if (CalcUtil.fileExists(appState.storagePath + "result/" + newName + ".txt")) {
                                            appState.showFailDialog("이미 같은 이름의 파일이 존재합니다.\n다른 이름을 입력해 주십시오.");
                                        } else {
                                            String oldName = (String) getListItem(args, 1);

                                            String result = CalcUtil.moveFile(
                                                    appState.storagePath + "result/" + oldName + ".txt",
                                                    appState.storagePath + "result/" + newName + ".txt");
                                            if (CalcUtil.startsWithUnderscore(result)) {
                                                appState.showMessage("성공: 이름을 변경했습니다");

                                                // After a successful rename, the list is rebuilt and
                                                // the viewer for the old name is closed.
                                                reloadList();

                                                AdPopup viewer = (AdPopup) getListItem(args,
                                                        2);
                                                if (viewer != null) {
                                                    viewer.dismiss();
                                                }
                                            } else appState.showFailDialog(result);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            renameRow.addView(renameButton.button);
                            renameRow.addView(editText);

                            viewerControls[2] = renameRow;
                            viewerDialog.showDialog(false, 0,
                                    documents[index], "[ 닫 기 ]", null, null, viewerControls);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // The list built from the names takes the second control slot.
                controls[1] = listCell.create(0.0F, 0.0F, documents, 0, false);
            }
            listDialog.showDialog(
                    false, 0, null, "[ 닫 기 ]", null, null,
                    controls);
        } catch (Exception e) {
            showError(e);
        }
    }



    /**
     * Sets a numeric keyboard that also allows a decimal point and a sign, so amounts such as 2.5
     * 억 can be typed.
     */
    void setNumericInputType(EditText inputView) {

        if (inputView != null) {
            try {
                inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Treats the input as 만원 units, so "5" becomes "50000" and "50.5" becomes "505000".
     */
    String manwonToWonString(String manwon) {

        // The result is a whole number of won: "12.345" gives "123450".
        return Math.round(CalcUtil.parseDoubleSafe(manwon) * 10_000L) + "";
    }

    /**
     * The AdManager is created lazily on first use. It loads an interstitial and a banner, and an
     * interstitial is then shown on every call.
     */
    void showInterstitialAd() {

        try {

            if (this.context != null) {

                // The manager is kept on the activity, so later calls skip this setup and only
                // show the interstitial.
                if (this.context.adManager == null) {

                    this.context.adManager = new AdManager(this.context, this.context.mainLayout, !this.context.skipDeviceCheck);
                    this.context.adManager.loadInterstitial();
                    this.context.adManager.createBanner(0);

                }

                if (this.context.adManager != null) {
                    this.context.adManager.showInterstitial();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds the legal-rate notice for both conversion flows: the base rate plus 3.5%. With no
     * positive customRate it shows the fixed 3.5% base and a total of 7. With customRate 3.0 it
     * shows 3.0%, with the date note when infoLines[1] has text, and a total of 6.5.
     */
    String getRateNotice() {

        String standardRateString = "3.5%(2024.1.13 기준)";
        float interestRate = 7;

        if (this.customRate > 0) {

            // infoLines[1] supplies the date note in parentheses. When infoLines is null or that
            // line is empty, the note is left out.
            String dateNotice = this.infoLines == null || !CalcUtil.isNotEmpty(this.infoLines[1]) ? "" : "(" + this.infoLines[1] + " 기준)";

            standardRateString = this.customRate + "%" + dateNotice;
            interestRate = this.customRate + 3.5F;
        }


        return "주택임대차보호법 시행령" + "\n" +
                "한국은행 기준금리" + "\n" +
                "연" + standardRateString + "\n" +
                "+ 대통령령으로 정한 이율 연3.5%" + "\n" +
                "= 연" + interestRate + "%";
    }

    /**
     * Writes an amount in 조, 억, 천 and 백 units and drops everything below 1,000,000. For example,
     * 1,234,567,890 gives "12억3천4백만원" and 150,000,000 gives "1억5천만원". An amount with only 억 or 조
     * parts gets no "만원", so 100,000,000 gives "1억". Values under 1,000,000 give an empty string,
     * or "-" alone for negatives.
     */
    String formatKoreanWon(long amount) {

        StringBuilder result = new StringBuilder();

        if (amount < 0) {
            amount *= -1;
            result.append('-');
        }

        // 조 단위 처리
        if (amount >= 1_0000_0000_0000L) {
            long trillion = amount / 1_0000_0000_0000L;
            result.append(trillion + "조");
            amount -= trillion * 1_0000_0000_0000L;
        }

        // 천만 또는 백만 단위가 붙었을 때만 "만원"을 덧붙임
        boolean isAppend = false;
        // 억 단위 처리
        if (amount >= 1_0000_0000) {
            long hundredMillion = amount / 1_0000_0000;
            result.append(hundredMillion + "억");
            amount -= hundredMillion * 1_0000_0000;
        }

        // 천 단위 처리
        if (amount >= 1_000_0000) {
            long tenMillions = amount / 1_000_0000;
            result.append(tenMillions + "천");
            amount -= tenMillions * 1_000_0000;
            isAppend = true;
        }

        // 백 단위 처리
        if (amount >= 1_00_0000) {
            // This is the last unit written, so the amount is not reduced afterward. Anything
            // below 1,000,000 is not shown.
            long millions = amount / 1_00_0000;
            result.append(millions + "백");
            isAppend = true;
        }

        if (isAppend) {

            result.append("만원");
        }


        return result.toString();
    }

    // 광고 표시 여부를 판단하고 카운터를 갱신하는 함수
// - 첫 실행이면 카운터 유지
// - 카운터가 1 이상이면 카운터 리셋, 진행 다이얼로그 표시, 광고 표시 true 반환
// - 그 외에는 카운터 +1, 광고 미표시
    boolean shouldShowAd() throws Exception {

        boolean isAdReset = false;

        // firstRun skips only the first decision and leaves adCounter at 0. On a first launch, the
        // second decision raises the counter and the third shows the ad. On any other launch, the
        // first decision raises it and the second shows the ad.
        if (this.firstRun) {

            this.firstRun = false;

        }
        // 광고는 2회에 한 번씩만 노출
        else if (this.adCounter > 0) {

            this.adCounter = 0;

            // 광고 안내 다이얼로그 표시
            this.progressDialog = this.replaceDialog(this.progressDialog);
            View[] loadingViews = {this.viewFactory.createTextView("데이터 로딩 중입니다.\n잠시 기다려 주십시오...\n")};
            // The notice stays open until the delayed step that follows dismisses progressDialog.
            this.progressDialog.showDialog(false, R.drawable.icon_ad, "잠시 후 광고", null, null, null, loadingViews);

            isAdReset = true;
        } else {

            ++this.adCounter;
        }

        return isAdReset;
    }

    // 광고 팝업을 띄운 후 일정 시간 뒤에 scene 화면을 표시하는 함수
    void runAdThenScene(boolean isSale, boolean isMonthly) throws Exception {

        // 광고 표시 여부를 미리 판단
        // - 최초 1회는 광고 스킵
        // - 이후 2회 중 1번 비율로 광고 표시
        boolean isAdReset = shouldShowAd();

        // 1회 요청: animDelayMillis 만큼 후 다음 요청
        // 2회 요청: 2000ms 뒤에 scene 노출
        // 단, 미리 결정된 isAdReset 값에 따라
        // - true일 경우에만 showInterstitialAd()(광고 새로고침/표시 담당) 수행
        // - false일 경우(광고 스킵 구간)에는 showInterstitialAd() 생략
        DelayedTask adTask = new DelayedTask();
        adTask.callback = new ResultCallback() {

            @Override
            public void onResult(ArgBundle<Object> argList) {

                try {

                    // Arguments are read back by position: 0 is isSale, 1 is isMonthly and
                    // 2 is the ad decision, matching the order set below.
                    boolean _isSale = (boolean) RenderSurfaceView.this.getListItem(argList, 0);
                    boolean _isMonthly = (boolean) RenderSurfaceView.this.getListItem(argList, 1);
                    boolean isReset = (boolean) RenderSurfaceView.this.getListItem(argList, 2);

                    if (isReset)
                        showInterstitialAd();

                    // scene 표시 담당
                    DelayedTask sceneTask = new DelayedTask();
                    sceneTask.callback = new ResultCallback() {

                        @Override
                        public void onResult(ArgBundle<Object> argList) {

                            try {

                                boolean _isSale = (boolean) RenderSurfaceView.this.getListItem(argList, 0);
                                boolean _isMonthly = (boolean) RenderSurfaceView.this.getListItem(argList, 1);

                                showScene(_isSale, _isMonthly);

                            } catch (Exception e) {

                                e.printStackTrace();

                            } finally {

                                // 광고 실행 모달창 제거
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }
                        }
                    };

                    sceneTask.args = new ArgBundle<>();
                    sceneTask.args.setAt(0, _isSale);
                    sceneTask.args.setAt(1, _isMonthly);

                    sceneTask.run(2000L);

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        };

        adTask.args = new ArgBundle<>();
        adTask.args.setAt(0, isSale);
        adTask.args.setAt(1, isMonthly);
        adTask.args.setAt(2, isAdReset);
        adTask.run(this.animDelayMillis);
    }

    /**
     * Shows the property-type pager over the sky background with three entries. Tapping an entry
     * maps its first text line through classifyPropertyType, opens showReformRateBoard for the
     * same deal and then releases the pager.
     */
    void showScene(boolean isSale, boolean isMonthly) {

        try {

            // One image per entry, in the same order as the text entries below.
            int[] imagePaths =
                    {R.drawable.house,
                            R.drawable.officetel,
                            R.drawable.land};

            // Each ItemList holds the text lines of one entry. Its first line is what
            // classifyPropertyType reads later, so "토지,상가" maps to "토지상가" and "오피스텔" maps to
            // "오피스텔".
            ArgBundle<ItemList> textLines = new ArgBundle<>();
            {
                ItemList titles = new ItemList("주택");
                textLines.add(titles);

                ItemList row1 = new ItemList();
                row1.setAt(0, "오피스텔");
                row1.setAt(1, "전용면적 85㎡이하");
                textLines.add(row1);

                ItemList row2 = new ItemList();
                row2.setAt(0, "토지,상가");
                row2.setAt(1, "또는 그 외 등등..");
                textLines.add(row2);
            }

            TextPaintHolder paint = new TextPaintHolder();
            paint.createPaint(this.screenWidth, 5, Color.BLACK, true);

            // Entry cells are 25% of the width by 8% of the height, laid out one per row with 7%
            // of the height between rows.
            PageNavigator scene = new PageNavigator(R.drawable.sky, 0, 0, imagePaths,
                    textLines, paint, this.percentOf(this.screenWidth, 25), this.percentOf(this.screenHeight, 8),
                    this.primaryItems, this.secondaryItems);

            scene.setItemsPerRow(1);
            scene.setItemSpaceY(this.percentOf(this.screenHeight, 7));

            scene.enableAutoLayout();
            scene.setTouchListener(new TouchListener() {

                @Override
                public void onTouchEvent(ArgBundle<Object> argList) {

                    try {

                        // Index 0 of the touch args is the tapped entry sprite.
                        TreeSprite item = (TreeSprite) argList.getNonNull(0);
                        String propertyType = classifyPropertyType(item.textLines.getNonNull(0));
                        if (propertyType == null)
                            propertyType = "주택";

                        // isMonthly and isSale come from the button that started this flow and are
                        // passed on unchanged.
                        showReformRateBoard(isMonthly, isSale, propertyType);

                        scene.release();

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            });

            // The pager area starts at 5%, 10% of the screen and spans 90% by 60%.
            scene.buildPager(this.percentOf(this.screenWidth, 5), this.percentOf(this.screenHeight, 10),
                    this.percentOf(this.screenWidth, 90), this.percentOf(this.screenHeight, 60));

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Turns the typed amount into a won string using the unit boxes, then branches. A sale goes
     * straight to showFeeDialog. A monthly lease first asks for the monthly rent. A jeonse goes
     * straight to showFeeDialog. isNegotiated is passed on the sale and jeonse paths.
     */
    void handleAmountInput(DealInfo reformOption, String amountText, DealInfo inputUnit,
                           String region, boolean isMonthly, boolean isSale, String propertyType,
                           boolean isNegotiated) {

        try {

            // All but digits and '.' are stripped before the number is read, so commas go and an
            // amount such as 2.5 (억) keeps its decimal point.
            amountText = CalcUtil.keepDigitsAndDots(amountText);
            double amount = CalcUtil.parseDoubleSafe(amountText);
            long value = Math.round(amount);

            // 만원 단위: 원으로 변환
            if (inputUnit == null || inputUnit.isChecked(0)) {
                value = Math.round(amount * 10000);
            }
            // 천만 단위: 1,000만원(10,000,000원)으로 변환
            else if (inputUnit.isChecked(1)) {
                value = Math.round(amount * 1000_0000);  // 1,000만원 = 10^7
            }
            // 억 단위: 1억원(100,000,000원)으로 변환
            else if (inputUnit.isChecked(2)) {
                value = Math.round(amount * 1_0000_0000);  // 1억 = 10^8
            }

            // 결과를 문자열로 변환
            final String strResult = value + "";

            // 금액 입력을 완료하여 안내 모달창 표시 (isSale = true)
            if (isSale) {

                // Sale: rawInput carries the price in won and rentArgs is null.
                showFeeDialog(reformOption, null, false, strResult, true, propertyType, region, isNegotiated);
            }
            // 월 임대료를 직접 입력하기 위한 모달창 표시 (isMonthly = true)
            else if (isMonthly) {

                // 월 차임액을 직접 입력받기 위한 모달창
                InputDialog inputDialog = new InputDialog(this.appState.context, R.drawable.papermoney);
                // extraData index 0 carries the deposit in won. The dialog callback receives it
                // inside argList at index 1, which is where showFeeDialog looks for it.
                inputDialog.extraData = new ArgBundle();
                inputDialog.extraData.add(strResult);

                // 버튼 '다음 단계' 누름 => 안내 모달창으로 이동
                inputDialog.positiveCallback = new ResultCallback() {

                    @Override
                    public void onResult(ArgBundle<Object> argList) {

                        try {
                            // isNegotiated is always passed as false on this path: the monthly-rent
                            // dialog has no rate-negotiation button. The deposit was already
                            // collected and the monthly rent is being added to it.
                            showFeeDialog(reformOption, argList, isMonthly, null, false, propertyType, region, false);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                };

                inputDialog.show("보증금: " + CalcUtil.formatThousands(strResult) + "원을 입력하였습니다", "월 차임액(월세)를 입력해 주세요\n단위: 만원",
                        "<다음 단계>", "취 소");

                // The rent field takes signed decimals. The keyboard is requested 500 ms later,
                // once the dialog is on screen.
                EditText inputView = inputDialog.inputField.getEditText();
                this.setNumericInputType(inputView);

                // 약간 지연 후 입력창에 키보드 표시
                DelayedTask keyboardTask = new DelayedTask();
                keyboardTask.callback = new ResultCallback() {

                    @Override
                    public void onResult(ArgBundle<Object> argList) {

                        try {

                            InputDialog _dialog = (InputDialog) argList.get(0);
                            context.showKeyboard(_dialog.inputField.getEditText());

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                };

                keyboardTask.args = new ArgBundle<>();
                keyboardTask.args.add(inputDialog);

                keyboardTask.run(500);
            }
            // 그 외: 월세 입력 없이 안내 모달창 표시
            else {

                showFeeDialog(reformOption, null, false, strResult, false, propertyType, region, isNegotiated);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }




    /**
     * Computes the fee as dealAmount times rate, truncated to whole won, and caps it at maxFee
     * when maxFee is positive. It then builds the Korean result text with the inputs, rate and
     * fee. For example, 300,000,000 at 0.004 gives 1,200,000, and 45,000,000 at 0.006 with cap
     * 250,000 gives 250,000 instead of 270,000. The dialog can copy the text or save it through
     * saveResultFile.
     */
    void showBrokerageInfo(DealInfo dealInfo, String price, String monthlyRent, long dealAmount, double rate, long maxFee, boolean isMonthly, boolean isSale, String propertyType, String region, boolean isNegotiated) {
        try {
            boolean isPreReform=false;
            // Index 1 of the reform choice is the pre-reform box. Here it changes only the header
            // line of the text.
            if(dealInfo!=null)isPreReform=dealInfo.isChecked(1);
            
            // Both values go through their decimal strings, so 0.004 is multiplied exactly rather
            // than as its binary double value. longValue then drops the fraction.
            BigDecimal amountDecimal=new BigDecimal(""+dealAmount);
            BigDecimal rateDecimal=new BigDecimal(""+rate);
            long fee=amountDecimal.multiply(rateDecimal).longValue();
            
            // A maxFee of 0 means the band has no cap.
            if(maxFee>0 && fee>maxFee)fee=maxFee;
            // For a sale or jeonse, monthlyRent is null. Its formatted and Korean forms are then
            // null, and only the monthly text uses them.
            String priceKorean=toKoreanAmount(price);
            String priceText=CalcUtil.formatThousands(price);
            String rentText=monthlyRent!=null?CalcUtil.formatThousands(monthlyRent):null;
            String rentKorean=toKoreanAmount(monthlyRent);
            String dealAmountText=CalcUtil.formatThousands(""+dealAmount);
            String feeText=CalcUtil.formatThousands(""+fee);
            String feeKorean=toKoreanAmount(""+fee);
            // Rate shown as parts per thousand from its decimal string, so 0.004 becomes 4 and
            // 0.0045 becomes 4.5.
            String ratePerMille=new BigDecimal(""+rate).movePointRight(3).stripTrailingZeros().toPlainString();
            
            AdPopup resultDialog=new AdPopup(context);
            View[] views=new View[3];

            StringBuilder sb=new StringBuilder();

            if(isPreReform) {
                sb.append("* 공인중개사법,시행령,시행규칙\n");
            } else {
                sb.append("* 2021.10 개편안\n");
                sb.append("공인중개사법,시행령,시행규칙\n");
            }
            if(region!=null)sb.append("\n# 지역: "+region);
            if(propertyType!=null)sb.append("\n<"+propertyType+">,");

            if(isSale) {
                sb.append("<매매>\n\n");
                sb.append("*입력한 매매 가격:\n" + priceText + "원(" + priceKorean + ")");
            } else {
                if(isMonthly) {
                    sb.append("<임대차,월세>\n\n");
                    sb.append("*입력한 보증금:\n" + priceText + "원(" + priceKorean + ")");
                    sb.append("\n*입력한 월차임액: " + rentText + "원(" + rentKorean + ")");
                } else {
                    sb.append("<임대차,전세>\n\n");
                    sb.append("*입력한 전세 보증금:\n" + priceText + "원(" + priceKorean + ")");
                }
            }

            sb.append("\n\n*거래금액: "+dealAmountText+"원");
            // isNegotiated only switches the labels between the negotiated rate and the capped
            // maximum. The arithmetic above is the same either way.
            if(isNegotiated) {
                sb.append("\n*협의요율: 1천분의 " + ratePerMille + "\n");
                sb.append("\n*협의 중개수수료: " + feeText + "원(" + feeKorean + ")");
            } else {
                sb.append("\n*상한요율: 1천분의 " + ratePerMille + "\n");
                sb.append("\n*최대 중개수수료: " + feeText + "원(" + feeKorean + ")");
            }
            
            TextView resultView=viewFactory.createTextView(sb.toString());
            // The text can be selected, so parts of it can be copied as well as the whole.
            resultView.setTextIsSelectable(true);
            views[0]=resultView;

            final CalcUtil.ButtonHolder copyButton=new CalcUtil.ButtonHolder(context,"위 내용 클립보드로 복사하기");
            
            copyButton.setClickListener();
            copyButton.binding=new CalcUtil.ClickBinding();
            copyButton.binding.args=new CalcUtil.ArgBundle<>();
            // The copy and save buttons both capture the finished text when the dialog is built.
            copyButton.binding.args.setAt(0,sb.toString());
            copyButton.binding.listener=new CalcUtil.TouchListener() {
                    @Override
                    public void onTouchEvent(CalcUtil.ArgBundle<Object> args) {
                        try {
                            String text=(String)args.get(0);
                            new ClipboardHelper(appState.context).copyToClipboard(text);
                            new AlertDialogHelper(appState.context).showAlert("성공","클립보드로 복사하였습니다\n다른곳에서 \"붙여넣기\"하여 사용하세요","확인");
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            views[1]=copyButton.button;

            LinearLayout saveRow=new LinearLayout(context);

            EditText saveNameField=viewFactory.createEditText(" [ 옵션: 저장 이름 입력 ]");

            final CalcUtil.ButtonHolder saveButton=new CalcUtil.ButtonHolder(context,"저 장");
            
            saveButton.setClickListener();
            saveButton.binding=new CalcUtil.ClickBinding();
            saveButton.binding.args=new CalcUtil.ArgBundle<>();
            saveButton.binding.args.setAt(0,sb.toString());
            saveButton.binding.args.setAt(1,saveNameField);
            saveButton.binding.listener=new CalcUtil.TouchListener() {
                    @Override
                    public void onTouchEvent(CalcUtil.ArgBundle<Object> args) {
                        try {
                            String content=(String)getListItem(args,0);
                            String saveName=CalcUtil.getEditTextString((EditText)getListItem(args,1));
                            // An empty name is allowed here, because saveResultFile then uses the
                            // current date and time.
                            saveResultFile(saveName,content);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            saveRow.addView(saveButton.button);
            saveRow.addView(saveNameField);
            views[2]=saveRow;

            resultDialog.showDialog(true,0,"결과","[ 닫 기 ]",null,null,views);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears the screen down: stops the render thread, dismisses the three dialogs held in fields
     * and releases the sprites. Afterward the lists are null, and both drawFrame and onTouchEvent
     * check for that.
     */
    void clearDialogs() {
        try {
            // The render thread is ended first, so it no longer draws what is released below.
            stopThread();
            if(listDialog!=null) {listDialog.dismiss();listDialog=null;}
            if(loadingDialog!=null) {loadingDialog.dismiss();loadingDialog=null;}
            if(progressDialog!=null) {progressDialog.dismiss();progressDialog=null;}
            if(buttonGroup!=null) {buttonGroup.recycle(); buttonGroup=null;}
            if(primaryItems!=null) {SpriteLib.recycleTreeSprites(primaryItems); primaryItems=null;}
            if(secondaryItems!=null) {secondaryItems.clear(); secondaryItems=null;}
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    // Returns the part of text before the first occurrence of delimiter
    String cutBefore(String text, String delimiter) {
        if(text!=null && delimiter!=null) {
            int len=text.length();
            StringBuilder sb=new StringBuilder();
            for(int i=0; i<len; i++) {
                // Scans character by character and stops at the first match, so "abc\ndef" with
                // "\n" gives "abc". When either argument is null, the text is returned unchanged.
                // When the delimiter is absent, the whole text is copied.
                if(CalcUtil.startsWithAt(text,i,delimiter))break;
                sb.append(text.charAt(i));
            }
            text=sb.toString();
        }
        return text;
    }

    /**
     * Shows the contact dialog with a linked email line and, unless context.hidePhoneNumber is
     * set, the phone number. A license button opens licenseText in an AppState dialog.
     */
    void showContactDialog() {
        try {
            String phone=contactPhone;
            // Falls back to a fixed number when no contact phone has been loaded.
            if(CalcUtil.isNullOrEmpty(phone))phone="5550000000";
            AdPopup infoDialog=new AdPopup(context);
            View[] views=new View[2];

            TextView contactView=new TextView(context);
            // Only email addresses become tappable links. The phone line stays plain text.
            contactView.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
            // The phone line is appended only when hidePhoneNumber is false.
            contactView.setText(context.hidePhoneNumber==false?"문의사항 및 버그 제보\n이메일:\nsupport@calc.example\n-tel:"+phone:
                          "문의사항 및 버그 제보\n이메일:\nsupport@calc.example");
            views[0]=contactView;

            final CalcUtil.ButtonHolder licenseButton=new CalcUtil.ButtonHolder(context,"license");

            licenseButton.setClickListener();
            licenseButton.binding=new CalcUtil.ClickBinding();
            licenseButton.binding.listener=new CalcUtil.TouchListener() {
                    @Override
                    public void onTouchEvent(CalcUtil.ArgBundle<Object> args) {
                        try {
                            appState.showDialog(false,licenseText());
                        } catch(Exception e) {
                            showError(e);
                        }
                    }
                };
            views[1]=licenseButton.button;

            infoDialog.showDialog(false,0,null,"[ 닫 기 ]",null,null,views);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits text at '\n' into an array of exactly max slots and skips empty lines, so unused
     * slots stay null. "a\n\nb" with max 3 gives ["a", "b", null]. Null text, empty text or a max
     * of 0 or less gives null.
     */
    String[] splitLines(String text,int max) {
        if(text!=null) {
            try {
                int len=text.length();
                if(len>0 && max>0) {
                    StringBuilder sb=new StringBuilder();
                    String[] lines=new String[max];
                    int k=0;
                    for(int i=0; i<len;++i) {
                        char ch=text.charAt(i);
                        if(ch=='\n') {
                            int len1=sb.length();
                            if(len1>0) {
                                lines[k]=sb.toString();
                                sb.delete(0,len1);
                                ++k;
                            }
                        } else {
                            sb.append(ch);
                        }
                    }
                    if(sb.length()>0) {
                        lines[k]=sb.toString();
                    }
                    return lines;
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * First counts '\n' to size the array at one more than the newline count. It then fills the
     * array with the non-empty lines and ignores '\r', so CRLF and LF files parse alike. Empty
     * lines are skipped and leave null slots at the end: "a\r\n\r\nb" gives ["a", "b", null].
     */
    String[] parseLines(String text) {
        String[] lines=null;
        try {
            if(CalcUtil.isNullOrEmpty(text))return null;
            int len=text.length();
            int n=1;
            for(int i=0; i<len; ++i) {
                char ch=text.charAt(i);
                if(ch=='\n')++n;
            }
            StringBuilder sb=new StringBuilder();
            lines=new String[n];
            int k=0;
            // Because empty lines are skipped, a blank line in the file moves every later line to
            // a lower index than the one loadRebateLaw reads.
            for(int i=0; i<len; ++i) {
                char ch=text.charAt(i);
                if(ch!='\r') {
                    if(ch=='\n') {
                        int length=sb.length();
                        if(length>0) {
                            lines[k]=sb.toString();
                            sb.delete(0,length);
                            ++k;
                        }
                    } else {
                        sb.append(ch);
                    }
                }
            }
            int length=sb.length();
            if(length>0) {
                lines[k]=sb.toString();
                sb.delete(0,length);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return lines;
    }

    void loadRebateLaw() {
        try {
            if(CalcUtil.isNetworkAvailable(context)) {
                StorageLoader.Loader loader=new StorageLoader.Loader();
                StorageReference ref=loader.getRootReference().child("REBSLD.txt");
                loader.successCallback=new CalcUtil.ResultCallback() {
                        @Override
                        public void onResult(CalcUtil.ArgBundle<Object> args) {
                            try {
                                byte[] data=(byte[])getListItem(args,0);
                                if(data!=null) {
                                    String[] lines=parseLines(CalcUtil.utf8BytesToString(data));
                                    // infoLines is replaced before the length check, so a file
                                    // with fewer than five lines still supplies the base rate to
                                    // the conversion flows.
                                    infoLines=lines;
                                    if(lines!=null && lines.length>=5
                                       && CalcUtil.isNotEmpty(lines[2])
                                       && CalcUtil.isNotEmpty(lines[3])
                                       && CalcUtil.isNotEmpty(lines[4])) {
                                        // The render thread draws buttonGroup's text lines every
                                        // frame, so the new date appears on the next frame without
                                        // a redraw call.
                                        buttonGroup.textLines.setAt(2,"기준일: "
                                                                    +lines[2]+"년 "
                                                                    +lines[3]+"월 "
                                                                    +lines[4]+"일까지의 법률 적용");
                                    }
                                }
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                loader.load(ref,false);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    void loadContactPhone() {
        try {
            if(CalcUtil.isNetworkAvailable(context)) {
                StorageLoader.Loader loader=new StorageLoader.Loader();
                StorageReference ref=loader.getRootReference().child("css.phn");
                // The contact dialog is shown on every path, failure, success or no network, so it
                // never waits forever on the download.
                loader.failureCallback=new CalcUtil.ResultCallback() {
                        @Override
                        public void onResult(CalcUtil.ArgBundle<Object> args) {
                            showContactDialog();
                        }
                    };
                loader.successCallback=new CalcUtil.ResultCallback() {
                        @Override
                        public void onResult(CalcUtil.ArgBundle<Object> args) {
                            try {
                                byte[] data=(byte[])args.get(0);
                                if(data!=null) {
                                    contactPhone=CalcUtil.utf8BytesToString(data);
                                    // Only the first line is kept, then reduced to its digits
                                    // before being shown as the phone number.
                                    contactPhone=cutBefore(contactPhone,"\n");
                                    contactPhone=CalcUtil.keepDigits(contactPhone);
                                }
                                // Shown even when the download returned no data, in which case the
                                // previous contactPhone or the fallback is used.
                                showContactDialog();
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                loader.load(ref,false);
            } else {
                showContactDialog();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    // Run on its own thread at the end of initButtons: the reference data (base rate, 기준일).
    void prepareResources() {
        loadRebateLaw();
    }

    // The contact button: the contact dialog, after the phone line is loaded.
    void openCounselor() {
        loadContactPhone();
    }

    /**
     * Handles only ACTION_DOWN. It plays the tick sound when enabled, then hit-tests
     * secondaryItems in sorted order and dispatches the first sprite that contains the point. It
     * stops at that sprite even when the sprite has no handler, and it always returns true so the
     * view keeps the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        
        int x=(int)event.getX();
        int y=(int)event.getY();

        if(event.getAction()==MotionEvent.ACTION_DOWN) {
            // Holds the same monitor that the render thread holds while drawing, so drawFrame
            // cannot remove sprites from the lists while this scan runs.
            synchronized(holder)
            { SpriteLib.Sprite item;
                try {
                    if(appState.soundEnabled) {
                        soundPlayer.playOneShot(R.raw.tick,appState.context,false);
                    }
                    if(secondaryItems!=null) {
                        // The cursor is rewound on every touch, so the scan starts again at the
                        // first sprite in touch order.
                        touchCursor.index=0;
                        while((item=secondaryItems.next(touchCursor))!=null) {
                            if(item.containsPoint(x,y)) {
                                if(item.touchHandler!=null) {
                                    item.touchHandler.dispatch();
                                }
                                break;
                            }
                        }
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
    


// Builds the calculator's buttons and their conversion dialogs, then starts the renderer.
public void initButtons(){
	try {
		// Top row: three buttons, each 20% by 10% of the screen. The first is at 10%, 16%, and
		// each next one starts 10% of the width after the previous right edge. On a 1080-wide
		// screen the left edges are 108, 432 and 756.
		wolseButton = new SpriteLib.TreeSprite(R.drawable.btn_white, percentOf(screenWidth, 20), percentOf(screenHeight, 10), 1, 1, null);
		wolseButton.moveTo(percentOf(screenWidth, 10), percentOf(screenHeight, 16));
		wolseButton.initPaintScaled(6.0f, Color.BLACK);
		wolseButton.textLines = new CalcUtil.ItemList("월세");
		wolseButton.centerText();
		wolseButton.touchHandler = new CalcUtil.ClickBinding();
		wolseButton.touchHandler.listener = new CalcUtil.TouchListener() {
			@Override
			public void onTouchEvent(CalcUtil.ArgBundle<Object> clickArgs) {
				try {
					// These flows go through an ad step, so they need a connection. Without one, a
					// message is shown and nothing else happens.
					if(CalcUtil.isNetworkAvailable(appState.context)){
						// (false, true) means a monthly lease. The jeonse button passes (false,
						// false) and the sale button (true, false).
						runAdThenScene(false,true);
					}else{
						new AlertDialogHelper(appState.context).showMessage("광고 송출 실패: 인터넷 연결중이 아닙니다.\n인터넷 연결 후 다시 시도해 주세요.");
					}
				}catch (Exception ex){
					ex.printStackTrace();
				}
			}
		};

		// Each button becomes a child of the background and is added to primaryItems for drawing
		// and to secondaryItems for touch.
		buttonGroup.addChildDeeper(wolseButton);
		primaryItems.add(wolseButton);
		secondaryItems.add(wolseButton);


		jeonseButton = new SpriteLib.TreeSprite(R.drawable.btn_white, percentOf(screenWidth, 20), percentOf(screenHeight, 10), 1, 1, null);
		jeonseButton.moveTo(wolseButton.getLeft() + wolseButton.getWidth() + percentOf(screenWidth, 10), wolseButton.getTop());
		jeonseButton.initPaintScaled(6.0f, Color.BLACK);
		jeonseButton.textLines = new CalcUtil.ItemList("전세");
		jeonseButton.centerText();
		jeonseButton.touchHandler = new CalcUtil.ClickBinding();
		jeonseButton.touchHandler.listener = new CalcUtil.TouchListener() {
			@Override
			public void onTouchEvent(CalcUtil.ArgBundle<Object> clickArgs) {
				try {
					if(CalcUtil.isNetworkAvailable(appState.context)){
						runAdThenScene(false,false);
					}else{
						new AlertDialogHelper(appState.context).showMessage("광고 송출 실패: 인터넷 연결중이 아닙니다.\n인터넷 연결 후 다시 시도해 주세요.");
					}
				}catch (Exception ex){
					ex.printStackTrace();
				}
			}
		};

		buttonGroup.addChildDeeper(jeonseButton);
		primaryItems.add(jeonseButton);
		secondaryItems.add(jeonseButton);


		saleButton = new SpriteLib.TreeSprite(R.drawable.btn_white, percentOf(screenWidth, 20), percentOf(screenHeight, 10), 1, 1, null);
		saleButton.moveTo(jeonseButton.getLeft() + jeonseButton.getWidth() + percentOf(screenWidth, 10), jeonseButton.getTop());
		saleButton.initPaintScaled(6.0f, Color.BLACK);
		saleButton.textLines = new CalcUtil.ItemList("매매");
		saleButton.centerText();
		saleButton.touchHandler = new CalcUtil.ClickBinding();
		saleButton.touchHandler.listener = new CalcUtil.TouchListener() {
			@Override
			public void onTouchEvent(CalcUtil.ArgBundle<Object> clickArgs) {
				try {
					if(CalcUtil.isNetworkAvailable(appState.context)){
						runAdThenScene(true,false);
					}else{
						new AlertDialogHelper(appState.context).showMessage("광고 송출 실패: 인터넷 연결중이 아닙니다.\n인터넷 연결 후 다시 시도해 주세요.");
					}
				}catch (Exception ex){
					ex.printStackTrace();
				}
			}
		};

		buttonGroup.addChildDeeper(saleButton);
		primaryItems.add(saleButton);
		secondaryItems.add(saleButton);


		// Second row: purple buttons 30% by 7% of the screen, with white text at 4 times scale.
		jeonseToWolseButton=new SpriteLib.TreeSprite(R.drawable.btn_light_purple, percentOf(screenWidth, 30), percentOf(screenHeight, 7), 1, 1, null);
		// This row sits below the top buttons' bottom edge, inset by 1% of the screen width.
		jeonseToWolseButton.moveTo(percentOf(screenWidth, 1), wolseButton.animation.getBoundsBottom()+percentOf(screenWidth, 1));
		jeonseToWolseButton.initPaintScaled(4.0f, Color.WHITE);
		jeonseToWolseButton.textLines = new CalcUtil.ItemList("전세→월세");
		jeonseToWolseButton.centerText();
		jeonseToWolseButton.touchHandler = new CalcUtil.ClickBinding();
		jeonseToWolseButton.touchHandler.listener = new CalcUtil.TouchListener() {
			@Override
			public void onTouchEvent(CalcUtil.ArgBundle<Object> clickArgs) {
				try {
					// The ad decision is made at tap time. The ad step runs animDelayMillis later
					// and the first dialog 2000 ms after that.
					final boolean isShowAd=shouldShowAd();
					CalcUtil.DelayedTask adTask = new CalcUtil.DelayedTask();
					adTask.args=new CalcUtil.ArgBundle<Object>();
					adTask.args.setAt(0, isShowAd);
					adTask.callback=new CalcUtil.ResultCallback() {
						@Override
						public void onResult(CalcUtil.ArgBundle<Object>args) {
							try {
								if((boolean)getListItem(args, 0)){
									showInterstitialAd();
								}
								CalcUtil.DelayedTask dialogTask = new CalcUtil.DelayedTask();
								dialogTask.callback = new CalcUtil.ResultCallback() {
									@Override
									public void onResult(CalcUtil.ArgBundle<Object> adArgs) {
										try {
											CalcUtil.InputDialog jeonseDialog = new CalcUtil.InputDialog(appState.context, R.drawable.papermoney);

											jeonseDialog.positiveCallback = new CalcUtil.ResultCallback() {
												@Override
												public void onResult(CalcUtil.ArgBundle<Object> inputArgs) {
													try {
														// Step 1: the jeonse is typed in 만원, turned into won
														// (sjeonse) and echoed with separators and Korean
														// units.
														String jeonse = CalcUtil.keepDigitsAndDots((String) inputArgs.get(0));

														String sjeonse = manwonToWonString(jeonse);
														String csjeonse = CalcUtil.formatThousands(sjeonse);
														long ljeonse = CalcUtil.parseLongSafe(sjeonse);
														String skjeonse = formatKoreanWon(ljeonse);

														if (loadingDialog != null) {
															loadingDialog.dismiss();
															loadingDialog = null;
														}

														loadingDialog = new AdPopup(context);
														View[] views = new View[3];
														// Step 2 dialog: a percent field, the next-step
														// button and the guide text. collectInputs later
														// returns the field's text at index 0.
														views[0] = viewFactory.createEditText(" [ 비율 입력 칸 ]");
														CalcUtil.ButtonHolder nextOption = new CalcUtil.ButtonHolder(context, "다음 단계");
														nextOption.setClickListener();
														nextOption.binding = new CalcUtil.ClickBinding();
														nextOption.binding.args = new CalcUtil.ArgBundle<Object>();
														// the input list is reused to carry the jeonse amount into the next step
														inputArgs.clear();
														inputArgs.setAt(0, sjeonse);
														nextOption.binding.args.setAt(0, inputArgs);
														nextOption.binding.listener = new CalcUtil.TouchListener() {
															@Override
															public void onTouchEvent(CalcUtil.ArgBundle<Object> clickArgs) {
																try {
																	CalcUtil.ArgBundle<Object> rentArgs = (CalcUtil.ArgBundle<Object>) clickArgs.get(0);
																	// The percent is read before loadingDialog is
																	// dismissed and set to null, because this field is
																	// how the handler reaches the dialog's inputs.
																	CalcUtil.ArgBundle<Object> inputargs = loadingDialog.collectInputs();
																	if (loadingDialog != null) {
																		loadingDialog.dismiss();
																		loadingDialog = null;
																	}
																	String percentInput = CalcUtil.keepDigitsAndDots((String) inputargs.get(0));

																	CalcUtil.InputDialog depositDialog = new CalcUtil.InputDialog(appState.context, R.drawable.papermoney);
																	// extraData reuses the same bundle, which now holds
																	// [jeonse won, percent text]. The deposit step
																	// appends the deposit, so the result step finds
																	// [jeonse, percent, deposit].
																	depositDialog.extraData = rentArgs;
																	depositDialog.extraData.add(percentInput);

																	depositDialog.positiveCallback = new CalcUtil.ResultCallback() {
																		@Override
																		public void onResult(CalcUtil.ArgBundle<Object> depositArgs) {
																			try {
																				String deposit = CalcUtil.keepDigitsAndDots((String) depositArgs.get(0));

																				String sdeposit = manwonToWonString(deposit);
																				String csdeposit = CalcUtil.formatThousands(sdeposit);
																				long ldeposit = CalcUtil.parseLongSafe(sdeposit);
																				String skdeposit = formatKoreanWon(ldeposit);

																				// Index 1 of the dialog result is the extraData
																				// bundle set above, the same object as rentArgs.
																				CalcUtil.ArgBundle<Object> rentargs = (CalcUtil.ArgBundle<Object>) depositArgs.getNonNull(1);
																				rentargs.add(sdeposit);

																				String guide = "월세보증금: " + csdeposit + "원\n(약 " + skdeposit + ")을 입력하셨습니다.";
																				// This warns but does not stop the flow. The result
																				// step clamps the deposit to appliedJeonseWon instead.
																				if (ldeposit > appliedJeonseWon) {
																					guide += "\n잘못된 값 입력됨: 월세로 돌릴 보증금은 계산에 적용할 전세금(" + CalcUtil.formatThousands("" + appliedJeonseWon) + "원)보다 높을 수 없습니다.\n잘못된 결과값이 도출되므로 취소하고 처음부터 다시 진행해주세요.";
																				}

																				// The suggested annual rate is the base rate plus
																				// 3.5. The base rate is customRate when positive,
																				// otherwise infoLines[0] when it parses above 0
																				// (which is also cached in customRate), otherwise
																				// defaultRate. With defaultRate 1.5 the suggestion
																				// is 5.0.
																				String suggestedRate;
																				if (customRate > 0) {
																					suggestedRate = "" + ((customRate) + 3.5f);
																				} else if (infoLines == null) {
																					suggestedRate = "" + ((defaultRate) + 3.5f);
																				} else {
																					if (CalcUtil.isNotEmpty(infoLines[0])) {
																						float parsedRate = CalcUtil.parseFloatSafe(infoLines[0]);
																						if (parsedRate > 0) {
																							customRate = parsedRate;
																							suggestedRate = "" + ((customRate) + 3.5f);
																						} else {
																							suggestedRate = "" + ((defaultRate) + 3.5f);
																						}
																					} else {
																						suggestedRate = "" + ((defaultRate) + 3.5f);
																					}
																				}

																				if (loadingDialog != null) {
																					loadingDialog.dismiss();
																					loadingDialog = null;
																				}
																				loadingDialog = new AdPopup(context);
																				View[] rateViews = new View[4];
																				rateViews[0] = viewFactory.createEditText(" [ 산정률 입력 칸 ]");
																				CalcUtil.ButtonHolder resultOption = new CalcUtil.ButtonHolder(context, "결과 보기");
																				resultOption.setClickListener();
																				resultOption.binding = new CalcUtil.ClickBinding();
																				resultOption.binding.args = new CalcUtil.ArgBundle<Object>();
																				resultOption.binding.args.setAt(0, rentargs);
																				resultOption.binding.listener = new CalcUtil.TouchListener() {
																					@Override
																					public void onTouchEvent(CalcUtil.ArgBundle<Object> clickArgs) {
																						try {
																							CalcUtil.ArgBundle<Object> args = (CalcUtil.ArgBundle<Object>) clickArgs.get(0);
																							// The rate field is read before the shared dialog is
																							// dismissed and cleared, for the same reason as in
																							// step 2.
																							CalcUtil.ArgBundle<Object> inputargs = loadingDialog.collectInputs();

																							if (loadingDialog != null) {
																								loadingDialog.dismiss();
																								loadingDialog = null;
																							}
																							String rateInput = CalcUtil.keepDigitsAndDots((String) inputargs.get(0));
																							String jeonse = (String) args.get(0);
																							String percentText = (String) args.get(1);
																							String deposit = (String) args.get(2);

																							long ljeonse = CalcUtil.parseLongSafe(jeonse);

																							double dpercent = CalcUtil.parseDoubleSafe(percentText);

																							// The percent is clamped again here. Below 1 becomes
																							// 80 and above 100 becomes 100, so an entry of 0.5
																							// is treated as 80%.
																							if (dpercent < 1) {
																								dpercent = 80.0;
																							} else if (dpercent > 100) {
																								dpercent = 100.0;
																							}
																							double ratio = dpercent / 100.0;

																							long ldeposit = CalcUtil.parseLongSafe(deposit);

																							// The deposit is clamped to the applied jeonse from
																							// step 2, and the displayed deposit text follows the
																							// clamped value.
																							if (ldeposit > appliedJeonseWon) {
																								ldeposit = appliedJeonseWon;
																								deposit = "" + ldeposit;
																							}

																							String cjeonse = CalcUtil.formatThousands(jeonse);
																							String cdeposit = CalcUtil.formatThousands(deposit);

																							// The applied jeonse is recomputed from the clamped
																							// percent. It equals appliedJeonseWon whenever the
																							// entered percent was between 1 and 100.
																							final long appliedJeonse = (long) (ljeonse * ratio);

																							float annualRate;
																							// An empty rate field uses the same
																							// base-rate-plus-3.5 rule as the suggestion shown in
																							// the prompt.
																							if (CalcUtil.isNullOrEmpty(rateInput)) {
																								annualRate = (customRate > 0 ? customRate : defaultRate) + 3.5f;
																							} else {
																								annualRate = CalcUtil.parseFloatSafe(rateInput);
																							}

																							// Monthly rent is (applied jeonse − deposit) ×
																							// annual rate ÷ 12, truncated to won. For example, a
																							// jeonse of 300,000,000 at 80% is 240,000,000, and
																							// with a 40,000,000 deposit at 5% the rent is
																							// 200,000,000 × 0.05 ÷ 12, about 833,333. The
																							// calculation is done in float, so large amounts are
																							// approximate.
																							String monthlyRent = CalcUtil.formatThousands("" + (long) ((appliedJeonse - ldeposit) * (annualRate / 100.0f) / 12.0f));

																							String text = "입력한 전세보증금:\n" + cjeonse + "원\n입력한 전세보증금 비율: " + dpercent + "%\n계산에 적용한 전세금:\n" + CalcUtil.formatThousands("" + appliedJeonse) + "원\n월세에 대한 보증금:\n" + cdeposit + "원\n입력한 연이율:" + annualRate + "%\n\n*전환된 월차임(월세):\n" + monthlyRent + "원";

																							AdPopup resultPopup = new AdPopup(context);
																							View[] resultViews = new View[3];
																							resultViews[0] = viewFactory.createTextView(text);
																							CalcUtil.ButtonHolder copyOption = new CalcUtil.ButtonHolder(context, "위 내용 클립보드로 복사");
																							copyOption.setClickListener();
																							copyOption.binding = new CalcUtil.ClickBinding();
																							copyOption.binding.args = new CalcUtil.ArgBundle<Object>();
																							copyOption.binding.args.setAt(0, text);
																							copyOption.binding.listener = new CalcUtil.TouchListener() {
																								@Override
																								public void onTouchEvent(CalcUtil.ArgBundle<Object> clickArgs) {
																									try {
																										String text = (String) getListItem(clickArgs, 0);
																										new ClipboardHelper(appState.context).copyToClipboard(text);
																										new AlertDialogHelper(appState.context).showMessage("클립보드로 복사 되었습니다. 사용할 곳에서 붙여넣기 하세요.");
																									} catch (Exception ex) {
																										ex.printStackTrace();
																									}
																								}
																							};
																							resultViews[1] = copyOption.button;
																							LinearLayout layout = new LinearLayout(context);
																							EditText edittext = viewFactory.createEditText("[ 옵션: 저장 이름 입력 ]");
																							CalcUtil.ButtonHolder saveOption = new CalcUtil.ButtonHolder(context, "저장");
																							saveOption.setClickListener();
																							saveOption.binding = new CalcUtil.ClickBinding();
																							saveOption.binding.args = new CalcUtil.ArgBundle<Object>();
																							saveOption.binding.args.setAt(0, text);
																							saveOption.binding.args.setAt(1, edittext);
																							saveOption.binding.listener = new CalcUtil.TouchListener() {
																								@Override
																								public void onTouchEvent(CalcUtil.ArgBundle<Object> clickArgs) {
																									try {
																										String text = (String) getListItem(clickArgs, 0);
																										String filename = CalcUtil.getEditTextString((EditText) getListItem(clickArgs, 1));
																										saveResultFile(filename, text);
																									} catch (Exception ex) {
																										ex.printStackTrace();
																									}
																								}
																							};
																							layout.addView(saveOption.button);
																							layout.addView(edittext);
																							resultViews[2] = layout;
																							resultPopup.showDialog(true, 0, "[결과]", "[ 닫 기 ]", null, null, resultViews);
																						} catch (Exception ex) {
																							ex.printStackTrace();
																						}
																					}
																				};
																				rateViews[1] = resultOption.button;
																				// The prompt joins the deposit guide, getRateNotice
																				// and the default rate that an empty entry will use.
																				rateViews[2] = viewFactory.createTextView(guide + "\n\n" + getRateNotice() + "\n산정률을 연이율로 입력해 주세요(예: 연5%일 경우, 숫자 '5'만 입력)" + "\n아무것도 입력하지 않으면 기본값으로 [연" + suggestedRate + "%]가 적용됩니다.");
																				CalcUtil.ButtonHolder searchOption = new CalcUtil.ButtonHolder(context, "기준금리 검색");
																				searchOption.setClickListener();
																				searchOption.binding = new CalcUtil.ClickBinding();
																				searchOption.binding.listener = new CalcUtil.TouchListener() {
																					@Override
																					public void onTouchEvent(CalcUtil.ArgBundle<Object> clickArgs) {
																						try {
																							// Opens a web search for the base rate, so the user
																							// can look up the current figure.
																							context.webSearch("기준금리");
																						} catch (Exception ex) {
																							ex.printStackTrace();
																						}
																					}
																				};
																				rateViews[3] = searchOption.button;
																				loadingDialog.showDialog(true, R.drawable.year_rate, "월차임 전환시 산정률 입력", "취 소", null, null, rateViews);
																			} catch (Exception ex) {
																				ex.printStackTrace();
																			}
																		}
																	};

																	double percent;
																	String percentNote = new String();
																	// Prepares the deposit dialog. An empty percent
																	// means 80, a value above 100 is cut to 100, and
																	// percentNote says which case applied.
																	if (CalcUtil.isNullOrEmpty(percentInput)) {
																		percentNote = percentNote.concat("입력값이 없어서 기본값 80.0%로 설정하였습니다");
																		percent = 80.0;
																	} else {
																		percent = CalcUtil.parseDoubleSafe(percentInput);
																		if (percent > 100.0) {
																			percentNote += percent + "%를 입력하셨습니다.";
																			percentNote += "\n이 값은 100%를 넘길수 없습니다.";
																			percentNote += " 따라서 100.0%로 자동 조정하였습니다";
																			percent = 100.0;
																		} else {
																			percentNote += percent + "%를 입력하셨습니다.";
																		}
																	}
																	String jeonseWon = (String) rentArgs.get(0);
																	long ljeonseWon = CalcUtil.parseLongSafe(jeonseWon);
																	double ratio = percent / 100.0;
																	// appliedJeonseWon holds the applied
																	// jeonse in won, which is the entered jeonse times
																	// the chosen percent. For example, 300,000,000 × 0.8
																	// = 240,000,000. The deposit check and the final
																	// rent formula further down both read this value, so
																	// this line must run before the deposit dialog can
																	// be confirmed.
																	appliedJeonseWon = (long) (ljeonseWon * ratio);

																	String message = percentNote + "\n\n" + CalcUtil.formatThousands(jeonseWon) + "원(약 " + formatKoreanWon(ljeonseWon) + ")의 " + percent + "%인\n" + CalcUtil.formatThousands("" + appliedJeonseWon) + "원(약 " + formatKoreanWon(appliedJeonseWon) + ")이 계산에 적용됩니다\n\n월세에 대한 보증금을 입력해 주세요\n단위: 만원";
																	// The deposit dialog carries rentArgs, so its
																	// callback continues the flow with all three
																	// amounts.
																	depositDialog.show(" ", message, "<다음 단계>", "취 소");
																	setNumericInputType(depositDialog.inputField.getEditText());

																	CalcUtil.DelayedTask keyboardTask = new CalcUtil.DelayedTask();
																	keyboardTask.args = new CalcUtil.ArgBundle<Object>();
																	keyboardTask.args.add(depositDialog);
																	keyboardTask.callback = new CalcUtil.ResultCallback() {
																		@Override
																		public void onResult(CalcUtil.ArgBundle<Object> clickArgs) {
																			try {
																				CalcUtil.InputDialog inputDialog = (CalcUtil.InputDialog) clickArgs.get(0);
																				context.toggleKeyboard(inputDialog.inputField.getEditText());
																			} catch (Exception ex) {
																				ex.printStackTrace();
																			}
																		}
																	};
																	keyboardTask.run(500);
																} catch (Exception ex) {
																	ex.printStackTrace();
																}
															}
														};
														views[1] = nextOption.button;

														String guide = "전세보증금 " + csjeonse + "원\n" + "(약 " + skjeonse + ")" + "을 입력하셨습니다.\n" + "\n" + "전세보증금에서 몇%를 계산에 적용할지 입력합니다.\n" + "(예: 만약 전세보증금의 90%를 계산에 적용하려면 숫자 \"90\"만 입력" + ")" + "\n" +
																"이 비율은 시기나 지역마다 차이가 있습니다.\n" + "보통 80%~90%사이로 계산합니다." + "\n" + "아무것도 입력하지 않으면\n[기본값 80%]가 적용됩니다.";
														views[2] = viewFactory.createTextView(guide);
														// The percent dialog is stored in loadingDialog,
														// which the next-step handler reads back.
														loadingDialog.showDialog(true, R.drawable.charter_rate, "전세보증금 비율 설정", "취소", null, null, views);
													} catch (Exception ex) {
														ex.printStackTrace();
													}
												}
											};

											// First dialog of the flow. The keyboard is toggled
											// 500 ms later, once the dialog is up.
											jeonseDialog.show("전세→월세 or 반전세", "전세금을 입력해 주세요\n단위: 만원", "<다음 단계>", "취 소");
											setNumericInputType(jeonseDialog.inputField.getEditText());
											CalcUtil.DelayedTask keyboardTask = new CalcUtil.DelayedTask();
											keyboardTask.args = new CalcUtil.ArgBundle<Object>();
											keyboardTask.args.setAt(0, jeonseDialog);
											keyboardTask.callback = new CalcUtil.ResultCallback() {
												@Override
												public void onResult(CalcUtil.ArgBundle<Object> clickArgs) {
													try {
														CalcUtil.InputDialog inputDialog = (CalcUtil.InputDialog) clickArgs.get(0);
														context.toggleKeyboard(inputDialog.inputField.getEditText());
													} catch (Exception ex) {
														ex.printStackTrace();
													}
												}
											};
											keyboardTask.run(500);
										} catch (Exception ex) {
											ex.printStackTrace();

										} finally {
											// The ad notice from shouldShowAd is closed whether or
											// not the first dialog opened.
											if (progressDialog != null) {
												progressDialog.dismiss();
												progressDialog = null;
											}
										}
									}
								};
								dialogTask.run(2000);
							} catch (Exception ex) {
								showError(ex);
							}
						}
					};
					adTask.run(animDelayMillis);
				}catch (Exception ex){
					ex.printStackTrace();
				}
			}
		};

		buttonGroup.addChildDeeper(jeonseToWolseButton);
		primaryItems.add(jeonseToWolseButton);
		secondaryItems.add(jeonseToWolseButton);


		// Same size as the 전세→월세 button, left-aligned with the sale button and at the same height.
		wolseToJeonseButton=new SpriteLib.TreeSprite(R.drawable.btn_light_purple, jeonseToWolseButton.getWidth(), jeonseToWolseButton.getHeight(), 1, 1, null);
		wolseToJeonseButton.moveTo(saleButton.getLeft(), jeonseToWolseButton.getTop());
		wolseToJeonseButton.initPaintScaled(4.0f, Color.WHITE);
		wolseToJeonseButton.textLines=new CalcUtil.ItemList("월세→전세");
		wolseToJeonseButton.centerText();
		wolseToJeonseButton.touchHandler = new CalcUtil.ClickBinding();
		wolseToJeonseButton.touchHandler.listener = new CalcUtil.TouchListener(){

				@Override
				public void onTouchEvent(CalcUtil.ArgBundle<Object> clickArgs) {
					try {
						final boolean isShowAd=shouldShowAd();
						CalcUtil.DelayedTask adTask = new CalcUtil.DelayedTask();
						adTask.args=new CalcUtil.ArgBundle<Object>();
						adTask.args.setAt(0, isShowAd);
						adTask.callback=new CalcUtil.ResultCallback() {
							@Override
							public void onResult(CalcUtil.ArgBundle<Object>args) {
								try {
									if((boolean)getListItem(args, 0)){
										showInterstitialAd();
									}
									CalcUtil.DelayedTask dialogTask = new CalcUtil.DelayedTask();
									dialogTask.callback = new CalcUtil.ResultCallback() {
										@Override
										public void onResult(CalcUtil.ArgBundle<Object> adArgs) {
											try {

												CalcUtil.InputDialog wolseDialog = new CalcUtil.InputDialog(appState.context, R.drawable.papermoney);
												wolseDialog.positiveCallback = new CalcUtil.ResultCallback(){

				@Override
				public void onResult(CalcUtil.ArgBundle<Object> args) {
					try {
						// Step 1: the monthly rent is typed in 만원, turned into won and carried on
						// as extraData index 0.
						String wolse = CalcUtil.keepDigitsAndDots((String) args.get(0));

						String swolse = manwonToWonString(wolse);

						CalcUtil.InputDialog depositDialog = new CalcUtil.InputDialog(appState.context, R.drawable.papermoney);
						depositDialog.extraData = new CalcUtil.ArgBundle<Object>();
						depositDialog.extraData.add(swolse);

						depositDialog.positiveCallback = new CalcUtil.ResultCallback() {

							@Override
							public void onResult(CalcUtil.ArgBundle<Object> args) {
								try {
									String deposit = CalcUtil.keepDigitsAndDots((String) args.get(0));

									String sdeposit = manwonToWonString(deposit);

									// Index 1 of the result is extraData, [rent won], and the
									// deposit in won is appended as index 1 of that bundle.
									CalcUtil.ArgBundle<Object> rentArgs = (CalcUtil.ArgBundle<Object>) args.get(1);
									rentArgs.add(sdeposit);

									// Same base-rate choice as in the other flow: customRate, then
									// a positive infoLines[0] (cached), then defaultRate.
									float rate;
									if (customRate > 0) {
										rate = customRate;
									} else if (infoLines == null) {
										rate = defaultRate;
									} else {
										if (CalcUtil.isNotEmpty(infoLines[0])) {
											float parsedRate = CalcUtil.parseFloatSafe(infoLines[0]);
											if (parsedRate > 0) {
												customRate = parsedRate;
												rate = customRate;
											} else {
												rate = defaultRate;
											}
										} else {
											rate = defaultRate;
										}
									}

									float suggestedRate = rate + 3.5f;

									long ldeposit = CalcUtil.parseLongSafe(sdeposit);

									if (loadingDialog != null) {
										loadingDialog.dismiss();
										loadingDialog = null;
									}
									loadingDialog = new AdPopup(context);

									View[] views = new View[4];
									views[0] = viewFactory.createEditText(" [ 전환 요율 입력 칸 ]");
									CalcUtil.ButtonHolder resultOption = new CalcUtil.ButtonHolder(context, "결과 보기");
									resultOption.setClickListener();
									resultOption.binding = new CalcUtil.ClickBinding();
									resultOption.binding.args = new CalcUtil.ArgBundle<Object>();
									resultOption.binding.args.setAt(0, rentArgs);
									resultOption.binding.listener = new CalcUtil.TouchListener(){

										@Override
										public void onTouchEvent(CalcUtil.ArgBundle<Object> clickArgs) {
											try {
												CalcUtil.ArgBundle<Object> rentArgs=(CalcUtil.ArgBundle<Object>) clickArgs.get(0);

												// The rate field is read from the shared dialog
												// before that dialog is dismissed and cleared.
												CalcUtil.ArgBundle<Object> args=loadingDialog.collectInputs();
												loadingDialog.dismiss();
												loadingDialog = null;

												String rateInput=CalcUtil.keepDigitsAndDots((String)args.get(0));
												float annualRate;
												if (CalcUtil.isNullOrEmpty(rateInput)){
													annualRate = (customRate > 0 ? customRate : defaultRate) + 3.5f;
												} else {
													annualRate = CalcUtil.parseFloatSafe(rateInput);
												}

												float ratio = annualRate / 100.0f;

												String swolse=(String) rentArgs.get(0);
												String sdeposit = (String) rentArgs.get(1);

												// Jeonse is monthly rent × 12 ÷ annual rate, plus
												// the deposit. For example, a rent of 1,000,000 and
												// a deposit of 100,000,000 at 5% give 12,000,000 ÷
												// 0.05 + 100,000,000, about 340,000,000. The
												// division is done in float.
												long ljeonse = ((long) (CalcUtil.parseLongSafe(swolse) * 12L / ratio)) + CalcUtil.parseLongSafe(sdeposit);

												String text="입력한 월세: "+CalcUtil.formatThousands(swolse)+"원\n"+
												"입력한 보증금: "+CalcUtil.formatThousands(sdeposit)+"원\n"+
												"입력한 전환 요율: "+annualRate+"%\n"+
												"\n"+
												"* 전환된 전세금: "+CalcUtil.formatThousands(""+ljeonse)+"원";

												AdPopup resultPopup = new AdPopup(context);
												View[] resultViews = new View[3];
												resultViews[0] = viewFactory.createTextView(text);
												CalcUtil.ButtonHolder copyOption = new CalcUtil.ButtonHolder(context, "위 내용 클립보드로 복사");
												copyOption.setClickListener();
												copyOption.binding=new CalcUtil.ClickBinding();
												copyOption.binding.args=new CalcUtil.ArgBundle<Object>();
												copyOption.binding.args.setAt(0, text);
												copyOption.binding.listener= new CalcUtil.TouchListener(){
													@Override
													public void onTouchEvent(CalcUtil.ArgBundle<Object> clickArgs) {
														try {
															String text = (String) getListItem(clickArgs, 0);
															new ClipboardHelper(appState.context).copyToClipboard(text);
															new AlertDialogHelper(appState.context)
															.showMessage("클립보드로 복사 되었습니다. 사용할 곳에서 붙여넣기 하세요.");

														} catch (Exception ex) {
															ex.printStackTrace();
														}
													}
												};
												resultViews[1] = copyOption.button;
												LinearLayout layout = new LinearLayout(context);
												EditText edittext=viewFactory.createEditText(" [ 옵션: 저장 이름 입력 ]");
												CalcUtil.ButtonHolder saveOption = new CalcUtil.ButtonHolder(context, "저장");
												saveOption.setClickListener();
												saveOption.binding=new CalcUtil.ClickBinding();
												saveOption.binding.args=new CalcUtil.ArgBundle<Object>();
												saveOption.binding.args.setAt(0, text);
												saveOption.binding.args.setAt(1, edittext);
												saveOption.binding.listener= new CalcUtil.TouchListener(){
													@Override
													public void onTouchEvent(CalcUtil.ArgBundle<Object> clickArgs) {
														try {
															String text=(String) getListItem(clickArgs, 0);
															String filename=CalcUtil.getEditTextString((EditText) getListItem(clickArgs, 1));
															saveResultFile(filename, text);
														} catch (Exception ex) {
															ex.printStackTrace();
														}
													}
												};
												layout.addView(saveOption.button);
												layout.addView(edittext);
												resultViews[2] = layout;
												resultPopup.showDialog(true, 0, "[결과]", "[ 닫 기 ]", null, null, resultViews);
											} catch (Exception ex) {
												ex.printStackTrace();
											}
										}
									};
									views[1] = resultOption.button;
									// The prompt repeats the deposit and shows getRateNotice and
									// the rate that an empty entry will use.
									views[2] = viewFactory.createTextView(
										"보증금 " + CalcUtil.formatThousands(sdeposit) + "원\n(약 " + formatKoreanWon(ldeposit) + ")"
										+ "을 입력하셨습니다.\n\n"
										+ getRateNotice()
										+ "\n\n전환 요율을 입력해 주세요\n(예: 연5%일 경우, 숫자 '5'만 입력)"
										+"\n아무것도 입력하지 않으면\n기본값으로 [연"+suggestedRate+"%]가 적용됩니다.");

									CalcUtil.ButtonHolder searchOption = new CalcUtil.ButtonHolder(context, "기준금리 검색");
									searchOption.setClickListener();
									searchOption.binding=new CalcUtil.ClickBinding();
									searchOption.binding.listener= new CalcUtil.TouchListener(){
										@Override
										public void onTouchEvent(CalcUtil.ArgBundle<Object> clickArgs) {
											try {
												context.webSearch("기준금리");
											}catch (Exception ex){
												ex.printStackTrace();
											}
										}
									};
									views[3] = searchOption.button;
									// This dialog is stored in loadingDialog, where the result
									// handler reads its input back.
									loadingDialog.showDialog(false, R.drawable.year_rate, "전환 요율 입력", "취소", null, null, views);

								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						};

						depositDialog.show(" ", CalcUtil.formatThousands(swolse) + "원을 입력하셨습니다"+"\n\n보증금을 입력해 주세요\n단위: 만원",
								"<다음 단계>", "취 소");
						setNumericInputType(depositDialog.inputField.getEditText());

						CalcUtil.DelayedTask keyboardTask = new CalcUtil.DelayedTask();
						keyboardTask.args=new CalcUtil.ArgBundle<Object>();
						keyboardTask.args.add(depositDialog);
						keyboardTask.callback=new CalcUtil.ResultCallback() {
							@Override
							public void onResult(CalcUtil.ArgBundle<Object> args) {
								try {
									CalcUtil.InputDialog inputDialog=(CalcUtil.InputDialog) args.get(0);
									context.toggleKeyboard(inputDialog.inputField.getEditText());
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						};
						keyboardTask.run(500);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};

												wolseDialog.show("월세를 전세로 전환 계산", "월차임(월세)를 입력해 주세요\n단위: 만원",
														"<다음 단계>", "취소");
												setNumericInputType(wolseDialog.inputField.getEditText());

												CalcUtil.DelayedTask keyboardTask = new CalcUtil.DelayedTask();
												keyboardTask.args = new CalcUtil.ArgBundle<Object>();
												keyboardTask.args.add(wolseDialog);
												keyboardTask.callback = new CalcUtil.ResultCallback() {
													@Override
													public void onResult(CalcUtil.ArgBundle<Object> args) {
														try {
															CalcUtil.InputDialog inputDialog = (CalcUtil.InputDialog) args.get(0);
															context.toggleKeyboard(inputDialog.inputField.getEditText());
														} catch (Exception ex) {
															ex.printStackTrace();
														}
													}
												};
												keyboardTask.run(500);
											} catch (Exception ex) {
												ex.printStackTrace();

											} finally {
												if (progressDialog != null) {
													progressDialog.dismiss();
													progressDialog = null;
												}
											}
										}
									};
									dialogTask.run(2000);
								} catch (Exception ex) {
									showError(ex);
								}
							}
						};
						adTask.run(animDelayMillis);
					}catch (Exception ex){
						ex.printStackTrace();
					}
				}
			};


	buttonGroup.addChildDeeper(wolseToJeonseButton);
	primaryItems.add(wolseToJeonseButton);
	secondaryItems.add(wolseToJeonseButton);


// Area converter button, placed to the left of the 월세→전세 button with a gap of 2% of the width, 1%
// of the height lower, and its text moved 1% of the width right.
SpriteLib.TreeSprite areaUnitSprite=new SpriteLib.TreeSprite(R.drawable.floorplan, percentOf(screenWidth, 15), percentOf(screenHeight, 6));
areaUnitSprite.moveTo(wolseToJeonseButton.getLeft()-areaUnitSprite.getWidth()-percentOf(screenWidth, 2),wolseToJeonseButton.getTop()+percentOf(screenHeight, 1));
areaUnitSprite.initPaintScaled(4.0f, Color.BLACK);
areaUnitSprite.textLines=new CalcUtil.ItemList("평↔㎡");
areaUnitSprite.centerText();
areaUnitSprite.xOffset+=percentOf(screenWidth, 1);
areaUnitSprite.touchHandler = new CalcUtil.ClickBinding();
areaUnitSprite.touchHandler.listener = new CalcUtil.TouchListener() {
	@Override
	public void onTouchEvent(CalcUtil.ArgBundle<Object> clickArgs) {
		try {

			AdPopup popup = new AdPopup(context);
			View[] views = new View[5];
			// The reference image is optional. When it fails to load, the later views shift up one
			// slot.
			Bitmap bitmap = new CalcUtil.BitmapLoader().loadScaled(R.drawable.square, percentOf(screenWidth, 80), percentOf(screenHeight, 35));
			int index = 0;
			if (bitmap != null) {
				ImageView imageView = viewFactory.createBitmapImageView(bitmap);
				views[0] = imageView;
				new PhotoZoomHelper(imageView);
				index = 1;
			}
			TextView pyeongResult = viewFactory.createTextView("");
			views[index++] = pyeongResult;
			CalcUtil.TextInputField pyeongInput = new CalcUtil.TextInputField(context, " [ 평 ]");
			// On every text change, args index 0 holds the current text and index 1 the result
			// view stored here.
			pyeongInput.attachTextChangeListener();
			pyeongInput.textChangeBinding = new CalcUtil.ClickBinding();
			pyeongInput.textChangeBinding.args = new CalcUtil.ArgBundle<Object>();
			pyeongInput.textChangeBinding.args.setAt(1, pyeongResult);
			pyeongInput.textChangeBinding.listener = new CalcUtil.TouchListener() {
				@Override
				public void onTouchEvent(CalcUtil.ArgBundle<Object> clickArgs) {
					try {
						String inputp = (String) clickArgs.get(0);
						TextView textView = (TextView) clickArgs.get(1);

						if (textView != null) {
							inputp = CalcUtil.keepDigitsAndDots(inputp);
							if (CalcUtil.isNotEmpty(inputp)) {
								float pyeong = CalcUtil.parseFloatSafe(inputp);
								if (pyeong >= 0) {
									// 1 평 is taken as 3.3058 ㎡, so 25 평 shows 82.645㎡ ≒ 83㎡.
									float squareMeters = pyeong * 3.3058f;
									textView.setText(squareMeters + "㎡ ≒ " + roundToInt(squareMeters) + "㎡");
								}
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};
			views[index++] = pyeongInput.editText;
			// The ㎡ result and ㎡ input take the next two slots. With the image the five slots are
			// image, 평 result, 평 input, ㎡ result and ㎡ input; without it the last slot stays null.
			TextView squareMeterResult = (TextView) (views[index] = viewFactory.createTextView(""));
			CalcUtil.TextInputField squareMeterInput = new CalcUtil.TextInputField(context, " [ ㎡ ]");
			squareMeterInput.attachTextChangeListener();
			squareMeterInput.textChangeBinding = new CalcUtil.ClickBinding();
			squareMeterInput.textChangeBinding.args = new CalcUtil.ArgBundle<Object>();
			squareMeterInput.textChangeBinding.args.setAt(1, squareMeterResult);
			squareMeterInput.textChangeBinding.listener = new CalcUtil.TouchListener() {

				@Override
				public void onTouchEvent(CalcUtil.ArgBundle<Object> clickArgs) {
					try {
						String inputm = (String) clickArgs.get(0);
						TextView textView = (TextView) clickArgs.get(1);

						if (textView != null) {
							 inputm=CalcUtil.keepDigitsAndDots(inputm);
							if(CalcUtil.isNotEmpty(inputm)){
								float squareMeters=CalcUtil.parseFloatSafe(inputm);
								if(squareMeters>=0){
									// 1 ㎡ is taken as 0.3025 평, so 84 ㎡ shows 25.41평 ≒ 25평.
									float pyeong=squareMeters*0.3025f;
									textView.setText(pyeong+"평 ≒ "+roundToInt(pyeong)+"평");
								}
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};
			views[index + 1] = squareMeterInput.editText;
			popup.showDialog(false, 0, null, "[ 닫 기 ]", null, null, views);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
};



buttonGroup.addChildUnique(areaUnitSprite);
primaryItems.addUnique(areaUnitSprite);
secondaryItems.addUnique(areaUnitSprite);



// Saved-results button at the left edge, 9% of the height below the top row. It opens reloadList.
SpriteLib.TreeSprite diskSprite = new SpriteLib.TreeSprite(R.drawable.disk, percentOf(screenWidth, 13), percentOf(screenHeight, 9), 1, 1, null);
		diskSprite.moveTo(percentOf(screenWidth, 2), wolseButton.animation.getBoundsBottom()+percentOf(screenHeight, 9));
		diskSprite.touchHandler = new CalcUtil.ClickBinding();
		diskSprite.touchHandler.listener = new CalcUtil.TouchListener() {
			@Override
			public void onTouchEvent(CalcUtil.ArgBundle<Object> clickArgs) {
				try {
					reloadList();

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		buttonGroup.addChildDeeper(diskSprite);
		primaryItems.add(diskSprite);
		secondaryItems.add(diskSprite);



logoSprite=new SpriteLib.TreeSprite(R.drawable.ad_rsitax,percentOf(screenWidth, 15),percentOf(screenHeight, 12));
		// Logo at the right edge. Tapping it opens one of two store pages, chosen by
		// context.isGooglePlayBuild.
		logoSprite.moveTo(screenWidth- logoSprite.getWidth()-percentOf(screenWidth, 1), wolseButton.animation.getBoundsBottom()+percentOf(screenHeight, 8));
        logoSprite.touchHandler = new CalcUtil.ClickBinding();
        logoSprite.touchHandler.listener = new CalcUtil.TouchListener() {


            @Override
            public void onTouchEvent(CalcUtil.ArgBundle<Object> clickArgs) {
				try {
					if (context.isGooglePlayBuild) {
						context.openUrl("https://play.google.com/store/apps/details?id=YOUR_PLAY_STORE_APP_ID");
					} else {
						context.openUrl("https://m.onestore.co.kr/mobilepoc/apps/appsDetail.omp?prodId=YOUR_ONESTORE_PRODUCT_ID");
					}
				}catch(Exception ex){ex.printStackTrace();}
            }

        };
        buttonGroup.addChildUnique(logoSprite);
        primaryItems.addUnique(logoSprite);
        secondaryItems.addUnique(logoSprite);



SpriteLib.TreeSprite counselorSprite=new SpriteLib.TreeSprite(R.drawable.counselor,percentOf(screenWidth, 10),percentOf(screenHeight, 10),1,1,null);
		// Contact button below the logo, at the left edge. openCounselor loads the phone number
		// before showing the dialog.
		counselorSprite.moveTo(percentOf(screenWidth, 2), logoSprite.animation.getBoundsBottom()+percentOf(screenHeight, 1));
        counselorSprite.touchHandler = new CalcUtil.ClickBinding();
        counselorSprite.touchHandler.listener = new CalcUtil.TouchListener() {

            @Override
            public void onTouchEvent(CalcUtil.ArgBundle<Object> clickArgs) {
				try{
					openCounselor();
					 } catch (Exception ex) {
			ex.printStackTrace();
		}
            }
        };
        buttonGroup.addChildUnique(counselorSprite);
        primaryItems.addUnique(counselorSprite);
        secondaryItems.addUnique(counselorSprite);

		// Two-cell sprite: cell 0 means sound on and cell 1 means off. soundoff.dat holds byte 1
		// after sound was turned off and is read here, so the choice survives restarts.
		soundButton = new SpriteLib.TreeSprite(R.drawable.soundonoff, percentOf(screenWidth, 18), percentOf(screenHeight, 9), 2, 1, null);
soundButton.animation.selectCell(0);
		if(CalcUtil.fileExists(appState.storagePath + "soundoff.dat")){
			if(CalcUtil.readFileByte(appState.storagePath + "soundoff.dat", 0)==1){
				soundButton.animation.selectCell(1);
				appState.soundEnabled = false;
			}
		}
soundButton.moveTo(counselorSprite.getLeft(),counselorSprite.animation.getBoundsBottom()+percentOf(screenHeight, 1));
		soundButton.touchHandler = new CalcUtil.ClickBinding();
		soundButton.touchHandler.listener = new CalcUtil.TouchListener() {
			@Override
			public void onTouchEvent(CalcUtil.ArgBundle<Object> clickArgs) {
				try {
					// The shown cell is the state. Tapping from cell 0 turns sound off and writes
					// 1, and tapping from cell 1 turns it on and writes 0.
					if (soundButton.animation.index == 0) {
						soundButton.animation.selectCell(1);
						appState.soundEnabled = false;
						new AlertDialogHelper(appState.context).showMessage("Sound OFF : 소리를 끕니다");

						CalcUtil.writeByteAtOffset((byte) 1, appState.storagePath, "soundoff.dat", 0);
					} else {
						soundButton.animation.selectCell(0);
						appState.soundEnabled = true;
						new AlertDialogHelper(appState.context).showMessage("Sound ON : 소리를 켰습니다");
						frameCount += 1;
						CalcUtil.writeByteAtOffset((byte) 0, appState.storagePath, "soundoff.dat", 0);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		buttonGroup.addChildDeeper(soundButton);
		primaryItems.add(soundButton);
		secondaryItems.add(soundButton);
		// firstRun becomes true only when firstrun.dat does not exist yet. Writing the file right
		// away keeps later launches from repeating it.
		if (!CalcUtil.fileExists(appState.storagePath + "firstrun.dat")) {
			firstRun = true;
			CalcUtil.writeByteAtOffset((byte) 1, appState.storagePath, "firstrun.dat", 0);
		}

		// Both lists are sorted once, after every sprite has been added. Sprites added later keep
		// their insertion position.
		applyDrawOrder();
		applyTouchOrder();


		context.showOverlay();
		context.showSidePanel();
		// Only built here. surfaceCreated starts it when the surface becomes available.
		renderThread = new RenderThread(holder);

		// The reference data downloads on its own thread, so initButtons returns without waiting
		// for the network.
		new Thread() {
			@Override
			public void run() {
				try {
					prepareResources();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}.start();
	} catch (Exception ex) {
		ex.printStackTrace();
	}
}




    /**
     * Builds a 17-region picker; tapping a region opens an amount dialog whose buttons run the fee
     * calculation for this deal. isSale takes precedence over isMonthly when choosing the prompt
     * and the buttons.
     */
    void showReformRateBoard(final boolean isMonthly, final boolean isSale, final String propertyType) {
        try {
            // One icon per region entry, 17 in all, in the same order as the names below.
            final CalcUtil.PageNavigator regionPager; int[] iconIds = new int[] {
                    R.drawable.btn_white, R.drawable.btn_white, R.drawable.btn_white, R.drawable.btn_white, R.drawable.btn_white,
                    R.drawable.btn_white, R.drawable.btn_white, R.drawable.btn_white, R.drawable.btn_white, R.drawable.btn_white,
                    R.drawable.btn_white, R.drawable.btn_white, R.drawable.btn_white, R.drawable.btn_white, R.drawable.btn_white,
                    R.drawable.btn_white, R.drawable.btn_white };
            CalcUtil.ArgBundle<CalcUtil.ItemList> items = new CalcUtil.ArgBundle<>();
            items.add(new CalcUtil.ItemList("서울"));
            items.add(new CalcUtil.ItemList("인천"));
            items.add(new CalcUtil.ItemList("경기도"));
            items.add(new CalcUtil.ItemList("강원도"));
            items.add(new CalcUtil.ItemList("충청북도"));
            items.add(new CalcUtil.ItemList("충청남도"));
            items.add(new CalcUtil.ItemList("대전"));
            items.add(new CalcUtil.ItemList("대구"));
            items.add(new CalcUtil.ItemList("울산"));
            items.add(new CalcUtil.ItemList("광주"));
            items.add(new CalcUtil.ItemList("전라북도"));
            items.add(new CalcUtil.ItemList("전라남도"));
            items.add(new CalcUtil.ItemList("부산"));
            items.add(new CalcUtil.ItemList("경상북도"));
            items.add(new CalcUtil.ItemList("경상남도"));
            items.add(new CalcUtil.ItemList("제주도"));
            items.add(new CalcUtil.ItemList("세종"));
            CalcUtil.TextPaintHolder paintConfig = new CalcUtil.TextPaintHolder();
            // The grid below uses 27% × 8% of the screen per cell. For example, a 1080×1920 screen
            // gives 291×153 pixels, since percentOf truncates.
            paintConfig.createPaint(screenWidth, 6, Color.BLACK, true); regionPager = new CalcUtil.PageNavigator(R.drawable.board_month_rent,
                    0, 0, iconIds, items, paintConfig, percentOf(screenWidth, 27), percentOf(screenHeight, 8),
                    primaryItems, secondaryItems); regionPager.setTouchListener(new CalcUtil.TouchListener() {
                @Override
                public void onTouchEvent(CalcUtil.ArgBundle<Object> touchArgs) {
                    try {
                        // The tapped sprite's first text line is the region name that
                        // computeFeeRates compares against.
                        final String region = ((SpriteLib.Sprite) getListItem(touchArgs, 0)).textLines.get(0);
                        final AdPopup alertDialog = new AdPopup(context);
                        final View[] views = new View[5];
                        // Two linked boxes: index 0 applies the reform rates and index 1 the
                        // pre-reform rates, which computeFeeRates reads as preReform.
                        final DealInfo reformChoice = new DealInfo(2, true);
                        final LinearLayout reformRow = new LinearLayout(context);
                        final CheckItem applied = new CheckItem("2021.10 개편안 적용", true);
                        reformChoice.add(applied);
                        reformRow.addView(applied.checkBox);
                        final CheckItem previous = new CheckItem("개편 이전", true);
                        reformChoice.add(previous);
                        reformRow.addView(previous.checkBox);
                        // reform2110.dat holds 1 when the pre-reform rates were chosen last time
                        if (CalcUtil.fileExists(appState.storagePath + "reform2110.dat"))
                            if (CalcUtil.readFileByte(appState.storagePath + "reform2110.dat",
                                    0) == 1) {
                                previous.setCheckedOnUi(true);
                            } else { applied.setCheckedOnUi(true); }
                        else { applied.setCheckedOnUi(true); }
                        views[0] = reformRow; CalcUtil.ButtonHolder rateTableButton = new CalcUtil.ButtonHolder(context, "2021.10 개편안 요율");
                        rateTableButton.setClickListener(); rateTableButton.binding = new CalcUtil.ClickBinding();
                        rateTableButton.binding.listener = new CalcUtil.TouchListener() {
                            @Override
                            public void onTouchEvent(CalcUtil.ArgBundle<Object> args) {
                                try {
                                    new AdPopup(context).showDialog(false, 0, null,
                                            "[ 닫 기 ]", null, null, new View[] {
                                            viewFactory.createAutoLinkTextView("* 이 앱에 적용된 개편 요율입니다.\n" +
                                                    "잘못된 사항이나 변경된 사항을 발견하시면 아래 이메일 주소로 제보 부탁드립니다.\n" +
                                                    "이메일 주소↓\nfeedback@mail.example\n\n[ 출처: 국토교통부 ]\n\n<2021.10월 부터>" +
                                                    "\n* 매매,교환 [거래금액,상한요율,한도액]\n5천만원 미만, 1천분의 6 이내, 25만원\n5천만원 이상 ~ 2억원 미만, 1천분의 5 이내, 80만원" +
                                                    "\n2억원 이상~ 9억원 미만, 1천분의 4 이내\n9억원 이상~ 12억원 미만, 1천분의 5 이내\n12억원 이상~ 15억원 미만, 1천분의 6 이내" +
                                                    "\n15억원 이상, 1천분의 7 이내" +
                                                    "\n\n* 임대차\n5천만원 미만, 1천분의 5 이내, 20만원\n5천만원 이상 ~ 1억원 미만, 1천분의 4 이내, 30만원" +
                                                    "\n1억원 이상~ 6억원 미만, 1천분의 3 이내\n6억원 이상~ 12억원 미만, 1천분의 4 이내\n12억원 이상~ 15억원 미만, 1천분의 5 이내" +
                                                    "\n15억원 이상, 1천분의 6 이내", 2) });
                                } catch (Exception x) { x.printStackTrace(); }
                            }
                        }; views[1] = rateTableButton.button; CalcUtil.DelayedTask keyboardTask;
                        // For a sale, the prompt asks for the sale price. Otherwise isMonthly
                        // picks between the monthly-rent deposit and the jeonse deposit.
                        if (isSale) {
                            views[2] = viewFactory.createTextView("매매 가격을 입력해 주세요");
                        } else {
                            if (isMonthly) {
                                views[2] = viewFactory.createTextView("보증금을 입력해 주세요");
                            } else { views[2] = viewFactory.createTextView("전세 보증금을 입력해 주세요"); }
                        }
                        // Four linked unit boxes in the order 만원, 천만원, 억, 원, matching the indexes
                        // handleAmountInput checks. 만원 is preset.
                        final DealInfo unitChoice = new DealInfo(4, true);
                        final LinearLayout unitRow = new LinearLayout(context);
                        unitRow.addView(viewFactory.createTextView("금액 단위:"));
                        final CheckItem krw = new CheckItem("만원", true);
                        krw.setCheckedOnUi(true); unitChoice.add(krw); unitRow.addView(krw.checkBox);
                        unitRow.addView(unitChoice.addCheckBox("천만원")); unitRow.addView(unitChoice.addCheckBox("억"));
                        unitRow.addView(unitChoice.addCheckBox("원")); views[3] = unitRow;
                        final EditText inputBox = viewFactory.createEditText(" [ 금액 입력 ]");
                        setNumericInputType(inputBox); views[4] = inputBox;
                        // The positive button ("[ 다음 단계 ]") runs the capped calculation. Index 0
                        // of its args is read as the typed amount, and indexes 1 to 3 are the
                        // unit, region and reform choice stored here.
                        alertDialog.positiveCallback = new CalcUtil.ClickBinding();
                        alertDialog.positiveCallback.args = new CalcUtil.ArgBundle<>();
                        alertDialog.positiveCallback.args.setAt(1, unitChoice);
                        alertDialog.positiveCallback.args.setAt(2, region); alertDialog.positiveCallback.args.setAt(3,
                                reformChoice); alertDialog.positiveCallback.listener = new CalcUtil.TouchListener() {
                            @Override
                            public void onTouchEvent(CalcUtil.ArgBundle<Object> args) {
                                try {
                                    final String amountText = (String) getListItem(args, 0);
                                    final DealInfo currencyUnit = (DealInfo) getListItem(args, 1);
                                    final String regionKey = (String) getListItem(args, 2);
                                    final DealInfo reformOption = (DealInfo) getListItem(args, 3);
                                    // The reform choice is saved as byte 0 or 1 in reform2110.dat,
                                    // so the next board presets the same box.
                                    if (reformOption.isChecked(0)) {
                                        CalcUtil.writeByteAtOffset((byte) 0, appState.storagePath,
                                                "reform2110.dat", 0);
                                    } else { CalcUtil.writeByteAtOffset((byte) 1, appState.storagePath,
                                            "reform2110.dat", 0); }
                                    handleAmountInput(reformOption, amountText, currencyUnit, regionKey, isMonthly, isSale,
                                            propertyType, false);
                                } catch (Exception x) { x.printStackTrace(); }
                            }
                        }; alertDialog.neutralCallback = new CalcUtil.ClickBinding();
                        // The neutral button ("[ 요율 협의 ]") runs the same path with isNegotiated
                        // true, so the rate is always asked for.
                        alertDialog.neutralCallback.args = new CalcUtil.ArgBundle<>();
                        alertDialog.neutralCallback.args.setAt(1, unitChoice);
                        alertDialog.neutralCallback.args.setAt(2, region); alertDialog.neutralCallback.args.setAt(3,
                                reformChoice); alertDialog.neutralCallback.listener = new CalcUtil.TouchListener() {
                            @Override
                            public void onTouchEvent(CalcUtil.ArgBundle<Object> args) {
                                try {
                                    final String amountText = (String) getListItem(args, 0);
                                    final DealInfo currencyUnit = (DealInfo) getListItem(args, 1);
                                    final String regionKey = (String) getListItem(args, 2);
                                    final DealInfo reformOption = (DealInfo) getListItem(args, 3);
                                    if (reformOption.isChecked(0)) {
                                        CalcUtil.writeByteAtOffset((byte) 0, appState.storagePath,
                                                "reform2110.dat", 0);
                                    } else { CalcUtil.writeByteAtOffset((byte) 1, appState.storagePath,
                                            "reform2110.dat", 0); }
                                    handleAmountInput(reformOption, amountText, currencyUnit, regionKey, isMonthly, isSale,
                                            propertyType, true);
                                } catch (Exception x) { x.printStackTrace(); }
                            }
                        }; if (isSale) {
                            // Monthly leases get no "[ 요율 협의 ]" button, so isNegotiated is never
                            // true for them.
                            alertDialog.showDialog(false, R.drawable.map, region + " 지역을 선택하셨습니다",
                                    "[ 다음 단계 ]", "[ 취 소 ]", "[ 요율 협의 ]", views);
                        } else if (isMonthly) {
                            alertDialog.showDialog(false, R.drawable.map, region + " 지역을 선택하셨습니다",
                                    "[ 다음 단계 ]", "[ 취 소 ]", null, views);
                        } else {
                            alertDialog.showDialog(false, R.drawable.map, region + " 지역을 선택하셨습니다",
                                    "[ 다음 단계 ]", "[ 취 소 ]", "[ 요율 협의 ]", views);
                        }
                        // show the keyboard on the amount field once the dialog is up
                        (keyboardTask = new CalcUtil.DelayedTask()).args = new CalcUtil.ArgBundle<>();
                        keyboardTask.args.setAt(0, inputBox); keyboardTask.callback = new CalcUtil.ResultCallback() {
                            @Override
                            public void onResult(CalcUtil.ArgBundle<Object> args) {
                                try {
                                    context.showKeyboard((EditText) getListItem(args, 0));
                                } catch (Exception x) { x.printStackTrace(); }
                            }
                        }; keyboardTask.run(500L); regionPager.release();
                    } catch (Exception x) { x.printStackTrace(); }
                }
            }); regionPager.setItemsPerRow(3); regionPager.setPageSpan(17);
            // Pager layout: 3 items per row, all 17 items on one page, at 2%,10% with a size of 95% x 75%
            // of the screen. This must be configured after the touch listener is set.
            regionPager.setItemSpaceX(percentOf(screenWidth, 3)); regionPager.setItemSpaceY(percentOf(screenHeight,
                    2)); regionPager.setMarginX(percentOf(screenWidth, 5)); regionPager.buildPager(percentOf(
                            screenWidth, 2), percentOf(screenHeight, 10), percentOf(
                            screenWidth, 95), percentOf(screenHeight, 75));
        } catch (Exception e) { e.printStackTrace(); }
    }


    // Asks for the per-mille rate when the legal cap applies, otherwise shows the result directly.
    void showFeeDialog(DealInfo dealInfo, ArgBundle<Object> rentArgs, boolean isMonthly, String rawInput, boolean isSale, String propertyType, String region, boolean isNegotiated) {
        try {
            long rentAmount = 0L;
            String rentText = null;
            String priceText;
            if (isMonthly) {
                // For a monthly deal, rentArgs is the rent dialog's result: index 0 is the typed
                // rent in 만원 and index 1 is the extraData bundle holding the deposit in won.
                String rentInput = (String) rentArgs.getNonNull(0);
                ArgBundle<Object> depositArgs = (ArgBundle<Object>) rentArgs.getNonNull(1);
                priceText = (String) depositArgs.getNonNull(0);
                // The rent, decimal point kept, is scaled by 10000 and passed back through
                // keepDigits before becoming the long rentAmount; rentText keeps this
                // text so the dialog and showBrokerageInfo both receive it.
                rentText = CalcUtil.keepDigits("" + Math.round(CalcUtil.parseDoubleSafe(CalcUtil.keepDigitsAndDots(rentInput)) * 10000));
                rentAmount = CalcUtil.parseLongSafe(rentText);
            } else {
                priceText = rawInput;
            }
            long priceAmount = CalcUtil.parseLongSafe(priceText);
            // In the monthly-rent case the amount passed on is priceAmount plus rentAmount times 100, so
            // both parts reach computeFeeRates as one figure; otherwise the parsed input is passed
            // as it is.
            ArgBundle<Object> feeRates = computeFeeRates(dealInfo, isSale, isMonthly, priceAmount, rentAmount, isMonthly ? priceAmount + rentAmount * 100L : priceAmount, propertyType, region);
            // The result holds [amount, negotiable flag, rate, cap]. The amount can differ from
            // the one passed in, because computeFeeRates converts small monthly leases.
            long dealAmount = (Long) feeRates.getNonNull(0);
            boolean negotiable = (Boolean) feeRates.getNonNull(1);
            double feeRate = (Double) feeRates.getNonNull(2);
            long maxFee = (Long) feeRates.getNonNull(3);
            // The capped rate in thousandths is 9 when isSale is set and 8 otherwise; the
            // dialog text, the default input and the over-cap check all use this one value.
            int maxLawFeeRate = isSale ? 9 : 8;
            // isNegotiated forces the rate prompt even when computeFeeRates reported no cap, so
            // a negotiated rate is always asked for on that path.
            if (isNegotiated) {
                negotiable = true;
            }
            // When negotiable, the prompt stores [price, rent, amount, cap] at args index 1, and
            // the typed rate is read from index 0. This is the layout runCalculation expects.
            if (negotiable) {
                AdPopup dialog = new AdPopup(context);
                View[] containerView = new View[2];
                dialog.positiveCallback = new ClickBinding();
                dialog.positiveCallback.args = new ArgBundle<>();
                ArgBundle<Object> dealArgs = new ArgBundle<>();
                dealArgs.setAt(0, priceText);
                dealArgs.setAt(1, rentText);
                dealArgs.setAt(2, dealAmount);
                String dialogTitle = "토지 또는 상가 상한요율 정하기";
                TextView textView;
                if (isSale) {
                    dealArgs.setAt(3, maxLawFeeRate);
                    // "토지상가" is the value classifyPropertyType returns for land or shop text.
                    if (CalcUtil.equalsNonNull(propertyType, "토지상가")) {
                        textView = viewFactory.createTextView("토지 또는 상가일 경우 상한요율 1천분의 "
                                + maxLawFeeRate
                                + "이내에서 개업공인중개사가 정한 상한요율 이내에서 중개의뢰인과 개업공인중개사가 서로 협의하여 결정하여야 합니다.\n계산할 요율을 직접 입력해 주세요.\n1천분의 몇으로 계산할지 숫자 1개만 입력해 주세요.\n1천분의 ?");
                    } else if (!isNegotiated) {
                        textView = viewFactory.createTextView("거래금액이 9억원 이상일 경우 상한요율 1천분의 "
                                + maxLawFeeRate
                                + "이내에서 개업공인중개사가 정한 상한요율 이내에서 중개의뢰인과 개업공인중개사가 서로 협의하여 결정하여야 합니다.\n계산할 요율을 직접 입력해 주세요.\n아무것도 입력하지 않으면 기본값 "
                                + maxLawFeeRate
                                + "로 계산됩니다.\n1천분의 몇으로 계산할지 숫자 1개만 입력해 주세요.\n1천분의 ?");
                        dialogTitle = "거래금액 9억원 초과!";
                    } else {
                        textView = viewFactory.createTextView("1천분의 " + maxLawFeeRate + "이내에서 개업공인중개사가 정한 상한요율 이내에서 중개의뢰인과 개업공인중개사가 서로 협의하여 결정하여야 합니다.\n계산할 요율을 직접 입력해 주세요.\n1천분의 몇으로 계산할지 숫자 1개만 입력해 주세요.\n1천분의 ?");
                        dialogTitle = "요율 협의";
                    }
                } else {
                    if (!isNegotiated) {
                        if (CalcUtil.equalsNonNull(propertyType, "오피스텔")) {
                            dealArgs.setAt(3, maxLawFeeRate);
                            textView = viewFactory.createTextView("거래금액이 6억원 이상일 경우 상한요율 1천분의 " + maxLawFeeRate + "이내에서 개업공인중개사가 정한 상한요율 이내에서 중개의뢰인과 개업공인중개사가 서로 협의하여 결정하여야 합니다.\n계산할 요율을 직접 입력해 주세요.\n1천분의 몇으로 계산할지 숫자 1개만 입력해 주세요.\n1천분의 ?");
                            dialogTitle = "거래금액 6억원 초과!";
                        } else if (CalcUtil.equalsNonNull(propertyType, "토지상가")) {
                            dealArgs.setAt(3, maxLawFeeRate);
                            textView = viewFactory.createTextView("토지 또는 상가일 경우 상한요율 1천분의 " + maxLawFeeRate + "이내에서 개업공인중개사가 정한 상한요율 이내에서 중개의뢰인과 개업공인중개사가 서로 협의하여 결정하여야 합니다.\n계산할 요율을 직접 입력해 주세요.\n1천분의 몇으로 계산할지 숫자 1개만 입력해 주세요.\n1천분의 ?");
                        } else {
                            // This branch writes the literal 8 instead of maxLawFeeRate; on this
                            // path isSale is false, so the two are equal.
                            dealArgs.setAt(3, 8);
                            textView = viewFactory.createTextView("거래금액이 6억원 이상일 경우 상한요율 1천분의 8이내에서 개업공인중개사가 정한 상한요율 이내에서 중개의뢰인과 개업공인중개사가 서로 협의하여 결정하여야 합니다.\n계산할 요율을 직접 입력해 주세요.\n1천분의 몇으로 계산할지 숫자 1개만 입력해 주세요.\n1천분의 ?");
                            dialogTitle = "거래금액 6억원 초과!";
                        }
                    } else {
                        dealArgs.setAt(3, maxLawFeeRate);
                        textView = viewFactory.createTextView("1천분의 " + maxLawFeeRate + "이내에서 개업공인중개사가 정한 상한요율 이내에서 중개의뢰인과 개업공인중개사가 서로 협의하여 결정하여야 합니다.\n계산할 요율을 직접 입력해 주세요.\n1천분의 몇으로 계산할지 숫자 1개만 입력해 주세요.\n1천분의 ?");
                        dialogTitle = "요율 협의";
                    }
                }
                dialog.positiveCallback.args.setAt(1, dealArgs);
                EditText rateField = viewFactory.createEditText(" [ 요율 값 입력 ]");
                containerView[0] = textView;
                containerView[1] = rateField;
                dialog.positiveCallback.listener = new TouchListener() {
                    @Override
                    public void onTouchEvent(ArgBundle<Object> touchEvent) {
                        try {
                            String rateText = (String) touchEvent.get(0);
                            rateText = CalcUtil.keepDigitsAndDots(rateText);
                            // An empty rate falls back to the cap at dealArgs index 3, so an empty
                            // entry computes at that maximum.
                            if (CalcUtil.isNullOrEmpty(rateText)) {
                                ArgBundle<Object> dealArgs = (ArgBundle) touchEvent.get(1);
                                if (dealArgs != null) {
                                    rateText = "" + ((Integer) dealArgs.get(3)).intValue();
                                    touchEvent.setAt(0, rateText);
                                }
                            }
                            // The over-cap check runs only on the isNegotiated path; with a
                            // positive cap, an entry above it stops here and the message dialog
                            // decides what happens next.
                            if (isNegotiated) {
                                String enteredRate = rateText;
                                if (maxLawFeeRate > 0 && CalcUtil.parseDoubleSafe(enteredRate) > maxLawFeeRate) {
                                    AlertDialogHelper messageDialog = new AlertDialogHelper(appState.context);
                                    // dismissCallback reopens showFeeDialog with the same
                                    // arguments for a new entry. retryAction runs runCalculation
                                    // on a copy of the args with skipValidation true, so the
                                    // entered rate is used as typed.
                                    messageDialog.task = new ActionTask();
                                    messageDialog.task.dismissCallback = new ActionTask.DismissCallback() {
                                        @Override
                                        public void onEvent() {
                                            try {
                                                showFeeDialog(dealInfo, rentArgs, isMonthly, rawInput, isSale, propertyType, region, isNegotiated);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    };
                                    messageDialog.retryAction = new ActionTask();
                                    messageDialog.retryAction.args = touchEvent.copy();
                                    messageDialog.retryAction.argCallback = new ActionTask.ArgCallback() {
                                        @Override
                                        public void onEvent(ArgBundle<Object> retryArgs) {
                                            try {
                                                runCalculation(dealInfo, retryArgs, isMonthly, isSale, propertyType, region, isNegotiated, true);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    };
                                    messageDialog.showDialog(true, 0, "상한 요율 초과", "입력하신 요율(1천분의" + enteredRate + ")이 거래금액의 법적 상한요율(1천분의" + maxLawFeeRate + ")을 초과하였습니다.", "[요율 다시입력]", "[ 닫 기 ]", "[입력한 요율대로 계산]");
                                    return;
                                }
                            }
                            // Rates within the cap, and every rate on the path without
                            // negotiation, go to runCalculation, which checks them against the cap
                            // once more.
                            runCalculation(dealInfo, touchEvent, isMonthly, isSale, propertyType, region, isNegotiated, false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };
                dialog.showDialog(true, 0, dialogTitle, "<다음단계>", "취소", null, containerView);
                // The rate field takes signed decimals, and the keyboard is shown 500 ms later.
                setNumericInputType(rateField);
                DelayedTask keyboardTask = new DelayedTask();
                keyboardTask.args = new ArgBundle<>();
                keyboardTask.args.setAt(0, rateField);
                keyboardTask.callback = new ResultCallback() {
                    @Override
                    public void onResult(ArgBundle<Object> args) {
                        try {
                            context.showKeyboard((EditText) args.get(0));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };
                keyboardTask.run(500L);
            } else {
                // With no cap to negotiate, the figures from computeFeeRates go straight to
                // showBrokerageInfo without any prompt.
                showBrokerageInfo(dealInfo, priceText, rentText, dealAmount, feeRate, maxFee, isMonthly, isSale, propertyType, region, negotiable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Checks the typed per-mille rate against the cap stored in params, then either shows the
     * result or asks again. params is [rate text, [price, rent, amount, cap]], whether it comes
     * from the fee dialog, the over-cap dialog or the retry dialog.
     */
    void runCalculation(
            final DealInfo dealInfo,
            CalcUtil.ArgBundle<Object> params, // [input text, <ArgBundle>extra]
            final boolean isMonthly,
            final boolean isSale,
            final String propertyType,
            final String region,
            final boolean isNegotiated,
            boolean skipValidation
    ) {
        try {

            // All but digits and '.' are stripped before parsing, so input with separators such as
            // commas still parses and a rate such as 4.5 keeps its decimal point.
            String inputStr = CalcUtil.keepDigitsAndDots((String) params.getNonNull(0));
            CalcUtil.ArgBundle<Object> extra = (CalcUtil.ArgBundle<Object>) params.getNonNull(1);

            String priceText = (String) extra.get(0);
            String rentText = (String) extra.get(1);
            // The amount is unboxed from a Long and the cap from an Integer, which is how
            // showFeeDialog and the retry dialog store them.
            long dealAmount = (long) extra.get(2);
            int maxRate = (int) extra.get(3);

            double num = CalcUtil.parseDoubleSafe(inputStr);

            if (!skipValidation) {
                // The entry is checked as typed, so with maxRate 4 an entry of 4.9 is refused.
                String inputNum = inputStr;
                // With the cap at 8, an entry of 8 passes and 8.5 opens the retry dialog.
                if (num > maxRate) {
                    CalcUtil.InputDialog dialog = new CalcUtil.InputDialog(appState.context);

                    // The same four extra values are handed to the dialog so that the retried call
                    // gets the same [price, rent, amount, max rate] layout at index 1.
                    dialog.extraData = new CalcUtil.ArgBundle<>();
                    dialog.extraData.setAt(0, priceText);
                    dialog.extraData.setAt(1, rentText);
                    dialog.extraData.setAt(2, dealAmount);
                    dialog.extraData.setAt(3, maxRate);

                    dialog.positiveCallback = new CalcUtil.ResultCallback() {

                        @Override
                        public void onResult(CalcUtil.ArgBundle<Object> params) {
                            try {
                                // The retry passes false for skipValidation, so the value returned
                                // by the dialog is checked again. The dialog keeps reappearing
                                // until the value is within maxRate or the user cancels.
                                runCalculation(
                                        dealInfo,
                                        params,
                                        isMonthly,
                                        isSale,
                                        propertyType,
                                        region,
                                        isNegotiated,
                                        false
                                );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    dialog.show(
                            "실패",
                            "숫자를 잘못 입력하였습니다\n" +
                                    "입력한 숫자: " + inputNum + "\n" +
                                    maxRate + " 이하의 숫자만 입력 가능합니다\n" +
                                    "다시 입력해 주세요\n" +
                                    "1 천분의 ?",
                            "<다음단계>",
                            "취소"
                    );
                    // The calculation stops here, and the retry dialog's callback continues it
                    // with the new value.
                    return;
                }
            }

            // The input is read as parts per thousand, so its decimal point is moved three places
            // before use: an entry of 4 becomes a rate of 0.004, 4.1 exactly 0.0041. The last
            // amount argument is always 0 here.
            showBrokerageInfo(
                    dealInfo,
                    priceText,
                    rentText,
                    dealAmount,
                    BigDecimal.valueOf(num).movePointLeft(3).doubleValue(),
                    0L,
                    isMonthly,
                    isSale,
                    propertyType,
                    region,
                    isNegotiated
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String classifyPropertyType(String text) {
        // 구분: 주택 | 오피스텔 | 토지상가 (입력이 없거나 해당 없으면 null)
        if (CalcUtil.isNullOrEmpty(text)) return null;
        // Tested in this order, so text containing both 주택 and 오피스텔 is classed as 주택.
        if (CalcUtil.containsSubstring(text, "주택")) return "주택";
        else if (CalcUtil.containsSubstring(text, "오피스텔")) return "오피스텔";
        else if (CalcUtil.containsSubstring(text, "토지")) return "토지상가";
        else if (CalcUtil.containsSubstring(text, "상가")) return "토지상가";
        return null;
    }

    // 결과: [금액, 플래그, 요율, 한도]
    CalcUtil.ArgBundle<Object> computeFeeRates(DealInfo dealInfo, final boolean isSale, final boolean isMonthly, long deposit, long monthlyRent, long dealAmount, String propertyType, String region) {
        // resultNegotiable starts true, and together with rate 0 and cap 0 this is what 토지상가
        // returns. That makes showFeeDialog always ask for a rate for land and shops.
        boolean resultNegotiable = true;
        CalcUtil.ArgBundle<Object> result = null;
        try {
            // The preReform bands are used only when dealInfo is non-null and has flag 1. A null dealInfo
            // takes the other bands.
            boolean preReform = (dealInfo != null) && dealInfo.isChecked(1);
            long resultMaxFee = 0L;
            double resultRate = 0.0;
            // bandRate is the rate of the chosen band, and 0.006 is what bands that set no rate
            // keep. appliedRate's initial 0.004 survives only for a lease 오피스텔 with the flag
            // false.
            double bandRate = 0.006;
            double appliedRate = 0.004;
            // Every band assigns both maxFee and negotiable, and the compiler requires this
            // before their use below. Any new band must set both.
            long maxFee;
            boolean negotiable;

            if (isSale) {
                // Sale: the 800,000 cap is the default, and only bands that set maxFee to 0 or
                // 250,000 change it.
                maxFee = 800000L;
                if (preReform) {
                    // Pre-reform sale bands: under 50,000,000 is 0.006 capped at 250,000; under
                    // 200,000,000 is 0.005 capped at 800,000; under 600,000,000 is 0.004; under
                    // 900,000,000 is 0.005. Above that, the five listed regions get 0.009 and
                    // every other region gets a negotiated rate.
                    if (dealAmount >= 50000000L) {
                        if (dealAmount < 200000000L) {
                            bandRate = 0.005;
                            negotiable = false;
                        } else if (dealAmount < 600000000L) {
                            maxFee = 0L;
                            bandRate = 0.004;
                            negotiable = false;
                        } else if (dealAmount < 900000000L) {
                            maxFee = 0L;
                            bandRate = 0.005;
                            negotiable = false;
                        } else {
                            bandRate = 0.009;
                            if (
                                    CalcUtil.equalsNonNull(region, "충청남도") ||
                                            CalcUtil.equalsNonNull(region, "전라남도") ||
                                            CalcUtil.equalsNonNull(region, "경상북도") ||
                                            CalcUtil.equalsNonNull(region, "광주") ||
                                            CalcUtil.equalsNonNull(region, "부산")
                            ) {
                                maxFee = 0L;
                                negotiable = false;
                            } else {
                                maxFee = 0L;
                                bandRate = 0.0;
                                negotiable = true;
                            }
                        }
                    } else {
                        maxFee = 250000L;
                        negotiable = false;
                    }
                } else {
                    // Reform sale bands: under 50,000,000 is 0.006 capped at 250,000; under
                    // 200,000,000 is 0.005 capped at 800,000; under 900,000,000 is 0.004; under
                    // 1,200,000,000 is 0.005; under 1,500,000,000 keeps the default 0.006; from
                    // 1,500,000,000 it is 0.007. For 1,000,000,000 this gives 0.005 uncapped, a
                    // fee of 5,000,000.
                    if (dealAmount >= 50000000L) {
                        if (dealAmount < 200000000L) bandRate = 0.005;
                        else if (dealAmount < 900000000L) {
                            bandRate = 0.004;
                            maxFee = 0L;
                        } else if (dealAmount < 1200000000L) {
                            bandRate = 0.005;
                            maxFee = 0L;
                        } else if (dealAmount < 1500000000L) {
                            maxFee = 0L;
                        } else {
                            bandRate = 0.007;
                            maxFee = 0L;
                        }
                    } else {
                        maxFee = 250000L;
                    }
                    negotiable = false;
                }
                // In the sale branch, an 오피스텔 whose flag is false always gets 0.005 regardless of
                // the band.
                if (!negotiable && CalcUtil.equalsNonNull(propertyType, "오피스텔")) {
                    appliedRate = 0.005;
                } else {
                    appliedRate = bandRate;
                }
            } else {
                // Pre-reform lease bands from 50,000,000: under 100,000,000 is 0.004 capped at
                // 300,000; under 300,000,000 is 0.003; under 600,000,000 is 0.004. Above that, the
                // listed regions get 0.008 and other regions a negotiated rate.
                if (preReform) {
                    if (dealAmount >= 50000000L) {
                        if (dealAmount < 100000000L) {
                            bandRate = 0.004;
                            maxFee = 300000L;
                            negotiable = false;
                        } else if (dealAmount < 300000000L) {
                            bandRate = 0.003;
                            negotiable = false;
                            maxFee = 0L;
                        } else if (dealAmount < 600000000L) {
                            maxFee = 0L;
                            bandRate = 0.004;
                            negotiable = false;
                        } else {
                            bandRate = 0.008;
                            if (
                                    CalcUtil.equalsNonNull(region, "충청남도") ||
                                            CalcUtil.equalsNonNull(region, "전라남도") ||
                                            CalcUtil.equalsNonNull(region, "경상북도") ||
                                            CalcUtil.equalsNonNull(region, "광주") ||
                                            CalcUtil.equalsNonNull(region, "부산")
                            ) {
                                maxFee = 0L;
                                negotiable = false;
                            } else {
                                // Same top-band rule as the sale branch: unlisted regions get
                                // rate 0 and the flag true.
                                maxFee = 0L;
                                bandRate = 0.0;
                                negotiable = true;
                            }
                        }
                    } else {
                        // 환산 금액으로 다시 계산
                        if (isMonthly) {
                            // For these deals the amount is replaced by deposit plus 70 times
                            // monthlyRent. For example, 10,000,000 + 500,000 × 70 =
                            // 45,000,000. This converted value, not the amount passed in, is
                            // returned as the first element.
                            dealAmount = deposit + monthlyRent * 70L;
                        }
                        // Small leases pay 0.005 capped at 200,000, except in 경기도 under
                        // 20,000,000, where the cap is 70,000.
                        if (!CalcUtil.equalsNonNull(region, "경기도") || dealAmount >= 20000000L) {
                            bandRate = 0.005;
                            maxFee = 200000L;
                        } else {
                            maxFee = 70000L;
                            bandRate = 0.005;
                        }
                        negotiable = false;
                    }
                } else if (dealAmount >= 50000000L) {
                    if (dealAmount < 100000000L) {
                        bandRate = 0.004;
                        maxFee = 300000L;
                        negotiable = false;
                    } else if (dealAmount < 600000000L) {
                        bandRate = 0.003;
                        negotiable = false;
                        maxFee = 0L;
                    } else {
                        if (dealAmount < 1200000000L) {
                            maxFee = 0L;
                            bandRate = 0.004;
                        } else if (dealAmount < 1500000000L) {
                            maxFee = 0L;
                            bandRate = 0.005;
                        } else {
                            maxFee = 0L;
                        }
                        negotiable = false;
                    }
                } else {
                    // 환산 금액으로 다시 계산
                    if (isMonthly) {
                        // Same conversion as the preReform branch. The 경기도 threshold below is then tested
                        // against the converted amount.
                        dealAmount = deposit + monthlyRent * 70L;
                    }
                    if (!CalcUtil.equalsNonNull(region, "경기도") || dealAmount >= 20000000L) {
                        bandRate = 0.005;
                        maxFee = 200000L;
                    } else {
                        maxFee = 70000L;
                        bandRate = 0.005;
                    }
                    negotiable = false;
                }
                // In the lease branch, an 오피스텔 whose flag is false is not assigned here, so it
                // keeps the initial 0.004.
                if (negotiable || !CalcUtil.equalsNonNull(propertyType, "오피스텔")) {
                    appliedRate = bandRate;
                }
            }

            // For 토지상가 the values chosen above are discarded, and the initial true, 0.0 and 0 are
            // returned.
            if (!CalcUtil.equalsNonNull(propertyType, "토지상가")) {
                resultNegotiable = negotiable;
                resultRate = appliedRate;
                resultMaxFee = maxFee;
            }

            result = new CalcUtil.ArgBundle<>();
            // A monthly lease arrives as deposit + rent × 100. A deposit of 10,000,000 with rent
            // 500,000 arrives as 60,000,000 and uses the 0.004 band. With rent 300,000 it arrives
            // as 40,000,000 and is returned converted to 31,000,000.
            result.add(dealAmount);
            result.add(resultNegotiable);
            result.add(resultRate);
            result.add(resultMaxFee);

        } catch (Exception e) {
            // 예외 로그 확인
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes the text as UTF-8 to storagePath/result/<name>.txt. It uses the compact current date
     * and time when no name is given and refuses a name that already exists. The success dialog
     * shows the name without the four characters of ".txt".
     */
    void saveResultFile(String fileName, String result) {
        try {
            if (CalcUtil.isNullOrEmpty(fileName))
                fileName = CalcUtil.currentDateTimeCompact();
            fileName += ".txt";
            if (CalcUtil.fileExists(appState.storagePath + "result/" + fileName)) {
                appState.showFailDialog(
                        "이미 같은 이름의 파일이 존재합니다.\n" +
                                "다른 이름으로 설정해 주십시오."
                );
            } else {
                String message = CalcUtil.writeRecordPadded(
                        true,
                        CalcUtil.stringToUtf8Bytes(result),
                        appState.storagePath + "result/",
                        fileName,
                        0L
                );
                // writeRecordPadded reports success with a result starting with '_'. Any other
                // text is shown as the failure message.
                if (CalcUtil.startsWithUnderscore(message))
                    appState.showDialog(
                            "성공 !\n" +
                                    "저장했습니다.\n" +
                                    "* 이름:\n" +
                                    fileName.substring(0, fileName.length() - 4)
                    );
                else appState.showFailDialog(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Reorders the primary sprites by ascending index.
    public void sortPrimaryByIndex() throws Exception {

        CalcUtil.ScanCursor cursor = new CalcUtil.ScanCursor();

        SpriteLib.TreeSprite value = null;

        // Counting-style sort: find the largest index, then for each value from 0 up append the
        // sprites with that index, keeping their list order among equal indexes. Only indexes from
        // 0 to the maximum are copied back.
        int maxIndex = 0;

        while((value = this.primaryItems.next(cursor))!=null) {

            if(maxIndex < value.index) maxIndex = value.index;

        }

        CalcUtil.ArgBundle<SpriteLib.TreeSprite> originList = this.primaryItems.copy();

        this.primaryItems.clear();

        // Each pass scans the whole copy, so the work grows with the list size times the largest
        // index.
        for(int i = 0; i < maxIndex+1; i++) {

            cursor = new CalcUtil.ScanCursor();

            value = null;

            while((value = originList.next(cursor))!=null) {

                if(value.index==i) this.primaryItems.add(value);

            }

        }

        originList.clear(); originList = null;

        return;
    }


    // Reorders the secondary sprites by ascending depth.
    public void sortSecondaryByDepth() throws Exception {

        CalcUtil.ScanCursor cursor = new CalcUtil.ScanCursor();

        SpriteLib.TreeSprite value = null;

        // Same scheme as sortPrimaryByIndex, keyed on depth. Equal depths keep their insertion
        // order, which is how buttons with the same depth are hit-tested.
        int maxDepth = 0;

        while((value = this.secondaryItems.next(cursor))!=null) {

            if(maxDepth < value.depth) maxDepth = value.depth;

        }

        CalcUtil.ArgBundle<SpriteLib.TreeSprite> originList = this.secondaryItems.copy();

        if(originList!=null) {

            this.secondaryItems.clear();

            for(int i = 0; i < maxDepth+1; i++) {

                cursor = new CalcUtil.ScanCursor();

                value = null;

                while((value = originList.next(cursor))!=null) {

                    if(value.depth==i) this.secondaryItems.add(value);

                }

            }

            originList.clear(); originList = null;

        }

        return;
    }

    // Called once every sprite is registered: the drawing order, background first.
    void applyDrawOrder() throws Exception {

        // Run by initButtons after the last sprite is added. Drawing follows list order, so lower
        // indexes are drawn first and end up underneath.
        sortPrimaryByIndex();

    }

    // Called once every sprite is registered: the touch order for onTouchEvent.
    void applyTouchOrder() throws Exception {

        // Run by initButtons after the last sprite is added. onTouchEvent stops at the first hit,
        // so lower depths take a touch before overlapping sprites of higher depth.
        sortSecondaryByDepth();

    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        try {

            // Starts the thread only if startThread or surfaceDestroyed built it. Calling start twice on one
            // Thread throws, and the catch swallows that.
            if (this.renderThread != null) this.renderThread.start();

        }
        catch(Exception e) {

            e.printStackTrace();

        }

        return;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        if(this.renderThread!=null) {

            // The loop is told to stop, and woken if paused, so the join below can return.
            this.renderThread.requestStop();

            boolean retry = true;

            while(retry) {

                try {

                    // Blocks until the render loop ends.
                    this.renderThread.join();
                    retry = false;

                } catch (InterruptedException e) {
                }

            }

            // A new thread is left unstarted, so surfaceCreated draws again when the surface
            // comes back.
            this.running = true;
            this.renderThread = new RenderThread(this.holder);

        }

        return;
    }

    /**
     * Integer percent of a size, truncated: percentOf(1080, 27) is 29160 / 100 = 291. The product
     * is formed in int before the division.
     */
    public int percentOf(int iniValue, int percent) {
        return (iniValue * percent)/100;
    }

    public void stopThread() {

        if(this.renderThread==null) return;

        // running is cleared, and a paused thread woken, before the join so the loop sees it and
        // exits.
        this.renderThread.requestStop();

        try {

            this.renderThread.join();

        } catch (InterruptedException e) {

            e.printStackTrace();
        }

        // Cleared so startThread builds a new thread, because a Thread that has finished cannot be
        // started again.
        this.renderThread = null;

        return;
    }

    /**
     * Starts the new thread at once only when the surface is valid. Otherwise surfaceCreated
     * starts it once the surface exists.
     */
    public void startThread() {

        this.running = true;

        if(this.renderThread==null) {

            this.renderThread = new RenderThread(this.holder);

            if (this.holder.getSurface().isValid()) this.renderThread.start();

        }

        return;
    }

    /**
     * Rounds half up for the non-negative values it is given: 82.5 becomes 83 and 82.49 becomes
     * 82.
     */
    int roundToInt(float value) {
        int rounded = (int)value;
        if((value - rounded)>=0.5f) {
            rounded = rounded + 1;
        }
        return rounded;
    }

    /**
     * License notice for the nativetemplates component, shown by the license button in the contact
     * dialog.
     */
    String licenseText() {
        return "* nativetemplates\n\nCopyright 2019 Google LLC\n\nLicensed under the Apache License, Version 2.0 (the \"License\");\nyou may not use this file except in compliance with the License.\nYou may obtain a copy of the License at\n\n      http://www.apache.org/licenses/LICENSE-2.0\n\nUnless required by applicable law or agreed to in writing, software\ndistributed under the License is distributed on an \"AS IS\" BASIS,\nWITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied.\nSee the License for the specific language governing permissions and\nlimitations under the License.";
    }

    /**
     * Render loop: lock the canvas, draw under the holder lock unless paused, post the canvas,
     * then wait while paused. setPaused and requestStop notify this thread's monitor to wake it.
     */
    class RenderThread extends Thread {

        /**
         * Written by setPaused from another thread and read by the loop at each pass.
         */
        boolean paused = false;

        public void setPaused(boolean value) {

            // Repeating the current state does nothing, so no needless notify is sent.
            if(value==this.paused) return;

            this.paused = value;

            synchronized (this) {

                notify();

            }

            return;
        }

        public RenderThread(SurfaceHolder holder) {

            // Stores the holder on the outer view, which run and drawFrame then use.
            RenderSurfaceView.this.holder = holder;
        }

        public void requestStop() {

            RenderSurfaceView.this.running = false;

            synchronized (this) {

                notify();

            }

            return;
        }

        @Override
        public void run() {

            Canvas canvas = null;

            while(RenderSurfaceView.this.running) {

                try {

                    // lockCanvas gives null while the surface is not ready. drawFrame then returns
                    // at once and nothing is posted.
                    canvas = RenderSurfaceView.this.holder.lockCanvas();

                    synchronized (RenderSurfaceView.this.holder) {

                        // running is checked again inside the lock, so a stop requested while the
                        // lock was held ends the loop before drawing. The finally block still
                        // posts the locked canvas.
                        if(!RenderSurfaceView.this.running) break;

                        if(!this.paused) this.drawFrame(canvas);

                    }

                }
                catch(Exception e) {

                    e.printStackTrace();

                }
                finally {

                    // The canvas is posted on every path, including after an exception or the
                    // break, so the surface is not left locked.
                    if (canvas != null) holder.unlockCanvasAndPost(canvas);

                }

                // Waits on this thread's monitor while paused. setPaused(false) or requestStop
                // wakes it.
                synchronized (this) {

                    if(this.paused) {

                        try {

                            this.wait();

                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    }

                }

            }

            return;
        }


        /**
         * Draws every sprite in primaryItems in list order. A moving sprite updates its direction
         * and position and draws only its bitmap; any other sprite draws its bitmap and its text.
         */
        public void drawFrame(Canvas canvas) {

            if(canvas==null) return;

            try {

                if(RenderSurfaceView.this.primaryItems!=null) {

                    SpriteLib.TreeSprite value = null;

                    // drawCursor serves as the shared iteration cursor and is rewound to the start
                    // for every frame.
                    RenderSurfaceView.this.drawCursor.index = 0;

                    while (true) {

                        value = RenderSurfaceView.this.primaryItems.next(RenderSurfaceView.this.drawCursor);

                        if (value == null) break;

                        if (value.isBitmapRecycled()) {

                            // Sprites with recycled bitmaps are removed while iterating with the
                            // same cursor. Whether next then skips an item depends on how ArgBundle
                            // handles the cursor.
                            RenderSurfaceView.this.primaryItems.remove(value);
                            continue;
                        }

                        if(value.moving) {

                            value.updateDirection();

                            value.tickMove();

                            value.drawBitmap(canvas);

                        }
                        else value.drawBitmapAndText(canvas);

                    }

                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            return;
        }


    }

    /**
     * Holds a text view and a text and posts setText to the UI thread, since only that thread may
     * change views. Both are checked again inside the Runnable, because they are public and can
     * change before it runs.
     */
    class ProgressObserver {

        public ProgressObserver(TextView tv, String text) {
            this.view = tv;
            this.text = text;
        }

        public TextView view;
        public String text;

        public void updateText() {

            try {

                if (this.view == null || this.text == null) return;

                RenderSurfaceView.this.context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            if (ProgressObserver.this.view == null || text == null) return;

                            ProgressObserver.this.view.setText(text);

                        }
                        catch(Exception e) {

                            e.printStackTrace();

                        }

                        return;
                    }
                });

            }
            catch(Exception e) {

                e.printStackTrace();

            }

            return;
        }

    }

    /**
     * Fixed-size group of CheckItems. When linkOwner is true, each item points back to the group,
     * and checking one clears the others, so the group works like radio buttons. Items fill the
     * slots in the order of add and addCheckBox, and their indexes follow that order.
     */
    class DealInfo {

        private boolean linkOwner;
        private int count;

        public DealInfo(int size, boolean linkOwner) {

            this.linkOwner = linkOwner;
            this.count = 0;

            // A size of 0 or less leaves items null, and every method then behaves as for an empty
            // group.
            if(size>0) this.items = new CheckItem[size];

        }

        /**
         * Clears every item and then drops the array, so the group cannot take items again
         * afterward.
         */
        public void clear() {

            this.count = 0;

            if(this.items!=null) {

                for(int i = 0; i < this.items.length; i++) {

                    if(this.items[i]!=null) {

                        this.items[i].clear();
                        this.items[i] = null;
                    }
                }

                this.items = null;

            }

            return;
        }

        public CheckItem[] items;

        public void add(CheckItem item) {

            // Adding to a full group, or adding null, is ignored.
            if(item==null || this.items==null || this.count >= this.items.length) return;

            if(this.linkOwner) item.owner = this;

            this.items[this.count++] = item;

            return;
        }

        public CheckBox addCheckBox(String text) {

            if(this.items==null || this.count >= this.items.length) return null;

            // Passing linkOwner as setupOptionData means only owner-linked items get the
            // exclusive-check listener and ClickBinding.
            this.items[this.count] = new CheckItem(text, this.linkOwner);

            if(this.linkOwner) this.items[this.count].owner = this;

            CheckBox output = this.items[this.count].checkBox;

            this.count++;

            return output;
        }

        public int size() {

            // Returns the capacity, not the number of items added.
            return ((this.items!=null)?this.items.length:0);
        }

        public CheckItem get(int index) {

            if(this.items==null || index < 0 || index >= this.items.length) return null;

            return this.items[index];
        }

        /**
         * An index out of range, or an empty slot, reads as unchecked.
         */
        public boolean isChecked(int index) {

            if(this.items==null || index < 0 || index >= this.items.length) return false;

            CheckItem item = this.items[index];
            return ((item!=null)?item.isChecked():false);
        }

        public int countChecked() {

            int out = 0;

            try {

                if (this.items != null) {

                    CheckItem item = null;

                    for (int i = 0; i < this.items.length; i++) {

                        item = this.items[i];

                        if (item != null && item.isChecked()) out++;

                    }

                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            return out;
        }

        /**
         * Returns the checked indexes in ascending order, or null when none are checked.
         */
        public int[] checkedIndices() {

            int[] indices = null;

            try {

                if (this.items != null) {

                    int count = countChecked();

                    if (count > 0) {

                        indices = new int[count];

                        int r = 0;

                        for (int i = 0; i < this.items.length; i++) {

                            CheckItem item = this.items[i];

                            if (item != null && item.isChecked()) {

                                indices[r] = i;
                                r++;
                            }

                        }

                    }

                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            return indices;
        }

    }

    /**
     * One CheckBox plus an optional ClickBinding. With setupOptionData, its listener clears the
     * owner's other boxes when this one is checked and dispatches the new state at args index 0.
     */
    class CheckItem {

        public CheckBox checkBox;
        public CalcUtil.ClickBinding optionData;

        public DealInfo owner;

        public CheckItem(String text, boolean setupOptionData) {

            try {

                this.checkBox = viewFactory.createCheckBox(text);

                if (setupOptionData) {

                    this.optionData = new CalcUtil.ClickBinding();
                    this.optionData.args = new CalcUtil.ArgBundle<>();

                    // Checking one box unchecks the others of its group and forwards the state.
                    this.checkBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            try {

                                if (owner != null) {

                                    if(isChecked && buttonView!=null && owner.items!=null) {

                                        for (int i = 0; i < owner.items.length; i++) {

                                            if (owner.items[i] != null && owner.items[i].checkBox != buttonView && owner.items[i].checkBox != null) {

                                                // setChecked(false) on the others fires their own
                                                // listeners too. Those dispatch false but clear
                                                // nothing, because only a checked state clears the
                                                // group.
                                                owner.items[i].checkBox.setChecked(false);

                                            }

                                        }

                                    }

                                }

                                if (optionData != null) {

                                    if(optionData.args == null) optionData.args = new CalcUtil.ArgBundle<>();

                                    if(optionData.args!=null) optionData.args.setAt(0, isChecked);

                                    // Dispatching with an empty listener is left to ClickBinding.
                                    optionData.dispatch();

                                }

                            } catch (Exception e) {

                                e.printStackTrace();
                            }

                        }

                    });

                }

            } catch (Exception e) {

                e.printStackTrace();
            }

        }

        public void setLabel(String label) {

            try {

                if (this.checkBox != null && label != null) {

                    this.checkBox.setText(label);
                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            return;
        }

        public boolean isChecked() {

            return ((this.checkBox != null) ? this.checkBox.isChecked() : false);
        }

        /**
         * Posts the change to the UI thread, so it happens after the current code returns. The
         * listener then runs and clears the other boxes of a linked group.
         */
        public void setCheckedOnUi(boolean isChecked) {

            try {

                if (this.checkBox != null) {

                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {

                                checkBox.setChecked(isChecked);

                            } catch (Exception e) {

                                e.printStackTrace();
                            }

                        }
                    });

                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            return;
        }

        /**
         * Drops references only. The CheckBox view stays in whatever layout it was added to.
         */
        public void clear() {

            this.checkBox = null;
            this.owner = null;

            if(this.optionData!=null) {

                this.optionData.clear();
                this.optionData = null;

            }

            return;
        }

    }

    /**
     * Keeps the request code of the last permission request made through requestIfNeeded, plus a
     * ClickBinding that clear releases.
     */
    class FrameTimer {

        public CalcUtil.ClickBinding data;
        public int lastRequestCode;

        public void reset() {

            this.clear();

            return;
        }

        public void clear() {

            if(this.data!=null) {

                this.data.clear();
                this.data = null;

            }

            this.lastRequestCode = 0;

            return;
        }

        // Requests the permission when it is missing; returns true if a request was made.
        public boolean requestIfNeeded(String permission, int requestCode, String infoMsg) {

            // On releases without runtime permission requests, nothing is asked for and false is
            // returned.
            if(CalcUtil.isMarshmallowOrLater()) {

                if(!context.hasPermission(permission)) {

                    // The requestCode is saved so the permission result can later be matched to this
                    // request.
                    lastRequestCode = requestCode;

                    context.requestPermission(permission, requestCode, infoMsg);

                    return true;
                }

            }

            return false;
        }

    }


}
