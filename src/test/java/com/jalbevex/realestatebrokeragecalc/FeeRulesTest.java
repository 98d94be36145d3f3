/*
 * Checks the fee rules on a started app. check builds a reform choice, calls computeFeeRates for
 * one deal and compares the four values it returns. The first test walks sale, lease and monthly
 * deals through price bands, the pre-reform tick, regions and property types. The second feeds
 * showBrokerageInfo an amount, rate and limit and reads the fee line from the dialog it shows.
 */
package com.jalbevex.realestatebrokeragecalc;

import static org.junit.Assert.*;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** computeFeeRates' bands and branches, and showBrokerageInfo's cap. */
@RunWith(RobolectricTestRunner.class)
public class FeeRulesTest {
    /**
     * Amounts are in won: EOK is 100,000,000 and MAN is 10,000, so 3000 * MAN is 30,000,000.
     */
    static final long EOK = 100_000_000L, MAN = 10_000L;
    AppDriver app;

    @After
    public void tearDown() {
        // app stays null when a test fails before start, hence the check; stopping it keeps one
        // test's app from running into the next.
        if (app != null) app.stop();
    }

    /** kind: S sale, L lease (전세), M monthly; pre: 개편 이전 ticked; expected [amount, ask rate, rate, limit]. */
    void check(RenderSurfaceView s, char kind, boolean pre, String type, String region, long deposit, long rent,
               long amount, boolean ask, double rate, long limit) {
        // Two check boxes, and only the second takes pre; the choice is passed to computeFeeRates
        // as its reform setting.
        RenderSurfaceView.DealInfo reform = s.new DealInfo(2, true);
        reform.addCheckBox("2021.10 개편안 적용");
        reform.addCheckBox("개편 이전").setChecked(pre);
        // given is the deal amount passed in: the deposit alone, or for a monthly deal deposit +
        // rent × 100, e.g. 1000 MAN + 50 MAN × 100 = 6000 MAN, which the first monthly case
        // expects back unchanged.
        long given = kind == 'M' ? deposit + rent * 100 : deposit;
        CalcUtil.ArgBundle<Object> r = s.computeFeeRates(reform, kind == 'S', kind == 'M', deposit, rent, given, type, region);
        // The label names the case, so a failed assert shows which deal broke.
        String c = kind + (pre ? " pre " : " ") + type + " " + region + " " + given;
        // The bundle holds Objects, so each value is cast to its boxed type before comparing; the
        // rate is a double and is compared with a 1e-9 tolerance.
        assertEquals(c, amount, (long) (Long) r.get(0));
        assertEquals(c, ask, r.get(1));
        assertEquals(c, rate, (Double) r.get(2), 1e-9);
        assertEquals(c, limit, (long) (Long) r.get(3));
    }

