package com.jalbevex.realestatebrokeragecalc;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalbevex.realestatebrokeragecalc.CommonUtils.ArgBundle;
import com.jalbevex.realestatebrokeragecalc.CommonUtils.ButtonHolder;
import com.jalbevex.realestatebrokeragecalc.CommonUtils.ClickBinding;
import com.jalbevex.realestatebrokeragecalc.CommonUtils.ListCellHolder;
import com.jalbevex.realestatebrokeragecalc.CommonUtils.TouchListener;

public class BrokerageCalcSurface extends SurfaceView implements SurfaceHolder.Callback {
    AppHelper activityContext;
    MainActivity context;
    ViewFactory viewFactory;
    int screenWidth;
    int screenHeight;

    InputDialogHelper dialog;

    // Rebuilds the dialog with the contract form button and the list of saved results;
    // each saved result opens a dialog to view, copy, rename or delete it.
    void reloadList() {
        try {
            // Closing the previous dialog first lets the delete and rename handlers call this
            // method again without stacking a second list dialog on top of the old one.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            dialog = new InputDialogHelper(context);
            View[] controls = new View[2];

            ButtonHolder bh = new ButtonHolder(context, "법무부 공식\n주택임대차표준계약서.hwp");
            bh.setClickListener();
            bh.binding = new ClickBinding();
            bh.binding.listener = new TouchListener() {
                @Override
                public void onTouchEvent(ArgBundle<Object> cslc) {
                    try {
                        loadDocuments();
                    } catch (Exception e) {
                        showError(e);
                    }
                }
            };
            controls[0] = bh.button;

            // Saved results live under storagePath + "result/" as .txt files. The rest of this
            // method treats each returned name as lacking the extension, because it appends ".txt"
            // again whenever it builds a path.
            String[] documents = CommonUtils.listFilesByExtension(activityContext.storagePath + "result/", "txt", true);
            // Both a null and an empty listing show the placeholder text instead of a list, so the
            // second slot of controls is always filled.
            if (documents == null || documents.length <= 0)
                controls[1] = viewFactory.createTextView("사용자 저장 데이터가 있을 경우 이곳에 표시됩니다");
            else {
                ListCellHolder lh = new ListCellHolder(null, null,
                        scaleSize(screenWidth, 70),
                        scaleSize(screenHeight, 50));
                lh.clickBinding = new ClickBinding();
                lh.clickBinding.args = new ArgBundle<>();
                // The names array goes in slot 1. Slot 0 is read by the listener as the tapped
                // row's index, so it must stay free for that value.
                lh.clickBinding.args.setAt(1, documents);
                lh.clickBinding.listener = new TouchListener() {
                    @Override
                    public void onTouchEvent(ArgBundle<Object> cslc) {
                        try {
                            // The index comes from the tapped row, and the array is the one
                            // captured when this list was built. A file renamed or deleted after
                            // that point is reached through the stale name until reloadList runs.
                            int index = (Integer) getListItem(cslc, 0);
                            String[] documents = (String[]) getListItem(cslc, 1);

                            InputDialogHelper dialog2 = new InputDialogHelper(context);
                            View[] controls2 = new View[3];

                            String fullFilename = activityContext.storagePath + "result/" + documents[index] + ".txt";

                            // A missing file does not throw here. Its name still opens a dialog,
                            // and the body shows a read-failure message.
                            String content = CommonUtils.fileExists(fullFilename)
                                    ? CommonUtils.utf8BytesToString(CommonUtils.readFileRange(fullFilename, 0, 0))
                                    : "읽기 실패: 파일이 존재하지 않습니다.";

                            controls2[0] = viewFactory.createTextView(content);

                            LinearLayout panel1 = new LinearLayout(context);
                            ButtonHolder buttonEx8 = new ButtonHolder(context, "삭 제");
                            buttonEx8.setClickListener();
                            buttonEx8.binding = new ClickBinding();
                            buttonEx8.binding.args = new ArgBundle<>();
                            // The file name and this viewer dialog are captured now, so the
                            // confirmation step can delete the right file and close the viewer
                            // afterwards.
                            buttonEx8.binding.args.setAt(0, documents[index]);
                            buttonEx8.binding.args.setAt(1, dialog2);
                            buttonEx8.binding.listener = new TouchListener() {
                                @Override
                                public void onTouchEvent(ArgBundle<Object> cslc) {
                                    try {
                                        String filenameEx8 = (String) getListItem(cslc, 0);
                                        InputDialogHelper dialog2_i = (InputDialogHelper) getListItem(cslc, 1);
                                        InputDialogHelper dialogEx8 = new InputDialogHelper(context);
                                        View[] controlsEx8 = new View[] {
                                                viewFactory.createTextView(filenameEx8 + " 파일을 삭제합니다"),
                                                viewFactory.createCheckBox("삭제 확인")
                                        };
                                        dialogEx8.negativeCallback = new ClickBinding();
                                        dialogEx8.negativeCallback.args = new ArgBundle<>();
                                        // Slots start at 1 because the handler reads slot 0 as the
                                        // confirmation checkbox.
                                        dialogEx8.negativeCallback.args.setAt(1, filenameEx8);
                                        dialogEx8.negativeCallback.args.setAt(2, dialog2_i);
                                        dialogEx8.negativeCallback.listener = new TouchListener() {
                                            @Override
                                            public void onTouchEvent(ArgBundle<Object> cslc) {
                                                try {
                                                    CheckBox cb = (CheckBox) getListItem(cslc, 0);
                                                    String item = (String) getListItem(cslc, 1);
                                                    // Nothing is deleted unless the box is ticked. An
                                                    // unticked box only shows a cancel message.
                                                    if (cb.isChecked()) {
                                                        if (CommonUtils.deleteFile(
                                                                activityContext.storagePath + "result/" + item + ".txt")) {
                                                            activityContext.showMessage("성공: 삭제했습니다");

                                                            // The list is rebuilt before the viewer is closed,
                                                            // so the removed entry disappears from the list
                                                            // dialog.
                                                            reloadList();

                                                            // The viewer is closed only after a successful
                                                            // delete. On failure it stays open, and an error
                                                            // dialog appears.
                                                            InputDialogHelper dialog2 = (InputDialogHelper) getListItem(cslc,
                                                                    2);
                                                            if (dialog2 != null) {
                                                                dialog2.dismiss();
                                                            }
                                                        } else
                                                            activityContext.showDialog("삭제 실패\n정의되지 않은 오류");
                                                    } else
                                                        activityContext.showMessage("취소: 삭제 확인이 되지 않아 삭제가 취소되었습니다");
                                                } catch (Exception e) {
                                                    // Exceptions here and in the other nested handlers
                                                    // are only printed. The user sees no error dialog
                                                    // for them, unlike failures in the outer method.
                                                    e.printStackTrace();
                                                }
                                            }
                                        };
                                        dialogEx8.showDialog(false, 0,
                                                "삭제", "[ 취 소 ]", "[ 삭 제 ]", null,
                                                controlsEx8);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            panel1.addView(buttonEx8.button);

                            ButtonHolder buttonEx7 = new ButtonHolder(context, "↑복 사");
                            buttonEx7.setClickListener();
                            buttonEx7.binding = new ClickBinding();
                            buttonEx7.binding.args = new ArgBundle<>();
                            // The text is captured when the viewer opens. Copy therefore puts
                            // exactly the text shown in the dialog on the clipboard, even if the
                            // file changes later.
                            buttonEx7.binding.args.setAt(0, content);
                            buttonEx7.binding.listener = new TouchListener() {
                                @Override
                                public void onTouchEvent(ArgBundle<Object> cslc) {
                                    try {
                                        String contentEx7 = (String) getListItem(cslc, 0);
                                        ClipboardHelper clipboard = new ClipboardHelper(context);
                                        clipboard.copyToClipboard(contentEx7);
                                        // The copied text is echoed back in full, so a long result
                                        // makes a long confirmation dialog.
                                        activityContext.showDialog("성공 !\n복사했습니다.\n\n* 복사된 내용:\n\n" + contentEx7);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            panel1.addView(buttonEx7.button);

                            controls2[1] = panel1;

                            LinearLayout panel2 = new LinearLayout(context);
                            EditText editText = viewFactory.createEditText(" [ 새로운 이름 입력 ]");
                            ButtonHolder button = new ButtonHolder(context, "이름변경\u2192");
                            button.setClickListener();
                            button.binding = new ClickBinding();
                            button.binding.args = new ArgBundle<>();
                            button.binding.args.setAt(0, editText);
                            // The old name and the viewer are stored next to the input field. The
                            // rename handler then needs no state from the surrounding scope.
                            button.binding.args.setAt(1, documents[index]);
                            button.binding.args.setAt(2, dialog2);
                            button.binding.listener = new TouchListener() {
                                @Override
                                public void onTouchEvent(ArgBundle<Object> cslc) {
                                    try {
                                        String filename = CommonUtils.getEditTextString((EditText) getListItem(cslc, 0));
                                        // A blank new name is rejected before any file-system call
                                        // is made.
                                        if (CommonUtils.isNullOrEmpty(filename)) {
                                            activityContext.showMessage("취소: 새로운 이름이 입력되지 않았습니다");
                                        } else if (CommonUtils.fileExists(activityContext.storagePath + "result/" + filename + ".txt")) {
                                            activityContext.showFailDialog("이미 같은 이름의 파일이 존재합니다.\n다른 이름을 입력해 주십시오.");
                                        } else {
                                            String filenameEx5 = (String) getListItem(cslc, 1);

                                            String result = CommonUtils.moveFile(
                                                    activityContext.storagePath + "result/" + filenameEx5 + ".txt",
                                                    activityContext.storagePath + "result/" + filename + ".txt");
                                            // moveFile reports success through a result string
                                            // that starts with an underscore. Any other string is
                                            // treated as an error text and shown to the user as
                                            // is.
                                            if (CommonUtils.startsWithUnderscore(result)) {
                                                activityContext.showMessage("성공: 이름을 변경했습니다");

                                                // As with delete, the list is refreshed before the
                                                // now-stale viewer is closed.
                                                reloadList();

                                                InputDialogHelper dialog2 = (InputDialogHelper) getListItem(cslc,
                                                        2);
                                                if (dialog2 != null) {
                                                    dialog2.dismiss();
                                                }
                                            } else activityContext.showFailDialog(result);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            panel2.addView(button.button);
                            panel2.addView(editText);

                            controls2[2] = panel2;
                            // The file name doubles as the dialog title, and only a close button
                            // is offered. Every action goes through the controls inside the
                            // dialog.
                            dialog2.showDialog(false, 0,
                                    documents[index], "[ 닫 기 ]", null, null, controls2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // One cell is created per saved name. Its click binding supplies the row index in
                // slot 0, alongside the names array in slot 1.
                controls[1] = lh.create(0.0F, 0.0F, documents, 0, false);
            }
            dialog.showDialog(
                    false, 0, null, "[ 닫 기 ]", null, null,
                    controls);
        } catch (Exception e) {
            // Any failure while building the list goes to showError, rather than being printed the
            // way the nested handlers do it.
            showError(e);
        }
    }

}
