package com.jalbevex.realestatebrokeragecalc;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrokerageFeeTest {
    AppDriver app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
    }

    SpriteLib.TreeSprite sprite(String text) {
        CalcUtil.Cursor2 c = new CalcUtil.Cursor2();
        SpriteLib.TreeSprite s;
        while ((s = app.surface().secondaryItems.next(c)) != null)
            if (s.textLines != null && text.equals(s.textLines.get(0))) return s;
        return null;
    }

    static <T extends View> List<T> views(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }

    static String texts(AlertDialog d) {
        StringBuilder sb = new StringBuilder();
        for (TextView t : views(d.getWindow().getDecorView(), TextView.class, new ArrayList<>())) sb.append(t.getText()).append(" | ");
        return sb.toString();
    }

    static EditText edit(AlertDialog d) {
        return views(d.getWindow().getDecorView(), EditText.class, new ArrayList<>()).get(0);
    }

    /** Taps the deal button, the property type and the region, fills the amount dialog and presses which. */
    AlertDialog amount(SpriteLib.Sprite deal, String type, String region, boolean pre, int unit, String amount, int which) {
        app.tap(deal);
        AppDriver.idleFor(3000);
        app.tap(sprite(type));
        app.tap(sprite(region));
        AppDriver.idleFor(600);
        AlertDialog d = AppDriver.latest();
        List<android.widget.CheckBox> cbs = views(d.getWindow().getDecorView(), android.widget.CheckBox.class, new ArrayList<>());
        cbs.get(pre ? 1 : 0).setChecked(true);
        cbs.get(2 + unit).setChecked(true);
        edit(d).setText(amount);
        app.click(d, which);
        AppDriver.idleFor(600);
        return AppDriver.latest();
    }

    AlertDialog enter(AlertDialog d, String text, int which) {
        edit(d).setText(text);
        app.click(d, which);
        AppDriver.idleFor(600);
        return AppDriver.latest();
    }

    @Test
    public void explore2() {
        app = AppDriver.start(null, true);
        RenderSurfaceView s = app.surface();
        int P = AlertDialog.BUTTON_POSITIVE, N = AlertDialog.BUTTON_NEUTRAL;
        AlertDialog d = amount(s.footerSprite, "주택", "서울", false, 2, "3", P);
        System.out.println("R1=" + texts(d));
        d = amount(s.buttonSprite, "주택", "서울", false, 0, "1000", P);
        System.out.println("R2a=" + texts(d));
        d = enter(d, "50", P);
        System.out.println("R2=" + texts(d));
        d = amount(s.buttonSprite, "주택", "서울", false, 0, "500", P);
        d = enter(d, "30", P);
        System.out.println("R3=" + texts(d));
        d = amount(s.backgroundSprite, "주택", "서울", false, 2, "30", P);
        System.out.println("R4=" + texts(d));
        d = amount(s.backgroundSprite, "토지,상가", "서울", false, 2, "3", P);
        System.out.println("R5=" + texts(d));
        d = enter(d, "", P);
        System.out.println("R5b=" + texts(d));
        d = amount(s.backgroundSprite, "주택", "서울", false, 2, "3", N);
        System.out.println("R6=" + texts(d));
        d = enter(d, "12", P);
        System.out.println("R6b=" + texts(d));
        d = amount(s.backgroundSprite, "주택", "서울", true, 2, "10", P);
        System.out.println("R7=" + texts(d));
        d = enter(d, "12", P);
        System.out.println("R7b=" + texts(d));
    }

    @Test
    public void explore() {
        app = AppDriver.start(null, true);
        app.tap(app.surface().backgroundSprite);
        AppDriver.idleFor(3000);
        System.out.println("house=" + sprite("주택"));
        app.tap(sprite("주택"));
        AppDriver.idleFor(100);
        System.out.println("seoul=" + sprite("서울"));
        app.tap(sprite("서울"));
        AppDriver.idleFor(600);
        AlertDialog d = AppDriver.latest();
        System.out.println("T=" + AppDriver.title(d) + " :: " + texts(d));
        views(d.getWindow().getDecorView(), EditText.class, new ArrayList<>()).get(0).setText("5");
        List<android.widget.CheckBox> cbs = views(d.getWindow().getDecorView(), android.widget.CheckBox.class, new ArrayList<>());
        cbs.get(4).setChecked(true);
        for (android.widget.CheckBox cb : cbs) System.out.println(cb.getText() + "=" + cb.isChecked());
        app.click(d, AlertDialog.BUTTON_POSITIVE);
        AppDriver.idleFor(600);
        d = AppDriver.latest();
        System.out.println("T=" + AppDriver.title(d) + " :: " + texts(d));
    }
}
