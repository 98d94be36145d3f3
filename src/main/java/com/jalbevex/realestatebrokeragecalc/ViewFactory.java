package com.jalbevex.realestatebrokeragecalc;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Builds bare widgets on the held Context; callers set layout parameters and add them to a parent
 * themselves.
 */
public class ViewFactory {

    private Context context;

    public ViewFactory(Context context) {
        this.context = context;
    }

    public TextView createTextView(String textId) {
        TextView textView = new TextView(context);
        // An empty or missing string leaves the widget's default text unset rather than writing
        // it.
        if(CalcUtil.isNotEmpty(textId)) {
            textView.setText(textId);
        }
        return textView;
    }
    public TextView createAutoLinkTextView(String textId,int mask) {
        TextView textView = new TextView(context);
        // A mask of 0 keeps the default, so no text is turned into links.
        if(mask!=0){
            textView.setAutoLinkMask(mask);
        }
        if(CalcUtil.isNotEmpty(textId)) {
            textView.setText(textId);
        }
        return textView;
    }
    public EditText createEditText(String textId) {
        EditText editText = new EditText(context);
        if(CalcUtil.isNotEmpty(textId)) {
            // The string becomes a hint, not text, so the field starts empty.
            editText.setHint(textId);
        }
        return  editText;
    }
    public Button createButton(String textId) {
        Button button = new Button(context);
        if(CalcUtil.isNotEmpty(textId)) {
            button.setText(textId);
        }
        return  button;
    }
    public CheckBox createCheckBox(String textId) {
        CheckBox checkBox = new CheckBox(context);
        if(CalcUtil.isNotEmpty(textId)) {
            checkBox.setText(textId);
        }
        return  checkBox;
    }
    public RadioButton createRadioButton(String textId) {
        RadioButton radioButton = new RadioButton(context);
        if(CalcUtil.isNotEmpty(textId)) {
            radioButton.setText(textId);
        }
        return  radioButton;
    }

    public ImageView createImageView(int resId) {
        ImageView imageView = new ImageView(context);
        // The resource id goes straight to setImageResource with no check.
        imageView.setImageResource(resId);
        return imageView;
    }

    public ImageView createBitmapImageView(Bitmap bitmap) {
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        return imageView;
    }
}
