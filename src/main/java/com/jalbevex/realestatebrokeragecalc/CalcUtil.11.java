package com.jalbevex.realestatebrokeragecalc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * Static helper types for the calculator UI: EditText wrappers, a click/callback binding, a list
 * cell holder, a one-shot background thread and a text input dialog.
 */
public class CalcUtil {
    /**
     * Receives the dialog result: index 0 is the entered text, and extraData follows only when it
     * was set.
     */
    interface ResultCallback {
        void onResult(ArgBundle<Object> data);
    }
    // 클릭, 텍스트 변경, 엔터 키 콜백을 지원하는 EditText 래퍼
    public static class TextInputField {
        public TextInputField(EditText txt, int maxHeight) {
            editText = txt;
            editText.setMaxHeight(maxHeight);
            attachClickListener();
        }
        public TextInputField(EditText txt) {
            editText = txt;
            attachClickListener();
        }
        public TextInputField(Context context, String hint) {
            editText = new EditText(context);
            if (isNotEmpty(hint))
                editText.setHint(hint);
            attachClickListener();
        }
        public TextInputField(Context context, RelativeLayout layout, boolean numeric) {
            EditText txt = editText = new EditText(context);
            if (numeric)
                txt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            parentLayout = layout;
            layout.addView(editText);
            attachClickListener();
        }

        public ClickBinding textChangeBinding;
        public ClickBinding clickBinding;
        public ClickBinding enterBinding;
        public EditText editText;
        private int savedInputType;
        private TransformationMethod savedTransformation;
        private boolean detached;
        private RelativeLayout parentLayout;

