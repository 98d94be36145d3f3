/*
 * Builds plain Android widgets tied to the given context for code that lays out views by hand.
 * Each text-taking factory applies its text only when CalcUtil.isNotEmpty accepts it, so null or
 * empty input gives a widget with no text. The image factories set a drawable resource or a
 * bitmap, and no sizes, layout parameters or styling are applied.
 */
package com.jalbevex.realestatebrokeragecalc;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

public class ViewFactory {

    private Context context;

    public ViewFactory(Context context) {
        this.context = context;
    }

    public TextView createTextView(String text) {
        TextView textView = new TextView(context);
        if(CalcUtil.isNotEmpty(text)) {
            textView.setText(text);
        }
        return textView;
    }
    public TextView createAutoLinkTextView(String text,int mask) {
        TextView textView = new TextView(context);
        // A mask of 0 leaves the TextView's default auto-link setting, so no links are detected.
        if(mask!=0){
            textView.setAutoLinkMask(mask);
        }
        if(CalcUtil.isNotEmpty(text)) {
            textView.setText(text);
        }
        return textView;
    }
    public EditText createEditText(String text) {
        EditText editText = new EditText(context);
        if(CalcUtil.isNotEmpty(text)) {
            // The text becomes the hint, not the content, so getText on the new field starts
            // empty.
            editText.setHint(text);
        }
        return  editText;
    }
    public Button createButton(String text) {
        Button button = new Button(context);
        if(CalcUtil.isNotEmpty(text)) {
            button.setText(text);
        }
        return  button;
    }
    public CheckBox createCheckBox(String text) {
        CheckBox checkBox = new CheckBox(context);
        if(CalcUtil.isNotEmpty(text)) {
            checkBox.setText(text);
        }
        return  checkBox;
    }
    public RadioButton createRadioButton(String text) {
        RadioButton radioButton = new RadioButton(context);
        if(CalcUtil.isNotEmpty(text)) {
            radioButton.setText(text);
        }
        return  radioButton;
    }

    /**
     * resId should name a drawable resource; it is passed to setImageResource as it is.
     */
    public ImageView createImageView(int resId) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(resId);
        return imageView;
    }

    public ImageView createBitmapImageView(Bitmap bitmap) {
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        return imageView;
    }
}
