package com.jalbevex.realestatebrokeragecalc;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalbevex.realestatebrokeragecalc.CalcUtil.ArgBundle;
import com.jalbevex.realestatebrokeragecalc.CalcUtil.ClickBinding;
import com.jalbevex.realestatebrokeragecalc.CalcUtil.DelayedTask;
import com.jalbevex.realestatebrokeragecalc.CalcUtil.ResultCallback;
import com.jalbevex.realestatebrokeragecalc.CalcUtil.TouchListener;

public class RenderSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    ActivityContext context;
    AppHelper activityContext;
    ViewFactory viewFactory;

    // Asks for the per-mille rate when the legal cap applies, otherwise shows the result directly.
    void showFeeDialog(DealInfo dealInfo, ArgBundle<Object> mapData, boolean limitedCase, String rawInput, boolean isThousandth, String calcType, String resultField, boolean isLimitReached) {
        try {
            long limitAmount = 0L;
            String feeAmountStr = null;
            String txtFeeAmountInput;
            if (limitedCase) {
                String txtFeeRateInput = (String) mapData.getNonNull(0);
                ArgBundle<Object> outValue = (ArgBundle<Object>) mapData.getNonNull(1);
                txtFeeAmountInput = (String) outValue.getNonNull(0);
                // The parsed rate digits are scaled by 10000 and passed back through
                // filterWordChars before becoming the long limitAmount; feeAmountStr keeps this
                // text so the dialog and showFeeResult both receive it.
                feeAmountStr = CalcUtil.filterWordChars("" + CalcUtil.parseDigitsLoose(txtFeeRateInput) * 10000);
                limitAmount = CalcUtil.parseLongSafe(feeAmountStr);
            } else {
                txtFeeAmountInput = rawInput;
            }
            long feeAmount = CalcUtil.parseLongSafe(txtFeeAmountInput);
            // In the capped case the amount passed on is feeAmount plus limitAmount times 100, so
            // both parts reach computeFeeRates as one figure; otherwise the parsed input is passed
            // as it is.
            ArgBundle<Object> outValue = computeFeeRates(dealInfo, isThousandth, limitedCase, feeAmount, limitAmount, limitedCase ? feeAmount + limitAmount * 100L : feeAmount, calcType, resultField);
            long maxTransAmount = (Long) outValue.getNonNull(0);
            boolean checkLimit = (Boolean) outValue.getNonNull(1);
            double maxFeeRate = (Double) outValue.getNonNull(2);
            long maxTransAmount5Pct = (Long) outValue.getNonNull(3);
            // The capped rate in thousandths is 9 when isThousandth is set and 8 otherwise; the
            // dialog text, the default input and the over-cap check all use this one value.
            int maxLawFeeRate = isThousandth ? 9 : 8;
            // isLimitReached forces the rate prompt even when computeFeeRates reported no cap, so
            // a negotiated rate is always asked for on that path.
            if (isLimitReached) {
                checkLimit = true;
            }
            if (checkLimit) {
                AdPopup dialog = new AdPopup(context);
                View[] containerView = new View[2];
                dialog.positiveCallback = new ClickBinding();
                dialog.positiveCallback.args = new ArgBundle<>();
                ArgBundle<Object> mapData2 = new ArgBundle<>();
                mapData2.setAt(0, txtFeeAmountInput);
                mapData2.setAt(1, feeAmountStr);
                mapData2.setAt(2, maxTransAmount);
                String dialogTitle = "토지 또는 상가 상한요율 정하기";
                TextView textView;
                if (isThousandth) {
                    // Slot 3 holds the default rate that the confirm handler substitutes when the
                    // field is left empty; every branch below sets it so the handler's Integer
                    // cast has a value.
                    mapData2.setAt(3, maxLawFeeRate);
                    if (CalcUtil.equalsNonNull(calcType, "토지상가")) {
                        textView = viewFactory.createTextView("토지 또는 상가일 경우 상한요율 1천분의 "
                                + maxLawFeeRate
                                + "이내에서 개업공인중개사가 정한 상한요율 이내에서 중개의뢰인과 개업공인중개사가 서로 협의하여 결정하여야 합니다.\n계산할 요율을 직접 입력해 주세요.\n1천분의 몇으로 계산할지 숫자 1개만 입력해 주세요.\n1천분의 ?");
                    } else if (!isLimitReached) {
                        textView = viewFactory.createTextView("거래금액이 9억원 이상일 경우 상한요율 1천분의 "
                                + maxLawFeeRate
                                + "이내에서 개업공인중개사가 정한 상한요율 이내에서 중개의뢰인과 개업공인중개사가 서로 협의하여 결정하여야 합니다.\n계산할 요율을 직접 입력해 주세요.\n아무것도 입력하지 않으면 기본값 "
                                + maxLawFeeRate
                                + "로 계산됩니다.\n1천분의 몇으로 계산할지 숫자 1개만 입력해 주세요.\n1천분의 ?");
                        dialogTitle = "거래금액 9억원 초과!";
                    } else {
                        textView = viewFactory.createTextView("1천분의 " + maxLawFeeRate + "이내에서 개업공인중개사가 정한 상한요율 이내에서 중개의뢰인과 개업공인중개사가 서로 협의하여 결정하여야 합니다.\n계산할 요율을 직접 입력해 주세요.\n1천분의 몇으로 계산할지 숫자 1개만 입력해 주세요.\n1천분의 ?");
                        dialogTitle = "요율 협의";
                    }
                } else {
                    if (!isLimitReached) {
                        if (CalcUtil.equalsNonNull(calcType, "오피스텔")) {
                            mapData2.setAt(3, maxLawFeeRate);
                            textView = viewFactory.createTextView("거래금액이 6억원 이상일 경우 상한요율 1천분의 " + maxLawFeeRate + "이내에서 개업공인중개사가 정한 상한요율 이내에서 중개의뢰인과 개업공인중개사가 서로 협의하여 결정하여야 합니다.\n계산할 요율을 직접 입력해 주세요.\n1천분의 몇으로 계산할지 숫자 1개만 입력해 주세요.\n1천분의 ?");
                            dialogTitle = "거래금액 6억원 초과!";
                        } else if (CalcUtil.equalsNonNull(calcType, "토지상가")) {
                            mapData2.setAt(3, maxLawFeeRate);
                            textView = viewFactory.createTextView("토지 또는 상가일 경우 상한요율 1천분의 " + maxLawFeeRate + "이내에서 개업공인중개사가 정한 상한요율 이내에서 중개의뢰인과 개업공인중개사가 서로 협의하여 결정하여야 합니다.\n계산할 요율을 직접 입력해 주세요.\n1천분의 몇으로 계산할지 숫자 1개만 입력해 주세요.\n1천분의 ?");
                        } else {
                            // This branch writes the literal 8 instead of maxLawFeeRate; on this
                            // path isThousandth is false, so the two are equal.
                            mapData2.setAt(3, 8);
                            textView = viewFactory.createTextView("거래금액이 6억원 이상일 경우 상한요율 1천분의 8이내에서 개업공인중개사가 정한 상한요율 이내에서 중개의뢰인과 개업공인중개사가 서로 협의하여 결정하여야 합니다.\n계산할 요율을 직접 입력해 주세요.\n1천분의 몇으로 계산할지 숫자 1개만 입력해 주세요.\n1천분의 ?");
                            dialogTitle = "거래금액 6억원 초과!";
                        }
                    } else {
                        mapData2.setAt(3, maxLawFeeRate);
                        textView = viewFactory.createTextView("1천분의 " + maxLawFeeRate + "이내에서 개업공인중개사가 정한 상한요율 이내에서 중개의뢰인과 개업공인중개사가 서로 협의하여 결정하여야 합니다.\n계산할 요율을 직접 입력해 주세요.\n1천분의 몇으로 계산할지 숫자 1개만 입력해 주세요.\n1천분의 ?");
                        dialogTitle = "요율 협의";
                    }
                }
                // The handler reads its own copy of these values from slot 1 of the event, not
                // from the captured local.
                dialog.positiveCallback.args.setAt(1, mapData2);
                EditText editText1 = viewFactory.createEditText(" [ 요율 값 입력 ]");
                containerView[0] = textView;
                containerView[1] = editText1;
                dialog.positiveCallback.listener = new TouchListener() {
                    @Override
                    public void onTouchEvent(ArgBundle<Object> touchEvent) {
                        try {
                            String txtValue = (String) touchEvent.get(0);
                            txtValue = CalcUtil.filterWordChars(txtValue);
                            // An empty or all-filtered entry falls back to the default rate from
                            // slot 3, and that text is written back into slot 0 so runCalculation
                            // sees the same value.
                            if (CalcUtil.isNullOrEmpty(txtValue)) {
                                ArgBundle<Object> mapData2 = (ArgBundle) touchEvent.get(1);
                                if (mapData2 != null) {
                                    txtValue = "" + ((Integer) mapData2.get(3)).intValue();
                                    touchEvent.setAt(0, txtValue);
                                }
                            }
                            // The over-cap check runs only on the isLimitReached path; with a
                            // positive cap, an entry above it stops here and the message dialog
                            // decides what happens next.
                            if (isLimitReached) {
                                int fxInput = CalcUtil.parseDigitsLoose(txtValue);
                                if (maxLawFeeRate > 0 && fxInput > maxLawFeeRate) {
                                    MessageDialog messageDialog = new MessageDialog(activityContext.context);
                                    messageDialog.positiveAction = new ActionTask();
                                    messageDialog.positiveAction.dismissCallback = new ActionTask.DismissCallback() {
                                        @Override
                                        public void onEvent() {
                                            try {
                                                // Re-entering input reopens this same dialog with
                                                // the original arguments, so the user starts over
                                                // from a fresh prompt.
                                                showFeeDialog(dealInfo, mapData, limitedCase, rawInput, isThousandth, calcType, resultField, isLimitReached);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    };
                                    messageDialog.retryAction = new ActionTask();
                                    // The retry action works on a copy of the event, so the rate
                                    // over the cap is kept for the forced calculation.
                                    messageDialog.retryAction.args = touchEvent.copy();
                                    messageDialog.retryAction.argCallback = new ActionTask.ArgCallback() {
                                        @Override
                                        public void onEvent(ArgBundle<Object> mapData) {
                                            try {
                                                // The final true asks runCalculation to go ahead
                                                // with the rate the user typed even though it is
                                                // above the legal cap.
                                                runCalculation(dealInfo, mapData, limitedCase, isThousandth, calcType, resultField, isLimitReached, true);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    };
                                    messageDialog.showMessage(true, 0, "상한 요율 초과", "입력하신 요율(1천분의" + fxInput + ")이 거래금액의 법적 상한요율(1천분의" + maxLawFeeRate + ")을 초과하였습니다.", "[요율 다시입력]", "[ 닫 기 ]", "[입력한 요율대로 계산]");
                                    // Returning here leaves the calculation to the message
                                    // dialog's buttons.
                                    return;
                                }
                            }
                            runCalculation(dealInfo, touchEvent, limitedCase, isThousandth, calcType, resultField, isLimitReached, false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };
                dialog.showDialog(true, 0, dialogTitle, "<다음단계>", "취소", null, containerView);
                // The numeric input type is set after showDialog, once the field belongs to the
                // shown dialog.
                setNumericInputType(editText1);
                DelayedTask delayedAction = new DelayedTask();
                delayedAction.args = new ArgBundle<>();
                delayedAction.args.setAt(0, editText1);
                delayedAction.callback = new ResultCallback() {
                    @Override
                    public void onResult(ArgBundle<Object> args) {
                        try {
                            EditText editText1 = (EditText) args.get(0);
                            context.showKeyboard(editText1);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };
                // The keyboard is opened after 500 ms rather than at once, so the dialog is on
                // screen before focus moves to the field.
                delayedAction.run(500L);
            } else {
                // With no cap to negotiate, the figures from computeFeeRates go straight to
                // showFeeResult without any prompt.
                showFeeResult(dealInfo, txtFeeAmountInput, feeAmountStr, maxTransAmount, maxFeeRate, maxTransAmount5Pct, limitedCase, isThousandth, calcType, resultField, checkLimit);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
