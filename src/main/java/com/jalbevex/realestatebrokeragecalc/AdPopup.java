/*
 * Builds and shows an Android AlertDialog with up to three buttons. The dialog has one of two
 * bodies: a message with generated check boxes and radio buttons, or caller-supplied views placed
 * in a scroll area. Each showDialog call stores a new builder in a field and posts creation and
 * display to the main looper 10 ms later, keeping the created dialog in a field. In the message
 * form the check box and radio arrays go into positiveCallback's args while the dialog is built,
 * so that callback must be assigned first; in the view form the callbacks are read only on click.
 * Any button click dispatches the matching callback, cancels the dialog and calls dismiss, which
 * drops the context, builder and all three callbacks.
 */
package com.jalbevex.realestatebrokeragecalc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

//닫기 버튼이 있는 다이얼로그 표시
public class AdPopup {

    //-------------------------------------------------------------
    // 초기화 함수
    //-------------------------------------------------------------
    public AdPopup(Context context){
        // The context is kept for every later builder and widget this instance creates, until
        // dismiss sets it to null.
        this.context = context;
    }

    //-----------------------------------------------------------------------
    // Context
    //-----------------------------------------------------------------------
    private Context context = null;
    /**
     * Vertical container for the caller's views in the view form; onShow caps its height when
     * there is no scroll view.
     */
    private LinearLayout contentLayout = null;
    /**
     * Wraps contentLayout so long view lists scroll; onShow caps its height at 60% of the screen
     * height.
     */
    private ScrollView scrollView = null;
    /**
     * Filled synchronously by showDialog and read later by the posted runnable, which builds the
     * dialog from it.
     */
    private AlertDialog.Builder builder = null;
    /**
     * Set only inside the posted runnable, so it stays null for about 10 ms after showDialog
     * returns.
     */
    private AlertDialog dialog = null;
    /**
     * Views from the latest view-form call, read by collectInputs; reset to null at the start of
     * each view-form call.
     */
    private View[] views = null;