    @Test
    public void computeFeeRatesBandsAndBranches() {
        app = AppDriver.start(null, true);
        RenderSurfaceView s = app.surface();
        // sale, 2021.10 reform
        check(s, 'S', false, "주택", "서울", 3000 * MAN, 0, 3000 * MAN, false, 0.006, 250000);
        check(s, 'S', false, "주택", "서울", EOK, 0, EOK, false, 0.005, 800000);
        // From 2억 the expected limit is 0, which the second test shows means no cap.
        check(s, 'S', false, "주택", "서울", 2 * EOK, 0, 2 * EOK, false, 0.004, 0);
        check(s, 'S', false, "주택", "서울", 7 * EOK, 0, 7 * EOK, false, 0.004, 0);
        check(s, 'S', false, "주택", "서울", 9 * EOK, 0, 9 * EOK, false, 0.005, 0);
        check(s, 'S', false, "주택", "서울", 13 * EOK, 0, 13 * EOK, false, 0.006, 0);
        check(s, 'S', false, "주택", "서울", 30 * EOK, 0, 30 * EOK, false, 0.007, 0);
        // sale, pre-reform: 6억~9억 at 5, 9억 and more asked outside the five regions, fixed 9 inside
        check(s, 'S', true, "주택", "서울", 7 * EOK, 0, 7 * EOK, false, 0.005, 0);
        // An asked band comes back with rate 0.0 and limit 0, so no fee can be worked out from it.
        check(s, 'S', true, "주택", "서울", 10 * EOK, 0, 10 * EOK, true, 0.0, 0);
        for (String region : new String[] {"충청남도", "전라남도", "경상북도", "광주", "부산"})
            check(s, 'S', true, "주택", region, 10 * EOK, 0, 10 * EOK, false, 0.009, 0);
        // lease, reform and pre-reform
        check(s, 'L', false, "주택", "서울", 3000 * MAN, 0, 3000 * MAN, false, 0.005, 200000);
        check(s, 'L', false, "주택", "서울", 7000 * MAN, 0, 7000 * MAN, false, 0.004, 300000);
        check(s, 'L', false, "주택", "서울", 4 * EOK, 0, 4 * EOK, false, 0.003, 0);
        check(s, 'L', false, "주택", "서울", 8 * EOK, 0, 8 * EOK, false, 0.004, 0);
        check(s, 'L', false, "주택", "서울", 13 * EOK, 0, 13 * EOK, false, 0.005, 0);
        check(s, 'L', false, "주택", "서울", 20 * EOK, 0, 20 * EOK, false, 0.006, 0);
        check(s, 'L', true, "주택", "서울", 4 * EOK, 0, 4 * EOK, false, 0.004, 0);
        check(s, 'L', true, "주택", "서울", 8 * EOK, 0, 8 * EOK, true, 0.0, 0);
        check(s, 'L', true, "주택", "광주", 8 * EOK, 0, 8 * EOK, false, 0.008, 0);
        // 경기도 under 2천만: limit 7만, from 2천만 the usual 20만
        check(s, 'L', false, "주택", "경기도", 1000 * MAN, 0, 1000 * MAN, false, 0.005, 70000);
        check(s, 'L', true, "주택", "경기도", 1000 * MAN, 0, 1000 * MAN, false, 0.005, 70000);
        check(s, 'L', false, "주택", "경기도", 2000 * MAN, 0, 2000 * MAN, false, 0.005, 200000);
        // monthly: deposit + rent × 100, under 5천만 converted with × 70 (경기도 tested on the converted amount)
        check(s, 'M', false, "주택", "서울", 1000 * MAN, 50 * MAN, 6000 * MAN, false, 0.004, 300000);
        check(s, 'M', false, "주택", "서울", 500 * MAN, 30 * MAN, 2600 * MAN, false, 0.005, 200000);
        check(s, 'M', true, "주택", "서울", 500 * MAN, 30 * MAN, 2600 * MAN, false, 0.005, 200000);
        // 100 MAN + 20 MAN × 100 = 2100 MAN is given; that is under 5천만, so 100 + 20 × 70 = 1500
        // MAN, which is under 2천만 and takes the 7만 limit.
        check(s, 'M', false, "주택", "경기도", 100 * MAN, 20 * MAN, 1500 * MAN, false, 0.005, 70000);
        // 오피스텔: sale 5, lease 4, whatever the band; an asked band stays asked
        check(s, 'S', false, "오피스텔", "서울", 30 * EOK, 0, 30 * EOK, false, 0.005, 0);
        check(s, 'S', true, "오피스텔", "서울", 10 * EOK, 0, 10 * EOK, true, 0.0, 0);
        check(s, 'L', false, "오피스텔", "서울", 20 * EOK, 0, 20 * EOK, false, 0.004, 0);
        check(s, 'L', false, "오피스텔", "서울", 3000 * MAN, 0, 3000 * MAN, false, 0.004, 200000);
        // 토지상가: always asked, no rate, no limit
        check(s, 'S', false, "토지상가", "서울", 5 * EOK, 0, 5 * EOK, true, 0.0, 0);
        check(s, 'L', true, "토지상가", "부산", 3000 * MAN, 0, 3000 * MAN, true, 0.0, 0);
    }

    @Test
    public void showBrokerageInfoCapsTheFee() {
        app = AppDriver.start(null, true);
        RenderSurfaceView s = app.surface();
        Object[][] cases = { // amount, rate, limit, fee shown
                {190_000_000L, 0.005, 800_000L, "￦800,000원"}, // 950,000 capped
                {26_000_000L, 0.005, 200_000L, "￦130,000원"},  // under the limit
                {1_000_000_000L, 0.005, 0L, "￦5,000,000원"},   // 0: no limit
                {250_000_000L, 0.004, 0L, "￦1,000,000원"}};
        // Each case expects amount × rate, capped at the limit unless the limit is 0; e.g.
        // 250,000,000 × 0.004 = 1,000,000 with no limit.
        for (Object[] c : cases) {
            // Only the amount text, amount, rate and limit vary; the other arguments are fixed for
            // a 주택 deal in 서울.
            s.showBrokerageInfo(null, "" + c[0], null, (Long) c[0], (Double) c[1], (Long) c[2], false, true, "주택", "서울", false);
            // idleFor lets the dialog come up before its text is read; it is dismissed after each
            // case so latest finds the next one.
            AppDriver.idleFor(100);
            String r = AppDriver.texts(AppDriver.latest());
            assertTrue(r, r.contains("*최대 중개수수료: " + c[3]));
            AppDriver.latest().dismiss();
        }
    }
}
