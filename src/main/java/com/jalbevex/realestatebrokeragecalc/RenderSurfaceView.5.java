package com.jalbevex.realestatebrokeragecalc;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class RenderSurfaceView extends SurfaceView
        implements SurfaceHolder.Callback {

    /**
     * This must be set before runCalculation or saveResultFile is called, since both read context,
     * storagePath and the dialogs from it.
     */
    AppState activityContext;

    void runCalculation(
            final AmountUnit dealInfo,
            CalcUtil.ArgList<Object> params, // [input text, <ArgList>extra]
            final boolean isUrban,
            final boolean isMetro,
            final String name,
            final String extra1,
            final boolean extra2,
            boolean skipValidation
    ) {
        try {

            // Non-word characters are stripped before parsing, so input with separators such as
            // commas still parses.
            String inputStr = CalcUtil.filterWordChars((String) params.getNonNull(0));
            CalcUtil.ArgList<Object> extra = (CalcUtil.ArgList<Object>) params.getNonNull(1);

            String address = (String) extra.get(0);
            String originalTrade = (String) extra.get(1);
            long calculationMaxValue = (long) extra.get(2);
            int limitNum = (int) extra.get(3);

            double num = CalcUtil.parseDoubleSafe(inputStr);

            if (!skipValidation) {
                // The cast truncates toward zero before the limit check. With limitNum 4, an entry
                // of 4.9 becomes 4 and passes, while the unscaled num is still what gets
                // calculated.
                int inputNum = (int) num;
                if (inputNum > limitNum) {
                    CalcUtil.InputDialog dialog = new CalcUtil.InputDialog(activityContext.context);

                    // The same four extra values are handed to the dialog so that the retried call
                    // gets the same [address, trade, max, limit] layout at index 1.
                    dialog.extraData = new CalcUtil.ArgList<>();
                    dialog.extraData.setAt(0, address);
                    dialog.extraData.setAt(1, originalTrade);
                    dialog.extraData.setAt(2, calculationMaxValue);
                    dialog.extraData.setAt(3, limitNum);

                    dialog.positiveCallback = new CalcUtil.DownloadCallback() {

                        @Override
                        public void onResult(CalcUtil.ArgList<Object> params) {
                            try {
                                // The retry passes false for skipValidation, so the value returned
                                // by the dialog is checked again. The dialog keeps reappearing
                                // until the value is within limitNum or the user cancels.
                                runCalculation(
                                        dealInfo,
                                        params,
                                        isUrban,
                                        isMetro,
                                        name,
                                        extra1,
                                        extra2,
                                        false
                                );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    dialog.show(
                            "실패",
                            "숫자를 잘못 입력하였습니다\n" +
                                    "입력한 숫자: " + inputNum + "\n" +
                                    limitNum + " 이하의 숫자만 입력 가능합니다\n" +
                                    "다시 입력해 주세요\n" +
                                    "1 천분의 ?",
                            "<다음단계>",
                            "취소"
                    );
                    // Nothing is calculated on this path. The calculation runs only from the
                    // dialog callback.
                    return;
                }
            }

            // The input is read as parts per thousand, so it is divided by 1000 before use: an
            // entry of 4 becomes a rate of 0.004. The last amount argument is always 0 here.
            performCalculation(
                    dealInfo,
                    address,
                    originalTrade,
                    calculationMaxValue,
                    num / 1000.0,
                    0L,
                    isUrban,
                    isMetro,
                    name,
                    extra1,
                    extra2
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String classifyPropertyType(String extra1) {
        // 구분: 주택 | 오피스텔 | 토지상가 (입력이 없거나 해당 없으면 null)
        if (CalcUtil.isNullOrEmpty(extra1)) return null;
        // The checks run in order, so text that contains both 주택 and 오피스텔 is classified as 주택. 토지
        // and 상가 map to the same category.
        if (CalcUtil.containsSubstring(extra1, "주택")) return "주택";
        else if (CalcUtil.containsSubstring(extra1, "오피스텔")) return "오피스텔";
        else if (CalcUtil.containsSubstring(extra1, "토지")) return "토지상가";
        else if (CalcUtil.containsSubstring(extra1, "상가")) return "토지상가";
        return null;
    }

    // 결과: [금액, 플래그, 요율, 한도]
    CalcUtil.ArgList<Object> computeFeeRates(AmountUnit dealInfo, final boolean isUrban, final boolean isMetro, long originalTrade, long calculationMaxValue, long rate2, String extra1, String name) {
        boolean resultExtra2 = true;
        CalcUtil.ArgList<Object> result = null;
        try {
            // The b bands are used only when dealInfo is non-null and has flag 1. A null dealInfo
            // takes the other bands.
            boolean b = (dealInfo != null) && dealInfo.hasFlag(1);
            long resultThreshold = 0L;
            double resultRate = 0.0;
            double rate1 = 0.006;
            double appliedRate = 0.004;
            // Every band assigns both rate2Threshold and extra2, and the compiler requires this
            // before their use below. Any new band must set both.
            long rate2Threshold;
            boolean extra2;

            if (isUrban) {
                rate2Threshold = 800000L;
                if (b) {
                    // Bands are half-open, with the lower bound included. For example, exactly
                    // 200,000,000 falls in the 0.004 band.
                    if (rate2 >= 50000000L) {
                        if (rate2 < 200000000L) {
                            rate1 = 0.005;
                            extra2 = false;
                        } else if (rate2 < 600000000L) {
                            rate2Threshold = 0L;
                            rate1 = 0.004;
                            extra2 = false;
                        } else if (rate2 < 900000000L) {
                            rate2Threshold = 0L;
                            rate1 = 0.005;
                            extra2 = false;
                        } else {
                            rate1 = 0.009;
                            if (
                                    CalcUtil.equalsNonNull(name, "충청남도") ||
                                            CalcUtil.equalsNonNull(name, "전라남도") ||
                                            CalcUtil.equalsNonNull(name, "경상북도") ||
                                            CalcUtil.equalsNonNull(name, "광주") ||
                                            CalcUtil.equalsNonNull(name, "부산")
                            ) {
                                rate2Threshold = 0L;
                                extra2 = false;
                            } else {
                                // Outside the five listed regions the top band has no rate. A rate
                                // of 0 with the flag true is returned instead.
                                rate2Threshold = 0L;
                                rate1 = 0.0;
                                extra2 = true;
                            }
                        }
                    } else {
                        rate2Threshold = 250000L;
                        extra2 = false;
                    }
                } else {
                    if (rate2 >= 50000000L) {
                        if (rate2 < 200000000L) rate1 = 0.005;
                        else if (rate2 < 900000000L) {
                            rate1 = 0.004;
                            rate2Threshold = 0L;
                        } else if (rate2 < 1200000000L) {
                            rate1 = 0.005;
                            rate2Threshold = 0L;
                        } else if (rate2 < 1500000000L) {
                            rate2Threshold = 0L;
                        } else {
                            rate1 = 0.007;
                            rate2Threshold = 0L;
                        }
                    } else {
                        rate2Threshold = 250000L;
                    }
                    extra2 = false;
                }
                // In the urban branch, an 오피스텔 whose flag is false always gets 0.005 regardless of
                // the band.
                if (!extra2 && CalcUtil.equalsNonNull(extra1, "오피스텔")) {
                    appliedRate = 0.005;
                } else {
                    appliedRate = rate1;
                }
            } else {
                if (b) {
                    if (rate2 >= 50000000L) {
                        if (rate2 < 100000000L) {
                            rate1 = 0.004;
                            rate2Threshold = 300000L;
                            extra2 = false;
                        } else if (rate2 < 300000000L) {
                            rate1 = 0.003;
                            extra2 = false;
                            rate2Threshold = 0L;
                        } else if (rate2 < 600000000L) {
                            rate2Threshold = 0L;
                            rate1 = 0.004;
                            extra2 = false;
                        } else {
                            rate1 = 0.008;
                            if (
                                    CalcUtil.equalsNonNull(name, "충청남도") ||
                                            CalcUtil.equalsNonNull(name, "전라남도") ||
                                            CalcUtil.equalsNonNull(name, "경상북도") ||
                                            CalcUtil.equalsNonNull(name, "광주") ||
                                            CalcUtil.equalsNonNull(name, "부산")
                            ) {
                                rate2Threshold = 0L;
                                extra2 = false;
                            } else {
                                // Same top-band rule as the urban branch: unlisted regions get
                                // rate 0 and the flag true.
                                rate2Threshold = 0L;
                                rate1 = 0.0;
                                extra2 = true;
                            }
                        }
                    } else {
                        // 환산 금액으로 다시 계산
                        if (isMetro) {
                            // For these deals the amount is replaced by trade plus 70 times
                            // calculationMaxValue. For example, 10,000,000 + 500,000 × 70 =
                            // 45,000,000. This converted value, not the amount passed in, is
                            // returned as the first element.
                            rate2 = originalTrade + calculationMaxValue * 70L;
                        }
                        if (!CalcUtil.equalsNonNull(name, "경기도") || rate2 >= 20000000L) {
                            rate1 = 0.005;
                            rate2Threshold = 200000L;
                        } else {
                            rate2Threshold = 70000L;
                            rate1 = 0.005;
                        }
                        extra2 = false;
                    }
                } else if (rate2 >= 50000000L) {
                    if (rate2 < 100000000L) {
                        rate1 = 0.004;
                        rate2Threshold = 300000L;
                        extra2 = false;
                    } else if (rate2 < 600000000L) {
                        rate1 = 0.003;
                        extra2 = false;
                        rate2Threshold = 0L;
                    } else {
                        if (rate2 < 1200000000L) {
                            rate2Threshold = 0L;
                            rate1 = 0.004;
                        } else if (rate2 < 1500000000L) {
                            rate2Threshold = 0L;
                            rate1 = 0.005;
                        } else {
                            rate2Threshold = 0L;
                        }
                        extra2 = false;
                    }
                } else {
                    // 환산 금액으로 다시 계산
                    if (isMetro) {
                        // Same conversion as the b branch. The 경기도 threshold below is then tested
                        // against the converted amount.
                        rate2 = originalTrade + calculationMaxValue * 70L;
                    }
                    if (!CalcUtil.equalsNonNull(name, "경기도") || rate2 >= 20000000L) {
                        rate1 = 0.005;
                        rate2Threshold = 200000L;
                    } else {
                        rate2Threshold = 70000L;
                        rate1 = 0.005;
                    }
                    extra2 = false;
                }
                // In the non-urban branch, an 오피스텔 whose flag is false is not assigned here, so it
                // keeps the initial 0.004.
                if (extra2 || !CalcUtil.equalsNonNull(extra1, "오피스텔")) {
                    appliedRate = rate1;
                }
            }

            // For 토지상가 the rate and threshold stay at 0 and the flag stays true, whatever the
            // branches above chose. Only the amount is carried over.
            if (!CalcUtil.equalsNonNull(extra1, "토지상가")) {
                resultExtra2 = extra2;
                resultRate = appliedRate;
                resultThreshold = rate2Threshold;
            }

            result = new CalcUtil.ArgList<>();
            result.add(rate2);
            result.add(resultExtra2);
            result.add(resultRate);
            result.add(resultThreshold);

        } catch (Exception e) {
            // 예외 로그 확인
            e.printStackTrace();
        }
        // This is null if anything above threw, so callers must check before reading the four
        // elements.
        return result;
    }

    void saveResultFile(String path, String result) {
        try {
            if (CalcUtil.isNullOrEmpty(path))
                path = CalcUtil.currentDateTimeCompact();
            // The extension is appended after the empty-name fallback, so a missing name becomes a
            // timestamped .txt file.
            path += ".txt";
            // An existing file is never overwritten. The user is asked to choose another name.
            if (CalcUtil.fileExists(activityContext.storagePath + "result/" + path)) {
                activityContext.showFailDialog(
                        "이미 같은 이름의 파일이 존재합니다.\n" +
                                "다른 이름으로 설정해 주십시오."
                );
            } else {
                String message = CalcUtil.writeRecordPadded(
                        true,
                        CalcUtil.stringToUtf8Bytes(result),
                        activityContext.storagePath + "result/",
                        path,
                        0L
                );
                // A message starting with an underscore is treated as success. Any other message
                // is shown as the failure text.
                if (CalcUtil.startsWithUnderscore(message))
                    activityContext.showDialog(
                            "성공 !\n" +
                                    "저장했습니다.\n" +
                                    "* 이름:\n" +
                                    path.substring(0, path.length() - 4)
                    );
                else activityContext.showFailDialog(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