        private void attachClickListener() {
            if (editText != null) {
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (clickBinding != null)
                                clickBinding.dispatch();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        public EditText getEditText() {
            return editText;
        }
        public void setMaxWidth(int maxWidth) {
            if (editText != null)
                editText.setMaxWidth(maxWidth);
        }
        public void disable() {
            if (editText != null)
                editText.setEnabled(false);
        }
        public void enable() {
            if (editText != null)
                editText.setEnabled(true);
        }
        // 텍스트가 바뀔 때마다 textChangeBinding에 현재 텍스트를 넘겨 호출한다.
        public void attachTextChangeListener() {
            if (editText != null) {
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Exceptions from the callback are caught and printed so that a failing
                        // handler cannot break text entry.
                        try {
                            if (textChangeBinding != null) {
                                // args is created lazily so a binding built without arguments can
                                // still receive the text.
                                if (textChangeBinding.args == null)
                                    textChangeBinding.args = new ArgBundle<>();
                                // Slot 0 is overwritten on every change, so the listener always
                                // sees the latest full text; any other slots in args are left as
                                // they are.
                                textChangeBinding.args.setAt(0, s.toString());
                                textChangeBinding.dispatch();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                });
            }
        }
        public void maskText() {
            if (editText != null) {
                // The current input type and transformation are saved so unmaskText can restore
                // them. Calling maskText twice overwrites the saved values with the masked ones.
                savedInputType = editText.getInputType();
                savedTransformation = editText.getTransformationMethod();
                editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                PasswordTransformationMethod mask = new PasswordTransformationMethod();
                editText.setTransformationMethod(mask);
            }
        }
        public void unmaskText() {
            if (editText != null) {
                // If maskText was never called, this restores input type 0 and a null
                // transformation rather than the field's original settings.
                editText.setInputType(savedInputType);
                editText.setTransformationMethod(savedTransformation);
            }
        }
        public void setText(String text) {
            // A null text is ignored, so the current content stays; use clear() to empty the
            // field.
            if (text == null) return;
            if (editText != null) {
                editText.setText(text);
                // The cursor is moved to the end so further typing appends after programmatic
                // text.
                CalcUtil.moveCursorToEnd(editText);
            }
        }
        public String getString() {
            if (editText == null) return null;
            return editText.getText().toString();
        }
        public void setHint(String text) {
            if (editText != null)
                editText.setHint(text);
        }
        public void setHintColor(int argb32) {
            if (editText != null)
                editText.setHintTextColor(argb32);
        }
        public void setTextColor(int argb32) {
            if (editText != null)
                editText.setTextColor(argb32);
        }
        public void requestFocus() {
            if (editText != null)
                editText.requestFocus();
        }
        public void addTextChangedListener(TextWatcher textWatcher) {
            if (editText != null)
                editText.addTextChangedListener(textWatcher);
        }
        // 엔터 키를 누르면 enterBinding을 호출한다.
        public void attachEnterKeyListener() {
            if (editText != null) {
                editText.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        // Returning true consumes the Enter key, which stops the default newline
                        // or IME action. Any other key, or Enter with no binding, falls through to
                        // the view. Both key down and key up reach here, so a handler may run
                        // twice per press.
                        if (keyCode == KeyEvent.KEYCODE_ENTER && enterBinding != null) {
                            enterBinding.dispatch();
                            return true;
                        }
                        return false;
                    }
                });
            }
        }
        public void hide() {
            if (editText != null)
                editText.setVisibility(View.INVISIBLE);
        }
        public void show() {
            if (editText != null)
                editText.setVisibility(View.VISIBLE);
        }
        /**
         * This only works for fields created with a layout. detached is set only when a view was
         * actually removed, so reattach adds the view back at most once per detach.
         */
        public void detach() {
            if (parentLayout != null && editText != null) {
                parentLayout.removeView(editText);
                detached = true;
            }
        }
        public void reattach() {
            if (!detached) return;
            // The flag is cleared before re-adding, so a second reattach call is a no-op even if
            // the add throws.
            detached = false;
            if (parentLayout != null && editText != null) {
                parentLayout.addView(editText);
            }
        }
        public void setX(float x) {
            if (editText != null)
                editText.setX(x);
        }
        public void setY(float y) {
            if (editText != null)
                editText.setY(y);
        }
        public float getX() {
            if (editText != null)
                return editText.getX();
            // 0 is returned when there is no EditText, so callers cannot tell a missing view from
            // one at the origin.
            return 0;
        }
        public float getY() {
            if (editText != null)
                return editText.getY();
            return 0;
        }
        public int getHeight() {
            if (editText == null)
                return 0;
            return editText.getHeight();
        }
        public void clear() {
            if (editText != null) {
                editText.setText("");
                // The composing span is cleared as well, so an IME's in-progress word does not
                // reappear after the text is emptied.
                editText.clearComposingText();
                editText.invalidate();
            }
        }
        /**
         * This removes the view and drops the layout, so later detach/reattach calls do nothing.
         * The editText reference is kept.
         */
        public void release() {
            if (parentLayout == null) return;
            parentLayout.removeView(editText);
            parentLayout = null;
        }
    }
    // 단순 EditText 래퍼
    public static class TextFieldWrapper {
        // GUI API
        private EditText editText;
        public EditText getEditText() {
            return editText;
        }

        private boolean detached;
        public void setHint(String text) {
            if (editText != null) {
                editText.setHint(text);
            }
        }
        public void setHintColor(int argb32) {
            if (editText != null) {
                editText.setHintTextColor(argb32);
            }
        }
        public void setTextColor3(int argb32) {
            if (editText != null) {
                editText.setTextColor(argb32);
            }
        }
        // 입력 내용 마스킹
        private int savedInputType;
        private TransformationMethod savedTransformation;
        public void maskText() {
            if (editText != null) {
                savedInputType = editText.getInputType();
                savedTransformation = editText.getTransformationMethod();
                editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                PasswordTransformationMethod mask = new PasswordTransformationMethod();
                editText.setTransformationMethod(mask);
            }
        }
        public void unmaskText() {
            if (editText != null) {
                editText.setInputType(savedInputType);
                editText.setTransformationMethod(savedTransformation);
            }
        }

        public void setText(String text) {
            if (text == null) return;
            if (editText != null) {
                editText.setText(text);
            }
        }

        public String getString() {
            if (editText == null) return null;
            return editText.getText().toString();
        }
        // GUI API 리스너
        public void addTextChangedListener(TextWatcher textWatcher) {
            if (editText != null)
                editText.addTextChangedListener(textWatcher);
        }
        public void requestFocus() {
            if (editText != null)
                editText.requestFocus();
        }
        public void hide() {
            if (editText != null)
                editText.setVisibility(EditText.INVISIBLE);
        }
        public void show() {
            if (editText != null)
                editText.setVisibility(EditText.VISIBLE);
        }
        public void setX(float x) {
            if (editText != null)
                editText.setX(x);
        }
        public void setY(float y) {
            if (editText != null)
                editText.setY(y);
        }
        public float getX() {
            if (editText != null)
                return editText.getX();
            return 0;
        }
        public float getY() {
            if (editText != null)
                return editText.getY();
            return 0;
        }
        public int getHeight() {
            if (editText == null)
                return 0;
            return editText.getHeight();
        }

        public void clear() {
            if (editText != null) {
                editText.setText("");
                editText.clearComposingText();
                editText.invalidate();
            }
        }

        // 레이어와 연결 해제
        private RelativeLayout parentLayout;
        public void detach() {
            if (parentLayout != null && editText != null) {
                parentLayout.removeView(editText);
                detached = true;
            }
        }
        public void reattach() {
            // Unlike TextInputField, the flag is reset only after adding, so if addView throws the
            // call can be retried.
            if (!detached) return;
            if (parentLayout != null && editText != null) {
                parentLayout.addView(editText);
            }
            detached = false;
        }
        public void release() {
            if (parentLayout == null) return;
            parentLayout.removeView(editText);
            parentLayout = null;
        }

        // 생성자
        public TextFieldWrapper(Context context, RelativeLayout layout) {
            editText = new EditText(context);
            parentLayout = layout;
            layout.addView(editText);
        }
        /**
         * A wrapped existing EditText has no parentLayout, so detach, reattach and release do
         * nothing for it.
         */
        public TextFieldWrapper(EditText txt) {
            editText = txt;
        }
    }
    static public class ClickBinding {

        public ClickBinding(TouchListener listener) {
            this.listener = listener;
        }
        public ClickBinding() {
        }
        /**
         * A binding with no listener does nothing. args may be null and is passed as is.
         */
        public void dispatch() {
            if (listener != null)
                listener.onTouchEvent(args);
        }
        /**
         * This drops both the listener and the arguments, so dispatch becomes a no-op until a new
         * listener is assigned.
         */
        public void clear() {
            listener = null;
            if (args != null) {
                args.clear();
                args = null;
            }
        }
        TouchListener listener;
        ArgBundle<Object> args;
    }
    public static class ListCellHolder {
        public ListView listView;
        private RelativeLayout container2;
        public ViewGroup container;
        private SpriteLib.Sprite bindings;
        private SpriteLib.Sprite cellSprite, closeSprite;
        /**
         * The layout, sprite and size are stored only; no views are created here.
         */
        public ListCellHolder(RelativeLayout parent, SpriteLib.Sprite bdSpt, int w, int h) {
            container2 = parent;
            bindings = bdSpt;
            width = w; height = h;
        }

        private int layoutMode;
        public int cellSpacing;
        public void setCellSpacing(int spacing) {
            cellSpacing = spacing;
        }
        public float cellWeight;
        public void setCellWeight(float weight) {
            cellWeight = weight;
        }
        public ClickBinding changeCallback;
        private ArrayAdapter<String> adapter;
        public ClickBinding clickBinding;
        public ClickBinding itemBinding;
        public int width, height;
        public float offsetX, offsetY;
        private boolean disallowTouch;
        private int itemLayoutId;
        private ItemList cellAdapter;
        private LayoutInflater inflater;

    }
    public static class BackgroundTask {
        /**
         * Runs on the worker thread after dispatch as well as from callers. The worker is
         * interrupted here, and because run() calls it from inside the worker, the thread
         * interrupts itself; that flag only matters to code that checks it afterwards.
         */
        public void release() {
            try {
                if (binding != null) {
                    binding.clear();
                    binding = null;
                }
                if (worker != null) {
                    worker.interrupt();
                    worker = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        public BackgroundTask(Object material) {
            // 실행 콜백 설정
            try {
                binding = new ClickBinding();
                // A null material still creates a binding with null args, so run() will start a
                // thread whose listener receives null.
                if (material != null) {
                    binding.args = new ArgBundle<Object>();
                    binding.args.setAt(0, material);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // material 없이 생성 (binding도 만들지 않음)
        public BackgroundTask() {
        }

        private Thread worker;
        public ClickBinding binding;
        public void run() {
            try {
                // run() with no binding starts nothing. Each call makes a new thread, and binding
                // is cleared after the first run finishes, so the task runs only once.
                if (binding != null) {
                    // The dispatch runs off the UI thread, so listeners must post any view changes
                    // back to the main thread.
                    worker = new Thread() {
                        @Override
                        public void run() {
                            try {
                                if (binding != null)
                                    binding.dispatch();
                                release();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    };
                    worker.start();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    public static class InputDialog {
        public InputDialog(Context context) {
            this.context = context;
        }
        public InputDialog(Context context, int iconId) {
            this.context = context;
            this.iconResId = iconId;
        }

        private Context context;
        public TextFieldWrapper inputField;

        public ArgBundle<Object> extraData;
        public ResultCallback positiveCallback;
        public ResultCallback neutralCallback;

        public void setText(String text) {
            if (text == null) return;
            if (inputField == null)
                inputField = new TextFieldWrapper(new EditText(context));

            inputField.setText(text);
        }
        public void show() {
            show(null, null);
        }
        public void show(String title, String msg) { show(title, msg, "확인", "취소");}
        public void show(String title, String msg, String okBtnText) { show(title, msg, okBtnText, "취소");}
        public void show(String title, String msg, String okBtnText, String cancelBtnText) {
            show(title, msg, okBtnText, cancelBtnText, null);
        }

        private int iconResId;
        public void show(String title, String msg, String okBtnText, String cancelBtnText, String neutralLabel) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (iconResId != 0) {
                builder.setIcon(iconResId);
                // With an icon and no title, a single space is used as the title so the title
                // area, and with it the icon, is still shown.
                if (isNullOrEmpty(title))
                    title = " "; // 아이콘이 있으면 빈 제목을 공백으로 설정한다.
            }
            if (title != null)
                builder.setTitle(title);
            if (msg != null)
                builder.setMessage(msg);
            // The field is created on demand, so text set earlier through setText is kept and
            // shown.
            if (inputField == null)
                inputField = new TextFieldWrapper(new EditText(context));

            // The same EditText is reused across show() calls. A second show while it is still
            // attached to an earlier dialog would give it two parents.
            builder.setView(inputField.getEditText());
            builder.setPositiveButton(okBtnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The text is read when the button is pressed, not when the dialog is built.
                    final String inCode = inputField.getString();
                    if (positiveCallback != null) {
                        ArgBundle<Object> args = new ArgBundle<>();
                        // Result layout: index 0 is the text and index 1 is extraData, present
                        // only when it is non-null.
                        args.add(inCode);
                        if (extraData != null)
                            args.add(extraData);

                        positiveCallback.onResult(args);
                    }
                }
            });
            builder.setNegativeButton(cancelBtnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            // The neutral button is added only when a label is given; the shorter show overloads
            // pass null.
            if (neutralLabel != null) {
                builder.setNeutralButton(neutralLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String inCode = inputField.getString();
                        if (neutralCallback != null) {
                            ArgBundle<Object> args = new ArgBundle<Object>();
                            args.add(inCode);
                            if (extraData != null)
                                args.add(extraData);

                            neutralCallback.onResult(args);
                        }
                    }
                });
            }
            AlertDialog diag = builder.create();
            // Back and outside touches cannot close the dialog, so it ends only through one of its
            // buttons. Cancel calls neither callback.
            diag.setCancelable(false);
            diag.show();
        }
    }

}
