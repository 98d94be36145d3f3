package com.jalbevex.realestatebrokeragecalc;

import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.storage.StorageReference;

import java.math.BigDecimal;

//부동산중개수수료계산기

public class BrokerageCalcSurface extends SurfaceView implements SurfaceHolder.Callback{

    MainActivity context;
    ViewFactory viewFactory;
    AppHelper activityContext;

    private SurfaceHolder surfaceHolder;

    InputDialogHelper dialog;
    InputDialogHelper loadingDialog;
    InputDialogHelper progressDialog;

    ArrayHelpers.Cursor2 drawQueue;

    SpriteUtil.Sprite buttonGroup;
    ArrayHelpers.ArgList<SpriteUtil.Sprite> primaryItems;
    ArrayHelpers.ArgList<SpriteUtil.Sprite> secondaryItems;

    Animator animator;

    String versionText;
    String[] infoLines;

    void showBrokerageInfo(DealInfo dealInfo, String price, String monthlyRent, long dealAmount, double rate, long maxFee, boolean isMonthly, boolean isSale, String propertyType, String region, boolean isNegotiated) {
        try {
            boolean flag=false;
            if(dealInfo!=null)flag=dealInfo.hasFlag(1);
            
            // The amount and rate go through BigDecimal built from their decimal strings, so a
            // rate like 0.004 multiplies as written instead of as its binary double; longValue()
            // then drops the fraction, e.g. 250000000 × 0.004 = 1000000.
            BigDecimal bd0=new BigDecimal(""+dealAmount);
            BigDecimal bd1=new BigDecimal(""+rate);
            long fee=bd0.multiply(bd1).longValue();
            
            // A maxFee of zero or less means no cap; otherwise the computed fee is clamped to the
            // cap.
            if(maxFee>0 && fee>maxFee)fee=maxFee;
            String priceKorean=toKoreanAmount(price);
            String priceText=ArrayHelpers.formatThousands(price);
            String rentText=monthlyRent!=null?ArrayHelpers.formatThousands(monthlyRent):null;
            // Called even when monthlyRent is null, so toKoreanAmount must accept null; the result
            // is only shown in the monthly branch.
            String rentKorean=toKoreanAmount(monthlyRent);
            String dealAmountText=ArrayHelpers.formatThousands(""+dealAmount);
            String feeText=ArrayHelpers.formatThousands(""+fee);
            String feeKorean=toKoreanAmount(""+fee);
            // Rate shown as parts per thousand and truncated by the int cast, so 0.004 becomes 4;
            // a rate that is not an exact multiple of 1/1000 is shown rounded down.
            int ratePerMille=(int)(rate*1000);
            
            InputDialogHelper resultDialog=new InputDialogHelper(context);
            // Fixed to three slots: result text, copy button, save row, in that order of display.
            View[] views=new View[3];

            StringBuilder sb=new StringBuilder();

            if(flag) {
                sb.append("* 공인중개사법,시행령,시행규칙\n");
            } else {
                sb.append("* 2021.10 개편안\n");
                sb.append("공인중개사법,시행령,시행규칙\n");
            }
            if(region!=null)sb.append("\n# 지역: "+region);
            if(propertyType!=null)sb.append("\n<"+propertyType+">,");

            if(isSale) {
                sb.append("<매매>\n\n");
                sb.append("*입력한 매매 가격:\n" + priceText + "원(" + priceKorean + ")");
            } else {
                if(isMonthly) {
                    sb.append("<임대차,월세>\n\n");
                    sb.append("*입력한 보증금:\n" + priceText + "원(" + priceKorean + ")");
                    sb.append("\n*입력한 월차임액: " + rentText + "원(" + rentKorean + ")");
                } else {
                    sb.append("<임대차,전세>\n\n");
                    sb.append("*입력한 전세 보증금:\n" + priceText + "원(" + priceKorean + ")");
                }
            }

            sb.append("\n\n*거래금액: "+dealAmountText+"원");
            if(isNegotiated) {
                sb.append("\n*협의요율: 1천분의 " + ratePerMille + "\n");
                sb.append("\n*협의 중개수수료: " + feeText + "원(" + feeKorean + ")");
            } else {
                sb.append("\n*상한요율: 1천분의 " + ratePerMille + "\n");
                sb.append("\n*최대 중개수수료: " + feeText + "원(" + feeKorean + ")");
            }
            
            TextView view0=viewFactory.createTextView(sb.toString());
            view0.setTextIsSelectable(true);
            views[0]=view0;

            final ArrayHelpers.TitledOption copyButton=new ArrayHelpers.TitledOption(context,"위 내용 클립보드로 복사하기");
            
            copyButton.setClickListener();
            copyButton.binding=new ArrayHelpers.OptionData();
            copyButton.binding.args=new ArrayHelpers.ArgList<>();
            // The text is captured now into the button's args, so later changes to sb would not
            // reach the clipboard.
            copyButton.binding.args.setAt(0,sb.toString());
            copyButton.binding.listener=new ArrayHelpers.OptionClickListener() {
                    @Override
                    public void onTouchEvent(ArrayHelpers.ArgList<Object> args) {
                        try {
                            String text=(String)args.get(0);
                            new ClipboardHelper(activityContext.context).copyToClipboard(text);
                            AlertDialogHelper alert=new AlertDialogHelper(activityContext.context);
                            alert.showAlert("성공","클립보드로 복사하였습니다\n다른곳에서 \"붙여넣기\"하여 사용하세요","확인");
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            views[1]=copyButton.button;

            LinearLayout saveRow=new LinearLayout(context);

            EditText text0=viewFactory.createEditText(" [ 옵션: 저장 이름 입력 ]");

            final ArrayHelpers.TitledOption saveButton=new ArrayHelpers.TitledOption(context,"저 장");
            
            saveButton.setClickListener();
            saveButton.binding=new ArrayHelpers.OptionData();
            saveButton.binding.args=new ArrayHelpers.ArgList<>();
            saveButton.binding.args.setAt(0,sb.toString());
            // The EditText itself is stored, not its text, so the name typed after the dialog
            // opens is read at click time.
            saveButton.binding.args.setAt(1,text0);
            saveButton.binding.listener=new ArrayHelpers.OptionClickListener() {
                    @Override
                    public void onTouchEvent(ArrayHelpers.ArgList<Object> args) {
                        try {
                            String content=(String)getListItem(args,0);
                            String saveName=ArrayHelpers.getEditTextString((EditText)getListItem(args,1));
                            saveResultFile(saveName,content);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            saveRow.addView(saveButton.button);
            saveRow.addView(text0);
            views[2]=saveRow;

            resultDialog.showDialog(true,0,"결과","[ 닫 기 ]",null,null,views);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    void clearDialogs() {
        try {
            if(dialog!=null) {dialog.dismiss();dialog=null;}
            if(loadingDialog!=null) {loadingDialog.dismiss();loadingDialog=null;}
            if(progressDialog!=null) {progressDialog.dismiss();progressDialog=null;}
            // Besides the dialogs, the sprite group and both item lists are released and nulled;
            // onTouchEvent checks secondaryItems for null, so touches after this call do nothing.
            if(buttonGroup!=null) {buttonGroup.recycle(); buttonGroup=null;}
            if(primaryItems!=null) {primaryItems.clear(); primaryItems=null;}
            if(secondaryItems!=null) {secondaryItems.clear(); secondaryItems=null;}
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    // Returns the part of text before the first occurrence of delimiter
    String cutBefore(String text, String delimiter) {
        if(text!=null && delimiter!=null) {
            int len=text.length();
            StringBuilder sb=new StringBuilder();
            for(int i=0; i<len; i++) {
                if(ArrayHelpers.startsWithAt(text,i,delimiter))break;
                sb.append(text.charAt(i));
            }
            text=sb.toString();
        }
        return text;
    }

    void showLicenseDialog() {
        try {
            String phone=versionText;
            // Falls back to a fixed number when no version text has been loaded.
            if(ArrayHelpers.isNullOrEmpty(phone))phone="5550000000";
            InputDialogHelper infoDialog=new InputDialogHelper(context);
            View[] views=new View[2];

            TextView view1=new TextView(context);
            view1.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
            // The phone line is appended only when enabledFlag is false.
            view1.setText(context.enabledFlag==false?"문의사항 및 버그 제보\n이메일:\nsupport@calc.example\n-tel:"+phone:
                          "문의사항 및 버그 제보\n이메일:\nsupport@calc.example");
            views[0]=view1;

            final ArrayHelpers.TitledOption licenseButton=new ArrayHelpers.TitledOption(context,"license");

            licenseButton.setClickListener();
            licenseButton.binding=new ArrayHelpers.OptionData();
            licenseButton.binding.listener=new ArrayHelpers.OptionClickListener() {
                    @Override
                    public void onTouchEvent(ArrayHelpers.ArgList<Object> args) {
                        try {
                            activityContext.showDialog(false,getAppInfo());
                        } catch(Exception e) {
                            showError(e);
                        }
                    }
                };
            views[1]=licenseButton.button;

            infoDialog.showDialog(false,0,null,"[ 닫 기 ]",null,null,views);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The array has exactly max slots; empty lines are skipped, and unused slots stay null. More
     * than max non-empty lines throws inside the try and the method returns null.
     */
    String[] splitLines(String text,int max) {
        if(text!=null) {
            try {
                int len=text.length();
                if(len>0 && max>0) {
                    StringBuilder sb=new StringBuilder();
                    String[] lines=new String[max];
                    int k=0;
                    for(int i=0; i<len;++i) {
                        char ch=text.charAt(i);
                        if(ch=='\n') {
                            int len1=sb.length();
                            if(len1>0) {
                                lines[k]=sb.toString();
                                sb.delete(0,len1);
                                ++k;
                            }
                        } else {
                            sb.append(ch);
                        }
                    }
                    if(sb.length()>0) {
                        lines[k]=sb.toString();
                    }
                    return lines;
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The array is sized by newline count plus one, which is always enough since empty lines and
     * carriage returns are dropped; trailing slots may be null. On any failure the partly filled
     * array or null is returned.
     */
    String[] parseLines(String text) {
        String[] lines=null;
        try {
            if(ArrayHelpers.isNullOrEmpty(text))return null;
            int len=text.length();
            int n=1;
            for(int i=0; i<len; ++i) {
                char ch=text.charAt(i);
                if(ch=='\n')++n;
            }
            StringBuilder sb=new StringBuilder();
            lines=new String[n];
            int k=0;
            for(int i=0; i<len; ++i) {
                char ch=text.charAt(i);
                // Carriage returns are skipped so CRLF text splits the same as LF text.
                if(ch!='\r') {
                    if(ch=='\n') {
                        int length=sb.length();
                        if(length>0) {
                            lines[k]=sb.toString();
                            sb.delete(0,length);
                            ++k;
                        }
                    } else {
                        sb.append(ch);
                    }
                }
            }
            int length=sb.length();
            if(length>0) {
                lines[k]=sb.toString();
                sb.delete(0,length);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return lines;
    }

    void loadRebateLaw() {
        try {
            if(ArrayHelpers.isNetworkAvailable(context)) {
                StorageLoader.Loader loader=new StorageLoader.Loader();
                StorageReference ref=loader.getRootReference().child("REBSLD.txt");
                loader.successCallback=new ArrayHelpers.DownloadCallback() {
                        @Override
                        public void onResult(ArrayHelpers.ArgList<Object> args) {
                            try {
                                byte[] data=(byte[])getListItem(args,0);
                                if(data!=null) {
                                    String text=ArrayHelpers.utf8BytesToString(data);
                                    String[] lines=parseLines(text);
                                    // infoLines is replaced even when the file has too few lines,
                                    // so it can end up null or short.
                                    infoLines=lines;
                                    // Indices 2 to 4 are read as year, month and day; after empty
                                    // lines are dropped the file needs at least five non-empty
                                    // lines for the label to change.
                                    if(lines!=null && lines.length>=5
                                       && ArrayHelpers.isNotEmpty(lines[2])
                                       && ArrayHelpers.isNotEmpty(lines[3])
                                       && ArrayHelpers.isNotEmpty(lines[4])) {
                                        // buttonGroup is used without a null check; after
                                        // clearDialogs the exception is caught and only printed.
                                        buttonGroup.textLines.setAt(2,"기준일: "
                                                                    +lines[2]+"년 "
                                                                    +lines[3]+"월 "
                                                                    +lines[4]+"일까지의 법률 적용");
                                    }
                                }
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                loader.load(ref,false);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    void loadCssAndVersion() {
        try {
            if(ArrayHelpers.isNetworkAvailable(context)) {
                StorageLoader.Loader loader=new StorageLoader.Loader();
                StorageReference ref=loader.getRootReference().child("css.phn");
                // The license dialog is shown on every path, failure, success or no network, so it
                // never waits forever on the download.
                loader.failureCallback=new ArrayHelpers.DownloadCallback() {
                        @Override
                        public void onResult(ArrayHelpers.ArgList<Object> args) {
                            showLicenseDialog();
                        }
                    };
                loader.successCallback=new ArrayHelpers.DownloadCallback() {
                        @Override
                        public void onResult(ArrayHelpers.ArgList<Object> args) {
                            try {
                                byte[] data=(byte[])args.get(0);
                                if(data!=null) {
                                    versionText=ArrayHelpers.utf8BytesToString(data);
                                    // Only the first line is kept, then reduced to word characters
                                    // before being shown as the phone number.
                                    versionText=cutBefore(versionText,"\n");
                                    versionText=ArrayHelpers.filterWordChars(versionText);
                                }
                                // Shown even when the download returned no data, in which case the
                                // previous versionText or the fallback is used.
                                showLicenseDialog();
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                loader.load(ref,false);
            } else {
                showLicenseDialog();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        
        int x=(int)event.getX();
        int y=(int)event.getY();

        if(event.getAction()==MotionEvent.ACTION_DOWN) {
            // Locked on the holder so the item list is not changed by the drawing side while hit
            // testing.
            synchronized(surfaceHolder)
            { SpriteUtil.Sprite item;
                try {
                    if(activityContext.soundEnabled) {
                        animator.playOneShot(R.raw.tick,activityContext.context,false);
                    }
                    if(secondaryItems!=null) {
                        // The shared cursor is reset so iteration starts at the first item.
                        drawQueue.index=0;
                        while((item=secondaryItems.next(drawQueue))!=null) {
                            if(item.containsPoint(x,y)) {
                                if(item.touchHandler!=null) {
                                    item.touchHandler.dispatch();
                                }
                                // Only the first item containing the point gets the touch, even
                                // one without a handler.
                                break;
                            }
                        }
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Always consumes the event so later events of the same gesture keep coming to this view.
        return true;
    }
    
}
