package com.jalbevex.realestatebrokeragecalc;

import android.graphics.Color;
import android.text.InputType;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;

import com.jalbevex.realestatebrokeragecalc.ArrayHelpers.ArgBundle;
import com.jalbevex.realestatebrokeragecalc.ArrayHelpers.DelayedTask;
import com.jalbevex.realestatebrokeragecalc.ArrayHelpers.InputDialog;
import com.jalbevex.realestatebrokeragecalc.ArrayHelpers.ItemList;
import com.jalbevex.realestatebrokeragecalc.ArrayHelpers.PageNavigator;
import com.jalbevex.realestatebrokeragecalc.ArrayHelpers.ResultCallback;
import com.jalbevex.realestatebrokeragecalc.ArrayHelpers.TextPaintHolder;
import com.jalbevex.realestatebrokeragecalc.ArrayHelpers.TouchListener;
import com.jalbevex.realestatebrokeragecalc.SpriteUtil.TreeSprite;

public class BrokerageCalcSurface extends SurfaceView implements
                                                                  SurfaceHolder.Callback {

    MainActivity context;

    AppHelper activityContext;

    int adCounter;

    long animDelayMillis = 200;

    int screenWidth, screenHeight;

    ArrayHelpers.ArgBundle<SpriteUtil.TreeSprite> primaryItems, secondaryItems;

    ViewFactory viewFactory;

    boolean firstRun;

    float customRate;

    InputDialogHelper progressDialog;

    String[] infoLines;


    void setNumericInputType(EditText inputView) {

        if (inputView != null) {
            try {
                inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Treats the input as 만원 units, so "5" becomes "50000".
     */
    String manwonToWonString(String manwon) {

        int parsedManwon = ArrayHelpers.parseDigitsLoose(manwon);
        return parsedManwon * 10_000 + "";
    }

    /**
     * The overlay is created lazily on first use. It loads an interstitial and a banner, and an
     * interstitial is then shown on every call.
     */
    void restartAnimation() {

        try {

            if (this.context != null) {

                if (this.context.overlay == null) {

                    this.context.overlay = new AdManager(this.context, this.context.mainLayout, !this.context.skipDeviceCheck);
                    this.context.overlay.loadInterstitial();
                    this.context.overlay.createBanner(0);

                }

                if (this.context.overlay != null) {
                    this.context.overlay.showInterstitial();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The total rate is always the base rate plus 3.5. With customRate 3.25 it shows "3.25%" and
     * "= 연6.75%". When customRate is not positive, the fixed 3.5% and 7% are shown.
     */
    String getRateNotice() {

        String standardRateString = "3.5%(2024.1.13 기준)";
        float interestRate = 7;

        if (this.customRate > 0) {

            // The date suffix comes from infoLines[1], so infoLines needs at least two entries
            // whenever it is non-null. If that entry is empty, the suffix is left out.
            String dateNotice = this.infoLines == null || !ArrayHelpers.isNotEmpty(this.infoLines[1]) ? "" : "(" + this.infoLines[1] + " 기준)";

            standardRateString = this.customRate + "%" + dateNotice;
            interestRate = this.customRate + 3.5F;
        }


        return "주택임대차보호법 시행령" + "\n" +
                "한국은행 기준금리" + "\n" +
                "연" + standardRateString + "\n" +
                "+ 대통령령으로 정한 이율 연3.5%" + "\n" +
                "= 연" + interestRate + "%";
    }

    /**
     * Formats only the 조, 억, 천만 and 백만 places; anything below one million won is dropped. For
     * example, 123456789 becomes "1억2천3백만원", and 1000000000000 becomes "1조".
     */
    String formatKoreanWon(long amount) {

        StringBuilder result = new StringBuilder();

        // The sign is written first and the magnitude is used from then on, so every place below
        // is computed on a non-negative amount.
        if (amount < 0) {
            amount *= -1;
            result.append('-');
        }

        // 조 단위 처리
        if (amount >= 1_0000_0000_0000L) {
            long trillion = amount / 1_0000_0000_0000L;
            result.append(trillion + "조");
            amount -= trillion * 1_0000_0000_0000L;
        }

        // 천만 또는 백만 단위가 붙었을 때만 "만원"을 덧붙임
        boolean isAppend = false;
        // 억 단위 처리
        if (amount >= 1_0000_0000) {
            long hundredMillion = amount / 1_0000_0000;
            result.append(hundredMillion + "억");
            amount -= hundredMillion * 1_0000_0000;
        }

        // 천 단위 처리
        if (amount >= 1_000_0000) {
            long tenThousand = amount / 1_000_0000;
            result.append(tenThousand + "천");
            amount -= tenThousand * 1_000_0000;
            isAppend = true;
        }

        // 백 단위 처리
        if (amount >= 1_00_0000) {
            long hundred = amount / 1_00_0000;
            result.append(hundred + "백");
            isAppend = true;
        }

        if (isAppend) {

            result.append("만원");
        }


        return result.toString();
    }

    // 광고 표시 여부를 판단하고 카운터를 갱신하는 함수
// - 첫 실행이면 카운터 유지
// - 카운터가 1 이상이면 카운터 리셋, 진행 다이얼로그 표시, 광고 표시 true 반환
// - 그 외에는 카운터 +1, 광고 미표시
    boolean shouldShowAd() throws Exception {

        boolean isAdReset = false;

        if (this.firstRun) {

            this.firstRun = false;

        }
        // 광고는 2회에 한 번씩만 노출
        else if (this.adCounter > 0) {

            this.adCounter = 0;

            // 광고 안내 다이얼로그 표시
            this.progressDialog = this.replaceDialog(this.progressDialog);
            View[] contactViews = {this.viewFactory.createTextView("데이터 로딩 중입니다.\n잠시 기다려 주십시오...\n")};
            this.progressDialog.showDialog(false, R.drawable.icon_ad, "잠시 후 광고", null, null, null, contactViews);

            isAdReset = true;
        } else {

            ++this.adCounter;
        }

        return isAdReset;
    }

    // 광고 팝업을 띄운 후 일정 시간 뒤에 scene 화면을 표시하는 함수
    void runAdThenScene(boolean isApartment, boolean isRentAmount) throws Exception {

        // 광고 표시 여부를 미리 판단
        // - 최초 1회는 광고 스킵
        // - 이후 2회 중 1번 비율로 광고 표시
        boolean isAdReset = shouldShowAd();

        // 1회 요청: animDelayMillis 만큼 후 다음 요청
        // 2회 요청: 2000ms 뒤에 scene 노출
        // 단, 미리 결정된 isAdReset 값에 따라
        // - true일 경우에만 restartAnimation()(광고 새로고침/표시 담당) 수행
        // - false일 경우(광고 스킵 구간)에는 restartAnimation() 생략
        DelayedTask adTask = new DelayedTask();
        adTask.callback = new ResultCallback() {

            @Override
            public void onResult(ArgBundle<Object> argList) {

                try {

                    // Arguments are read back by position: 0 is isApartment, 1 is isRentAmount and
                    // 2 is the ad decision, matching the order set below.
                    boolean _isApartment = (boolean) BrokerageCalcSurface.this.getListItem(argList, 0);
                    boolean _isRentAmount = (boolean) BrokerageCalcSurface.this.getListItem(argList, 1);
                    boolean isReset = (boolean) BrokerageCalcSurface.this.getListItem(argList, 2);

                    // The ad is shown before the scene task is scheduled, so the scene appears
                    // 2000 ms after the ad request.
                    if (isReset)
                        restartAnimation();

                    // scene 표시 담당
                    DelayedTask sceneTask = new DelayedTask();
                    sceneTask.callback = new ResultCallback() {

                        @Override
                        public void onResult(ArgBundle<Object> argList) {

                            try {

                                boolean _isApartment = (boolean) BrokerageCalcSurface.this.getListItem(argList, 0);
                                boolean _isRentAmount = (boolean) BrokerageCalcSurface.this.getListItem(argList, 1);

                                showScene(_isApartment, _isRentAmount);

                            } catch (Exception e) {

                                e.printStackTrace();

                            } finally {

                                // 광고 실행 모달창 제거
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }
                        }
                    };

                    sceneTask.args = new ArgBundle<>();
                    sceneTask.args.setAt(0, _isApartment);
                    sceneTask.args.setAt(1, _isRentAmount);

                    sceneTask.run(2000L);

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        };

        adTask.args = new ArgBundle<>();
        adTask.args.setAt(0, isApartment);
        adTask.args.setAt(1, isRentAmount);
        adTask.args.setAt(2, isAdReset);
        adTask.run(this.animDelayMillis);
    }

    void showScene(boolean isApartment, boolean isRentAmount) {

        try {

            int[] imagePaths =
                    {R.drawable.house,
                            R.drawable.officetel,
                            R.drawable.land};

            ArgBundle<ItemList> textLines = new ArgBundle<>();
            {
                ItemList titles = new ItemList("주택");
                textLines.add(titles);

                ItemList row1 = new ItemList();
                row1.setAt(0, "오피스텔");
                row1.setAt(1, "전용면적 85㎡이하");
                textLines.add(row1);

                ItemList row2 = new ItemList();
                row2.setAt(0, "토지,상가");
                row2.setAt(1, "또는 그 외 등등..");
                textLines.add(row2);
            }

            TextPaintHolder paint = new TextPaintHolder();
            paint.createPaint(this.screenWidth, 5, Color.BLACK, true);

            PageNavigator scene = new PageNavigator(R.drawable.sky, 0, 0, imagePaths,
                    textLines, paint, this.scaleToPercent(this.screenWidth, 25), this.scaleToPercent(this.screenHeight, 8),
                    this.primaryItems, this.secondaryItems);

            scene.setRowCount(1);
            scene.setGapSize(this.scaleToPercent(this.screenHeight, 7));

            scene.enableAutoLayout();
            scene.setTouchListener(new TouchListener() {

                @Override
                public void onTouchEvent(ArgBundle<Object> argList) {

                    try {

                        TreeSprite item = (TreeSprite) argList.getNonNull(0);
                        // When the tapped item's first text line does not map to a property type,
                        // it falls back to "주택".
                        String strRealEstate = classifyPropertyType(item.textLines.getNonNull(0));
                        if (strRealEstate == null)
                            strRealEstate = "주택";

                        showReformRateBoard(isRentAmount, isApartment, strRealEstate);

                        // The pager is released only after the board is shown, and only if showing
                        // the board did not throw.
                        scene.release();

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            });

            scene.buildPager(this.scaleToPercent(this.screenWidth, 5), this.scaleToPercent(this.screenHeight, 10),
                    this.scaleToPercent(this.screenWidth, 90), this.scaleToPercent(this.screenHeight, 60));

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    void handleAmountInput(DealInfo realEstate, String receiptText, DealInfo inputUnit,
                           String strRealEstate, boolean isAdd, boolean isCustomAmount, String msg,
                           boolean isDeposit) {

        try {

            // Non-word characters such as commas are stripped before the number is read.
            receiptText = ArrayHelpers.filterWordChars(receiptText);
            int value = ArrayHelpers.parseDigitsLoose(receiptText);

            // 만원 단위: 원으로 변환
            if (inputUnit == null || inputUnit.hasUnit(0)) {
                value = value * 10000;
            }
            // 천만 단위: 1,000만원(10,000,000원)으로 변환
            else if (inputUnit.hasUnit(1)) {
                value = value * 1000_0000;  // 1,000만원 = 10^7
            }
            // 억 단위: 1억원(100,000,000원)으로 변환
            else if (inputUnit.hasUnit(2)) {
                value = value * 1_0000_0000;  // 1억 = 10^8
            }

            // 결과를 문자열로 변환
            final String strResult = value + "";

            // 금액 입력을 완료하여 안내 모달창 표시 (isCustomAmount = true)
            if (isCustomAmount) {

                showFeeDialog(realEstate, null, false, strResult, true, msg, strRealEstate, isDeposit);
            }
            // 월 임대료를 직접 입력하기 위한 모달창 표시 (isAdd = true)
            else if (isAdd) {

                // 월 차임액을 직접 입력받기 위한 모달창
                InputDialog inputDialog = new InputDialog(this.activityContext.context, R.drawable.papermoney);
                // The deposit in won is stored with the dialog, so it is available when the
                // positive button's callback passes its arguments on to showFeeDialog.
                inputDialog.extraData = new ArgBundle();
                inputDialog.extraData.add(strResult);

                // 버튼 '다음 단계' 누름 => 안내 모달창으로 이동
                inputDialog.positiveCallback = new ResultCallback() {

                    @Override
                    public void onResult(ArgBundle<Object> argList) {

                        try {
                            // isDeposit is always passed as false on this path, because the
                            // deposit was already collected and the monthly rent is being added to
                            // it.
                            showFeeDialog(realEstate, argList, isAdd, null, false, msg, strRealEstate, false);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                };

                inputDialog.show("보증금: " + ArrayHelpers.formatThousands(strResult) + "원을 입력하였습니다", "월 차임액(월세)를 입력해 주세요\n단위: 만원",
                        "<다음 단계>", "취 소");

                EditText inputView = inputDialog.inputField.createEditText();
                // The numeric type allows decimals and signs, so the parsed text may still contain
                // '.' or '-'.
                this.setNumericInputType(inputView);

                // 약간 지연 후 입력창에 키보드 표시
                DelayedTask keyboardTask = new DelayedTask();
                keyboardTask.callback = new ResultCallback() {

                    @Override
                    public void onResult(ArgBundle<Object> argList) {

                        try {

                            InputDialog _dialog = (InputDialog) argList.get(0);
                            context.showKeyboard(_dialog.inputField.createEditText());

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                };

                keyboardTask.args = new ArgBundle<>();
                keyboardTask.args.add(inputDialog);

                keyboardTask.run(500);
            }
            // 그 외: 월세 입력 없이 안내 모달창 표시
            else {

                showFeeDialog(realEstate, null, false, strResult, false, msg, strRealEstate, isDeposit);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }


}