    //-----------------------------------------------------------------------
    // call this on your UI thread when you are completely done
    //-----------------------------------------------------------------------
    public void dismiss(){
        // Each step runs inside one try, so an exception from a callback's clear stops the steps
        // after it; it is printed, not rethrown.
        try{
            if(dialog != null) {
                dialog.cancel();
                dialog = null;
            }

            // With the context gone, this instance has no context for any later showDialog; a new
            // instance is needed to show another dialog.
            context = null;
            builder = null;

            // The callbacks are cleared and set to null, so a caller that reuses this object must
            // assign them again before the next dialog.
            if(positiveCallback != null) {
                positiveCallback.clear();
                positiveCallback = null;
            }
            if(negativeCallback != null) {
                negativeCallback.clear();
                negativeCallback = null;
            }
            if(neutralCallback != null){
                neutralCallback.clear();
                neutralCallback = null;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    //---------------------------------------------------------------------------
    // 확인 버튼만 있는 다이얼로그
    //---------------------------------------------------------------------------
    public void showDialog(boolean isCannotClose, String title, String message){
        // An icon id of 0 means no icon, and all three null trailing arguments route to the
        // message form with no extra buttons, check boxes or radio buttons.
        int iconResId = 0;
        showDialog(isCannotClose, iconResId, title, message, null, null, null,
                null, null);
    }

    //---------------------------------------------------------------------------
    // 타이틀과 확인 버튼이 있는 다이얼로그
    //---------------------------------------------------------------------------
    public void showDialog(boolean isCannotClose, String title, String message, String positiveButtonText){
        // The positive text is passed through as given; if it is empty, the message form replaces
        // it with "닫기(close)".
        int iconResId = 0;
        showDialog(isCannotClose, iconResId, title, message, positiveButtonText, null, null,
                null, null);
    }

    //---------------------------------------------------------------------------
    // 확인, 취소 버튼이 추가된 다이얼로그
    //---------------------------------------------------------------------------
    public void showDialog(boolean isCannotClose, String title, String message, String positiveButtonText,
                              String negativeButtonText){
        // The negative button is added only when its text is not empty.
        int iconResId = 0;
        showDialog(isCannotClose, iconResId, title, message, positiveButtonText, negativeButtonText, null,
                null, null);
    }

    //---------------------------------------------------------------------------
    // 중립 버튼이 추가된 다이얼로그
    //---------------------------------------------------------------------------
    public void showDialog(boolean isCannotClose, String title, String message, String positiveButtonText,
                              String negativeButtonText, String neutralButtonText){
        // The neutral button is added only when its text is not empty.
        int iconResId = 0;
        showDialog(isCannotClose, iconResId, title, message, positiveButtonText, negativeButtonText, neutralButtonText,
                null, null);
    }

    //---------------------------------------------------------------------------
    // 체크박스와 확인, 취소 버튼이 추가된 다이얼로그
    //---------------------------------------------------------------------------
    public void showDialog(boolean isCannotClose, String title, String message, String positiveButtonText,
                              String[] checkBoxTextArray){
        // This goes through the eight-argument overload, which adds a null radio array; only a
        // positive button is set up here, with no negative or neutral button.
        int iconResId = 0;
        showDialog(isCannotClose, iconResId, title, message, positiveButtonText, null, null,
                checkBoxTextArray);
    }

    //---------------------------------------------------------------------------
    // 대화상자를 표시하고 버튼을 누르면 해당 버튼의 콜백 함수를 실행한다.
    // isCannotClose :  다이얼로그를 임의로 닫을 수 없음
    // iconResId : 타이틀에 표시할 아이콘 리소스 아이디, 0을 할당 시 사용되지 않음
    // title : 다이얼로그의 타이틀
    // message : 타이틀 밑에 표시될 메시지
    // positiveButtonText : 확인 버튼 문자열, 비어 있으면 "닫기(close)"
    // negativeButtonText : 취소 버튼 문자열, 비어 있으면 버튼이 추가되지 않는다.
    // neutralButtonText : 중립 버튼 문자열, 비어 있으면 버튼이 추가되지 않는다.
    // checkBoxTextArray : 다이얼로그에 추가될 체크박스들의 텍스트 문자열 배열
    public void showDialog(boolean isCannotClose, int iconResId,
                           String title, String message, String positiveButtonText,
                           String negativeButtonText, String neutralButtonText,
                           String[] checkBoxTextArray){
        // Forwards with a null radio array, so only check boxes (if any) are generated.
        showDialog(isCannotClose, iconResId, title, message, positiveButtonText, negativeButtonText, neutralButtonText,
                checkBoxTextArray, null);
    }

    //---------------------------------------------------------------------------
    // 뷰 배열을 스크롤 영역에 담은 대화상자를 표시하고 버튼을 누르면 해당 버튼의 콜백 함수를 실행한다.
    // isCannotClose :  다이얼로그를 임의로 닫을 수 없음
    // iconResId : 타이틀에 표시할 아이콘 리소스 아이디, 0을 할당 시 사용되지 않음
    // title : 다이얼로그의 타이틀
    // positiveButtonText : 확인 버튼 문자열, 닫을 수 없는 다이얼로그에서 비어 있으면 "닫기(close)"
    //                      비어 있으면 버튼이 추가되지 않는다.
    // negativeButtonText : 취소 버튼 문자열, 비어 있으면 버튼이 추가되지 않는다.
    // neutralButtonText : 중립 버튼 문자열, 비어 있으면 버튼이 추가되지 않는다.
    // viewArray : 다이얼로그에 추가될 뷰 배열, 버튼을 누르면 입력값이 해당 콜백의 args 에 담긴다.
    public void showDialog(boolean isCannotClose, int iconResId,
                           String title, String positiveButtonText,
                           String negativeButtonText, String neutralButtonText,
                      View[] viewArray){
        try {
            // A new builder replaces any earlier one in the field, and the posted runnable builds
            // from whichever builder the field holds when it runs.
            builder = new AlertDialog.Builder(context);

            // If an icon is shown, an empty title is turned into a single space so the title row,
            // which holds the icon, still appears.
            if (iconResId != 0){
                builder.setIcon(iconResId);
                //아이콘이 있으면 타이틀이 비어 있어도 공백 타이틀을 설정
                if(CalcUtil.isNullOrEmpty(title)){
                    title = " ";
                }
            }

            // A null title with no icon leaves the title unset, while an empty title becomes a
            // space, keeping an empty title row.
            if(title != null) {
                if(!CalcUtil.isNullOrEmpty(title)) {
                    builder.setTitle(title);
                }else{
                    title = " ";
                    builder.setTitle(title);
                }
            }

            // Unlike the message form, an empty positive text gets the default only for dialogs
            // that cannot be closed; otherwise the button is left out.
            if(isCannotClose){
                if(CalcUtil.isNullOrEmpty(positiveButtonText) == true){
                    positiveButtonText = "닫기(close)";
                }
            }

            // Cleared first so a call without views does not leave collectInputs reading views
            // from an earlier dialog.
            views = null;

            if(viewArray != null){
                views = viewArray;

                AppState appState = AppState.getInstance();

                contentLayout = new LinearLayout(context);
                contentLayout.setOrientation(LinearLayout.VERTICAL);

                // Padding is a share of the screen size from AppState; for example, a 1080-pixel
                // screen width gives about 21 pixels on the left and right, assuming
                // calculatePercent takes that percentage.
                scrollView = new ScrollView(context);
                // The left and right padding is 2% of screenWidth, the top is 2% of screenHeight, and the
                // bottom is 0.
                scrollView.setPadding(
                        appState.calculatePercent(appState.screenWidth, 2),
                        appState.calculatePercent(appState.screenHeight, 2),
                        appState.calculatePercent(appState.screenWidth, 2),
                        0);

                // Null entries are skipped both here and in the click handlers, so a caller may
                // pass gaps in the array.
                for(int index = 0; index < viewArray.length; index++) {
                    if(viewArray[index] != null) {
                        // EditText and CheckBox are TextView subclasses, so their text is resized
                        // too; DatePicker and RadioGroup keep their own sizes.
                        if (viewArray[index] instanceof TextView) {
                            ((TextView) viewArray[index]).setTextSize(CalcUtil.percentOfFloat(appState.screenHeight, 1.5f));
                        }
                        contentLayout.addView(viewArray[index]);
                    }
                }
                scrollView.addView(contentLayout);
                builder.setView(scrollView);
            }

            // The listener reads viewArray directly rather than the views field, so it sees the
            // array passed to this call.
            if (CalcUtil.isNotEmpty(positiveButtonText)){
                builder.setPositiveButton(positiveButtonText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Inputs are gathered only when a positive callback exists;
                                    // either way the dialog is cancelled and dismissed afterwards.
                                    if (positiveCallback != null) {
                                        // Values are appended in array order and onto any args
                                        // already present, so the callback must match positions to
                                        // the order of the views it passed in.
                                        for(int index = 0; index < viewArray.length; index++) {
                                            if(viewArray[index] != null) {
                                                // DatePicker is tested before the other types; it is
                                                // turned into a "year.month.day" string.
                                                if (viewArray[index] instanceof DatePicker) {
                                                    DatePicker datePicker = (DatePicker) viewArray[index];
                                                    // getMonth is zero-based, hence the +1; for example,
                                                    // month index 2 with day 7 yields ".3.7" after the
                                                    // year.
                                                    String text = datePicker.getYear() + "." + (datePicker.getMonth() + 1) + "."
                                                            + datePicker.getDayOfMonth();
                                                    if(positiveCallback.args == null){
                                                        positiveCallback.args = new CalcUtil.ArgBundle<>();
                                                    }
                                                    positiveCallback.args.add(text);
                                                } else if(viewArray[index] instanceof RadioGroup) {
                                                    // The RadioGroup view itself is passed, because the
                                                    // selected button can only be told apart by the
                                                    // caller.
                                                    if(positiveCallback.args == null){
                                                        positiveCallback.args = new CalcUtil.ArgBundle<>();
                                                    }
                                                    positiveCallback.args.add(viewArray[index]);
                                                } else if(viewArray[index] instanceof EditText) {
                                                    // The EditText's text is passed as a String snapshot
                                                    // taken at click time; a null Editable adds nothing,
                                                    // which shifts later positions.
                                                    Editable editable = ((EditText) viewArray[index]).getText();
                                                    if(editable != null) {
                                                        if (positiveCallback.args == null) {
                                                            positiveCallback.args = new CalcUtil.ArgBundle<>();
                                                        }
                                                        positiveCallback.args.add(editable.toString());
                                                    }
                                                } else if(viewArray[index] instanceof CheckBox) {
                                                    // The CheckBox view itself is passed so the callback
                                                    // can read its checked state.
                                                    if(positiveCallback.args == null){
                                                        positiveCallback.args = new CalcUtil.ArgBundle<>();
                                                    }
                                                    positiveCallback.args.add(viewArray[index]);
                                                }
                                            }
                                        }
                                        // dispatch runs before cancel, so the callback still sees
                                        // the views while the dialog is on screen.
                                        positiveCallback.dispatch();
                                    }
                                    // This cancels the clicked dialog through the listener's
                                    // parameter; dismiss then cancels the field's dialog, if one
                                    // is set, and releases all references.
                                    dialog.cancel();
                                    AdPopup.this.dismiss();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
            }

            // This mirrors the positive handler but fills and dispatches negativeCallback, so a
            // cancel action also receives the current inputs.
            if (CalcUtil.isNotEmpty(negativeButtonText)){
                builder.setNegativeButton(negativeButtonText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    if (negativeCallback != null) {
                                        for(int index = 0; index < viewArray.length; index++) {
                                            if(viewArray[index] != null) {
                                                if (viewArray[index] instanceof DatePicker) {
                                                    DatePicker datePicker = (DatePicker) viewArray[index];
                                                    String text = datePicker.getYear() + "." + (datePicker.getMonth() + 1) + "."
                                                            + datePicker.getDayOfMonth();
                                                    if(negativeCallback.args == null){
                                                        negativeCallback.args = new CalcUtil.ArgBundle<>();
                                                    }
                                                    negativeCallback.args.add(text);
                                                } else if(viewArray[index] instanceof RadioGroup) {
                                                    if(negativeCallback.args == null){
                                                        negativeCallback.args = new CalcUtil.ArgBundle<>();
                                                    }
                                                    negativeCallback.args.add(viewArray[index]);
                                                } else if(viewArray[index] instanceof EditText) {
                                                    Editable editable = ((EditText) viewArray[index]).getText();
                                                    if(editable != null) {
                                                        if (negativeCallback.args == null) {
                                                            negativeCallback.args = new CalcUtil.ArgBundle<>();
                                                        }
                                                        negativeCallback.args.add(editable.toString());
                                                    }
                                                } else if(viewArray[index] instanceof CheckBox) {
                                                    if(negativeCallback.args == null){
                                                        negativeCallback.args = new CalcUtil.ArgBundle<>();
                                                    }
                                                    negativeCallback.args.add(viewArray[index]);
                                                }
                                            }
                                        }
                                        negativeCallback.dispatch();
                                    }
                                    dialog.cancel();
                                    AdPopup.this.dismiss();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
            }

            // This mirrors the positive handler for the neutral button, using neutralCallback's
            // args.
            if (CalcUtil.isNotEmpty(neutralButtonText)){
                builder.setNeutralButton(neutralButtonText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    if (neutralCallback != null) {
                                        for(int index = 0; index < viewArray.length; index++) {
                                            if(viewArray[index] != null) {
                                                if (viewArray[index] instanceof DatePicker) {
                                                    DatePicker datePicker = (DatePicker) viewArray[index];
                                                    String text = datePicker.getYear() + "." + (datePicker.getMonth() + 1) + "."
                                                            + datePicker.getDayOfMonth();
                                                    if(neutralCallback.args == null){
                                                        neutralCallback.args = new CalcUtil.ArgBundle<>();
                                                    }
                                                    neutralCallback.args.add(text);
                                                } else if(viewArray[index] instanceof RadioGroup) {
                                                    if(neutralCallback.args == null){
                                                        neutralCallback.args = new CalcUtil.ArgBundle<>();
                                                    }
                                                    neutralCallback.args.add(viewArray[index]);
                                                } else if(viewArray[index] instanceof EditText) {
                                                    Editable editable = ((EditText) viewArray[index]).getText();
                                                    if(editable != null) {
                                                        if (neutralCallback.args == null) {
                                                            neutralCallback.args = new CalcUtil.ArgBundle<>();
                                                        }
                                                        neutralCallback.args.add(editable.toString());
                                                    }
                                                } else if(viewArray[index] instanceof CheckBox) {
                                                    if(neutralCallback.args == null){
                                                        neutralCallback.args = new CalcUtil.ArgBundle<>();
                                                    }
                                                    neutralCallback.args.add(viewArray[index]);
                                                }
                                            }
                                        }
                                        neutralCallback.dispatch();
                                    }
                                    dialog.cancel();
                                    AdPopup.this.dismiss();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
            }

            // Creation and display are posted 10 ms later on the main looper, so the dialog is
            // built and shown on the UI thread even if showDialog was called from another thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The builder is checked because dismiss may have set it to null during
                        // the 10 ms delay.
                        if(builder != null){
                            dialog = builder.create();
                            if(dialog != null) {
                                // A non-cancelable dialog ignores the back key and touches outside
                                // it, so only its buttons close it.
                                if(isCannotClose) {
                                    dialog.setCancelable(false);
                                }else {
                                    dialog.setCancelable(true);
                                }

                                // Heights are known only once the dialog is laid out, so the cap
                                // is applied when the dialog is shown.
                                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(DialogInterface dialog) {
                                        try {
                                            if(scrollView != null) {
                                                AppState appState = AppState.getInstance();
                                                int scrollViewHeight = scrollView.getHeight();
                                                // For example, a 2000-pixel screen height gives a
                                                // 1200-pixel cap; a taller scroll view is shrunk and
                                                // scrolls its contents.
                                                int maxHeight = appState.calculatePercent(appState.screenHeight, 60);

                                                if(scrollViewHeight > maxHeight) {
                                                    ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                                                    if(params != null){
                                                        params.height = maxHeight;
                                                        scrollView.setLayoutParams(params);
                                                    }
                                                }
                                            }else if(contentLayout != null){
                                                // This branch is reached only if the scroll view
                                                // field is null while the content layout is not; it
                                                // applies the same 60% cap to the layout directly.
                                                AppState appState = AppState.getInstance();
                                                int layoutHeight = contentLayout.getHeight();
                                                int maxHeight = appState.calculatePercent(appState.screenHeight, 60);

                                                if(layoutHeight > maxHeight) {
                                                    ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
                                                    if(params != null){
                                                        params.height = maxHeight;
                                                        contentLayout.setLayoutParams(params);
                                                    }
                                                }
                                            }
                                        }catch (Exception ex){
                                            ex.printStackTrace();
                                        }
                                    }
                                });

                                // show comes after setOnShowListener, so the height cap is in
                                // place before the first display.
                                dialog.show();
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }, 10);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    //---------------------------------------------------------------------------
    // 사용자가 입력한 값을 조립하는 함수
    //---------------------------------------------------------------------------
    public CalcUtil.ArgBundle<Object> collectInputs(){
        // The result is built lazily, so it is null when no RadioGroup, EditText or CheckBox is
        // present.
        CalcUtil.ArgBundle<Object> result = null;
        // views is set only by the view-form showDialog, and cleared again by the next view-form
        // call, so the message form always yields null here.
        if(views == null){
            return null;
        }

        try {
            for(int index = 0; index < views.length; index++) {
                if(views[index] != null) {
                    // Unlike the click handlers, DatePicker values are not collected here; only
                    // these three types contribute.
                    if (views[index] instanceof RadioGroup) {
                        //RadioGroup 값을 처리하기 위해서는 상위 쪽에서 처리해야 한다.
                        //여기서는 어느 그룹 선택인지 알 수 없다.
                        if (result == null) {
                            result = new CalcUtil.ArgBundle<>();
                        }
                        result.add(views[index]);
                    } else if (views[index] instanceof EditText) {
                        // The text is read at call time, so calling this before the user types
                        // returns the initial contents.
                        Editable editable = ((EditText) views[index]).getText();
                        if (editable != null) {
                            if (result == null) {
                                result = new CalcUtil.ArgBundle<>();
                            }
                            result.add(editable.toString());
                        }
                    } else if (views[index] instanceof CheckBox) {
                        //Check 값을 처리하기 위해서는 상위 쪽에서 처리해야 한다.
                        //여기서는 어느 체크박스가 선택인지 알 수 없다.
                        if (result == null) {
                            result = new CalcUtil.ArgBundle<>();
                        }
                        result.add(views[index]);
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Exceptions are printed and whatever was gathered up to that point is returned.
        return result;
    }

    //---------------------------------------------------------------------------
    // 버튼이 눌린 후 처리를 담당하는 콜백 함수
    //---------------------------------------------------------------------------
    public CalcUtil.ClickBinding positiveCallback = null;
    /**
     * Read by the negative button listener; the view form fills its args before dispatch.
     */
    public CalcUtil.ClickBinding negativeCallback = null;
    /**
     * Read by the neutral button listener; dismiss clears and nulls all three callbacks after any
     * button click.
     */
    public CalcUtil.ClickBinding neutralCallback = null;

    //---------------------------------------------------------------------------
    // 대화상자를 표시하고 버튼을 누르면 해당 버튼의 콜백 함수를 실행한다.
    // isCannotClose :  다이얼로그를 임의로 닫을 수 없음
    // iconResId : 타이틀에 표시할 아이콘 리소스 아이디, 0을 할당 시 사용되지 않음
    // title : 다이얼로그의 타이틀
    // message : 타이틀 밑에 표시될 메시지, 비어 있으면 공백
    // positiveButtonText : 확인 버튼 문자열, 비어 있으면 "닫기(close)"
    // negativeButtonText : 취소 버튼 문자열, 비어 있으면 버튼이 추가되지 않는다.
    // neutralButtonText : 중립 버튼 문자열, 비어 있으면 버튼이 추가되지 않는다.
    // checkBoxTextArray : 추가될 체크박스들의 텍스트 문자열 배열(확인 콜백 args 의 0번에 체크박스 배열 저장)
    // radioBoxTextArray : 추가될 라디오 버튼들의 텍스트 문자열 배열(확인 콜백 args 의 1번에 라디오 버튼 배열 저장)
    public void showDialog(boolean isCannotClose, int iconResId,
                              String title, String message, String positiveButtonText,
                              String negativeButtonText, String neutralButtonText,
                              String[] checkBoxTextArray, String[] radioBoxTextArray){
        try {
            // As in the view form, a new builder is stored in the field for the posted runnable to
            // create from.
            builder = new AlertDialog.Builder(context);

            // An icon with an empty title turns the title into a space, so the icon still has a
            // title row.
            if (iconResId != 0){
                builder.setIcon(iconResId);
                //아이콘이 있으면 타이틀이 비어 있어도 공백 타이틀을 설정
                if(CalcUtil.isNullOrEmpty(title)){
                    title = " ";
                }
            }

            // A null title without an icon sets no title; an empty title is shown as a single
            // space.
            if(title != null) {
                if(!CalcUtil.isNullOrEmpty(title)) {
                    builder.setTitle(title);
                }else{
                    title = " ";
                    builder.setTitle(title);
                }
            }

            // A null or empty message becomes a space, so setMessage is always called and the
            // message area is present.
            if(CalcUtil.isNullOrEmpty(message)){
                message = " ";
            }

            if(message != null){
                builder.setMessage(message);
            }

            // This layout holds both the check boxes and the radio group; it becomes the dialog's
            // custom view only if either array was given.
            LinearLayout checkBoxLayout = null;

            if(checkBoxTextArray != null){
                // The array keeps a reference to each box so the positive callback can read their
                // checked states at click time.
                CheckBox[] checkArray = new CheckBox[checkBoxTextArray.length];
                // The LinearLayout is left at its default horizontal orientation, so the boxes sit
                // side by side.
                checkBoxLayout = new LinearLayout(context);
                for(int index = 0; index < checkBoxTextArray.length; index++){
                    CheckBox checkBox = new CheckBox(context);
                    checkBox.setText(checkBoxTextArray[index]);
                    checkBoxLayout.addView(checkBox);
                    checkArray[index] = checkBox;
                }

                // The check box array is stored only if positiveCallback was assigned before this
                // call; assigning it later leaves the boxes unreported.
                if(positiveCallback != null){
                    if(positiveCallback.args == null){
                        positiveCallback.args = new CalcUtil.ArgBundle<>();
                    }
                    // Slot 0 holds the CheckBox[] and slot 1 the RadioButton[], so the callback
                    // finds each by fixed position whether or not the other is present.
                    positiveCallback.args.setAt(0, checkArray);
                }
            }

            if(radioBoxTextArray != null){
                // One RadioGroup holds all generated buttons, so at most one of them can be
                // selected.
                RadioGroup radioGroup = new RadioGroup(context);
                RadioButton[] radioButtonArray = new RadioButton[radioBoxTextArray.length];
                // With no check boxes, a layout is created here so the radio group still has a
                // parent.
                if(checkBoxLayout == null){
                    checkBoxLayout = new LinearLayout(context);
                }

                for(int index = 0; index < radioBoxTextArray.length; index++){
                    RadioButton radioButton = new RadioButton(context);
                    radioButton.setText(radioBoxTextArray[index]);
                    radioGroup.addView(radioButton);
                    radioButtonArray[index] = radioButton;
                }

                // The radio group is added after any check boxes, so it appears to their right in
                // the horizontal layout.
                checkBoxLayout.addView(radioGroup);

                if(positiveCallback != null){
                    if(positiveCallback.args == null){
                        positiveCallback.args = new CalcUtil.ArgBundle<>();
                    }
                    // The RadioButton array is passed rather than the group, letting the callback
                    // find the selected button by testing each.
                    positiveCallback.args.setAt(1, radioButtonArray);
                }
            }

            // With neither array given, no custom view is set and the dialog shows only the
            // message.
            if(checkBoxLayout != null){
                builder.setView(checkBoxLayout);
            }

            // The positive button is always present here; an empty text falls back to "닫기(close)",
            // so every such dialog has a way to close.
            if(CalcUtil.isNullOrEmpty(positiveButtonText)){
                positiveButtonText = "닫기(close)";
            }

            // This listener only dispatches; the arrays placed in args while building are read by
            // the callback itself.
            builder.setPositiveButton(positiveButtonText,
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // With no positive callback the click just closes the dialog.
                        if (positiveCallback != null) {
                            positiveCallback.dispatch();
                        }
                        dialog.cancel();
                        AdPopup.this.dismiss();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });

            // The negative button is added only for non-empty text and dispatches negativeCallback
            // with whatever args the caller set.
            if (CalcUtil.isNotEmpty(negativeButtonText)){
                builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (negativeCallback != null) {
                                negativeCallback.dispatch();
                            }
                            dialog.cancel();
                            AdPopup.this.dismiss();
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
            }

            // The neutral button is added only for non-empty text and follows the same dispatch,
            // cancel and dismiss order.
            if (CalcUtil.isNotEmpty(neutralButtonText)){
                builder.setNeutralButton(neutralButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (neutralCallback != null) {
                                neutralCallback.dispatch();
                            }
                            dialog.cancel();
                            AdPopup.this.dismiss();
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
            }

            // The same 10 ms post to the main looper as in the view form, without a show listener
            // because no height cap is needed.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The dialog is stored in the field so a later dismiss can cancel it.
                        dialog = builder.create();

                        // When true, only the always-present positive button (or another added
                        // button) closes the dialog.
                        if(isCannotClose) {
                            dialog.setCancelable(false);
                        }else {
                            dialog.setCancelable(true);
                        }
                        dialog.show();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }, 10);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
