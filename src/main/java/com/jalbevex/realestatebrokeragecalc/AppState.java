package com.jalbevex.realestatebrokeragecalc;

import android.content.Context;
import android.content.res.Resources;

import java.io.File;

// 앱 전체 설정값과 상태를 관리하는 싱글톤 클래스
public class AppState {
    // 현재 화면(액티비티) 컨텍스트
    Context context;
    /**
     * Filled from outside; this class never assigns it.
     */
    public FileTransferHelper config;
    // 앱 데이터 파일들이 저장되는 경로
    String storagePath;
    // 리소스 파일(레이아웃, 이미지 등)에 접근하기 위한 객체
    Resources resources;
    // 앱 버전 정보
    float appVersion = 1.57f;
    String deviceName;
    // 앱 전체 타이틀 텍스트
    String titleText = "초간단 부동산 중개수수료 계산기";

    /**
     * Public values from outside, not used within this class.
     */
    public int screenWidth;
    public int screenHeight;
    public boolean screenSizeSet;
    public boolean hidePhoneNumber;
    // 효과음 재생 여부
    public boolean soundEnabled = true;
    // 싱글톤 인스턴스
    private static AppState instance = new AppState();

    // 생성자를 private으로 두어 외부에서 직접 생성하지 못하도록 함
    private AppState() {

    }

    // 싱글톤 인스턴스를 반환하는 유일한 진입점
    public static AppState getInstance() {
        return instance;
    }

    // 비율을 이용해 퍼센트 값을 계산 (예: 요율 % 계산)
    public int calculatePercent(int whole, int percent) {
        // Integer math multiplies first, so 250000 at 40 gives 100000. Fractions are truncated,
        // and whole * percent overflows int above about 2.1 billion.
        return (whole * percent / 100);
    }

    // 저장 경로를 초기화: 외부 저장소 → 내부 저장소 순으로 시도
    public void initStoragePath() {
        try {
            // Without a context set first, storagePath stays null.
            if (context != null) {
                resources = context.getResources();
                File file;
                file = context.getExternalFilesDir(null);
                if (file != null) {
                    // A trailing "/" is added so file names can be appended directly.
                    storagePath = file.getAbsolutePath() + "/";
                } else {
                    file = context.getFilesDir();
                    if (file != null) {
                        storagePath = file.getAbsolutePath() + "/";
                    } else {
                        // Shown only when both the external and internal directories are null.
                        showDialog("저장 장치를 사용할 수 없습니다. 앱이 정상적으로 작동하지 않을 수도 있습니다.\n(The storage device is not available. The app may not work normally.)");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 사용자에게 일반 메시지 다이얼로그를 표시
    public void showMessage(String message) {
        try {
            // Runs even when context is null; any exception is only printed.
            new AlertDialogHelper(context).showMessage(message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 사용자에게 다이얼로그를 표시 (cancelable 여부에 따라 버튼 텍스트 변경)
    public void showDialog(boolean isCancelable, String message) {
        try {
            if (context != null) {
                if (isCancelable) {
                    new AlertDialogHelper(context).showAlert(isCancelable, " ", message, "( 닫 기 )");
                } else {
                    new AlertDialogHelper(context).showAlert(isCancelable, " ", message, "[ 닫 기 ]");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialog(String message) {
        showDialog(true, message);
    }

    public void showFailDialog(String message) {
        // Unlike the other dialogs, there is no null check or catch here, so a failure reaches the
        // caller.
        new AlertDialogHelper(context).showAlert(true, "실패(fail)", message, "확인(confirm)");
    }
}
