package com.jalbevex.realestatebrokeragecalc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

public class RenderSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    SpriteUtil.TreeSprite backgroundSprite;
    SpriteUtil.TreeSprite logoSprite;
    public RenderThread renderThread;
    InputDialogHelper dialog;
    int currentState;
    SpriteUtil.TreeSprite footerSprite;
    String versionText;
    SpriteUtil.TreeSprite menuSprite;
    boolean firstRun;
    String[] infoLines;
    SpriteUtil.TreeSprite buttonSprite;
    float customRate;
    SpriteUtil.TreeSprite cursorSprite;
    InputDialogHelper messageDialog;
    SpriteUtil.TreeSprite jeonseToWolseButton;
    InputDialogHelper loadingDialog;
    boolean running = true;
    int frameCount = 0;
    long lastEventTime = 0L;
    long eventInterval = 200L;
    float defaultRate = 1.5f;
    MainActivity activity;
    private SurfaceHolder surfaceHolder;
    AppHelper appHelper;
    int screenWidth;
    int screenHeight;
    ArrayHelpers.Cursor2 touchQueue;
    ArrayHelpers.Cursor2 drawQueue;
    SoundEffectPlayer animator;
    ArrayHelpers.ArgBundle<SpriteUtil.TreeSprite> primaryItems;
    ArrayHelpers.ArgBundle<SpriteUtil.TreeSprite> secondaryItems;
    FrameTimer frameTimer;
    ViewFactory viewFactory;
    float lastTouchY;
    SpriteUtil.TreeSprite buttonGroup;


    /**
     * Sets up the surface, the shared app state and the title sprite.
     * @param context The context used for resources and the window manager.
     * @param gameActivity The owning activity.
     */
    public RenderSurfaceView(Context context, MainActivity gameActivity) {
        // Any exception after super() is only logged, so a partly built view can be returned.
        super(context);
        try {
            activity = gameActivity;

            surfaceHolder = getHolder();

            surfaceHolder.addCallback(this);

            // Single instance of app settings
            appHelper = AppHelper.getInstance();

            appHelper.context = context;

            appHelper.resources = context.getResources();

            // Set device dimensions once for whole application
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Point realSize = new Point();
            display.getSize(realSize);

            appHelper.screenWidth = screenWidth = realSize.x;
            appHelper.screenHeight = screenHeight = realSize.y;

            appHelper.screenInitialized = true;

            touchQueue = new ArrayHelpers.Cursor2();

            drawQueue = new ArrayHelpers.Cursor2();

            animator = SoundEffectPlayer.getInstance();

            // Empty list for tracking and drawing sprites
            primaryItems = new ArrayHelpers.ArgBundle<>();
            secondaryItems = new ArrayHelpers.ArgBundle<>();

            frameTimer = new FrameTimer();

            viewFactory = new ViewFactory(activity);

            // -1 marks that no touch has been recorded yet.
            lastTouchY = -1;

            // Full-screen background sprite with title, version and reference date
        buttonGroup = new SpriteUtil.TreeSprite(R.drawable.back, screenWidth, screenHeight, 1, 1, null);

        buttonGroup.moveTo2(0, 0);
        buttonGroup.initPaintScaled(4.0f, Color.BLACK);

        buttonGroup.textLines = new ArrayHelpers.ItemList();

        buttonGroup.textLines.setAt(0, appHelper.titleText);
        buttonGroup.textLines.setAt(1, "Ver" + appHelper.appVersion);
        buttonGroup.textLines.setAt(2, "기준일: 2024년 8월 13일");

            buttonGroup.textX = scalePercent(screenWidth, 5);
            buttonGroup.textY = scalePercent(screenHeight, 11);

        // The owner lists must be set before the sprite is added to primaryItems.
        buttonGroup.setOwnerLists(primaryItems, secondaryItems);
        primaryItems.add(buttonGroup);

        buttonGroup.depth = 10;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null list or when the lookup throws. An out-of-range index is not
     * reported to the caller.
     */
    Object getListItem(ArrayHelpers.ArgBundle<Object> gameList, int idx) {
        if (gameList == null)
            return null;

        Object listItem = null;

        try {
            // Get the list item
            listItem = gameList.get(idx);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return listItem;
    }

    /**
     * Keeps only digits, '-' and '.', dropping separators such as commas. For "1,234.5원" the
     * result is "1234.5". Null or empty input gives null, and so does an exception, after showing
     * the fail dialog.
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
                if (ArrayHelpers.isDigit(currentChar)) {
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
            appHelper.showFailDialog(e.getMessage());
        }

        return null;
    }


    /**
     * Returns true only if every character is a digit, '-' or '.', and at least one digit and one
     * period appear. Any other character, including a comma, makes it false.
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
                char digit = amount.charAt(index);

                // Check for digits
                if (ArrayHelpers.isDigit(digit)) {
                    hasDigit = true;
                } else if (digit == '-') {
                } else if (digit == '.') {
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
     * 10^9.
     */
    String toKoreanAmount(String inputText) {
        // Handle null strings
        if (inputText == null)
            return null;

        ArrayHelpers.CharStack koreanAmount = null;

        try {
            inputText = sanitizeNumber(inputText);

            // Handle null or empty strings
            int length = (inputText != null) ? inputText.length() : 0;
            if (length <= 0)
                return inputText; // 빈 문자열은 처리 안함.

            // A value with both a digit and a period is not converted. The caller gets null here,
            // not the sanitized text.
            if (hasDigitsAndDecimal(inputText)) {
                return null; // 소수점이 있는 값은 변환하지 않는다.
            }

            // Convert the input text to a long integer
            long totalAmount = ArrayHelpers.parseLongSafe(inputText);

            // Digits are taken from the lowest unit up, so the output lists units from smallest to
            // largest: 52,000 gives "천2" then "만5", read as "천2만5".
            if (totalAmount >= 1000) {
                // 천 단위 계산
                int thousands = (int) (totalAmount / 1000 % 10);
                if (thousands > 0) {
                    if (koreanAmount == null)
                        koreanAmount = new ArrayHelpers.CharStack();
                    koreanAmount.append("천" + thousands);
                }
            }

            // 10,000 이상의 금액 처리
            if (totalAmount >= 10000) {
                // 만 단위 계산
                int tenThousands = (int) (totalAmount / 10000 % 10);
                if (tenThousands > 0) {
                    if (koreanAmount == null)
                        koreanAmount = new ArrayHelpers.CharStack();
                    koreanAmount.append("만" + tenThousands);
                }
            }

            // 100,000 이상의 금액 처리
            if (totalAmount >= 100000) {
                // 십만 단위 계산
                int hundredThousands = (int) (totalAmount / 100000 % 10);
                if (hundredThousands > 0) {
                    // When no lower unit was written, the 만 marker is attached here so the tens
                    // digit still reads as part of the 만 group. For 100,000 the result is "만십".
                    if (koreanAmount == null) {
                        koreanAmount = new ArrayHelpers.CharStack();
                        // A digit of 1 is omitted after 십, 백 and 천, but it is kept after 천, 만, 억
                        // and 조 in the lower branches.
                        if (hundredThousands == 1)
                            koreanAmount.append("만십");
                        else
                            koreanAmount.append("만십" + hundredThousands);
                    } else {
                        // 금액을 추가
                        if (hundredThousands == 1)
                            koreanAmount.append("십");
                        else
                            koreanAmount.append("십" + hundredThousands);
                    }
                }
            }

            // 1,000,000 이상의 금액 처리
            if (totalAmount >= 1000000) {
                // 백만 단위 계산
                int millions = (int) (totalAmount / 1000000 % 10);
                if (millions > 0) {
                    if (koreanAmount == null) {
                        koreanAmount = new ArrayHelpers.CharStack();
                        if (millions == 1)
                            koreanAmount.append("만백");
                        else
                            koreanAmount.append("만백" + millions);
                    } else {
                        // 금액을 추가
                        if (millions == 1)
                            koreanAmount.append("백");
                        else
                            koreanAmount.append("백" + millions);
                    }
                }
            }

            // 10,000,000 이상의 금액 처리
            if (totalAmount >= 10000000) {
                // 천만 단위 계산
                int tenMillions = (int) (totalAmount / 10000000 % 10);
                if (tenMillions > 0) {
                    if (koreanAmount == null) {
                        koreanAmount = new ArrayHelpers.CharStack();
                        if (tenMillions == 1)
                            koreanAmount.append("만천");
                        else
                            koreanAmount.append("만천" + tenMillions);
                    } else {
                        // 금액을 추가
                        if (tenMillions == 1)
                            koreanAmount.append("천");
                        else
                            koreanAmount.append("천" + tenMillions);
                    }
                }
            }

            // 100,000,000 이상의 금액 처리
            if (totalAmount >= 100000000) {
                // 억 단위 계산
                int hundredMillions = (int) (totalAmount / 100000000 % 10);
                if (hundredMillions > 0) {
                    if (koreanAmount == null)
                        koreanAmount = new ArrayHelpers.CharStack();
                    koreanAmount.append("억" + hundredMillions);
                }
            }

            // 1,000,000,000 이상의 금액 처리
            if (totalAmount >= 1000000000) {
                // 조 단위 계산
                int tril = (int) (totalAmount / 1000000000 % 10);
                if (tril > 0) {
                    if (koreanAmount == null)
                        koreanAmount = new ArrayHelpers.CharStack();
                    koreanAmount.append("조" + tril);
                }
            }

            // The stack is released only after its string has been copied out. An empty result
            // falls through to the sanitized input.
            if (koreanAmount != null) {
                String result = koreanAmount.getString();
                koreanAmount.release();

                if (ArrayHelpers.isNotEmpty(result))
                    return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is reached when every inspected digit was zero, for example 500 or 10,000,000,000,
        // or when an exception was thrown after sanitizing.
        return inputText; // Return the sanitized value (or null)
    }


    /**
     * Dismisses the current dialog, even if that fails, and always returns a new dialog bound to
     * the activity. Callers must store the return value.
     */
    InputDialogHelper replaceDialog(InputDialogHelper currentDialog) {
        try {
            // Clear previous if it exists
            if (currentDialog != null)
                currentDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new InputDialogHelper(activity);
    }


    /**
     * Shows "undefined" when the exception has no message, so the user always sees a dialog.
     */
    void showError(Exception e) {
        if (e == null)
            return;

        try {
            String message = e.getMessage();

            if (message != null)
                appHelper.showFailDialog(message);
            else
                appHelper.showFailDialog("undefined");

            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Returns null so callers can clear their field in the same assignment.
     */
    InputDialogHelper dismissDialog(InputDialogHelper currentDialog) {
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
            int length = fileData.length;
            if (length < 1)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * The first task shows the loading dialog. The second writes the bundled archive, extracts the
     * document and hands it off. The second task always dismisses the dialog in its finally block,
     * so it must run after the first one has created it.
     */
    void loadDocuments() throws Exception {
        ArrayHelpers.BackgroundTask task = new ArrayHelpers.BackgroundTask(null);

        task.binding.touchListener = new ArrayHelpers.TouchListener() {
            @Override
            public void onTouchEvent(ArrayHelpers.ArgBundle<Object> group) {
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

        task.run();

        task = new ArrayHelpers.BackgroundTask(null);

        task.binding.touchListener = new ArrayHelpers.TouchListener() {
            @Override
            public void onTouchEvent(ArrayHelpers.ArgBundle<Object> group) {
                try {
                    byte[] fileData = ArrayHelpers.readRawResourceBytes(R.raw.stdrent);
                    if (isEmptyBytes(fileData))
                        throw new Exception("fail to load document 1");

                    String error = ArrayHelpers.writeRecordPadded(
                            true,
                            fileData, appHelper.storagePath,
                            "stdrentdoc.zip", 0L);

                    // Any result not starting with an underscore is treated as an error message
                    // and rethrown.
                    if (ArrayHelpers.doesNotStartWithUnderscore(error))
                        throw new Exception(error);

                    String filePath2 = appHelper.storagePath + "stdrent.hwp";

                    // Remove any previous copy before extracting
                    if (ArrayHelpers.fileExists(filePath2))
                        ArrayHelpers.deleteFile(filePath2);

                    ZipUtils zip = new ZipUtils();
                    zip.unzipFiles(appHelper.storagePath + "stdrentdoc.zip", appHelper.storagePath);

                    if (ArrayHelpers.isFileMissing(filePath2))
                        throw new Exception("fail to load document 2");

                    // The transfer helper is created lazily and then kept on the shared AppHelper.
                    if (appHelper.config == null)
                        appHelper.config = new FileTransferHelper(activity);

                    appHelper.config.moveAsNewFile(appHelper.storagePath, "stdrent.hwp");

                } catch (Exception e) {
                    // Failures are shown to the user here and are not rethrown, so loadDocuments
                    // itself only throws from the task setup.
                    showError(e);
                } finally {
                    loadingDialog = dismissDialog(loadingDialog);
                }

            }
        };

        task.run();
    }

}
