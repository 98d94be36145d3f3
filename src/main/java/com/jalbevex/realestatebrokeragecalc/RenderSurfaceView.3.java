package com.jalbevex.realestatebrokeragecalc;

import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

public class RenderSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    ActivityContext context;
    ViewFactory viewFactory;

    AppState activityContext;

    int screenWidth;
    int screenHeight;
    CalcUtil.ArgList<SpriteLib.Sprite> primaryItems; CalcUtil.ArgList<SpriteLib.Sprite> secondaryItems;

    /**
     * Builds a 17-region picker; tapping a region opens an amount dialog whose buttons run the fee
     * calculation for this deal. isSale takes precedence over isDeposit when choosing the prompt
     * and the buttons.
     */
    void showReformRateBoard(final boolean isDeposit, final boolean isSale, final String dealType) {
        try {
            // One icon per region, so this array and the items list must both hold 17 entries in
            // the same order.
            final CalcUtil.SkyScene skyScene; int[] iconIds = new int[] {
                    R.drawable.btn_white, R.drawable.btn_white, R.drawable.btn_white, R.drawable.btn_white, R.drawable.btn_white,
                    R.drawable.btn_white, R.drawable.btn_white, R.drawable.btn_white, R.drawable.btn_white, R.drawable.btn_white,
                    R.drawable.btn_white, R.drawable.btn_white, R.drawable.btn_white, R.drawable.btn_white, R.drawable.btn_white,
                    R.drawable.btn_white, R.drawable.btn_white };
            // Order here is the on-screen order. The tapped sprite's first text line is passed on
            // as the region key, so these names must match what handleAmountInput expects.
            CalcUtil.ArgList<CalcUtil.InfoBlock> items = new CalcUtil.ArgList<>();
            items.add(new CalcUtil.InfoBlock("서울"));
            items.add(new CalcUtil.InfoBlock("인천"));
            items.add(new CalcUtil.InfoBlock("경기도"));
            items.add(new CalcUtil.InfoBlock("강원도"));
            items.add(new CalcUtil.InfoBlock("충청북도"));
            items.add(new CalcUtil.InfoBlock("충청남도"));
            items.add(new CalcUtil.InfoBlock("대전"));
            items.add(new CalcUtil.InfoBlock("대구"));
            items.add(new CalcUtil.InfoBlock("울산"));
            items.add(new CalcUtil.InfoBlock("광주"));
            items.add(new CalcUtil.InfoBlock("전라북도"));
            items.add(new CalcUtil.InfoBlock("전라남도"));
            items.add(new CalcUtil.InfoBlock("부산"));
            items.add(new CalcUtil.InfoBlock("경상북도"));
            items.add(new CalcUtil.InfoBlock("경상남도"));
            items.add(new CalcUtil.InfoBlock("제주도"));
            items.add(new CalcUtil.InfoBlock("세종"));
            CalcUtil.StrokeStyle paintConfig = new CalcUtil.StrokeStyle();
            // The grid below uses 27% × 8% of the screen per cell. For example, a 1080×1920 screen
            // gives 291×153 pixels, if calculatePercent truncates.
            paintConfig.createPaint(screenWidth, 6, Color.BLACK, true); skyScene = new CalcUtil.SkyScene(R.drawable.board_month_rent,
                    0, 0, iconIds, items, paintConfig, calculatePercent(screenWidth, 27), calculatePercent(screenHeight, 8),
                    primaryItems, secondaryItems); skyScene.setTouchListener(new CalcUtil.OptionClickListener() {
                @Override
                public void onTouchEvent(CalcUtil.ArgList<Object> TouchEvents) {
                    try {
                        // The first touch argument is the tapped region sprite. Its first text
                        // line is the region name shown in the title and passed to the callbacks.
                        final String region = ((SpriteLib.Sprite) getListItem(TouchEvents, 0)).textLines.get(0);
                        final AdPopup alertDialog = new AdPopup(context);
                        final View[] views = new View[5];
                        // Two-option group for the reform choice. Index 0 is the 2021.10 reform
                        // and index 1 is pre-reform; the callbacks depend on this order.
                        final DealInfo dealTypeInfo = new DealInfo(2, true);
                        final LinearLayout horizontalLayout = new LinearLayout(context);
                        final CheckableRow applied = new CheckableRow("2021.10 개편안 적용", true);
                        dealTypeInfo.add(applied);
                        horizontalLayout.addView(applied.view);
                        final CheckableRow previous = new CheckableRow("개편 이전", true);
                        dealTypeInfo.add(previous);
                        horizontalLayout.addView(previous.view);
                        // reform2110.dat holds 1 when the pre-reform rates were chosen last time
                        if (CalcUtil.fileExists(activityContext.storagePath + "reform2110.dat"))
                            if (CalcUtil.readFileByte(activityContext.storagePath + "reform2110.dat",
                                    0) == 1) {
                                previous.setChecked(true);
                            } else { applied.setChecked(true); }
                        else { applied.setChecked(true); }
                        // The dialog body is laid out from views[0..4] in order: reform choice,
                        // rate-table link, prompt, unit choice, amount field. The array size must
                        // match.
                        views[0] = horizontalLayout; CalcUtil.TitledOption title = new CalcUtil.TitledOption(context, "2021.10 개편안 요율");
                        title.setClickListener(); title.binding = new CalcUtil.OptionData();
                        title.binding.listener = new CalcUtil.OptionClickListener() {
                            @Override
                            public void onTouchEvent(CalcUtil.ArgList<Object> args) {
                                try {
                                    new AdPopup(context).showDialog(false, 0, null,
                                            "[ 닫 기 ]", null, null, new View[] {
                                            viewFactory.createTextView("* 이 앱에 적용된 개편 요율입니다.\n" +
                                                    "잘못된 사항이나 변경된 사항을 발견하시면 아래 이메일 주소로 제보 부탁드립니다.\n" +
                                                    "이메일 주소↓\nfeedback@mail.example\n\n[ 출처: 국토교통부 ]\n\n<2021.10월 부터>" +
                                                    "\n* 매매,교환 [거래금액,상한요율,한도액]\n5천만원 미만, 1천분의 6 이내, 25만원\n5천만원 이상 ~ 2억원 미만, 1천분의 5 이내, 80만원" +
                                                    "\n2억원 이상~ 9억원 미만, 1천분의 4 이내\n9억원 이상~ 12억원 미만, 1천분의 5 이내\n12억원 이상~ 15억원 미만, 1천분의 6 이내" +
                                                    "\n15억원 이상, 1천분의 7 이내" +
                                                    "\n\n* 임대차\n5천만원 미만, 1천분의 5 이내, 20만원\n5천만원 이상 ~ 1억원 미만, 1천분의 4 이내, 30만원" +
                                                    "\n1억원 이상~ 6억원 미만, 1천분의 3 이내\n6억원 이상~ 12억원 미만, 1천분의 4 이내\n12억원 이상~ 15억원 미만, 1천분의 5 이내" +
                                                    "\n15억원 이상, 1천분의 6 이내", 2) });
                                } catch (Exception x) { x.printStackTrace(); }
                            }
                        }; views[1] = title.view; CalcUtil.DelayedCallback dial;
                        // For a sale, the prompt asks for the sale price. Otherwise isDeposit
                        // picks between the monthly-rent deposit and the jeonse deposit.
                        if (isSale) {
                            views[2] = viewFactory.createTextView("매매 가격을 입력해 주세요");
                        } else {
                            if (isDeposit) {
                                views[2] = viewFactory.createTextView("보증금을 입력해 주세요");
                            } else { views[2] = viewFactory.createTextView("전세 보증금을 입력해 주세요"); }
                        }
                        // Unit options are added in the order 만원, 천만원, 억, 원. 만원 is checked by
                        // default, and the unit index that handleAmountInput reads follows this
                        // order.
                        final DealInfo currencyType = new DealInfo(4, true);
                        final LinearLayout horizontalLayout2 = new LinearLayout(context);
                        horizontalLayout2.addView(viewFactory.createTextView("금액 단위:"));
                        final CheckableRow krw = new CheckableRow("만원", true);
                        krw.setChecked(true); currencyType.add(krw); horizontalLayout2.addView(krw.view);
                        horizontalLayout2.addView(currencyType.add("천만원")); horizontalLayout2.addView(currencyType.add("억"));
                        horizontalLayout2.addView(currencyType.add("원")); views[3] = horizontalLayout2;
                        final EditText inputBox = viewFactory.createEditText(" [ 금액 입력 ]");
                        setNumericInputType(inputBox); views[4] = inputBox;
                        // Slot 0 of the args is left empty here. The dialog is expected to put the
                        // entered amount text in slot 0, which the listener reads back as a
                        // String.
                        alertDialog.positiveCallback = new CalcUtil.OptionData();
                        alertDialog.positiveCallback.args = new CalcUtil.ArgList<>();
                        alertDialog.positiveCallback.args.setAt(1, currencyType);
                        alertDialog.positiveCallback.args.setAt(2, region); alertDialog.positiveCallback.args.setAt(3,
                                dealTypeInfo); alertDialog.positiveCallback.listener = new CalcUtil.OptionClickListener() {
                            @Override
                            public void onTouchEvent(CalcUtil.ArgList<Object> args) {
                                try {
                                    final String amountText = (String) getListItem(args, 0);
                                    final DealInfo currencyUnit = (DealInfo) getListItem(args, 1);
                                    final String regionKey = (String) getListItem(args, 2);
                                    final DealInfo reformOption = (DealInfo) getListItem(args, 3);
                                    // The selection is saved before calculating. 0 means reform
                                    // and 1 means pre-reform, which matches the check that
                                    // restores it on the next open.
                                    if (reformOption.isChecked(0)) {
                                        CalcUtil.writeByteAtOffset((byte) 0, activityContext.storagePath,
                                                "reform2110.dat", 0);
                                    } else { CalcUtil.writeByteAtOffset((byte) 1, activityContext.storagePath,
                                            "reform2110.dat", 0); }
                                    // The last argument is false for the normal "next step" path,
                                    // and true only for the neutral "rate negotiation" path.
                                    handleAmountInput(reformOption, amountText, currencyUnit, regionKey, isDeposit, isSale,
                                            dealType, false);
                                } catch (Exception x) { x.printStackTrace(); }
                            }
                        }; alertDialog.neutralCallback = new CalcUtil.OptionData();
                        // This mirrors the positive callback with the same slot layout (1 = unit,
                        // 2 = region, 3 = reform choice), so the two must be changed together.
                        alertDialog.neutralCallback.args = new CalcUtil.ArgList<>();
                        alertDialog.neutralCallback.args.setAt(1, currencyType);
                        alertDialog.neutralCallback.args.setAt(2, region); alertDialog.neutralCallback.args.setAt(3,
                                dealTypeInfo); alertDialog.neutralCallback.listener = new CalcUtil.OptionClickListener() {
                            @Override
                            public void onTouchEvent(CalcUtil.ArgList<Object> args) {
                                try {
                                    final String amountText = (String) getListItem(args, 0);
                                    final DealInfo currencyUnit = (DealInfo) getListItem(args, 1);
                                    final String regionKey = (String) getListItem(args, 2);
                                    final DealInfo reformOption = (DealInfo) getListItem(args, 3);
                                    if (reformOption.isChecked(0)) {
                                        CalcUtil.writeByteAtOffset((byte) 0, activityContext.storagePath,
                                                "reform2110.dat", 0);
                                    } else { CalcUtil.writeByteAtOffset((byte) 1, activityContext.storagePath,
                                            "reform2110.dat", 0); }
                                    // true marks the negotiated-rate path.
                                    handleAmountInput(reformOption, amountText, currencyUnit, regionKey, isDeposit, isSale,
                                            dealType, true);
                                } catch (Exception x) { x.printStackTrace(); }
                            }
                        }; if (isSale) {
                            // Sale and jeonse show the third "요율 협의" button; the monthly-rent
                            // deposit case passes null, so there is no neutral button.
                            alertDialog.showDialog(false, R.drawable.map, region + " 지역을 선택하셨습니다",
                                    "[ 다음 단계 ]", "[ 취 소 ]", "[ 요율 협의 ]", views);
                        } else if (isDeposit) {
                            alertDialog.showDialog(false, R.drawable.map, region + " 지역을 선택하셨습니다",
                                    "[ 다음 단계 ]", "[ 취 소 ]", null, views);
                        } else {
                            alertDialog.showDialog(false, R.drawable.map, region + " 지역을 선택하셨습니다",
                                    "[ 다음 단계 ]", "[ 취 소 ]", "[ 요율 협의 ]", views);
                        }
                        // show the keyboard on the amount field once the dialog is up
                        (dial = new CalcUtil.DelayedCallback()).args = new CalcUtil.ArgList<>();
                        // The 500 ms delay gives the dialog time to attach before the keyboard is
                        // requested. The scene is then released, so the region grid no longer
                        // appears once a region is picked.
                        dial.args.setAt(0, inputBox); dial.callback = new CalcUtil.DownloadCallback() {
                            @Override
                            public void onResult(CalcUtil.ArgList<Object> args) {
                                try {
                                    final EditText input = (EditText) getListItem(args, 0);
                                    context.showKeyboard(input);
                                } catch (Exception x) { x.printStackTrace(); }
                            }
                        }; dial.run(500L); skyScene.release();
                    } catch (Exception x) { x.printStackTrace(); }
                }
            }); skyScene.setRowCount(3); skyScene.setPageSpan(17);
            // Pager layout: 3 rows, all 17 items on one page, and an area from 2%,10% to 95%,75%
            // of the screen. This must be configured after the touch listener is set.
            skyScene.setColumnCount(calculatePercent(screenWidth, 3)); skyScene.setGapSize(calculatePercent(screenHeight,
                    2)); skyScene.setMarginX(calculatePercent(screenWidth, 5)); skyScene.buildPager(calculatePercent(
                            screenWidth, 2), calculatePercent(screenHeight, 10), calculatePercent(
                            screenWidth, 95), calculatePercent(screenHeight, 75));
        } catch (Exception e) { e.printStackTrace(); }
    }
}
