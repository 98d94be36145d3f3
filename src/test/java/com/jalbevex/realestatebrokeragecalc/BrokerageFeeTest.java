/*
 * Drives the brokerage-fee flow under Robolectric through AppDriver, as a user would. Each test
 * starts MainActivity with no storage directory and accepts the opening dialog. It then taps a
 * deal button on the surface and picks a type sprite and a region sprite. Next it ticks boxes,
 * types text into the amount dialog and presses a button. The helpers chain in that order:
 * amountDialog waits before and after the pager taps, amount ticks the reform and unit boxes,
 * enter types text and press clicks and waits. Each helper returns the newest AlertDialog, so the
 * next step reads or drives whatever the app showed last. Results are checked on the joined dialog
 * texts, on whether the interstitial object changed, on the clipboard and on files under the app's
 * storage path.
 */
package com.jalbevex.realestatebrokeragecalc;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J3 the brokerage fee: deal button on the surface, type and region pagers, amount, rent and rate dialogs, result. */
@RunWith(RobolectricTestRunner.class)
public class BrokerageFeeTest {
    /**
     * Button ids passed to AlertDialog.getButton. OK confirms. NO on the over-cap warning closes
     * it without a new dialog. MID on the amount dialog leads to the rate negotiation input.
     */
    static final int OK = AlertDialog.BUTTON_POSITIVE, NO = AlertDialog.BUTTON_NEGATIVE, MID = AlertDialog.BUTTON_NEUTRAL;
    /**
     * Offsets among the unit check boxes, which follow the two reform boxes. amount adds 2, so EOK
     * ticks the box at index 4 and WON the one at index 5.
     */
    static final int MAN = 0, EOK = 2, WON = 3; // unit check boxes: 만원, 천만원, 억, 원
    /**
     * Assigned inside each test, so tearDown only stops a surface that a test actually started.
     */
    AppDriver app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
    }

    /** The sprite on the surface whose first text line is text (pager items included). */
    SpriteLib.TreeSprite sprite(String text) {
        CalcUtil.ScanCursor c = new CalcUtil.ScanCursor();
        SpriteLib.TreeSprite s;
        // A fresh cursor walks secondaryItems from the first slot, and next returns null past the
        // last. Falling out of the loop therefore means no sprite's first line matched.
        while ((s = app.surface().secondaryItems.next(c)) != null)
            if (s.textLines != null && text.equals(s.textLines.get(0))) return s;
        throw new AssertionError("no sprite " + text);
    }

    /** Taps the deal button, waits out the ad delay, taps type and region: the amount dialog. */
    AlertDialog amountDialog(SpriteLib.Sprite deal, String type, String region) {
        app.tap(deal);
        // The 3000 ms wait lets the delayed work after the deal tap finish, so the type pager is
        // on the surface before it is tapped.
        AppDriver.idleFor(3000);
        app.tap(sprite(type));
        app.tap(sprite(region));
        // The 600 ms after the region tap lets the posted amount dialog appear before latest()
        // reads it.
        AppDriver.idleFor(600);
        return AppDriver.latest();
    }

    AlertDialog amount(SpriteLib.Sprite deal, String type, String region, boolean preReform, int unit, String amount, int which) {
        AlertDialog d = amountDialog(deal, type, region);
        // Boxes 0 and 1 are the current and pre-reform choices, and the unit boxes come after
        // them.
        List<CheckBox> boxes = AppDriver.views(d, CheckBox.class);
        boxes.get(preReform ? 1 : 0).setChecked(true);
        boxes.get(2 + unit).setChecked(true);
        return enter(d, amount, which);
    }

    AlertDialog enter(AlertDialog d, String text, int which) {
        // Only the first EditText is filled. The amount, rent and rate dialogs are all driven this
        // way.
        AppDriver.views(d, EditText.class).get(0).setText(text);
        return press(d, which);
    }

    AlertDialog press(AlertDialog d, int which) {
        // After the click, 600 ms lets the next dialog be posted. latest() is still d when nothing
        // new appeared.
        app.click(d, which);
        AppDriver.idleFor(600);
        return AppDriver.latest();
    }

    @Test
    public void feeFromTheSurfaceWithTheIssueFigures() throws Exception {
        app = AppDriver.start(null, true);
        RenderSurfaceView s = app.surface();
        Object ad = app.interstitial();
        // 5억 for a house sale in 서울: 500,000,000 × 4 / 1000 = 2,000,000.
        String r = AppDriver.texts(amount(s.saleButton, "주택", "서울", false, EOK, "5", OK));
        assertTrue(r, r.startsWith("결과") && r.contains("<주택>,<매매>") && r.contains("*거래금액: ￦500,000,000원")
                && r.contains("상한요율: 1천분의 4") && r.contains("중개수수료: ￦2,000,000원"));
        assertSame(ad, app.interstitial()); // first run: no ad

        r = AppDriver.texts(amount(s.jeonseButton, "주택", "서울", false, EOK, "3", OK));
        assertTrue(r, r.contains("<임대차,전세>") && r.contains("1천분의 3") && r.contains("중개수수료: ￦900,000원"));
        assertSame(ad, app.interstitial());

        // 월세 deposit 1000 in the 만원 unit is 10,000,000. The interstitial object is new after this
        // third deal, where it stayed the same after the first two.
        AlertDialog rent = amount(s.wolseButton, "주택", "서울", false, MAN, "1000", OK);
        assertNotSame("every second time an interstitial", ad, ad = app.interstitial());
        assertTrue(AppDriver.texts(rent), AppDriver.texts(rent).contains("보증금: ￦10,000,000원을 입력하였습니다"));
        // Monthly 50만 counts 100 times: 10,000,000 + 500,000 × 100 = 60,000,000. At 4 per mille
        // that gives 240,000.
        r = AppDriver.texts(enter(rent, "50", OK));
        assertTrue(r, r.contains("<임대차,월세>") && r.contains("*거래금액: ￦60,000,000원") && r.contains("1천분의 4")
                && r.contains("중개수수료: ￦240,000원"));

        // Here the rent counts 70 times: 5,000,000 + 300,000 × 70 = 26,000,000. At 5 per mille
        // that gives 130,000.
        r = AppDriver.texts(enter(amount(s.wolseButton, "주택", "서울", false, MAN, "500", OK), "30", OK));
        assertTrue(r, r.contains("*거래금액: ￦26,000,000원") && r.contains("1천분의 5") && r.contains("중개수수료: ￦130,000원"));
        assertSame(ad, app.interstitial());

        // 30억, in 억 and in 원: no int overflow on the way to the fee
        r = AppDriver.texts(amount(s.saleButton, "주택", "서울", false, EOK, "30", OK));
        // 3,000,000,000 × 7 / 1000 = 21,000,000. The interstitial changes again on this fifth
        // deal.
        assertTrue(r, r.contains("*거래금액: ￦3,000,000,000원") && r.contains("1천분의 7") && r.contains("중개수수료: ￦21,000,000원"));
        assertNotSame(ad, app.interstitial());
        // The same 30억 typed as comma-grouped text in the 원 unit gives the same amount and fee.
        r = AppDriver.texts(amount(s.saleButton, "주택", "서울", false, WON, "3,000,000,000", OK));
        assertTrue(r, r.contains("*거래금액: ￦3,000,000,000원") && r.contains("중개수수료: ￦21,000,000원"));
        // an empty amount is taken as 0
        r = AppDriver.texts(amount(s.saleButton, "주택", "서울", false, EOK, "", OK));
        assertTrue(r, r.contains("*거래금액: ￦0원") && r.contains("중개수수료: ￦0원"));
        r = AppDriver.texts(amount(s.saleButton, "오피스텔", "제주도", false, EOK, "5", OK));
        // 오피스텔 in 제주도: 500,000,000 × 5 / 1000 = 2,500,000.
        assertTrue(r, r.contains("# 지역: 제주도") && r.contains("<오피스텔>,<매매>") && r.contains("1천분의 5") && r.contains("￦2,500,000원"));
    }

    @Test
    public void rateNegotiationPathsAndTheOverCapWarning() {
        app = AppDriver.start(null, true);
        RenderSurfaceView s = app.surface();
        // 토지·상가 always asks; empty takes the cap 9; above the cap on this path: "실패" and ask again
        AlertDialog d = amount(s.saleButton, "토지,상가", "서울", false, EOK, "3", OK);
        assertEquals("토지 또는 상가 상한요율 정하기", AppDriver.title(d).toString());
        String r = AppDriver.texts(enter(d, "", OK));
        // An empty rate falls back to the cap: 300,000,000 × 9 / 1000 = 2,700,000.
        assertTrue(r, r.contains("*거래금액: ￦300,000,000원") && r.contains("상한요율: 1천분의 9") && r.contains("￦2,700,000원"));
        d = enter(amount(s.saleButton, "토지,상가", "서울", false, EOK, "3", OK), "12", OK);
        // 12 is above the cap 9, so a 실패 dialog comes back and still takes a rate.
        assertTrue(AppDriver.texts(d), AppDriver.texts(d).startsWith("실패") && AppDriver.texts(d).contains("9 이하의 숫자만"));
        r = AppDriver.texts(enter(d, "5", OK));
        // Retrying with 5 on the same dialog gives 300,000,000 × 5 / 1000 = 1,500,000.
        assertTrue(r, r.contains("1천분의 5") && r.contains("￦1,500,000원"));

        // 매매 9억 or more with 개편 이전 outside the five regions: asks, empty -> 9
        d = amount(s.saleButton, "주택", "서울", true, EOK, "10", OK);
        assertEquals("거래금액 9억원 초과!", AppDriver.title(d).toString());
        r = AppDriver.texts(enter(d, "", OK));
        // The empty answer takes 9: 1,000,000,000 × 9 / 1000 = 9,000,000. The pre-reform text
        // opens with the law notice.
        assertTrue(r, r.contains("* 공인중개사법") && r.contains("1천분의 9") && r.contains("￦9,000,000원"));
        // ... but in 부산 the rate is fixed and nothing is asked
        r = AppDriver.texts(amount(s.saleButton, "주택", "부산", true, EOK, "10", OK));
        assertTrue(r, r.startsWith("결과") && r.contains("1천분의 9"));

        // [ 요율 협의 ]: a rate above the cap warns; re-enter asks again, close ends, calculate anyway computes it
        d = enter(amount(s.saleButton, "주택", "서울", false, EOK, "3", MID), "12", OK);
        assertEquals("상한 요율 초과", AppDriver.title(d).toString());
        assertEquals("[요율 다시입력]", d.getButton(OK).getText().toString());
        // The warning's OK button reopens the 요율 협의 input.
        d = press(d, OK);
        assertEquals("요율 협의", AppDriver.title(d).toString());
        d = enter(d, "12", OK);
        // NO shows no new dialog, so latest() returns the same warning, now dismissed.
        AlertDialog closed = press(d, NO);
        assertSame(d, closed);
        assertFalse(closed.isShowing());
        d = enter(amount(s.saleButton, "주택", "서울", false, EOK, "3", MID), "12", OK);
        // The neutral button computes with the over-cap rate anyway: 300,000,000 × 12 / 1000 =
        // 3,600,000.
        r = AppDriver.texts(press(d, MID));
        assertTrue(r, r.contains("*협의요율: 1천분의 12") && r.contains("협의 중개수수료: ￦3,600,000원"));
        // A rate within the cap skips the warning: 300,000,000 × 3 / 1000 = 900,000.
        r = AppDriver.texts(enter(amount(s.saleButton, "주택", "서울", false, EOK, "3", MID), "3", OK));
        assertTrue(r, r.contains("*협의요율: 1천분의 3") && r.contains("￦900,000원"));
    }

    @Test
    public void amountsReadInKoreanUnitsAndDecimalsKept() {
        app = AppDriver.start(null, true);
        RenderSurfaceView s = app.surface();
        // 십억 and above in the 억 group; 만 kept when its own digit is zero
        String r = AppDriver.texts(amount(s.saleButton, "주택", "서울", false, EOK, "30", OK));
        assertTrue(r, r.contains("￦3,000,000,000원(3십억)"));
        r = AppDriver.texts(amount(s.saleButton, "주택", "서울", false, EOK, "150", OK));
        // The fee on 150억 at 7 per mille is 105,000,000. It reads 1억5백만, with 5백 in the 만 group.
        assertTrue(r, r.contains("￦15,000,000,000원(백5십억)") && r.contains("￦105,000,000원(1억5백만)"));
        r = AppDriver.texts(amount(s.saleButton, "주택", "서울", false, WON, "300,101,000", OK));
        // 300,101,000 is 3억 plus 10만 plus 1천, read 3억십만1천.
        assertTrue(r, r.contains("￦300,101,000원(3억십만1천)"));
        // a decimal amount and decimal per-mille rates
        r = AppDriver.texts(amount(s.saleButton, "주택", "서울", false, EOK, "2.5", OK));
        // 2.5 in the 억 unit keeps its fraction: 250,000,000, read 2억5천만.
        assertTrue(r, r.contains("*거래금액: ￦250,000,000원") && r.contains("(2억5천만)"));
        r = AppDriver.texts(enter(amount(s.wolseButton, "주택", "서울", false, MAN, "1000", OK), "50.5", OK));
        // A decimal rent: 10,000,000 + 505,000 × 100 = 60,500,000. At 4 per mille that gives
        // 242,000.
        assertTrue(r, r.contains("*거래금액: ￦60,500,000원") && r.contains("중개수수료: ￦242,000원"));
        r = AppDriver.texts(enter(amount(s.saleButton, "토지,상가", "서울", false, EOK, "3", OK), "4.5", OK));
        // A decimal rate: 300,000,000 × 4.5 / 1000 = 1,350,000.
        assertTrue(r, r.contains("1천분의 4.5") && r.contains("￦1,350,000원"));
        r = AppDriver.texts(enter(amount(s.saleButton, "토지,상가", "서울", false, EOK, "3", OK), "9.5", OK));
        // 9.5 is above the cap 9 and is refused, with the typed value echoed back.
        assertTrue(r, r.startsWith("실패") && r.contains("입력한 숫자: 9.5"));
        r = AppDriver.texts(enter(amount(s.saleButton, "주택", "서울", false, EOK, "3", MID), "4.1", OK));
        // 300,000,000 × 4.1 / 1000 = 1,230,000.
        assertTrue(r, r.contains("*협의요율: 1천분의 4.1") && r.contains("협의 중개수수료: ￦1,230,000원"));
    }

    @Test
    public void copySaveRefusedNameAndReformKept() throws Exception {
        app = AppDriver.start(null, true);
        RenderSurfaceView s = app.surface();
        AlertDialog result = amount(s.jeonseButton, "주택", "인천", true, EOK, "3", OK);
        // Choosing the pre-reform box stores 1 as the first byte of reform2110.dat under the
        // storage path.
        assertEquals(1, Files.readAllBytes(new File(app.storage() + "reform2110.dat").toPath())[0]);
        String text = AppDriver.views(result, TextView.class).stream().filter(t -> t.getText().toString().contains("거래금액"))
                .findFirst().get().getText().toString();
        // 전세 300,000,000 in 인천 at 4 per mille gives 1,200,000.
        assertTrue(text, text.startsWith("* 공인중개사법") && text.contains("# 지역: 인천") && text.contains("1천분의 4") && text.contains("￦1,200,000원"));

        Button copy = AppDriver.button(result, "위 내용 클립보드로 복사하기"), save = AppDriver.button(result, "저 장");
        copy.performClick();
        AppDriver.idle();
        ClipboardManager cm = (ClipboardManager) app.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, cm.getPrimaryClip().getItemAt(0).getText().toString());
        // A successful copy is confirmed with a 성공 dialog.
        assertEquals("성공", AppDriver.title(AppDriver.latest()).toString());

        EditText name = AppDriver.views(result, EditText.class).get(0);
        File dir = new File(app.storage() + "result/");
        name.setText("전세인천");
        save.performClick();
        AppDriver.idle();
        // The saved file holds the same text. trim drops any line break around it.
        assertEquals(text, new String(Files.readAllBytes(new File(dir, "전세인천.txt").toPath()), StandardCharsets.UTF_8).trim());
        save.performClick();
        AppDriver.idle();
        // Saving again under the same name is refused with a 실패(fail) dialog.
        assertEquals("실패(fail)", AppDriver.title(AppDriver.latest()).toString());
        assertTrue(AppDriver.message(AppDriver.latest()).toString().contains("이미 같은 이름의 파일이 존재합니다"));
        // An empty name saves under a 14-digit timestamp, so the folder ends with exactly the
        // named file and one timestamped file.
        name.setText("");
        save.performClick();
        AppDriver.idle();
        String[] names = dir.list();
        assertEquals(2, names.length);
        for (String n : names) assertTrue(n, n.equals("전세인천.txt") || n.matches("\\d{14}\\.txt"));

        // the reform choice comes back ticked on the next open, and switches back
        List<CheckBox> boxes = AppDriver.views(amountDialog(s.wolseButton, "주택", "서울"), CheckBox.class);
        assertTrue(boxes.get(1).isChecked() && !boxes.get(0).isChecked());
        // Ticking box 0 and confirming an amount writes 0 back into the flag byte, and the next
        // open shows box 0 ticked.
        boxes.get(0).setChecked(true);
        enter(AppDriver.latest(), "1000", OK);
        assertEquals(0, Files.readAllBytes(new File(app.storage() + "reform2110.dat").toPath())[0]);
        assertTrue(AppDriver.views(amountDialog(s.wolseButton, "주택", "서울"), CheckBox.class).get(0).isChecked());
    }
}
