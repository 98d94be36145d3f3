package com.jalbevex.realestatebrokeragecalc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

// 메시지/확인 다이얼로그: 확인 버튼은 task, 취소 버튼은 cancelTask, 중립 버튼은 retryAction 실행
public class AlertDialogHelper {

    private Context context;
    public ActionTask task;
    public ActionTask cancelTask;
    public ActionTask retryAction;

    public AlertDialogHelper(Context context) {
        this.context = context;
    }

    // cannotClose : 뒤로가기나 바깥 터치로 닫을 수 없음, icon : 0이면 아이콘 없음, 버튼 문자열이 null이면 그 버튼은 없음
    public void showDialog(boolean cannotClose, int icon, String title, String message, String positiveText,
                           String negativeText, String neutralText) {
        // 작업 스레드(계약서 로딩)에서 불리면 메인 스레드로 넘겨서 띄운다
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The posted call runs the same check again on the main thread. The task fields are
            // read only then, so a task reassigned before the post runs is the one the buttons
            // get.
            new Handler(Looper.getMainLooper()).post(() -> showDialog(cannotClose, icon, title, message, positiveText, negativeText, neutralText));
            return;
        }
        new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message)
                .setCancelable(!cannotClose)
                .setPositiveButton(positiveText, onClick(task))
                .setNegativeButton(negativeText, onClick(cancelTask))
                .setNeutralButton(neutralText, onClick(retryAction))
                .show();
    }

    public void showDialog(boolean cannotClose, int icon, String title, String message, String positiveText,
                           String negativeText) {
        showDialog(cannotClose, icon, title, message, positiveText, negativeText, null);
    }

    public void showDialog(boolean cannotClose, int icon, String title, String message, String positiveText) {
        showDialog(cannotClose, icon, title, message, positiveText, null, null);
    }

    public void showDialogSingle(String title, String message, String buttonText) {
        // This goes through showAlert(true, ...), so back or an outside touch closes it without
        // running any task.
        showAlert(true, title, message, buttonText);
    }

    public void showAlert(boolean cancelable, String title, String message, String buttonText) {
        // A cancelable alert means cannotClose is false, so the flag is inverted here.
        showDialog(!cancelable, 0, title, message, buttonText, null, null);
    }

    public void showAlert(String title, String message, String buttonText) {
        showAlert(true, title, message, buttonText);
    }

    // 버튼 없이 잠시 보이는 짧은 알림
    public void showMessage(String message) {
        // The text stays for Toast.LENGTH_LONG and then goes away without any task.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    // 버튼을 누르면 해당 작업을 실행하고 다이얼로그는 닫힌다. 작업이 없으면 닫기만 한다.
    private DialogInterface.OnClickListener onClick(final ActionTask action) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (action != null) {
                    action.execute();
                }
            }
        };
    }
}
