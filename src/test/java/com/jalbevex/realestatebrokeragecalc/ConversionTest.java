/*
 * Tests the jeonse-to-monthly and monthly-to-jeonse conversion flows and the pyeong/square-metre
 * converter, driving them as a user would: a sprite tap opens a chain of AlertDialogs, each helper
 * fills the first EditText of the dialog's own content, presses a button and returns
 * AppDriver.latest() so calls can be nested. Results are read from the result dialog's first
 * TextView, copied to the clipboard and saved under storage/result/. The unit converter's text
 * updates as fields change, and its floor plan is an ImageView handled by PhotoZoomHelper, tested
 * with synthetic pinch and tap MotionEvents. Amounts are typed in 만원 (10,000 won), so 30000 means
 * 300,000,000원.
 */
package com.jalbevex.realestatebrokeragecalc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J4 전세→월세, J5 월세→전세 and J6 평↔㎡, from the surface's buttons through their dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ConversionTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    AppDriver app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
    }

    /** Views of type in the dialog's own content (not its title, message or buttons). */
    static <T extends View> List<T> find(AlertDialog d, Class<T> type) {
        // shadowOf(d).getView() is the view given to the dialog builder, so the title, message and
        // buttons are not searched; callers index the returned list by position.
        return AppDriver.views(shadowOf(d).getView(), type);
    }

    static AlertDialog next() {
        // 50 ms lets a dialog posted for later appear before latest() is read.
        AppDriver.idleFor(50);
        return AppDriver.latest();
    }

    AlertDialog open(SpriteLib.Sprite sprite) {
        app.tap(sprite);
        // The long wait covers the delay between the button tap and its first dialog; with less,
        // next() could return a stale dialog.
        AppDriver.idleFor(2300);
        return next();
    }

    /** Types into the dialog's field and presses its OK button. */
    AlertDialog enter(AlertDialog d, String text) {
        find(d, EditText.class).get(0).setText(text);
        app.click(d, AlertDialog.BUTTON_POSITIVE);
        return next();
    }

    /** Types into the dialog's field (when text is given) and presses the button labelled label. */
    static AlertDialog press(AlertDialog d, String text, String label) {
        // A null text leaves the field untouched, for buttons that need no input; no idle follows,
        // so the caller gets whichever dialog is latest right after the press.
        if (text != null) find(d, EditText.class).get(0).setText(text);
        AppDriver.press(d, label);
        return AppDriver.latest();
    }

    /** J4 up to the rate dialog: jeonse, share and deposit (만원). */
    AlertDialog jeonseToWolse(String jeonse, String share, String deposit) {
        AlertDialog d = open(app.surface().jeonseToWolseButton);
        assertEquals("전세→월세 or 반전세", AppDriver.title(d).toString());
        d = enter(d, jeonse);
        assertEquals("전세보증금 비율 설정", AppDriver.title(d).toString());
        // The share is typed into the share dialog and 다음 단계 pressed, then the deposit is entered
        // in the dialog that follows, leaving the rate dialog.
        return enter(press(d, share, "다음 단계"), deposit);
    }

    /** J5 up to the rate dialog: monthly rent and deposit (만원). */
    AlertDialog wolseToJeonse(String rent, String deposit) {
        AlertDialog d = open(app.surface().wolseToJeonseButton);
        assertEquals("월세를 전세로 전환 계산", AppDriver.title(d).toString());
        return enter(enter(d, rent), deposit);
    }

    String clipboard() {
        ClipboardManager cm = (ClipboardManager) app.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Assumes a copy has already happened; with no primary clip this throws
        // NullPointerException.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Copies the result and saves it as name; returns the result text. */
    String copyAndSave(AlertDialog result, String name) throws Exception {
        String text = find(result, TextView.class).get(0).getText().toString();
        press(result, null, "위 내용 클립보드로 복사");
        assertEquals(text, clipboard());
        assertEquals("클립보드로 복사 되었습니다. 사용할 곳에서 붙여넣기 하세요.", ShadowToast.getTextOfLatestToast());
        // Saving writes the shown text as UTF-8 to storage/result/<name>.txt, and the confirmation
        // message ends with the name.
        AlertDialog saved = press(result, name, "저장");
        assertTrue(AppDriver.message(saved).toString().endsWith("저장했습니다.\n* 이름:\n" + name));
        File file = new File(app.storage() + "result/" + name + ".txt");
        assertEquals(text, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        return text;
    }

    @Test
    public void jeonseToMonthlyRentWithDefaults() throws Exception {
        app = AppDriver.start(null, true);
        // 30000 is 300,000,000원; an empty share gives 80%, so 240,000,000 is applied; less a
        // 100,000,000 deposit, 140,000,000 × 5% / 12 = 583,333.33, shown as 583,333원.
        AlertDialog rate = jeonseToWolse("30000", "", "10000");
        assertEquals("월차임 전환시 산정률 입력", AppDriver.title(rate).toString());
        assertTrue(AppDriver.texts(rate).contains("아무것도 입력하지 않으면 기본값으로 [연5.0%]가 적용됩니다."));
        AlertDialog result = press(rate, "", "결과 보기");
        assertEquals("[결과]", AppDriver.title(result).toString());
        String text = copyAndSave(result, "j4");
        assertTrue(text, text.contains("입력한 전세보증금 비율: 80.0%\n계산에 적용한 전세금:\n\uffe6240,000,000원"));
        assertTrue(text, text.contains("입력한 연이율:5.0%\n\n*전환된 월차임(월세):\n\uffe6583,333원"));

        // Saving under a name already used is refused with the fail title and an existing-file
        // message.
        AlertDialog refused = press(result, "j4", "저장");
        assertEquals("실패(fail)", AppDriver.title(refused).toString());
        assertTrue(AppDriver.message(refused).toString().startsWith("이미 같은 이름의 파일이 존재합니다."));
    }

    @Test
    public void monthlyRentToJeonseWithDefaults() throws Exception {
        app = AppDriver.start(null, true);
        // Rent 100 and deposit 5000 are 1,000,000원 and 50,000,000원.
        AlertDialog rate = wolseToJeonse("100", "5000");
        assertEquals("전환 요율 입력", AppDriver.title(rate).toString());
        assertTrue(AppDriver.texts(rate).contains("기본값으로 [연5.0%]가 적용됩니다."));
        // 1,000,000 × 12 / 0.05 + 50,000,000
        String text = copyAndSave(press(rate, "", "결과 보기"), "j5");
        assertEquals("입력한 월세: \uffe61,000,000원\n입력한 보증금: \uffe650,000,000원\n입력한 전환 요율: 5.0%\n\n"
                + "* 전환된 전세금: \uffe6290,000,000원", text);
        // 만원 amounts keep their decimal point
        text = find(press(wolseToJeonse("50.5", "5000"), "", "결과 보기"), TextView.class).get(0).getText().toString();
        assertTrue(text, text.startsWith("입력한 월세: \uffe6505,000원\n"));
    }

    @Test
    public void pyeongAndSquareMetresConvertAsTypedOverAZoomableFloorPlan() {
        app = AppDriver.start(null, true);
        SpriteLib.TreeSprite unit = null;
        CalcUtil.ScanCursor cursor = new CalcUtil.ScanCursor();
        // Walks secondaryItems with a ScanCursor until next returns null, keeping the last sprite
        // whose first text line is the converter's label; if none matched, unit would be null and
        // the tap would fail.
        for (SpriteLib.TreeSprite s; (s = app.surface().secondaryItems.next(cursor)) != null; )
            if (s.textLines != null && "평↔㎡".equals(s.textLines.get(0))) unit = s;
        app.tap(unit);
        AlertDialog d = next();
        List<EditText> fields = find(d, EditText.class);
        List<TextView> texts = find(d, TextView.class);
        // 10평 × 3.3058 = 33.058㎡, rounded to 33; the result goes to the first TextView.
        fields.get(0).setText("10");
        assertEquals("33.058㎡ ≒ 33㎡", texts.get(0).getText().toString());
        // 100㎡ × 0.3025 = 30.25평, rounded to 30, shown in the third TextView.
        fields.get(1).setText("100");
        assertEquals("30.25평 ≒ 30평", texts.get(2).getText().toString());
        // the decimal point is kept
        fields.get(0).setText("25.5");
        // 25.5 × 3.3058 = 84.2979㎡ and 84.5 × 0.3025 = 25.56125평, which rounds up to 26.
        assertEquals("84.2979㎡ ≒ 84㎡", texts.get(0).getText().toString());
        fields.get(1).setText("84.5");
        assertEquals("25.56125평 ≒ 26평", texts.get(2).getText().toString());

        ImageView plan = find(d, ImageView.class).get(0);
        assertNotNull(plan.getDrawable());
        // MATRIX scale type is what lets the helper's matrix zoom the image; the pinch must raise
        // its x scale by more than 20%.
        assertEquals(ImageView.ScaleType.MATRIX, plan.getScaleType());
        float before = scale(plan);
        pinch(plan);
        assertTrue(before + " -> " + scale(plan), scale(plan) > before * 1.2f);
    }

    @Test
    public void aTapOnAFittedFloorPlanFindsTheRegionUnderIt() {
        app = AppDriver.start(null, true);
        // a 100x50 plan fitted into 200x200 is shown at 2x from y 50 to 150; regions: its top and bottom halves
        ImageView plan = new ImageView(app.activity);
        plan.setImageBitmap(android.graphics.Bitmap.createBitmap(100, 50, android.graphics.Bitmap.Config.ARGB_8888));
        CalcUtil.ArgBundle<PhotoZoomHelper.RegionRect> regions = new CalcUtil.ArgBundle<>();
        for (int i = 0; i < 2; i++) {
            PhotoZoomHelper.RegionRect r = new PhotoZoomHelper.RegionRect();
            r.y = 25 * i;
            r.width = 100;
            r.height = 25;
            regions.add(r);
        }
        PhotoZoomHelper zoom = new PhotoZoomHelper(plan, 100, 50, regions);
        Object[] picked = {null};
        // The listener stores its first argument, the index of the picked region.
        zoom.selectionListener = new CalcUtil.ClickBinding(args -> picked[0] = args.get(0));
        // The 200×200 layout params give the view its size, and the idle lets the fitting run,
        // confirmed by displayTop being 50.
        app.activity.mainLayout.addView(plan, new android.widget.RelativeLayout.LayoutParams(200, 200));
        AppDriver.idleFor(50);
        assertEquals(50f, zoom.matrixState.displayTop, 0.01f);

        long t = SystemClock.uptimeMillis();
        // View point (100, 75) maps back to bitmap (50, 12.5), since (75 − 50) / 2 = 12.5, which
        // lies in region 0.
        plan.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 75, 0));
        plan.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 75, 0));
        // The wait lets any selection callback posted after the tap run before it is checked.
        AppDriver.idleFor(500);
        assertEquals("the top half, shown from y 50 to 100", 0, picked[0]);
    }

    static float scale(ImageView v) {
        float[] m = new float[9];
        v.getImageMatrix().getValues(m);
        // MSCALE_X of the image matrix is the horizontal zoom factor.
        return m[Matrix.MSCALE_X];
    }

    /** Two fingers spreading apart over the view. */
    static void pinch(View v) {
        long t = SystemClock.uptimeMillis();
        float cx = 100, cy = 100;
        // The fingers start at 100 ± 20, 40 px apart, and each of ten moves spreads them 15 px
        // further, ending at 100 ± 170, 340 px apart, 8.5 times the start.
        v.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 1, cx, cy, 0));
        // The shifted index marks pointer 1 as the one going down; the second finger ends the same
        // way before the last ACTION_UP.
        v.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, 20));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(touch(t + i * 10, MotionEvent.ACTION_MOVE, 2, cx, cy, 20 + i * 15));
        v.dispatchTouchEvent(touch(t + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, 170));
        v.dispatchTouchEvent(touch(t + 130, MotionEvent.ACTION_UP, 1, cx, cy, 170));
    }

    /**
     * Pointer 0 is placed at cx − half and pointer 1 at cx + half on one row; the down time is set
     * 10 ms before t, and the trailing arguments are zero meta and button state, precision 1, and
     * zero device, edge flags, source and flags.
     */
    static MotionEvent touch(long t, int action, int count, float cx, float cy, float half) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx + (i == 0 ? -half : half);
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(t - 10, t, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void shareBoundsDepositClampRatesAndRateSearch() throws Exception {
        File dir = tmp.newFolder();
        Files.write(new File(dir, "REBSLD.txt").toPath(), "2.5\n2025.01.16\n2025\n1\n16\n".getBytes(StandardCharsets.UTF_8));
        app = AppDriver.start(dir, true);
        // Like a settle loop but at most 20 rounds of 25 ms, waiting for the loaded base rate to
        // reach the surface.
        for (int i = 0; i < 20 && app.surface().infoLines == null; i++) {
            Thread.sleep(25);
            AppDriver.idle();
        }

        // 120% is capped at 100%; a deposit above the applied 300,000,000 is warned and clamped to it.
        AlertDialog d = open(app.surface().jeonseToWolseButton);
        // 30000 at the capped 100% is an applied 300,000,000원.
        d = press(enter(d, "30000"), "120", "다음 단계");
        assertTrue(AppDriver.message(d).toString().startsWith("120.0%를 입력하셨습니다.\n이 값은 100%를 넘길수 없습니다. 따라서 100.0%로 자동 조정하였습니다"));
        assertTrue(AppDriver.message(d).toString().contains("100.0%인\n\uffe6300,000,000원"));
        // The deposit 40000 is 400,000,000원, above the applied jeonse, so it is warned about and
        // clamped to 300,000,000.
        AlertDialog rate = enter(d, "40000");
        // the loaded base rate 2.5 replaces 1.5 in the default
        String guide = AppDriver.texts(rate);
        assertTrue(guide, guide.contains("잘못된 값 입력됨: 월세로 돌릴 보증금은 계산에 적용할 전세금(\uffe6300,000,000원)보다 높을 수 없습니다."));
        // The guide adds the loaded 2.5% to 3.5%, giving 6.0% as the default.
        assertTrue(guide, guide.contains("연2.5%(2025.01.16 기준)\n+ 대통령령으로 정한 이율 연3.5%\n= 연6.0%"));
        assertTrue(guide, guide.contains("기본값으로 [연6.0%]가 적용됩니다."));

        // 기준금리 검색 hands a web search to the system; offline it says so
        press(rate, null, "기준금리 검색");
        Intent search = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals("기준금리", search.getStringExtra(SearchManager.QUERY));
        ConnectivityManager cm = (ConnectivityManager) app.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // After the network is removed, the same button shows the fail dialog and starts no
        // activity.
        AlertDialog offline = press(rate, null, "기준금리 검색");
        assertEquals("실패(fail)", AppDriver.title(offline).toString());
        assertTrue(AppDriver.message(offline).toString().startsWith("인터넷에 연결되어 있지 않습니다."));
        assertNull(shadowOf(app.activity).getNextStartedActivity());

        String text = find(press(rate, "", "결과 보기"), TextView.class).get(0).getText().toString();
        // Deposit equals the applied jeonse, so (300,000,000 − 300,000,000) × 6% / 12 gives 0원.
        assertTrue(text, text.contains("비율: 100.0%\n계산에 적용한 전세금:\n\uffe6300,000,000원\n월세에 대한 보증금:\n\uffe6300,000,000원"));
        assertTrue(text, text.contains("연이율:6.0%\n\n*전환된 월차임(월세):\n\uffe60원"));

        // A typed rate is used as entered: 750,000 × 12 / 0.04 + 30,000,000
        text = find(press(wolseToJeonse("75", "3000"), "4%", "결과 보기"), TextView.class).get(0).getText().toString();
        assertTrue(text, text.endsWith("입력한 전환 요율: 4.0%\n\n* 전환된 전세금: \uffe6255,000,000원"));
        // amounts of 21.5억 and more stay whole: 1,000,000 × 12 / 0.05 + 2,500,000,000
        text = find(press(wolseToJeonse("100", "250000"), "5", "결과 보기"), TextView.class).get(0).getText().toString();
        assertTrue(text, text.endsWith("* 전환된 전세금: \uffe62,740,000,000원"));
    }
}
